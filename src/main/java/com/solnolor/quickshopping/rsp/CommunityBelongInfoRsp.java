/*
 * Response holder carrying one AddressCommunityEntity beside Rsp's fields; the three constructors
 * pass their arguments on to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.AddressCommunityEntity;

public class CommunityBelongInfoRsp extends Rsp {
	/**
	 * No constructor sets this, so getAddressCommunity returns null until setAddressCommunity
	 * runs.
	 */
	private AddressCommunityEntity addressCommunity;

	public CommunityBelongInfoRsp(boolean success, int resultCode,
			String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public CommunityBelongInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public CommunityBelongInfoRsp() {
		super();
	}

	public AddressCommunityEntity getAddressCommunity() {
		return addressCommunity;
	}

	public void setAddressCommunity(AddressCommunityEntity addressCommunity) {
		this.addressCommunity = addressCommunity;
	}

}
