/*
 * Holds an ad's name, image and link; the class has setters only.
 */
package com.solnolor.quickshopping.entity;

/**
 * 广告实体类
 */
public class AdvertisementEntity extends BaseEntity {
	private String ad_name;
	private String ad_img;
	private String ad_link;

	public void setAd_name(String ad_name) {
		this.ad_name = ad_name;
	}

	public void setAd_img(String ad_img) {
		this.ad_img = ad_img;
	}

	public void setAd_link(String ad_link) {
		this.ad_link = ad_link;
	}
}
