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

public class ShopDetailEntity extends BaseEntity implements BaseColumns {
    public static final String TABLE_NAME = "shop_detail";
    // 服务类型
    public static final int SHOP_SERVICE_TYPE_ORDER_ONLINE = 1; // 在线下单
    public static final int SHOP_SERVICE_TYPE_ORDER_TEL = 2; // 电话订餐
    public static final int SHOP_SERVICE_TYPE_SHOW = 3; // 仅展示
    /**
     * -1 lies outside the 1 to 3 range of the service types. It marks a shop that is resting
     * rather than a fourth kind of service.
     */
    public static final int SHOP_SERVICE_TYPE_REST = -1; // 休息中
    // 常量定义
    /* 列名定义 */
    public static final String COLUMN_ID = _ID;
    private Integer shop_id;
    private int order_method;//配送方式
    private int pay_method;//支付方式
    private String thumb;
    private String shop_name;
    private String send_community_name;
    private String address;
    private String province_name;
    private String city_name;
    private String district_name;
    /**
     * distance is an int here, while OrderEntity keeps a float. Any fractional part is lost before
     * a value gets here, so 350.7 must be passed as 350 or 351.
     */
    private int distance;
    private String description;
    private float rating;
    private String notice;
    private int month_sales;
    private String delivery_time;
    private String delivery_minute;
    private String business_scope;

    /**
     * delivery_fee and delivery_fee_f are separate fields. Setting one leaves the other unchanged.
     */
    private float delivery_fee;
    /**
     * An unset longitude or latitude reads 0.0. A missing location therefore looks the same as the
     * real point 0, 0.
     */
    private double longitude;
    private double latitude;
    private String mobilephone;
    private float delivery_fee_f;
    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * favorite defaults to false until it is set.
     */
    private boolean favorite;

    /**
     * @return the operating_status
     */
    public String getOperating_status() {
        return operating_status;
    }

    /**
     * @param operating_status the operating_status to set
     */
    public void setOperating_status(String operating_status) {
        this.operating_status = operating_status;
    }

    /**
     * operating_status and is_open are stored independently. Neither setter updates the other.
     */
    private String operating_status;

    public String getCover_community_ids() {
        return cover_community_ids;
    }

    public void setCover_community_ids(String cover_community_ids) {
        this.cover_community_ids = cover_community_ids;
    }

    /**
     * All covered community ids are held in one String. Nothing in this class splits it.
     */
    private String cover_community_ids;

    /**
     * @return the shop_activities
     */
    public List<ShopActivityEntity> getShop_activities() {
        return shop_activities;
    }

    /**
     * @param shop_activities the shop_activities to set
     */
    public void setShop_activities(List<ShopActivityEntity> shop_activities) {
        // The caller's list is stored itself, not copied, so later changes to that list show up
        // here.
        this.shop_activities = shop_activities;
    }

    private List<ShopActivityEntity> shop_activities;

