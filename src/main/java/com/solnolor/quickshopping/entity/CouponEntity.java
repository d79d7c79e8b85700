package com.solnolor.quickshopping.entity;

/**
 * 优惠券实体类. An id of -1 marks a dividing row in the coupon list.
 */
public class CouponEntity extends BaseEntity {
	private int id;
	private String shop_name;
	private int coupons_type;// 1 在线使用, 2 商品优惠券, 3 红包, 4 到店使用
	private float amount;// 面值
	private float order_amount;// 订单满多少可用
	private String start_date;
	private String expired_date;
	private String status;// no 未使用, yes 已使用, overdue 已过期
	private String coupons_name;
	private String rules;// 使用规则
	private String scope;// 使用范围

	public CouponEntity() {
	}

	public CouponEntity(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public int getCoupons_type() {
		return coupons_type;
	}

	public float getAmount() {
		return amount;
	}

	public float getOrder_amount() {
		return order_amount;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getExpired_date() {
		return expired_date;
	}

	public String getStatus() {
		return status;
	}

	public String getCoupons_name() {
		return coupons_name;
	}

	public String getRules() {
		return rules;
	}

	public String getScope() {
		return scope;
	}
}
