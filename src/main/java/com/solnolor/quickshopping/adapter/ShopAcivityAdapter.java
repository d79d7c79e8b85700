/*
 * Lists ShopActivityEntity rows; getView inflates rowId only when no recycled view is supplied,
 * then lets the binder fill it.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnolor.quickshopping.entity.ShopActivityEntity;

import java.util.List;

public class ShopAcivityAdapter extends ListAdapter<ShopActivityEntity> {

	public ShopAcivityAdapter(Context ctx, List<ShopActivityEntity> list, IViewBinder<ShopActivityEntity> viewBinder, int rowId) {
		super(ctx, list, viewBinder, rowId);
	}

	/**
	 * inflater view and binding view.
	 */
	public View getView(int position, View convertView, ViewGroup views) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(rowId, null);
		}
		// list.get throws for a position outside the list, so only positions below getCount may be
		// requested.
		viewBinder.setViewValue(view, list.get(position), position);
		return view;
	}
}
