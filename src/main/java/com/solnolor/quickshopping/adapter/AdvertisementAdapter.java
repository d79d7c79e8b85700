/*
 * Binds DataEntity items to rows; ListAdapter inflates the row layout and calls the binder once
 * for each position.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.DataEntity;

import java.util.List;

public class AdvertisementAdapter extends ListAdapter<DataEntity>  {

	public AdvertisementAdapter(Context ctx, List<DataEntity> list, IViewBinder<DataEntity>  viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
