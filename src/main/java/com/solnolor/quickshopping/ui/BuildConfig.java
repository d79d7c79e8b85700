package com.solnolor.quickshopping.ui;

public final class BuildConfig {
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final boolean IS_PUBLISH = true;
	public static final int VERSION_CODE = 1147;
	public static final String VERSION_NAME = "";
	public static final String APPLICATION_ID = "com.solnolor.quickshopping.ui";
	public static final String FLAVOR = "arm";
	
}
