/*
 * Final registration step: the user types a password twice and the account is created. The request
 * is sent only when both fields are non-empty and equal, using the phone number and code held in
 * RegisterActivity's static fields. On success, loginSuccess stores the returned user, and an
 * "action_close_login" broadcast asks the login screens to close. The confirm button stays
 * disabled while the request runs.
 */
package com.solnolor.quickshopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.util.ToastUtils;

public class RegisterSetPswFragment extends BaseFragment {

    protected EditText etPsw;
    protected EditText etRePsw;
    protected Button btnConfirm;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused; afterView rebinds the fields and the click
        // listener on every onCreateView.
        if (view == null) {
            view = inflater.inflate(R.layout.fra_register_set_psw, container, false);
        }
        afterView();
        return view;
    }

    protected void afterView() {
        etPsw = (EditText) view.findViewById(R.id.et_psw);
        etRePsw = (EditText) view.findViewById(R.id.et_re_psw);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is attached only to the confirm button, so this case is the only
                // one that runs.
                switch (v.getId()) {
                case R.id.btn_confirm:
                    String psw = etPsw.getText().toString();
                    String rePsw = etRePsw.getText().toString();
                    // Emptiness is checked first: two empty fields are equal and would otherwise
                    // pass the match check.
                    if (psw.equals("") || rePsw.equals("")) {
                        ToastUtils.markText(getActivity(), R.string.input_cannot_be_null, 1000);
                    } else if (!psw.equals(rePsw)) {
                        ToastUtils.markText(getActivity(), R.string.the_psw_not_the_same, 1000);
                    } else {
                         // The phone number and code come from the static fields filled by the
                         // earlier steps.
                         doRegister(RegisterActivity.phoneNum, RegisterActivity.code, psw);
                    }
                    break;
                }
            }
        });
    }

    protected void doRegister(final String phoneNum, String code, String psw) {
        progress(true);
        Request req = reqFactory.newRegisterRequest(phoneNum, code, psw); // 用户注册
        Response.Listener<UserInfoRsp> onSuccess = new Response.Listener<UserInfoRsp>() {

            @Override
            public void onResponse(UserInfoRsp rsp) {
                if (rsp.isSuccess()) {
                    // 更新session
                    loginSuccess(rsp);
                    // 关闭登录界面
                    closeLogin();
                    ToastUtils.markText(getActivity(), R.string.register_success, 1000);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
                // Runs after both success and failure, so the button is re-enabled either way.
                progress(false);
            }
        };
        Response.ErrorListener onFail = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The network error's message is shown as is, and the button is re-enabled.
                ToastUtils.markText(getActivity(), error.getMessage());
                progress(false);
            }
        };
        AppController.customRequest(getActivity(), req, UserInfoRsp.class, onSuccess, onFail);
    }

    private void closeLogin() {
        // A broadcast with no extras; receivers registered for this action decide what closes.
        Intent it = new Intent("action_close_login");
        getActivity().sendBroadcast(it);
    }

    /**
     * Disables the button and switches its background and label while submitting; false restores
     * them.
     */
    protected void progress(boolean isProgress) {
        if (isProgress) {
            btnConfirm.setEnabled(false);
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_green_disable);
            btnConfirm.setText(R.string.is_submitting);
        } else {
            btnConfirm.setEnabled(true);
            btnConfirm.setBackgroundResource(R.drawable.selector_btn_green);
            btnConfirm.setText(R.string.confirm);
        }
    }

}
