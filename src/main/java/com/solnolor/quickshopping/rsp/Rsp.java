/*
 * Holds the status that every answer shares; subclasses add their data fields, and instances can
 * be serialized.
 */
package com.solnolor.quickshopping.rsp;

import java.io.Serializable;

/**
 * Base of every API answer: whether the call succeeded, its result code and message.
 */
public class Rsp implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean success;
	private int resultCode;
	private String resultMsg;

	public Rsp(boolean success, int resultCode, String resultMsg) {
		this.success = success;
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	/**
	 * success stays false here, so isSuccess reports false whatever code is passed.
	 */
	public Rsp(int resultCode, String resultMsg) {
		this.resultCode = resultCode;
		this.resultMsg = resultMsg;
	}

	/**
	 * Leaves success false, resultCode 0 and resultMsg null, their default values.
	 */
	public Rsp() {
	}

	public boolean isSuccess() {
		return success;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

}
