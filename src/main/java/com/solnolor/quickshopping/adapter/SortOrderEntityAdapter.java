/*
 * Binds SortOrderEntity items to list rows; ListAdapter inflates rowId when needed and calls the
 * binder for each position.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.SortOrderEntity;

import java.util.List;

public class SortOrderEntityAdapter extends ListAdapter<SortOrderEntity> {

    public SortOrderEntityAdapter(Context ctx, List<SortOrderEntity> list, IViewBinder<SortOrderEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);
    }

}
