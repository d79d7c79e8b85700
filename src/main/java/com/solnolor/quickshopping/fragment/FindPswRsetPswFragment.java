/*
 * Final step of password recovery: the user types a new password twice and submits it. The click
 * listener checks that both fields are filled and equal. doResetPsw then sends the new password
 * along with the phone number and code held in static fields of FindBackPswActivity. On success
 * the host activity is finished and the user is told to log in again; otherwise the server's
 * message is shown.
 */
package com.solnolor.quickshopping.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.FindBackPswActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ToastUtils;

public class FindPswRsetPswFragment extends BaseFragment {

	protected EditText etNewPsw;
	protected EditText etReNewPsw;
	protected Button btnChange;

	/**
	 * Inflated on the first onCreateView and reused afterwards.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.fra_find_psw_reset, container, false);
		}
		afterView();
		return view;
	}

	protected void afterView() {
		etNewPsw = (EditText) view.findViewById(R.id.et_new_psw);
		etReNewPsw = (EditText) view.findViewById(R.id.et_re_new_psw);
		btnChange = (Button) view.findViewById(R.id.btn_change);
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_change:
					String newPsw = etNewPsw.getText().toString();
					String reNewPsw = etReNewPsw.getText().toString();
					// Empty fields are checked before the match, so two empty fields show the
					// empty-input message, not the mismatch message.
					if (newPsw.equals("") || reNewPsw.equals("")) {
						ToastUtils.markText(getActivity(),
								R.string.input_cannot_be_null, 1000);
					} else {
						if (newPsw.equals(reNewPsw)) {
							// The phone number and code come from FindBackPswActivity's static
							// fields, which this fragment only reads; its own inputs supply just
							// the password.
							doResetPsw(FindBackPswActivity.phoneNum,
									newPsw, FindBackPswActivity.code);
						} else {
							ToastUtils.markText(getActivity(),
									R.string.the_psw_not_the_same, 1000);
						}
					}
					break;
				}
			}

		});
	}

	/**
	 * Runs the same checks as the listener set in afterView, for a given view.
	 */
	protected void Click(View view) {
		switch (view.getId()) {
		case R.id.btn_change:
			String newPsw = etNewPsw.getText().toString();
			String reNewPsw = etReNewPsw.getText().toString();
			if (newPsw.equals("") || reNewPsw.equals("")) {
				ToastUtils
						.markText(getActivity(), R.string.input_cannot_be_null,
								1000);
			} else {
				if (newPsw.equals(reNewPsw)) {
					doResetPsw(FindBackPswActivity.phoneNum,
							newPsw, FindBackPswActivity.code);
				} else {
					ToastUtils.markText(getActivity(),
							R.string.the_psw_not_the_same, 1000);
				}
			}
			break;
		}
	}

	/**
	 * Network errors go to AppController.dErrorListener. Only a server-side failure shows its
	 * message here and puts the button back to its normal state.
	 */
	protected void doResetPsw(String phoneNum, String password, String code) {
		Request req = reqFactory.newFindPswResetPswRequest(phoneNum, password,
				code);
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					getActivity().finish();
					ToastUtils.markText(getActivity(),
							R.string.please_re_login, 1000);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
					progress(false);
				}
			}
		};
		AppController.customRequest(getActivity(), req, Rsp.class, onSuccess,
				AppController.dErrorListener);
	}

	/**
	 * Switches the button's enabled state, background and label between the submitting text and
	 * the normal find_modifi text.
	 */
	protected void progress(boolean isProgress) {
		if (isProgress) {
			btnChange.setEnabled(false);
			btnChange
					.setBackgroundResource(R.drawable.selector_btn_green_disable);
			btnChange.setText(R.string.is_submitting);
		} else {
			btnChange.setEnabled(true);
			btnChange.setBackgroundResource(R.drawable.selector_btn_green);
			btnChange.setText(R.string.find_modifi);
		}
	}
}
