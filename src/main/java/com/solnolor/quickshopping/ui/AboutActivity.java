/*
 * Shows the about screen with a custom action bar, an up button and the version name read from the
 * package manager.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.ActionbarUtil;

/**
 * 关于：应用名称和版本。
 */
public class AboutActivity extends ActionBarActivity {

	protected MyApplication app = MyApplication.getInstance();

	protected TextView versionView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity stack right after super.onCreate, as the other
		// screens do.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_about);
		versionView = (TextView) findViewById(R.id.tv_about_version);
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.screens_about_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		versionView.setText(getString(R.string.screens_about_version, getVersionName()));
	}

	/**
	 * Returns an empty string if the package lookup throws, so the version line then shows without
	 * a name instead of crashing the screen.
	 */
	private String getVersionName() {
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return versionName;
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
		// Returns true for every item, so all selections count as handled here.
		return true;
	}

}
