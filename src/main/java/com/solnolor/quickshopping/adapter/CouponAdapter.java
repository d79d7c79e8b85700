/*
 * Lists coupons, inflating a separate dividing layout for entries whose id is -1 and the caller's
 * row layout for the rest, then passing each view to the binder.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnolor.quickshopping.entity.CouponEntity;
import com.solnolor.quickshopping.ui.R;

import java.util.List;

public class CouponAdapter extends ListAdapter<CouponEntity> {

    public CouponAdapter(Context ctx, List<CouponEntity> list, IViewBinder<CouponEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup views) {
        View view = convertView;
        // A recycled view is reused only when it has a tag; an untagged one is inflated again from
        // scratch.
        if (view == null || view.getTag() == null) {
            // an id of -1 marks a dividing row
            if (list.get(position).getId() == -1) {
                view = inflater.inflate(R.layout.item_coupon_dividing, null);
            } else {
                view = inflater.inflate(rowId, null);
            }
        }
        // The binder is called for dividing rows as well, so it receives the id -1 entries and
        // must cope with the dividing layout.
        viewBinder.setViewValue(view, list.get(position), position);
        return view;
    }

}
