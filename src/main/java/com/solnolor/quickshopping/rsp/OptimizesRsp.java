/*
 * Pairs Rsp's status with a page of OptimizeEntity items, their total, the current page number and
 * the isnext flag, all read through getters.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.OptimizeEntity;

import java.util.List;

/**
 * Paged list of featured goods.
 */
public class OptimizesRsp extends Rsp {
	private List<OptimizeEntity> list;
	private int total;
	private int page;
	private boolean isnext;

	public List<OptimizeEntity> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public boolean isIsnext() {
		return isnext;
	}
}
