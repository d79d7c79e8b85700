/*
 * Shows a two-button confirmation dialog; its layout, message, title and button labels are set by
 * the constructor or by setters. onCreate uses the given layout or the default one and then calls
 * initView. initView finds the buttons by the ids bt_ok and bt_cancel, so any layout passed in
 * must contain both, and fills in the texts. Button clicks and dialog cancellation reach the
 * caller's listeners through onClick and onCancel.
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

/**
 * The dialog acts as its own cancel listener and as the click listener for both buttons.
 */
public class ConfirmDialog extends Dialog implements DialogInterface.OnCancelListener,
		android.view.View.OnClickListener {
	private String title;
	private String msg;

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private Button okBtn;
	private Button cancelBtn;
	private int layoutId = 0;
	private String okMsg;
	private String cancelMsg;

	public ConfirmDialog(Context context) {
		super(context);
		setOnCancelListener(this);
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setOnCancelListener(this);
	}

	/**
	 * This constructor does not register the dialog as its cancel listener, so cancelling with
	 * back does not call cancelListener.
	 */
	public ConfirmDialog(Context context, String msg, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		super(context);
		this.okListener = okListener;
		this.cancelListener = cancelListener;
		this.msg = msg;
	}
	
	public ConfirmDialog(Context context, String msg) {
		super(context);
		this.msg = msg;
		setOnCancelListener(this);
	}

	public ConfirmDialog(Context context, String title, String msg, String okMsg, String cancelMsg) {
		super(context);
		this.title = title;
		this.msg = msg;
		this.okMsg = okMsg;
		this.cancelMsg = cancelMsg;
		setOnCancelListener(this);
	}
	
	public ConfirmDialog(Context context, String msg, String okMsg, String cancelMsg) {
		super(context);
		this.msg = msg;
		this.okMsg = okMsg;
		this.cancelMsg = cancelMsg;
		// An empty title hides the title view in the default layout; constructors that set no
		// title leave it null, and since !"".equals(null) is true, setText(null) runs and the view
		// stays visible.
		this.title = "";
		setOnCancelListener(this);
	}
	
	public ConfirmDialog(int layoutId, Context context) {
		super(context);
		this.layoutId = layoutId;
		setOnCancelListener(this);
	}
	
	public ConfirmDialog(int layoutId, Context context, String okMsg, String cancelMsg) {
		super(context);
		this.layoutId = layoutId;
		setOnCancelListener(this);
		this.okMsg = okMsg;
		this.cancelMsg = cancelMsg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A layoutId of 0 means no layout was supplied, so the default layout is used.
		if(layoutId != 0) {
			setContentView(layoutId);
		} else {
			setContentView(R.layout.dialog_confirm);	
		}
		setCanceledOnTouchOutside(false);
		
		initView();
	}

	private void initView() {
		okBtn = (Button)findViewById(R.id.bt_ok);
		cancelBtn = (Button)findViewById(R.id.bt_cancel);
		okBtn.setOnClickListener(this);
		// A null or empty label keeps the text defined in the layout.
		if(okMsg != null && !"".equals(okMsg)) {
			okBtn.setText(okMsg);
		}
		if(cancelMsg != null && !"".equals(cancelMsg)) {
			cancelBtn.setText(cancelMsg);
		}
		cancelBtn.setOnClickListener(this);
		TextView msgView = (TextView)findViewById(R.id.tv_msg);
		// msg is read here when the dialog is created, so calling setMsg after the first show does
		// not update the view.
		msgView.setText(msg);
		
		// The title is only handled for the default layout.
		if(layoutId == 0) {
			TextView titleView = (TextView)findViewById(R.id.textView1);
			if (!"".equals(title)) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelListener != null) {
			// Calls the listener with the cancel button view, just as a click on that button
			// would.
			cancelListener.onClick(findViewById(R.id.bt_cancel));
		}
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// The dialog is dismissed only when an OK listener is set, so without one the OK
			// button leaves it open.
			if (okListener != null) {
				okListener.onClick(v);
				dismiss();
			}
			break;
		case R.id.bt_cancel:
			if (cancelListener != null) {
				cancelListener.onClick(findViewById(R.id.bt_cancel));
			}
			// Cancel always dismisses, whether or not a listener is set.
			dismiss();
			break;
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public View.OnClickListener getOkListener() {
		return okListener;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public View.OnClickListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

}
