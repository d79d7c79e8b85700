/*
 * Response holder pairing a list of CommentEntity items with a boolean flag, isnext, on top of
 * Rsp's fields; constructors forward to Rsp.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CommentEntity;

import java.util.List;

public class CommentRsp extends Rsp {
	private List<CommentEntity> list;
	/**
	 * Primitive, so it reads false until setIsnext(true) runs; its getter is named isIsnext.
	 */
	private boolean isnext;

	public CommentRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public CommentRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public CommentRsp() {
		super();
	}

	public List<CommentEntity> getList() {
		return list;
	}

	public void setList(List<CommentEntity> list) {
		this.list = list;
	}

	public boolean isIsnext() {
		return isnext;
	}

	public void setIsnext(boolean isnext) {
		this.isnext = isnext;
	}
}
