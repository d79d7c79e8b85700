/*
 * Response holder with a private list of EvaluateEntity items; its constructors forward their
 * arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.EvaluateEntity;

import java.util.List;

public class EvaluateRsp extends Rsp {
	private List<EvaluateEntity> retData;

	public EvaluateRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public EvaluateRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public EvaluateRsp() {
		super();
	}

}
