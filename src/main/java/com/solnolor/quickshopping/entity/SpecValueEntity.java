/*
 * Holds one value of a specification, an id and a display name, as used in the element type of
 * SpecEntity's value list. It carries the same _id-only projection helpers and the same by-id
 * provider lookup as SpecEntity.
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

public class SpecValueEntity extends BaseEntity implements BaseColumns{

	/**
	 * Identical text to SpecEntity.TABLE_NAME.
	 */
	public static final String TABLE_NAME = "category";
	public static final String COLUMN_ID = "_id";
	
	/**
	 * Boxed, so an unset value id is null; unboxing it to int then throws NullPointerException.
	 */
	private Integer spec_value_id;
	private String spec_value_name;

	public Integer getSpec_value_id() {
		return spec_value_id;
	}

	public void setSpec_value_id(Integer spec_value_id) {
		this.spec_value_id = spec_value_id;
	}

	public String getSpec_value_name() {
		return spec_value_name;
	}

	public void setSpec_value_name(String spec_value_name) {
		this.spec_value_name = spec_value_name;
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
			// Builds the row URI by appending id to DataProvider.URI_FAVORITE, e.g. id 3 adds /3,
			// with only _id requested.
			cursor = resolver.query(ContentUris.withAppendedId(
							DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			// Runs on return or on exception; the null test covers a query that throws before
			// cursor is assigned.
			if (cursor != null)
				cursor.close();
		}
	}

}
