package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.GoodsCommentEntity;

import java.util.List;

/**
 * One page of a goods' comments and their total.
 */
public class GoodsCommentRsp extends Rsp {
	private List<GoodsCommentEntity> list;
	private int total;

	public List<GoodsCommentEntity> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
