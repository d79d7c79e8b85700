/*
 * Drives a paged list's load-more footer. As the list's scroll listener, it asks the LoadListener
 * for the next page when the list comes to rest with its last row visible. At that point it marks
 * itself loading and shows a progress footer. The caller must then call an endLoading method,
 * which records whether more pages exist and shows either "load more", a total, or an empty tip.
 * Until that call, no further load is triggered.
 */
package com.solnolor.quickshopping.util;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnolor.quickshopping.ui.R;

public class ListViewLoadingUtils implements AbsListView.OnScrollListener {
	/**
	 * next starts true so that the first scroll to the bottom loads a page, and loading blocks
	 * repeat requests while a page is in flight.
	 */
	private boolean next = true, loading = false;
	private BaseAdapter adapter;
	protected View footerView;

	private LoadListener listener;

	protected Context ctx;

	protected TextView title = null;
	protected TextView nodataView = null;
	protected RelativeLayout rlLoad = null;
	protected LinearLayout llTip = null;
	protected ImageView iv_tip = null;
	ProgressBar loadingView = null;

	protected int imgId;

	/**
	 * Inflates its own footer and has no listener until setListener is called. It starts with the
	 * no-data text hidden, while the other constructor hides the tip block instead.
	 */
	public ListViewLoadingUtils(Context ctx, BaseAdapter adapter,
			int resourceId, int imgId) {
		this.ctx = ctx;
		footerView = LayoutInflater.from(ctx).inflate(resourceId, null);
		loadingView = (ProgressBar) footerView.findViewById(R.id.pb_load);
		this.adapter = adapter;
		title = (TextView) footerView.findViewById(R.id.tv_more);
		nodataView = (TextView) footerView.findViewById(R.id.tv_nodata);
		rlLoad = (RelativeLayout) footerView.findViewById(R.id.rl_load);
		llTip = (LinearLayout) footerView.findViewById(R.id.ll_tip);
		iv_tip = (ImageView) footerView.findViewById(R.id.iv_tip);
		nodataView.setVisibility(View.GONE);
		this.imgId = imgId;
	}

	public ListViewLoadingUtils(Context ctx, BaseAdapter adapter,
			View footView, int imgId, LoadListener listener) {
		this.ctx = ctx;
		this.adapter = adapter;
		footerView = footView;
		loadingView = (ProgressBar) footView.findViewById(R.id.pb_load);
		this.listener = listener;
		title = (TextView) footerView.findViewById(R.id.tv_more);
		nodataView = (TextView) footerView.findViewById(R.id.tv_nodata);
		rlLoad = (RelativeLayout) footerView.findViewById(R.id.rl_load);
		llTip = (LinearLayout) footerView.findViewById(R.id.ll_tip);
		iv_tip = (ImageView) footerView.findViewById(R.id.iv_tip);
		llTip.setVisibility(View.GONE);

		this.imgId = imgId;
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}

	public interface LoadListener {
		public void onLoader();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount covers the adapter plus any header and footer views. With the footer added, the
		// check passes once the footer row is on screen: 20 items and one footer give a count of
		// 21, so the last position must be 20.
		if (next && !loading
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

			Log.i("LOADMORE", "loading...");
			preLoading();
			// Without a listener the footer still shows loading and the flag stays set, so nothing
			// more loads until endLoading runs.
			if (listener != null) {
				listener.onLoader();

			}

		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void preLoading() {
		loading = true;
		loadingView.setVisibility(loadingView.VISIBLE);
		footerView.setVisibility(View.VISIBLE);
		llTip.setVisibility(View.GONE);
		rlLoad.setVisibility(View.VISIBLE);
		title.setText("正在加载...");

	}

	/**
	 * With next false and total 0, the tip image shows with a message giving a count of 0. With
	 * total 35, the spinner is hidden and the footer text gives a count of 35.
	 */
	public void endLoading(boolean next, int total) {
		this.next = next;
		loading = false;

		if (next) { // 还有下一页，刷新FootView
			rlLoad.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			title.setText("加载更多");
			llTip.setVisibility(View.GONE);
		} else if (total <= 0) {
			llTip.setVisibility(View.VISIBLE);
			rlLoad.setVisibility(View.GONE);
			iv_tip.setImageResource(imgId);
			nodataView.setText("已加载完毕,共" + total + "个");
		} else { // 没有下一页，隐藏加载进度
			llTip.setVisibility(View.GONE);
			loadingView.setVisibility(loadingView.GONE);
			title.setText("已加载完毕,共" + total + "个");

		}
	}

	public void endLoadingForFavorite(boolean next, int total, boolean shop) {
		this.next = next;
		loading = false;

		if (next) { // 还有下一页，刷新FootView
			rlLoad.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			title.setText("加载更多");
			llTip.setVisibility(View.GONE);

		} else if (total <= 0) {
			llTip.setVisibility(View.VISIBLE);
			iv_tip.setImageResource(imgId);
			// Here the shop flag only picks which empty-favourites message appears.
			nodataView.setText(shop ? "您还未收藏过店铺" : "您还未收藏过商品");
			rlLoad.setVisibility(View.GONE);


		} else { // 没有下一页，隐藏加载进度
			llTip.setVisibility(View.GONE);
			loadingView.setVisibility(loadingView.GONE);
			title.setText("已加载完毕,共" + total + "个");

		}
	}

	/**
	 * Shows msg in the footer without changing next or loading. If called after preLoading, no
	 * further load triggers until one of the boolean endLoading calls runs.
	 */
	public void endLoading(String msg) {
		llTip.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		footerView.setVisibility(View.VISIBLE);
		title.setText(msg);
		

	}
	
	private void showData(boolean isShow) {
		if (isShow) {
			rlLoad.setVisibility(View.VISIBLE);
			llTip.setVisibility(View.GONE);
		} else {
			rlLoad.setVisibility(View.GONE);
			llTip.setVisibility(View.VISIBLE);
		}
	}
}
