package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Coupon detail screen. It registers itself on the application's activity stack and prepares image
 * options before setup.
 */
public class CouponDetailActivity  extends ActionBarActivity {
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
		
		// The options are assigned before init(), so an override of init() can already use them
		// for image loading.
		options = ImageOptionsFactory.newOptimizeDetailOptions();
		init();
	}
	
	/**
	 * Setup hook called at the end of onCreate. It is empty here, so no views are looked up or
	 * filled.
	 */
	protected void init() {
		
	}


    /**
     * Returning true keeps the menu shown without changing its items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }
    
}
