/*
 * Builds one guide page per string in a resource array, shows the pages in a pager, and reveals
 * the start button only on the last page. The button opens the location screen and closes this
 * one.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnolor.quickshopping.adapter.GuiViewPagerAdapter;
import com.solnolor.quickshopping.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页面，翻到最后一页后进入选择小区(GuideLocationActivity)。
 */
public class GuideActivity extends ActionBarActivity {

	protected MyApplication app = MyApplication.getInstance();

	protected ViewPager viewPager;
	protected Button startButton;
	protected GuiViewPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_guide);
		getSupportActionBar().hide();
		initView();
		initData();
	}

	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		startButton = (Button) findViewById(R.id.bt_guide_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startClick();
			}
		});
	}

	protected void initData() {
		String[] pageTexts = getResources().getStringArray(R.array.screens_guide_pages);
		final List<View> views = new ArrayList<View>();
		for (String text : pageTexts) {
			// Each inflated root must be a TextView, since it is cast and given the page text
			// directly.
			TextView page = (TextView) LayoutInflater.from(this).inflate(R.layout.item_guide_page, null);
			page.setText(text);
			views.add(page);
		}
		adapter = new GuiViewPagerAdapter();
		adapter.setViews(views);
		viewPager.setAdapter(adapter);

		// 开始按钮只在最后一页显示
		startButton.setVisibility(views.size() > 1 ? View.GONE : View.VISIBLE);
		// The visibility before any swipe is set just above: with one page or none the button
		// starts visible. From then on only the last index shows it; with three pages that is
		// position 2 alone.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				startButton.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 进入选择小区
	 */
	protected void startClick() {
		// Finishing removes the guide, so back from the location screen does not return here.
		startActivity(IntentFactory.newGuideLocationActivity(this));
		finish();
	}

}
