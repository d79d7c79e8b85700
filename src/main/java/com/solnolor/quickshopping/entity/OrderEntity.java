/*
 * Carries one shopping order as a data holder: shop details, consignee details, fees, time
 * strings, status codes and two item lists, mostly reached through getter and setter pairs. Two
 * getters reshape their values: getGoods_count turns a missing count into 0, and getTotal_price
 * floors a negative total at 0. The projection and projection map name only the _id column. The
 * cursor and ContentValues factories return an OrderEntity with default fields, and toValues
 * returns empty ContentValues. The id lookup queries DataProvider for the order row, hands the
 * cursor to the cursor factory and closes it afterwards.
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
 * Implementing BaseColumns brings in the _ID constant ("_id"), which COLUMN_ID reuses as the only
 * column this class names.
 */
public class OrderEntity extends BaseEntity implements BaseColumns {
    /**
     * No query in this class uses this name; the id lookup goes through DataProvider.URI_ORDER
     * instead.
     */
    public static final String TABLE_NAME = "orders";
    // 退款状态
    public static final int REFUND_STATUS_ALL = -1;// 全部
    public static final int REFUND_STATUS_DEFAULT = 0;// 默认
    public static final int REFUND_STATUS_ING = 1;// 申请中
    public static final int REFUND_STATUS_AGREED = 2;// 已同意
    public static final int REFUND_STATUS_REFUNDED = 3;// 已退款
    public static final int REFUND_STATUS_REJECTED = 4;// 已拒绝

    // 评价状态
    public static final int ORDER_COMMENT_STATUS_INITE = 0;
    /**
     * Comment codes run 0 to 3; a new entity's evaluate_status starts at 0, equal to
     * ORDER_COMMENT_STATUS_INITE, until setEvaluate_status is called.
     */
    public static final int ORDER_COMMENT_STATUS_NO = 1;// 待评论
    public static final int ORDER_COMMENT_STATUS_HALF = 2;// 部分评论
    public static final int ORDER_COMMENT_STATUS_YES = 3;// 已评论
    private String order_sn;
    private String end_time;
    private String shop_name;
    private String shop_mobile;
    private String seller_name;
    /**
     * Status is kept twice, as this text and as the nullable Integer order_status_code; their
     * setters are independent, so nothing here keeps the two in agreement.
     */
    private String order_status;
    private String created_time;
    private String shop_telephone;
    private String shop_phone;
    /**
     * pay_status and refund_status are primitive ints, so an order whose values were never set
     * reads 0 for both rather than null.
     */
    private int pay_status;
    private int refund_status;
    /**
     * Boxed Integer that stays null until setOrder_id is called; unboxing getOrder_id() into an
     * int while it is unset throws NullPointerException.
     */
    private Integer order_id;
    private Integer payment_type;// 支付时使用的支付方式
    /**
     * goods_list holds GoodsEntity items while sub_order_list holds OrderGoodsEntity items; each
     * is set on its own, neither is derived from the other, and both stay null until set.
     */
    private List<GoodsEntity> goods_list;
    private String consignee;      //收货人
    private String telephone;      //收货人固定电话
    private String mobilephone;    //收货人手机号码
    private String address;      //地址
    private int evaluate_status;
    private String confirm_time;// 确认到货时间
    private int order_method;// 配送方式
    private boolean is_rate;
    private String shipping_time;// 配送时间

    /**
     * Region parts are stored apart from the free-text address field, and nothing here joins them
     * into one string.
     */
    private String receiver_state;
    private String receiver_city;
    private String receiver_district;

    private Integer address_id;
    private String buyer_message;
    private String community_name;
    private String payment;

    /**
     * @return the activity_desc
     */
    public String getActivity_desc() {
        return activity_desc;
    }

    /**
     * @param activity_desc the activity_desc to set
     */
    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    /**
     * @return the activity_val
     */
    public float getActivity_val() {
        return activity_val;
    }

    /**
     * @param activity_val the activity_val to set
     */
    public void setActivity_val(float activity_val) {
        this.activity_val = activity_val;
    }

