/*
 * Response holder that adds a list of DataEntity items, ad_list, to what Rsp holds; constructors
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.DataEntity;

import java.util.List;

public class AdDataRsp extends Rsp {
    /**
     * Package-private, and no constructor sets it, so it stays null until setAd_list runs or
     * same-package code assigns it.
     */
    List<DataEntity> ad_list;

    public List<DataEntity> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<DataEntity> ad_list) {
        this.ad_list = ad_list;
    }

    public AdDataRsp(boolean success, int resultCode, String resultMsg) {
        super(success, resultCode, resultMsg);
    }

    public AdDataRsp(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }

    public AdDataRsp() {
        super();
    }

}
