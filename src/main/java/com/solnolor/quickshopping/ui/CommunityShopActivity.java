/*
 * Shows a paged, pull-to-refresh list of shops for the session's selected community, filtered by a
 * category, a sort order and a service type, each picked from its own drop-down menu. All three
 * menus share one container. onCreate builds the adapters; initData then reads the launching
 * intent, fills the fixed sort and service lists, and starts the first shop and category requests.
 * Each filter pick writes one or more of catId, tag_id, tag_type_id, order or service_type, resets
 * page to 1 and reloads with isRefresh true, so the response replaces the list. Scrolling to the
 * end calls onLoader, which requests the next page and appends it. Selection indices held in
 * fields let the row binders mark the chosen row whenever a list is redrawn.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.CategoryDataAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopAdapter;
import com.solnolor.quickshopping.adapter.SortOrderEntityAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CategoryDataEntity;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.entity.SortOrderEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.CategoryDataRsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the binder for shop rows, so ShopAdapter calls setViewValue below for each row. It is
 * also the load listener, so ListViewLoadingUtils calls onLoader when the list needs more rows.
 */
public class CommunityShopActivity extends ActionBarActivity implements IViewBinder<ShopEntity>,
		ListViewLoadingUtils.LoadListener {

	protected MyApplication app = MyApplication.getInstance();
	/**
	 * Supplies the token, coordinates and selected community for every request. Both requests call
	 * getSelectCommunity().getCommunity_id() without a null check, so a community must already be
	 * selected when this screen opens.
	 */
	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	// 图片加载器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 三个菜单按钮上面的textview
	protected TextView shopTypeTextView, conditionTextView, payTypeTextView;
	// 三个菜单按钮布局及下拉容器
	protected RelativeLayout shopTypeRelativeLayout, conditionRelativeLayout,
			paytypeRelativeLayout, dropDownContainer;
	protected LinearLayout menuLinearLayout;
	// item 样式
	private LayoutInflater inflater;

	/**
	 * Wraps shopListView. After every load outcome, success or failure, onRefreshComplete is
	 * called so the pull indicator ends.
	 */
	protected PullToRefreshListView mPullRefreshListView;

	// 展示列表的Listview
	protected ListView shopListView;
	/**
	 * Both left and right lists are looked up again each time showShopTypeMenu inflates a fresh
	 * menu layout.
	 */
	private ListView leftListView = null;// 左边菜单列表
	private ListView rightListView = null;//右边菜单列表

	// 展示数据
	protected List<SortOrderEntity> conditionDataList;
	/**
	 * conditionDataList and payDataList are filled by initOrderData. Their adapters are refilled
	 * from them each time a menu opens or a row is picked.
	 */
	protected SortOrderEntityAdapter conditionAdapter;

	protected List<SortOrderEntity> payDataList;
	protected SortOrderEntityAdapter payAdapter;

	// 加载图片配置
	protected DisplayImageOptions options;
	// 商户列表适配器
	protected ShopAdapter adapter;

	/**
	 * categoryAdapter holds the top-level categories shown on the left; thirdCategoryAdapter holds
	 * the child_list of the chosen left row, shown on the right.
	 */
	protected CategoryDataAdapter categoryAdapter;
	protected CategoryDataAdapter thirdCategoryAdapter;

	// ListView加载更多帮助类
	protected ListViewLoadingUtils utils;
	// 分类ID
	protected String catId = "";
	/**
	 * Like catId, these start from the intent extras and are later taken from the chosen
	 * category's data map. All three are sent with every shop request. getStringExtra returns null
	 * for a missing extra, which replaces the "" default.
	 */
	protected String tag_id = "";
	protected String tag_type_id = "";
	/**
	 * order and service_type hold the orderString of the chosen sort and service rows. Their
	 * starting values equal the first entries built by initOrderData, so the labels set in
	 * initData match the first request.
	 */
	String order = "weight_desc";
	String service_type = "all";
	// 第几页
	protected Integer page = 1;
	// 显示多少条
	protected Integer limit = 10;
	// 一个加载view 用于加载更多时使用
	protected View footerView = null;

	protected PopupWindow shopMenuDialog = null;
	protected PopupWindow conditionMenuDialog = null;
	protected PopupWindow paytypeMenuDialog = null;
	private int windowWith = 0;
	private int windowHeight = 0;

	/**
	 * -1 means no row is chosen. Each binder compares its row position with these fields to set
	 * the selected state. The left index refers to categoryEntityList; the right index refers to
	 * the child list currently shown.
	 */
	private int leftListSelectedIndex = -1;
	private int rightListSelectedIndex = -1;
	private int conditionSelectedIndex = -1;
	private int paySelectedIndex = -1;
	/**
	 * Filled from the intent extras "cateName" and "id". findSelectedCategory looks the id up once
	 * categories arrive and replaces the name with the matching entry's "ad_name".
	 */
	private String selectedCateName="";
	private String selectedCateId="";
	//搜索关键字
	protected String keyWord="";
	/**
	 * Null until the first category response. showShopTypeMenu uses a null or empty list to decide
	 * whether to request categories again.
	 */
	protected List<CategoryDataEntity> categoryEntityList;
	/**
	 * The child list of the left row last clicked or drawn as selected. The right binder passes it
	 * back to redraw the right list after a pick.
	 */
	protected List<CategoryDataEntity> categoryThirdEntityList;
	/**
	 * Creates all four list adapters before initData runs, because initData attaches the shop
	 * adapter to the list and hands it to ListViewLoadingUtils.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity stack.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_community_shop);

		// This inflater is used later to build the drop-down menu layouts.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Display display = getWindowManager().getDefaultDisplay();
		windowHeight = display.getHeight();
		windowWith = display.getWidth();

		options = ImageOptionsFactory.newShopOptions();
		// Initializes the shared image loader with its default configuration before any shop row
		// asks it to display a thumbnail.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		adapter = new ShopAdapter(this, new ArrayList<ShopEntity>(), this,
				R.layout.item_nearbyshop_shoplist);

		// Each adapter gets its own binder. All the binders read and write the activity's shared
		// selection fields.
		categoryAdapter = new CategoryDataAdapter(this,
				new ArrayList<CategoryDataEntity>(), new CategoryViewBinder(),
				R.layout.item_menu_category);
		thirdCategoryAdapter = new CategoryDataAdapter(this,
				new ArrayList<CategoryDataEntity>(),
				new CategoryRightViewBinder(), R.layout.item_menu_category_sub);
		conditionAdapter = new SortOrderEntityAdapter(this,
				new ArrayList<SortOrderEntity>(),
				new conditionOrderEntityViewBinder(), R.layout.item_single_text);
		payAdapter = new SortOrderEntityAdapter(this,
				new ArrayList<SortOrderEntity>(), new payOrderEntityViewBinder(),
				R.layout.item_single_text);
		initData();
	}

	/**
	 * Looks up the views, reads the intent, sets the three menu labels, wires the footer loader
	 * and refresh listener, and fires the first shop and category requests.
	 */
	protected void initData() {

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_shop_list);

		shopTypeTextView = (TextView) findViewById(R.id.tv_shop_type);
		conditionTextView = (TextView) findViewById(R.id.tv_condition);
		payTypeTextView = (TextView) findViewById(R.id.tv_pay_type);
		menuLinearLayout = (LinearLayout) findViewById(R.id.ll_menu);

		// 下拉容器
		dropDownContainer = (RelativeLayout) findViewById(R.id.rv_menu_dropdown_container);
		// 三个选择按钮
		shopTypeRelativeLayout = (RelativeLayout) findViewById(R.id.rv_shop_type);
		conditionRelativeLayout = (RelativeLayout) findViewById(R.id.rv_condition);
		paytypeRelativeLayout = (RelativeLayout) findViewById(R.id.rv_pay_type);

		// 点击商家分类
		shopTypeRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showShopTypeMenu();

			}
		});
		// 点击排序
		conditionRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showConditionMenu();
			}
		});
		// 点击付款方式
		paytypeRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showPayTypeMenu();
			}
		});
		// Footer, scroll listener and adapter are all attached to this inner ListView of the
		// pull-to-refresh widget.
		shopListView = mPullRefreshListView.getRefreshableView();

		// 获取传递过来的数据
		Intent intent = getIntent();
		// Any of these extras may be missing and leave its field null. The null tests in the
		// title, label and category lookup code handle the display fields.
		selectedCateId=intent.getStringExtra("id");
		catId = intent.getStringExtra("cat_id");
		tag_id = intent.getStringExtra("tag_id");
		tag_type_id = intent.getStringExtra("tag_type_id");
		selectedCateName=	intent.getStringExtra("cateName");
		keyWord=intent.getStringExtra("keyWord");
		// Installs a custom action bar layout. getCustomView may return null, so the search and
		// title setup is guarded.
		ActionbarUtil.makeCustomViewActionBar(this, getSupportActionBar(), R.layout.actionbar_community_shop);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		View view= getSupportActionBar().getCustomView();
		if(view!=null){
		RelativeLayout searchButton=	(RelativeLayout) view.findViewById(R.id.rl_bt_search);
		TextView titleView=	(TextView) view.findViewById(R.id.tv_actionbar_title);
		// The title changes only for a non-empty keyword; for example, keyWord "rice" gives "搜索
		// rice".
		if(keyWord!=null&&!"".equals(keyWord)){
			titleView.setText("搜索 "+keyWord);
		}
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = IntentFactory
						.newSearchActivity(CommunityShopActivity.this);
				startActivity(intent);
			}
		});
		}
		// A missing or blank category name falls back to "全部商家". findSelectedCategory may
		// overwrite this label after categories load.
		if(selectedCateName!=null&&!"".equals(selectedCateName.trim())){
			shopTypeTextView.setText(selectedCateName);
		}else{
			shopTypeTextView.setText("全部商家");
		}
	
		//初始化排序和付款方式的数据
		initOrderData();
		// initOrderData has to run first because it creates both lists. Index 0 of each matches
		// the default order "weight_desc" and service_type "all".
		conditionTextView.setText( conditionDataList.get(0).getName());
		payTypeTextView.setText( payDataList.get(0).getName());
		
		// 创建一个footerView
		if (footerView == null) {
			// The footer is inflated and added only when it does not exist yet, then hidden until
			// the loader shows it.
			footerView = LayoutInflater.from(this).inflate(
					R.layout.item_footer_loading, null);
			// The footer is added before setAdapter. Older platform versions accept footers only
			// before an adapter is set.
			shopListView.addFooterView(footerView, null, true);
		}
		footerView.setVisibility(View.GONE);
		// 实例化 加载帮助类
		utils = new ListViewLoadingUtils(this, adapter, footerView,
				R.drawable.icon_empty_logo, this);
		// 设置滚动监听
		shopListView.setOnScrollListener(utils);
		// utils is the scroll listener and, near the end of the list, calls onLoader on this
		// activity.
		shopListView.setAdapter(adapter);
		// 预加载
		utils.preLoading();
		// 加载数据
		loadShopListData(page, false);
		// Fetches categories without drawing the menu, so findSelectedCategory can match the
		// intent's id and fix the label before the user opens the menu.
		loadCategoryData(false);

		// 设置下拉刷新监听事件
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull clears rows at once, then requests page 1 with isRefresh true;
						// updateView clears again before adding the response.
						adapter.clear();
						adapter.notifyDataSetChanged();
						// 请求刷新 重新加载 更新数据
						loadShopListData(1, true);

					}
				});

	}

	/**
	 * The page parameter hides the field of the same name, and the request sends this argument. A
	 * failed result shows its message as a 1000 ms toast; it and a network error end the pull and
	 * show their message in the footer. The session must have a selected community.
	 */
	protected void loadShopListData(int page, final boolean isRefresh) {
		// Every call sends the session's current coordinates together with all the current filter
		// fields.
		double longitude = appSession.getLongitude();
		double latitude = appSession.getLatitude();
		Request req = reqFactory.newSearchShopListRequest(appSession.getToken(),
				page, limit, appSession.getSelectCommunity().getCommunity_id(),
				catId, service_type,keyWord, order, longitude, latitude, tag_id, tag_type_id);
		AppController.customRequest(this, req, ShopRsp.class,
				new Response.Listener<ShopRsp>() {
					@Override
					public void onResponse(ShopRsp rsp) {
						// Success goes through loadShopListDataSuccess, which also stores the page
						// number the server returned.
						if (rsp.isSuccess()) {
							loadShopListDataSuccess(rsp, isRefresh);
						} else {
							ToastUtils.markText(CommunityShopActivity.this,
									rsp.getResultMsg(), 1000);
							utils.endLoading(rsp.getResultMsg());
							mPullRefreshListView.onRefreshComplete();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows the no-connection string in the footer instead
						// of the server message.
						utils.endLoading(getString(R.string.no_netword_connect));
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Stores the server's page rather than the requested one, so onLoader continues from what
	 * actually arrived. For example, response page 3 makes the next scroll request page 4.
	 */
	protected void loadShopListDataSuccess(ShopRsp rsp, boolean isRefresh) {
		page = rsp.getPage();
		this.updateView(rsp.getShop_list(), rsp.isIsnext(), isRefresh,
				rsp.getTotal());
	}

	/**
	 * isShow is true when the menu was opened before categories had arrived, so the response must
	 * redraw the left list.
	 */
	protected void loadCategoryData(final boolean isShow) {
		Request req = reqFactory.newSystemShopCategoryRequest(appSession.getSelectCommunity().getCommunity_id());
		// A failed result only shows a toast. Transport errors go to AppController.dErrorListener
		// instead of the handler here.
		Response.Listener<CategoryDataRsp> onSuccess = new Response.Listener<CategoryDataRsp>() {
					@Override
					public void onResponse(CategoryDataRsp rsp) {
						if (rsp.isSuccess()) {
							loadCategoryDataSuccess(rsp, isShow);
						} else {
							ToastUtils.markText(CommunityShopActivity.this,
									rsp.getResultMsg(), 1000);
						}
					}
				};
		// The category request carries only the selected community's id.
		AppController.customRequest(this,
				req, CategoryDataRsp.class, onSuccess, AppController.dErrorListener);
	}

	protected void loadCategoryDataSuccess(CategoryDataRsp rsp,
			boolean isShow) {
		// Empties the previous list before the field points at the new cat_list.
		if(categoryEntityList!=null){
			categoryEntityList.clear();
		}
		categoryEntityList = rsp.getCat_list();
		//寻找当前分类列表中是否存在传递过来的id
		findSelectedCategory();
		// When isShow is false, the left adapter is filled later, when showShopTypeMenu runs.
		if (isShow){
		updateCategoryListView(categoryEntityList);
			
				}
	}
	/** 
	 * 寻找传递过来的是哪个category
	 */
	private void findSelectedCategory() {

		// Scans every top-level category and its children for selectedCateId. A top-level match
		// sets the left index. A child match sets both indices and breaks only the inner loop, so
		// the scan goes on and a later match wins.
		if(categoryEntityList!=null&&!"".equals(selectedCateId)&&selectedCateId!=null){
			for(int i=0;i<categoryEntityList.size();i++){
			CategoryDataEntity categoryEntity=	categoryEntityList.get(i);
			// Each entry's data string is turned into a map by DataEntity.urlDataToMap; the
			// display name is read from its "ad_name" key.
			Map<String, Object> dataMap=DataEntity.urlDataToMap(categoryEntity.getData());
			if(selectedCateId.equals(categoryEntity.getId())){
			leftListSelectedIndex=i;
			selectedCateName=	(String) dataMap.get("ad_name");
			shopTypeTextView.setText(selectedCateName);
				}
			List<CategoryDataEntity>  subList=categoryEntity.getChild_list();
			if(subList!=null&&subList.size()>0){
				for(int j=0;j<subList.size();j++){
					CategoryDataEntity subCategoryEntity=subList.get(j);
				Map<String, Object> subDataMap=DataEntity.urlDataToMap(subCategoryEntity.getData());
				// For example, if the id matches child 2 of category 1, left becomes 1 and right
				// becomes 2. Drawing the left list then pushes category 1's children to the right
				// side.
				if(selectedCateId.equals(subCategoryEntity.getId())){
					leftListSelectedIndex=i;
					rightListSelectedIndex=j;
					selectedCateName=	(String) subDataMap.get("ad_name");
					shopTypeTextView.setText(selectedCateName);
					break;
						}
					 
					}
			 }	
				}
			}
		}
	/**
	 * A null list leaves the left adapter as it was.
	 */
	protected void updateCategoryListView(List<CategoryDataEntity> categoryEntityList) {
		// 更新分类列表
		if (categoryEntityList != null) {
			this.categoryAdapter.clear();
			this.categoryAdapter.addItem(categoryEntityList);
			this.categoryAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * A null list empties the right side, so a left row without children shows nothing there.
	 */
	protected void updateThirdCategoryListView(List<CategoryDataEntity> categoryEntityList) {
		// 更新子分类列表
		if (categoryEntityList != null) {
			this.thirdCategoryAdapter.clear();
			this.thirdCategoryAdapter.addItem(categoryEntityList);

		} else {
			this.thirdCategoryAdapter.clear();
		}
		this.thirdCategoryAdapter.notifyDataSetChanged();

	}
	
	/**
	 * A refresh clears the rows before adding; otherwise the new page is appended. endLoading uses
	 * hasNextPage and total to set the footer's state.
	 */
	protected void updateView(List<ShopEntity> list, boolean hasNextPage, boolean isRefresh,
			int total) {
		// 更新商家列表
		if (isRefresh) {
			this.adapter.clear();
		}
		this.adapter.addItem(list);
		this.adapter.notifyDataSetChanged();
		// 更新底部加载器
		this.utils.endLoading(hasNextPage, total);
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * Refilling and notifying redraws every row, so the binder reapplies the selected state for
	 * conditionSelectedIndex.
	 */
	protected void updateContionView() {
		this.conditionAdapter.clear();
		this.conditionAdapter.addItem(conditionDataList);
		this.conditionAdapter.notifyDataSetChanged();

	}
	protected void updatePayView() {
		this.payAdapter.clear();
		this.payAdapter.addItem(payDataList);
		this.payAdapter.notifyDataSetChanged();

	}

	/**
	 * Home closes the screen. Every item returns true, so all menu selections count as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		}
		return true;
	}
	
	/**
	 * Caches the row's views in a ViewHolder stored in the view tag, then fills the row. For
	 * example, 120 monthly sales, startmoney 20.9 and delivery "30" give "月销120单/20元起送/30分钟". A
	 * positive distance then appends "/" plus the distance plus "米".
	 */
	@Override
	public boolean setViewValue(View view, final ShopEntity item,int position) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder, so findViewById runs only on the row's first
		// bind.
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.shopIconView = (ImageView) view
					.findViewById(R.id.iv_shop_icon);
			viewHolder.tagContainer = (LinearLayout) view
					.findViewById(R.id.ll_shop_mark_icon);
			viewHolder.shopNameView = (TextView) view
					.findViewById(R.id.tv_shop_name);
			viewHolder.pointsView = (RatingBar) view.findViewById(R.id.rr_pinfen);
			viewHolder.commentNumView = (TextView) view.findViewById(R.id.tv_pinfen_num);
			viewHolder.serviceTypeView = (TextView) view
					.findViewById(R.id.tv_shop_service_type);
			viewHolder.shopInfoView = (TextView) view
					.findViewById(R.id.tv_shop_info);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if(item!=null){
	
	imageLoader.displayImage(item.getThumb(),viewHolder.shopIconView, options);
	viewHolder.shopNameView.setText(item.getShop_name());
	StringBuilder shopInfo = new StringBuilder();
	int serviceType = item.getService_type();
	customerShopServiceView(viewHolder.serviceTypeView, serviceType,item);
	// Show-only shops hide rating, comment count and tags, and list their address in place of
	// sales and delivery.
	if(item.getService_type()!=ShopEntity.SHOP_SERVICE_TYPE_SHOW){
		viewHolder.commentNumView.setVisibility(View.VISIBLE);
		viewHolder.pointsView.setVisibility(View.VISIBLE);
		viewHolder.tagContainer.setVisibility(View.VISIBLE);
		List<ShopTagEntity> tagList = item.getShop_tag();
		generateTagViews(tagList, viewHolder.tagContainer);
		
		// This branch overrides the visibility set just above: with no positive rating, both
		// rating views are hidden again.
		if (item.getRating() > 0) {
			viewHolder.pointsView.setRating(item.getRating());
			viewHolder.pointsView.setVisibility(View.VISIBLE);
			viewHolder.commentNumView.setVisibility(View.VISIBLE);
			viewHolder.commentNumView.setText("(" + item.getRating_count()
					+ ")");
		} else {
			viewHolder.pointsView.setVisibility(View.GONE);
			viewHolder.commentNumView.setVisibility(View.GONE);
		}
		if (item.getMonth_sales() > 0) {
			shopInfo.append("月销" + item.getMonth_sales() +"单");
		}
		// A slash is added only after a preceding sales text. The cast to int drops any fraction,
		// so 20.9 is shown as 20.
		if (shopInfo.toString().trim().length() > 0) {
			shopInfo.append("/" + (int) item.getStartmoney() + "元起送");
		} else {
			shopInfo.append((int) item.getStartmoney() + "元起送");
		}
		// Only a delivery_minute that is a number is parsed, and shown when above 0.
		if (item.getDelivery_minute() != null&&item.getDelivery_minute().matches("\\d+(\\.\\d+)?")&&Float.parseFloat(item.getDelivery_minute()) > 0) {
			shopInfo.append("/" + item.getDelivery_minute() + "分钟");
		}
	}else{
		viewHolder.commentNumView.setVisibility(View.GONE);
		viewHolder.pointsView.setVisibility(View.GONE);
		viewHolder.tagContainer.setVisibility(View.GONE);
		// For show-only shops the info line starts with the address, and the distance, if any,
		// follows after a slash.
		shopInfo.append(item.getAddress());
	}
	// 商家距离
	if (item.getDistance() > 0) {
		shopInfo.append("/" + item.getDistance()+ "米");
	}

	viewHolder.shopInfoView.setText(shopInfo.toString());
	// The listener is set on every bind, because a recycled row would otherwise open the shop it
	// showed before.
	view.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = IntentFactory
					.newShopActivity(CommunityShopActivity.this);
			intent.putExtra("shopName", item.getShop_name());
			intent.putExtra("shopId", item.getShop_id());
			intent.putExtra("shop_type", item.getService_type());
			
			// Stores the whole shop entity in the session under "shop" plus its id, for example
			// "shop15", before starting the shop screen.
			CommunityShopActivity.this.appSession.setAttach("shop"+item.getShop_id(),item);
			CommunityShopActivity.this.startActivity(intent);
			// Records an analytics event for each shop opened from this list.
			MobclickAgent.onEvent(CommunityShopActivity.this, "click_shop_for_shoptype");
			
		}});
		}
		return true;
	}
	/** 
	 * 生成标签列表
	 */
	protected void generateTagViews(List<ShopTagEntity> tagList,LinearLayout container) {
		// Clears tags left by a recycled row before adding this shop's tags.
		container.removeAllViews();
		if (tagList != null && tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				ShopTagEntity tag = tagList.get(i);
				// Only tags whose is_display is non-zero are drawn. The container still becomes
				// visible when every tag is hidden, because visibility depends only on the list
				// being non-empty.
				if (tag.isIs_display() != 0) {
					String tagValue = tag.getTag_value() == null ? "" : tag.getTag_value().trim();
					String tagColor = tag.getDisplay_color() == null ? "" : tag.getDisplay_color().trim();
					RelativeLayout tagContainerView = (RelativeLayout) LayoutInflater
							.from(this).inflate(R.layout.item_shop_tag_only,null);
					TextView tv = (TextView) tagContainerView
							.findViewById(R.id.tv_name);
					if (tagValue != null && !"".equals(tagValue)) {
						tv.setText(tagValue);
					}
					if (tagValue != null && !"".equals(tagColor)) {
						// mutate gives this tag its own drawable state, so changing its color does
						// not change the background of other views that share the resource.
						GradientDrawable drawable = (GradientDrawable) tv
								.getBackground().mutate();
						try {
							// parseColor throws for a string it cannot read. The error is logged
							// and the layout's original color stays.
							drawable.setColor(Color.parseColor(tagColor));
						} catch (Exception e) {
							Log.e("Color.parseColor error", e.toString());
						}
						tv.setBackgroundDrawable(drawable);
					}
					container.addView(tagContainerView);
				}
			}
			container.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, not GONE, so the row keeps its height when a shop has no tags.
			container.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Maps the service type to a label and color. An online-ordering shop that is not open shows
	 * the rest label instead; any other type hides the label.
	 */
	private void customerShopServiceView(TextView view, int serviceType,ShopEntity item) {
		switch (serviceType) {
		case ShopEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE:
			if (item.isOpened()) {
				view.setVisibility(View.VISIBLE);
				view.setText(getResources().getString(
						R.string.nearby_shop_list_order_online));
				view.setBackgroundColor(getResources().getColor(
						R.color.shop_service_type_online));
			}else{
				view.setVisibility(View.VISIBLE);
				view.setText(getResources().getString(
						R.string.nearby_shop_list_rest));
				view.setBackgroundColor(getResources().getColor(
						R.color.shop_service_type_rest));
				
			}
			break;
		case ShopEntity.SHOP_SERVICE_TYPE_ORDER_TEL:
			view.setVisibility(View.VISIBLE);
			view.setText(getResources().getString(
					R.string.nearby_shop_list_order_tel));
			view.setBackgroundColor(getResources().getColor(
					R.color.shop_service_type_order_tel));
			break;
		case ShopEntity.SHOP_SERVICE_TYPE_SHOW:
			view.setVisibility(View.VISIBLE);
			view.setText(getResources().getString(
					R.string.nearby_shop_list_only_tel));
			view.setBackgroundColor(getResources().getColor(
					R.color.shop_service_type_show));
			break;
		default:
			view.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * One container hosts whichever of the three menus was opened last; each show method replaces
	 * its content.
	 */
	protected void showDropDown(boolean isShow) {
		if (isShow) {
			dropDownContainer.setVisibility(View.VISIBLE);
		} else {
			dropDownContainer.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Back closes an open drop-down and consumes the event. Otherwise the default handling runs
	 * and may leave the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isRetured = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dropDownContainer.getVisibility() == View.VISIBLE) {
				showDropDown(false);
				isRetured = true;
			} else {
				isRetured = super.onKeyDown(keyCode, event);
			}
		} else {
			isRetured = super.onKeyDown(keyCode, event);
		}
		return isRetured;
	}
	// 显示商家类型下拉
	public void showShopTypeMenu() {
		// A fresh layout is inflated on every open, so the list views and the shadow's close
		// listener are rebound each time.
		View view = inflater.inflate(R.layout.menu_category_common, null);
		dropDownContainer.removeAllViews();
		dropDownContainer.addView(view);
		View shadowView = view.findViewById(R.id.v_shadow);
		shadowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDown(false);
			}
		});
		leftListView=(ListView)view.findViewById(R.id.lv_list_left);
		leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		leftListView.setAdapter(categoryAdapter);
		rightListView=(ListView)view.findViewById(R.id.lv_list_right);
		rightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rightListView.setAdapter(thirdCategoryAdapter);
		
		// Uses categories already loaded if there are any; otherwise it requests them with isShow
		// true, so the response fills the left list.
		if(categoryEntityList!=null&&categoryEntityList.size()>0){
		updateCategoryListView(categoryEntityList);
		}else{
			loadCategoryData(true);
		}
		showDropDown(true);
	}
	// 显示排序下拉
	public void showConditionMenu() {
		// Same pattern as the category menu, using a single list backed by conditionAdapter.
		View view = inflater.inflate(R.layout.menu_order_dropdown_common, null);
		dropDownContainer.removeAllViews();
		dropDownContainer.addView(view);
		View shadowView = view.findViewById(R.id.v_shadow);
		shadowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDown(false);
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.lv_list);
		listView.setAdapter(conditionAdapter);

		// Redraws the rows so the current conditionSelectedIndex shows as selected.
		updateContionView();

		showDropDown(true);
	}
	/**
	 * Same as the sort menu, but backed by payAdapter and updatePayView.
	 */
	public void showPayTypeMenu() {
		View view = inflater.inflate(R.layout.menu_order_dropdown_common, null);
		dropDownContainer.removeAllViews();
		dropDownContainer.addView(view);
		View shadowView = view.findViewById(R.id.v_shadow);
		shadowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDropDown(false);
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.lv_list);
		listView.setAdapter(payAdapter);

		updatePayView();

		showDropDown(true);
	}
	/**
	 * Handles category entries whose type is not "shopcat". "html" opens a detail page with url
	 * and name; "shop" opens a shop by id; "goods" opens the shop screen with no extras. Any other
	 * type does nothing.
	 */
	protected void goTargetView(String type,Map<String, Object> dataMap){
		if("html".equals(type)){
			Intent intent = IntentFactory.newAdvertisementDetailActivity(this);
			intent.putExtra("url", (String)dataMap.get("url"));
			intent.putExtra("name", (String)dataMap.get("ad_name"));
			startActivity(intent);
			}
		if("shop".equals(type)){
			Intent intent = IntentFactory.newShopActivity(this);
			// parseInt throws NumberFormatException if shop_id is missing or not an integer
			// string.
			intent.putExtra("shopId", Integer.parseInt((String)dataMap.get("shop_id")));
			startActivity(intent);
			}
		if("goods".equals(type)){
			Intent intent = IntentFactory.newShopActivity(this);
			startActivity(intent);
			}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 滑动事件加载
	@Override
	public void onLoader() {
		// Asks for the page after the one last returned. isRefresh false makes updateView append
		// instead of replace.
		loadShopListData(page + 1, false);
	}

			/**
			 * Builds the fixed sort and service options. Each orderString is sent as-is as order
			 * or service_type, and list positions are what the selected indices refer to.
			 */
			private void initOrderData() {
				conditionDataList = new ArrayList<SortOrderEntity>();
				SortOrderEntity sortOrderEntity1 = new SortOrderEntity();
				sortOrderEntity1.setName("综合排序");
				sortOrderEntity1.setOrderString("weight_desc");
				conditionDataList.add(sortOrderEntity1);
				SortOrderEntity sortOrderEntity11 = new SortOrderEntity();
				sortOrderEntity11.setName("距离最近");
				sortOrderEntity11.setOrderString("distance_asc");
				conditionDataList.add(sortOrderEntity11);
				SortOrderEntity sortOrderEntity12 = new SortOrderEntity();
				sortOrderEntity12.setName("销量最高");
				sortOrderEntity12.setOrderString("sales_desc");
				conditionDataList.add(sortOrderEntity12);
				SortOrderEntity sortOrderEntity13 = new SortOrderEntity();
				sortOrderEntity13.setName("评分最高");
				sortOrderEntity13.setOrderString("zan_desc");
				conditionDataList.add(sortOrderEntity13);
				SortOrderEntity sortOrderEntity14 = new SortOrderEntity();
				sortOrderEntity14.setName("速度最快");
				sortOrderEntity14.setOrderString("speed_asc");
				conditionDataList.add(sortOrderEntity14);
				
				// Service options, sent as service_type: "all", "ol", "phone" and "info".
				payDataList = new ArrayList<SortOrderEntity>();
				SortOrderEntity sortOrderEntity15= new SortOrderEntity();
				sortOrderEntity15.setName("全部");
				sortOrderEntity15.setOrderString("all");
				payDataList.add(sortOrderEntity15);
				SortOrderEntity sortOrderEntity16 = new SortOrderEntity();
				sortOrderEntity16.setName("在线下单");
				sortOrderEntity16.setOrderString("ol");
				payDataList.add(sortOrderEntity16);
				SortOrderEntity sortOrderEntity17 = new SortOrderEntity();
				sortOrderEntity17.setName("电话下单");
				sortOrderEntity17.setOrderString("phone");
				payDataList.add(sortOrderEntity17);
				SortOrderEntity sortOrderEntity18= new SortOrderEntity();
				sortOrderEntity18.setName("信息查询");
				sortOrderEntity18.setOrderString("info");
				payDataList.add(sortOrderEntity18);
			}
			// 付款方式列表的viewbinder
			class payOrderEntityViewBinder implements IViewBinder<SortOrderEntity> {
				
				/**
				 * Binds a service row. A click records the position, copies the name to the menu
				 * label, redraws, closes the drop-down, and reloads page 1 with the new
				 * service_type, replacing the list.
				 */
				@Override
				public boolean setViewValue(View view, final SortOrderEntity item, final int position) {
					TextView name = (TextView) view.findViewById(R.id.tv_name);
					name.setText(item.getName());
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							paySelectedIndex=position;
							payTypeTextView.setText(item.getName());
							updatePayView();
							showDropDown(false);
							 service_type=item.getOrderString();
							 page=1;
							loadShopListData(page,true);
					}
					});
					 // The selected state is recomputed on every bind, because recycled rows may
					 // keep it from another position.
					 if (paySelectedIndex == position) {
							name.setSelected(true);
						} else {
							name.setSelected(false);
						}
					return true;
				}
			}
			// 排序列表的viewbinder
			class conditionOrderEntityViewBinder implements IViewBinder<SortOrderEntity> {
				
				/**
				 * Binds a sort row the same way as the service binder, but the click writes order
				 * instead of service_type.
				 */
				@Override
				public boolean setViewValue(View view, final SortOrderEntity item, final int position) {
					TextView name = (TextView) view.findViewById(R.id.tv_name);
					name.setText(item.getName());
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							conditionSelectedIndex=position;
							conditionTextView.setText(item.getName());
							updateContionView();
							showDropDown(false);
							 order=item.getOrderString();
							 page=1;
							loadShopListData(page,true);
					}
					});
					if (conditionSelectedIndex == position) {
						name.setSelected(true);
					} else {
						name.setSelected(false);
					}
				
					return true;
				}
			}

			// 商家列表项的控件缓存
			class ViewHolder {
				// 商家图标
				public ImageView shopIconView = null;
				// 商家标签容器
				public LinearLayout tagContainer = null;
				// 商户名称
				public TextView shopNameView = null;
				// 评分布局
				public RatingBar pointsView = null;
				// 评论数量
				public TextView commentNumView = null;
				// 商家类型
				public TextView serviceTypeView = null;
				// 商家信息
				public TextView shopInfoView = null;
			
			}
			// 左侧分类列表
			class CategoryViewBinder implements IViewBinder<CategoryDataEntity>{
				
				/**
				 * Binds a left category row: name from "ad_name", a shop count only when positive,
				 * and an arrow only when children exist.
				 */
				@Override
				public boolean setViewValue(View view, final CategoryDataEntity item,final int position) {
					TextView cateName = (TextView) view.findViewById(R.id.tv_name);
					TextView cateNum= (TextView) view.findViewById(R.id.tv_num);
					final ImageView arrowView=(ImageView)view.findViewById(R.id.iv_arrow);
					
					final Map<String, Object> dataMap=DataEntity.urlDataToMap(item.getData());
					cateName.setText((String)dataMap.get("ad_name"));
					if(item.getShop_count()>0){
					cateNum.setText(""+item.getShop_count());
					}else{
						cateNum.setText("");
					}
					final String targetType=item.getType();
					if(item.getChild_list()!=null&&item.getChild_list().size()>0){
						
						arrowView.setVisibility(View.VISIBLE);
					}else{
						arrowView.setVisibility(View.INVISIBLE);
					}
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A new left pick always clears the right selection.
							leftListSelectedIndex=position;
							rightListSelectedIndex=-1;
							// For a "shopcat" row, its children fill the right list and the left
							// list is redrawn to move the highlight.
							if("shopcat".equals(targetType)){
							
								// Reads the clicked entry by position from categoryEntityList, the
								// same list the left adapter was filled from.
								CategoryDataEntity cate= categoryEntityList.get(position);
								Map<String, Object> dataMapTemp=DataEntity.urlDataToMap(cate.getData());
								shopTypeTextView.setText((String)dataMapTemp.get("ad_name"));
								categoryThirdEntityList=cate.getChild_list();
								updateThirdCategoryListView(categoryThirdEntityList);
								updateCategoryListView(categoryEntityList);
								// Only a childless category applies its own cat_id and tag ids,
								// reloads page 1 and closes the menu. With children, the menu
								// stays open for a child pick.
								if(categoryThirdEntityList==null||categoryThirdEntityList.size()<=0){
							catId = (String)dataMap.get("cat_id");
							tag_id = (String)dataMap.get("tag_id");
							tag_type_id =(String)dataMap.get("tag_type_id");
							 page=1;
							loadShopListData(page,true);
							showDropDown(false);
								}
						}else{
							goTargetView(targetType, dataMap);
						}
						}
					});
					 // Left row highlight follows leftListSelectedIndex on each bind.
					 if (leftListSelectedIndex == position) {
							cateName.setSelected(true);
							cateNum.setSelected(true);
							arrowView.setSelected(true);
						} else {
							cateName.setSelected(false);
							cateNum.setSelected(false);
							arrowView.setSelected(false);
							
						}
						// While drawing the selected row, pushes its children to the right list. A
						// reopened menu, or an index set by findSelectedCategory, then shows the
						// matching sub-list.
						if (item.getChild_list()!=null&&item.getChild_list().size()>0&&cateName.isSelected()) {
							categoryThirdEntityList=categoryEntityList.get(position).getChild_list();
							updateThirdCategoryListView(categoryThirdEntityList);
								}
					return true;
				}
			}
			// 右侧子分类列表
			class CategoryRightViewBinder implements IViewBinder<CategoryDataEntity>{

				/**
				 * Binds a right sub-category row, reusing a CategorySubViewHolder stored in the
				 * view tag.
				 */
				@Override
				public boolean setViewValue(View view, final CategoryDataEntity item,final int position) {
					CategorySubViewHolder holder;
					if (view.getTag() == null) {
						
						holder = new CategorySubViewHolder();
						holder.cateName = (TextView) view.findViewById(R.id.tv_name);
						holder.cateNum = (TextView) view.findViewById(R.id.tv_num);
						view.setTag(holder);
					} else {
						holder = (CategorySubViewHolder) view.getTag();
					}
					
					final Map<String, Object> dataMap=DataEntity.urlDataToMap(item.getData());
					holder.cateName.setText((String)dataMap.get("ad_name"));
					if(item.getShop_count()>0){
						holder.cateNum.setText(""+item.getShop_count());
					}else{
						holder.cateNum.setText("");
					}
					final String targetType=item.getType();
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							rightListSelectedIndex=position;
							// A first row named "全部" shows the parent category's name instead;
							// this reads categoryEntityList at leftListSelectedIndex.
							if(position==0&&dataMap.get("ad_name").equals("全部")){
								Map<String, Object> dataMapTemp=DataEntity.urlDataToMap(categoryEntityList.get(leftListSelectedIndex).getData());
								shopTypeTextView.setText((String)dataMapTemp.get("ad_name"));
							}else{
								shopTypeTextView.setText((String)dataMap.get("ad_name"));
							}
							// Redraws the right list so the new rightListSelectedIndex is
							// highlighted before the menu closes.
							updateThirdCategoryListView(categoryThirdEntityList);
							showDropDown(false);
							// A "shopcat" child applies its own cat_id and tag ids, then reloads
							// page 1 with isRefresh true.
							if("shopcat".equals(targetType)){
								catId = (String)dataMap.get("cat_id");
								tag_id = (String)dataMap.get("tag_id");
								tag_type_id =(String)dataMap.get("tag_type_id");
								 page=1;
								loadShopListData(page,true);
									}else{
										goTargetView(targetType, dataMap);
									}
					
					}
					});
					// Recomputed on every bind, so recycled rows do not keep another row's
					// highlight.
					if (rightListSelectedIndex == position) {
						holder.cateName.setSelected(true);
						holder.cateNum.setSelected(true);
					} else {
						holder.cateName.setSelected(false);
						holder.cateNum.setSelected(false);
					}
					return true;
				}
			}
			/**
			 * Holds the name and count views of a right-list row, cached in its tag.
			 */
			class CategorySubViewHolder {
				// 子分类名称
				public TextView cateName = null;
				// 子分类对应的店铺数量
				public TextView cateNum = null;
			
			}
			
}
