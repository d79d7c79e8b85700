/*
 * Lets a logged-in user replace the mobile number held in the session. The user first requests an
 * SMS code for a new number. Only after that request succeeds does the bind button unlock, while a
 * 60-second countdown locks the code button. Binding sends the session token, the number and the
 * code, and on success stores the number in the session user and closes the screen.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ApiUtil;
import com.solnolor.quickshopping.util.ToastUtils;

/**
 * 更换手机号
 * */
public class ChangeCellPhoneActivity extends ActionBarActivity {
	   /**
	    * Also shows the countdown text while a code is pending.
	    */
	   protected Button codeButton;
	   protected Button bindButton;
	   protected EditText phoneEdit;
	   protected EditText codeEdit;
	   protected ReqFactory reqFactory = ReqFactory.getInstance();
	   protected AppSession session = AppSession.getInstance();
	   protected MyApplication app = MyApplication.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_change_cellphone);
		initData();
	}
	protected void initData() {
		codeButton=(Button) findViewById(R.id.bt_code);
		bindButton=(Button) findViewById(R.id.bt_bind);
		phoneEdit=(EditText) findViewById(R.id.et_phone);
		codeEdit=(EditText) findViewById(R.id.et_code);
		codeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				codeClick();
			}
		});
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindClick();
			}
		});
		//返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding needs a code, so the bind button stays off until a code request succeeds.
        bindButton.setEnabled(false);
        codeButton.setEnabled(true);
	}
	// ActionBar返回键动作
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so none reach the default handling; only home does
		// anything.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}
	    // 获取验证码
		public void codeClick() {
			//判断手机号是否一致
			String phone = phoneEdit.getText().toString();
			// Compared, ignoring case, with the session's current number; typing the same number
			// shows a message and sends nothing.
			String mobile= session.getUser().getMobilephone();
			if (phone.equalsIgnoreCase(mobile)){
				ToastUtils.markText(this, "手机已绑定,请输入新手机号", Toast.LENGTH_SHORT);
			}else{
				// Disabled before the request so it cannot be pressed again while pending; offline
				// nothing is sent, so it stays enabled. setEnable turns it back on after a failed
				// result or a network error.
				codeButton.setEnabled(!ApiUtil.isConnectNetOk(this));
				codeBackground(phone);
			}
		}
		/**
		 * Sends the code request for the given number. A success starts the countdown at 60. A
		 * refused answer or a network error re-enables the code button through setEnable, and the
		 * error also goes to AppController.dErrorListener.
		 */
		public void codeBackground(final String phone) {
			Request req = reqFactory.newSMScodePublicRequest(phone);
			Class c = Rsp.class;
			Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						updateTime(60,true);
					} else {
						setEnable();
						ToastUtils.markText(ChangeCellPhoneActivity.this, rsp.getResultMsg(), 1000);
					}
				}
			};
			Response.ErrorListener onError = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					setEnable();
					AppController.dErrorListener.onErrorResponse(volleyError);
				}
			};
			AppController.customRequest(this, req, c, onSuccess,onError);
		}
		protected void setEnable(){
			codeButton.setEnabled(true);
		}
		/**
		 * Counts down once a second by reposting itself on codeButton. updateTime(60, true)
		 * unlocks bind, locks the code button and shows 60; one second later 59 is shown, and so
		 * on until 0 restores the plain label and re-enables the button. The chain stops once the
		 * screen is finishing.
		 */
		public void updateTime(int time,boolean first) {
			if (first) {
				bindButton.setEnabled(true);
				codeButton.setEnabled(false);
			}
			if (time > 0) {
				codeButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) updateTime(time - 1,false);
					}
				}, 1000);
				codeButton.setText("获取验证码(" + time + "秒)");
			} else {
				codeButton.setText("获取验证码");
				codeButton.setEnabled(true);
			}
		}
		/**
		 * Runs no local checks before sending. The number is captured when the button is pressed,
		 * so the value stored on success is the one sent, even if the field changes meanwhile.
		 * Network errors go to AppController.dErrorListener.
		 */
		public void bindClick() {
			String code = codeEdit.getText().toString();
			final String phone = phoneEdit.getText().toString();
			Request req = reqFactory.newBindPhone(session.getToken(), phone, code);
			Class c = Rsp.class;
			Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						bindClickSuccess(phone);
					} else {
						ToastUtils.markText(ChangeCellPhoneActivity.this, rsp.getResultMsg(), 1000);
					}
				}
			};
			AppController.customRequest(this, req, c, onSuccess,AppController.dErrorListener);
		}
	/**
	 * Updating the session user means a later code request compares against the new number.
	 */
	protected void bindClickSuccess(String phone) {
		session.getUser().setMobilephone(phone);
		updateBind();
	}
	protected void updateBind() {
		finish();
	}
  }
