/*
 * Response holder with a private list of UserEntity items; its constructors forward their
 * arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.UserEntity;

import java.util.List;

public class UserRsp extends Rsp {
	private List<UserEntity> retData;

	public UserRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public UserRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public UserRsp() {
		super();
	}

}
