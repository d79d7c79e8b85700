/*
 * Response holder that adds a list of DataEntity items, cat_list, to Rsp's fields; constructors
 * forward to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.DataEntity;

import java.util.List;

public class DataRsp extends Rsp {
    /**
     * Package-private and set by no constructor, so it is null until setCat_list runs or
     * same-package code assigns it.
     */
    List<DataEntity> cat_list;

    public List<DataEntity> getCat_list() {
        return cat_list;
    }

    public void setCat_list(List<DataEntity> cat_list) {
        this.cat_list = cat_list;
    }

    public DataRsp(boolean success, int resultCode, String resultMsg) {
        super(success, resultCode, resultMsg);
    }

    public DataRsp(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }

    public DataRsp() {
        super();
    }

}
