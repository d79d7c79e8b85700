/*
 * Models a category node with a name, id, thumbnail and shop count, plus a list of child
 * categories of the same type. Nesting through child_list lets categories form a tree of any
 * depth.
 */
package com.solnolor.quickshopping.entity;

import android.provider.BaseColumns;

import java.util.List;

public class CategoryEntity extends BaseEntity implements BaseColumns {
	private static final long serialVersionUID = 1511995782733343705L;
	public static final String TABLE_NAME = "category";
	public static final String COLUMN_ID = BaseColumns._ID;
	private Integer object_id;// 商品分类id、中心id、底盘id、商品id、用户id
	private String thumb;
	private String cat_name;
	private String cat_id;
	private List<CategoryEntity> child_list;
	/**
	 * shop_count is a primitive and reads 0 until set, while object_id is an Integer and reads
	 * null.
	 */
	private int shop_count;

	/**
	 * Leaves every field at its default: null references and a shop count of 0.
	 */
	public CategoryEntity() {

	}

	/**
	 * The child list reference is stored as given, so later changes the caller makes to that list
	 * appear here; passing null leaves the node without a child list.
	 */
	public CategoryEntity(String cat_name, String cat_id,
			List<CategoryEntity> child_list) {
		this.cat_name = cat_name;
		this.cat_id = cat_id;
		this.child_list = child_list;
	}

	public Integer getObject_id() {
		return object_id;
	}

	public void setObject_id(Integer object_id) {
		this.object_id = object_id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getCat_name() {
		return cat_name;
	}

	public List<CategoryEntity> getChild_list() {
		return child_list;
	}

	public void setChild_list(List<CategoryEntity> child_list) {
		this.child_list = child_list;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public int getShop_count() {
		return shop_count;
	}

	public void setShop_count(int shop_count) {
		this.shop_count = shop_count;
	}
}
