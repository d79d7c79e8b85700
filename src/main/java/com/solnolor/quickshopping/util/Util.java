package com.solnolor.quickshopping.util;

public class Util {

	/**
	 * Length in characters where a Chinese (non-ASCII) character counts as two, e.g. "ab十分" gives 6.
	 */
	public static int getStringLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}
}
