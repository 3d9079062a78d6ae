/*
 * A ListView that tracks whether it sits at its top, middle or bottom, starts paged loading at
 * those edges, and on each touch move decides whether the nearest scrollable ancestor may take the
 * gesture. onScroll writes Start_End_State, and onTouchEvent reads it together with the optional
 * outer MyVerticalScrollView's own Start_End_State. isLoading starts true, so loadMore is not
 * called until onLoadComplete (or a caller) sets it false. Each loadMore call sets it true again,
 * so there is one request per completion.
 */
package com.example.qbcode.message.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

@SuppressWarnings("deprecation")
public class MyMoreListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Paging callback; while it is null, onScroll never sets isLoading or requests data.
	 */
	private MyMoreListView.OnLoadMore onLoadMore;
	private LayoutInflater inflater;
	private View footer;//加载更多布局
	private MyMoreListView.OnScrollChangeListener mOnScrollChangeListener;
	public boolean isinter = true;
	/**
	 * Gate against overlapping loads: set true just before each loadMore call and cleared only by
	 * onLoadComplete.
	 */
	public boolean isLoading = true;
	/**
	 * When true, reaching the top edge calls loadMore.
	 */
	public boolean LoadMore_Up = false;//加载上一页
	/**
	 * When true, reaching the bottom edge calls loadMore.
	 */
	public boolean LoadMore_Down = false;//加载下一页
	/**
	 * Written only by onScroll and read in onTouchEvent to decide whether a vertical drag belongs
	 * to the parent.
	 */
	public int Start_End_State = -1;//顶部：-1 中间：0 底部：1
	/**
	 * Nearest ScrollView, ListView or ViewPager above this list, resolved once on the first touch
	 * event.
	 */
	private ViewParent myParent = null;
	/**
	 * Next such ancestor above myParent, which also stops at a MyClickLayout; it is told to keep
	 * intercepting blocked whenever myParent is released.
	 */
	private ViewParent myParentParent = null;
	private boolean isGetMyParent = false;
	private float Down_Y, Down_X;
	private float x, y;
	private float Move_Y, Move_X;
	/**
	 * Optional outer scroll view; when set, the list only keeps vertical drags once that view
	 * reports it is at its bottom.
	 */
	private MyVerticalScrollView ScrollViewParent = null;
	// 进行初始化
	public MyMoreListView(Context context) {
		super(context);
		init(context);
	}

	public MyMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	public MyVerticalScrollView getScrollViewParent() {
		return ScrollViewParent;
	}


	public void setScrollViewParent(MyVerticalScrollView scrollViewParent) {
		ScrollViewParent = scrollViewParent;
	}

	public boolean isLoadMore_Down() {
		return LoadMore_Down;
	}

	public void setLoadMore_Down(boolean loadMore_Down) {
		LoadMore_Down = loadMore_Down;
	}

	public boolean isLoadMore_Up() {
		return LoadMore_Up;
	}

	public void setLoadMore_Up(boolean loadMore_Up) {
		LoadMore_Up = loadMore_Up;
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		// Registering itself is what makes onScroll run and keep Start_End_State current.
		this.setOnScrollListener(this);
	}

	private int lastItem;

	private int firstItem;
	private int totalItem;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		super.onInterceptTouchEvent(ev);
		boolean flag = true;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Down_X = ev.getX();
				Down_Y = ev.getY();
				flag = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				flag = false;
				break;
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each walk climbs until it hits a matching type or the topmost parent, so the result may
		// be a non-scrolling root.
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
			case MotionEvent.ACTION_UP:
				// On release, interception stays blocked for the parent.
				myParent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:

				y = ev.getY();
				x = ev.getX();
				// Distances are absolute; for example, down at (100,200) and now at (130,210)
				// gives Move_X 30 and Move_Y 10, which counts as a horizontal drag.
				Move_X = Math.abs(x - Down_X);
				Move_Y = Math.abs(y - Down_Y);
				if (ScrollViewParent != null) {

					// While the outer scroll view is not at its bottom, every move is released to
					// the parent so the outer view scrolls first.
					if (ScrollViewParent.Start_End_State != 1) {
						// 外层滚动视图未到底部时，交给父控件处理
						myParent.requestDisallowInterceptTouchEvent(false);
						if (myParentParent != null) {
							myParentParent.requestDisallowInterceptTouchEvent(true);
						}

					} else {
						// Outer view at bottom: the same three release cases as the branch without
						// an outer view apply.
						if (Move_X > Move_Y) {
							myParent.requestDisallowInterceptTouchEvent(false);
							if (myParentParent != null) {
								myParentParent.requestDisallowInterceptTouchEvent(true);
							}
						} else if(Move_X<Move_Y&&y>Down_Y&&Start_End_State==-1){
							myParent.requestDisallowInterceptTouchEvent(false);
							if (myParentParent != null) {
								myParentParent.requestDisallowInterceptTouchEvent(true);
							}
						} else if(Move_X<Move_Y&&y<Down_Y&&Start_End_State==1){
							myParent.requestDisallowInterceptTouchEvent(false);
							if (myParentParent != null) {
								myParentParent.requestDisallowInterceptTouchEvent(true);
							}
						}else {
							myParent.requestDisallowInterceptTouchEvent(true);
						}
					}
				}else {
					// 横向滑动、在顶部下拉或在底部上拉时交给父控件处理
					if (Move_X > Move_Y) {
						myParent.requestDisallowInterceptTouchEvent(false);
						if (myParentParent != null) {
							myParentParent.requestDisallowInterceptTouchEvent(true);
						}
					} else if(Move_X<Move_Y&&y>Down_Y&&Start_End_State==-1){
						myParent.requestDisallowInterceptTouchEvent(false);
						if (myParentParent != null) {
							myParentParent.requestDisallowInterceptTouchEvent(true);
						}
					} else if(Move_X<Move_Y&&y<Down_Y&&Start_End_State==1){
						myParent.requestDisallowInterceptTouchEvent(false);
						if (myParentParent != null) {
							myParentParent.requestDisallowInterceptTouchEvent(true);
						}
					}else {
						myParent.requestDisallowInterceptTouchEvent(true);
					}
				}


				break;

			case MotionEvent.ACTION_SCROLL:
				break;
			// 当前事件被上一级的控件给拦截了
			case MotionEvent.ACTION_CANCEL:
				myParent.requestDisallowInterceptTouchEvent(true);
				break;
			default:
				break;
		}
		// The event still reaches ListView scrolling, whatever was decided for the parent.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Top counts only when item 0 is visible and its top is exactly 0; a partly scrolled first
		// row falls through to the bottom check.
		if (firstVisibleItem == 0) {
			// 滑动到达顶部
			View childAt=getChildAt( 0 );
			if (null != childAt && childAt.getTop() == 0) {
				Start_End_State = -1;
				if (LoadMore_Up && null != onLoadMore && !isLoading) {
					isLoading = true;
					onLoadMore.loadMore();

				}
				// An adapter with one item triggers loading at the top even when LoadMore_Up is
				// false.
				if (getAdapter().getCount() == 1 && null != onLoadMore && !isLoading) {
					isLoading = true;
					onLoadMore.loadMore();
				}
				if (null != mOnScrollChangeListener) {

					mOnScrollChangeListener.onScrollToStart();
				}
			} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
				// 滑动到达底部
				View scollchild = getChildAt( getChildCount()  - 1 );//倒数第一个子控件
				if (null != scollchild
						&& scollchild.getBottom() == getHeight()) {
					Start_End_State = 1;
					if (LoadMore_Down && null != onLoadMore && !isLoading) {
						isLoading = true;
						onLoadMore.loadMore();

					}
					if (null != mOnScrollChangeListener) {
						mOnScrollChangeListener.onScrollToEnd();
					}
				}else{
					Start_End_State = 0;
				}
			}else{
				Start_End_State = 0;
			}
		} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// 滑动到达底部
			View scollchild = getChildAt( getChildCount()  - 1 );//倒数第一个子控件
			if (null != scollchild
					&& scollchild.getBottom() == getHeight()) {
				Start_End_State = 1;
				if (LoadMore_Down && null != onLoadMore && !isLoading) {
					isLoading = true;
					onLoadMore.loadMore();

				}
				if (null != mOnScrollChangeListener) {
					mOnScrollChangeListener.onScrollToEnd();
				}
			}else{
				Start_End_State = 0;
			}
		}else{
			Start_End_State = 0;
		}
	}

	public interface OnLoadMore {
		void loadMore();//获取更多item
	}

	/**
	 * 设置加载更多的接口
	 */
	public void setLoadMoreListen(MyMoreListView.OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	//加载完成
	public void onLoadComplete() {
		// The footer is hidden only when one exists; clearing isLoading lets the next edge hit
		// call loadMore.
		if (null != footer)
			footer.setVisibility(View.GONE);
		isLoading = false;
	}

	/**
	 * 页面滑动到顶和底时候的接口回调
	 */
	public interface OnScrollChangeListener {
		void onScrollToStart();

		void onScrollToEnd();
	}

	/**
	 * 设置滑动到顶部和底部的监听事件
	 */
	public void setOnScrollChangeListener(MyMoreListView.OnScrollChangeListener onScrollChangeListener) {
		this.mOnScrollChangeListener = onScrollChangeListener;
	}
}
