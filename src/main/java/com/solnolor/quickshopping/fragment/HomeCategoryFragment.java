/*
 * Shows the home page's shop-category ads as grids of at most eight cells, one grid per ViewPager
 * page, and opens a matching screen when a cell is tapped. loadCategoryData asks for the index
 * data of the session's selected community. On a successful response, loadCategoryDataSuccess
 * replaces categoryDataList and generateCategoryView rebuilds every page. Each page's
 * ShopCategoryAdapter uses a CategoryViewBinder, which fills the image and name from the item's
 * data map and sends clicks to goTargetView. onCreateView must have set viewPager before a
 * response arrives, because page building sets the adapter on it.
 */
package com.solnolor.quickshopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.solnolor.quickshopping.adapter.GuiViewPagerAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopCategoryAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.DataRsp;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页门店分类广告
 */
public class HomeCategoryFragment extends Fragment{
	/**
	 * Inflated only on the first onCreateView and returned again on later calls.
	 */
	private View view;
	protected ViewPager viewPager;
	/**
	 * Both are built in onAttach; CategoryViewBinder displays the category images with options.
	 */
	protected DisplayImageOptions options,cateOptions;
	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 门店分类的广告数据，超过8个时分页放在viewpager的多个item中
	private List<DataEntity> categoryDataList = new ArrayList<DataEntity>();
	AppSession session = AppSession.getInstance();

