package com.solnolor.quickshopping.rsp;

/**
 * Response holder with a shop id and a Boolean isscope beside Rsp's fields; its constructors
 * forward to Rsp.
 */
public class ShopDeliverInfoRsp extends Rsp {
	private Integer shop_id;
	/**
	 * Boxed Boolean, so it is null until set and unboxing getIsscope() in a condition then throws
	 * NullPointerException.
	 */
	private Boolean isscope;

	public Integer getShop_id() {
		return shop_id;
	}

	public void setShop_id(Integer shop_id) {
		this.shop_id = shop_id;
	}

	public Boolean getIsscope() {
		return isscope;
	}

	public void setIsscope(Boolean isscope) {
		this.isscope = isscope;
	}

	public ShopDeliverInfoRsp() {
		super();
	}

	public ShopDeliverInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

}
