/*
 * Holds the user's profile: name, phone, avatar, own shop, and flags for a new user and a set
 * password. It implements BaseColumns only to share the _ID column name, which getProjectionMap
 * maps to itself.
 */
package com.solnolor.quickshopping.entity;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户实体类
 */
public class UserEntity extends BaseEntity implements BaseColumns {
	public static final String COLUMN_ID = BaseColumns._ID;
	private String user_name;
	private String mobilephone;
	private String avatar_url;// 头像
	/**
	 * Boxed, so having no shop can show as either null or 0; a check for a shop must test both.
	 */
	private Integer shop_id;// 用户开的店铺,没有时为空或0
	private boolean is_new_user;
	private boolean is_pwd;// 是否已设置密码

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public Integer getShop_id() {
		return shop_id;
	}

	public boolean isIs_new_user() {
		return is_new_user;
	}

	public boolean isIs_pwd() {
		return is_pwd;
	}

	public void setIs_pwd(boolean is_pwd) {
		this.is_pwd = is_pwd;
	}

	/**
	 * Projection name map
	 */
	public static Map<String, String> getProjectionMap() {
		// Builds a fresh map on every call, holding only _id mapped to itself.
		Map<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put(COLUMN_ID, COLUMN_ID);
		return projectionMap;
	}
}
