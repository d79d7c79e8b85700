/*
 * One button builds a plain-text share intent from string resources and hands it to the system
 * chooser; the up button closes the screen.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.ActionbarUtil;

/**
 * 一键分享：把推荐文字通过系统分享发给好友。
 */
public class ShareActivity extends ActionBarActivity {

	protected MyApplication app = MyApplication.getInstance();

	protected Button shareButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_share);
		shareButton = (Button) findViewById(R.id.bt_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareClick();
			}
		});
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.screens_share_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected void shareClick() {
		// ACTION_SEND with type text/plain lets any app that accepts plain text receive the share.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is the app name and the body a fixed string resource, so nothing varies per
		// user.
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.screens_share_text));
		// Wrapping the intent in createChooser shows the app picker every time instead of reusing
		// a default app.
		startActivity(Intent.createChooser(intent, getString(R.string.screens_share_title)));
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
		return true;
	}

}
