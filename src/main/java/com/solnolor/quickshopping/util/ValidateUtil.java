package com.solnolor.quickshopping.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	// 手机号码：11位，1开头
	private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

	// 固定电话：可带区号，如 010-12345678、0571-1234567、12345678
	private static final Pattern TEL = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

	public static boolean validatePhoneNum(String phoneNum) {
		return phoneNum != null && PHONE_NUM.matcher(phoneNum).matches();
	}

	public static boolean isTel(String tel) {
		return tel != null && TEL.matcher(tel).matches();
	}
}
