/*
 * Holds one goods image's id and URL, with the same helper set as the other entities: an _id-only
 * projection, an identity projection map, and factories that build an instance from a cursor, from
 * content values or from a row id fetched through the content resolver.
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

public class ImageEntity extends BaseEntity implements
		BaseColumns {
	public static final String TABLE_NAME = "category";
	public static final String COLUMN_ID = BaseColumns._ID;
	private Integer image_id;// Bigint 商品图片id
	private String image_url;// 图片

	/**
	 * This is the only constructor, so every instance starts with a given URL and a null image_id.
	 */
	public ImageEntity(String image_url) {
		this.image_url = image_url;
	}

	public Integer getImage_id() {
		return image_id;
	}

	public void setImage_id(Integer image_id) {
		this.image_id = image_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public static String[] getProjection() {
		return new String[] { COLUMN_ID };
	}

	public static Map<String, String> getProjectionMap() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID);

		return map;
	}

	/**
	 * Without a no-arg constructor, the factories pass null for the URL, so the result has both
	 * fields null.
	 */
	public static ImageEntity newEntity(final Cursor cursor) {
		return new ImageEntity(null);
	}
	
	public static ImageEntity newEntity(final ContentValues values) {
		return new ImageEntity(null);
	}

	/**
	 * Returns an empty ContentValues, so nothing from this image goes into an insert or update
	 * built from it.
	 */
	public ContentValues toValues() {
		return new ContentValues();
	}
	
	/**
	 * The id becomes the last path segment of the queried URI; closing in finally releases the
	 * cursor whether conversion returns or throws.
	 */
	public static ImageEntity newEntity(final long id, final Context ctx) {
		final ContentResolver resolver = ctx.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(
					ContentUris.withAppendedId(DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
