/*
 * Pager adapter whose pages are the given views themselves. instantiateItem adds a page's view to
 * the ViewPager and returns that same view as the page key. isViewFromObject can therefore compare
 * by identity, and destroyItem removes the view again. It uses the older overloads that take the
 * container as a View.
 */
package com.elnenix.volunteer.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 服务项目翻页: one page per given view.
 */
public class ViewPageAdapter extends PagerAdapter {

	private List<View> mListViews;

	public ViewPageAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position), 0);
		// The returned key is the view itself; isViewFromObject depends on this.
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mListViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}
}
