/*
 * Binds CategoryDataEntity items to list rows, relying wholly on ListAdapter to inflate rowId and
 * call the binder per row.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.CategoryDataEntity;

import java.util.List;

public class CategoryDataAdapter extends ListAdapter<CategoryDataEntity> {

    public CategoryDataAdapter(Context ctx, List<CategoryDataEntity> list, IViewBinder<CategoryDataEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);

    }

}
