package com.solnolor.quickshopping.entity;

import java.util.List;

/**
 * 商家分类: a DataEntity with the number of shops and its sub-categories.
 */
public class CategoryDataEntity extends DataEntity {
	private int shop_count;
	private List<CategoryDataEntity> child_list;

	public int getShop_count() {
		return shop_count;
	}

	public List<CategoryDataEntity> getChild_list() {
		return child_list;
	}
}
