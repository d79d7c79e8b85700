/*
 * Response holder with a private CommentEntity field; its three constructors forward their
 * arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CommentEntity;

public class CommentInfoRsp extends Rsp {
	private CommentEntity retData;

	public CommentInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public CommentInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public CommentInfoRsp() {
		super();
	}

}
