/*
 * Binds CategoryEntity items to rows; counting, recycling and binding all come unchanged from
 * ListAdapter's list-backed implementation.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.CategoryEntity;

import java.util.List;

public class CategoryAdapter extends ListAdapter<CategoryEntity> {

    public CategoryAdapter(Context ctx, List<CategoryEntity> list, IViewBinder<CategoryEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);
    }
}
