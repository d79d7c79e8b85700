/*
 * Carries one order notification: its text and time, the order id, number, total and payment, shop
 * and seller names, and contact phones. Static helpers give an _id-only projection and an identity
 * projection map. Factories build an instance from a cursor, from content values, or from a row id
 * queried through the content resolver, with the cursor closed in a finally block.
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

public class NotificationEntity extends BaseEntity implements
		BaseColumns {
	public static final String TABLE_NAME = "notification";
	public static final String COLUMN_ID = BaseColumns._ID;
	/**
	 * notify_id and order_id are Integers and read null until set; unboxing either into an int
	 * then throws NullPointerException.
	 */
	private Integer notify_id;// 通知id
	private String content;// 通知内容
	/**
	 * created_time is read and written only through getNotify_time and setNotify_time, and Java
	 * serialization records it under the field name created_time, not under the accessor name.
	 */
	private String created_time;// 通知时间
	private Integer order_id;// 对应订单的id
	private String order_sn;// 订单编号
	/**
	 * order_total and payment are floats, so amounts carry binary rounding and can differ in the
	 * last digits when added or compared.
	 */
	private float order_total;// 总订单
	private float payment;
	private String shop_name;
	private String seller_name;
	/**
	 * Phone numbers are kept as strings, so leading zeros and symbols such as + or - survive
	 * unchanged.
	 */
	private String service_phone;
	private String contacter;
	private String telephone;

	public String getContacter() {
		return contacter;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public Integer getNotify_id() {
		return notify_id;
	}

	public float getPayment() {
		return payment;
	}

	public void setPayment(float payment) {
		this.payment = payment;
	}

	public void setNotify_id(Integer notify_id) {
		this.notify_id = notify_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNotify_time() {
		return created_time;
	}

	public void setNotify_time(String notify_time) {
		this.created_time = notify_time;
	}

	public Integer getOrder_id() {
		return order_id;
	}

	public void setOrder_id(Integer order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public float getOrder_total() {
		return order_total;
	}

	public void setOrder_total(float order_total) {
		this.order_total = order_total;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getService_phone() {
		return service_phone;
	}

	public void setService_phone(String service_phone) {
		this.service_phone = service_phone;
	}

	/**
	 * Only _id is requested, so none of the notification fields come back in a cursor made with
	 * this projection.
	 */
	public static String[] getProjection() {
		return new String[] { COLUMN_ID };
	}

	public static Map<String, String> getProjectionMap() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID);

		return map;
	}

	public static NotificationEntity newEntity(final Cursor cursor) {
		return new NotificationEntity();
	}

	public static NotificationEntity newEntity(final ContentValues values) {
		return new NotificationEntity();
	}

	/**
	 * Returns an empty ContentValues, so an insert or update built from it writes no notification
	 * fields.
	 */
	public ContentValues toValues() {
		return new ContentValues();
	}

	/**
	 * The id is appended as the URI's last path segment; the null check in finally covers a query
	 * that throws before the cursor is assigned.
	 */
	public static NotificationEntity newEntity(final long id, final Context ctx) {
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
