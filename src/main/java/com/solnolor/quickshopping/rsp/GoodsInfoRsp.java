/*
 * Response holder carrying one GoodsEntity in goodsinfo beside Rsp's fields; its constructors
 * forward their arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.GoodsEntity;

public class GoodsInfoRsp extends Rsp {

	/**
	 * Null until setGoodsinfo runs, since no constructor assigns it.
	 */
	private GoodsEntity goodsinfo;

	public GoodsInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public GoodsInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public GoodsInfoRsp() {
		super();
	}

	public GoodsEntity getGoodsinfo() {
		return goodsinfo;
	}

	public void setGoodsinfo(GoodsEntity goodsinfo) {
		this.goodsinfo = goodsinfo;
	}

}
