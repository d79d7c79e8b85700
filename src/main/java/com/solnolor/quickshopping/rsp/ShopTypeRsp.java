/*
 * Response holder with a list of ShopTypeEntity items beside Rsp's fields; its three constructors
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ShopTypeEntity;

import java.util.List;

public class ShopTypeRsp extends Rsp {

	/**
	 * Null until setList runs, since no constructor assigns it.
	 */
	private List<ShopTypeEntity> list;

	public ShopTypeRsp() {
		super();
	}

	public List<ShopTypeEntity> getList() {
		return list;
	}

	public void setList(List<ShopTypeEntity> list) {
		this.list = list;
	}

	public ShopTypeRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public ShopTypeRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

}
