/*
 * Holds one line of an order: which goods and spec, its name, unit price and quantity.
 */
package com.solnolor.quickshopping.entity;

/**
 * 订单中的商品(子订单)
 */
public class OrderGoodsEntity extends BaseEntity {
	private int sub_order_id;
	/**
	 * The boxed ids stay null when unset, while sub_order_id is a plain int and reads 0.
	 */
	private Integer goods_id;
	private Integer product_id;
	private String goods_name;
	private float price;
	private int quantity;

	public int getSub_order_id() {
		return sub_order_id;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public Integer getProduct_id() {
		return product_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public float getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}
}
