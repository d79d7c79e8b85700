/*
 * Binds GoodsEntity items to rows by passing everything through to ListAdapter's list-backed
 * behaviour.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.GoodsEntity;

import java.util.List;

public class GoodsAdapter extends ListAdapter<GoodsEntity> {

    public GoodsAdapter(Context ctx, List<GoodsEntity> list, IViewBinder<GoodsEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);
    }
}
