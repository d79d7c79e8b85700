/*
 * Adds to Rsp a page of GoodsEntity items, the total, the page number and the isnext flag, each
 * readable only through its getter.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.GoodsEntity;

import java.util.List;

/**
 * Paged goods list.
 */
public class GoodsRsp extends Rsp {
	private List<GoodsEntity> list;
	private int total;
	private int page;
	private boolean isnext;

	public List<GoodsEntity> getList() {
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
