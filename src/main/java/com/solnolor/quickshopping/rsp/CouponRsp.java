/*
 * Carries, beside Rsp's status fields, a page of CouponEntity items with its page number, the
 * overall total and the isnext flag; every field here is read-only.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CouponEntity;

import java.util.List;

/**
 * One page of the user's coupons.
 */
public class CouponRsp extends Rsp {
	private List<CouponEntity> list;
	private int page;
	private int total;
	private boolean isnext;

	public List<CouponEntity> getList() {
		return list;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}

	public boolean isIsnext() {
		return isnext;
	}
}
