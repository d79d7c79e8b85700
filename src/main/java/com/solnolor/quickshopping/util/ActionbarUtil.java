/*
 * Configures a support ActionBar either with its standard title or with a custom view that is
 * inflated from a layout and fills the bar. When a title is given, the custom-view variants put it
 * into the layout's tv_actionbar_title text view. They then reset the display options so only the
 * custom view, logo and home area are shown.
 */
package com.solnolor.quickshopping.util;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solnolor.quickshopping.ui.R;

public class ActionbarUtil {

	public static final int ACTIONBAR_RETURN = 0;
	public static final int ACTIONBAR_FIND = 1;
	public static final int ACTIONBAR_FOR_HOME = 2;
	public static final int ACTIONBAR_RETURN_BTN = 3;
	public static final int Actionbarsoundalive = 5;

	/**
	 * The int title is passed to setTitle as a string resource id, and the custom view is turned
	 * off so the standard title shows.
	 */
	public static void makeCustomActionBar(Context context, ActionBar actionBar,
			int title) {
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
	}
	
	public static void makeCustomActionBar(Context context, ActionBar actionBar,
			String titleSting) {
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(titleSting);
	}

	public static void makeCustomActionBar(Context context, ActionBar actionBar,
			int title, int customerLayout) {
		actionBar.setDisplayShowCustomEnabled(true);
		// Inflated with no parent, so the layout's root gets no layout params of its own; the
		// fill-parent params given to setCustomView size it instead.
		View view = ((LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(customerLayout, null);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT));
		TextView titleView = (TextView)view.findViewById(R.id.tv_actionbar_title);
		if (titleView != null) {
			titleView.setText(title);
		}
		// setDisplayOptions with one flag replaces every display flag, clearing the title and home
		// flags. The next two calls then add logo and home back, so this order must stay.
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}
	
	public static void makeCustomActionBar(Context context, ActionBar actionBar,
			String title, int customerLayout) {
		// The standard title is set but stays hidden once only the custom flag remains below, so
		// the visible title is the one in the custom layout.
		actionBar.setTitle(title);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = ((LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(customerLayout,null);
		TextView titleView = (TextView)view.findViewById(R.id.tv_actionbar_title);
		if (titleView != null) {
			titleView.setText(title);
		}
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT));
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}

	/**
	 * Works like the custom-title variants but leaves any title text to the layout itself.
	 */
	public static void makeCustomViewActionBar(Context context,
			ActionBar actionBar, int customerLayout) {

		actionBar.setDisplayShowCustomEnabled(true);
		View view = ((LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(customerLayout, null);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT));
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}
	
	public static void makeCusActionBarForShop(Context context, ActionBar actionBar,
			String title, int customerLayout) {
		actionBar.setDisplayShowCustomEnabled(true);
		View view = ((LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(customerLayout, null);
		// Unlike the other variants there is no null check here, so the layout must contain
		// tv_actionbar_title.
		TextView tvTitle = (TextView)(view.findViewById(R.id.tv_actionbar_title));
		tvTitle.setText(title);
		
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT));
		actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

	}

	

}
