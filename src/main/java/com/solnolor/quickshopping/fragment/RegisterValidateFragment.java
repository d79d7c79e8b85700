/*
 * Runs the registration step where the user requests and submits a verification code. The layout
 * is inflated once and cached, then afterView binds three clickable views to this fragment's
 * onClick. The code button and the voice link request a code through the inherited getValidate,
 * using the phone number held in the static RegisterActivity.phoneNum. Submitting sends the typed
 * code for server checking, and progress disables the buttons until a reply or an error arrives.
 * On success, an app-scoped broadcast carries the code on to the next page.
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
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.util.ToastUtils;

public class RegisterValidateFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Cached across onCreateView calls, so inflation happens only the first time, while afterView
	 * still re-binds the widgets and listeners on every call.
	 */
	View view;
	protected EditText etValidate;
	protected Button btnGetValidate;
	protected Button btnSubmit;
	protected TextView tvGetVoiceCode;
    protected String verCodeBtnText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = inflater
					.inflate(R.layout.fra_register_validate, container, false);
		}

		afterView();

		return view;
	}

	protected void afterView() {
		etValidate = (EditText) view.findViewById(R.id.et_register_validate);
		btnGetValidate = (Button) view.findViewById(R.id.btn_get_validate);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit_validate);
		tvGetVoiceCode=(TextView) view.findViewById(R.id.tv_voice);
        verCodeBtnText = getString(R.string.login_after_resend);
		btnGetValidate.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvGetVoiceCode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
        // Read before the switch, so it is fetched on every click, though only the submit branch
        // uses it.
        final String code = etValidate.getText().toString();
		switch (v.getId()) {

		case R.id.btn_get_validate:
            // Same request as the voice link below, differing only in the numeric argument 1
            // versus 2.
            getValidate(RegisterActivity.phoneNum,btnGetValidate,"register",1,tvGetVoiceCode);
			break;

		case R.id.btn_submit_validate:
			// Empty input shows a toast for 1000 ms and sends no request; whitespace is not
			// trimmed, so a blank-looking code is still submitted.
			if (code.equals("")) {
				ToastUtils.markText(getActivity(),R.string.input_cannot_be_null, 1000);
			} else {
                checkCode(RegisterActivity.phoneNum,code);
			}
			break;

		case R.id.tv_voice:
            getValidate(RegisterActivity.phoneNum,btnGetValidate,"register",2,tvGetVoiceCode);
			break;
		}

	}
    protected void checkCode(String phoneNum,final String code){
        // Disabling both buttons before sending blocks a second submit or code request while this
        // one is pending; both listeners below re-enable them.
        progress(true);
        Request req = reqFactory.newCodeVerifyOrderRequest(phoneNum,code,"register");
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if(rsp.isSuccess()){
                    goToNextPage(code);
                }else{
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
                progress(false);
            }
        };
        Response.ErrorListener onFail = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.markText(getActivity(),volleyError.getMessage());
                progress(false);
            }
        };
        AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, onFail);
    }
    private void goToNextPage(String code){
		Intent it = new Intent("action_go_to_reset_psw");
		it.putExtra("code", code);
		// setPackage limits delivery to this app's own receivers; the verified code travels as the
		// "code" extra.
		it.setPackage(getActivity().getPackageName());
		getActivity().sendBroadcast(it);
	}

    /**
     * Starts the resend state on the code button and voice link through the inherited
     * setVercodeBtn.
     */
    public void timeStart(){
        setVercodeBtn(btnGetValidate,tvGetVoiceCode);
    }
    /**
     * True swaps both buttons to disabled backgrounds and the submitting label; false restores the
     * normal backgrounds and text.
     */
    protected void progress(boolean isProgress){
        if(isProgress){
            btnGetValidate.setEnabled(false);
            btnGetValidate.setBackgroundResource(R.drawable.selector_btn_black_disable);
            btnSubmit.setEnabled(false);
            btnSubmit.setBackgroundResource(R.drawable.selector_btn_green_disable);
            btnSubmit.setText(R.string.is_submitting);
        }else{
            btnGetValidate.setEnabled(true);
            btnGetValidate.setBackgroundResource(R.drawable.selector_btn_black);
            btnSubmit.setEnabled(true);
            btnSubmit.setBackgroundResource(R.drawable.selector_btn_green);
            btnSubmit.setText(R.string.submit_validate);
        }
    }
}
