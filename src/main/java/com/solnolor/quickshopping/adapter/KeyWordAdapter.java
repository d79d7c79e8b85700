/*
 * Binds KeywordEntity items to list rows through ListAdapter, which keeps the caller's list and
 * binds each row.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;

import com.solnolor.quickshopping.entity.KeywordEntity;

import java.util.List;

public class KeyWordAdapter extends ListAdapter<KeywordEntity> {

    public KeyWordAdapter(Context ctx, List<KeywordEntity> list, IViewBinder<KeywordEntity> viewBinder, int rowId) {
        super(ctx, list, viewBinder, rowId);
    }
}
