/*
 * Response holder with a private list of ProductEntity items; its constructors forward their
 * arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ProductEntity;

import java.util.List;

public class ProductRsp extends Rsp {

	private List<ProductEntity> products;

	public ProductRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public ProductRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public ProductRsp() {
		super();
	}

}
