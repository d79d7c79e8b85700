/*
 * Holds one shop activity tag: its id, label, description, display colour, an activity type code
 * in tag_property, an extension string in tag_ext and two reduction counters, all read and written
 * through plain getters and setters. The static fields list the codes for tag_property, user scope
 * and payment type, and the key names defined alongside tag_ext. The class itself neither parses
 * tag_ext nor compares against any of these codes.
 */
package com.solnolor.quickshopping.entity;

public class ShopActivityEntity extends BaseEntity {

    /**
     * Type codes run 1 to 5; a new instance's tag_property is the int default 0, which matches
     * none of them until setTag_property is called.
     */
    public static int PROPERTY_TYPE_NORMAL = 1;
    public static int PROPERTY_TYPE_MINUS_DIRACT = 2;
    public static int PROPERTY_TYPE_MINUS_CONDITION = 3;
    public static int PROPERTY_TYPE_POINTS_GIVE = 4;
    public static int PROPERTY_TYPE_DISCOUNT = 5;

    public static String TAG_EXT_KEY_MONEY = "money";                        //直减
    public static String TAG_EXT_KEY_LOW_MONEY = "low_money";
    public static String TAG_EXT_KEY_USER_SCOPE = "user_scope";              //用户范围
    public static String TAG_EXT_KEY_PAYMENT_TYPE = "payment_type";       //支付方式
    public static String TAG_EXT_KEY_DAY_MAX_LIMIT = "day_max_limit";    //单天单个用户最大参与
    public static String TAG_EXT_KEY_TOTAL_MAX_LIMIT = "total_max_limit";    //活动参与的最大限制

    public static String TAG_EXT_KEY_DISCOUNT_RATE = "discount_rate";

    /**
     * User scope codes start at 0, and ACTIVITY_JOIN_TIMES_NO_LIMIT is also 0, so a bare 0 has
     * meaning only next to the key it was read under.
     */
    public static int USER_SCOPE_ALL = 0;
    public static int USER_SCOPE_NEW_USER = 1;
    public static int USER_SCOPE_OLD_USER = 2;

    public static int ACTIVITY_PAYMENT_TYPE_ALL = 3;
    public static int ACTIVITY_PAYMENT_TYPE_CASH = 1;
    public static int ACTIVITY_PAYMENT_TYPE_ONLINE = 2;

    public static int ACTIVITY_JOIN_TIMES_NO_LIMIT = 0;

    private int tag_id;
    private String tag_value;
    private String tag_desc;
    private String display_color;
    private int tag_property;                    //活动类型
    private String tag_ext;                        //扩展字段

    /**
     * 订单统计 开始
     */
    private int today_count;                    //今日减免产生的次数
    /**
     * Both counters are ints that start at 0 and change only through their setters; nothing here
     * increments them.
     */
    private int total_count;                    //减免产生的次数
    /**
     * 订单统计 结束
     */

    /**
     * @return the today_count
     */
    public int getToday_count() {
        return today_count;
    }

    /**
     * @param today_count the today_count to set
     */
    public void setToday_count(int today_count) {
        this.today_count = today_count;
    }

    /**
     * @return the total_count
     */
    public int getTotal_count() {
        return total_count;
    }

    /**
     * @param total_count the total_count to set
     */
    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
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

    public String getDisplay_color() {
        return display_color;
    }

    public void setDisplay_color(String display_color) {
        this.display_color = display_color;
    }

    public int getTag_property() {
        return tag_property;
    }

    public void setTag_property(int tag_property) {
        this.tag_property = tag_property;
    }

    public String getTag_ext() {
        return tag_ext;
    }

    public void setTag_ext(String tag_ext) {
        this.tag_ext = tag_ext;
    }
}
