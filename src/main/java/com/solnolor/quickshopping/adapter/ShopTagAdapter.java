/*
 * Binds ShopTagEntity items to rows by passing the list, binder and layout unchanged to
 * ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.ShopTagEntity;

import java.util.List;

public class ShopTagAdapter extends ListAdapter<ShopTagEntity>{

	public ShopTagAdapter(Context ctx, List<ShopTagEntity> list,
			IViewBinder<ShopTagEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}

}
