/*
 * Lets the user choose a different community, either by drilling down through province, city and
 * area spinners or by keyword search, and shows the matches in a paged list. Province districts
 * load at startup. Each spinner selection fetches the next level's districts, and picking an area
 * requests the first page of communities ordered by distance; later pages come through onLoader.
 * Each bound row wires its follow button to add or delete attention requests, and its body to
 * saving the chosen community, notifying the server and opening home. The shared fields
 * districtId, page and limit let onLoader continue the list of the currently selected area.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.adapter.CommunityAdapter;
import com.solnolor.quickshopping.adapter.DistrictAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.DistrictEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.CommunityRsp;
import com.solnolor.quickshopping.rsp.DistrictRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the row binder for the community adapter and as the load listener that the scroll helper
 * calls back for the next page.
 */
public class ToggleOtherCommunityActivity extends ActionBarActivity implements 
		IViewBinder<CommunityEntity>,ListViewLoadingUtils.LoadListener{
	protected MyApplication app = MyApplication.getInstance();

	AppSession appSession = AppSession.getInstance();

	protected ReqFactory reqFactory = ReqFactory.getInstance();

	protected ListView communityListView;

	protected CommunityAdapter adapter;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	protected DisplayImageOptions options;

	/**
	 * Filled in initData from the "cateId" intent extra, defaulting to 0 when the extra is absent.
	 */
	protected Integer shopType = 0;

	protected ListViewLoadingUtils utils;

	// start page and limit number of every loading
	protected Integer page = 1, limit = 10;

	/**
	 * Inflated and attached once; the null check in initData keeps repeated calls from adding a
	 * second footer.
	 */
	protected View footerView = null;

	/**
	 * Holds only the most recently received page; the adapter is what accumulates rows across
	 * pages.
	 */
	protected List<CommunityEntity> communityEntityList = null;
	
	protected List<DistrictEntity> districtEntityList = null;
	
	//1-favorited
	private final int FAVOTITE_TYPE_FAVORITED = 1;
	//0-not favorited
	private final int FAVOTITE_TYPE_NOT_FAVORITED = 0;
	
	/**
	 * All stay 0 until the matching spinner reports a selection; districtId is what onLoader pages
	 * through.
	 */
	protected int provinceId = 0, cityId = 0, districtId = 0;
	
	/**
	 * Used for area listings and paging only; keyword search sends its own "letter_asc" order
	 * instead.
	 */
	protected String orderBy = "distance_asc";
	
	protected Spinner provinceSpinner, citySpinner, areaSpinner;
	private DistrictAdapter provinceAdapter,cityAdapter, areaAdapter;
	
    protected EditText inputView;
	
	protected Button inputButton;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// add App MyActivity to stack
		app.addToApplicationActivityStack(this);

		setContentView(R.layout.act_toggle_othrer_community);
		ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.actionbar_title_toggle_other_community);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// One drawable serves as placeholder, empty-URI and failure image. RGB_565 stores two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_7_11)
				.showImageForEmptyUri(R.drawable.icon_7_11)
				.showImageOnFail(R.drawable.icon_7_11).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Created with an empty list before initView and initData, because initData passes it to
		// both the loading helper and the ListView.
		adapter = new CommunityAdapter(this, new ArrayList<CommunityEntity>(),
				this, R.layout.item_community_toggle);
		// initView must run first, since initData uses the list view and the three spinners that
		// it looks up.
		initView();
		initData();
	}

	protected void initView() {
		communityListView = (ListView) findViewById(R.id.lv_community_list);
		provinceSpinner = (Spinner) findViewById(R.id.s_province);
		citySpinner = (Spinner) findViewById(R.id.s_city);
		areaSpinner = (Spinner) findViewById(R.id.s_area);
        inputView = (EditText) findViewById(R.id.et_input);
        inputButton = (Button) findViewById(R.id.btn_input);
        
        inputButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSearchCommunity();
				
			}
		});
			
	}

	/**
	 * Sets up the paged list, then starts the district cascade that ends in the first community
	 * request.
	 */
	protected void initData() {
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.item_footer_loading, null);
			// The footer is added before setAdapter below. Older ListView versions reject footers
			// that are added after an adapter is set.
			communityListView.addFooterView(footerView, null, true);
		}
		// Hidden until the loading helper decides to show it.
		footerView.setVisibility(View.GONE);

		utils = new ListViewLoadingUtils(this, adapter, footerView,
				R.drawable.icon_empty_logo, this);
		communityListView.setOnScrollListener(utils);
		communityListView.setAdapter(adapter);

		this.shopType = getIntent().getIntExtra("cateId", 0);
		
		// The spinner adapters must exist before loadProvinceData's response arrives, because
		// updateProvinceSpinner writes straight into provinceAdapter.
		this.initProvinceSpinner();
		this.initCitySpinner();
		this.initAreaSpinner();
		this.loadProvinceData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so no menu selection falls through to the superclass; only
		// the up arrow does anything.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		}
		return true;
	}

	/**
	 * Fetches one page of communities for a district with an empty keyword, passing the session
	 * token and location so the server can order by distance. isRefresh decides whether the
	 * response replaces or extends the list.
	 */
	protected void locateCommunity(int districtId, int page, int limit,String orderby,
			final boolean isRefresh) {
		Request req = reqFactory.newCommunityListRequest(districtId, orderby, page, limit, "", appSession.getToken(), appSession.getLongitude(), appSession.getLatitude());
		Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
			@Override
			public void onResponse(CommunityRsp rsp) {
				if (rsp.isSuccess()) {
					locateCommunitySuccess(rsp, isRefresh);

				} else {
					ToastUtils.markText(
							ToggleOtherCommunityActivity.this, rsp.getResultMsg(), 1000);
				}
			}

		};
		AppController.customRequest(this,
				req, CommunityRsp.class, onSuccess,
				AppController.dErrorListener);
	}

	/**
	 * The page number comes from the response, so onLoader's page + 1 follows whatever page the
	 * server reports, not just the one requested.
	 */
	protected void locateCommunitySuccess(CommunityRsp rsp, boolean isRefresh) {
		this.page = rsp.getPage();
		communityEntityList = rsp.getList();
		this.updateView(communityEntityList, isRefresh, rsp.isIsnext(),
				rsp.getTotal());
	}

	/**
	 * With isClean true the adapter is emptied first. For example, an area selection passes true
	 * and shows only page 1, while onLoader passes false and appends page 2 below it. endLoading
	 * then receives whether more pages exist and the total.
	 */
	protected void updateView(List<CommunityEntity> communityEntityList,
			boolean isClean, boolean hasNextPage, int total) {
		if (isClean)
			adapter.clear();
		adapter.addItem(communityEntityList);
		adapter.notifyDataSetChanged();
		utils.endLoading(hasNextPage, total);
	}

	/**
	 * Row views are recycled, so the holder is built once per view, stored in the tag and reused;
	 * the text, button state and listeners are rebound on every call.
	 */
	@Override
	public boolean setViewValue(View view, final CommunityEntity item,
			int position) {
		//reuse code.
		ViewHolder viewHolder;
		if (null == view.getTag()) {
			viewHolder = new ViewHolder();
			viewHolder.communityNameView = (TextView) view
					.findViewById(R.id.tv_community_name);
			viewHolder.communityAddressView = (TextView) view
					.findViewById(R.id.tv_community_address);
			viewHolder.favoriteView = (Button) view
					.findViewById(R.id.btn_favorite);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.communityNameView.setText(item.getCommunity_name());
	
		viewHolder.communityAddressView.setText(item.getAddress());
		this.toggleFavoriteButtom(item.isIs_favorite(), viewHolder.favoriteView);
		
		
		// The listeners are replaced on each bind so that a recycled view acts on its current
		// item, not on one it showed earlier.
		viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFavoriteCommunity(item, item.getCommunity_id(), (Button) v );
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// changeCommunity calls finish() before switchCommunity sends its request; both
				// still run in this click, with the activity as the request's context.
				changeCommunity(item);
				switchCommunity(item.getCommunity_id());
				
				MobclickAgent.onEvent(ToggleOtherCommunityActivity.this, "click_select_community_for_change");
				
			}
		});

		return true;
	}
	
	/**
	 * Toggle favorite community. 
	 * @param item
	 * @param community_id
	 * @param button
	 */
	protected void toggleFavoriteCommunity(final CommunityEntity item, int community_id, final Button button){
		// A logged-in user gets a request that inverts the item's current favourite state; anyone
		// else is sent to the login screen and no request is made. For example, an item with
		// is_favorite true produces a delete-attention request with type 0.
		if (appSession.isLogin()) {
			
			int type;
			if (item.isIs_favorite()) {
				type = FAVOTITE_TYPE_NOT_FAVORITED;
			} else {
				type = FAVOTITE_TYPE_FAVORITED;
			}
			final int targetType = type;
			// The button stays unclickable until the request succeeds, fails or errors, so a
			// second tap cannot send an overlapping request.
			button.setClickable(false);
				Request req;
				if (targetType == FAVOTITE_TYPE_FAVORITED) {
					
					req = reqFactory.newAddAttentionRequest(
							appSession.getToken(),
							"community",
							community_id);
					
					// The analytics event is only recorded for follow actions, not for unfollows.
					MobclickAgent.onEvent(ToggleOtherCommunityActivity.this, "click_attention_community_for_community");
				} else {
					
					req = reqFactory.newDeleteAttentionRequest(
							appSession.getToken(),
							"community",
							community_id);
				}
				Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
					@Override
					public void onResponse(Rsp rsp) {
						if (rsp.isSuccess()) {
							if (targetType == FAVOTITE_TYPE_FAVORITED) {
							
								toggleFavoriteButtom(true, button);
								
								// The entity is updated as well as the button, so a row that
								// scrolls away and is rebound shows the new state.
								item.setIs_favorite(true);
							} else {
							
								toggleFavoriteButtom(false, button);
								item.setIs_favorite(false);
							}
							
								
							ToastUtils.markText(ToggleOtherCommunityActivity.this,rsp.getResultMsg(),
								        Toast.LENGTH_SHORT);
							
						} else {
							// On a server-side failure the button text and item are left
							// unchanged; only a message is shown.
							ToastUtils.markText(
									ToggleOtherCommunityActivity.this, "操作失败！"
											+ rsp.getResultMsg(),
									1000);
						}
						// Re-enabled on both success and failure responses; the error listener
						// below covers network errors.
						button.setClickable(true);
					}

				};
				Response.ErrorListener onError = new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						button.setClickable(true);
					}
				};
				AppController.customRequest(this,
						req, Rsp.class, onSuccess, onError);
			
		} else {
			Intent intent = IntentFactory.newLoginActivity(getBaseContext());
			startActivity(intent);
		}
			
		}
	
	/**
	 * Change favorite button's status and set favorite button's display. 
	 * @param isFavorite
	 * @param button
	 */
	protected void toggleFavoriteButtom(boolean isFavorite, final Button button){
		
		// The boolean is mapped to the favourite type constants before choosing the look. A
		// favourited item gets the unfollow text with a gray background, and any other item gets
		// the follow text with a green one.
		int favoriteToggleType;
		if (isFavorite) {
			favoriteToggleType = FAVOTITE_TYPE_FAVORITED;
		} else {
			favoriteToggleType = FAVOTITE_TYPE_NOT_FAVORITED;
		}
		
		if (favoriteToggleType == FAVOTITE_TYPE_FAVORITED) {
			button.setText("取消关注");
			button.setBackgroundResource(R.drawable.selector_btn_gray);
		} else {
			button.setText("关注");
			button.setBackgroundResource(R.drawable.selector_btn_green);
		}
		
	}
	
	
	
	/**
	 * Change community. 
	 * @param item
	 */
	protected void changeCommunity(CommunityEntity item) {
		// The choice is stored in the session before home is started, so the new activity can read
		// it; finish() removes this screen from the back stack.
		appSession.rememberCommunity(item);
		Intent intent = IntentFactory.newHomeActivity(ToggleOtherCommunityActivity.this);
		startActivity(intent);
		finish();
		
    }
	
	
	/**
	 * Search community with keyword and refresh community list. 
	 */
	protected void doSearchCommunity(){
		// Only an exactly empty string is rejected; input made only of spaces is still sent as a
		// keyword.
		String keyword = inputView.getText().toString();
		
		if(!"".equals(keyword)){
			
			this.searchCommunity(keyword);
			
			this.hideKeyBoard();
			
		}else{
			ToastUtils.markText(this, "您没有输入任何内容", Toast.LENGTH_SHORT);
		}
		
		
	}
	
	/**
	 * Hide soft keyboard.
	 */
	protected void hideKeyBoard(){
		// toggleSoftInput flips the keyboard's visibility rather than forcing it hidden, which
		// here relies on the keyboard being open while the user types.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);   
		
		// 得到InputMethodManager的实例      
		// 如果输入法在窗口上已经显示，则隐藏，反之则显示
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	/**
	 * Search community with keyword.
	 * @param keyword
	 */
	protected void searchCommunity(String keyword){
		// Searches every district (id 0), in letter order, and returns up to 20 results from page
		// 1. Both location values are -1.0, so no position is sent.
		Request req = reqFactory.newCommunityListRequest(0, "letter_asc", 1, 20, keyword, appSession.getToken(),-1.0,-1.0);
		Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
			@Override
			public void onResponse(CommunityRsp rsp) {
				if (rsp.isSuccess()) {
					searchCommunitySuccess(rsp);

				} else {
					ToastUtils.markText(
							ToggleOtherCommunityActivity.this, rsp.getResultMsg(), 1000);
				}
			}

		};
		AppController.customRequest(this,
				req, CommunityRsp.class, onSuccess,
				AppController.dErrorListener);
	}
	
	/**
	 * Always clears the list before adding results. The page field is not updated here, unlike in
	 * the area listing path.
	 */
	protected void searchCommunitySuccess(CommunityRsp rsp) {
		communityEntityList = rsp.getList();
		this.updateView(communityEntityList, true, rsp.isIsnext(),
				rsp.getTotal());
	}
	
	/**
	 * Switch community after change.
	 * @param community_id
	 */
	protected void switchCommunity(int community_id) {
		// Fire-and-forget: the shared default listeners handle the result, and nothing on this
		// screen waits for it.
		Request req = reqFactory.newCommunitySwitchRequest(appSession.getToken(), community_id);
		AppController.customRequest(this, req, Rsp.class, AppController.dSuccessListener, AppController.dErrorListener);
    }
	
	
	/**
	 * Load city data

	 * @param pId
	 */
	protected void loadCityData(int pId) {
		// Requests the child districts of a province; the response fills the city spinner.
		Request req = reqFactory.newDistrictRequest(pId);
		Response.Listener<DistrictRsp> onSuccess = new Response.Listener<DistrictRsp>() {
			@Override
			public void onResponse(DistrictRsp rsp) {
				if (rsp.isSuccess()) {
                    updateCitySpinner(rsp.getDistrict());
				} else {
					ToastUtils.markText(ToggleOtherCommunityActivity.this, rsp.getResultMsg(),
							1000);
				}
			}
		};
		AppController.customRequest(this, req, DistrictRsp.class, onSuccess, AppController.dErrorListener);
    }
	
	/**
	 * Update city spinner with returned data.
	 * @param list
	 */
	protected void updateCitySpinner(List<DistrictEntity> list){
		// A null or empty result leaves the spinner's previous entries in place.
		if (list != null && list.size() > 0) {
			cityAdapter.clear();
			cityAdapter.addItem(list);
			cityAdapter.notifyDataSetChanged();
			
			// Index 0 is skipped because the refreshed spinner already sits at 0. A positive index
			// moves the selection, which fires the city listener and, through it, loadAreaData.
			int cp = findLocatedDistrictPosition(list, 1);
			Log.d("fish", "cp"+cp);
			if(cp > 0){
				citySpinner.setSelection(cp);
			}

		}
		
	}

	/**
	 * Load area data
	 * @param pId
	 */
	protected void loadAreaData(int pId) {
		// Requests the child districts of a city; the response fills the area spinner.
		Request req = reqFactory.newDistrictRequest(pId);
		Response.Listener<DistrictRsp> onSuccess = new Response.Listener<DistrictRsp>() {
			@Override
			public void onResponse(DistrictRsp rsp) {
				if (rsp.isSuccess()) {
                    updateAreaSpinner(rsp.getDistrict());
				} else {
					ToastUtils.markText(ToggleOtherCommunityActivity.this, rsp.getResultMsg(),
							1000);
				}
			}
		};
		AppController.customRequest(this, req, DistrictRsp.class, onSuccess, AppController.dErrorListener);
    }
	
	/**
	 * Update area spinner with returned data.
	 * @param list
	 */
	protected void updateAreaSpinner(List<DistrictEntity> list){
		if (list != null && list.size() > 0) {
			areaAdapter.clear();
			areaAdapter.addItem(list);
			areaAdapter.notifyDataSetChanged();
			
			// Moving the selection here fires the area listener, which issues the community
			// request. This completes the chain from province to city to area to list.
			int ap = findLocatedDistrictPosition(list, 2);
			Log.d("fish", "ap"+ap);
			if(ap > 0){
				
				areaSpinner.setSelection(ap);
			}

		}
		
	}

	/**
	 * Get province data and update province spinner.
	 */
	protected void loadProvinceData() {
		// Parent id 0 requests the top-level districts, i.e. the provinces.
		Request req = reqFactory.newDistrictRequest(0);
		Response.Listener<DistrictRsp> onSuccess = new Response.Listener<DistrictRsp>() {
			@Override
			public void onResponse(DistrictRsp rsp) {
				if (rsp.isSuccess()) {
                    loadProvinceDataSuccess(rsp);
				} else {
					ToastUtils.markText(ToggleOtherCommunityActivity.this, rsp.getResultMsg(),
							1000);
				}
			}
		};
		AppController.customRequest(this, req, DistrictRsp.class, onSuccess, AppController.dErrorListener);
    }
	
	/**
	 * Process district data when load province data success.
	 * @param rsp
	 */
	protected void loadProvinceDataSuccess(DistrictRsp rsp){
		// Only province lists are kept in this field; city and area lists live only in their
		// adapters.
		districtEntityList = rsp.getDistrict();
		this.updateProvinceSpinner(districtEntityList);
		
	}
	
	/**
	 * Update province spinner with provided province data.
	 * @param list
	 */
	protected void updateProvinceSpinner(List<DistrictEntity> list){
		// Once the province entries are set, the province listener loads cities for whichever
		// province ends up selected.
		if (list != null && list.size() > 0) {
			
			provinceAdapter.clear();
			provinceAdapter.addItem(list);
			provinceAdapter.notifyDataSetChanged();	
			
			int pp = findLocatedDistrictPosition(list, 0);
			if(pp > 0){
				provinceSpinner.setSelection(pp);
			}
			
		}
	
	}
	
	/**
	 * Find located district position.
	 * @param districtEntityList
	 * @param districtType 0-province, 1-city, 2-district
	 * @return position of the located district, the default district's position if not found, -1 if no location
	 */
	private int findLocatedDistrictPosition(
			List<DistrictEntity> districtEntityList, int districtType) {
		// Returns -1 when the list is empty, when there is no location, or when the located
		// province is empty. In that case the callers leave the spinner where it is.
		int districtPos = -1;

		if (districtEntityList != null
				&& districtEntityList.size() > 0
				&& appSession.getBdLocation() != null
				&& !""
						.equals(appSession.getBdLocation().getProvince())) {

			String districtName = "";
			String targetDistrictName = "";
			switch (districtType) {
			case 0:
				districtName = appSession.getBdLocation().getProvince();
			    targetDistrictName = "广东";
				// A missing name from the location falls back to this type's fixed default name.
				if (districtName == null) {
					districtName = targetDistrictName;
				
				}
				// When the suffix character appears after the first position, the final character
				// is dropped. For example, a four-character name ending in the suffix becomes its
				// first three characters, which then matches list names by substring.
				if (districtName.indexOf("省") > 0) {
					districtName = districtName.substring(0,
							districtName.length() - 1);

				}
				break;
			case 1:
				districtName = appSession.getBdLocation().getCity();
				targetDistrictName = "惠州";
				if (districtName == null) {
					districtName = targetDistrictName;
				}
				if (districtName.indexOf("市") > 0) {
					districtName = districtName.substring(0,
							districtName.length() - 1);

				}
				break;
			case 2:
				districtName = appSession.getBdLocation().getDistrict();
				targetDistrictName = "惠城";
				if (districtName == null) {
					districtName = targetDistrictName;
				}
				if (districtName.indexOf("区") > 0) {
					districtName = districtName.substring(0,
							districtName.length() - 1);

				}
				break;
			}
			// Stays 0 when no entry contains the fallback name, so the first entry is chosen.
			int fallbackPos=0;
			for (int i = 0; i < districtEntityList.size(); i++) {
				DistrictEntity temp = districtEntityList.get(i);
				// Every match against the fallback name overwrites fallbackPos. This keeps the last such
				// index, not the first.
				if(temp.getDistrict_name().indexOf(targetDistrictName) >= 0){
					fallbackPos = i;
				}
				// Matches on the located name return at once, so the earliest such entry wins. An
				// empty located name matches index 0, because indexOf("") returns 0.
				if(temp.getDistrict_name().indexOf(districtName) >= 0){
					districtPos = i;
					return districtPos;
				}
			}
			// Reached only when nothing contains the located name. For example, in a list [A, B,
			// C] where only B contains the fallback name, the result is 1.
			districtPos = fallbackPos;
			
		}

		return districtPos;
	}
	
	/**
	 * One binder is shared by all three spinner adapters; each row only shows the district name in
	 * tv_name.
	 */
	IViewBinder<DistrictEntity> binder = new IViewBinder<DistrictEntity>() {
		@Override
		public boolean setViewValue(View view, DistrictEntity item, int position) {
			TextView nameText = (TextView) view
					.findViewById(R.id.tv_name);
			nameText.setText(item
					.getDistrict_name());
			return true;
		}
	};
	
	/**
	 * Init province spinner.
	 */
	public void initProvinceSpinner(){
		
		provinceAdapter = new DistrictAdapter(this,new ArrayList<DistrictEntity>(), binder, R.layout.item_community_label);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			
				// The id is stored before the request, so the selected province is recorded even
				// if loading cities fails.
				provinceId = provinceAdapter.getData(position).getDistrict_id();
				 
                loadCityData(provinceId);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
							}
		});

	}

	/**
	 * Init city spinner.
	 */
	public void initCitySpinner(){
		
		cityAdapter = new DistrictAdapter(this,new ArrayList<DistrictEntity>(), binder, R.layout.item_community_label);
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
	
	/**
	 * Init area spinner.
	 */
	public void initAreaSpinner(){
		
		areaAdapter = new DistrictAdapter(this,new ArrayList<DistrictEntity>(), binder, R.layout.item_community_label);
		areaSpinner.setAdapter(areaAdapter);
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
			
				// Resetting page to 1 and passing isRefresh true makes a new area replace the list
				// instead of appending to the previous area's rows.
				districtId = areaAdapter.getData(position).getDistrict_id();
				page = 1;
				//load community data of the selected area.
				locateCommunity(districtId, page, limit, orderBy, true);
								
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
							}
		});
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
	

	/**
	 * Asks for the page after the last one received, for the current district and order, with
	 * isRefresh false so the rows are appended.
	 */
	@Override
	public void onLoader() {
		this.locateCommunity(districtId, this.page + 1, limit, orderBy, false);
	}

	/**
	 * Caches a row's view lookups in its tag so that rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {
		public TextView communityNameView = null;
		public TextView communityAddressView = null;
		public Button favoriteView = null;

	}

}
