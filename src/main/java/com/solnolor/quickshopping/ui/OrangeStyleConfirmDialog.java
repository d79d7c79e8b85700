/*
 * A confirmation dialog with a message, an optional title and an optional OK label, built on the
 * dialog_operate_result layout. The views are filled once in onCreate from the stored fields, so
 * setMsg and setOkListener must be called before the first show to take effect. Pressing OK runs
 * the caller's listener and then dismisses the dialog.
 */
package com.solnolor.quickshopping.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnolor.quickshopping.R;

public class OrangeStyleConfirmDialog extends Dialog implements
		DialogInterface.OnCancelListener, View.OnClickListener {
	private String msg;
	private String title;
	private String okMsg;
	private Button okBtn;
	private View.OnClickListener okListener;

	/**
	 * This is the only constructor that does not register the dialog as its own cancel listener.
	 */
	public OrangeStyleConfirmDialog(Context context, String msg,
			View.OnClickListener okListener) {
		super(context);
		this.okListener = okListener;
		this.msg = msg;
	}

	public OrangeStyleConfirmDialog(Context context, int theme) {
		super(context, theme);
		setOnCancelListener(this);
	}

	public OrangeStyleConfirmDialog(Context context) {
		super(context);
		setOnCancelListener(this);
	}

	public OrangeStyleConfirmDialog(Context context, String msg) {
		super(context);
		this.msg = msg;
		setOnCancelListener(this);
	}

	public OrangeStyleConfirmDialog(Context context, String msg, String okMsg) {
		super(context);
		this.msg = msg;
		this.okMsg = okMsg;
		setOnCancelListener(this);
	}

	public OrangeStyleConfirmDialog(Context context, String title, String msg,
			String okMsg) {
		super(context);
		this.title = title;
		this.msg = msg;
		this.okMsg = okMsg;
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_operate_result);
		// Touching outside the dialog does not cancel it; cancelling is left to back, which
		// onCancel turns into a dismiss.
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		okBtn = (Button) findViewById(R.id.bt_ok);
		okBtn.setOnClickListener(this);
		// A null or empty okMsg leaves the button with its layout label.
		if (okMsg != null && !"".equals(okMsg)) {
			okBtn.setText(okMsg);
		}
		TextView msgView = (TextView) findViewById(R.id.tv_msg);
		msgView.setText(msg);

		TextView titleView = (TextView) findViewById(R.id.textView1);
		if (!"".equals(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// With no listener set, tapping OK does nothing and the dialog stays open.
			if (okListener != null) {
				okListener.onClick(v);
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		// initView reads msg only once, so a change after the first show does not update the text.
		this.msg = msg;
	}

	public View.OnClickListener getOkListener() {
		return okListener;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}
}
