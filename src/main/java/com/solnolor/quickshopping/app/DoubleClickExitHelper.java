/*
 * Turns two back presses into an exit. The first press sets a flag, shows a hint toast and
 * schedules a reset of the flag two seconds later on the main thread. A press while the flag is
 * still set cancels that reset and asks the application to finish all its activities.
 */
package com.solnolor.quickshopping.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solnolor.quickshopping.util.ToastUtils;

/**
 * Back pressed twice within two seconds leaves the app; the first press only shows a hint.
 */
public class DoubleClickExitHelper {

	private static final long EXIT_INTERVAL_MS = 2000;

	private final Activity mActivity;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean isOnKeyBacking;

	private final Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isOnKeyBacking) {
			mHandler.removeCallbacks(onBackTimeRunnable);
			isOnKeyBacking = false;
			MyApplication.getInstance().exit();
		} else {
			isOnKeyBacking = true;
			ToastUtils.markText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
			mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL_MS);
		}
		// Always true, so the press is consumed either way and the activity's own back handling
		// never runs.
		return true;
	}
}
