/*
 * Response holder carrying one string, file_description, beside Rsp's fields; its constructors
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

public class GoodsHtmlRsp extends Rsp {
	/**
	 * Set by no constructor, so getFile_description returns null until setFile_description runs.
	 */
	private String file_description;

	public GoodsHtmlRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public GoodsHtmlRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public GoodsHtmlRsp() {
		super();
	}

	public String getFile_description() {
		return file_description;
	}

	public void setFile_description(String file_description) {
		this.file_description = file_description;
	}

}
