/*
 * Response holder carrying one OptimizeEntity in detail beside Rsp's fields; both constructors
 * forward their arguments to Rsp.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.OptimizeEntity;

public class OptimizeInfoRsp extends Rsp {
    private OptimizeEntity detail;

    /**
     * No no-argument constructor is declared, so every instance needs a result code and message,
     * with or without a success flag.
     */
    public OptimizeInfoRsp(boolean success, int resultCode, String resultMsg) {
        super(success, resultCode, resultMsg);
    }

    public OptimizeInfoRsp(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }

    public  OptimizeEntity getDetail() {
        return detail;
    }

    public void setDetail( OptimizeEntity detail) {
        this.detail = detail;
    }

}
