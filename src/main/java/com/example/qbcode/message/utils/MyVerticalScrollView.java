/*
 * A ScrollView that records its top, middle or bottom position in Start_End_State from
 * onScrollChanged and reports the scroll offset and edge arrivals to a listener. A Handler clears
 * its edge flags after 200 ms, which spaces out repeated edge callbacks. Touch handling mirrors
 * MyMoreListView: on each move it decides whether the nearest scrollable ancestor may intercept.
 * onInterceptTouchEvent depends on isIntercept and Start_End_State, and MyMoreListView reads this
 * view's Start_End_State to decide when an inner list may keep vertical drags.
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
import android.widget.ListView;
import android.widget.ScrollView;

public class MyVerticalScrollView extends ScrollView {


	public MyVerticalScrollView(Context context) {
		super(context);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
	}

	public MyVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
	}

	public MyVerticalScrollView(Context context, AttributeSet attrs,
								int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
	}
	
	private OnScrollChangeListener mOnScrollChangeListener;

	private float Down_Y,Down_X;
	private float x, y;
	private float Move_Y,Move_X;
	/**
	 * When true and the view is not at its bottom, onInterceptTouchEvent returns true for every
	 * action, including DOWN, so children get no touches.
	 */
	private boolean isIntercept=false;
	/**
	 * Becomes true once a drag passes 10 pixels on either axis; reset on DOWN in
	 * onInterceptTouchEvent.
	 */
	public boolean isScroll = false;
	private ViewParent myParent = null;
	private ViewParent myParentParent = null;
	private boolean isGetMyParent = false;


	public ViewParent getMyParent() {
		return myParent;
	}

	/**
	 * The first onTouchEvent replaces this value with its own ancestor lookup, because
	 * isGetMyParent starts false.
	 */
	public void setMyParent(ViewParent myParent) {
		this.myParent = myParent;
	}

	public ViewParent getMyParentParent() {
		return myParentParent;
	}

	public void setMyParentParent(ViewParent myParentParent) {
		this.myParentParent = myParentParent;
	}
	public boolean isIntercept() {
		return isIntercept;
	}

	public void setIsIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		boolean flag=true;
		// With interception off, or at the bottom, only moves are intercepted; DOWN, UP and CANCEL
		// still reach children.
		if(!isIntercept||Start_End_State==1){
			int action = ev.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					isScroll = false;
					Down_X = ev.getX();
					Down_Y = ev.getY();
					flag = false;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					flag = false;
					break;
			}
		}
		return flag;
	}
	// 触摸事件处理
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stays false for moves handed to the parent, because those return before
		// super.onTouchEvent, so this view does not scroll for them.
		boolean a = false;
		if (!isGetMyParent) {
			myParent = getParent();
			// 逐级向上查找可滚动的父控件
			if (myParent != null) {
				while (!(myParent instanceof ScrollView)
						&& !(myParent instanceof ListView)
						&& !(myParent instanceof ViewPager) && myParent.getParent() != null) {
					myParent = myParent.getParent();
				}
			}
			myParentParent=myParent.getParent();
			if (myParentParent != null) {
				while (!(myParentParent instanceof ScrollView)
						&& !(myParentParent instanceof ListView)
						&& !(myParentParent instanceof ViewPager)
						&& !(myParentParent instanceof MyClickLayout)
						&& myParentParent.getParent() != null) {
					myParentParent = myParentParent.getParent();
				}
			}
			isGetMyParent = true;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Down_X = ev.getX();
				Down_Y = ev.getY();
				// 当手指按下的时候让父控件不去拦截触摸事件
				myParent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				y = ev.getY();
				x = ev.getX();
				Move_X=Math.abs(x - Down_X);
				Move_Y=Math.abs(y - Down_Y);
				// For example, moving from (50,50) to (58,62) exceeds 10 on Y, so isScroll is set.
				if (Move_X > 10 || Move_Y > 10) {
					isScroll = true;
				}
				// 横向滑动、在顶部下拉或在底部上拉时交给父控件处理
				if(Move_X>Move_Y){
					myParent.requestDisallowInterceptTouchEvent(false);
					if (myParentParent != null) {
						myParentParent.requestDisallowInterceptTouchEvent(true);
					}
					return a;
				}else if(Move_X<Move_Y&&y>Down_Y&&Start_End_State==-1){
					myParent.requestDisallowInterceptTouchEvent(false);
					if (myParentParent != null) {
						myParentParent.requestDisallowInterceptTouchEvent(true);
					}
					return a;
				} else if(Move_X<Move_Y&&y<Down_Y&&Start_End_State==1){
					myParent.requestDisallowInterceptTouchEvent(false);
					if (myParentParent != null) {
						myParentParent.requestDisallowInterceptTouchEvent(true);
					}
					return a;
				}else {
					myParent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			default:
				break;

		}
		a = super.onTouchEvent(ev);
		return a;
	}



	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(null != mOnScrollChangeListener){
			mOnScrollChangeListener.onScrolling(getScrollY());//滑动过程中
		}
		// Top means a scroll offset of 0; the edge flag keeps onScrollToStart from repeating until
		// the Handler clears it 200 ms later.
		if (getScrollY() == 0) {
			Start_End_State = -1;
			
			if (!isScrollToStart) {
				isScrollToStart = true;
				mHandler.sendEmptyMessageDelayed(CODE_TO_START, 200);
				if(null != mOnScrollChangeListener){
					mOnScrollChangeListener.onScrollToStart();//滑到顶部
				}
			}		
		} else {
			View contentView = this.getChildAt(0);
			// Bottom means the content height equals offset plus view height; for example, content
			// 1500 and height 800 reach the bottom at scrollY 700.
			if (null != contentView && contentView.getMeasuredHeight() == getScrollY()+getHeight()) {
				Start_End_State = 1;
				// 滑到底部
				if (!isScrollToEnd) {
					isScrollToEnd = true;
					mHandler.sendEmptyMessageDelayed(CODE_TO_END, 200);
					if(null != mOnScrollChangeListener){
						mOnScrollChangeListener.onScrollToEnd();//滑到底部
					}
				}				
			}else{
				Start_End_State = 0;
			}
		}
	}
	
	private boolean isScrollToStart = false;
	private boolean isScrollToEnd = false;

	private static final int CODE_TO_START = 1;
	private static final int CODE_TO_END = 2;
	public int Start_End_State = -1;//顶部：-1 中间：0 底部：1
	/**
	 * The Handler runs on the thread that built the view; its messages only reset the edge flags,
	 * allowing the next edge callback.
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
	/**
	 * 页面滑动到顶和底时候的接口回调
	 */
	public interface OnScrollChangeListener{
		void onScrolling(int position);//滑动过程中
		void onScrollToStart();//滑到顶部
		void onScrollToEnd();//滑到底部
	}
	/**
	 * 设置滑动过程及到顶部和底部的监听事件
	 */
	public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
		this.mOnScrollChangeListener = onScrollChangeListener;
	}
	

}
