/*
 * Binds OrderEntity items to list rows by handing the list, binder and layout unchanged to
 * ListAdapter.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.OrderEntity;

import java.util.List;

public class OrderAdapter extends ListAdapter<OrderEntity> {

	public OrderAdapter(Context ctx, List<OrderEntity> list, IViewBinder<OrderEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}
}