	/**
	 * Used both as the threshold for paging and as the slice width of each page.
	 */
	private final int PAGE_SIZE = 8;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fra_home_category, container, false);
		}
		// Looked up on every call so that viewPager always refers to the view that is returned.
		viewPager = (ViewPager) view.findViewById(R.id.vp_pager);
		return view;
	}

	protected void loadData(){
	}

	protected void generateCategoryView(){
		// For example, 19 items give ceil(19/8.0) = 3 pages: indices 0–7, 8–15 and 16–18. Eight or
		// fewer items, including zero, go to generateCategoryOneView as a single page.
		int categoryDataSize = categoryDataList.size();
		// 如果数目大于8个，就通过viewpager实现显示
		if(categoryDataSize>PAGE_SIZE){
			// 根据categoryDataList的个数和viewpager
			// 的item所固定个数，来计算得到多个item
			int pageCount = (int) Math.ceil(categoryDataSize/(double)PAGE_SIZE);
			// 保存有多个dategridview的list
			ArrayList<View> views = new ArrayList<View>();
			GuiViewPagerAdapter adapter = new GuiViewPagerAdapter();
			// i starts at 1, so page i covers indices (i-1)*8 up to but not including i*8.
			for(int i = 1;i<=pageCount;i++){
				View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_category, null);
				// The layout's root view is cast directly, so item_home_category must have a
				// GridView as its root.
				GridView categoryGridView = (GridView) itemView;
				// Each page gets its own adapter, starting empty, and addItem gives it only that
				// page's slice.
				ShopCategoryAdapter categoryAdapter = new ShopCategoryAdapter(getActivity(),
						new ArrayList<DataEntity>(), new CategoryViewBinder(),R.layout.item_category_nearbyshop);
				List<DataEntity> dataList;
				// The last page ends at the list size rather than i*8 so that subList stays in
				// range; with 19 items, page 3 is subList(16, 19).
				if(i == pageCount){
					dataList = categoryDataList.subList((i-1)*PAGE_SIZE, categoryDataSize);
				}else{
					dataList = categoryDataList.subList((i-1)*PAGE_SIZE, i*PAGE_SIZE);
				}
				categoryAdapter.addItem(dataList);
				categoryGridView.setAdapter(categoryAdapter);
				categoryAdapter.notifyDataSetChanged();
				views.add(itemView);
			}
			adapter.setViews(views);
			viewPager.setAdapter(adapter);
		}else{
			generateCategoryOneView(categoryDataList);
		}
	}


	/**
	 * Builds the same grid page as the paged path but with the whole list; an empty list yields a
	 * pager holding one empty grid.
	 */
	protected void generateCategoryOneView(List<DataEntity> dataList){
		View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_category, null);
		GridView categoryGridView = (GridView) itemView;
		ShopCategoryAdapter categoryAdapter = new ShopCategoryAdapter(getActivity(),
				new ArrayList<DataEntity>(), new CategoryViewBinder(),R.layout.item_category_nearbyshop);
		categoryAdapter.addItem(dataList);
		categoryGridView.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		ArrayList<View> views = new ArrayList<View>();
		views.add(itemView);
		GuiViewPagerAdapter adapter = new GuiViewPagerAdapter();
		adapter.setViews(views);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		// Builds the image options and initialises ImageLoader with a default configuration for
		// the host activity before any binder displays images.
		super.onAttach(activity);
		options = ImageOptionsFactory.newNearbyShopOptions();
		cateOptions = ImageOptionsFactory.newCateOptions();   
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	/**
	 * 获取门店分类下面的广告数据
	 */
	protected void loadCategoryData(){
		// The request is keyed by the id of the session's selected community, so a community must
		// be selected before this is called.
		Request req = reqFactory.newIndexRequest(appSession.getSelectCommunity().getCommunity_id().toString());
		Response.Listener<DataRsp> onSuccess = new Response.Listener<DataRsp>() {
			@Override
			public void onResponse(DataRsp rsp) {
				// A non-success response only shows the server message and leaves the current
				// pages as they are; network errors go to AppController.dErrorListener.
				if (rsp.isSuccess()) {
					loadCategoryDataSuccess(rsp);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(getActivity(), req, DataRsp.class, onSuccess, AppController.dErrorListener);
	}

	protected void loadCategoryDataSuccess(DataRsp rsp){
		// Replaces the list reference rather than its contents, then rebuilds all pages from it.
		categoryDataList = rsp.getCat_list();
		generateCategoryView();
	}

	protected void updateCategoryView(List<DataEntity> list,ShopCategoryAdapter categoryAdapter){
		// Appends to the adapter's items and refreshes its grid.
		categoryAdapter.addItem(list);
		categoryAdapter.notifyDataSetChanged();
	}
	 

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 门店分类item监听事件
	 */
	class CategoryViewBinder implements IViewBinder<DataEntity>{
		/**
		 * Each bind parses the item's data string into a map and reads the "image_url" and
		 * "ad_name" keys from it.
		 */
		@Override
		public boolean setViewValue(View view, final DataEntity item, int position) {
			// 得到该条门店分类的广告名字和广告图片等信息
			Map<String,Object> dataMap = DataEntity.urlDataToMap(item.getData());
			// 放置门店分类广告图片的ImageView
			ImageView categoryView = (ImageView) view.findViewById(R.id.iv_category);
			imageLoader.displayImage((String)dataMap.get("image_url"), categoryView, options);
			// 放置门店分类广告名字的TextView
			TextView categoryNameView = (TextView) view.findViewById(R.id.tv_category);
			categoryNameView.setText((String)dataMap.get("ad_name"));
			// The listener captures the final item, so each cell opens its own item's target.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goTargetView(item);
				}
			});
			return true;
		}
	}
	
	
	/**
	 * 根据广告类型跳转到对应界面
	 */
	protected void goTargetView(DataEntity item){
		// 得到数据
		Map<String,Object> dataMap = DataEntity.urlDataToMap(item.getData());
		// The item's type chooses the screen. Because type can equal only one of the literals, at
		// most one branch acts, and an unmatched type does nothing.
		String type = item.getType();
		if("shopcat".equals(type)){ // 首页商家分类选择
			// The "id" passed here is the ad item's own id, separate from the category's cat_id.
			goCommunityShopListView((String)dataMap.get("cat_id"),(String)dataMap.get("ad_name"), item.getId(), (String)dataMap.get("tag_id"),(String)dataMap.get("tag_type_id"));
		}
		if("html".equals(type)){ // 广告
			String url =(String)dataMap.get("url");
			try {
				// The ad url arrives percent-encoded and is decoded as UTF-8; if the decode
				// throws, the still-encoded url is used.
				url = URLDecoder.decode(url, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.d("fish", "url:"+url);
			goAdvertisementDetailView(url,(String)dataMap.get("ad_name"));
		}
		if("shop".equals(type)){ // 去往某个门店的首页
			goShopView((String)dataMap.get("shop_id"));
		}
		if("goods".equals(type)){
		}
		if("excellent".equals(type)){ // 优品
			goOptimizeGoodsView((String)dataMap.get("ex_id"));
		}
		if("order".equals(type)){// order_id: 指的是订单id
			goOrderDetailView((String)dataMap.get("order_id"));
		}
	}

	/**
	 * 去往门店分类列表界面
	 */
	private void goCommunityShopListView(String cat_id,String categoryName,String id,String tag_id,String tag_type_id){
		Intent intent = IntentFactory.
				newCommunityShopActivity(getActivity());
		// The target activity receives these extras under these keys.
		intent.putExtra("id", id);
		intent.putExtra("cat_id", cat_id);
		intent.putExtra("tag_id", tag_id);
		intent.putExtra("tag_type_id", tag_type_id);
		intent.putExtra("cateName", categoryName);
		getActivity().startActivity(intent);
	}
	
	/**
	 * 去往广告详情界面
	 */
	private void goAdvertisementDetailView(String url, String adName){
		Intent intent = IntentFactory.
				newAdvertisementDetailActivity(getActivity());
		intent.putExtra("url", url);
		intent.putExtra("name", adName);
		getActivity().startActivity(intent);
	}
	/**
	 * 去往门店首页
	 */
	private void goShopView(String shopId){
		Intent intent = IntentFactory.
				newShopActivity(getActivity());
		// shop_id is parsed to an int, so a missing or non-numeric value throws here.
		intent.putExtra("shopId", Integer.parseInt(shopId));
		getActivity().startActivity(intent);
	}
	/**
	 * 去往优品界面
	 */
	private void goOptimizeGoodsView(String ex_id){
		Intent intent = IntentFactory.
				newOptimizeDetailActivity(getActivity(), Integer.parseInt(ex_id));
		getActivity().startActivity(intent);
	}
	/**
	 * 去往订单详情界面
	 */
	private void goOrderDetailView(String order_id){
		Intent intent = IntentFactory.
				newUserOrderDetailActivity(getActivity(), order_id);
		getActivity().startActivity(intent);
	}
	
}
