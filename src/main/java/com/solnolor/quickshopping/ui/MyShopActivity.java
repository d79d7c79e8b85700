/*
 * Offers two buttons that open the new-shop or claim-shop screen and then close this one; the
 * activity itself handles both clicks by view id.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.ActionbarUtil;

/**
 * 我要开店：还没有开店申请的用户选择开新店(OpenShopActivity)或认领店铺(ClaimShopActivity)。
 */
public class MyShopActivity extends ActionBarActivity implements View.OnClickListener {

	protected MyApplication app = MyApplication.getInstance();

	protected Button openButton;
	protected Button claimButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_my_shop);
		openButton = (Button) findViewById(R.id.bt_my_shop_open);
		claimButton = (Button) findViewById(R.id.bt_my_shop_claim);
		// One listener, this activity, serves both buttons; onClick tells them apart by id, so a
		// new button needs its own case there.
		openButton.setOnClickListener(this);
		claimButton.setOnClickListener(this);
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.screens_my_shop_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each choice finishes this screen after starting the next one, so back from that screen
		// skips this chooser and returns to whatever opened it.
		case R.id.bt_my_shop_open:
			startActivity(IntentFactory.newOpenShopActivity(this));
			finish();
			break;
		case R.id.bt_my_shop_claim:
			startActivity(IntentFactory.newClaimShopActivity(this));
			finish();
			break;
		default:
			break;
		}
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
		// Returns true for any item; only home acts, closing the screen.
		return true;
	}

}
