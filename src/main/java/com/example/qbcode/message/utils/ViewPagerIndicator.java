/*
 * Shows a row of tabs inside a horizontal scroll view and keeps it in step with a ViewPager.
 * setTabDatum builds one LinearLayout per label, holding an unselected copy and a selected copy
 * side by side, and resetAllTab hides whichever copy does not match Tab_of_Select. bindViewPager
 * installs a pager listener that updates the selection when the page changes. While the pager
 * scrolls, it moves mTranslationX so that dispatchDraw paints the cursor line under the matching
 * tab, and tab clicks go back to the pager. Call setTabDatum before setTabIamge, and set colours
 * and text size before building, because createTab reads them only when it builds.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qbcode.message.R;

import java.util.List;

/**
 * 用于滚动处理以及与ViewPager的交互 ViewPageIndecator
 *
 */
public class ViewPagerIndicator extends HorizontalScrollView {

	/**
	 * Index of the tab that shows its selected copy. Any value outside 0..mTabCount-1 leaves every
	 * tab showing its unselected copy.
	 */
	private int	Tab_of_Select = 0;

	/**
	 * 设置游标是否绘制在顶部
	 */
	private boolean isTopLine = false;
	public boolean isTopLine() {
		return isTopLine;
	}

	public void setIsTopLine(boolean isTopLine) {
		this.isTopLine = isTopLine;
	}

	/** 可见的tab数量 */
	private int						mTabVisibleCount	= 4;

	/** 可见的tab宽度 */
	private int						mTabWidth			= getScreenWidth() / mTabVisibleCount;

	/** 可见的tab文本选中颜色 */
	private int						mTabTextSelectedColor	= getResources().getColor(R.color.logo_yellow);

	/**
	 * Text colour for the unselected copy of each tab. Only createTab reads it, so a change
	 * affects only tabs built afterwards.
	 */
	int mTabTextColor = Color.WHITE;

	/** 可见的tab文本字体大小 */
	private float				mTabTextSize		= 16;

	/** 可见的tab背景颜色 */
	private int						mTabBackgroundColor	= getResources().getColor(R.color.logo_green);

	/** 可见的tab底部滚动线颜色 */
	private int						mTabLineColor		= getResources().getColor(R.color.logo_yellow);

	/** 可见的tab底部滚动线高度 */
	private int						mLineHeight			= 5;

	/** 可见的tab底部滚动线宽度 */
	private int						mLineWidth			= 0;

	private Paint					mPaint;
	private ViewPager				mViewPager;
	private PageChangeListener		onPageChangeListener;

	/** 移动view的容器 */
	private LinearLayout			mContainer;

	/**
	 * Number of tabs built by the last non-empty setTabDatum. setTabIamge and resetAllTab walk
	 * exactly this many container children.
	 */
	private int						mTabCount;

	private int						mTabHight;

	/** 横向x方向的偏移量 */
	private int						mTranslationX;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		// Field initializers such as mTabWidth and the resource colours run right after this super
		// call, so getContext() and getResources() already work there.
		super(context, attrs, defStyle);
		// Single child of the scroll view; every tab is added to it, so the whole row scrolls as
		// one.
		this.mContainer = new LinearLayout(context);
		this.mContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(mContainer);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Drawing reads only this paint, not mTabLineColor, which is why setTabLineColor updates
		// both.
		mPaint.setColor(mTabLineColor);
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getScreenWidth() {
		// Uses the full display width, not this view's width, so mTabWidth matches the drawn tabs
		// only when the indicator spans the screen.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The line is drawn after the children so it paints on top of the tabs.
		super.dispatchDraw(canvas);
		Rect r;
		if(isTopLine) {
			// With mLineWidth 0 the line spans the whole tab; otherwise it is centred, e.g.
			// mTabWidth 270 and mLineWidth 60 give left 105 and right 165 past mTranslationX.
			int left = mTranslationX + (mLineWidth == 0 ? 0 : mTabWidth/2 - mLineWidth/2);
			int right = mTranslationX + (mLineWidth == 0 ? mTabWidth : mTabWidth/2 + mLineWidth/2);
			r = new Rect(left, 0, right, mLineHeight);
		} else {
			int left = mTranslationX + (mLineWidth == 0 ? 0 : mTabWidth/2 - mLineWidth/2);
			// Bottom placement uses the measured height, so the line fills the last mLineHeight
			// pixels.
			int top = getMeasuredHeight() - mLineHeight;
			int right = mTranslationX + (mLineWidth == 0 ? mTabWidth : mTabWidth/2 + mLineWidth/2);
			r = new Rect(left, top, right, getMeasuredHeight());
		}
		canvas.drawRect(r, mPaint);
	}


