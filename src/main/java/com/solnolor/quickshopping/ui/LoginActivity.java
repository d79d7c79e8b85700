/*
 * Hosts two login fragments in a pager under a two-button radio group; the pager and the buttons
 * follow each other, and finish sets the result from the session's login state.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solnolor.quickshopping.adapter.FraViewPagerAdapter;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.fragment.LoginCodeFragment;
import com.solnolor.quickshopping.fragment.LoginPswFragment;
import com.solnolor.quickshopping.util.ActionbarUtil;

import java.util.ArrayList;

/**
 * 登录页面：账号登录(LoginPswFragment)和快速登录(LoginCodeFragment)两页。
 * The fragments close this screen once logged in; callers then get RESULT_OK.
 */
public class LoginActivity extends ActionBarActivity {

	protected MyApplication app = MyApplication.getInstance();
	protected AppSession session = AppSession.getInstance();

	protected RadioGroup rgLogin;
	protected RadioButton rbLoginPsw;
	protected RadioButton rbLoginCode;
	protected ViewPager mViewPager;
	private FraViewPagerAdapter mAdapter;
	/**
	 * The order matters: index 0 is the password page and index 1 the code page, matching the
	 * indexes that both listeners use.
	 */
	private ArrayList<Fragment> fragments;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_login);
		initView();
		initData();
	}

	protected void initView() {
		rgLogin = (RadioGroup) findViewById(R.id.rg_login);
		rbLoginPsw = (RadioButton) findViewById(R.id.rb_login_psw);
		rbLoginCode = (RadioButton) findViewById(R.id.rb_login_code);
		mViewPager = (ViewPager) findViewById(R.id.vp_login);
	}

	protected void initData() {
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.screens_login_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		fragments = new ArrayList<Fragment>();
		fragments.add(new LoginPswFragment());
		fragments.add(new LoginCodeFragment());
		mAdapter = new FraViewPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		// Page 0 and its button are set before the listeners are attached, so this start state
		// triggers neither of them.
		mViewPager.setCurrentItem(0);
		rbLoginPsw.setChecked(true);

		// A tap on a button moves the pager to the matching page; the page listener below then
		// checks that same button, which is already checked.
		rgLogin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_login_psw) {
					mViewPager.setCurrentItem(0);
				} else if (checkedId == R.id.rb_login_code) {
					mViewPager.setCurrentItem(1);
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Any position but 0 is treated as the code page, which holds while the adapter
				// has just these two fragments.
				if (position == 0) {
					rbLoginPsw.setChecked(true);
				} else {
					rbLoginCode.setChecked(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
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
		// Returns true for every item, so all menu selections count as handled here.
		return true;
	}

	/**
	 * 登录成功后返回RESULT_OK，其它情况返回RESULT_CANCELED
	 */
	@Override
	public void finish() {
		// The session is read at the moment of closing, so when the user is already logged in even
		// pressing up returns RESULT_OK.
		if (session.isLogin()) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

}
