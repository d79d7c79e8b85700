/*
 * Shows paginated goods search results for the "keyWord" intent extra and lets the user open a
 * goods detail dialog that lists the shops selling that item. Pages come from the server through
 * AppController requests built by ReqFactory, using the selected community and the session
 * location. Each page is appended to GoodsAdapter, and ListViewLoadingUtils drives the footer
 * state and asks for the next page through onLoader. Pull-to-refresh reloads from page 1. Tapping
 * a row fetches the goods detail, and the dialog then starts a second request that fills the shop
 * list. Tapping a shop stores it in AppSession and opens the shop screen.
 */
package com.solnolor.quickshopping.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.adapter.GoodsAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.AttributeEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.ImageEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.GoodsDetailRsp;
import com.solnolor.quickshopping.rsp.GoodsRsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName：GoodsListActivity
 * @Description：搜索结果商品列表
 * 
 */
public class GoodsListActivity extends ActionBarActivity implements IViewBinder<GoodsEntity>, ListViewLoadingUtils.LoadListener {

	protected MyApplication app = MyApplication.getInstance();
	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in onCreate and reused for every thumbnail bound in setViewValue.
	 */
	protected DisplayImageOptions options;
	//屏幕宽和高
	private int windowWith = 0;
	/**
	 * Read in afterView and used only to size the goods detail dialog.
	 */
	private int windowHeight = 0;

	// 下拉刷新
	protected SwipeRefreshLayout mSwipeLayout;
	protected ListView goodsListView;
	protected GoodsAdapter goodsAdapter;

	protected View footerView = null;
	protected ListViewLoadingUtils utils;

	// 默认每次查询十条
	private int limit = 10;
	// 当前查询页数从1开始（初始化为第一页）
	private int page = 1;
	/**
	 * Set when a shop list loads for a goods item and cleared when that request fails; sent to the
	 * shop screen as "goods_name".
	 */
	private String selectedGoodsName = "";

	// 搜索关键字
	protected String keyWord = "";
	/**
	 * Holds the list from the latest successful page; it is replaced on each success and cleared
	 * when the next load starts.
	 */
	private List<GoodsEntity> goodslistData = null;
	/**
	 * Decides whether afterView builds a new adapter and whether generateTagViews draws shop tags
	 * or hides the tag row.
	 */
	private boolean isInite = false;

	// 获取搜索结果商品详情
	protected Dialog goodsDetailDialog = null;
	/**
	 * Inflated again for every detail shown, while the dialog that hosts it is reused.
	 */
	protected View goodsDetailView = null;
	