    /**
     * @return the shop_tag
     */
    public List<ShopTagEntity> getShop_tag() {
        return shop_tag;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    private Integer user_id;

    /**
     * @param shop_tag the shop_tag to set
     */
    public void setShop_tag(List<ShopTagEntity> shop_tag) {
        // The same sharing applies to the list stored here.
        this.shop_tag = shop_tag;
    }

    /**
     * @return the pay_method
     */
    public int getPay_method() {
        return pay_method;
    }

    /**
     * @param pay_method the pay_method to set
     */
    public void setPay_method(int pay_method) {
        this.pay_method = pay_method;
    }


    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the rating
     */
    public float getRating() {
        return rating;
    }

    /**
     * @param rating the rating to set
     */
    public void setRating(float rating) {
        this.rating = rating;
    }

    /**
     * @return the notice
     */
    public String getNotice() {
        return notice;
    }

    /**
     * @param notice the notice to set
     */
    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * @return the delivery_time
     */
    public String getDelivery_time() {
        return delivery_time;
    }

    /**
     * @param delivery_time the delivery_time to set
     */
    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    /**
     * @return the delivery_fee
     */
    public float getDelivery_fee() {
        return delivery_fee;
    }

    /**
     * @param delivery_fee the delivery_fee to set
     */
    public void setDelivery_fee(float delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    /**
     * @return the business_scope
     */
    public String getBusiness_scope() {
        return business_scope;
    }

    /**
     * @param business_scope the business_scope to set
     */
    public void setBusiness_scope(String business_scope) {
        this.business_scope = business_scope;
    }

    /**
     * @return the send_community_name
     */
    public String getSend_community_name() {
        return send_community_name;
    }

    /**
     * @param send_community_name the send_community_name to set
     */
    public void setSend_community_name(String send_community_name) {
        this.send_community_name = send_community_name;
    }

    /**
     * @return the province_name
     */
    public String getProvince_name() {
        return province_name;
    }

    /**
     * @param province_name the province_name to set
     */
    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    /**
     * @return the city_name
     */
    public String getCity_name() {
        return city_name;
    }

    /**
     * @param city_name the city_name to set
     */
    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    /**
     * @return the district_name
     */
    public String getDistrict_name() {
        return district_name;
    }

    /**
     * @param district_name the district_name to set
     */
    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the shop_name
     */
    public String getShop_name() {
        return shop_name;
    }

    /**
     * @param shop_name the shop_name to set
     */
    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    /**
     * @return the shop_id
     */
    public Integer getShop_id() {
        return shop_id;
    }

    public int getOrder_method() {
        return order_method;
    }

    public void setOrder_method(int order_method) {
        this.order_method = order_method;
    }

    /**
     * @param shop_id the shop_id to set
     */
    public void setShop_id(Integer shop_id) {
        this.shop_id = shop_id;
    }

    /**
     * @return the thumb
     */
    public String getThumb() {
        return thumb;
    }

    /**
     * @param thumb the thumb to set
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * @return the distance
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * @return the goods_count
     */
    public Integer getGoods_count() {
        // Unlike OrderEntity.getGoods_count, this getter returns null when no count was set.
        // Callers that unbox the result must check for null first.
        return goods_count;
    }

    /**
     * @param goods_count the goods_count to set
     */
    public void setGoods_count(Integer goods_count) {
        this.goods_count = goods_count;
    }

    private Integer goods_count;
    private List<ShopTagEntity> shop_tag;

    /**
     * @return the projection
     */
    public static String[] getProjection() {
        // Only the _ID column is requested, in a new array on every call.
        return new String[]{COLUMN_ID,};
    }

    /**
     * @return the projection map
     */
    public static Map<String, String> getProjectionMap() {
        // This maps _ID to itself, since COLUMN_ID is _ID. A new map is built on every call.
        final Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(_ID, COLUMN_ID);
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
     * Loads by id with the id appended to the content URI, for example id 7 gives the URI ending
     * in /7. The finally block closes the cursor only after newEntity(cursor) has returned. All
     * reading must happen inside that call, and the result must not keep the cursor.
     */
    public static UserEntity newEntity(long id, Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    ContentUris.withAppendedId(DataProvider.URI_FAVORITE, id), getProjection(), null, null,
                    null);
            // When nothing matches, moveToFirst returns false and the cursor stays before the
            // first row. newEntity(cursor) receives it in that state.
            cursor.moveToFirst();

            return newEntity(cursor);
        } finally {
            // This null check is needed because the query can throw before cursor is assigned.
            if (cursor != null) {
                cursor.close();
            }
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

    public int getRating_count() {
        return rating_count;
    }

    public void setRating_count(int rating_count) {
        this.rating_count = rating_count;
    }

    /**
     * This count is kept apart from the float rating. Setting one does not recompute the other.
     */
    private int rating_count;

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

    private String telephone;

    public float getDelivery_fee_f() {
        return delivery_fee_f;
    }

    public void setDelivery_fee_f(float delivery_fee_f) {
        this.delivery_fee_f = delivery_fee_f;
    }

    /**
     * @return the delivery_minute
     */
    public String getDelivery_minute() {
        return delivery_minute;
    }

    /**
     * @param delivery_minute the delivery_minute to set
     */
    public void setDelivery_minute(String delivery_minute) {
        this.delivery_minute = delivery_minute;
    }

    /**
     * @return the month_sales
     */
    public int getMonth_sales() {
        return month_sales;
    }

    /**
     * @param month_sales the month_sales to set
     */
    public void setMonth_sales(int month_sales) {
        this.month_sales = month_sales;
    }

    /**
     * @return the is_open
     */
    public boolean isIs_open() {
        return is_open;
    }

    /**
     * @param is_open the is_open to set
     */
    public void setIs_open(boolean is_open) {
        this.is_open = is_open;
    }

    private boolean is_open;
}
