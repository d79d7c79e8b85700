/*
 * Shows two coupon lists in a swipeable pager, each a CouponFragment told which list to load by an
 * integer "type" argument. initData builds both fragments and hands them to the pager adapter. It
 * then ties the pager and the two radio buttons together: swiping checks the matching button, and
 * tapping a button turns the pager to its page. The up arrow in the action bar closes the screen.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.FraViewPagerAdapter;
import com.solnolor.quickshopping.adapter.TabsAdapter;
import com.solnolor.quickshopping.fragment.CouponFragment;

import java.util.ArrayList;

/**
 * Hosts two CouponFragment pages in a ViewPager, with the radio buttons tracking and turning the
 * current page: index 0 is payButton, index 1 is shopButton.
 */
public class CouponActivity extends ActionBarActivity {

	protected ViewPager mViewPager;
	protected TabsAdapter mTabsAdapter;
	private FraViewPagerAdapter mAdapter;

	protected RadioButton payButton;
	protected RadioButton shopButton;

	protected Button btnRegister;

	private ArrayList<Fragment> fragments;

	/**
	 * Wraps one type value under the key "type", the argument each CouponFragment receives.
	 */
	private Bundle newBundle(int val) {
		Bundle b = new Bundle();
		b.putInt("type", val);
		return b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon);

		mViewPager = (ViewPager) findViewById(R.id.vp_pager);
		payButton = (RadioButton) findViewById(R.id.rb_pay);
		shopButton = (RadioButton) findViewById(R.id.rb_shop);
		
		initData();
	}

	protected void initData() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		fragments = new ArrayList<Fragment>();

		CouponFragment fra1 = new CouponFragment();
		fra1.setArguments(newBundle(1));
		
		CouponFragment fra2 = new CouponFragment();
		fra2.setArguments(newBundle(4));
		
		fragments.add(fra1);
		fragments.add(fra2);

		mAdapter = new FraViewPagerAdapter(
				getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		// The page-change listener is only attached below, so it cannot check a button for this
		// first page; payButton is checked by hand instead.
		mViewPager.setCurrentItem(0);
		payButton.setChecked(true);
		
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions other than 0 and 1 leave the buttons unchanged, since the adapter
				// holds just these two fragments.
				if(position == 0) {
					payButton.setChecked(true);
				}
				if(position == 1) {
					shopButton.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		shopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		// Every item is reported as handled, home or not; only home closes the activity.
		return true;
	}

}
