/*
 * Binds AttributeEntity items to rows; all counting, recycling and binding come unchanged from
 * ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.AttributeEntity;

import java.util.List;

public class GoodsParamAdapter extends ListAdapter<AttributeEntity>{

	public GoodsParamAdapter(Context ctx, List<AttributeEntity> list,
			IViewBinder<AttributeEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}

}
