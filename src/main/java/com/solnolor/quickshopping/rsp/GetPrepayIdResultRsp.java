/*
 * Holds, on top of Rsp's status, the prepay fields the server returns, exposed through getters
 * only.
 */
package com.solnolor.quickshopping.rsp;

/**
 * WeChat prepay order: the fields a pay request is built from.
 */
public class GetPrepayIdResultRsp extends Rsp {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private long timestamp;
	/**
	 * Named package_value because package is a Java keyword and cannot name a field.
	 */
	private String package_value;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getPackage_value() {
		return package_value;
	}

	public String getSign() {
		return sign;
	}
}
