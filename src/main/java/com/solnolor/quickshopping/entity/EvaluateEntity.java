/*
 * Holds one evaluation: the evaluated object's type and id, the comment time, a star rating kept
 * as text, three numeric sub-scores and the comment text. Static helpers give the one-column
 * projection and identity map, and factory methods include an id lookup that queries the content
 * resolver and closes the cursor in a finally block.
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
 * 评价内容实体类
 */
public class EvaluateEntity extends BaseEntity implements
		BaseColumns {
	public static final String TABLE_NAME = "evaluate";
	public static final String COLUMN_ID = BaseColumns._ID;
	private String obj_type;// 评价实体类型
	private Integer obj_id;// 对应的商品id、商家id、快递员id
	/**
	 * comment_time is plain text; no parsing or format check happens here.
	 */
	private String comment_time;
	/**
	 * The rating is stored as a String, so callers must parse it before comparing it as a number;
	 * the setter does not check the 1 to 5 range.
	 */
	private String rating;// 评分 * 1-5颗星
	/**
	 * Scores are primitive doubles and read 0.0 until set, so an unset score looks the same as a
	 * real zero.
	 */
	private double score1;
	private double score2;
	private double score3;
	private String comment_content;

	public String getObj_type() {
		return obj_type;
	}

	public void setObj_type(String obj_type) {
		this.obj_type = obj_type;
	}

	public Integer getObj_id() {
		return obj_id;
	}

	public void setObj_id(Integer obj_id) {
		this.obj_id = obj_id;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public double getScore1() {
		return score1;
	}

	public void setScore1(double score1) {
		this.score1 = score1;
	}

	public double getScore2() {
		return score2;
	}

	public void setScore2(double score2) {
		this.score2 = score2;
	}

	public double getScore3() {
		return score3;
	}

	public void setScore3(double score3) {
		this.score3 = score3;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	/**
	 * Only _id is requested; none of the evaluation fields appear in a cursor made with this
	 * projection.
	 */
	public static String[] getProjection() {
		return new String[] { COLUMN_ID };
	}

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
	 * The id becomes the URI's last path segment; the cursor is closed in finally whether
	 * conversion returns or throws.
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
