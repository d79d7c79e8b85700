package com.solnolor.quickshopping.util;

public class FileUtil {

	/**
	 * The extension after the last '.', without the dot; "" when the name has none.
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
