package com.solnolor.quickshopping.config;

/**
 * App-wide settings: API address, request timeouts, paging and the receive-time picker bounds.
 */
public class Constants {

	/**
	 * Address every API request is posted to. A run or test may point it at another server.
	 */
	public static String apiUrl = "https://www.service.example/api/v3";

	// 请求超时（毫秒）
	public static final int initialTimeoutMs = 10000;
	public static final int longTimeoutMs = 30000;

	// 每页条数
	public static final int PAGE_SIZE = 10;

	// 收货时间选择范围（分钟）
	public static final int RECEIVE_TIME_MIN = 1;
	public static final int RECEIVE_TIME_MAX = 120;
}
