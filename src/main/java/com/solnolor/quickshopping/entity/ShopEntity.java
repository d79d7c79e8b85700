/*
 * Holds one shop's listing data (location, contact numbers, delivery terms, ratings, sales, flags
 * and a list of ShopTagEntity tags) as private fields that are reached only through getters and
 * setters. Static helpers describe a content-provider query that asks only for the _id column.
 * newEntity(long, Context) runs that query through the ContentResolver and closes the cursor
 * itself. The SHOP_SERVICE_TYPE constants name the service_type codes. No constructor sets any
 * field, so a new entity starts with null for objects and boxed numbers, and with 0 or false for
 * primitives.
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

/**
 * 最原始的商家信息实体类
 */
public class ShopEntity extends BaseEntity implements BaseColumns{

	public static final String TABLE_NAME = "shop";
	/**
	 * Same text as BaseColumns._ID from the implemented interface, and the only column that
	 * getProjection and getProjectionMap expose.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * Boxed Integer, so a shop whose id was never set reads back as null; unboxing it into an int
	 * at that point throws NullPointerException.
	 */
	private Integer shop_id; // 商家ID
	private String shop_name; // 名称
	private Integer province_id; // 省份id
	private String province_name; // 省份名称
	private Integer city_id; // 市ID
	private String city_name; // 市名称
	private Integer district_id; // 区县ID
	private String district_name; // 区县名称
	private String address; // 商家地址
	private Integer goods_count; // 商品总数
	private String seller_name; // 商家管理人员
	private String telephone; // 电话
	private String mobilephone; // 手机
	private String thumb;  //logo
	/**
	 * Coordinates are primitives that default to 0.0, so an entity never given a position reads
	 * the same as one placed at latitude 0, longitude 0.
	 */
	private double longitude; 	//商家经度
	private double latitude;    //商家纬度
	private String description;   //描述
	private String notice;  //公告
	/**
	 * An int, unlike the float distance in ShopFavoriteEntity; moving a value across needs a cast,
	 * which truncates, e.g. 12.7f becomes 12.
	 */
	private int distance; //距离
	private String delivery_time; //配送的准备时间
	/**
	 * Held as double while delivery_fee is float; adding the two promotes the fee, so 0.1f enters
	 * the sum as 0.10000000149011612.
	 */
	private double startmoney;	  //起送金额
	private float delivery_fee;  //配送费
	private String business_scope;  //配送范围
	private String send_community_name;  //配送小区名
	private int rating_count; //被评价的次数
	private int month_sales; //月销量
	private float rating;  //评分
	private Integer favorite_count; //被收藏的次数
	/**
	 * A shop that never had its type set holds 0, which matches none of the SHOP_SERVICE_TYPE
	 * constants declared further down.
	 */
	private int service_type;  //1为网上订餐，2为电话订餐，3为仅展示，-1表示商家休息中
	/**
	 * Kept as text, so any comparison or arithmetic on the per-person price needs parsing first.
	 */
	private String price; //人均价格
	private String otherInfo;//其他信息，是否已经收藏，是否有满减优惠
	private boolean isJianmian; //是否能够满减
	private boolean isJifen; //是否能够积分
	private boolean is_cover;  //logo是否会被覆盖
	private boolean isRecommended; //是否是推荐的商家
	
	/**
	 * Changing this flag does not touch favorite_count or otherInfo; each is set separately.
	 */
	private boolean favorite;   //是否收藏,前端添加的属性
	private boolean opened;

	private String delivery_minute; //配送时间
	/**
	 * setShop_tag stores the list reference as given and getShop_tag returns that same reference,
	 * so edits made through either one show up in this entity.
	 */
	private List<ShopTagEntity> shop_tag;  //商家标签信息
	
	private int shop_type;
	private String man_baoyou;
	
	/**
	 * The accessor for is_cover keeps the field's own name rather than the is-prefix form used by
	 * isOpened or isFavorite.
	 */
	public boolean is_cover() {
		return is_cover;
	}

	public void setIs_cover(boolean is_cover) {
		this.is_cover = is_cover;
	}

	/**
	 * Held as double beside the float rating; the two are read and written independently.
	 */
	private double points; //评分额外的信息
	public List<ShopTagEntity> getShop_tag() {
		return shop_tag;
	}

