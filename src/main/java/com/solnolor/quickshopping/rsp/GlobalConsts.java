/*
 * Minimum and maximum lengths for user names and passwords, held as int constants.
 */
package com.solnolor.quickshopping.rsp;

public abstract class GlobalConsts {
	public static final int USER_NAME_LENGTH_MAX = 16;
	public static final int USER_NAME_LENGTH_MIN = 2;
	public static final int USER_NAME_PASSWORD_MAX = 16;
	public static final int USER_NAME_PASSWORD_MIN = 6;
}
