/*
 * Binds DistrictEntity items to list rows; ListAdapter supplies the count, view recycling and
 * per-row binder call unchanged.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.DistrictEntity;

import java.util.List;

public class DistrictAdapter extends ListAdapter<DistrictEntity> {

	public DistrictAdapter(Context ctx, List<DistrictEntity> list, IViewBinder<DistrictEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
