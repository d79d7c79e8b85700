/*
 * Holds one goods item: its name, texts, price, pictures, stock, chosen spec, the shop it belongs
 * to, and its spec, image and attribute lists. It implements BaseColumns only to share the _ID
 * column name, which getProjectionMap maps to itself. Stock, buy_count and product_id can be set
 * but have no getter here.
 */
package com.solnolor.quickshopping.entity;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品实体类
 */
public class GoodsEntity extends BaseEntity implements BaseColumns {
	/**
	 * Same value as BaseColumns._ID, the column name that Android cursor adapters expect.
	 */
	public static final String COLUMN_ID = BaseColumns._ID;
	private int goods_id;// 商品id
	private String goods_name;// 商品名称
	private String goods_description;// 商品简介
	private String description;// 商品详情(html)
	private String file_description;// 商品介绍
	private float price;
	private String thumb;
	private String image_url;
	/**
	 * Boxed, so a quantity can be unset (null) rather than 0.
	 */
	private Integer number;// 购买数量
	private int stock;
	private int buy_count;
	/**
	 * The spec chosen from ext_prods_list, written through setProduct_id.
	 */
	private int product_id;// 所属规格
	/**
	 * Boxed, so it stays null until set.
	 */
	private Integer shop_id;
	private String shop_name;
	private int zan_count;
	private boolean favorite;
	private boolean is_cover;// 是否在配送范围内
	private List<ProductEntity> ext_prods_list;// 规格列表
	private List<ImageEntity> ext_images_list;
	private List<AttributeEntity> ext_attrs_list;

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_description() {
		return goods_description;
	}

	public void setGoods_description(String goods_description) {
		this.goods_description = goods_description;
	}

	public String getDescription() {
		return description;
	}

	public String getFile_description() {
		return file_description;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getImage_url() {
		return image_url;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public void setBuy_count(int buy_count) {
		this.buy_count = buy_count;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public Integer getShop_id() {
		return shop_id;
	}

	public void setShop_id(Integer shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public int getZan_count() {
		return zan_count;
	}

	public void setZan_count(int zan_count) {
		this.zan_count = zan_count;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean is_cover() {
		return is_cover;
	}

	public List<ProductEntity> getExt_prods_list() {
		return ext_prods_list;
	}

	public void setExt_prods_list(List<ProductEntity> ext_prods_list) {
		this.ext_prods_list = ext_prods_list;
	}

	public List<ImageEntity> getExt_images_list() {
		return ext_images_list;
	}

	public List<AttributeEntity> getExt_attrs_list() {
		return ext_attrs_list;
	}

	/**
	 * Projection name map
	 */
	public static Map<String, String> getProjectionMap() {
		// Builds a new map on each call, holding only _id mapped to itself, the form a column
		// projection map takes.
		Map<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put(COLUMN_ID, COLUMN_ID);
		return projectionMap;
	}
}
