/*
 * Response holder carrying one ShopDetailEntity in info beside Rsp's fields; its constructors
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ShopDetailEntity;

public class ShopInfoRsp extends Rsp {

	/**
	 * Null until setInfo runs, since no constructor assigns it.
	 */
	private ShopDetailEntity info;

	public ShopDetailEntity getInfo() {
		return info;
	}

	public void setInfo(ShopDetailEntity info) {
		this.info = info;
	}

	public ShopInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public ShopInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public ShopInfoRsp() {
		super();
	}

}
