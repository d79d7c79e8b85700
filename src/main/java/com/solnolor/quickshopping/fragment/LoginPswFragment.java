/*
 * Provides a username-and-password login screen. afterView fills the username box from the value
 * saved under "user.name". A login click requires both fields to be non-empty, saves the username
 * under that key, and sends the credentials through doLogin, which locks the controls through
 * progress until a success or error callback. A successful response goes to loginSuccess and then
 * registers the push client id. The forgot-password link opens FindBackPswActivity.
 */
package com.solnolor.quickshopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.FindBackPswActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

/**
 * 账号登录
 */
public class LoginPswFragment extends BaseFragment implements View.OnClickListener{

	// 用户名
	protected EditText etUserName;
	// 密码
	protected EditText etPsw;
	// 忘记密码
	protected TextView tvForgetPsw;
	// 登录按钮
	protected Button btnLogin;
	
	// 上次登录用户名
	protected AppSharedPreferences prefs;
	
	/**
	 * Inflated only on the first onCreateView and reused afterwards.
	 */
	View view;
	protected MyApplication app = MyApplication.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	/**
	 * Set from the host activity's "pop" intent extra in afterView, and false when that extra is
	 * absent.
	 */
	protected boolean pop = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fra_login_psw, container, false);
		}
		// Runs on every onCreateView, so the fields, listeners and prefilled username are set
		// again each time.
		afterView();
		return view;
	}

	protected void afterView(){
		pop = getActivity().getIntent().getBooleanExtra("pop", false);
		prefs = new AppSharedPreferences(getActivity());
		etUserName = (EditText) view.findViewById(R.id.et_login_phone_num);
		etPsw = (EditText) view.findViewById(R.id.et_login_psw);
		tvForgetPsw = (TextView) view.findViewById(R.id.tv_login_forget_psw);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		tvForgetPsw.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		// Shows an empty box when no username has been saved yet.
		etUserName.setText(prefs.get(
				"user.name", ""));
	}

	/*********************** 响应点击事件 *********************/
	@Override
	public void onClick(View v) {
		// 用户名
		String userName = etUserName.getText().toString();
		// 密码
		String psw = etPsw.getText().toString();
		switch (v.getId()) {
		case R.id.btn_login:
			if (userName.equals("") || psw.equals("")) {
				ToastUtils.markText(getActivity(), R.string.input_cannot_be_null, 1000);
			} else {
				// Saved before the request is sent, so the name is remembered even if the login
				// fails.
				prefs.save("user.name", userName);
				doLogin(userName, psw);
				MobclickAgent.onEvent(getActivity(), "click_user_plogin");
			}
			break;
		case R.id.tv_login_forget_psw:
			openFindPswActivity();
			break;
		default:
			break;
		}
	}

	/*********************** 登录 *********************/
	protected void doLogin(String userName,String psw){
		// Locks the link and button first. The success listener unlocks them after either outcome,
		// and the error listener shows the Volley message before unlocking.
		progress(true);
		Request req = reqFactory.newLoginRequest(userName, psw);
		Response.Listener<UserInfoRsp> onSuccess = new Response.Listener<UserInfoRsp>() {
			@Override
			public void onResponse(UserInfoRsp rsp) {
				if (rsp.isSuccess()) {
					doLoginSuccess(rsp);
				} else
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				progress(false);
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(getActivity(), error.getMessage());
				progress(false);
			}
		};
		AppController.customRequest(getActivity(), req, UserInfoRsp.class, onSuccess, onFail);
	}

	protected void doLoginSuccess(UserInfoRsp rsp){
		// loginSuccess runs before the push client id is registered.
		loginSuccess(rsp);
		app.pushAddClientId();
	}

	/*********************** 忘记密码界面跳转 *********************/
	protected void openFindPswActivity(){
		Intent intent = new Intent(getActivity(), FindBackPswActivity.class);
		// Started on top of the login screen without finishing it.
		startActivity(intent);
	}

	/*********************** 请求中 *********************/
	/**
	 * 登录进度条显示与否
	 *
	 * @param isProgress
	 */
	protected void progress(boolean isProgress) {
		// Both the forgot-password link and the login button are disabled while a request runs, so
		// neither can start a second request or leave the screen mid-login.
		if (isProgress) {
			tvForgetPsw.setEnabled(false);
			btnLogin.setEnabled(false);
			btnLogin.setBackgroundResource(R.drawable.selector_btn_green_disable);
			btnLogin.setText(R.string.login_is_login);
		} else {
			tvForgetPsw.setEnabled(true);
			btnLogin.setEnabled(true);
			btnLogin.setBackgroundResource(R.drawable.selector_btn_green);
			btnLogin.setText(R.string.login_login);
		}
	}
	
}
