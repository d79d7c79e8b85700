/*
 * Response holder with a private NotificationEntity field; its constructors forward their
 * arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.NotificationEntity;

public class NotificationInfoRsp extends Rsp {
	private NotificationEntity retData;

	public NotificationInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public NotificationInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public NotificationInfoRsp() {
		super();
	}

}
