/*
 * A Dialog subclass that only declares the three Dialog constructors, each passing its arguments
 * straight to the superclass, and adds no behaviour of its own.
 */
package com.solnolor.quickshopping.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class SmsCodeActivity extends Dialog {

	public SmsCodeActivity(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SmsCodeActivity(Context context, int theme) {
		super(context, theme);
	}

	public SmsCodeActivity(Context context) {
		super(context);
	}

}
