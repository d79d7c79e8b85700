/*
 * Adds to Rsp's success, code and message one page of AddressEntity items, the overall total and
 * the isnext flag, all offered through getters only.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.AddressEntity;

import java.util.List;

/**
 * Paged address list.
 */
public class AddressRsp extends Rsp {
	private List<AddressEntity> list;
	private int total;
	private boolean isnext;

	public List<AddressEntity> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public boolean isIsnext() {
		return isnext;
	}
}
