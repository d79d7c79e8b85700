package com.solnolor.quickshopping.util;

public class StringUtils {

	/**
	 * True for null and for "". A string of blanks is not empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * True when one of the array's items equals str.
	 */
	public static boolean stringArrContans(String[] arr, String str) {
		if (arr == null) {
			return false;
		}
		for (String item : arr) {
			if (item != null && item.equals(str)) {
				return true;
			}
		}
		return false;
	}
}
