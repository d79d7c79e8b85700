/*
 * Shows one coupon's detail. onCreate registers the screen with the application's activity stack,
 * sets the layout and the up arrow, and then calls init. init finds the text views and asks the
 * server, with the session token, for the coupon named by the intent's "id" extra. When the reply
 * reports success it fills shop name, coupon name, price, validity period, rules and scope. A
 * failed reply shows its message as a toast, and transport errors go to the shared default error
 * listener.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CouponEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.CouponInfoRsp;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CouponDetailActivity  extends ActionBarActivity {
	/**
	 * Process-wide singletons fetched once per activity instance; reqFactory builds the requests
	 * and session supplies the token.
	 */
	protected MyApplication app  = MyApplication.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected AppSession session = AppSession.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected DisplayImageOptions options;
	
	protected ImageView shopImgView;
	protected TextView couponNameView;
	protected ImageView telView;
	protected ImageView mapView;
	
	protected TextView couponPriceView;
	protected TextView shopNameView;
	
	protected TextView couponNumView;
	protected TextView couponNumGetedView;
	
	protected TextView couponExpireView;
	protected TextView couponUseTimeView;
	protected TextView couponRulesView;
	protected TextView couponScopeView;
	protected TextView couponDetailView;
	protected TextView addressView;
	
	protected Button couponGetedBtn;
	
	protected TextView disView;
	
	protected TextView infoShopNameView;
	protected TextView infoCouponPriceView;
	protected TextView infoCouponNameView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		
		setContentView(R.layout.act_coupon_detail);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		options = ImageOptionsFactory.newOptimizeDetailOptions();
		init();
	}
	
	/**
	 * Setup hook called at the end of onCreate: looks up the views and fills them with the detail
	 * of the coupon whose "id" the list row handed on.
	 */
	protected void init() {
		shopNameView = (TextView) findViewById(R.id.tv_shop_name);
		couponNameView = (TextView) findViewById(R.id.tv_coupon_name);
		couponPriceView = (TextView) findViewById(R.id.tv_coupon_value);
		couponExpireView = (TextView) findViewById(R.id.tv_coupon_expire);
		couponRulesView = (TextView) findViewById(R.id.tv_coupon_rules);
		couponScopeView = (TextView) findViewById(R.id.tv_coupon_scope);
		// A missing "id" extra yields 0, which is still sent as the coupon id.
		Request req = reqFactory.newCouponDetailRequest(session.getToken(), getIntent().getIntExtra("id", 0));
		Response.Listener<CouponInfoRsp> onSuccess = new Response.Listener<CouponInfoRsp>() {
			@Override
			public void onResponse(CouponInfoRsp rsp) {
				if (rsp.isSuccess()) {
					CouponEntity item = rsp.getItem();
					shopNameView.setText(item.getShop_name());
					couponNameView.setText(item.getCoupons_name());
					// Two decimals after the currency sign, e.g. an amount of 12.5 shows as
					// "￥12.50".
					couponPriceView.setText(String.format("￥%.02f", item.getAmount()));
					// Start and expiry dates are joined by a Chinese "to" separator into one
					// period line.
					couponExpireView.setText(item.getStart_date() + " 至 " + item.getExpired_date());
					couponRulesView.setText(item.getRules());
					couponScopeView.setText(item.getScope());
				} else {
					// The server's result message is shown for 1000 ms, and the views keep
					// whatever text they already had.
					ToastUtils.markText(CouponDetailActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(this, req, CouponInfoRsp.class, onSuccess,
				AppController.dErrorListener);
	}


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the options menu shown, unchanged.
        return true;
    }
    
}
