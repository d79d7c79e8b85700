/*
 * Response holder with an order id and a fee beside Rsp's fields; its only constructor takes a
 * result code and message.
 */
package com.solnolor.quickshopping.rsp;

public class OrderSuccessRsp extends Rsp {
	private Integer orderid;

	public Integer getOrderid() {
		return orderid;
	}

	public void setOrderid(Integer orderid) {
		this.orderid = orderid;
	}

	public OrderSuccessRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	/**
	 * A float holds decimals approximately, so a fee of 0.1 is stored as the nearest binary value.
	 */
	private float total_fee;

	public float getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(float total_fee) {
		this.total_fee = total_fee;
	}

}
