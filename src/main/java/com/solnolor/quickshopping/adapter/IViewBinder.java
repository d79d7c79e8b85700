/*
 * Callback the adapters invoke to fill one row view with its item.
 */
package com.solnolor.quickshopping.adapter;

import android.view.View;

public interface IViewBinder<T> {
	/**
	 * view's data binding.
	 */
	public abstract boolean setViewValue(View view, T datavalue, int position);

}
