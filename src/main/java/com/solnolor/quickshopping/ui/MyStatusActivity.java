/*
 * Shows the logged-in user's avatar, name and phone, and a password row whose label and target
 * screen depend on whether a password is set. Each row opens an edit screen; on return, onResume
 * redraws from the session, or closes the screen once the session is logged out. Logout tells the
 * push service and the server, then clears the session.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.UserEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的资料：头像、用户名、手机号；可修改用户名、更换手机号、修改(或首次设置)登录密码，退出登录。
 */
public class MyStatusActivity extends ActionBarActivity implements View.OnClickListener {

	protected AppSession session = AppSession.getInstance();
	protected MyApplication app = MyApplication.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options from the user-specific factory, applied to the avatar on every redraw.
	 */
	protected DisplayImageOptions options = ImageOptionsFactory.newUserOptions();

	// 头像
	protected ImageView headerImageView;
	// 用户名
	protected TextView nameTextView;
	// 手机号
	protected TextView phoneTextView;
	// 密码
	protected TextView passwordTextView;

	protected RelativeLayout nameRow;
	protected RelativeLayout phoneRow;
	protected RelativeLayout passwordRow;
	// 退出登录
	protected Button logoutButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_my_status);
		initView();
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.screens_my_status_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected void initView() {
		headerImageView = (ImageView) findViewById(R.id.iv_status_header);
		nameTextView = (TextView) findViewById(R.id.tv_status_name);
		phoneTextView = (TextView) findViewById(R.id.tv_status_phone);
		passwordTextView = (TextView) findViewById(R.id.tv_status_password);
		nameRow = (RelativeLayout) findViewById(R.id.rl_status_name);
		phoneRow = (RelativeLayout) findViewById(R.id.rl_status_phone);
		passwordRow = (RelativeLayout) findViewById(R.id.rl_status_password);
		nameRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.bt_status_logout);
		logoutButton.setOnClickListener(this);
	}

	/**
	 * onResume runs on first show and on each return from an edit screen, so edits made there
	 * appear without extra calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 修改密码后会退出登录，此时关闭本页面
		if (!session.isLogin()) {
			finish();
			return;
		}
		// Needs a non-null user whenever the session is logged in, because updateView dereferences
		// it at once.
		updateView(session.getUser());
	}

	protected void updateView(UserEntity user) {
		nameTextView.setText(user.getUser_name());
		phoneTextView.setText(user.getMobilephone());
		// is_pwd picks the label: true shows the change text and false the set text, matching the
		// branch taken in onClick.
		passwordTextView.setText(user.isIs_pwd() ? R.string.screens_my_status_change_psw
				: R.string.screens_my_status_set_psw);
		imageLoader.displayImage(user.getAvatar_url(), headerImageView, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_status_name:
			startActivity(IntentFactory.newChangeNameActivity(this));
			break;
		case R.id.rl_status_phone:
			startActivity(IntentFactory.newChangeCellPhoneActivity(this));
			break;
		case R.id.rl_status_password:
			// 没有设置过密码的用户(如验证码登录)先设置密码
			if (session.getUser().isIs_pwd()) {
				startActivity(IntentFactory.newChangePasswordActivity(this));
			} else {
				startActivity(IntentFactory.newChangePasswordFirstTimeActivity(this));
			}
			break;
		case R.id.bt_status_logout:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录：本机不再接收该用户的推送，服务器上的token作废，本地的token和用户清除后关闭本页面。
	 */
	protected void logout() {
		app.pushDeleteClientId();
		// The logout request is built with session.getToken() before session.logout() below, so it
		// still carries the token; its answer is left to the default listeners.
		AppController.customRequest(this, ReqFactory.getInstance().newLogoutRequest(session.getToken()),
				Rsp.class, AppController.dSuccessListener, AppController.dErrorListener);
		// Clearing the session after the request makes isLogin false, so any later onResume of
		// this screen would close it.
		session.logout();
		MobclickAgent.onEvent(this, "click_logout_for_account");
		finish();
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
		// Returns true for every item; only home, which closes the screen, acts.
		return true;
	}

}
