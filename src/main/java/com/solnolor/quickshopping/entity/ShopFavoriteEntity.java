/*
 * Holds a favorited shop's summary (id, name, thumb and logo images, address, goods count and
 * distance) behind getters and setters. Static helpers describe a provider query limited to _id.
 * newEntity(long, Context) runs that query against DataProvider.URI_FAVORITE and closes the cursor
 * before returning.
 */
package com.solnolor.quickshopping.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.solnolor.quickshopping.provider.DataProvider;

import java.util.HashMap;
import java.util.Map;

public class ShopFavoriteEntity extends BaseEntity implements BaseColumns{

	public static final String TABLE_NAME = "favorite";
	public static final String COLUMN_ID = "_id";
	private Integer shop_id; // 商家ID
	private String shop_name; // 名称
	private String thumb; // 缩略图
	/**
	 * Separate from thumb; setLogo and setThumb each fill only their own field, so a caller must
	 * read whichever one its list populated.
	 */
	private String logo; // 如果是首页收藏列表，就是这个字读取
	private String address; // 商家地址
	private Integer goods_count; // 商品总数
	/**
	 * A float here, while ShopEntity keeps distance as int, so 12.7 survives in this class but not
	 * there.
	 */
	private float distance; //距离
 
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(Integer goods_count) {
		this.goods_count = goods_count;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Projection columns for queries
	 */
	public static String[] getProjection() {
		return new String[] {
				COLUMN_ID/* 0 */
		};
	}

	/**
	 * Projection name map
	 */
	public static Map<String, String> getProjectionMap() {
		Map<String, String> projectionMap = new HashMap<String, String>();
		projectionMap.put(COLUMN_ID, COLUMN_ID);
		return projectionMap;
	}
	
	public static ShopFavoriteEntity newEntity(Cursor cursor) {
		return new ShopFavoriteEntity();
	}

	public static ShopFavoriteEntity newEntity(ContentValues values) {
		return new ShopFavoriteEntity();
	}
	
	@Override
	public ContentValues toValues() {
		return new ContentValues();
	}
	
	public static ShopFavoriteEntity newEntity(long id, Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();

		Cursor cursor = null;
		try {
			// Appends id as a path segment to DataProvider.URI_FAVORITE (id 5 adds /5) and
			// requests only the _id column.
			cursor = resolver.query(ContentUris.withAppendedId(
							DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			// The cursor is null only when query threw before assignment; otherwise it is closed
			// after newEntity(cursor) has produced the return value.
			if (cursor != null)
				cursor.close();
		}
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
