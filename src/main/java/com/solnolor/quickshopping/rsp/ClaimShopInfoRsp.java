/*
 * Response holder carrying one ClaimShopEntity in info beside Rsp's fields; constructors forward
 * to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ClaimShopEntity;

public class ClaimShopInfoRsp extends Rsp {
	/**
	 * Null until setInfo runs, since no constructor assigns it.
	 */
	private ClaimShopEntity info;

	public ClaimShopInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public ClaimShopInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public ClaimShopInfoRsp() {
		super();
	}

	public ClaimShopEntity getInfo() {
		return info;
	}

	public void setInfo(ClaimShopEntity info) {
		this.info = info;
	}

}
