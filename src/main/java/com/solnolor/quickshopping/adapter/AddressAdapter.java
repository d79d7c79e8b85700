/*
 * Binds a list of AddressEntity items to rows by passing the list, binder and row layout unchanged
 * to ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.AddressEntity;

import java.util.List;

public class AddressAdapter extends ListAdapter<AddressEntity> {

	public AddressAdapter(Context ctx, List<AddressEntity> list, IViewBinder<AddressEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
