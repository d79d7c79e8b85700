/*
 * Describes one favorite record that links a user to a favorited goods item or shop by object type
 * and id, together with its creation time. Static helpers supply an _id-only projection and an
 * identity projection map. Factories build instances from a cursor, from content values, or from a
 * row id fetched under the provider's favorite URI, with the cursor closed in a finally block.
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
 * 商品收藏Entity
 */
public class FavoriteEntity extends BaseEntity implements
		BaseColumns {
	public static final String TABLE_NAME = "favorite";
	public static final String COLUMN_ID = BaseColumns._ID;
	/**
	 * favorite_id, user_id and object_id are Integers and read null until set.
	 */
	private Integer favorite_id;
	private Integer user_id;
	private String object_type;// 收藏对象类型 * 收藏对象类型，商品[goods]、商家[shop]
	/**
	 * The setter stores any value, including null or zero, so the greater-than-zero rule is not
	 * enforced here.
	 */
	private Integer object_id;// 大于0的整数 * 对应type的ID
	/**
	 * created_time is kept as text, and nothing in this class parses it.
	 */
	private String created_time;// * 记录创建时间

	public Integer getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(Integer favorite_id) {
		this.favorite_id = favorite_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public String getObject_type() {
		return object_type;
	}

	public void setObject_type(String object_type) {
		this.object_type = object_type;
	}

	public Integer getObject_id() {
		return object_id;
	}

	public void setObject_id(Integer object_id) {
		this.object_id = object_id;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public static String[] getProjection() {
		return new String[] { COLUMN_ID };
	}

	/**
	 * Keys map to themselves, so only _id passes through a projection-map lookup, unchanged.
	 */
	public static Map<String, String> getProjectionMap() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID);

		return map;
	}

	public static FavoriteEntity newEntity(final Cursor cursor) {
		return new FavoriteEntity();
	}

	public static FavoriteEntity newEntity(final ContentValues values) {
		return new FavoriteEntity();
	}

	public ContentValues toValues() {
		return new ContentValues();
	}

	/**
	 * For id 12, withAppendedId yields the favorite URI followed by /12; the finally block
	 * releases the cursor even when conversion throws.
	 */
	public static FavoriteEntity newEntity(final long id,
			final Context ctx) {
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