    /**
     * The activity reduction is kept as text plus a float amount; no method here combines it with
     * total_fee or total_price.
     */
    private String activity_desc;       //活动描述
    private float activity_val;         //活动减额

    /**
     * @return the payment
     */
    public String getPayment() {
        return payment;
    }

    /**
     * @param payment the payment to set
     */
    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * @return the order_id
     */
    public Integer getOrder_id() {
        return order_id;
    }

    /**
     * @param order_id the order_id to set
     */
    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getEvaluate_status() {
        return evaluate_status;
    }

    public int getOrder_method() {
        return order_method;
    }

    public void setOrder_method(int order_method) {
        this.order_method = order_method;
    }

    public void setEvaluate_status(int evaluate_status) {
        this.evaluate_status = evaluate_status;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    public String getReceiver_district() {
        return receiver_district;
    }

    public void setReceiver_district(String receiver_district) {
        this.receiver_district = receiver_district;
    }

    public String getShop_mobile() {
        return shop_mobile;
    }

    public void setShop_mobile(String shop_mobile) {
        this.shop_mobile = shop_mobile;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getShop_telephone() {
        return shop_telephone;
    }

    public void setShop_telephone(String shop_telephone) {
        this.shop_telephone = shop_telephone;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }

    public Integer getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(Integer payment_type) {
        this.payment_type = payment_type;
    }

    public List<OrderGoodsEntity> getSub_order_list() {
        return sub_order_list;
    }

    public void setSub_order_list(List<OrderGoodsEntity> sub_order_list) {
        this.sub_order_list = sub_order_list;
    }

    private List<OrderGoodsEntity> sub_order_list;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    /**
     * Returns 0 when goods_count is null, so the result is never null: unset gives 0, and a stored
     * 5 gives 5. The field itself keeps null, so setGoods_count(null) brings the 0 fallback back.
     */
    public Integer getGoods_count() {
        return goods_count == null ? 0 : goods_count;
    }

    public void setGoods_count(Integer goods_count) {
        this.goods_count = goods_count;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public float getStart_fee() {
        return start_fee;
    }

    public void setStart_fee(float start_fee) {
        this.start_fee = start_fee;
    }

    public String getBuyer_remark() {
        return buyer_remark;
    }

    public void setBuyer_remark(String buyer_remark) {
        this.buyer_remark = buyer_remark;
    }

    private Integer goods_count;
    private float total_fee;
    private float start_fee;
    private String buyer_remark;
    // 常量定义
    /* 列名定义 */
    public static final String COLUMN_ID = _ID;

    public List<GoodsEntity> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsEntity> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Requests only the _id column, so a cursor queried with this projection carries no other
     * order fields.
     */
    public static String[] getProjection() {
        return new String[]{COLUMN_ID,};
    }

    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    /**
     * Builds a new HashMap on each call with the single entry _id -> _id, because COLUMN_ID is _ID
     * itself; changing the returned map does not affect later calls.
     */
    public static Map<String, String> getProjectionMap() {
        final Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(_ID, COLUMN_ID);
        return projectionMap;
    }

    /**
     * Returns a fresh OrderEntity with every field at its default; no column is read and the
     * cursor is not moved, so the caller keeps ownership and must close it.
     */
    public static OrderEntity newEntity(Cursor cursor) {
        return new OrderEntity();
    }

    /**
     * Like the cursor overload, this returns a default OrderEntity and reads nothing from values.
     */
    public static OrderEntity newEntity(ContentValues values) {
        return new OrderEntity();
    }

    /**
     * Returns a new, empty ContentValues on each call, so none of this order's fields are written
     * out through it.
     */
    @Override
    public ContentValues toValues() {
        return new ContentValues();
    }

    /**
     * Appends id to DataProvider.URI_ORDER, queries with the _id-only projection, moves to the
     * first row and delegates to newEntity(Cursor).
     */
    public static OrderEntity newEntity(long id, Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    ContentUris.withAppendedId(DataProvider.URI_ORDER, id), getProjection(), null, null,
                    null);
            // The boolean from moveToFirst is ignored; because the factory reads no columns, an
            // empty result still yields a default OrderEntity.
            cursor.moveToFirst();

            return newEntity(cursor);
        } finally {
            // Runs after the return value is built, on both the normal and the exception path; the
            // null check covers a query that threw before the cursor was assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private float delivery_fee;

    private float discount_fee;
    private float goods_fee;
    private String delivery_time;
    private float distance;
    private Integer order_status_code;
    /**
     * Raw total as set; a negative value stays stored here and only the getter hides it.
     */
    private float total_price;

    public float getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(float delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public float getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(float discount_fee) {
        this.discount_fee = discount_fee;
    }

    public float getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(float goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public Integer getShop_id() {
        return shop_id;
    }

    public void setShop_id(Integer shop_id) {
        this.shop_id = shop_id;
    }

    public Integer getOrder_status_code() {
        return order_status_code;
    }

    public void setOrder_status_code(Integer order_status_code) {
        this.order_status_code = order_status_code;
    }

    private Integer shop_id;

    public boolean isIs_rate() {
        return is_rate;
    }

    public String getShipping_time() {
        return shipping_time;
    }

    public void setShipping_time(String shipping_time) {
        this.shipping_time = shipping_time;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public void setIs_rate(boolean is_rate) {
        this.is_rate = is_rate;
    }

    /**
     * Floors the stored total at 0: a stored -3.5 reads as 0 and 12.5 reads as 12.5. The field
     * keeps the negative value, so a get-then-set round trip writes 0 back.
     */
    public float getTotal_price() {
        return total_price < 0 ? 0 : total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    private boolean is_deliver;

    public boolean isIs_deliver() {
        return is_deliver;
    }

    public void setIs_deliver(boolean is_deliver) {
        this.is_deliver = is_deliver;
    }

    public Integer getAddress_id() {
        return address_id;
    }

    public void setAddress_id(Integer address_id) {
        this.address_id = address_id;
    }

    public String getBuyer_message() {
        return buyer_message;
    }

    public void setBuyer_message(String buyer_message) {
        this.buyer_message = buyer_message;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    /**
     * @return the submit_order_username
     */
    public String getSubmit_order_username() {
        return submit_order_username;
    }

    /**
     * @param submit_order_username the submit_order_username to set
     */
    public void setSubmit_order_username(String submit_order_username) {
        this.submit_order_username = submit_order_username;
    }

    /**
     * @return the submit_order_email
     */
    public String getSubmit_order_email() {
        return submit_order_email;
    }

    /**
     * @param submit_order_email the submit_order_email to set
     */
    public void setSubmit_order_email(String submit_order_email) {
        this.submit_order_email = submit_order_email;
    }

    /**
     * @return the submit_order_telephone
     */
    public String getSubmit_order_telephone() {
        return submit_order_telephone;
    }

    /**
     * @param submit_order_telephone the submit_order_telephone to set
     */
    public void setSubmit_order_telephone(String submit_order_telephone) {
        this.submit_order_telephone = submit_order_telephone;
    }

    /**
     * @return the submit_order_mobilephone
     */
    public String getSubmit_order_mobilephone() {
        return submit_order_mobilephone;
    }

    /**
     * @param submit_order_mobilephone the submit_order_mobilephone to set
     */
    public void setSubmit_order_mobilephone(String submit_order_mobilephone) {
        this.submit_order_mobilephone = submit_order_mobilephone;
    }

    /**
     * @return the receiver_state
     */
    public String getReceiver_state() {
        return receiver_state;
    }

    /**
     * @param receiver_state the receiver_state to set
     */
    public void setReceiver_state(String receiver_state) {
        this.receiver_state = receiver_state;
    }

    /**
     * @return the receiver_city
     */
    public String getReceiver_city() {
        return receiver_city;
    }

    /**
     * @param receiver_city the receiver_city to set
     */
    public void setReceiver_city(String receiver_city) {
        this.receiver_city = receiver_city;
    }

    /**
     * Submitter details are stored separately from consignee, telephone and mobilephone, which
     * describe the receiver.
     */
    private String submit_order_username;
    private String submit_order_email;
    private String submit_order_telephone;
    private String submit_order_mobilephone;

}
