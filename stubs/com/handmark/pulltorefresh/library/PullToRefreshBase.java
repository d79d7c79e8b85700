// Stand-in for the pull-to-refresh library's base view: a frame around a scrollable view that refreshes when pulled down at its top.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	/** A pull longer than this (in dp) starts a refresh when released. */
	private static final int PULL_THRESHOLD_DP = 64;

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final float mThreshold;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
		T view = createRefreshableView(context, attrs);
		super.addView(view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRefreshableView = view;
	}

	/** Creates the inner view that this frame fills with and hands out. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the inner view shows its first content at the top, so a pull down can start. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mRefreshableView.setTranslationY(0);
	}

	/** Views that a layout puts inside this frame go into the inner view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && event.getY() - mDownY > mTouchSlop && isReadyForPullStart()) {
				mDragging = true;
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// reached only when the inner view took no part of the touch
			mDownY = event.getY();
			mDragging = !mRefreshing && isReadyForPullStart();
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mRefreshableView.setTranslationY(Math.max(0, event.getY() - mDownY) / 2);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mRefreshableView.setTranslationY(0);
				if (event.getY() - mDownY > mThreshold) {
					mRefreshing = true;
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mRefreshableView.setTranslationY(0);
			return true;
		default:
			return mDragging;
		}
	}
}
