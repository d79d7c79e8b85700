/*
 * Blocks swiping by handling no touches itself.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that the user cannot swipe; pages change only through setCurrentItem.
 */
public class NoSelectViewPager extends ViewPager {

	public NoSelectViewPager(Context context) {
		super(context);
	}

	public NoSelectViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets touches reach the page contents, and not consuming them in
		// onTouchEvent leaves the pager still.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
