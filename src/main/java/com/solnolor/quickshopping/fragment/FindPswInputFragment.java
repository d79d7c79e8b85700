/*
 * First step of password recovery: the user enters a phone number, requests a code by SMS or by
 * voice, and submits the code. Clicks on the get-code button, the voice link and the next button
 * all go through onClick. It reads both fields and checks for empty input before calling
 * BaseFragment's getValidate or checkCode. A successful check is handed on by broadcast, carrying
 * the phone number and code, instead of by a direct call.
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
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ToastUtils;

public class FindPswInputFragment extends BaseFragment implements
		View.OnClickListener {

	protected EditText etPhoneNum;
	protected EditText etValidate;
	protected Button btnGetValidate;
	protected Button btnNext;
	protected TextView tvGetVoiceCode;
	protected String verCodeBtnText;

	/**
	 * Inflated once and then reused; afterView still re-binds the fields and listeners every time
	 * onCreateView runs.
	 */
	View view;
	/**
	 * Read from the inputs on every click and later sent by goToNextPage.
	 */
	private String phoneNum;
	private String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fra_find_psw_val, container, false);
		}
		afterView();
		return view;
	}

	protected void afterView() {
		etPhoneNum = (EditText) view.findViewById(R.id.et_login_phone_num);
		etValidate = (EditText) view.findViewById(R.id.et_login_validate);
		btnGetValidate = (Button) view.findViewById(R.id.btn_get_validate);
		btnNext = (Button) view.findViewById(R.id.btn_next);
		tvGetVoiceCode = (TextView) view.findViewById(R.id.tv_voice);
		verCodeBtnText = getActivity().getResources().getString(
				R.string.login_after_resend);
		btnGetValidate.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvGetVoiceCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		phoneNum = etPhoneNum.getText().toString();
		code = etValidate.getText().toString();
		switch (v.getId()) {
		case R.id.btn_get_validate:
			if (phoneNum.equals("")) {
				ToastUtils.markText(getActivity(), R.string.input_cannot_be_null,
						1000);
			} else {
				// The button path asks for notification 1 and the voice link below asks for 2.
				// Both use the "find.password" type and the same button and text view for the
				// countdown.
				getValidate(phoneNum, btnGetValidate, "find.password", 1,
						tvGetVoiceCode);
			}
			break;
		case R.id.btn_next:
			// Only the next button needs the code as well as the phone number.
			if (phoneNum.equals("") || code.equals("")) {
				ToastUtils.markText(getActivity(), R.string.input_cannot_be_null,
						1000);
			} else {
				checkCode(phoneNum, code);
			}
			break;
		case R.id.tv_voice:
			if (phoneNum.equals("")) {
				ToastUtils.markText(getActivity(), R.string.input_cannot_be_null,
						1000);
			} else {
				getValidate(phoneNum, btnGetValidate, "find.password", 2,
						tvGetVoiceCode);
			}
			break;
		}
	}

	/**
	 * Checks code for phoneNum under the "find.password" type. Only a success moves on to the next
	 * page; a failure shows the server's message.
	 */
	protected void checkCode(String phoneNum, String code) {
		// Both buttons stay disabled until a response arrives, so the check cannot be sent twice.
		// They are re-enabled after a success or a failure result, and after a network error.
		progress(true);
		Request req = reqFactory.newCodeVerifyOrderRequest(phoneNum, code,
				"find.password");
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					goToNextPage();
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				}
				progress(false);
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progress(false);
			}
		};
		AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, onFail);
	}

	/**
	 * Sends a broadcast with action "action_go_to_set_psw" and the extras "phone" and "code";
	 * setPackage limits delivery to receivers in this app.
	 */
	private void goToNextPage() {
		Intent it = new Intent("action_go_to_set_psw");
		it.setPackage(getActivity().getPackageName());
		it.putExtra("phone", phoneNum);
		it.putExtra("code", code);
		getActivity().sendBroadcast(it);
	}

	/**
	 * Switches both buttons between their disabled and normal backgrounds, together with their
	 * enabled state.
	 */
	protected void progress(boolean isProgress) {
		if (isProgress) {
			btnGetValidate.setEnabled(false);
			btnGetValidate.setBackgroundResource(R.drawable.selector_btn_black_disable);
			btnNext.setEnabled(false);
			btnNext.setBackgroundResource(R.drawable.selector_btn_green_disable);
		} else {
			btnGetValidate.setEnabled(true);
			btnGetValidate.setBackgroundResource(R.drawable.selector_btn_black);
			btnNext.setEnabled(true);
			btnNext.setBackgroundResource(R.drawable.selector_btn_green);
		}
	}
}
