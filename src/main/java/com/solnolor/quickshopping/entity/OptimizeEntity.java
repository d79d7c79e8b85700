/*
 * Holds one featured item: its own id, title, pictures and summary, plus the goods, spec, prices
 * and sales it points to. It also carries the shop's name, address, coordinates, contacts,
 * delivery communities, delivery time and pay type. Only the favourite flag can change after
 * creation.
 */
package com.solnolor.quickshopping.entity;

import java.util.List;

/**
 * 优选商品实体类
 */
public class OptimizeEntity extends BaseEntity {
	private Integer ex_id;// 优选id
	private String ex_goods_name;// 优选标题
	private List<String> ex_images;
	private String summary;
	private int goods_id;
	private String goods_name;
	private int product_id;
	/**
	 * A boxed Float, unlike GoodsEntity's float price, so either price here can be null when
	 * unset.
	 */
	private Float price;
	private Float market_price;
	private int month_sales;
	private int praise_count;
	private String thumb;
	private Integer shop_id;
	private String shop_name;
	private String shop_address;
	private double longitude; 	//商家经度
	private double latitude;    //商家纬度
	private String cover_community_ids; //配送小区
	private String telephone;
	private String mobilephone;
	private String delivery_time;
	private Integer pay_type;
	/**
	 * The only field with a setter here; every other value stays as it was read.
	 */
	private boolean favorite;
	/**
	 * Spec list of the goods, using the same entity type as GoodsEntity.
	 */
	private List<ProductEntity> ext_prods_list;

	public Integer getEx_id() {
		return ex_id;
	}

	public String getEx_goods_name() {
		return ex_goods_name;
	}

	public List<String> getEx_images() {
		return ex_images;
	}

	public String getSummary() {
		return summary;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public int getProduct_id() {
		return product_id;
	}

	public Float getPrice() {
		return price;
	}

	public Float getMarket_price() {
		return market_price;
	}

	public int getMonth_sales() {
		return month_sales;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public String getThumb() {
		return thumb;
	}

	public Integer getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCover_community_ids() {
		return cover_community_ids;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public Integer getPay_type() {
		return pay_type;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public List<ProductEntity> getExt_prods_list() {
		return ext_prods_list;
	}
}
