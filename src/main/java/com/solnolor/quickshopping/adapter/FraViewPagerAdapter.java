package com.solnolor.quickshopping.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter with one page per fragment of the given list, in list order.
 */
public class FraViewPagerAdapter extends TabsAdapter {

	private List<Fragment> fragments;

	public FraViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
