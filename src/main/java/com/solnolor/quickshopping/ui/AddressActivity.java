/*
 * Shows the logged-in user's saved delivery addresses and lets them add, edit or delete one. When
 * started with a positive "select" extra, it also lets them pick one and return it to the caller.
 * A logged-out user is sent to the login screen first, and the list loads only after a successful
 * login, or on resume while logged in. loadList fetches the addresses, moves those in the
 * session's selected community to the front and hands them to updateView, which fills
 * AddressAdapter. The adapter passes each row to setViewValue, which draws section titles, greys
 * out addresses the session's shop does not cover and wires the row buttons.
 */
package com.solnolor.quickshopping.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.AddressEntity;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.AddressRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own row binder, so AddressAdapter calls back into setViewValue for every row it
 * shows.
 */
public class AddressActivity extends ActionBarActivity implements
		IViewBinder<AddressEntity> {
	protected Button addButton;
	protected ListView listView;
	protected AddressAdapter adapter;
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected AppSession session = AppSession.getInstance();
	/**
	 * Read from the "select" extra. Any value above zero makes rows pickable entries that finish
	 * the screen with a result; zero, the default, leaves the list for management only.
	 */
	protected int select = 0;
	protected MyApplication app = MyApplication.getInstance();

	/**
	 * Request code for the login screen started from initData; onActivityResult matches on it.
	 */
	public static final int LOGIN_RESULT_ADDRESS = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_address);
		initData();
	}

	protected void initData() {
		addButton = (Button) findViewById(R.id.bt_add);
		listView = (ListView) findViewById(R.id.lv_list);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the list at 20: with 20 or more loaded addresses, a toast is shown instead
				// of opening the new-address screen.
				if (adapter.items.size() >= 20) {
					ToastUtils.markText(AddressActivity.this, "最多保存20条地址信息", Toast.LENGTH_SHORT);
				} else {
					Intent intent = newAddressIntent();
					startActivity(intent);

				}
			}

		});
		select = getIntent().getIntExtra("select", 0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The adapter keeps this list and changes it in place. Reloads clear and refill it, and
		// newAddressIntent and deleteAddressSuccess read or change it through adapter.items.
		adapter = new AddressAdapter(this, new ArrayList<AddressEntity>(),
				this, R.layout.item_address_list_current);
		listView.setAdapter(adapter);

		// 判断用户是否登录
		if (!session.isLogin()) {
			// 未登录,加载登录界面，完成后回调
			Intent intent = IntentFactory.newLoginPopActivity(this, true);
			// The login result comes back in onActivityResult under LOGIN_RESULT_ADDRESS. When
			// already logged in, the list is loaded by onResume instead.
			startActivityForResult(intent, LOGIN_RESULT_ADDRESS);
			return;
		}
	}

	/**
	 * Fetches the full address list for the session token and shows a progress dialog until the
	 * request succeeds or fails. isRefresh is passed through to updateView, where true clears the
	 * old rows first. An unsuccessful response shows its message for 1000 ms and leaves the list
	 * as it was.
	 */
	protected void loadList(final boolean isRefresh) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.show(); // 显示进度条
		Request req = reqFactory.newAddressListRequest(session.getToken());
		Class rspClass = AddressRsp.class;
		Response.Listener<AddressRsp> onSuccess = new Response.Listener<AddressRsp>() {
			@Override
			public void onResponse(AddressRsp rsp) {
				if (rsp.isSuccess()) {
					List<AddressEntity> list = rsp.getList();
					List<AddressEntity> currentCommunities = new ArrayList<AddressEntity>();
					if (list != null && !list.isEmpty()) {
						CommunityEntity community = session
								.getSelectCommunity();
						if (community != null) {
							// Walks a copy so that removing matched entries from list does not
							// shift the indexes being walked. For example, communities [5, 7, 5]
							// with community 5 selected give currentCommunities [first, third] and
							// leave list holding only the second.
							List<AddressEntity> tempList = new ArrayList<AddressEntity>();
							tempList.addAll(list);
							for (int i = 0; i < tempList.size(); i++) {
								int communityId = tempList.get(i).getCommunity_id();
								int selectedCommunityId = community.getCommunity_id();
								if (communityId == selectedCommunityId) {
									currentCommunities.add(tempList.get(i));
									list.remove(tempList.get(i));
								}
							}
						}
						// Appends the rest after the matching ones, so the example ends as [first,
						// third, second]. With no selected community, the server order is kept.
						currentCommunities.addAll(list);
					}
					// A null or empty server list gives an empty currentCommunities, which still
					// clears the rows on refresh.
					updateView(currentCommunities, isRefresh,
							rsp.isIsnext(), rsp.getTotal());

				} else {
					ToastUtils.markText(AddressActivity.this,
							rsp.getResultMsg(), 1000);
				}

				pd.dismiss(); // 隐藏进度条
			}
		};

		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Failures are only logged; the list keeps its old rows.
				Log.e("10fen", String.valueOf(volleyError.getMessage()));
				pd.dismiss(); // 隐藏进度条
			}
		};

		AppController.customRequest(this, req, rspClass, onSuccess, onError);

	}

	/**
	 * Clears the rows only when refresh is true, then appends items and redraws. A null items list
	 * leaves the adapter as it is after the optional clear.
	 */
	protected void updateView(List<AddressEntity> items, boolean refresh,
			boolean hasNextPage, int total) {
		if (refresh) {
			adapter.clear();
		}

		if (items != null) {
			adapter.addItem(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}

		// Consumes every menu item, not only Home.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds one row. Layouts are reused between positions, so the titles and the delete and edit
	 * listeners are set again on each call.
	 */
	@Override
	public boolean setViewValue(final View view, final AddressEntity item,
			final int position) {
		ViewHolder viewHolder;
		// The first bind of a layout caches its child views in a ViewHolder stored as the view's
		// tag. Later binds reuse them without findViewById.
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.row = (LinearLayout) view.findViewById(R.id.ll_row);
			viewHolder.addressView = (TextView) view
					.findViewById(R.id.tv_address);
			viewHolder.areaAddressView = (TextView) view
					.findViewById(R.id.tv_area_address);
			viewHolder.areaView = (TextView) view.findViewById(R.id.tv_area);
			viewHolder.delButton = (ImageButton) view.findViewById(R.id.bt_del);
			viewHolder.editButton = (ImageButton) view
					.findViewById(R.id.bt_edit);
			viewHolder.phoneView = (TextView) view.findViewById(R.id.tv_phone);
			viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.currentCommunityTitle = (TextView) view
					.findViewById(R.id.tv_curr_title);
			viewHolder.otherCommunityTitle = (LinearLayout) view
					.findViewById(R.id.ll_other_area_title);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.nameView.setText(item.getConsignee());
		viewHolder.addressView.setText(item.getAddress());
		viewHolder.areaAddressView.setText(item.getMobilephone());
		viewHolder.areaView.setText(item.getCommunity_name());
		viewHolder.phoneView.setText(item.getMobilephone());

		// The first row shows the current-community title if it belongs to the selected community,
		// otherwise the other-communities title. A later row shows the other-communities title
		// only where a new community starts right after the selected one's block. For example,
		// communities [5, 5, 7, 9] with 5 selected give: current, none, other, none.
		if (position == 0) {
			int communityId = item.getCommunity_id();
			int selectedCommunityId = session.isSelectCommunity() ? session.getSelectCommunity().getCommunity_id() : -1;
			if (communityId == selectedCommunityId) {
				viewHolder.currentCommunityTitle.setVisibility(View.VISIBLE);
				viewHolder.otherCommunityTitle.setVisibility(View.GONE);
			} else {
				viewHolder.currentCommunityTitle.setVisibility(View.GONE);
				viewHolder.otherCommunityTitle.setVisibility(View.VISIBLE);
			}
		} else {
			int communityId = item.getCommunity_id();
			int selectedCommunityId = session.isSelectCommunity() ? session.getSelectCommunity().getCommunity_id() : -1;
			int previousCommunityId = ((AddressEntity) adapter.getItem(position - 1))
					.getCommunity_id();
			if (communityId == previousCommunityId) {
				viewHolder.currentCommunityTitle.setVisibility(View.GONE);
				viewHolder.otherCommunityTitle.setVisibility(View.GONE);
			} else if (selectedCommunityId == previousCommunityId) {
				viewHolder.currentCommunityTitle.setVisibility(View.GONE);
				viewHolder.otherCommunityTitle.setVisibility(View.VISIBLE);
			} else {
				viewHolder.currentCommunityTitle.setVisibility(View.GONE);
				viewHolder.otherCommunityTitle.setVisibility(View.GONE);
			}
		}

		// The shop's cover_community_ids is split on "|" and matched as text against this
		// address's community id. So "3|5|8" makes community 5 selectable but not 6. With no shop
		// in the session, every address counts as selectable.
		String[] deliveryCommunityArr;
		boolean isSelectedAble = true;
		int id = item.getCommunity_id();
		ShopDetailEntity mShopDetailEntity = session.getShopEntity();
		if (mShopDetailEntity != null) {
			deliveryCommunityArr = mShopDetailEntity.getCover_community_ids()
					.split("\\|");
			if (Arrays.asList(deliveryCommunityArr).contains(String.valueOf(id))) {
				isSelectedAble = true;
			} else {
				isSelectedAble = false;
			}
		}
		// Only in picking mode does the row change its look and take clicks.
		if (select > 0) {
			if (isSelectedAble) {
				setAddressStateEnable(true, viewHolder.row);
			} else {
				setAddressStateEnable(false, viewHolder.row);
			}
			final boolean isSelectedAbleFinal = isSelectedAble;
			viewHolder.row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSelectedAbleFinal) {
						ToastUtils.markText(AddressActivity.this, "下单店铺不配送该收货地址");
					} else {
						Intent intent = new Intent();
						// The entry goes back by reference through the session's attach store.
						// Only its key, made distinct by the current time in milliseconds, travels
						// in the result intent under "key_address".
						String key = "address_"
								+ String.valueOf(System.currentTimeMillis());
						intent.putExtra("key_address", key);
						session.setAttach(key, item);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			});
		}

		viewHolder.delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion needs confirmation. The position captured at bind time is what
				// deleteAddressSuccess later removes.
				ConfirmDialog confirm = new ConfirmDialog(AddressActivity.this);
				confirm.setMsg("确认删除该地址吗？");
				confirm.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						deleteAddress(item, position);
					}
				});
				confirm.show();
			}
		});

		viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing reuses the new-address intent and adds the address id. The whole entity
				// is handed over through the session under the fixed key "addressEntity_edit".
				Intent intent = newAddressIntent();
				intent.putExtra("id", item.getAddress_id());
				session.setAttach("addressEntity_edit", item);
				startActivity(intent);
			}
		});
		return true;
	}

	/**
	 * Swaps backgrounds to mark a row usable or not. Enabled rows get R.color.e9e9e9 on the top
	 * strip and white on the content and buttons; disabled rows get the reverse. Only colours
	 * change here; what a click does is decided in setViewValue.
	 */
	protected void setAddressStateEnable(boolean isEnable, View tempView) {
		RelativeLayout topRelativeLayout = (RelativeLayout) tempView
				.findViewById(R.id.rl_top);
		RelativeLayout contentTopRelativeLayout = (RelativeLayout) tempView
				.findViewById(R.id.rl_address_top);
		RelativeLayout contentRelativeLayout = (RelativeLayout) tempView
				.findViewById(R.id.rl_address_content);
		ImageButton delButton = (ImageButton) tempView.findViewById(R.id.bt_del);
		ImageButton editButton = (ImageButton) tempView
				.findViewById(R.id.bt_edit);
		if (isEnable) {
			topRelativeLayout.setBackgroundResource(R.color.e9e9e9);
			contentTopRelativeLayout.setBackgroundResource(R.color.white);
			contentRelativeLayout.setBackgroundResource(R.color.white);
			delButton.setBackgroundResource(R.color.white);
			editButton.setBackgroundResource(R.color.white);
		} else {
			topRelativeLayout.setBackgroundResource(R.color.white);
			contentTopRelativeLayout.setBackgroundResource(R.color.e9e9e9);
			contentRelativeLayout.setBackgroundResource(R.color.e9e9e9);
			delButton.setBackgroundResource(R.color.e9e9e9);
			editButton.setBackgroundResource(R.color.e9e9e9);
		}
	}

	/**
	 * Builds the add/edit intent and attaches, as the "ids" extra, an array holding the mobile
	 * phone of every loaded address in list order.
	 */
	private Intent newAddressIntent() {
		Intent intent = IntentFactory.newEditAddressActivity(this);

		String[] ids = new String[adapter.items.size()];
		List<AddressEntity> items = adapter.items;
		for (int i = 0; i < items.size(); i++) {
			ids[i] = items.get(i).getMobilephone();
		}
		intent.putExtra("ids", ids);
		return intent;
	}

	/**
	 * Sends a delete request for the address id. On success, the row at position is dropped
	 * locally without a reload; on failure, the server message shows for 1000 ms. Network errors
	 * go to AppController.dErrorListener.
	 */
	protected void deleteAddress(AddressEntity item, final int position) {
		Request req = reqFactory.newDeleteAddressRequest(session.getToken(),
				item.getAddress_id());
		Class rspClass = Rsp.class;
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					deleteAddressSuccess(position);
				} else {
					ToastUtils.markText(AddressActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};

		AppController.customRequest(this, req, rspClass, onSuccess,
				AppController.dErrorListener);

	}

	/**
	 * Removes by index, so position must still point at the row the user confirmed.
	 */
	protected void deleteAddressSuccess(final int position) {
		adapter.items.remove(position);
		updateAdapter();
	}

	protected void updateAdapter() {
		adapter.notifyDataSetChanged();

	}

	/**
	 * clear and addItem do not redraw, so callers follow them with notifyDataSetChanged.
	 */
	private class AddressAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context ctx;
		private List<AddressEntity> items;
		private IViewBinder<AddressEntity> viewBinder;
		private int resItem;

		public AddressAdapter(Context ctx, List<AddressEntity> items,
				IViewBinder<AddressEntity> binder, int resItem) {
			super();
			this.ctx = ctx;
			this.items = items;
			this.resItem = resItem;
			this.inflater = LayoutInflater.from(this.ctx);
			this.viewBinder = binder;
		}

		public void clear() {
			items.clear();
		}

		public void addItem(List<AddressEntity> items) {
			this.items.addAll(items);
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change when earlier rows are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when no view is offered for reuse; binding is left to
				// viewBinder.
				convertView = this.inflater.inflate(this.resItem, null);
			}
			viewBinder.setViewValue(convertView, this.items.get(position),
					position);
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so setViewValue looks them up once per inflated layout.
	 */
	class ViewHolder {
		public LinearLayout row = null;// 一整栏
		public ImageButton editButton = null;// 编辑
		public ImageButton delButton = null;// 删除
		public TextView areaView = null;// 小区名称
		public TextView areaAddressView = null;
		public TextView addressView = null;
		public TextView phoneView = null;// 手机
		public TextView nameView = null;// 名称
		public TextView currentCommunityTitle = null;
		public LinearLayout otherCommunityTitle = null;

	}

	@Override
	protected void onResume() {

		// Reloads on every return while logged in, which picks up addresses added or edited
		// elsewhere. Refresh mode replaces the rows instead of appending to them.
		if (session.isLogin()) {
			loadList(true);
		}

		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The screen closes if login was cancelled or the session is still logged out; otherwise
		// the list loads.
		if (requestCode == LOGIN_RESULT_ADDRESS) {

			if (resultCode != Activity.RESULT_OK) {
				finish();
				return;
			}

			// 判断用户是否登录
			if (!session.isLogin()) {
				finish();
				return;
			}

			loadList(true);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
