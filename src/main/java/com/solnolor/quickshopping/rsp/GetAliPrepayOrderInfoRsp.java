/*
 * Response holder adding one string, pay_info, to Rsp's fields; constructors forward to Rsp and
 * leave pay_info null.
 */
package com.solnolor.quickshopping.rsp;

public class GetAliPrepayOrderInfoRsp extends Rsp {
	private static final long serialVersionUID = 1L;

    /**
     * Package-private, so same-package code can read or assign it without going through
     * getPay_info or setPay_info.
     */
    String pay_info;

	public GetAliPrepayOrderInfoRsp(boolean success, int resultCode,
			String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public GetAliPrepayOrderInfoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

	public GetAliPrepayOrderInfoRsp() {
		super();
	}
    public String getPay_info () {
        return this.pay_info;
    }

    public void setPay_info (String pay_info) {
        this.pay_info = pay_info;
    }
}
