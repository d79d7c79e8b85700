/*
 * Binds ShopCommentEntity items to list rows; ListAdapter keeps the caller's list and fills each
 * row via the binder.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.ShopCommentEntity;

import java.util.List;

public class ShopCommentAdapter extends ListAdapter<ShopCommentEntity>{

	public ShopCommentAdapter(Context ctx, List<ShopCommentEntity> list,
			IViewBinder<ShopCommentEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}

}
