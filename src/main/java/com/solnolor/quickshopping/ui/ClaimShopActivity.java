/*
 * Screen that pages through a shop list fetched with reqFactory.newClaimShopRequest, filtered by
 * an area chosen in three cascading spinners and by a typed keyword. Loading the top level of
 * districts fills the province spinner, and each selection fetches the next level: province to
 * city, then city to area. Picking an area reloads the shop list from page 1. The fields page,
 * districtId and keyword are shared state, read again by pull-to-refresh, next-page loads and
 * search. The activity binds each shop row itself and opens a shop page on click; the open-shop
 * button asks for login when the session has none.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.DistrictAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.DistrictEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.DistrictRsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the row binder for ShopAdapter (passed as this in onCreate) and as the load listener
 * for ListViewLoadingUtils (passed as this in initData).
 */
public class ClaimShopActivity extends ActionBarActivity implements IViewBinder<ShopEntity>, ListViewLoadingUtils.LoadListener{
	public final String TAG = ClaimShopActivity.class.getSimpleName();

	protected MyApplication app = MyApplication.getInstance();
	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	protected View footerView = null;
	protected ListViewLoadingUtils utils;

	/**
	 * Page number last reported by the server; loadShopListDataSuccess overwrites it with
	 * rsp.getPage(), onLoader asks for page + 1, and refreshes and area changes set it back to 1.
	 */
	protected Integer page = 1;
	protected Integer limit = 10; // 每页返回的商家条数

	private List<ShopEntity> shopDatalist = null;
	/**
	 * hasNextPage and totalNum are copied from the latest shop response and handed to
	 * utils.endLoading in updateView.
	 */
	private boolean hasNextPage = false;
	private int totalNum = 0; // 数据总数
	
	protected Spinner provinceSpinner;
	protected Spinner citySpinner;
	protected Spinner areaSpinner;
	
	protected List<DistrictEntity> districtEntityList = null;
	/**
	 * provinceId and cityId hold the current selections and are sent as the parent id of the next
	 * level's district request.
	 */
	protected int provinceId = 0;
	protected int cityId = 0;
	/**
	 * Last search text; it stays in effect for later refreshes and next pages, because
	 * loadShopListData(page, isRefresh) reads this field.
	 */
	protected String keyword = "";
	/**
	 * Id of the selected area; 0 until the area spinner reports a selection, and sent with every
	 * shop request.
	 */
	protected int districtId = 0;
	
	protected EditText inputView;
	protected Button openShopBtn;
	
	protected ImageButton searchImageButton;
	private PullToRefreshListView mPullRefreshListView;
	protected ListView shopListView;
	protected ShopAdapter adapter;
	private DistrictAdapter provinceAdapter;
	private DistrictAdapter cityAdapter;
	private DistrictAdapter areaAdapter;

	/**
	 * Request code for the login screen that openShop starts.
	 */
	protected final int LOGIN_RESULT_CLAIM_SHOP = 11001;
	
	protected String orderBy = "distance_asc";
	
	/**
	 * 绑定地区下拉项的显示
	 */
	IViewBinder<DistrictEntity> binder= new IViewBinder<DistrictEntity>() {

        @Override
        public boolean setViewValue(View view, DistrictEntity item,
                int position) {
            // Each district row shows only the district's name in tv_name.
            TextView nameText = (TextView) view.findViewById(R.id.tv_name);
            nameText.setText(item.getDistrict_name());
            return true;
        }
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_claim_shop);
		
		// One placeholder image covers loading, empty URI and failure; RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
	    	.showStubImage(R.drawable.icon_load_store_productdetail)          // 设置图片下载期间显示的图片
	    	.showImageForEmptyUri(R.drawable.icon_load_store_productdetail)  // 设置图片Uri为空或是错误的时候显示的图片
	    	.showImageOnFail(R.drawable.icon_load_store_productdetail)       // 设置图片加载或解码过程中发生错误显示的图片	
	    	.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
	    	.cacheOnDisc(true)                         // 设置下载的图片是否缓存在SD卡中
	    	.bitmapConfig(Bitmap.Config.RGB_565)
	    	.build();                                   // 创建配置过得DisplayImageOption对象
		
