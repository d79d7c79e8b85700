/*
 * Splash screen that loads the analytics online config, then fades in the root layout for two
 * seconds and, when the fade ends, opens either the guide screen or the home screen.
 * prefs.get_first() makes the choice: true leads to the guide, false to home. On the home path,
 * data from a notification launch is forwarded to the home screen. onActivityResult repeats the
 * same choice when a result with REQUEST_CODE and RESULT_OK comes back, but only if the network
 * check passes; getSettingIntent builds the settings intent that openNetwork starts.
 */
package com.solnolor.quickshopping.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.util.ApiUtil;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

public class SplashActivity extends Activity {

	protected RelativeLayout mView;

	protected Button noNetWorkBtnView;

	protected Button netWorkCheckView;

	protected LinearLayout noNetWorkView;

	/**
	 * onActivityResult only acts when this code returns together with RESULT_OK.
	 */
	public static final int REQUEST_CODE = 0xf008;

	protected AppSharedPreferences prefs;

	protected MyApplication app = MyApplication.getInstance();

	protected ReqFactory reqFactory = ReqFactory.getInstance();

	protected AppSession appSession = AppSession.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app.addToApplicationActivityStack(this);

		setContentView(R.layout.act_splash);

		// Must be created before initData, because enterHomePage reads the first-launch flag from
		// it.
		prefs = new AppSharedPreferences(this);

		// 友盟统计
		MobclickAgent.updateOnlineConfig(this);

		initView();

		initData();
	}

	protected void initView() {

		mView = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		noNetWorkBtnView = (Button) findViewById(R.id.btn_no_network);
		netWorkCheckView = (Button) findViewById(R.id.btn_network_check);
		noNetWorkView = (LinearLayout) findViewById(R.id.ll_no_network);

	}

	protected void initData() {

		getVersionCode();
		// The config value can be missing or non-numeric; the parse below swallows any exception,
		// so startup continues either way.
		String code = MobclickAgent.getConfigParams(this, "force_update3");

		// the forced-update value is parsed but not acted upon
		try {
			Integer.parseInt(code);
		} catch (Exception e) {

		}

		enterHomePage();

	}

	private int getVersionCode() {
		int versionCode = 0;
		try {
			String pkName = this.getPackageName();
			PackageInfo pi = getPackageManager().getPackageInfo(pkName, 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {

		}
		return versionCode;
	}

	protected void enterHomeView() {
		// Fades from 80% to full opacity over 2000 ms; the screen change waits for onAnimationEnd,
		// so the splash stays up for the whole fade.
		AlphaAnimation aa = new AlphaAnimation(0.8f, 1.0f);
		aa.setDuration(2000);
		mView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = IntentFactory.newHomeActivity(SplashActivity.this);
				// 从通知启动时，把推送的内容交给首页打开
				if (appSession.isFromNotification()) {
					appSession.setFrompushed(false);
					intent.putExtra("pushDataEntity_key", appSession.getPushedDataEntity());
				}
				startActivity(intent);
				// Finishing the splash keeps it out of the back stack behind the home screen.
				finish();
			}
		});
	}

	protected void openNetwork() {
		ToastUtils.markText(this, R.string.app_network,
				Toast.LENGTH_LONG);
		Intent intent = getSettingIntent();
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			boolean connectioned = ApiUtil.isConnectNetOk(this);

			if (connectioned) {
				// Same choice as enterHomePage, made only after connectivity is confirmed.
				if (prefs.get_first()) {
					enterGuidePage();

				} else {
					enterHomeView();
				}
			} else {
				ToastUtils.markText(this, R.string.app_network,
						Toast.LENGTH_LONG);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		Log.d("onDestroy", "onDestroy");
		super.onDestroy();
	}

	protected void enterGuidePage() {
		AlphaAnimation aa = new AlphaAnimation(0.8f, 1.0f);
		aa.setDuration(2000);
		mView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startActivity(IntentFactory.newGuideActivity(SplashActivity.this));
				finish();
			}
		});
	}

	public void enterHomePage() {
		if (prefs.get_first()) {
			enterGuidePage();
		} else {
			enterHomeView();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	public static Intent getSettingIntent() {
		Intent intent;

		// Below API 11 the wireless settings component is named explicitly; from 11 on, the
		// general settings action is used.
		if (Build.VERSION.SDK_INT < 11) {
			intent = new Intent();
			intent.setClassName("com.android.settings",
					"com.android.settings.WirelessSettings");
		} else {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		}

		return intent;
	}
}
