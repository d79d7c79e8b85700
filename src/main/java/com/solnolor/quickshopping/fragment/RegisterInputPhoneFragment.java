/*
 * First registration step: the user enters a phone number and is sent an SMS code. A request is
 * sent only if the number passes ValidateUtil and the agreement box is checked. On success the
 * fragment broadcasts the phone number on "action_go_to_validata" so the host can move to the next
 * step. The field is prefilled from RegisterActivity.phoneNum, and reqFactory is inherited from
 * BaseFragment.
 */
package com.solnolor.quickshopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.ui.WebViewActivity;
import com.solnolor.quickshopping.util.ToastUtils;
import com.solnolor.quickshopping.util.ValidateUtil;

public class RegisterInputPhoneFragment extends BaseFragment implements View.OnClickListener {

    protected TextView tvAgreement;
    protected CheckBox cbAgree;
    protected Button btnGetValidate;
    protected EditText etPhoneNum;
    View view;
    private String phoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused. afterView still runs on every call, looking up the
        // views and attaching listeners again.
        if (view == null) {
            view = inflater.inflate(R.layout.fra_register_input_phone, container, false);
        }
        afterView();
        return view;
    }

    protected void afterView() {
        etPhoneNum = (EditText) view.findViewById(R.id.et_register_phone_num);
        btnGetValidate = (Button) view.findViewById(R.id.btn_get_validate);
        cbAgree = (CheckBox) view.findViewById(R.id.cb_agree);
        tvAgreement = (TextView) view.findViewById(R.id.tv_agreement);
        // Prefilled from the static field, so coming back to this step shows the number stored
        // there.
        etPhoneNum.setText(RegisterActivity.phoneNum);

        btnGetValidate.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The format is checked before the agreement, so only one toast shows; the request goes
        // out only when both checks pass.
        case R.id.btn_get_validate:
            phoneNum = etPhoneNum.getText().toString();
            if (!ValidateUtil.validatePhoneNum(phoneNum)) {
                ToastUtils.markText(getActivity(), R.string.input_not_legall, 1000);
            } else if (!cbAgree.isChecked()) {
                ToastUtils.markText(getActivity(), R.string.please_read_the_agreement, 1000);
            } else {
                getValidate(phoneNum);
            }
            break;
        case R.id.tv_agreement:
            // Opens the agreement in the web view screen, passing the page address and title as
            // extras.
            Intent it = new Intent(getActivity(), WebViewActivity.class);
            it.putExtra("url", "http://www.mall.example/mall/news/app?name=agreement");
            it.putExtra("title", "服务协议");
            startActivity(it);
            break;
        }

    }

    protected void getValidate(final String phoneNum) {

        // The button and agreement link stay disabled while the request is in flight, which stops
        // duplicate sends. Both the success and error callbacks re-enable them; neither does
        // anything once the screen has been left.
        progress(true);
        // The purpose string and the numeric argument are passed to the request factory as they
        // stand.
        Request req = reqFactory.newSendSMScodeRequest(phoneNum, "register", 1); // 发送短信验证码
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

            @Override
            public void onResponse(Rsp rsp) {
                if (getActivity() == null) {
                    return;
                }
                if (rsp.isSuccess()) {
                    // The broadcast goes out before the toast; both depend on the fragment still
                    // being attached, which the check above ensures.
                    goToNextPage(phoneNum);
                    ToastUtils.markText(getActivity(), R.string.register_verification_code_had_send, 1000);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
                progress(false);
            }
        };
        Response.ErrorListener onFail = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.markText(getActivity(), error.getMessage());
                progress(false);
            }
        };
        AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, onFail);
    }

    private void goToNextPage(String phone) {
        // The phone number is sent as the "phone" extra; any receiver registered for this action
        // can use it to advance the flow.
        Intent it = new Intent("action_go_to_validata");
        it.putExtra("phone", phone);
        getActivity().sendBroadcast(it);
    }

    /**
     * Toggles the enabled state, background and label together, so the button always shows whether
     * a request is in flight.
     */
    protected void progress(boolean isProgress) {
        if (isProgress) {
            tvAgreement.setEnabled(false);
            btnGetValidate.setEnabled(false);
            btnGetValidate.setBackgroundResource(R.drawable.selector_btn_green_disable);
            btnGetValidate.setText(R.string.is_getting_code);
        } else {
            tvAgreement.setEnabled(true);
            btnGetValidate.setEnabled(true);
            btnGetValidate.setBackgroundResource(R.drawable.selector_btn_green);
            btnGetValidate.setText(R.string.login_get_validate_num);
        }
    }

}
