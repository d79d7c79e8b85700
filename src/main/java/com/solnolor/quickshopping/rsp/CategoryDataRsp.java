/*
 * Response holder that adds a list of CategoryDataEntity items to Rsp's fields; each constructor
 * forwards its arguments to the matching Rsp constructor.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CategoryDataEntity;

import java.util.List;

public class CategoryDataRsp extends Rsp {
    /**
     * Left null by every constructor; getCat_list hands back null, not an empty list, until
     * setCat_list is called.
     */
    private List<CategoryDataEntity> cat_list;

    public List<CategoryDataEntity> getCat_list() {
        return cat_list;
    }

    public void setCat_list(List<CategoryDataEntity> cat_list) {
        this.cat_list = cat_list;
    }

    public CategoryDataRsp(boolean success, int resultCode, String resultMsg) {
        super(success, resultCode, resultMsg);
    }

    public CategoryDataRsp(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }

    public CategoryDataRsp() {
        super();
    }

}
