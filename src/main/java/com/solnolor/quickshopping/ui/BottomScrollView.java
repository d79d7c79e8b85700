/*
 * Reports on every scroll change whether the scrolled position has reached the end of its first
 * child; the check runs only while a listener is set.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener on each scroll whether the bottom has been reached.
 */
public class BottomScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	private OnScrollToBottomListener onScrollToBottomListener;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollToBottomListener != null) {
			View child = getChildAt(0);
			// Bottom means the top offset plus the view height covers the child. A child 2000 px
			// tall in an 800 px view counts from t = 1200; with no child it is never bottom.
			boolean isBottom = child != null && t + getHeight() >= child.getMeasuredHeight();
			onScrollToBottomListener.onScrollBottomListener(isBottom);
		}
	}

}
