/*
 * Holds an attribute name and value as a serializable entity, with static helpers that build
 * entities from a cursor, from content values, or from a row id looked up through the content
 * resolver. The id lookup builds a row URI, queries it with the one-column projection, moves to
 * the first row and passes the cursor to the cursor-based factory before closing it.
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

public class AttributeEntity extends BaseEntity implements
		BaseColumns {
	public static final String TABLE_NAME = "category";
	public static final String COLUMN_ID = BaseColumns._ID;
	private String attr_name;
	private String attr_value;

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	/**
	 * Only the _id column is requested, so a cursor made with this projection has no attribute
	 * name or value columns.
	 */
	public static String[] getProjection() {
		return new String[] { COLUMN_ID };
	}

	/**
	 * Each key maps to itself, so a projection-map lookup leaves column names unchanged.
	 */
	public static Map<String, String> getProjectionMap() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID);

		return map;
	}

	public static UserEntity newEntity(final Cursor cursor) {
		return new UserEntity();
	}
	
	public static UserEntity newEntity(final ContentValues values) {
		return new UserEntity();
	}

	public ContentValues toValues() {
		return new ContentValues();
	}
	
	/**
	 * The finally block closes the cursor whether conversion returns or throws; the null check
	 * covers a query that throws before the cursor is assigned.
	 */
	public static UserEntity newEntity(final long id, final Context ctx) {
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
