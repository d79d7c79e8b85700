package com.solnolor.quickshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base adapter with one row layout, where rows are bound by an IViewBinder. It holds the caller's
 * list itself, not a copy.
 */
public abstract class ListAdapter<T> extends BaseAdapter {
	protected Context ctx;
	protected List<T> list;
	protected LayoutInflater inflater = null;
	protected IViewBinder<T> viewBinder;
	protected int rowId = 0;

	/**
	 * Constructor with views bind
	 * 
	 * @param ctx
	 *            the application context
	 * @param viewBinder
	 *            view binder instance.
	 * @param rowId
	 *            list row layout.
	 */
	public ListAdapter(Context ctx, IViewBinder<T> viewBinder, int rowId) {
		// Leaves list null, so it must be assigned before any list method runs.
		this.ctx = ctx;
		this.viewBinder = viewBinder;
		inflater = LayoutInflater.from(this.ctx);
		this.rowId = rowId;
	}

	/**
	 * Constructor with specified list and views bind
	 * 
	 * @param ctx
	 *            the application context
	 * @param list
	 *            the specified list
	 * @param viewBinder
	 *            view binder instance.
	 * @param rowId
	 *            list row layout.
	 */
	public ListAdapter(Context ctx, List<T> list, IViewBinder<T> viewBinder, int rowId) {
		this.ctx = ctx;
		this.list = list;
		this.viewBinder = viewBinder;
		inflater = LayoutInflater.from(this.ctx);
		this.rowId = rowId;
	}

	public T getData(int position) {
		// Negative positions give null, while positions at or past the size still throw.
		return position <= -1 ? null : list.get(position);
	}

	/**
	 * add list item .
	 */
	public void addItem(Collection<T> items) {
		// A null collection is ignored. No mutator here calls notifyDataSetChanged.
		if (items != null) {
			list.addAll(items);
		}
	}

	/**
	 * add a item .
	 */
	public void addItem(T item) {
		list.add(item);
	}

	/**
	 * get a copy of the items of list .
	 */
	public List<T> getItems() {
		return new ArrayList<T>(list);
	}

	/**
	 * clear the elements of list.
	 */
	public void clear() {
		list.clear();
	}

	public void remove(int position) {
		list.remove(position);
	}
	/**
	 * get list size .
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * set view binder.
	 */
	public void setBinder(IViewBinder<T> binder) {
		this.viewBinder = binder;
	}

	/**
	 * inflater view and binding view.
	 */
	public View getView(int position, View convertView, ViewGroup views) {
		// Recycled rows keep their old values, so the binder must set every field it uses.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(rowId, null);
		}
		viewBinder.setViewValue(view, list.get(position), position);
		return view;
	}

}
