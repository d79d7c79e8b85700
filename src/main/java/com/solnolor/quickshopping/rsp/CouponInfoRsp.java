/*
 * Response holder carrying one CouponEntity in item beside Rsp's fields; the constructors forward
 * to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CouponEntity;

public class CouponInfoRsp extends Rsp {

	/**
	 * Java serialization checks this fixed value, not a computed one, when reading back a stored
	 * instance.
	 */
	private static final long serialVersionUID = 7131156822595916009L;
	private CouponEntity item;

	public CouponInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public CouponInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public CouponInfoRsp() {
		super();
	}

	public CouponEntity getItem() {
		return item;
	}

	public void setItem(CouponEntity item) {
		this.item = item;
	}

}
