/*
 * Response holder carrying one OrderEntity in detail beside Rsp's fields; its three constructors
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.OrderEntity;

public class OrderInfoRsp extends Rsp {
    /**
     * Null until setDetail runs, since no constructor assigns it.
     */
    private OrderEntity detail;

    public OrderEntity getDetail() {
        return detail;
    }

    public void setDetail(OrderEntity detail) {
        this.detail = detail;
    }

    public OrderInfoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public OrderInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public OrderInfoRsp() {
		super();
	}

}
