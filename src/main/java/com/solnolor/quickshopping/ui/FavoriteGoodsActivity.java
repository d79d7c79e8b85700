/*
 * Shows the signed-in user's favorite goods in a pull-to-refresh list, split into two titled
 * groups by each item's is_cover flag. onCreate and initData wire the list, footer and scroll
 * loader, then either load the first page or open the login screen, whose result comes back
 * through onActivityResult. loadData sends the request, and loadDataSuccess groups the goods
 * before updateView hands them to the adapter, which calls back into setViewValue for each row.
 * Tapping a row fetches the goods detail into a reused dialog whose shop list is filled by a
 * second request, and deleting reloads page 1.
 */
package com.solnolor.quickshopping.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.FavoriteGoodsAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.AttributeEntity;
import com.solnolor.quickshopping.entity.FavoriteGoodsEntity;
import com.solnolor.quickshopping.entity.FavoriteShopTitleEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.ImageEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.GoodsDetailRsp;
import com.solnolor.quickshopping.rsp.GoodsRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the row binder for FavoriteGoodsAdapter and as the load-more listener for
 * ListViewLoadingUtils.
 */
public class FavoriteGoodsActivity extends ActionBarActivity implements IViewBinder<GoodsEntity>, ListViewLoadingUtils.LoadListener{

	/**
	 * Request code passed to startActivityForResult for the login screen and matched again in
	 * onActivityResult.
	 */
	public static final int LOGIN_RESULT_FAVORITE_GOODS = 2;
	protected PullToRefreshListView mPullToRefreshListView;
	protected FavoriteGoodsAdapter adapter;
	protected ListView listView;
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected AppSession session = AppSession.getInstance();
	/**
	 * Last page number the server reported; 0 means nothing has loaded yet, so the next request
	 * asks for page + 1 = 1.
	 */
	protected int page = 0;
	/**
	 * Page size sent with each list request.
	 */
	protected int limit = 100;
	protected int total = 0;
	/**
	 * Whether the server reported another page, passed on to utils so the footer can stop offering
	 * more.
	 */
	protected boolean next = true;
	protected ListViewLoadingUtils utils = null;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected MyApplication app = MyApplication.getInstance();
	
	private int windowWith = 0;
	private int windowHeight = 0;
	/**
	 * Only while this is true does generateTagViews build tag views; otherwise the tag container
	 * is hidden.
	 */
	private boolean isInite = false;
	
