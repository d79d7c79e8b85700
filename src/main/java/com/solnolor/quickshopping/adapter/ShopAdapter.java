/*
 * Binds ShopEntity items to rows, passing the context, list, binder and row layout straight to
 * ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.ShopEntity;

import java.util.List;

public class ShopAdapter extends ListAdapter<ShopEntity>  {

	public ShopAdapter(Context cxt, List<ShopEntity> list, IViewBinder<ShopEntity> viewBinder, int rowId) {
		super(cxt, list, viewBinder, rowId);
	}

}