	public void setTabDatum(List<String> datum, List<String> imageid) {
		// Texts go first because setTabIamge needs mTabCount and the child layouts that
		// setTabDatum creates.
		setTabDatum(datum);
		setTabIamge(imageid);

	}
	/**
	 * 设置tab标签资源
	 */
	public void setTabDatum(List<String> textList) {
		// Null or empty input returns early and leaves any existing tabs in place.
		if (textList == null || textList.size() <= 0)
			return;
		// The visible count becomes the label count, so each tab is the screen width divided by
		// the number of labels.
		setTabVisibleCount(textList.size());

		this.mContainer.removeAllViews();
		this.mTabCount = textList.size();
		LinearLayout tab;
		for (int i = 0; i < textList.size(); i++) {
			tab = createTab(textList.get(i));
			this.mContainer.addView(tab);
			setTabClickListener(i, tab);
		}

		// Applies the current Tab_of_Select to the new tabs, so a selection made earlier through
		// bindViewPager carries over.
		resetAllTab();
	}

	public void setTabIamge(List<String> imageid) {
		// Expects two entries per tab: the unselected image at i*2 and the selected one at i*2+1,
		// each a decimal resource id. Fewer entries or a non-numeric string throws.
		if (imageid == null||mTabCount<=0)
			return;

		for (int i = 0; i < mTabCount; i++) {
			LinearLayout curentTab = (LinearLayout) mContainer.getChildAt(i);
			LinearLayout unSelectLayout = (LinearLayout)curentTab.getChildAt(0);
			 ImageView unselectImg = (ImageView)unSelectLayout.getChildAt(0);
			 TextView unSelectTv = (TextView)unSelectLayout.getChildAt(1);
			 ViewGroup.LayoutParams tl = unSelectTv.getLayoutParams();
			 ViewGroup.LayoutParams il = unselectImg.getLayoutParams();
			 // Splits the indicator's layout height, minus the 8+8 pixels of padding from
			 // createTab, between text and image. Height 100 gives 42 and 42; height 101 gives
			 // text 42 and image 43. The indicator must already have layout params.
			 tl.height = (getLayoutParams().height - 16)/2;
			tl.width = mTabWidth;
			il.height = getLayoutParams().height - 16 - tl.height;
			il.width = mTabWidth;

			unSelectTv.setLayoutParams(tl);

			unselectImg.setLayoutParams(il);
            unselectImg.setImageResource(Integer.valueOf(imageid.get(i*2)));
			// The one-argument setTextSize reads the size as sp.
			unSelectTv.setTextSize(mTabTextSize);
			LinearLayout selectLayout = (LinearLayout)curentTab.getChildAt(1);
			ImageView selectImg = (ImageView)selectLayout.getChildAt(0);
			TextView selectTv = (TextView)selectLayout.getChildAt(1);

			// The selected copy reuses the same LayoutParams objects, so both copies share one
			// size.
			selectTv.setLayoutParams(tl);

			selectImg.setLayoutParams(il);
			selectImg.setImageResource(Integer.valueOf(imageid.get(i*2+1)));
			selectTv.setTextSize(mTabTextSize);


			}

	}

