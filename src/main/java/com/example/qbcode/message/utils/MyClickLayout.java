/*
 * A ScrollView that takes every touch from its children and then decides which enclosing scroller
 * may take the gesture. On the first touch it walks up the view tree to the nearest ScrollView,
 * ListView, ViewPager or MyClickLayout ancestor and to the next such ancestor above that one, and
 * caches both. Down, up and cancel keep the nearest one from intercepting. A move of more than 10
 * pixels lets it intercept while the one above stays blocked. Each event then goes on to
 * ScrollView's own scrolling.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 解决嵌套滑动冲突的自定义布局
 *
 */
public class MyClickLayout extends ScrollView {
    // 获取父视图
    private ViewParent myParent = null;
    private ViewParent myParentParent = null;
    // 判断是否已经获得父视图
    private boolean isGetMyParent = false;
    // 按下X，Y，移动中X，Y,移动距离X,Y
    private float Down_X, Down_Y, x, y, Move_X, Move_Y;
    private Context context;



    public MyClickLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MyClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyClickLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /**
     * Returning true for every event keeps child views from handling the gesture, and the explicit
     * call runs the parent routing below for each event seen here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isGetMyParent) {
            myParent = getParent();
            if (myParent != null) {
                // Stops at the first matching container, or at the topmost parent when none
                // matches, so myParent can end up as a view that does not scroll.
                while (!(myParent instanceof ScrollView)
                        && !(myParent instanceof ListView)
                        && !(myParent instanceof ViewPager)
                        && !(myParent instanceof MyClickLayout) ) {
                    if (myParent.getParent() == null) {
                        break;
                    }
                    myParent = myParent.getParent();
                }
            }
            // The search starts above myParent, so the second container is always a different,
            // higher view in the tree.
            myParentParent = myParent.getParent();
            if (myParentParent != null) {
                while (!(myParentParent instanceof ScrollView)
                        && !(myParentParent instanceof ListView)
                        && !(myParentParent instanceof ViewPager)
                        && !(myParentParent instanceof MyClickLayout) ) {
                    if (myParentParent.getParent() == null) {
                        break;
                    }
                    myParentParent = myParentParent.getParent();
                }
            }
            isGetMyParent = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Down_X = event.getX();
                Down_Y = event.getY();
                myParent.requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
                myParent.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                y = event.getY();
                x = event.getX();
                Move_X = Math.abs(x - Down_X);
                Move_Y = Math.abs(y - Down_Y);

                // Example: a touch down at (100, 100) that moves to (104, 112) gives Move_Y 12,
                // past the 10-pixel slop, so the nearest container may now intercept and scroll.
                if (Move_X > 10 || Move_Y > 10) {
                    myParent.requestDisallowInterceptTouchEvent(false);
                    if (myParentParent != null) {
                        myParentParent
                                .requestDisallowInterceptTouchEvent(true);
                    }

                }
                break;
            case MotionEvent.ACTION_CANCEL:
                myParent.requestDisallowInterceptTouchEvent(true);
                break;

        }
        return super.onTouchEvent(event);
    }
}
