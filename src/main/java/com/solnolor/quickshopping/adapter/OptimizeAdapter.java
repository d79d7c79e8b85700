/*
 * Binds OptimizeEntity items to rows, leaving inflation of rowId and the binder calls entirely to
 * ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.OptimizeEntity;

import java.util.List;

public class OptimizeAdapter extends ListAdapter<OptimizeEntity> {

	public OptimizeAdapter(Context ctx, List<OptimizeEntity> list, IViewBinder<OptimizeEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
