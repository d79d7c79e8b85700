/*
 * Binds GoodsCommentEntity items to list rows, with ListAdapter inflating rowId and calling the
 * binder for each row.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.GoodsCommentEntity;

import java.util.List;

public class GoodsCommentAdapter extends ListAdapter<GoodsCommentEntity>{

	public GoodsCommentAdapter(Context ctx, List<GoodsCommentEntity> list,
			IViewBinder<GoodsCommentEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}

}
