/*
 * Holds one province, city or county as an id and a name.
 */
package com.solnolor.quickshopping.entity;

/**
 * 省、市、区县实体类
 */
public class DistrictEntity extends BaseEntity {
	private int district_id;
	private String district_name;

	public int getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}
}
