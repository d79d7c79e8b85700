package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ShopCommentEntity;

import java.util.List;

/**
 * One page of a shop's comments and their total.
 */
public class ShopCommentRsp extends Rsp {
	private List<ShopCommentEntity> list;
	private int total;

	public List<ShopCommentEntity> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}
}
