/*
 * Describes a specification with an id, a name stored as Integer and a list of SpecValueEntity
 * values, all reached through getters and setters. Static helpers limit provider queries to _id.
 * newEntity(long, Context) queries DataProvider.URI_FAVORITE by id and closes the cursor before
 * returning.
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
import java.util.List;
import java.util.Map;

public class SpecEntity extends BaseEntity implements BaseColumns{

	/**
	 * Same table name text as SpecValueEntity.TABLE_NAME, so the two constants compare equal.
	 */
	public static final String TABLE_NAME = "category";
	public static final String COLUMN_ID = "_id";


	private Integer spec_id;
	private Integer spec_name;
	/**
	 * The list reference is stored and returned as is; a caller that adds to the returned list
	 * changes this entity's values.
	 */
	private List<SpecValueEntity> spec_values_list;

	public Integer getSpec_id() {
		return spec_id;
	}


	public void setSpec_id(Integer spec_id) {
		this.spec_id = spec_id;
	}


	public Integer getSpec_name() {
		return spec_name;
	}


	public void setSpec_name(Integer spec_name) {
		this.spec_name = spec_name;
	}


	public List<SpecValueEntity> getSpec_values_list() {
		return spec_values_list;
	}


	public void setSpec_values_list(List<SpecValueEntity> spec_values_list) {
		this.spec_values_list = spec_values_list;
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
			// Appends id to the URI as a path segment, e.g. id 3 adds /3, and asks only for the
			// _id column.
			cursor = resolver.query(ContentUris.withAppendedId(
							DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			// Closes the cursor on both the return path and the exception path; the null test
			// handles a query that throws before assignment.
			if (cursor != null)
				cursor.close();
		}
	}

	 
}
