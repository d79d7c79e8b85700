/*
 * Write-only holder for one goods comment of a sub order. It has only setters, so its values are
 * read back only by whatever turns its fields into JSON.
 */
package com.solnolor.quickshopping.req;

/**
 * One goods comment of an order; sent as JSON in goods_list.
 */
public class CommentRequest {
	private int sub_order_id;
	private Integer goods_id;
	private Integer product_id;
	private String comment;
	private int zan;

	public void setSub_order_id(int sub_order_id) {
		this.sub_order_id = sub_order_id;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public void setProduct_id(Integer product_id) {
		this.product_id = product_id;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}
}
