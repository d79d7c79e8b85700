/*
 * Response holder for a list of CommunityEntity items plus the counters total, page and limit and
 * the flag isnext, each with a plain getter and setter; constructors only forward to Rsp.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CommunityEntity;

import java.util.List;

public class CommunityRsp extends Rsp {
	private List<CommunityEntity> list;
	/**
	 * total, page and limit are primitive ints, so an unset value reads as 0, not null, and a
	 * reader cannot tell unset from zero.
	 */
	private int total;
	private int page;
	/**
	 * Reads false until setIsnext(true); the getter is isIsnext.
	 */
	private boolean isnext;
	private int limit;

	public List<CommunityEntity> getList() {
		return list;
	}

	public void setList(List<CommunityEntity> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isIsnext() {
		return isnext;
	}

	public void setIsnext(boolean isnext) {
		this.isnext = isnext;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public CommunityRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public CommunityRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public CommunityRsp() {
		super();
	}

}
