/*
 * Response holder carrying one AddressEntity beside Rsp's fields; its three constructors forward
 * their arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.AddressEntity;

public class AddressInfoRsp extends Rsp {
	/**
	 * No constructor sets this, so getInfo returns null until setInfo runs.
	 */
	private AddressEntity info;
	public AddressInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}
	public AddressInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}
	public AddressEntity getInfo() {
		return info;
	}
	public void setInfo(AddressEntity info) {
		this.info = info;
	}
	public AddressInfoRsp() {
		super();
	}

}
