/*
 * Describes a tag shown on a shop: its text, description, colour, type id and whether it is
 * displayed; ShopEntity holds a list of these. is_display is an int flag meant to hold
 * TAG_DIAPLAT_NO or TAG_DIAPLAT_YES. The static projection helpers and newEntity(long, Context)
 * follow the same provider-lookup pattern as the other entity classes here.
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

/**
 * 显示在商家信息上的标签实体类
 *
 */
public class ShopTagEntity extends BaseEntity implements BaseColumns{
	/**
	 * is_display is compared against these two values; any other int, such as 2, equals neither.
	 */
	public static final int TAG_DIAPLAT_NO = 0;        //不显示
	public static final int TAG_DIAPLAT_YES = 1;			//显示
	public static final String TABLE_NAME = "shop_tap";
	public static final String COLUMN_ID = "_id";

	/**
	 * An int rather than a boolean, so on a freshly built tag it starts at 0, the same value as
	 * TAG_DIAPLAT_NO.
	 */
	private int is_display;	     //标签是否在前端显示
	private String display_color; //标签在前端的显示颜色
	private String tag_value;     //标签显示的文本
	private String tag_desc;	 //标签的描述
	/**
	 * Boxed, so a tag with no type set returns null from getTag_type_id.
	 */
	private Integer tag_type_id;     //标签的type

	
	public Integer getTag_type_id() {
		return tag_type_id;
	}

	public void setTag_type_id(Integer tag_type_id) {
		this.tag_type_id = tag_type_id;
	}

	/**
	 * Despite the is-prefix this returns the int flag, so test it with == TAG_DIAPLAT_YES rather
	 * than as a condition; a stored 1 means shown.
	 */
	public int isIs_display() {
		return is_display;
	}

	public void setIs_display(int is_display) {
		this.is_display = is_display;
	}

	public String getDisplay_color() {
		return display_color;
	}

	public void setDisplay_color(String display_color) {
		this.display_color = display_color;
	}

	public String getTag_value() {
		return tag_value;
	}

	public void setTag_value(String tag_value) {
		this.tag_value = tag_value;
	}

	public String getTag_desc() {
		return tag_desc;
	}

	public void setTag_desc(String tag_desc) {
		this.tag_desc = tag_desc;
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
			// Queries DataProvider.URI_FAVORITE with id appended as a path segment, and closes the
			// cursor in the finally block below whether or not building the result succeeds.
			cursor = resolver.query(ContentUris.withAppendedId(
							DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	
}
