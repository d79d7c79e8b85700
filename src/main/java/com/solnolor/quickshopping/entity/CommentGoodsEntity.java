/*
 * Carries one purchased goods line for the comment flow: goods, product and shop ids, prices,
 * counts, image, comment text and whether the item has been liked. Static helpers give a
 * one-column _id projection and an identity projection map. Factories build an instance from a
 * cursor, from content values or from a row id. The id factory queries the content resolver, moves
 * to the first row, converts it and closes the cursor in a finally block.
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
 * 商品评论费对应的商品实体类
 */
public class CommentGoodsEntity extends BaseEntity implements BaseColumns {
	public static final String TABLE_NAME = "goods";
	public static final String COLUMN_ID = BaseColumns._ID;
	/** 不赞状态 */
	public static final int ZAN_TYPE_NO = 0;
	/** 已赞状态 */
	public static final int ZAN_TYPE_YES = 1;

	private String goods_name;// 商品名称
	/**
	 * sub_order_id is a primitive int and reads 0 until set, unlike the Integer ids beside it,
	 * which read null.
	 */
	private int sub_order_id;
	/**
	 * Integer fields such as goods_id, stock and buy_count read null until set; unboxing one into
	 * an int then throws NullPointerException.
	 */
	private Integer goods_id;
	private String image_url;
	/**
	 * price and market_price are floats, so decimal amounts carry binary rounding; for example,
	 * 0.1f is not exactly one tenth, and sums of prices can drift in the last digits.
	 */
	private float price;
	private float market_price;
	private Integer stock;
	private Integer buy_count;
	private String shop_name;
	private Integer shop_id;
	private Integer product_id;
	/**
	 * goods_count and number are separate nullable counts; this class does not keep them in step.
	 */
	private Integer goods_count;
	private String thumb;
	private Integer number;

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * comment holds the text written for this goods line; is_zan starts at ZAN_TYPE_NO, so a new
	 * instance counts as not liked.
	 */
	private String comment;
	/** 是否点赞 0 未赞过，1 已赞过 */
	private int is_zan = ZAN_TYPE_NO;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public Integer getGoods_id() {
		return goods_id;
	}

	public int getIs_zan() {
		return is_zan;
	}

	public int getSub_order_id() {
		return sub_order_id;
	}

	public void setSub_order_id(int sub_order_id) {
		this.sub_order_id = sub_order_id;
	}

	/**
	 * Any int is accepted; only ZAN_TYPE_NO (0) and ZAN_TYPE_YES (1) carry a meaning in this
	 * class.
	 */
	public void setIs_zan(int is_zan) {
		this.is_zan = is_zan;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getMarket_price() {
		return market_price;
	}

	public void setMarket_price(float market_price) {
		this.market_price = market_price;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public Integer getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(Integer buy_count) {
		this.buy_count = buy_count;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public Integer getShop_id() {
		return shop_id;
	}

	public void setShop_id(Integer shop_id) {
		this.shop_id = shop_id;
	}

	public Integer getProduct_id() {
		return product_id;
	}

	public void setProduct_id(Integer product_id) {
		this.product_id = product_id;
	}

	public Integer getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(Integer goods_count) {
		this.goods_count = goods_count;
	}

	/**
	 * Only _id is requested, so a cursor built from this projection carries none of the goods
	 * fields.
	 */
	public static String[] getProjection() {
		return new String[] { COLUMN_ID };
	}

	public static Map<String, String> getProjectionMap() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put(COLUMN_ID, COLUMN_ID);

		return map;
	}

	public static CommentGoodsEntity newEntity(final Cursor cursor) {
		return new CommentGoodsEntity();
	}

	public static CommentGoodsEntity newEntity(final ContentValues values) {
		return new CommentGoodsEntity();
	}

	public ContentValues toValues() {
		return new ContentValues();
	}

	/**
	 * ContentUris.withAppendedId adds the id as the last path segment, so id 7 yields the base URI
	 * followed by /7. The cursor is closed in finally even if conversion throws.
	 */
	public static CommentGoodsEntity newEntity(final long id,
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
