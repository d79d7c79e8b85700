/*
 * Shows CommentGoodsEntity items as list rows by handing the list, the view binder and the row
 * layout id straight to the generic ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.CommentGoodsEntity;

import java.util.List;

public class UserCommentAdapter extends ListAdapter<CommentGoodsEntity> {
	public UserCommentAdapter(Context ctx, List<CommentGoodsEntity> list,
			IViewBinder<CommentGoodsEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
