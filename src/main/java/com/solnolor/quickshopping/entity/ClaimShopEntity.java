/*
 * Holds one application to open a new shop or to claim an existing one, together with its audit
 * state and reply. All fields are read-only.
 */
package com.solnolor.quickshopping.entity;

/**
 * 开店/认领店铺的申请信息
 */
public class ClaimShopEntity extends BaseEntity {
	/**
	 * Boxed, so it stays null until set, which an int could not show.
	 */
	private Integer shop_id;
	private int typeid;// 1 开店, 2 认领
	/**
	 * Boxed, so a missing status stays null instead of reading as 0, which means under review.
	 */
	private Integer audit_status;// 0 审核中, 1 审核通过, 2 审核拒绝
	private String audit_msg;// 审核回复
	private String create_time;// 申请时间
	private String shop_name;
	private String address;
	private int cat_id;// 店铺类型
	private int order_method;// 1 在线下单, 2 电话订餐, 3 仅展示
	private String realname;
	private String mobilephone;
	private String logo_url;

	public Integer getShop_id() {
		return shop_id;
	}

	public int getTypeid() {
		return typeid;
	}

	public Integer getAudit_status() {
		return audit_status;
	}

	public String getAudit_msg() {
		return audit_msg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getAddress() {
		return address;
	}

	public int getCat_id() {
		return cat_id;
	}

	public int getOrder_method() {
		return order_method;
	}

	public String getRealname() {
		return realname;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getLogo_url() {
		return logo_url;
	}
}
