/*
 * Cart entry that carries only a shop name, written through its one setter.
 */
package com.solnolor.quickshopping.entity;

/**
 * 购物车条目
 */
public class CartEntity extends BaseEntity {
	private String shop_name;

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
}