	// 获取搜素结果商品所属商家列表
	protected ListView shopListView = null;
	/**
	 * Created together with the dialog and reused, so its old rows are cleared each time the
	 * dialog opens.
	 */
	protected ShopAdapter shopAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity stack.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_goods_list);
		
		goodsListView = ((ListView) findViewById(R.id.lv_list));
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.sl_container);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.options = ImageOptionsFactory.newGoodsOptions();
		// The image loader must be initialised before rows are bound, because setViewValue calls
		// displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		afterView();
	}

	/**
	 * Reads the screen size and keyword, builds the action bar, connects the footer, adapter and
	 * scroll listener, then starts the first load and sets up pull-to-refresh.
	 */
	protected void afterView() {
		Display display = this.getWindowManager().getDefaultDisplay();
		windowHeight = display.getHeight();
		windowWith = display.getWidth();
		
		Intent intent = getIntent();
		// May be null if the extra is missing; the title is set only for a non-empty keyword, but
		// the value goes to the request unchanged.
		keyWord = intent.getStringExtra("keyWord");

		// set action bar
		ActionbarUtil.makeCustomViewActionBar(this, getSupportActionBar(), R.layout.actionbar_community_shop);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		View abView = getSupportActionBar().getCustomView();
		if (abView != null) {
			RelativeLayout searchButton = (RelativeLayout) abView.findViewById(R.id.rl_bt_search);
			TextView titleView = (TextView) abView.findViewById(R.id.tv_actionbar_title);
			if (keyWord != null && !"".equals(keyWord)) {
				titleView.setText("搜索 " + keyWord);
			}

			// Opens the search screen so the user can start a new search.
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = IntentFactory.newSearchActivity(GoodsListActivity.this);
					startActivity(intent);
				}
			});
		}

		// 设置下拉刷新、初始数据加载
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_loading, null);
			// The footer is added before setAdapter, which older ListView versions require.
			goodsListView.addFooterView(footerView, null, true);
		}
		if (!isInite) {
			goodsAdapter = new GoodsAdapter(this, new ArrayList<GoodsEntity>(), this, R.layout.item_goods_search_result_list);
			// Receives this activity as its LoadListener, so its paging callback lands in
			// onLoader, and it shows loading or empty states in the footer.
			utils = new ListViewLoadingUtils(this, goodsAdapter, footerView, R.drawable.icon_empty_logo, this);
			goodsListView.setOnScrollListener(utils);
			goodsListView.setAdapter(goodsAdapter);
		}
		// First load always requests page 1, the field's initial value.
		initGoodList();

		mSwipeLayout.setColorScheme(R.color.green, R.color.green, R.color.green, R.color.green);
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Clears rows at once so the spinner shows an empty list, then asks for page 1
				// with isRefresh true; updateGoodsView clears again before adding the rows, which
				// drops any page that arrived in between.
				goodsAdapter.clear();
				utils.preLoading();
				loadGoodsData(1, 0, keyWord, true);
			}
		});
		
		
	}

	/**
	 * 首次加载商品列表数据
	 */
	private void initGoodList() {
		// Puts the footer into its loading state before the request goes out.
		utils.preLoading();
		loadGoodsData(page, 0, keyWord, false);
	}


	// 搜索结果商品详情
	protected void getGoodsDetail(int goodsId, String token) {
		// Failures go to AppController's default error listener, so this path does not touch the
		// footer or refresh spinner.
		Request req = reqFactory.newGoodsInfoRequest(goodsId, token);
		Class<GoodsDetailRsp> c = GoodsDetailRsp.class;
		Response.Listener<GoodsDetailRsp> onSuccess = new Response.Listener<GoodsDetailRsp>() {
			@Override
			public void onResponse(GoodsDetailRsp rsp) {
				if (rsp.isSuccess()) {
					GoodsEntity goodsEntity=rsp.getInfo();
					showGoodsDetailDialog(goodsEntity);
				} else {
					// The server message is shown for 1000 ms and no dialog opens.
					ToastUtils.markText(GoodsListActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);

	}
	
	/**
	 * The page argument is the page requested; the page field changes only when a response
	 * arrives.
	 */
	protected void loadGoodsData(final int page, int category_id, String keyword, final boolean isRefresh) {

		if (goodslistData != null) {
			goodslistData.clear();
		}
		
		// -1 is sent when no community is selected in the session.
		Integer communityId=-1;
		if(appSession.getSelectCommunity()!=null){
			communityId=appSession.getSelectCommunity().getCommunity_id();
		}
		
		// Session longitude and latitude are narrowed to float for the request.
		Request req = reqFactory.newGoodsListRequest(page, limit, communityId, keyword,((float)appSession.getLongitude()), (float)(appSession.getLatitude()));
		Class<GoodsRsp> c = GoodsRsp.class;
		Response.Listener<GoodsRsp> onSuccess = new Response.Listener<GoodsRsp>() {
			@Override
			public void onResponse(GoodsRsp rsp) {
				if (rsp.isSuccess()) {
					loadGoodsDataSuccess(rsp, isRefresh);
				} else {
					ToastUtils.markText(GoodsListActivity.this, rsp.getResultMsg(), 1000);
					// Both failure paths end footer loading with a message and stop the refresh
					// spinner, so the user can pull again.
					utils.endLoading(rsp.getResultMsg());
					mSwipeLayout.setRefreshing(false);
				}
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				utils.endLoading(getString(R.string.no_netword_connect));
				mSwipeLayout.setRefreshing(false);
			}
		};
		AppController.customRequest(this, req, c, onSuccess, onFail);

	}

	protected void loadGoodsDataSuccess(GoodsRsp rsp, boolean isRefresh) {
		// The page number comes from the response, so onLoader's page + 1 follows the server;
		// after page 2 arrives, the next scroll asks for page 3.
		page = rsp.getPage();
		goodslistData = rsp.getList();
		updateGoodsView(goodslistData, rsp.isIsnext(), isRefresh, rsp.getTotal());
	}

	protected void updateGoodsView(List<GoodsEntity> goodslist, boolean isNext, boolean isRefresh, int total) {
		// A refresh replaces the list; any other load appends to it.
		if (isRefresh) {
			goodsAdapter.clear();
		}
		goodsAdapter.addItem(goodslist);
		goodsAdapter.notifyDataSetChanged();
		// isNext and total let the footer show whether more pages remain.
		utils.endLoading(isNext, total);
		mSwipeLayout.setRefreshing(false);
	}

		// 弹出框中商品详情
		protected void showGoodsDetailDialog(GoodsEntity goodsEntity) {
			
			// Builds a fresh content view for each item; the dialog itself is created only once.
			goodsDetailView = LayoutInflater.from(this).inflate(R.layout.dialog_search_goods_detail, null);
			TextView tvGoodName = (TextView) goodsDetailView.findViewById(R.id.tv_goods_name);
			TextView tvGoodprice = (TextView) goodsDetailView.findViewById(R.id.tv_goods_price);
			
			TextView tvGoodParas = (TextView) goodsDetailView.findViewById(R.id.tv_goods_parameters_content);
			
			shopListView = (ListView) goodsDetailView.findViewById(R.id.lv_shop_search_list);
			TextView tvGoodDetail = (TextView) goodsDetailView.findViewById(R.id.tv_goods_desc_content);
	
			SlideShowView slideShowView = (SlideShowView) goodsDetailView.findViewById(R.id.slideshowView);
			setSlideShowView(slideShowView, goodsEntity.getExt_images_list());
			
			loadGoodsBelongShopsRequest(goodsEntity.getGoods_id(),goodsEntity.getGoods_name());
			
			tvGoodName.setText(goodsEntity.getGoods_name());
			tvGoodprice.setText("￥"+String.valueOf(goodsEntity.getPrice()));
	
			//商品详情参数显示
			StringBuffer attrsBuffer = new StringBuffer();
			List<AttributeEntity> ext_attrs_list=goodsEntity.getExt_attrs_list();
			// Each attribute becomes "name:value<br/>", because the buffer is never blank after
			// ":" is appended. For example color=red and size=L give "color:red<br/>size:L<br/>",
			// which Html.fromHtml and the trims turn into "color:red", a newline, then "size:L".
			for(int i=0;i<ext_attrs_list.size();i++){
				attrsBuffer.append(ext_attrs_list.get(i).getAttr_name());
				attrsBuffer.append(":");
				attrsBuffer.append(ext_attrs_list.get(i).getAttr_value());
				if(!"".equals(attrsBuffer.toString().trim())){
					attrsBuffer.append("<br/>");
				}
			}
			
			tvGoodParas.setText(Html.fromHtml(attrsBuffer.toString().trim()).toString().trim());
			// The description may contain HTML; only its plain text is shown.
			tvGoodDetail.setText(Html.fromHtml(goodsEntity.getDescription().trim()).toString().trim());
			
			// The dialog and shop adapter are created on first use and shared by later detail
			// views.
			if (goodsDetailDialog == null) {
				goodsDetailDialog = new Dialog(this, R.style.Dialog_Goods);
				shopAdapter = new ShopAdapter(this, new ArrayList<ShopEntity>(), new myIViewBinder(),R.layout.item_search_goods_detail_shop_list);
				
			}
			shopListView.setAdapter(shopAdapter);
			// Removes rows from the previous goods item until the new shop response arrives.
			shopAdapter.clear();
			goodsDetailDialog.setContentView(goodsDetailView);
			goodsDetailDialog.setCanceledOnTouchOutside(true);
			// Takes 6/7 of the width and 5/7 of the height using integer division; a 1080x1920
			// screen gives 925x1371.
			goodsDetailDialog.getWindow().setLayout(6 * windowWith / 7, 5 * windowHeight / 7);
			goodsDetailDialog.show();
	
		}
	
	
		// 获取商品所属商家列表
		protected void loadGoodsBelongShopsRequest(final int goodsId,final String goodsName) {

			Integer communityId = -1;
			if (appSession.getSelectCommunity() != null) {
				communityId = appSession.getSelectCommunity().getCommunity_id();
			}
			// Unlike the detail request, this one sends the session token and the selected
			// community, or -1.
			Request req = reqFactory.newGoodsInShopsRequest(appSession.getToken(), goodsId, communityId);
			Class<ShopRsp> c = ShopRsp.class;
			Response.Listener<ShopRsp> onSuccess = new Response.Listener<ShopRsp>() {
				@Override
				public void onResponse(ShopRsp rsp) {
					loadGoodsBelongShopsRequestSuccess(rsp,goodsName);
				}
			};
			AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);

		}
		
		
		protected void loadGoodsBelongShopsRequestSuccess(ShopRsp rsp,String goodsName) {
			// A result code of 0 counts as success here, rather than isSuccess.
			if (rsp.getResultCode() == 0) {
				selectedGoodsName = goodsName;
				updateGoodsBelongShopList(rsp.getList());
			} else {
				selectedGoodsName = "";
				ToastUtils.markText(this, rsp.getResultMsg(), 1000);
			}

		}

		protected void updateGoodsBelongShopList(List<ShopEntity> list) {
			// Skips the update if the dialog has not yet created the adapter.
			if (shopAdapter != null) {
				shopAdapter.clear();
				shopAdapter.addItem(list);
				shopAdapter.notifyDataSetChanged();
			}
		}
	
	// 根据商品详情返回的数据，展示商品图片
		protected void setSlideShowView(SlideShowView slideShowView, List<ImageEntity> shopPhotoEntity) {

			// Images are passed on only when the slideshow exists and is visible.
			if (slideShowView != null && slideShowView.getVisibility() == View.VISIBLE)
				slideShowView.setGoodUrl(shopPhotoEntity);
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoader() {
		// Requests the page after the last one the server returned, appending rather than
		// refreshing.
		loadGoodsData(page + 1, 0, keyWord, false);
		
	}

	@Override
	public boolean setViewValue(View view, final GoodsEntity item, int position) {
		// The tag caches view lookups so recycled rows skip findViewById.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
			viewHolder.goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
			viewHolder.goodsBelongShopView = (TextView) view.findViewById(R.id.tv_goods_belong);
			viewHolder.priceView = (TextView) view.findViewById(R.id.tv_goods_price);
			view.setTag(viewHolder);
		}
		
		if (item != null) {
			imageLoader.displayImage(item.getThumb(), viewHolder.goodsIconView, options);
			viewHolder.goodsNameView.setText(item.getGoods_name());
			viewHolder.priceView.setText("￥" + item.getPrice());
			// The row shows one shop name followed by " 等".
			viewHolder.goodsBelongShopView.setText(item.getShop_name()+" 等");
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int goodsId=item.getGoods_id();
					// Opens the detail dialog for this item, sending an empty token.
					getGoodsDetail(goodsId, "");
				}
			});

		}
		return true;
	}
	class ViewHolder {
		public ImageView goodsIconView = null;
		public TextView goodsNameView = null;
		public TextView goodsBelongShopView = null;
		public TextView priceView = null;
	}
	
	/**
	 * Binds shop rows in the detail dialog; it keeps no holder, so it looks up every view on each
	 * bind.
	 */
	class myIViewBinder implements IViewBinder<ShopEntity> {

		@Override
		public boolean setViewValue(View view, final ShopEntity item, int position) {
			TextView shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
			TextView shopInfoView = (TextView) view.findViewById(R.id.tv_other_info);

			LinearLayout tagContainerView = (LinearLayout) view.findViewById(R.id.ll_shop_mark_icon);
			Button priceBtnView = (Button) view.findViewById(R.id.btn_price);

			shopNameView.setText(item.getShop_name());

			priceBtnView.setText("￥ " + item.getPrice());

			List<ShopTagEntity> tagList = item.getShop_tag();
			generateTagViews(tagList, tagContainerView);

			// Distance is shown with a "米" suffix.
			shopInfoView.setText(item.getAddress() + " " + item.getDistance() + "米");

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = IntentFactory.newShopActivity(GoodsListActivity.this);
					intent.putExtra("shopName", item.getShop_name());
					intent.putExtra("shopId", item.getShop_id());
					intent.putExtra("shop_type", item.getService_type());
					intent.putExtra("goods_name", selectedGoodsName);
					// The shop entity is stored in the session under "shop" plus its id, next to
					// the intent extras.
					appSession.setAttach("shop" + item.getShop_id(), item);
					startActivity(intent);
				}
			});

			return true;
		}
	}
	protected void generateTagViews(List<ShopTagEntity> tagList, final LinearLayout container) {
		// Old tags are removed first because the row view may be recycled.
		container.removeAllViews();
		if (isInite) {
			for (int i = 0; i < tagList.size(); i++) {
				ShopTagEntity tag = tagList.get(i);

				String tagValue = tag.getTag_value().trim();
				String tagColor = tag.getDisplay_color().trim();
				RelativeLayout tagContainerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_shop_tag_only, null);
				TextView tv = (TextView) tagContainerView.findViewById(R.id.tv_name);

				if (tagValue != null && !"".equals(tagValue)) {
					tv.setText(tagValue);
				}

				if (tagValue != null && !"".equals(tagColor)) {
					// Recolours the tag's background shape; if the color string fails to parse,
					// the error is logged and the layout's own color stays.
					GradientDrawable drawable = (GradientDrawable) tv.getBackground();
					try {
						drawable.setColor(Color.parseColor(tagColor));
					} catch (Exception e) {
						Log.e("Color.parseColor error", e.toString());
					}
					tv.setBackgroundDrawable(drawable);
				}

				container.addView(tagContainerView);
			}
			container.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space, so rows keep the same height whether or not tags
			// are shown.
			container.setVisibility(View.INVISIBLE);
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up button closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
