/*
 * Binds CartEntity items to list rows by handing the list, binder and row layout straight to
 * ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.CartEntity;

import java.util.List;

public class CartAdapter extends ListAdapter<CartEntity> {

    public CartAdapter(Context ctx, List<CartEntity> list, IViewBinder<CartEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);
    }
}
