/*
 * Holds one shop photo's numeric id and image URL behind getters and setters. Like the other
 * entity classes in this package, it offers static projection helpers limited to _id. It also has
 * a newEntity(long, Context) that queries the content provider by id and closes its cursor in a
 * finally block.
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

public class ShopPhotoEntity extends BaseEntity implements BaseColumns{

	public static final String TABLE_NAME = "shop_photo";
	public static final String COLUMN_ID = "_id";

	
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
	
	public static UserEntity newEntity(Cursor cursor) {
		return new UserEntity();
	}

	public static UserEntity newEntity(ContentValues values) {
		return new UserEntity();
	}
	
	@Override
	public ContentValues toValues() {
		return new ContentValues();
	}
	
	public static UserEntity newEntity(long id, Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();

		Cursor cursor = null;
		try {
			// Uses the same URI as the favorites lookup: DataProvider.URI_FAVORITE with id
			// appended, e.g. id 7 adds /7, asking only for _id.
			cursor = resolver.query(ContentUris.withAppendedId(
							DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			// Closes the cursor whether the return succeeds or an exception escapes; a query that
			// throws before assignment leaves it null.
			if (cursor != null)
				cursor.close();
		}
	}

	
	/////////////////////////////////////////////////
	private int image_id;          //照片id
	private String image_url;	   //照片url

	public int getImage_id() {
		return image_id;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	 
}
