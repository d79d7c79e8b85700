/*
 * Shows a paged, pull-to-refresh list of the user's coupons for the type given in the fragment
 * arguments, grouped by status. loadData requests one page with the session token, and a
 * successful answer goes through loadDataSuccess. That method sorts the page by status, inserts
 * divider rows, and either replaces or appends to the adapter's rows. Pulling down calls onRefresh
 * for page 1, and ListViewLoadingUtils, set as the scroll listener, calls onLoader for the next
 * page. Both paths end by stopping the pull spinner and telling utils whether more pages exist,
 * while the adapter calls back into setViewValue to fill each row.
 */
package com.solnolor.quickshopping.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.CouponAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.entity.CouponEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.CouponRsp;
import com.solnolor.quickshopping.ui.CouponDetailActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CouponFragment extends Fragment implements
		IViewBinder<CouponEntity>, ListViewLoadingUtils.LoadListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private PullToRefreshListView mPullRefreshRsView;
	protected ListView listView;
	/**
	 * The inflated layout is kept across onCreateView calls, so the same view is reused when the
	 * fragment's view is recreated.
	 */
	View view;
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	AppSession appSession = AppSession.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fra_nearbyshop, container, false);
		}
		// A cached view may still belong to the previous container. It is detached first because a
		// view that has a parent cannot be added to another.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		mPullRefreshRsView = (PullToRefreshListView) view
				.findViewById(R.id.lv_shop_list);
		listView = mPullRefreshRsView
						.getRefreshableView();
		mPullRefreshRsView.setOnRefreshListener(this);
		// The guard adds the footer to the list only once, even though onCreateView can run again;
		// the adapter and utils are rebuilt every time.
		if (footerView == null) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
			listView.addFooterView(footerView, null, true);
		}
		adapter = new CouponAdapter(getActivity(), new ArrayList<CouponEntity>(),
				 this, R.layout.item_coupon_list);

		utils = new ListViewLoadingUtils(getActivity(), adapter, footerView,
				R.drawable.icon_empty_logo, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(utils);
		// getArguments() must carry an int "type", and a fragment created without arguments fails
		// here. The first page is then loaded as a refresh.
		type = getArguments().getInt("type");
		loadData(1, limit, true);
		return view;
	}

	protected ListViewLoadingUtils utils = null;
	/**
	 * Holds the last page number reported by the server; onLoader asks for page + 1 with isRefresh
	 * false, so that page is appended.
	 */
	protected Integer page = 1;
	protected Integer limit = 10;
	protected View footerView = null;
	protected CouponAdapter adapter = null;
	protected Integer type = 1;

	@Override
	public void onLoader() {
		loadData(page + 1, limit, false);
	}

	/**
	 * The page and limit parameters shadow the fields. Only loadDataSuccess updates this.page,
	 * from the server's reply, so after a failed load the next request asks for the same page
	 * again.
	 */
	protected void loadData(int page, Integer limit, final boolean isRefresh) {
		Request req = reqFactory.newCouponListRequest(appSession.getToken(),
				page, limit, null, type);
		Response.Listener<CouponRsp> onSuccess = new Response.Listener<CouponRsp>() {
			@Override
			public void onResponse(CouponRsp rsp) {
				if (rsp.isSuccess()) {
					loadDataSuccess(rsp, isRefresh);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
					// The refresh ends, and the footer offers the next page again
					mPullRefreshRsView.onRefreshComplete();
					utils.endLoading(true, 0);
				}
			}
		};
		// A Volley error resets the spinner and the footer the same way as a failed result, but
		// without a toast.
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullRefreshRsView.onRefreshComplete();
				utils.endLoading(true, 0);
			}
		};
		AppController.customRequest(getActivity(), req, CouponRsp.class, onSuccess, onFail);
	}

	protected void loadDataSuccess(CouponRsp rsp, boolean isRefresh) {
		this.page = rsp.getPage();
		List<CouponEntity> list = rsp.getList();
		list = sortList(list);
		updateList(list, isRefresh);
		// The pull-to-refresh spinner and the footer's loading end with the answer
		mPullRefreshRsView.onRefreshComplete();
		// isIsnext and getTotal decide whether the footer keeps offering another page.
		utils.endLoading(rsp.isIsnext(), rsp.getTotal());
	}

	/**
	 * Sorts the list in place by status rank, then inserts a CouponEntity(-1) divider before each
	 * group whose status differs from the previous one. Collections.sort is stable, so the
	 * server's order is kept within a group. Each page is sorted on its own, so an appended page
	 * starts its groups and dividers afresh.
	 */
	private List<CouponEntity> sortList(List<CouponEntity> list) {
		Collections.sort(list, new Comparator<CouponEntity>() {

			@Override
			public int compare(CouponEntity lhs, CouponEntity rhs) {
				int l = getOrder(lhs.getStatus());
				int r = getOrder(rhs.getStatus());
				return l < r ? -1 : (l == r ? 0 : 1);
			}

		});
		// tag starts as "no", so a leading group of unused coupons gets no divider while any other
		// first group does. Example: statuses [no, no, yes, overdue] become [no, no, D, yes, D,
		// overdue]. At i = 2 the divider is inserted and i++ moves to the yes row; the loop's own
		// increment then steps past that row, which already matches tag.
		String tag = "no";
		for (int i = 0; i < list.size(); i++) {
			String status = list.get(i).getStatus();
			if (!tag.equals(status)) {
				tag = status;
				list.add(i++, new CouponEntity(-1));
			}
		}
		return list;
	}

	/**
	 * A refresh clears the adapter first; a next-page load only appends.
	 */
	protected void updateList(List<CouponEntity> list, boolean isRefresh) {
		if (isRefresh) {
			adapter.clear();
		}
		adapter.addItem(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds a row's text views so that a row found with a tag can skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_shop_name = null;
		public TextView tv_coupon_value = null;
		public TextView tv_coupon_total = null;
		public TextView tv_type = null;
		public TextView tv_stime = null;
		public TextView tv_etime = null;
		public TextView tv_tip = null;
	}

	@Override
	public boolean setViewValue(View view, CouponEntity item, int position) {
		ViewHolder viewHolder = null;
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.tv_coupon_total = (TextView) view
					.findViewById(R.id.tv_coupon_total);
			viewHolder.tv_coupon_value = (TextView) view
					.findViewById(R.id.tv_coupon_value);
			viewHolder.tv_etime = (TextView) view.findViewById(R.id.tv_etime);
			viewHolder.tv_shop_name = (TextView) view
					.findViewById(R.id.tv_shop_name);
			viewHolder.tv_stime = (TextView) view.findViewById(R.id.tv_stime);
			viewHolder.tv_tip = (TextView) view.findViewById(R.id.tv_tip);
			viewHolder.tv_type = (TextView) view.findViewById(R.id.tv_type);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_coupon_total.setText(String.format("￥%.02f",
				item.getOrder_amount()));
		viewHolder.tv_coupon_value.setText(String.format("￥%.02f",
				item.getAmount()));
		viewHolder.tv_etime.setText(item.getExpired_date());
		viewHolder.tv_shop_name.setText(item.getShop_name());
		viewHolder.tv_stime.setText(item.getStart_date());
		viewHolder.tv_tip.setText(getStatusDesc(item.getStatus()));
		viewHolder.tv_type.setText(getTypeDesc(item.getCoupons_type()));
		// 优惠券详情 (dividing rows, id -1, open nothing)
		if (item.getId() != -1) {
			final int id = item.getId();
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), CouponDetailActivity.class).putExtra("id", id));
				}
			});
		}
		return true;
	}

	private int getStatusColor(String status) {
		if ("no".equals(status)) {
			return android.R.color.black;
		} else if ("yes".equals(status)) {
			return android.R.color.black;
		} else if ("overdue".equals(status)) {
			return android.R.color.black;
		}
		return android.R.color.black;
	}

	/**
	 * Rank used by sortList: "no" is -1, "yes" is 0 and "overdue" is 1. Any other status, or null,
	 * also gets 0, so such rows sort among the used ones.
	 */
	private int getOrder(String status) {
		int i = 0;
		if ("no".equals(status)) {
			i = -1;
		} else if ("yes".equals(status)) {
			i = 0;
		} else if ("overdue".equals(status)) {
			i = 1;
		}
		return i;
	}

	/**
	 * Any status other than the three known codes gets an empty label.
	 */
	private String getStatusDesc(String status) {
		if ("no".equals(status)) {
			return "未使用";
		} else if ("yes".equals(status)) {
			return "已使用";
		} else if ("overdue".equals(status)) {
			return "已过期";
		}
		return "";
	}

	/**
	 * Maps the coupon type codes 1 to 4 to their labels; other values give an empty string.
	 */
	private String getTypeDesc(Integer type) {
		if (type == 1) {
			return "在线使用";
		} else if (type == 2) {
			return "商品优惠券";
		} else if (type == 3) {
			return "红包";
		} else if (type == 4) {
			return "到店使用";
		}
		return "";
	}

	/**
	 * Pulling down reloads from page 1 and replaces the whole list.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1, limit, true);
	}

}
