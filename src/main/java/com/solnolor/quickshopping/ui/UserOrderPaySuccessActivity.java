/*
 * Confirmation screen shown after a payment, opened by paySuccessed with the order id as the
 * "orderId" extra. onCreate registers it on the application's activity stack and reads the id.
 * initView then wires two buttons: one opens the detail page for that id, and the other opens the
 * home page. The up arrow closes the screen, and onResume and onPause only defer to the
 * superclass.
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

public class UserOrderPaySuccessActivity extends ActionBarActivity {

	protected Button buyButton;
	protected ReqFactory factory = ReqFactory.getInstance();
	protected String orderId;
	protected Button viewOrderbButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app is assigned during construction by its field initializer further down, so it is
		// ready here.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_order_pay_success);
		Intent intent = getIntent();
		// Read before initView so the click handlers see it; a missing extra leaves it null, and
		// that null is passed on to IntentFactory.
		orderId = intent.getStringExtra("orderId");
		initView();
	}

	protected void initView() {
		viewOrderbButton = (Button) findViewById(R.id.bt_vieworder);
		buyButton = (Button) findViewById(R.id.bt_buy);
		viewOrderbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewOrderClick(v);
			}
		});

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buyClick(v);
			}
		});
		ActionbarUtil.makeCustomActionBar(this,
				getSupportActionBar(), R.string.pay_success);
		// Enables the up arrow, which onOptionsItemSelected handles by finishing this screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	protected void viewOrderClick(View view) {
		Intent intent = IntentFactory.newUserOrderDetailActivity(this, orderId);
		startActivity(intent);
	}

	protected void buyClick(View view) {
		Intent intent = IntentFactory.newHomeActivity(this);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Consumes the up arrow by closing this screen rather than starting a parent page.
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	MyApplication app = MyApplication.getInstance();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
