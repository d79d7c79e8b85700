package com.solnolor.quickshopping.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages. The duration is passed on to Toast as given.
 */
public class ToastUtils {

	public static void markText(Context context, String text) {
		markText(context, text, Toast.LENGTH_SHORT);
	}

	public static void markText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void markText(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}
}
