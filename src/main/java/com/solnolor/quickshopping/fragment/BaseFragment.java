/*
 * Holds helpers shared by the fragments that extend it: requesting a verification code and running
 * a resend countdown on the code button, switching button states, checking phone format and
 * connectivity, and storing a login result. getValidate checks connectivity and sends the request
 * through AppController. On success it locks the button and its text view and starts
 * setButtonSixty, which reposts itself once a second. The private isDestroy flag, set in
 * onDestroyView, is the state that ends that chain.
 */
package com.solnolor.quickshopping.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment {

	protected ReqFactory reqFactory = ReqFactory.getInstance();
	AppSession session = AppSession.getInstance();
	/**
	 * Set in onDestroyView and checked by each countdown tick, so ticks still queued on the button
	 * stop touching resources once the view is gone; nothing in this class sets it back to false.
	 */
	private boolean isDestroy = false;

	/**
	 * When isNetworkConnected fails, this only shows the no-network toast. Otherwise it asks for a
	 * code for phoneNum and passes type and notification through unchanged. Network errors go to
	 * the shared AppController.dErrorListener, so only server-side failures show their result
	 * message here.
	 */
	protected void getValidate(String phoneNum, Button btn, String type,
			int notification, TextView tv) {

		if (isNetworkConnected(getActivity())) {
			Request req = reqFactory.newSendSMScodeRequest(phoneNum, type,
					notification);
			Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						// Locks the button and the text view before the countdown starts, so
						// neither can request another code while it runs.
						setVercodeBtnEnabled(tv, btn, false);
						setButtonSixty(59, btn, tv);
						ToastUtils.markText(getActivity(),
								R.string.register_verification_code_had_send,
								1000);
					} else {
						ToastUtils.markText(getActivity(), rsp.getResultMsg(),
								1000);
					}
				}
			};
			AppController.customRequest(getActivity(), req, Rsp.class,
					onSuccess, AppController.dErrorListener);
		}
	}

	/**
	 * Starts the same lock and countdown as a successful getValidate, without sending any request.
	 */
	public void setVercodeBtn(Button btn, TextView tv) {
		setVercodeBtnEnabled(tv, btn, false);
		setButtonSixty(59, btn, tv);
	}

	/**
	 * Shows time plus the resend suffix, then reposts itself on the button after 1000 ms with time
	 * - 1. Starting at 59, the label runs from "59s" down to "1s"; at 0, about 59 seconds later,
	 * both views are unlocked and the label becomes the get-code text. Once isDestroy is true, a
	 * queued tick does nothing and the chain ends.
	 */
	@SuppressLint("NewApi")
	protected void setButtonSixty(int time, Button btn, TextView tv) {
		if (!isDestroy) {
			btn.setText(String.format("%ds", time)
					+ getResources().getString(R.string.login_after_resend));
			if (time <= 0) {
				setVercodeBtnEnabled(tv, btn, true);
				btn.setText(getResources().getString(
						R.string.login_get_validate_num));
			} else {
				btn.postDelayed(new Runnable() {
					@Override
					public void run() {
						setButtonSixty(time - 1, btn, tv);
					}
				}, 1000);
			}
		}
	}

	/**
	 * Keeps the button and the text view in the same state: normal background and green text when
	 * enabled, pressed background and grey text when disabled.
	 */
	public void setVercodeBtnEnabled(TextView tv, Button btn, boolean enable) {
		if (enable) {
			btn.setBackgroundResource(R.drawable.selector_btn_ver_code_normal);
			btn.setEnabled(true);
			tv.setTextColor(getResources().getColor(R.color.green));
			tv.setEnabled(true);
		} else {
			btn.setBackgroundResource(R.drawable.selector_btn_ver_code_pressed);
			btn.setEnabled(false);
			tv.setTextColor(getResources().getColor(
					R.color.disable_text_color));
			tv.setEnabled(false);
		}
	}

	/**
	 * Uses the same two backgrounds as the code button, for a single button with no paired text
	 * view.
	 */
	public void setLoginBtnEnabled(Button btn, boolean enable) {
		if (enable) {
			btn.setBackgroundResource(R.drawable.selector_btn_ver_code_normal);
			btn.setEnabled(true);
		} else {
			btn.setBackgroundResource(R.drawable.selector_btn_ver_code_pressed);
			btn.setEnabled(false);
		}
	}

	/**
	 * The pattern is anchored at both ends, so find() succeeds only for a whole string of 11
	 * characters that starts with "1" and ends with nine digits; a longer string containing such a
	 * run does not match.
	 */
	public boolean validatePhoneNum(String phone) {
		String regExp = "^[1][3,4,5,7,8]{1}[0-9]{1}[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.find();
	}

	/**
	 * Returns isAvailable() of the active network. A null context or no active network shows the
	 * no-network toast for 3000 ms and returns false, while an active but unavailable network
	 * returns false without a toast.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				// 判断当前网络是否已经连接
				return mNetworkInfo.isAvailable();
			}
		}
		ToastUtils.markText(context, R.string.no_netword_connect, 3000);
		return false;
	}

	/**
	 * The flag is set before the view is torn down, so any countdown tick still pending sees it.
	 */
	@Override
	public void onDestroyView() {
		isDestroy = true;
		super.onDestroyView();
	}

	/**
	 * Stores the token with the current time in milliseconds and the user info in the session,
	 * then finishes the host activity, so the session is updated before the activity closes.
	 */
	public void loginSuccess(UserInfoRsp rsp) {

		String token = rsp.getToken();
		session.saveToken(token, System.currentTimeMillis());
		session.setUser(rsp.getUserinfo());
		getActivity().finish();
	}

}
