// Stand-in for the Umeng update agent: every check answers "no update" through the listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	/** Back to the default settings: no listener. */
	public static void setDefault() {
		updateListener = null;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Checks for an update; the answer reaches the listener on the main looper. */
	public static void forceUpdate(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}

	/** There is never an update to offer, so no dialog is shown. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
