/*
 * Pages behave exactly as in IndexViewPagerAdapter, which this class only renames.
 */
package com.example.qbcode.message.utils;

import android.view.View;

import java.util.List;

public class MyViePagerAdapter extends IndexViewPagerAdapter {

	public MyViePagerAdapter(List<View> list) {
		super(list);
	}
}
