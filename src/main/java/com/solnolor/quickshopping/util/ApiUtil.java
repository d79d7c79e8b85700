package com.solnolor.quickshopping.util;

import android.content.Context;

public class ApiUtil {

	public static boolean isConnectNetOk(Context context) {
		return NetState.checkState(context) != 0;
	}
}
