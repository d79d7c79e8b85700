/*
 * Binds ShopTypeEntity items to list rows, relying entirely on ListAdapter for counting, recycling
 * and binding.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.ShopTypeEntity;

import java.util.List;

public class ShopTypeAdapter extends ListAdapter<ShopTypeEntity>{

	public ShopTypeAdapter(Context ctx, List<ShopTypeEntity> list,IViewBinder<ShopTypeEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}

}
