/*
 * Holds one shop category as an id and a name.
 */
package com.solnolor.quickshopping.entity;

/**
 * 店铺类型
 */
public class ShopTypeEntity extends BaseEntity {
	private int cat_id;
	private String cat_name;

	public int getCat_id() {
		return cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}
}
