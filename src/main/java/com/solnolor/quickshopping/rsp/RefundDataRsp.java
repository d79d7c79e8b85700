/*
 * Response holder carrying one RefundData in detail; it declares no constructor, so Java supplies
 * one calling Rsp().
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.RefundData;

public class RefundDataRsp extends Rsp {
	private RefundData detail;

	public RefundData getDetail() {
		return detail;
	}

	public void setDetail(RefundData detail) {
		this.detail = detail;
	}
}