	public void setShop_tag(List<ShopTagEntity> shop_tag) {
		this.shop_tag = shop_tag;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getDelivery_minute() {
		return delivery_minute;
	}

	public void setDelivery_minute(String delivery_minute) {
		this.delivery_minute = delivery_minute;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public double getStartmoney() {
		return startmoney;
	}

	public void setStartmoney(double startmoney) {
		this.startmoney = startmoney;
	}

	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}

	public float getDelivery_fee() {
		return delivery_fee;
	}

	public void setDelivery_fee(float delivery_fee) {
		this.delivery_fee = delivery_fee;
	}

	public String getBusiness_scope() {
		return business_scope;
	}

	public void setBusiness_scope(String business_scope) {
		this.business_scope = business_scope;
	}

	public String getSend_community_name() {
		return send_community_name;
	}

	public void setSend_community_name(String send_community_name) {
		this.send_community_name = send_community_name;
	}

	public Integer getProvince_id() {
		return province_id;
	}

	public void setProvince_id(Integer province_id) {
		this.province_id = province_id;
	}

	public Integer getCity_id() {
		return city_id;
	}

	public void setCity_id(Integer city_id) {
		this.city_id = city_id;
	}

	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	public Integer getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(Integer district_id) {
		this.district_id = district_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	
	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public Integer getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(Integer goods_count) {
		this.goods_count = goods_count;
	}

	/**
	 * Projection columns for queries
	 */
	public static String[] getProjection() {
		// A new array on each call, so a caller that alters it does not change later queries;
		// index 0 is _id.
		return new String[] {
				COLUMN_ID/* 0 */
		};
	}

	/**
	 * Projection name map
	 */
	public static Map<String, String> getProjectionMap() {
		// Built fresh on each call; mapping _id to itself lets the column name pass through
		// unchanged when the map is applied to a query.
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
	
	/**
	 * Fetches one row by appending id to DataProvider.URI_FAVORITE as a path segment (id 5 adds
	 * /5) and asking only for the getProjection columns, then hands the cursor to
	 * newEntity(Cursor).
	 */
	public static UserEntity newEntity(long id, Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();

		Cursor cursor = null;
		try {
			cursor = resolver.query(ContentUris.withAppendedId(
							DataProvider.URI_FAVORITE, id),
					getProjection(), null, null, null);
			// Moves to the first row so that the cursor sits on a record, not before it, when it
			// is handed on.
			cursor.moveToFirst();
			return newEntity(cursor);
		} finally {
			// The null check covers a query that throws before cursor is assigned; the finally
			// block runs after newEntity(cursor) has built the return value, so the cursor is
			// closed only once nothing reads it.
			if (cursor != null)
				cursor.close();
		}
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getMan_baoyou() {
		return man_baoyou;
	}

	public void setMan_baoyou(String man_baoyou) {
		this.man_baoyou = man_baoyou;
	}

	public Integer getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(Integer favorite_count) {
		this.favorite_count = favorite_count;
	}

	public int getShop_type() {
		return shop_type;
	}

	public void setShop_type(int shop_type) {
		this.shop_type = shop_type;
	}

	public double getPoints() {
		return points;
	}

	public void setPoints(double points) {
		this.points = points;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public boolean isJifen() {
		return isJifen;
	}

	public void setJifen(boolean isJifen) {
		this.isJifen = isJifen;
	}

	public boolean isRecommended() {
		return isRecommended;
	}

	public void setRecommended(boolean isRecommended) {
		this.isRecommended = isRecommended;
	}

	public boolean isJianmian() {
		return isJianmian;
	}

	public void setJianmian(boolean isJianmian) {
		this.isJianmian = isJianmian;
	}

	/**
	 * opened is a separate flag from service_type; setting it does not change the service type,
	 * including the -1 value.
	 */
	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	/**
	 * Named values for service_type; a caller compares getService_type() against these, e.g. -1
	 * equals SHOP_SERVICE_TYPE_REST.
	 */
	public static final int SHOP_SERVICE_TYPE_REST = -1;
	public static final int SHOP_SERVICE_TYPE_ORDER_ONLINE = 1;
	public static final int SHOP_SERVICE_TYPE_ORDER_TEL = 2;
	public static final int SHOP_SERVICE_TYPE_SHOW = 3;

	public int getRating_count() {
		return rating_count;
	}

	public void setRating_count(int rating_count) {
		this.rating_count = rating_count;
	}

	public int getMonth_sales() {
		return month_sales;
	}

	public void setMonth_sales(int month_sales) {
		this.month_sales = month_sales;
	}

	/**
	 * Landline and mobile numbers are separate fields; neither setter fills the other.
	 */
	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}
	
}
