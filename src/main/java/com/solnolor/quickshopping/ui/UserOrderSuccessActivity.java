/*
 * Order confirmation screen with the same two buttons as the payment success page: one opens the
 * detail page for the order id from the "orderId" extra, and the other opens the home page.
 * onCreate adds it to the application's activity stack, and initView binds the buttons, their
 * listeners and the action bar title. The up arrow finishes the screen.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.util.ActionbarUtil;

public class UserOrderSuccessActivity extends ActionBarActivity {
protected Button viewOrderButton;
protected Button buyButton;
protected ReqFactory factory = ReqFactory.getInstance();
protected String orderId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app comes from its field initializer at construction, so it is set even though it is
		// declared below.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_order_success);
		initView();
	}

	protected void initView() {
		viewOrderButton = (Button) findViewById(R.id.bt_vieworder);
		buyButton = (Button) findViewById(R.id.bt_buy);
		viewOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewOrderClick();
			}
		});
		
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyClick();
			}
		});
		ActionbarUtil.makeCustomActionBar(this,
				getSupportActionBar(), R.string.order_success);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Read after the listeners are attached, which works because clicks are delivered on the
		// main thread only after onCreate returns; a missing extra leaves orderId null.
		orderId=getIntent().getStringExtra("orderId");
	}

	
	/**
	 * 查看订单
	 */
	protected void viewOrderClick(){
		Intent intent = IntentFactory.newUserOrderDetailActivity(this,
				orderId);
		startActivity(intent);
	}
	/**
	 * 继续购买
	 */
	protected void buyClick(){
		Intent intent = IntentFactory.newHomeActivity(this);
		startActivity(intent);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Consumes the up arrow by closing this screen, and reports it handled by returning
			// true.
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	MyApplication app=MyApplication.getInstance();
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
