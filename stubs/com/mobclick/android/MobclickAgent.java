// Stand-in for the Umeng analytics agent: records nothing and has no online parameters.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameter is known: an empty string for every key. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
