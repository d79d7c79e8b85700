/*
 * Response holder carrying one string, text, beside Rsp's fields; it declares only two
 * constructors, both forwarding to Rsp.
 */
package com.solnolor.quickshopping.rsp;

public class OptimizeTextRsp extends Rsp {
	/**
	 * Null until setText runs, since neither constructor assigns it.
	 */
	private String text;

	public OptimizeTextRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public OptimizeTextRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
