/*
 * Response holder with a private CommunityEntity field; its constructors forward their arguments
 * to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CommunityEntity;

public class CommunityInfoRsp extends Rsp {
	private CommunityEntity retData;

	public CommunityInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public CommunityInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public CommunityInfoRsp() {
		super();
	}

}
