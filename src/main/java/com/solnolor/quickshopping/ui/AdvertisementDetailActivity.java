/*
 * Shows an advertisement page in a WebView, loading the "url" extra under a title taken from the
 * "name" extra. JavaScript is on, and the activity itself is registered as the page object
 * js_invoke. Script on the page can therefore call the @JavascriptInterface methods to open other
 * app screens, read the session token, show a toast or open the dialer. Links to the starting
 * URL's host stay in the WebView; others are handed to another app. A progress dialog is shown
 * while a page loads.
 */
package com.solnolor.quickshopping.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.bridge.RemoteInvokeService;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;

public class AdvertisementDetailActivity extends ActionBarActivity implements
		RemoteInvokeService {
	protected WebView detailWebView;
	protected View footerView;
	protected MyApplication app = MyApplication.getInstance();
	protected AppSession session = AppSession.getInstance();

	/**
	 * Starting URL; its host decides which links stay inside the WebView.
	 */
	private String linkUrl;
	private String adName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_ad_detail);
		detailWebView = (WebView) findViewById(R.id.wv_detail);
		initData();

	}

	@SuppressLint("JavascriptInterface")
	protected void initData() {
		Intent intent = getIntent();
		linkUrl = intent.getStringExtra("url");
		adName = intent.getStringExtra("name");

		// 设置标题栏
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), adName);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		detailWebView.getSettings().setUseWideViewPort(true);
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.addJavascriptInterface(this, "js_invoke");
		detailWebView.getSettings().setLoadWithOverviewMode(true);
		detailWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		detailWebView.setWebViewClient(new WebViewClient() {
			// Pages of the ad's own site stay here, with the js_invoke bridge; other sites open in
			// the browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// String.valueOf turns a missing host into the text "null" rather than a null
				// reference, so equals always has a receiver. Returning true tells the WebView the
				// link was handled here, which is why the same-host branch loads it itself.
				if (String.valueOf(Uri.parse(url).getHost()).equals(Uri.parse(linkUrl).getHost())) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

		});

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("加载中...");

		detailWebView.setWebChromeClient(new WebChromeClient()

		{
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value below 100 shows the dialog and 100 dismisses it, so it reappears for
				// each later page load as well.
				if (newProgress == 100) {
					pd.dismiss();
				} else {
					pd.show();
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		// With no URL, nothing is loaded and the WebView stays blank.
		if (!StringUtils.isEmpty(linkUrl)) {
			detailWebView.loadUrl(linkUrl);
		}

	}

	/**
	 * Loads the given URL into the same WebView, replacing the current page.
	 */
	protected void loadData(String linkUrl) {
		updateView(linkUrl);
	}

	protected void updateView(String url) {
		detailWebView.loadUrl(url);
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

	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * Opens the shop screen for shop_id; goods_id is not passed on.
	 */
	@JavascriptInterface
	@Override
	public void openGoods(int goods_id, int shop_id) {
		startActivity(IntentFactory.newShopActivity(
				AdvertisementDetailActivity.this, shop_id));
	}

	@Override
	@JavascriptInterface
	public void openExcellent(int ex_id) {
		startActivity(IntentFactory.newOptimizeDetailActivity(
				AdvertisementDetailActivity.this, ex_id));
	}

	@Override
	@JavascriptInterface
	public void openExcellentList() {
		startActivity(IntentFactory.newOptimizeFragment(AdvertisementDetailActivity.this));
	}
	
	@Override
	@JavascriptInterface
	public void openShop(int shop_id) {
		startActivity(IntentFactory.newShopActivity(
				AdvertisementDetailActivity.this, shop_id));
	}

	@Override
	@JavascriptInterface
	public void openMyOrderList() {
		startActivity(IntentFactory.newUserOrderListFragment(AdvertisementDetailActivity.this));
	}

	@Override
	@JavascriptInterface
	public String getToken() {
		String token = "";
		if (session != null) {
			token = session.getToken();
		}
		Log.d("fish", "getToken");
		return token;
	}

	@Override
	@JavascriptInterface
	public void openOrderDetailActivity(String orderId) {
		startActivity(IntentFactory.newUserOrderDetailActivity(
				AdvertisementDetailActivity.this, orderId));	
	}

	@Override
	@JavascriptInterface
	public void gotoMain() {
		startActivity(IntentFactory
				.newHomeActivity(AdvertisementDetailActivity.this));
	}

	@Override
	@JavascriptInterface
	public void goLogin() {
		startActivity(IntentFactory
				.newLoginActivity(AdvertisementDetailActivity.this));
	}

	@Override
	@JavascriptInterface
	public void goRegist() {
		startActivity(IntentFactory
				.newRegisterActivity(AdvertisementDetailActivity.this));
	}

	@Override
	@JavascriptInterface
	public void openShopList() {
		startActivity(IntentFactory
				.newCommunityShopActivity(AdvertisementDetailActivity.this));
	}

	@Override
	@JavascriptInterface
	public void goOpenShop() {
		Log.d("fish", "goOpenShop");
		startActivity(IntentFactory.newOpenShopActivity(AdvertisementDetailActivity.this));	
	}

	@Override
	@JavascriptInterface
	public void openShopList(int ad_id, String ad_name, String image_url,
			String cat_id) {
		startActivity(IntentFactory.newCommunityShopActivity(
				AdvertisementDetailActivity.this, ad_id, cat_id));
	}

	@Override
	@JavascriptInterface
	public void openMyCollection(int type) {
		// type 1 opens favourite goods and 2 opens favourite shops; any other value does nothing.
		if (type == 1) {
			startActivity(IntentFactory.newFavoriteGoodsActivity(AdvertisementDetailActivity.this));
		}

		if (type == 2) {
			startActivity(IntentFactory.newFavoriteShopActivity(AdvertisementDetailActivity.this));
		}
	}

	@Override
	@JavascriptInterface
	public void showToast(String content) {
		ToastUtils.markText(AdvertisementDetailActivity.this, content);
	}
	
	@Override
	@JavascriptInterface
	public void makeCall(String number) {
		// The dialer shows the page's number; the user places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ number));
		startActivity(intent);
	}

}
