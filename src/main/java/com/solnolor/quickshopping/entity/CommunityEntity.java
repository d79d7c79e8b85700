/*
 * Holds one residential community with its address, coordinates, distance from the current
 * position and whether the user follows it.
 */
package com.solnolor.quickshopping.entity;

/**
 * 小区实体类
 */
public class CommunityEntity extends BaseEntity {
	private Integer community_id;
	private String community_name;
	private String address;
	private double longitude;
	private double latitude;
	private double distance;// 与当前位置的距离
	private boolean is_favorite;// 是否已关注

	public CommunityEntity() {
	}

	/**
	 * Builds an entry with only a name and an id; coordinates, distance and the followed flag keep
	 * their defaults of 0 and false.
	 */
	public CommunityEntity(String community_name, Integer community_id) {
		this.community_name = community_name;
		this.community_id = community_id;
	}

	public Integer getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The coordinates and the followed flag are the only fields that can change after creation.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(boolean is_favorite) {
		this.is_favorite = is_favorite;
	}
}
