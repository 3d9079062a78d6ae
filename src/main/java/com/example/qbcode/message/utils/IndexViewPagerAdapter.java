/*
 * PagerAdapter over a caller-owned list of views, where the key object of each page is the view
 * itself.
 */
package com.example.qbcode.message.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a fixed list of page views.
 */
public class IndexViewPagerAdapter extends PagerAdapter {

	private List<View> list;

	public IndexViewPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		// A view still attached from an earlier position is not added again, since addView throws
		// for a child that already has a parent.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
