/*
 * Response holder with a list of CategoryEntity items whose getter never returns null; each
 * constructor only forwards its arguments to the matching Rsp constructor.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryRsp extends Rsp {
    private List<CategoryEntity> catlist;

    public List<CategoryEntity> getCat_list() {
        // When unset, a new empty ArrayList is returned on every call, so items added to it are
        // not stored; call setCat_list to keep a list.
        if (catlist == null) {
            return new ArrayList<CategoryEntity>();
        }
        return catlist;
    }

    public void setCat_list(List<CategoryEntity> catlist) {
        this.catlist = catlist;
    }

    public CategoryRsp(boolean success, int resultCode, String resultMsg) {
        super(success, resultCode, resultMsg);
    }

    public CategoryRsp(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }

    public CategoryRsp() {
        super();
    }

}
