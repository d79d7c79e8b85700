package com.solnolor.quickshopping.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one page per view of the given list (guide pages, category pages).
 */
public class GuiViewPagerAdapter extends PagerAdapter {

	private List<View> views = new ArrayList<View>();

	public void setViews(List<View> views) {
		this.views = views;
	}

	/**
	 * Drops all pages; the caller sets new views and calls notifyDataSetChanged.
	 */
	public void clear() {
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages are rebuilt on every notifyDataSetChanged, so views set anew replace the old ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
