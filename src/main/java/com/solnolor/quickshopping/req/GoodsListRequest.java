package com.solnolor.quickshopping.req;

/**
 * One goods line of an order submit; sent as JSON in goods_list.
 */
public class GoodsListRequest {
	private Integer goods_id;
	private String goods_name;
	private Integer product_id;
	private Integer number;

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setProduct_id(Integer product_id) {
		this.product_id = product_id;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}
}
