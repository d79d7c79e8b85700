package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.StringUtils;

/**
 * 网页页面：显示extra "url"的网页，标题为extra "title"。
 * Started without extras (service centre) it shows the help centre.
 */
public class WebViewActivity extends ActionBarActivity {

	// 帮助中心
	public static final String HELP_URL = "http://www.mall.example/mall/news/app?name=help";

	protected WebView webView;
	protected MyApplication app = MyApplication.getInstance();

	private String url;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_webview);
		webView = (WebView) findViewById(R.id.wv_content);
		initData();
	}

	protected void initData() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		if (StringUtils.isEmpty(url)) {
			url = HELP_URL;
		}
		if (StringUtils.isEmpty(title)) {
			title = getString(R.string.screens_help_title);
		}

		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(url);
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
