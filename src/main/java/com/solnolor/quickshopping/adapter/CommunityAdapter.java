/*
 * Binds CommunityEntity items to rows through ListAdapter, which keeps the caller's list and fills
 * each row via the binder.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.CommunityEntity;

import java.util.List;

public class CommunityAdapter extends ListAdapter<CommunityEntity> {

	public CommunityAdapter(Context ctx, List<CommunityEntity> list, IViewBinder<CommunityEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
