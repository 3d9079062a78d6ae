/*
 * A ViewPager with hidden scroll bars that turns pages by fling speed and hands the gesture to an
 * enclosing scroller at its ends. onInterceptTouchEvent takes events from children except on down,
 * up and cancel. onTouchEvent finds the nearest ScrollView, ListView or ViewPager ancestor, and
 * the next container above it, once. It records each event in a VelocityTracker and, on release,
 * moves one page when the horizontal speed is over 400 pixels per second. During a move it lets
 * the nearest container intercept when the drag is mostly vertical or pushes past the first or
 * last page.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 横向滑动的自定义控件
 *
 */
public class MyHorizontalViewPager extends ViewPager {
    // 获取父视图
    private ViewParent myParent = null;
    private ViewParent myParentParent = null;
    // 判断是否已经获得父视图
    private boolean isGetMyParent = false;
    public DisplayMetrics dm = new DisplayMetrics();
    public MyHorizontalViewPager childViewPager = this;
    private int childIndex;
    private float Down_X, Down_Y, x, y, Move_X, Move_Y;
    private int lastX;
    private int lastY;



    public MyHorizontalViewPager(Context context) {
        super(context);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    public MyHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The default of true takes move and other actions from children; down, up and cancel are
        // left to them.
        boolean isScroll = true;
        int action = event.getAction();
        super.onInterceptTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Down_X = event.getX();
                Down_Y = event.getY();
                isScroll = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isScroll = false;
                break;
        }
        return isScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isGetMyParent) {
            myParent = getParent();
            if (myParent != null) {
                while (!(myParent instanceof ScrollView)
                        && !(myParent instanceof ListView)
                        && !(myParent instanceof ViewPager)) {
                    if (myParent.getParent() == null) {
                        break;
                    }
                    myParent = myParent.getParent();
                }
            }
            myParentParent = myParent.getParent();
            if (myParentParent != null) {
                while (!(myParentParent instanceof ScrollView)
                        && !(myParentParent instanceof ListView)
                        && !(myParentParent instanceof ViewPager)
                        && !(myParentParent instanceof MyClickLayout)) {
                    if (myParentParent.getParent() == null) {
                        break;
                    }
                    myParentParent = myParentParent.getParent();
                }
            }
            isGetMyParent = true;
        }
        // Every event handled here is added, and the tracker is cleared after ACTION_UP so the
        // next gesture starts with no history.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Down_X = event.getX();
                Down_Y = event.getY();
                myParent.requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:

                // 取得按下松开的速度
                mVelocityTracker.computeCurrentVelocity(1000);
                // With units of 1000 the velocity is in pixels per second, and a positive value
                // means the finger moved right.
                float mVelocityX = mVelocityTracker.getXVelocity();

                // 滑回左边界,且速度达标
                if ((Math.abs(mVelocityX) > 400)) {
                    // Example: a velocity of 650 on page 2 selects page 1, while -650 on the last
                    // page changes nothing because no page follows. A speed of 300 either way is
                    // too slow and drops to the else branch.
                    if (mVelocityX > 0
                            && this.getCurrentItem() - 1 >= 0) {
                        this.setCurrentItem(this.getCurrentItem() - 1);
                    }
                    // 滑到有边界,且速度达标
                    else if (mVelocityX < 0
                            && this.getCurrentItem() + 1 < this.getAdapter()
                            .getCount()) {
                        this.setCurrentItem(this.getCurrentItem() + 1);
                    }

                    // 速度不达标的滑动
                } else {
                    // Selecting the current page again snaps a slow drag back to it.
                    setCurrentItem(getCurrentItem());
                }
                // 清空速度记录
                mVelocityTracker.clear();
                break;
            case MotionEvent.ACTION_MOVE:

                y = event.getY();
                x = event.getX();
                Move_X = Math.abs(x - Down_X);
                Move_Y = Math.abs(y - Down_Y);

                // Passes the gesture outward when vertical travel is larger, or when a horizontal
                // drag goes left on the last page or right on the first. For example, on page 0 a
                // move from x 200 to 260 with a y change of 5 lets the outer container scroll, and
                // any other drag keeps the parent from intercepting.
                if (Move_X < Move_Y
                        || (Move_X > Move_Y
                        && this.getCurrentItem() == this
                        .getAdapter().getCount() - 1 && x < Down_X)
                        || (Move_X > Move_Y && this.getCurrentItem() == 0 && x > Down_X)) {
                    myParent.requestDisallowInterceptTouchEvent(false);
                    if (myParentParent != null) {
                        myParentParent
                                .requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    myParent.requestDisallowInterceptTouchEvent(true);
                }
                break;

        }

        return super.onTouchEvent(event);
    }
    /**
     * Obtained once when the view is built and reused for every gesture.
     */
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
}
