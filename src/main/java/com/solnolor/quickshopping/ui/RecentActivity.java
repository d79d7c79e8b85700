/*
 * Shows a fixed layout under a custom action bar with an up button and loads no data; up closes
 * the screen.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.ActionbarUtil;

/**
 * 最近浏览页面；尚无浏览记录，只显示提示。
 */
public class RecentActivity extends ActionBarActivity {

	protected MyApplication app = MyApplication.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity stack right after super.onCreate, as in the
		// other screens.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_recent);
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.screens_recent_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// True for every item, so all selections count as handled here.
		return true;
	}

}