	/**
	 * Created once on first use and reused for every later detail view, with only its content view
	 * replaced.
	 */
	protected Dialog goodsDetailDialog = null;
	protected View goodsDetailView = null;
	protected ListView shopListView = null;
	/**
	 * Created together with goodsDetailDialog and reattached to each newly inflated shop list.
	 */
	protected ShopAdapter shopAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity stack before its layout is set.
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_favorite_goods);
		
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
		// A pull-down always restarts from page 1 and replaces the adapter data.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(1, true);
			}
		});
		listView = mPullToRefreshListView.getRefreshableView();
		
		// Runs after listView is taken from the pull-to-refresh wrapper, since initData adds the
		// footer and adapter to it.
		initData();
	}


	/**
	 * 初始化数据
	 */
	protected void initData() {
		// The screen size kept here later sets the detail dialog to a fraction of the window.
		Display display = getWindowManager().getDefaultDisplay();
		windowHeight =  display.getHeight();
		windowWith = display.getWidth();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		options = ImageOptionsFactory.newGoodsOptions();

		// footer view 默认是加载中
		View footerView = LayoutInflater.from(FavoriteGoodsActivity.this).inflate(R.layout.item_footer_loading, null);
		listView.addFooterView(footerView, null, true);

		adapter = new FavoriteGoodsAdapter(this, this,R.layout.item_favorite_goods_del, new ArrayList<FavoriteGoodsEntity>());
		listView.setAdapter(adapter);
		// utils owns the footer and the empty-state icon and, as the scroll listener, calls back
		// onLoader when more rows are needed.
		utils = new ListViewLoadingUtils(FavoriteGoodsActivity.this, adapter,footerView ,R.drawable.icon_collect_empty,this);
		listView.setOnScrollListener(utils);
		// 未登录的跳出登录页面
		if (session.isLogin()) {
			utils.preLoading();
			loadData(page + 1, true);
		} else {
			Intent intent = IntentFactory.newLoginPopActivity(FavoriteGoodsActivity.this, true);
			startActivityForResult(intent, LOGIN_RESULT_FAVORITE_GOODS);
		}
	}
	
	/**
	 * 加载收藏商品列表
	 * @param page 第几页
	 */
	protected void loadData(int page, final boolean isRefresh) {
		// The selected community and the session location are sent with every request, so the same
		// favorites can come back grouped differently.
		int community_id = session.getSelectCommunity().getCommunity_id();
		Request req = reqFactory.newAttentionListRequest(session.getToken(), "goods", page, limit, session.getLongitude(), session.getLatitude(), community_id);
		Class<GoodsRsp> c = GoodsRsp.class;
		Response.Listener<GoodsRsp> onSuccess = new Response.Listener<GoodsRsp>() {
			@Override
			public void onResponse(GoodsRsp rsp) {
				if (rsp.isSuccess()) {
					loadDataSuccess(rsp, isRefresh);
				} else {
					ToastUtils.markText(FavoriteGoodsActivity.this, rsp.getResultMsg(), 1000);
				}
				// Both the success and the error paths end the pull-to-refresh spinner, or it
				// would keep spinning after a failed request.
				if (mPullToRefreshListView.isRefreshing()) {
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		};
		
		// Network errors only end the spinner; no message is shown here.
		Response.ErrorListener onError = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(mPullToRefreshListView.isRefreshing()){
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		};
		AppController.customRequest(FavoriteGoodsActivity.this, req, c, onSuccess, onError);
	}

	/**
	 * 加载数据成功
	 * @param rsp 业务response对象
	 * @param isRefresh  是否刷新适配器
	 */
	protected void loadDataSuccess(GoodsRsp rsp, boolean isRefresh) {
		// Paging state is taken from the server reply, not from the page that was requested.
		page = rsp.getPage();
		total = rsp.getTotal();
		next = rsp.isIsnext();
		List<GoodsEntity> goodsList = rsp.getList();
		
		List<GoodsEntity> goodsListInScope = new ArrayList<GoodsEntity>();
		List<GoodsEntity> goodsListNotInScope = new ArrayList<GoodsEntity>();
		// Each entity goes into the in-scope group when is_cover() is true and into the
		// not-in-scope group otherwise. A null entry is also put in the not-in-scope group, and
		// setViewValue skips binding for null items. For example, three goods with flags true,
		// false, true give groups of 2 and 1.
		for (GoodsEntity mGoodsEntity : goodsList) {
			if(null != mGoodsEntity) {
				if(mGoodsEntity.is_cover()) {
					goodsListInScope.add(mGoodsEntity);
				} else {
					goodsListNotInScope.add(mGoodsEntity);
				}
			} else {
				goodsListNotInScope.add(mGoodsEntity);
			}
		}
		
		FavoriteGoodsEntity inScopeFavoriteGoodsEntity;
		FavoriteGoodsEntity notInScopeFavoriteGoodsEntity;
		
		ArrayList<FavoriteGoodsEntity> mFavoriteGoodsEntityList = new ArrayList<FavoriteGoodsEntity>();
		
		// A group is added only when it has members, so an empty reply produces an empty list with
		// no headers. Each header carries its group's item count.
		if(goodsListInScope.size()>0) {
			inScopeFavoriteGoodsEntity = new FavoriteGoodsEntity();
			inScopeFavoriteGoodsEntity.setmFavoriteShopTitleEntity(new FavoriteShopTitleEntity(getString(R.string.favorite_goods_inscope), goodsListInScope.size()));
			inScopeFavoriteGoodsEntity.setmCategoryItem(goodsListInScope);
			mFavoriteGoodsEntityList.add(inScopeFavoriteGoodsEntity);
		}
		if(goodsListNotInScope.size()>0) {
			notInScopeFavoriteGoodsEntity = new FavoriteGoodsEntity();
			notInScopeFavoriteGoodsEntity.setmFavoriteShopTitleEntity(new FavoriteShopTitleEntity(getString(R.string.favorite_goods_not_inscope), goodsListNotInScope.size()));
			notInScopeFavoriteGoodsEntity.setmCategoryItem(goodsListNotInScope);
			mFavoriteGoodsEntityList.add(notInScopeFavoriteGoodsEntity);
		}
		
		updateView(mFavoriteGoodsEntityList, isRefresh, next, total);
	}

	/**
	 * 更新视图
	 * @param items 新的item集合
	 * @param refresh 是否刷新原始数据
	 * @param hasNextPage 是否有下一页
	 * @param total 返回记录总条数
	 */
	protected void updateView(ArrayList<FavoriteGoodsEntity> items, boolean refresh, boolean hasNextPage, int total) {
		// A refresh clears the old groups before the new ones are set; a load-more call skips the
		// clear.
		if(refresh) {
			adapter.clear();
		}
		adapter.setmListData(items);
		adapter.notifyDataSetChanged();
		// Ends the footer's loading state with the paging values from this reply.
		utils.endLoadingForFavorite(hasNextPage, total, false);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		}
		// Returns true for every item, so every menu selection counts as handled here.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoader() {
		utils.preLoading();
		loadData(page + 1, false);
	}
	
	@Override
	public boolean setViewValue(View view, final GoodsEntity item, final int position) {
		// The holder is cached in the row's tag, so findViewById runs only the first time a
		// recycled row view is bound.
		ViewHolder viewHolder = null;
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
			viewHolder.goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
			viewHolder.goodsDescriptionView = (TextView) view.findViewById(R.id.tv_goods_info);
			viewHolder.priceView = (TextView) view.findViewById(R.id.tv_goods_price);
			viewHolder.buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
			viewHolder.delButton = (ImageButton) view.findViewById(R.id.ib_del);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		// Listeners are set again on every bind because a recycled row view now shows a different
		// item and position.
		if(item!=null){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//查看商品详情
					getGoodsDetail(item.getGoods_id(), "");
				}
			});
			imageLoader.displayImage(item.getImage_url(), viewHolder.goodsIconView, options);
			viewHolder.goodsNameView.setText(item.getGoods_name());
			viewHolder.priceView.setText("￥"+item.getPrice());
			// Blank or null descriptions hide the description line entirely instead of leaving an
			// empty gap.
			if(!"".equals(item.getGoods_description()) && item.getGoods_description() != null){
				viewHolder.goodsDescriptionView.setText(item.getGoods_description());
				viewHolder.goodsDescriptionView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.goodsDescriptionView.setVisibility(View.GONE);
			}
			// Deletion waits for the user to confirm in a ConfirmDialog, and only OK sends the
			// request.
			viewHolder.delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConfirmDialog dialog = new ConfirmDialog(FavoriteGoodsActivity.this);
					dialog.setMsg("确认要删除收藏的商品吗?");
					dialog.setOkListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 删除item
							deleteItem(item, position);
						}
					});
					dialog.show();
				}
			});
		}
		return true;
	}
	
	/**
	 * Caches one row's child views; it is stored in the row's tag by setViewValue.
	 */
	class ViewHolder {
		public ImageView goodsIconView = null;
		public TextView goodsNameView = null;
		public TextView goodsDescriptionView = null;
		public TextView priceView = null;
		public ImageButton delButton = null;
		public TextView buyNumView = null;
	}
	
	/**
	 * 更新适配器数据
	 */
	protected void updateAdapter() {
		adapter.notifyDataSetChanged();
		utils.endLoadingForFavorite(next, total, false);
	}

	/**
	 * 删除收藏item
	 * @param item
	 * @param position
	 */
	protected void deleteItem(final GoodsEntity item, final int position) {
		// Asks the server to remove this goods id from the user's favorites of type "goods".
		Request req = reqFactory.newDeleteAttentionRequest(session.getToken(), "goods", item.getGoods_id());
		Class<Rsp> c = Rsp.class;
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					deleteItemSuccess(position);
				} else {
					ToastUtils.markText(FavoriteGoodsActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(FavoriteGoodsActivity.this, req, c, onSuccess, AppController.dErrorListener);
	}
	
	protected void deleteItemSuccess(final int position) {
		// The position is not used; the whole list is reloaded from page 1 with refresh, so the
		// groups and counts come from the server again.
		loadData(1, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN_RESULT_FAVORITE_GOODS:
			// Leaving the login screen without RESULT_OK, or returning still signed out, closes
			// this screen.
			if (resultCode != RESULT_OK) {
				finish();
			} else {
				if (!session.isLogin()) {
					finish();
				} else {
					// Loads only if no page has arrived yet, so returning to a list that already
					// has data does not send a second first-page request.
					if(page <= 0){
						utils.preLoading();
						loadData(page + 1, true);
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * The token argument is passed unchanged to the goods-info request, and on success the
	 * returned entity opens the detail dialog.
	 */
	protected void getGoodsDetail(int goodsId,String token) {
		final Request req = reqFactory.newGoodsInfoRequest(goodsId, token);
		Class<GoodsDetailRsp> c = GoodsDetailRsp.class;
		Response.Listener<GoodsDetailRsp> onSuccess = new Response.Listener<GoodsDetailRsp>() {
			@Override
			public void onResponse(GoodsDetailRsp rsp) {
				if (rsp.isSuccess()) {
					GoodsEntity goodsEntity = rsp.getInfo();
					showGoodsDetailDialog(goodsEntity);
				} else {
					ToastUtils.markText(FavoriteGoodsActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(FavoriteGoodsActivity.this, req, c, onSuccess, AppController.dErrorListener);
	}

	/**
	 * A fresh detail view is inflated on each call, while the dialog and shop adapter are reused.
	 * The shop list is cleared and then refilled when the shops request returns.
	 */
	protected void showGoodsDetailDialog(final GoodsEntity goodsEntity) {
		LayoutInflater inflater = LayoutInflater.from(FavoriteGoodsActivity.this);
		goodsDetailView = inflater.inflate(R.layout.dialog_search_goods_detail, null);
		
		TextView tvGoodName = (TextView) goodsDetailView.findViewById(R.id.tv_goods_name);    //商品text
		Button goshopButton = (Button) goodsDetailView.findViewById(R.id.btn_go_shop);
		TextView tvGoodprice = (TextView) goodsDetailView.findViewById(R.id.tv_goods_price);  //价格
		TextView tvGoodParas = (TextView) goodsDetailView.findViewById(R.id.tv_goods_parameters_content); //规格
		TextView GoodParastitleTV = (TextView) goodsDetailView.findViewById(R.id.tv_params_title); //规格标题
		TextView contenttitleTV = (TextView) goodsDetailView.findViewById(R.id.tv_content_title); //说明标题
		shopListView = (ListView) goodsDetailView.findViewById(R.id.lv_shop_search_list);         
		TextView tvGoodDetail = (TextView) goodsDetailView.findViewById(R.id.tv_goods_desc_content);   //说明
		SlideShowView slideShowView = (SlideShowView)goodsDetailView.findViewById(R.id.slideshowView);
		
		// Fills the image slider from the entity's extra images; see setSlideShowView for when
		// this is skipped.
		setSlideShowView(slideShowView, goodsEntity.getExt_images_list());
		
		tvGoodName.setText(goodsEntity.getGoods_name());
		tvGoodprice.setText("￥"+String.valueOf(goodsEntity.getPrice()));
		// Joins the attributes as "name:value<br/>". Html.fromHtml turns each break into a
		// newline, and the trims drop the trailing one. For example, colour red and weight 1kg
		// become two lines, "colour:red" and "weight:1kg".
		StringBuffer attrsBuffer = new StringBuffer();
		List<AttributeEntity> ext_attrs_list = goodsEntity.getExt_attrs_list();
		for(int i=0;i<ext_attrs_list.size();i++){
			attrsBuffer.append(ext_attrs_list.get(i).getAttr_name());
			attrsBuffer.append(":");
			attrsBuffer.append(ext_attrs_list.get(i).getAttr_value());
			if(!"".equals(attrsBuffer.toString().trim())){
				attrsBuffer.append("<br/>");
			}
		}
		// With no attributes, both the parameters title and its content are hidden.
		if(StringUtils.isEmpty(attrsBuffer.toString().trim())){
			GoodParastitleTV.setVisibility(View.GONE);
			tvGoodParas.setVisibility(View.GONE);
		} else {
			tvGoodParas.setText(Html.fromHtml(attrsBuffer.toString().trim()).toString().trim());
		}
		// The description is rendered through Html.fromHtml and then reduced to plain text, so
		// markup in it is not shown as tags.
		if(StringUtils.isEmpty(goodsEntity.getDescription().trim())){
			contenttitleTV.setVisibility(View.GONE);
			tvGoodDetail.setVisibility(View.GONE);
		} else {
			tvGoodDetail.setText(Html.fromHtml(goodsEntity.getDescription().trim()).toString().trim());
		}
		if(goodsDetailDialog==null) {
			goodsDetailDialog = new Dialog(this,R.style.Dialog_Goods);
			shopAdapter = new ShopAdapter(this,new ArrayList<ShopEntity>(),new myIViewBinder(),R.layout.item_search_goods_detail_shop_list);
		}
		// The adapter is attached to the newly inflated list and then emptied, so the previous
		// goods' shops are not shown while this one's load.
		shopListView.setAdapter(shopAdapter);
		shopAdapter.clear();
		loadGoodsBelongShopsRequest(goodsEntity.getGoods_id());
		goodsDetailDialog.setContentView(goodsDetailView);
		goodsDetailDialog.setCanceledOnTouchOutside(true);
		// The multiplication runs before the integer division. A 1080×1920 window gives 1080*6/7 =
		// 925 by 1920*5/7 = 1371.
		goodsDetailDialog.getWindow().setLayout(windowWith*6/7, windowHeight*5/7);
		goodsDetailDialog.show();
		
		// Opens the shop that sells this goods item, logs an analytics event, and closes the
		// dialog.
		goshopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入商店详情页面
			    Intent intent = IntentFactory.newShopActivity(FavoriteGoodsActivity.this);
			    intent.putExtra("shopName", goodsEntity.getShop_name());
			    intent.putExtra("shopId", goodsEntity.getShop_id());
			    startActivity(intent);
			    MobclickAgent.onEvent(FavoriteGoodsActivity.this, "click_shop_for_favotite_goods");
			    if(goodsDetailDialog != null)
			    	goodsDetailDialog.dismiss();
			}
		});
	}
	
	/**
	 * Images are set only when the slider exists in the inflated layout and is visible.
	 */
	protected void setSlideShowView(SlideShowView slideShowView,List<ImageEntity> goodsImages){
		if(slideShowView!=null){
			if(slideShowView.getVisibility()==View.VISIBLE){
				slideShowView.setGoodUrl(goodsImages);
			}
		}
	}
	
	/**
	 * Binds one shop row in the detail dialog's shop list and opens that shop when the row is
	 * tapped.
	 */
	class myIViewBinder implements IViewBinder<ShopEntity>{
		@Override
		public boolean setViewValue(View view, final ShopEntity item, int position) {
			TextView shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
			TextView shopInfoView = (TextView) view.findViewById(R.id.tv_other_info);
			LinearLayout tagContainerView = (LinearLayout) view.findViewById(R.id.ll_shop_mark_icon);
			Button priceBtnView = (Button)view.findViewById(R.id.btn_price);
			shopNameView.setText(item.getShop_name());
			priceBtnView.setText("￥ "+item.getPrice());
			List<ShopTagEntity> tagList = item.getShop_tag();
			generateTagViews(tagList, tagContainerView);
			// The distance is shown as a number of metres after the address.
			shopInfoView.setText(item.getAddress()+" "+item.getDistance()+"米");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//进入商店详情页面
					Intent intent = IntentFactory.newShopActivity(FavoriteGoodsActivity.this);
					intent.putExtra("shopName", item.getShop_name());
					intent.putExtra("shopId", item.getShop_id());
					intent.putExtra("shop_type", item.getService_type());
					// Stores the shop entity in the session under "shop" plus its id (id 42 gives
					// "shop42") before the shop screen starts.
					FavoriteGoodsActivity.this.session.setAttach("shop"+item.getShop_id(), item);
					startActivity(intent);
					MobclickAgent.onEvent(FavoriteGoodsActivity.this, "click_shop_for_favotite_goods");
				}
			});
			return true;
		}
	}
	
	/**
	 * 加载商品 所在 的商店列表
	 */
	protected void loadGoodsBelongShopsRequest(int goodsId){
		Request req = reqFactory.newGoodsInShopsRequest(session.getToken(), goodsId, session.getSelectCommunity().getCommunity_id());
		Class<ShopRsp> c = ShopRsp.class;
		Response.Listener<ShopRsp> onSuccess = new Response.Listener<ShopRsp>() {
			@Override
			public void onResponse(ShopRsp rsp) {
				if(rsp.isSuccess()){
					updateGoodsBelongShopList(rsp.getList());
				}else{
					ToastUtils.markText(FavoriteGoodsActivity.this, rsp.getResultMsg(), 1000);
				}		
			}
		};
		AppController.customRequest(FavoriteGoodsActivity.this, req, c, onSuccess, AppController.dErrorListener);

	}
	
	/**
	 * 更新 商品所在 商店列表
	 */
	protected void updateGoodsBelongShopList(List<ShopEntity> list){
		// Does nothing if the dialog was never opened and so no adapter exists yet.
		if(shopAdapter!=null){
			shopAdapter.clear();
			shopAdapter.addItem(list);
			shopAdapter.notifyDataSetChanged();
		}
	}
	
	protected void generateTagViews(List<ShopTagEntity> tagList,
			LinearLayout container) {
		// The container is emptied first, so a recycled row does not pile up tags from the shop it
		// showed before.
		container.removeAllViews();
		if (isInite) {
			RelativeLayout tagContainerView;
			for (int i = 0; i < tagList.size(); i++) {
				ShopTagEntity tag = tagList.get(i);
				// Each tag inflates its own layout, gets its text if non-empty, and has its shape
				// background recoloured from the tag's color string.
				String tagValue = tag.getTag_value().trim();
				String tagColor = tag.getDisplay_color().trim();
				tagContainerView = (RelativeLayout) LayoutInflater
						.from(FavoriteGoodsActivity.this).inflate(
								R.layout.item_shop_tag_only, null);
				TextView tv = (TextView) tagContainerView
						.findViewById(R.id.tv_name);
				if (tagValue != null && !"".equals(tagValue)) {
					tv.setText(tagValue);
				}
				if (tagValue != null && !"".equals(tagColor)) {
					GradientDrawable drawable = (GradientDrawable) tv
							.getBackground();
					// Color.parseColor throws for a string it cannot parse; the error is logged
					// and the tag keeps its background's existing color.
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
			// INVISIBLE instead of GONE, so the row keeps the space the tag area would take.
			container.setVisibility(View.INVISIBLE);
		}
	}
}
