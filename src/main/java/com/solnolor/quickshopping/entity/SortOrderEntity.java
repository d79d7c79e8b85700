/*
 * Pairs a display name with an order string as a plain holder; unlike the neighbouring entity
 * classes, it has no table constants, projection helpers or provider lookup.
 */
package com.solnolor.quickshopping.entity;

import android.provider.BaseColumns;

public class SortOrderEntity extends BaseEntity implements BaseColumns{
	private static final long serialVersionUID = 1L;
	
	private String name;
	private String orderString;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderString() {
		return orderString;
	}

	public void setOrderString(String orderString) {
		this.orderString = orderString;
	}
	
}
