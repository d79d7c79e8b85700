/*
 * Holds one spec of a goods item with its own price and stock.
 */
package com.solnolor.quickshopping.entity;

/**
 * 商品规格实体类
 */
public class ProductEntity extends BaseEntity {
	private int product_id;// 规格id
	private int goods_id;
	private float price;
	/**
	 * Read-only; only product_id, goods_id and price have setters.
	 */
	private int stock;// 库存

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getStock() {
		return stock;
	}
}
