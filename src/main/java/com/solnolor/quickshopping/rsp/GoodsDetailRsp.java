/*
 * Response holder carrying one GoodsEntity in info beside Rsp's fields; its constructors forward
 * to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.GoodsEntity;

public class GoodsDetailRsp extends Rsp {

	/**
	 * Null until setInfo runs, since no constructor assigns it.
	 */
	private GoodsEntity info;

	public GoodsEntity getInfo() {
		return info;
	}

	public void setInfo(GoodsEntity info) {
		this.info = info;
	}

	public GoodsDetailRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public GoodsDetailRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public GoodsDetailRsp() {
		super();
	}

}
