/*
 * Response holder with a private EvaluateEntity field; its constructors forward their arguments to
 * Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.EvaluateEntity;

public class EvaluateInfoRsp extends Rsp {
	private EvaluateEntity retData;

	public EvaluateInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public EvaluateInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public EvaluateInfoRsp() {
		super();
	}

}