	private void setTabClickListener(final int finalI, View tab) {

        // Clicks only move the pager; the highlight and line then follow through the listener from
        // bindViewPager. Without a pager, clicks do nothing.
        tab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mViewPager != null)
                    mViewPager.setCurrentItem(finalI);
            }
        });
    }


    /**
	 * 创建tab
	 */
	private LinearLayout createTab(String text) {
		// Returns a horizontal layout whose child 0 is the unselected copy and child 1 the
		// selected copy, each an image followed by text. resetAllTab and setTabIamge rely on that
		// child order.
		LinearLayout curentTab = new LinearLayout(getContext());
		curentTab.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout banTab = new LinearLayout(getContext());
		banTab.setBackgroundColor(mTabBackgroundColor);
		banTab.setPadding(0, 8, 0, 8);
		banTab.setOrientation(LinearLayout.VERTICAL);
		banTab.setGravity(Gravity.CENTER);

		ImageView unselectImg = new ImageView(getContext());
		unselectImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		TextView unSelect = new TextView(getContext());
		unSelect.setGravity(Gravity.CENTER);
		unSelect.setTextColor(mTabTextColor);
		unSelect.setText(text);
		unSelect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize);
		banTab.addView(unselectImg);
		banTab.addView(unSelect);


		LinearLayout tab = new LinearLayout(getContext());
		tab.setGravity(Gravity.CENTER);
		tab.setOrientation(LinearLayout.VERTICAL);
		tab.setBackgroundColor(mTabBackgroundColor);
		tab.setPadding(0, 8, 0, 8);

		ImageView selectImg = new ImageView(getContext());
		selectImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		TextView select = new TextView(getContext());
		select.setGravity(Gravity.CENTER);
		select.setText(text);
		select.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTabTextSize);
		select.setTextColor(mTabTextSelectedColor);

		// These params exist because addView gave the text and image default ones.
		ViewGroup.LayoutParams tl = unSelect.getLayoutParams();
		ViewGroup.LayoutParams il = unselectImg.getLayoutParams();
		// Text takes the indicator height minus 10 pixels, and the image gets height 0, so
		// text-only tabs show just text until setTabIamge resizes them.
		tl.height = (getLayoutParams().height-10) * 1;
		tl.width = mTabWidth;
		il.height = (getLayoutParams().height-10) * 0;
		il.width = mTabWidth;

		unSelect.setLayoutParams(tl);
		unselectImg.setLayoutParams(il);
		unSelect.setTextSize(mTabTextSize);


		select.setLayoutParams(tl);
		selectImg.setLayoutParams(il);
		select.setTextSize(mTabTextSize);

		tab.addView(selectImg);
		tab.addView(select);

		curentTab.addView(banTab);
		curentTab.addView(tab);

		return curentTab;
	}

	/**
	 * 重置tab状态
	 */
	void resetAllTab() {

		for (int i = 0; i < this.mTabCount; i++) {
			LinearLayout tab = (LinearLayout) mContainer.getChildAt(i);
			// Toggling GONE rather than recolouring means each tab shows one copy, and the hidden
			// copy takes no width.
			if(i == Tab_of_Select) {
				tab.getChildAt(0).setVisibility(View.GONE);
				tab.getChildAt(1).setVisibility(View.VISIBLE);
			} else {
				tab.getChildAt(0).setVisibility(View.VISIBLE);
				tab.getChildAt(1).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置选中的tab
	 */
	public void setTabSelected(int position) {
		Tab_of_Select =position;
		// Only visibility changes here; the line position is driven separately by updateLine.
		resetAllTab();
	}
	
	/**
	 * 设置页面切换监听
	 */
	public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/**
	 * 绑定viewpager控制tab动画跟随手指划动 和跟随viewpager滑动
	 */
	public void bindViewPager(ViewPager viewPager, int pos) {
		this.mViewPager = viewPager;
		// Replaces any page listener already set on the pager. Other code receives the events
		// through setOnPageChangeListener on this indicator, after the indicator's own handling.
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setTabSelected(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                updateLine(position, positionOffset);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position,
                            positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

		// Selecting directly keeps the highlight right even when setCurrentItem brings no
		// page-change event.
		setTabSelected(pos);
		mViewPager.setCurrentItem(pos);
	}

	/**
	 * The same three callbacks as ViewPager.OnPageChangeListener, fed by the listener that
	 * bindViewPager installs.
	 */
	public interface PageChangeListener {

        /**
         * This method will be invoked when the current page is scrolled, either
         * as part of a programmatically initiated smooth scroll or a user
         * initiated touch scroll.
         *
         * @param position             Position index of the first page currently being
         *                             displayed. Page position+1 will be visible if
         *                             positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page
         *                             at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels);

        /**
         * This method will be invoked when the current page is selected.
         */
        void onPageSelected(int position);

        /**
         * Called when the scroll state changes. Useful for discovering when the
         * user begins dragging, when the pager is automatically settling to the
         * current page, or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         */
        void onPageScrollStateChanged(int state);
    }

	/**
	 * 设置tab动画跟随手指划动
	 */
	private void updateLine(int position, float positionOffset) {

		// Integer division runs before the float multiply: width 1080 with 4 tabs, position 1 and
		// offset 0.5 give 270 * 1.5 = 405.
		mTranslationX = (int) (getWidth() / this.mTabVisibleCount * (position + positionOffset));

		// 容器移动，在tab处于移动到末尾倒数第二个且ViewPager发生偏移的时候
		if (positionOffset > 0
				&& (position >= (this.mTabVisibleCount - 2) && this.mContainer.getChildCount() > this.mTabVisibleCount)) {
			// Scrolling needs more children than mTabVisibleCount, which setTabDatum never leaves,
			// so it happens only after setTabVisibleCount lowers the count. With 4 visible tabs,
			// width 270, position 3 and offset 0.5, this scrolls to 270 + 135 = 405.
			if (this.mTabVisibleCount != 1) {
				this.scrollTo((position - (this.mTabVisibleCount - 2)) * mTabWidth + (int) (mTabWidth * positionOffset),
						0);
			} else// 为count为1时 的特殊处理
			{
				// With one visible tab the general formula would subtract -1 and shift by an extra
				// tab, so this branch uses position alone.
				this.scrollTo((position) * mTabWidth + (int) (mTabWidth * positionOffset), 0);
			}
		}
		// Redraws so dispatchDraw paints the line at the new mTranslationX.
		invalidate();
	}
	public int getTabVisibleCount() {
		return mTabVisibleCount;
	}

	public void setTabVisibleCount(int mTabVisibleCount) {
		this.mTabVisibleCount = mTabVisibleCount;
		// Only tabs built later get the new width; existing tabs keep theirs.
		this.mTabWidth = getScreenWidth() / this.mTabVisibleCount;
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		// Stores the pager for tab clicks without installing the page listener, so the line and
		// highlight do not follow the pager.
		this.mViewPager = viewPager;
	}

	public int getTabTextSelectedColor() {
		return mTabTextSelectedColor;
	}

	public void setTabTextSelectedColor(int mTabTextSelectedColor) {
		// Like the other tab style setters, this applies only to tabs built by a later
		// setTabDatum.
		this.mTabTextSelectedColor = mTabTextSelectedColor;
	}

	public int getTabTextColor() {
		return mTabTextColor;
	}

	public void setTabTextColor(int mTabTextColor) {
		this.mTabTextColor = mTabTextColor;
	}

	public float getTabTextSize() {
		return mTabTextSize;
	}

	public void setTabTextSize(float mTabTextSize) {
		this.mTabTextSize = mTabTextSize;
	}

	public int getTabBackgroundColor() {
		return mTabBackgroundColor;
	}

	public void setTabBackgroundColor(int mTabBackgroundColor) {
		this.mTabBackgroundColor = mTabBackgroundColor;
	}

	public int getTabLineColor() {
		return mTabLineColor;
	}

	public void setTabLineColor(int mTabLineColor) {
		this.mTabLineColor = mTabLineColor;
		this.mPaint.setColor(mTabLineColor);// 设置游标颜色
	}

	public int getLineHeight() {
		return mLineHeight;
	}

	public void setLineHeight(int mLineHeight) {
		// Takes effect on the next redraw, since no invalidate is issued here.
		this.mLineHeight = mLineHeight;
	}

	public int getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(int mLineWidth) {
		this.mLineWidth = mLineWidth;
	}

	public PageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}
}
