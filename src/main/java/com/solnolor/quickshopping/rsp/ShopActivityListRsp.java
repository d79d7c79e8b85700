/*
 * Response holder with a package-private list of ShopActivityEntity items and only Java's default
 * constructor, which calls Rsp().
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ShopActivityEntity;

import java.util.List;

public class ShopActivityListRsp extends Rsp {
    List<ShopActivityEntity> list;

    public List<ShopActivityEntity> getList() {
        return list;
    }

    public void setList(List<ShopActivityEntity> list) {
        this.list = list;
    }
}
