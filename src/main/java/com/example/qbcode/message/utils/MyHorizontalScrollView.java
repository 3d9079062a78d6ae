/*
 * A HorizontalScrollView with hidden scroll bars that reports its scroll position and shares
 * gestures with enclosing scrollers. onInterceptTouchEvent takes over from children on move and
 * other actions, but not on down, up or cancel. onTouchEvent finds the nearest ScrollView,
 * ListView or ViewPager ancestor and the next container above it. It keeps the nearest from
 * intercepting on mostly horizontal drags and lets it intercept on mostly vertical ones.
 * onScrollChanged tracks whether the content sits at the start, at the end or in between and fires
 * listener callbacks, and a Handler clears each edge flag 200 ms after it is set.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 可以监听横向滑动位置的自定义控件
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private float Down_X, Down_Y, x, y, Move_X, Move_Y;
    /**
     * Only set and returned by the accessors below; the touch handling in this class does not read
     * it.
     */
    private boolean isIntercept = false;
    // 获取父视图
    private ViewParent myParent = null;
    private ViewParent myParentParent = null;
    // 判断是否已经获得父视图
    private boolean isGetMyParent = false;

    // 判断是否已经滑动到最左边或者最右边
    private boolean isScrollToStart = false;
    private boolean isScrollToEnd = false;
    // 该标识标示本控件是否被移动过
    public boolean isScroll = false;
    private static final int CODE_TO_START = 1;
    private static final int CODE_TO_END = 2;

    /**
     * Set in onScrollChanged: -1 at the left edge, 1 at the right edge, 0 anywhere between.
     */
    public int Start_End_State = -1;
    {
        // The instance initializer runs in each constructor right after the superclass
        // constructor, so every instance hides both scroll bars.
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param isIntercept 拦截标志
     */
    public void setIsIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    public boolean isIntercept() {
        return isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The default of true covers ACTION_MOVE and any other action, so a drag that starts over
        // a child is taken by this view. The super call still lets HorizontalScrollView see each
        // event.
        boolean isInterceptTouchEvent = true;
        int action = event.getAction();
        super.onInterceptTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Down_X = event.getX();
                Down_Y = event.getY();
                // Each new gesture starts out counted as not yet scrolled.
                this.isScroll = false;
                isInterceptTouchEvent = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isInterceptTouchEvent = false;
                break;
            }
        }
        return isInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The lookup is cached after the first touch. Unlike the second search, the first one does
        // not stop at a MyClickLayout.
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
                // 一定要设置这个标志
                if (Move_X > 10 || Move_Y > 10) {
                    // Set once either axis passes 10 pixels and cleared only on the next down, so
                    // callers can still tell a tap from a drag after the finger lifts.
                    isScroll = true;
                }
                // Compares total travel from the down point. For example, down at (50, 50) and a
                // move to (58, 80) gives Move_X 8 < Move_Y 30, so the vertical container may take
                // over while the one above it stays blocked. A tie or wider horizontal travel
                // keeps the nearest container out.
                if (Move_X < Move_Y) {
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

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // 第一个参数（l）指的是当前x轴的坐标，第二个参数（t）指的是当前y轴的坐标，第三个参数（oldl）是刚发生变化时的x坐标，第四个参数（oldt）是刚发生变化时的y坐标
        super.onScrollChanged(l, t, oldl, oldt);

        if (mOnScrollChangeListener != null)
            mOnScrollChangeListener.onScrolling(getScrollX());

        // Scroll offset 0 is the left edge. The flag stops onScrollToStart from firing again until
        // the handler clears it 200 ms later.
        if (getScrollX() == 0) {
            Start_End_State = -1;
            //最开始的位置
            if (!isScrollToStart){
                isScrollToStart = true;
                mHandler.sendEmptyMessageDelayed(CODE_TO_START, 200);
                if (mOnScrollChangeListener != null)
                    mOnScrollChangeListener.onScrollToStart();
            }
        } else {
            View contentView = getChildAt(0);
            // The end is reached when the child's measured width equals the offset plus the view
            // width. For example, a 1000-pixel child in a 360-pixel view is at the end when
            // scrollX is 640.
            if (contentView!=null && contentView.getMeasuredWidth() == (getScrollX()+getWidth())) {
                Start_End_State = 1;

                //滑到最后
                if (!isScrollToEnd) {
                    isScrollToEnd = true;
                    mHandler.sendEmptyMessageDelayed(CODE_TO_END, 200);
                    if (mOnScrollChangeListener != null)
                        mOnScrollChangeListener.onScrollToEnd();
                }
            } else {
                Start_End_State = 0;
            }
        }
    }

    /**
     * Created with the constructing thread's looper. The delayed messages reset the edge flags so
     * that the next arrival at an edge notifies listeners again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_TO_START:
                    isScrollToStart = false;
                    break;
                case CODE_TO_END:
                    isScrollToEnd = false;
                    break;
            }
        }
    };

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;

    }

    /**
     * Optional; every callback site checks it for null.
     */
    private OnScrollChangeListener mOnScrollChangeListener;

    public interface OnScrollChangeListener {
        /**
         * 滑动到最开始位置
         */
        void onScrollToStart();

        /**
         * 滑动到最后位置
         */
        void onScrollToEnd();

        /**
         * 滑动中
         */
        void onScrolling(int scrollX);
    }
}
