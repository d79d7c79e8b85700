/*
 * Holds one delivery address with read-only getters.
 */
package com.solnolor.quickshopping.entity;

/**
 * 收货地址实体类
 */
public class AddressEntity extends BaseEntity {
	private int address_id;
	private String consignee;// 收货人
	private String mobilephone;
	private String address;
	/**
	 * Boxed, so it is null until set, unlike address_id, which starts at 0.
	 */
	private Integer community_id;
	private String community_name;

	public int getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public String getAddress() {
		return address;
	}

	public Integer getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}
}
