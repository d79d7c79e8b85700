/*
 * Provides a login screen that takes a phone number and a one-time code. Tapping the code button
 * or the voice link first asks the server whether the number is registered. An unregistered number
 * gets a dialog offering registration, and a registered number leads on to getValidate, with type
 * 1 from the button and 2 from the voice link. The login button sends the number and code through
 * doLogin; on success the response goes to loginSuccess and the push client id is registered.
 * progress locks and unlocks the buttons while requests run. The phoneNum field is shared between
 * onClick and the registration dialog.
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
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.ConfirmDialog;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

/**
 * 快速登录
 */
public class LoginCodeFragment extends BaseFragment implements View.OnClickListener{

	// 输入手机号码
	protected EditText etPhoneNum;
	// 输入验证码
	protected EditText etValidate;
	// 获取验证码
	protected Button btnGetValidate;
	// 快速登录
	protected Button btnLogin;
	// 获取语音验证码
	protected TextView tvGetVoiceCode;
	// 获取验证码按钮 Text
	protected String verCodeBtnText;
	/**
	 * Inflated only on the first onCreateView and reused afterwards.
	 */
	View view;
	protected MyApplication app = MyApplication.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fra_login_faster, container, false);
		}
		// Runs on every onCreateView, so the fields and click listeners are bound again to the
		// kept view.
		afterView();
		return view;
	}

	protected void afterView(){
		etPhoneNum = (EditText) view.findViewById(R.id.et_login_phone_num);
		etValidate = (EditText) view.findViewById(R.id.et_login_validate);
		btnGetValidate = (Button) view.findViewById(R.id.btn_get_validate);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		tvGetVoiceCode = (TextView) view.findViewById(R.id.tv_voice);
		verCodeBtnText = getActivity().getResources().getString(R.string.login_after_resend);
		btnGetValidate.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvGetVoiceCode.setOnClickListener(this);
	}

	/*********************** 响应点击事件 *********************/
	private String phoneNum;
	/**
	 * Both fields are read on every click, so phoneNum holds whatever was in the box at the most
	 * recent click; showDialog later passes that value to registration.
	 */
	@Override
	public void onClick(View v) {
		// 电话号码
		phoneNum = etPhoneNum.getText().toString();
		// 验证码
		String validate = etValidate.getText().toString();
		switch (v.getId()) {
		case R.id.btn_get_validate:
			// 手机号码不合法时Toast提示
			if (!validatePhoneNum(phoneNum)) {
				ToastUtils.markText(getActivity(), R.string.input_not_legall, 1000);
			} else{
				// Disabled before the registration check so repeated taps don't start parallel
				// checks; progress(false) at the end of either of the check's listeners enables it
				// again.
				btnGetValidate.setEnabled(false);
				isNumberHadRegister(phoneNum,false);
			}
			break;
		case R.id.btn_login:
			// Login only requires both fields to be non-empty; the phone format is checked only
			// before a code request.
			if (phoneNum.equals("") || validate.equals("")) {
				ToastUtils.markText(getActivity(), R.string.input_cannot_be_null, 1000);
			} else {
				doLogin(phoneNum, validate);
				// The analytics event is recorded when the request starts, whatever its outcome.
				MobclickAgent.onEvent(getActivity(), "click_user_clogin");
			}
			break;
		case R.id.tv_voice:
			if (!validatePhoneNum(phoneNum)) {
				ToastUtils.markText(getActivity(), R.string.input_not_legall, 1000);
			} else{
				btnGetValidate.setEnabled(false);
				isNumberHadRegister(phoneNum,true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Locks the buttons for the duration of the request. The success listener unlocks them whether
	 * or not the server accepts the code, and the error listener after a network error.
	 */
	protected void doLogin(String phoneNum, String validate){
		progress(true);
		Request req = reqFactory.newCodeLoginRequest(phoneNum, validate);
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

	/*********************** 获取验证码 *********************/
	/**
	 * 看电话是否已注册
	 * 
	 * @param phoneNum
	 * @param isVoice
	 */
	protected void isNumberHadRegister(final String phoneNum,final boolean isVoice) {
		Request req = reqFactory.newIsRegisterRequest(phoneNum);

		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.getResultCode() == 0){	// 未注册
					showDialog();
				}
				else if (rsp.getResultCode() == 1){ // 已注册
					// 如果电话已注册，获取登录验证码
					if(isVoice){
						// The two calls differ only in the type argument: 2 when the voice link
						// was tapped, 1 for the code button.
						getValidate(phoneNum, btnGetValidate, "public", 2,tvGetVoiceCode);
					}else{
						getValidate(phoneNum, btnGetValidate, "public", 1,tvGetVoiceCode);
					}
				}
				else
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				// Runs for every result code, so the buttons are unlocked even while the
				// registration dialog is showing.
				progress(false);	
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures show the Volley error message and unlock the buttons.
				ToastUtils.markText(getActivity(), error.getMessage());
				progress(false);
			}
		};
		AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, onFail);
	}

	/**
	 * Cancel re-enables the code button. OK opens RegisterActivity with the phone number and
	 * finishes the host activity, so going back does not return to this login screen.
	 */
	protected void showDialog(){
		String content = getActivity().getResources().getString(
				R.string.is_go_to_register);
		String title = getActivity().getResources().getString(R.string.tis);

		ConfirmDialog confirm = new ConfirmDialog(getActivity());
		confirm.setMsg(content);
		confirm.setTitle(title);

		confirm.setCancelListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnGetValidate.setEnabled(true);
				progress(false);
			}
		});

		confirm.setOkListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						RegisterActivity.class);
				intent.putExtra("phoneNum", phoneNum);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		});

		confirm.show();
	}


	/*********************** 请求中 *********************/
	/**
	 * 登录进度条显示与否
	 *
	 * @param isProgress
	 */
	protected void progress(boolean isProgress) {
		if (isProgress) {
			btnGetValidate.setEnabled(false);
			btnGetValidate.setBackgroundResource(R.drawable.selector_btn_black_disable);
			btnLogin.setEnabled(false);
			btnLogin.setBackgroundResource(R.drawable.selector_btn_green_disable);
			btnLogin.setText(R.string.login_is_login);
		} else {
			btnGetValidate.setEnabled(true);
			btnGetValidate.setBackgroundResource(R.drawable.selector_btn_black);
			btnLogin.setEnabled(true);
			btnLogin.setBackgroundResource(R.drawable.selector_btn_green);
			btnLogin.setText(R.string.login_login);
		}
	}
	
}