		// The loader must be initialised before any row calls displayImage; it uses the library's
		// default configuration for this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// 商家列表适配器
		adapter = new ShopAdapter(ClaimShopActivity.this, new ArrayList<ShopEntity>(), this, R.layout.item_nearbyshop_shoplist);
		// The adapter is built before initData because initData hands it to ListViewLoadingUtils
		// and sets it on the list view.
		initData();
		
	}
	
	protected void initData(){
		provinceSpinner = (Spinner) findViewById(R.id.s_province);
		citySpinner = (Spinner) findViewById(R.id.s_city);
		areaSpinner = (Spinner) findViewById(R.id.s_area);
		
		inputView = (EditText) findViewById(R.id.et_input);
		openShopBtn = (Button) findViewById(R.id.btn_open_shop);
		searchImageButton = (ImageButton) findViewById(R.id.btn_input);
		searchImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSearchCommunity();
			}
		});
		
		openShopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openShop();
			}
		});
		// Shows the up arrow, which onOptionsItemSelected handles by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_shop_list);

		shopListView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull clears the rows at once, then reloads page 1 as a refresh, using
						// the current districtId and keyword.
						adapter.clear();
						adapter.notifyDataSetChanged();
						page = 1;
						loadShopListData(page, true);
					}
				});

		// 底部加载页面，主要包括进度条和无数据情况下的显示图标
		if (footerView == null) {
			// The footer is inflated and added only once, and before setAdapter, which older
			// ListView versions require for footers.
			footerView = LayoutInflater.from(this).inflate(
					R.layout.item_footer_loading, null);
			shopListView.addFooterView(footerView, null, true);
		}

		footerView.setVisibility(View.GONE);
		// utils becomes the list's scroll listener, with this activity as its LoadListener; each
		// shop load reports its end to it through endLoading.
		utils = new ListViewLoadingUtils(this, adapter, footerView,
				R.drawable.icon_empty_logo, this);
		
		shopListView.setOnScrollListener(utils);
		shopListView.setAdapter(adapter);
		
		// The three adapters must exist before loadProvinceData runs, because its response fills
		// provinceAdapter and each selection reads the next adapter.
		initProvinceSpinner();
		initCitySpinner();
		initAreaSpinner();

		loadProvinceData();
	}
	
	public void initProvinceSpinner(){
		provinceAdapter = new DistrictAdapter(this, new ArrayList<DistrictEntity>(),binder,R.layout.item_community_label);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Choosing a province fetches its cities, using the province id as the parent; the
				// city spinner then cascades to areas.
				provinceId = provinceAdapter.getData(position).getDistrict_id();
				loadCityData(provinceId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});

	}
	
	protected void updateCitySpinner(List<DistrictEntity> list){
		// A null or empty reply leaves the previous city list in place.
		if (list != null && list.size()>0){
			cityAdapter.clear();
			cityAdapter.addItem(list);
			cityAdapter.notifyDataSetChanged();
		
			// Type 1 matches the located city; a result of 0 or -1 skips setSelection and leaves
			// the spinner's own selection.
			int locateDistrictPos = findLocatedDistrictPosition(list, 1);
			Log.d("fish", "cp"+locateDistrictPos);
			if (locateDistrictPos>0)citySpinner.setSelection(locateDistrictPos);
		}
	}
	
	/**
	 * 加载县区列表数据
	 */
	protected void loadAreaData(int districtId) {
		// Fetches the areas under the chosen city; here a network failure shows the error message
		// as a toast.
		Request req = reqFactory.newDistrictRequest(districtId);
		Class<DistrictRsp> c = DistrictRsp.class;
		Response.Listener<DistrictRsp> onSuccess = new Response.Listener<DistrictRsp>() {
			@Override
			public void onResponse(DistrictRsp rsp) {
				if (rsp.isSuccess()) {
					updateAreaSpinner(rsp.getDistrict());
				} else {
					ToastUtils.markText(ClaimShopActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(ClaimShopActivity.this, error.getMessage());
			}
		};
		AppController.customRequest(this, req, c, onSuccess, onFail);
	}
	
	protected void updateAreaSpinner(List<DistrictEntity> list){
		if (list != null && list.size()>0){
			areaAdapter.clear();
			areaAdapter.addItem(list);
			areaAdapter.notifyDataSetChanged();
		
			// Type 2 matches the located district; a selection on this spinner goes on to reload
			// the shop list.
			int locateDistrictPos = findLocatedDistrictPosition(list, 2);
			Log.d("fish", "ap"+locateDistrictPos);
			if (locateDistrictPos>0)areaSpinner.setSelection(locateDistrictPos);
		}
	}
	
	/**
	 * Returns the index of the entry matching the session's located province (type 0), city (1) or
	 * district (2). It returns -1 when the list is empty, getBdLocation is null, or the located
	 * province is an empty string. A null located name falls back to a fixed default name. The
	 * first entry containing the name wins; with no match, the last entry containing the default
	 * name is used, else 0. Example: city 惠州市 becomes 惠州, and in [广州, 惠州] the method returns 1.
	 */
	private int findLocatedDistrictPosition(List<DistrictEntity> list,int type){
		int pos = -1;
		if (list!=null && list.size()>0 && appSession.getBdLocation()!=null && !"".equals(appSession.getBdLocation().getProvince())){
			
			String districtName = "";
			String defaultName = "";
			switch(type){
			case 0:
				districtName = appSession.getBdLocation().getProvince();
				defaultName="广东";
				if (districtName==null)districtName=defaultName;
				// Drops the final character whenever 省 occurs after position 0, so 广东省 becomes 广东;
				// 市 and 区 below are handled the same way.
				if (districtName.indexOf("省")>0)districtName=districtName.substring(0,districtName.length()-1);
			break;
			
			case 1:
			    districtName = appSession.getBdLocation().getCity();
				defaultName="惠州";
				if (districtName==null)districtName=defaultName;
			    if (districtName.indexOf("市")>0)districtName=districtName.substring(0,districtName.length()-1);
			break;
			
			case 2:
				districtName = appSession.getBdLocation().getDistrict();
				defaultName="惠城";
			    if (districtName==null)districtName=defaultName;
				if (districtName.indexOf("区")>0)districtName=districtName.substring(0,districtName.length()-1);
			break;
			}
			
			int defaultDistrictPos = 0;
			for (int i=0;i<list.size();i++){
				DistrictEntity temp = list.get(i);
				if (temp.getDistrict_name().indexOf(defaultName)>=0)defaultDistrictPos=i;
				
				if (temp.getDistrict_name().indexOf(districtName)>=0){
					pos=i;
					break;
				}
			}
			
			// With no match, the default's index is used, which stays 0 if the default name was
			// absent too; callers ignore 0.
			if (pos==-1)pos=defaultDistrictPos;
		}
		return pos;
	}
	
	protected void loadCityData(int districtId) {
		Request req = reqFactory.newDistrictRequest(districtId);
		Class<DistrictRsp> c = DistrictRsp.class;
		Response.Listener<DistrictRsp> onSuccess = new Response.Listener<DistrictRsp>() {
			@Override
			public void onResponse(DistrictRsp rsp) {
				if (rsp.isSuccess()) {
					updateCitySpinner(rsp.getDistrict());
				} else {
					ToastUtils.markText(ClaimShopActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};
		// Network errors go to AppController.dErrorListener rather than to a local toast.
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
	}
	
	public void initCitySpinner(){
		cityAdapter = new DistrictAdapter(this, new ArrayList<DistrictEntity>(),binder,R.layout.item_community_label);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				cityId = cityAdapter.getData(position).getDistrict_id();
				loadAreaData(cityId);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});

	}

	
	protected void loadProvinceData() {
		// Parent id 0 asks for the top level, which fills the province spinner.
		Request req = reqFactory.newDistrictRequest(0);
		Class<DistrictRsp> c = DistrictRsp.class;
		Response.Listener<DistrictRsp> onSuccess = new Response.Listener<DistrictRsp>() {
			@Override
			public void onResponse(DistrictRsp rsp) {
				if (rsp.isSuccess()) {
					loadProvinceDataSuccess(rsp);
				} else {
					ToastUtils.markText(ClaimShopActivity.this,
							rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
	}
	
	protected void loadProvinceDataSuccess(DistrictRsp rsp) {
		// Keeps the full province list in districtEntityList before showing it.
		districtEntityList = rsp.getDistrict();
		updateProvinceSpinner(districtEntityList);
	}
	
	protected void updateProvinceSpinner(List<DistrictEntity> list){
		if (list != null && list.size()>0){
			provinceAdapter.clear();
			provinceAdapter.addItem(list);
			provinceAdapter.notifyDataSetChanged();
		
			int locateDistrictPos = findLocatedDistrictPosition(list, 0);
			
			if (locateDistrictPos>0)provinceSpinner.setSelection(locateDistrictPos);
		}
	}
	
	
	public void initAreaSpinner(){
		areaAdapter = new DistrictAdapter(this, new ArrayList<DistrictEntity>(),binder,R.layout.item_community_label);
		areaSpinner.setAdapter(areaAdapter);
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Any area selection restarts paging: page goes back to 1 and the refresh replaces
				// the rows.
				districtId = areaAdapter.getData(position).getDistrict_id();
				page = 1;
				loadShopListData(page, true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
	}

	
	/**
	 * 加载商家列表数据
	 */
	protected void loadShopListData(int page,int districtId,String keyword,final boolean isRefresh) {

		// The parameter page shadows the field; the field changes only when a response reaches
		// loadShopListDataSuccess. The session token goes with every request.
		Request req = reqFactory.newClaimShopRequest(appSession.getToken(), districtId, page, limit, keyword);
		Class<ShopRsp> c = ShopRsp.class;
		Response.Listener<ShopRsp> onSuccess = new Response.Listener<ShopRsp>() {
			@Override
			public void onResponse(ShopRsp rsp) {

				if (rsp.isSuccess()) {
					loadShopListDataSuccess(rsp, isRefresh);
				} else {
					ToastUtils.markText(ClaimShopActivity.this,
							rsp.getResultMsg(), 1000);
					// A server-side failure still ends the footer's loading state and the
					// pull-to-refresh animation, so neither stays busy.
					utils.endLoading(rsp.getResultMsg());
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every network error reports the no-connection string to utils, whatever the real
				// cause.
				utils.endLoading(getString(R.string.no_netword_connect));
				mPullRefreshListView.onRefreshComplete();
			}
		};
		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	/**
	 * 加载商家列表成功时执行
	 * 
	 * @param rsp
	 */
	protected void loadShopListDataSuccess(ShopRsp rsp, Boolean isRefresh) {
		// The server's page number, not the requested one, becomes the base for the next onLoader
		// call; a reply for page 3 makes the next request page 4.
		page = rsp.getPage();
		shopDatalist = rsp.getShop_list();
		hasNextPage = rsp.isIsnext();
		totalNum = rsp.getTotal();
		updateView(shopDatalist, hasNextPage, isRefresh, totalNum);
	}
	
	/**
	 * 加载商家列表数据
	 */
	protected void loadShopListData(int page, boolean isRefresh) {
		// Short form that reads the shared districtId and keyword fields.
		loadShopListData(page,districtId,keyword, isRefresh);
	}
	

	/**
	 * 更新页面
	 */
	protected void updateView(List<ShopEntity> list, boolean hasNextPage,
			boolean isRefresh, int total) {
		// Ends the pull-to-refresh animation whatever started the load; rows of a next page are
		// added after the existing ones.
		mPullRefreshListView.onRefreshComplete();
		// 刷新。清空list,重新给它赋值
		if (isRefresh) {
			adapter.clear();
		}
		adapter.addItem(list);
		adapter.notifyDataSetChanged();
		// Hands hasNextPage and total to utils to finish the footer's loading state.
		utils.endLoading(hasNextPage, total);
	}
	
	@Override
	public boolean setViewValue(View view, final ShopEntity item, int position) {
		// Views are recycled, so the child lookups are done once and cached in a ViewHolder stored
		// as the view's tag.
		ViewHolder viewHolder = null;
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();

			viewHolder.shopIconView = (ImageView) view
					.findViewById(R.id.iv_shop_icon);
			viewHolder.tagContainer = (LinearLayout) view
					.findViewById(R.id.ll_shop_mark_icon);
			viewHolder.shopNameView = (TextView) view
					.findViewById(R.id.tv_shop_name);
			viewHolder.pointsView = (RatingBar) view.findViewById(R.id.rr_pinfen);
			viewHolder.commentNumView = (TextView) view
					.findViewById(R.id.tv_pinfen_num);
			viewHolder.serviceTypeView = (TextView) view
					.findViewById(R.id.tv_shop_service_type);
			viewHolder.shopInfoView = (TextView) view
					.findViewById(R.id.tv_shop_info);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if (item != null) {
			imageLoader.displayImage(item.getThumb(), viewHolder.shopIconView,
					options);
			StringBuilder shopInfo = new StringBuilder();
			int serviceType = item.getService_type();
			
			// Sets the coloured service-type label first; the fields below depend on the type as
			// well.
			customerShopServiceView(viewHolder.serviceTypeView,serviceType,item);
			
			
			// Show-type shops hide rating, comment count and tags and list their address instead;
			// every other type shows tags, rating and order details.
			if (item.getService_type() != ShopEntity.SHOP_SERVICE_TYPE_SHOW) {
				viewHolder.commentNumView.setVisibility(View.VISIBLE);
				viewHolder.pointsView.setVisibility(View.VISIBLE);
				viewHolder.tagContainer.setVisibility(View.VISIBLE);
				List<ShopTagEntity> tagList = item.getShop_tag();
				generateTagViews(tagList, viewHolder.tagContainer);
				// A rating of 0 or less hides both the bar and the count; a rating of 4.5 with 35
				// ratings shows the bar and (35).
				if (item.getRating() > 0) {
					viewHolder.pointsView.setRating(item.getRating());
					viewHolder.pointsView.setVisibility(View.VISIBLE);
					viewHolder.commentNumView.setVisibility(View.VISIBLE);
					viewHolder.commentNumView.setText("(" + item.getRating_count() + ")");
				} else {
					viewHolder.pointsView.setVisibility(View.GONE);
					viewHolder.commentNumView.setVisibility(View.GONE);
				}

				if (item.getMonth_sales() > 0) {
					shopInfo.append("月销" + item.getMonth_sales()+"单");
				}
				
				// Worked line: month sales 120, startmoney 20.5, delivery 30 and distance 500 give
				// 月销120单/20元起送/30分钟/500米. The int cast cuts 20.5 to 20, and with no sales the text
				// starts at 20元起送.
				if (shopInfo.toString().trim().length() > 0) {
					shopInfo.append("/" + (int)item.getStartmoney() + "元起送");
				} else {
					shopInfo.append((int)item.getStartmoney() + "元起送");
				}
				
				// delivery_minute is a string; only a number is parsed, and shown when above 0.
				if (item.getDelivery_minute() != null && item.getDelivery_minute().matches("\\d+(\\.\\d+)?")
						&& Float.parseFloat(item.getDelivery_minute()) > 0) {
					
						shopInfo.append("/"	+ item.getDelivery_minute()	+ "分钟");
				}
				
			} else {
				viewHolder.commentNumView.setVisibility(View.GONE);
				viewHolder.pointsView.setVisibility(View.GONE);
				viewHolder.tagContainer.setVisibility(View.GONE);
				
				shopInfo.append(item.getAddress());
			}
			

			viewHolder.shopNameView.setText(item.getShop_name());
			
			// Distance is added for every service type when above 0, so a show-type shop reads
			// address/500米.
			if (item.getDistance() > 0) {
				shopInfo.append("/" + item.getDistance()+"米");
			}
			viewHolder.shopInfoView.setText(shopInfo.toString());

			// 点击列表项目，获得商户信息，跳转到商户信息页面。
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = IntentFactory
							.newShopActivity(ClaimShopActivity.this);
					intent.putExtra("shopName", item.getShop_name());
					intent.putExtra("shopId", item.getShop_id());
					intent.putExtra("shop_type", item.getService_type());//商家类型
					intent.putExtra("pageFromSign", 111222);//来自领取商铺页面的标识符
					// The whole entity is also put in the session under shop plus its id, for
					// example shop42, alongside the intent extras.
					appSession.setAttach("shop" + item.getShop_id(), item);

					startActivity(intent);

				}
			});
		}
		return true;
	}
	
	protected void generateTagViews(List<ShopTagEntity> tagList,
			LinearLayout container) {
		// Old tag views are removed first because the container belongs to a recycled row.
		container.removeAllViews();
		if (tagList != null && tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				ShopTagEntity tag = tagList.get(i);
				String tagValue = tag.getTag_value() == null ? "" : tag.getTag_value().trim();
				String tagColor = tag.getDisplay_color() == null ? "" : tag.getDisplay_color().trim();

				RelativeLayout tagContainerView = (RelativeLayout) LayoutInflater
						.from(ClaimShopActivity.this).inflate(
								R.layout.item_shop_tag_only, null);
				TextView tv = (TextView) tagContainerView
						.findViewById(R.id.tv_name);
				if (tagValue != null && !"".equals(tagValue)) {
					tv.setText(tagValue);
					
				}

				if (tagValue != null && !"".equals(tagColor)) {
					// mutate() gives this tag its own drawable state, so recolouring one tag does
					// not recolour the others that share the layout's background.
					GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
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
			// This overrides the VISIBLE set in setViewValue; INVISIBLE keeps the container's
			// space in the row, unlike GONE.
			container.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * 自定义商家的服务类型的view
	 * @param view
	 * @param serviceType
	 */
	private void customerShopServiceView(TextView view,int serviceType,ShopEntity item){
		// Only online-ordering shops depend on isOpened: open ones get the online label and
		// colour, closed ones the rest label. Unknown types hide the label.
		switch (serviceType) {
		case ShopEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE:
			if (item.isOpened()){
				view.setVisibility(View.VISIBLE);
				view.setText(getResources().getString(R.string.nearby_shop_list_order_online));
				view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_online));
			}else{
				view.setVisibility(View.VISIBLE);
				view.setText(getResources().getString(R.string.nearby_shop_list_rest));
				view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_rest));
			}
			break;
		case ShopEntity.SHOP_SERVICE_TYPE_ORDER_TEL:
			view.setVisibility(View.VISIBLE);	
			view.setText(getResources().getString(R.string.nearby_shop_list_order_tel));
			view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_order_tel));
			break;
		case ShopEntity.SHOP_SERVICE_TYPE_SHOW:
			view.setVisibility(View.VISIBLE);
			view.setText(getResources().getString(R.string.nearby_shop_list_only_tel));
			view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_show));
			break;
		default:
			view.setVisibility(View.GONE);
			break;
			
		}
		
	}
	

	/**
	 * Holds a row's child views so that setViewValue looks them up only once per recycled view.
	 */
	class ViewHolder {
		public ImageView shopIconView = null;
		public LinearLayout tagContainer = null;
		public TextView shopNameView = null;
		public RatingBar pointsView = null;
		public TextView commentNumView = null;
		public TextView serviceTypeView = null;
		public TextView shopInfoView = null;
	}
	
	/**
	 * Asks for page + 1 without clearing, so the results are appended to the current rows.
	 */
	@Override
	public void onLoader() {
		// 加载下一页
		loadShopListData(page + 1, false);
	}
	
	protected void doSearchCommunity(){
		// The trimmed text is stored before the check, so an empty search also clears the keyword
		// used by later refreshes and pages.
		keyword = inputView.getText().toString().trim();
		if (!"".equals(keyword)){
			// A search starts again at page 1, with isRefresh true, so the results replace the rows.
			loadShopListData(1, districtId, keyword, true);
			hideKeyBoard();
		}else{
			ToastUtils.markText(this, "您没有输入任何内容", Toast.LENGTH_SHORT);
			inputView.requestFocus();
		}
	}
	
	
	protected void hideKeyBoard(){     
//	获取InputMethodManager，隐藏软键盘    
        InputMethodManager manager = ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE));    
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
	
	protected void openShop(){
		
		// Logged-in users go straight to the open-shop screen. Others must confirm first, then the
		// login screen starts for a result tagged LOGIN_RESULT_CLAIM_SHOP.
		if (appSession.isLogin()) {
			Intent mIntent = IntentFactory.newOpenShopActivity(this);
			startActivity(mIntent);
		} else {
			ConfirmDialog mConfirmDialog = new ConfirmDialog(this);
			mConfirmDialog.setTitle(" ");// 不设置标题
			mConfirmDialog.setMsg("您需要登录后才能进行此操作");
			mConfirmDialog.setOkListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = IntentFactory.newLoginPopActivity(
							ClaimShopActivity.this, true);
					startActivityForResult(intent, LOGIN_RESULT_CLAIM_SHOP);
					
				}
			});
			mConfirmDialog.show();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	    // Only the home item is handled, yet true is returned for every item, so none reaches the
	    // superclass.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    return true;
	}
	
}
