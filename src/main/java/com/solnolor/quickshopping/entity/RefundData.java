/*
 * Holds an order's last refund request: its id, reason, whether it was partial, and the amount.
 */
package com.solnolor.quickshopping.entity;

/**
 * 上一次退款申请的信息
 */
public class RefundData extends BaseEntity {
	private int refund_id;
	private int reason_id;
	private String reason;
	private int is_part;// 0 全额退款, 1 部分退款
	/**
	 * Paired with is_part to tell a full refund from a partial one.
	 */
	private float amount;

	public int getRefund_id() {
		return refund_id;
	}

	public int getReason_id() {
		return reason_id;
	}

	public String getReason() {
		return reason;
	}

	public int getIs_part() {
		return is_part;
	}

	public float getAmount() {
		return amount;
	}
}
