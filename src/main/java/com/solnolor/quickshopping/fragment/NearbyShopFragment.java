/*
 * Shows a pull-to-refresh list of nearby shops under a header that holds a paged category grid
 * with dot indicators and a grid of ads. The shop list, categories and ads come from three
 * separate requests. Each source is first filled from data prepared in the session map, or else
 * from a cached reply and then the network. Shop rows are bound by this fragment's own
 * setViewValue, and scrolling to the footer calls onLoader, which requests the next page and
 * appends it. Category and ad clicks all go through goTargetView, which opens a screen chosen by
 * the item's type. onAttach must build the adapters before onCreateView attaches them, and
 * onCreateView must set up the list and the loading helper before onViewCreated starts loading.
 */
package com.solnolor.quickshopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.AdvertisementAdapter;
import com.solnolor.quickshopping.adapter.GuiViewPagerAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopAdapter;
import com.solnolor.quickshopping.adapter.ShopCategoryAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.AdDataRsp;
import com.solnolor.quickshopping.rsp.DataRsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the row binder for its own ShopAdapter and as the load listener that
 * ListViewLoadingUtils calls for the next page.
 */
public class NearbyShopFragment extends Fragment implements IViewBinder<ShopEntity>,
    ListViewLoadingUtils.LoadListener {


  /**
   * Read once in onCreate; the request methods read the session's community again on every call
   * instead of using this field.
   */
  protected CommunityEntity selectedCommunity;
  /**
   * 初始化请求构造器
   */
  protected ReqFactory reqFactory = ReqFactory.getInstance();
  /**
   * 初始化App
   */
  AppSession appSession = AppSession.getInstance();

  /**
   * 加载图片
   */
  protected ImageLoader imageLoader = ImageLoader.getInstance();

  /**
   * Used for shop thumbnails and ad images, while cateOptions is used only for category icons.
   */
  protected DisplayImageOptions options;
  protected DisplayImageOptions cateOptions;
  /**
   * ListView 加载器
   */
  protected ListViewLoadingUtils utils;
  /**
   * 分页数据变量
   */
  protected Integer page = 1;
  /**
   * Number of shops asked for per request. The field page holds the last page number the server
   * reported, so the next page is page + 1.
   */
  protected Integer limit = 10;

  /**
   * The footer and header live across view recreations; the null checks in onCreateView add each
   * of them to the list only once.
   */
  protected View footerView = null;
  protected LinearLayout headerView = null;

  protected int[] alertPoints = new int[]{-1, -1};
  /**
   * 基本数据列表
   */

  private List<DataEntity> categoryDataList = null;
  /**
   * 基本数据列表
   */
  private List<DataEntity> adDataEntityList = null;


  /**
   * Created in onAttach with this fragment as its binder, so every shop row is filled by
   * setViewValue.
   */
  protected ShopAdapter adapter;

  /**
   * 基本数据列表
   */
  private List<ShopEntity> shopDatalist = null;


  /**
   * Both hold the values from the last successful shop reply. The failure paths pass them back to
   * endLoading, so the footer returns to the state the last good reply left.
   */
  private boolean hasNextPage = false;
  private int totalNum = 0;

  /**
   * Set after the first onViewCreated, so a recreated view reuses the loaded data instead of
   * loading everything again.
   */
  protected boolean init = false;

  protected final int HOME_CATE_LINE_CATE_NUM = 4;
  protected final int HOME_AD_LINE_AD_NUM = 2;
  /**
   * Number of categories on each pager page, for example 8 cells per GridView page.
   */
  private final int PAGE_SIZE = 8;

  private int TAG_WIDTH = 0;

  protected MyApplication app = MyApplication.getInstance();

  /**
   * Holds the dot RadioGroup; generateCategoryView empties it before each multi-page rebuild.
   */
  protected LinearLayout cateRadioGroupContainer = null;

  protected ViewPager viewPager;
  protected GuiViewPagerAdapter viewPagerAdapter;

  protected GridView categoryGridView;
  protected RelativeLayout categoryRelativeLayout;


  protected GridView adGridView;
  protected AdvertisementAdapter adAdapter;

  protected ListView listView;
  private PullToRefreshListView mPullRefreshListView;

  /**
   * Root view cached across onCreateView calls so the inflated list, header and footer are reused.
   */
  private View view;

  /**
   * Builds the image options and the three adapters with empty lists before any view exists, and
   * initialises the shared ImageLoader with a default configuration for this activity.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    options = ImageOptionsFactory.newNearbyShopOptions();
    cateOptions = ImageOptionsFactory.newCateOptions();
    ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
    imageLoader.init(config);
    // Passing this fragment as the binder routes every shop row through setViewValue below.
    adapter = new ShopAdapter(getActivity(), new ArrayList<>(), this,
        R.layout.item_nearbyshop_shoplist);
    adAdapter = new AdvertisementAdapter(getActivity(), new ArrayList<>(), new AdViewBinder(),
        R.layout.item_advertisement);
    viewPagerAdapter = new GuiViewPagerAdapter();

    Log.d("fish", " NearbyShopFragment onAttach");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    selectedCommunity = appSession.getSelectCommunity();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root is inflated only on the first call; later calls return the same view.
    if (view == null) {
      view = inflater.inflate(R.layout.fra_nearbyshop, container, false);
    }
    // A view cannot be added to a second parent, so the cached root is detached from the container
    // it was last shown in before Android adds it again.
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null) {
      parent.removeView(view);
    }

    mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_shop_list);
    listView = mPullRefreshListView.getRefreshableView();
    // A pull reloads all three sources; the shop list restarts at page 1 with isRefresh true, so
    // its success path clears the old rows.
    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadCategoryData();
        loadAdData();
        loadShopListData(1, true);
      }
    });

    if (footerView == null) {
      footerView =
          LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
      // The footer is the loading indicator that ListViewLoadingUtils switches between loading,
      // more and empty states.
      listView.addFooterView(footerView, null, true);
    }
    // Rebuilt on every onCreateView around the same adapter and footer. As the scroll listener it
    // calls onLoader when the list nears its end.
    utils = new ListViewLoadingUtils(getActivity(), adapter, footerView,
        R.drawable.icon_empty_logo, this);
    listView.setOnScrollListener(utils);

    //加载电梯视图
    if (headerView == null) {
      // The header carries the category pager, the dot container and the ad grid, and scrolls with
      // the shop rows as the list's first item.
      headerView = (LinearLayout) LayoutInflater.from(getActivity())
          .inflate(R.layout.item_home_header, null);
      viewPager = (ViewPager) headerView.findViewById(R.id.vp_pager);
      viewPager.setAdapter(viewPagerAdapter);
      cateRadioGroupContainer = (LinearLayout) headerView.
          findViewById(R.id.ll_container_cate_radiogroup);
      adGridView = (GridView) headerView.findViewById(R.id.gv_ads);
      adGridView.setAdapter(adAdapter);
      adGridView.setVerticalScrollBarEnabled(false);
      // Added before setAdapter below, because older Android versions refuse addHeaderView once a
      // ListView has an adapter.
      listView.addHeaderView(headerView, null, true);
    }

    // The ListView wraps this adapter together with the header and footer, so row positions
    // include them.
    listView.setAdapter(adapter);

    return view;
  }


  /**
   * For each source, data found in the session map is shown and removed without a request.
   * Otherwise a cached reply is shown at once and a fresh request follows. For example, with no
   * prepared shop list and a cached one, the cached shops appear, the footer shows loading, and
   * the page 1 reply then replaces them.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!init) {
      // The map may be null or lack any of the three keys; each key is checked on its own.
      Map<String, Object> nearByShopPageDataMap = appSession.preparDataMap;
      if (nearByShopPageDataMap != null
          && nearByShopPageDataMap.get(AppSession.NEARBY_SHOPPAGE_DATA_KEY_SHOPLIST) != null) {
        loadShopListDataSuccess(
            (ShopRsp) nearByShopPageDataMap.get(AppSession.NEARBY_SHOPPAGE_DATA_KEY_SHOPLIST),
            true);
        // Removing the entry means the prepared data is shown only once, and later creations load
        // from cache and network.
        nearByShopPageDataMap.remove(AppSession.NEARBY_SHOPPAGE_DATA_KEY_SHOPLIST);
      } else {
        if (app.readObject("cache_key_home_shoplist") != null) {
          Log.d("fish", "load cache data :cache_key_home_shoplist");
          // Passing isRefresh true clears the adapter first, and the network reply for page 1
          // clears it again, so cached rows never stay next to fresh ones.
          loadShopListDataSuccess((ShopRsp) app.readObject("cache_key_home_shoplist"),
              true);
        }
        // Puts the footer into its loading state before the request starts.
        utils.preLoading();
        loadShopListData(1, true);
      }


      if (nearByShopPageDataMap != null
          && nearByShopPageDataMap.get(AppSession.NEARBY_SHOPPAGE_DATA_KEY_CATE) != null) {
        loadCategoryDataSuccess(
            (DataRsp) nearByShopPageDataMap.get(AppSession.NEARBY_SHOPPAGE_DATA_KEY_CATE));
        nearByShopPageDataMap.remove(AppSession.NEARBY_SHOPPAGE_DATA_KEY_CATE);
      } else {
        if (app.readObject("cache_key_home_category") != null) {
          loadCategoryDataSuccess((DataRsp) app.readObject("cache_key_home_category"));
        }
        loadCategoryData();
      }

      if (nearByShopPageDataMap != null
          && nearByShopPageDataMap.get(AppSession.NEARBY_SHOPPAGE_DATA_KEY_AD) != null) {
        loadAdDataSuccess(
            (AdDataRsp) nearByShopPageDataMap.get(AppSession.NEARBY_SHOPPAGE_DATA_KEY_AD));
        nearByShopPageDataMap.remove(AppSession.NEARBY_SHOPPAGE_DATA_KEY_AD);
      } else {
        if (app.readObject("cache_key_home_ad") != null) {
          loadAdDataSuccess((AdDataRsp) app.readObject("cache_key_home_ad"));
        }
        loadAdData();
      }

      // Set only after all three sources have started, so none of this runs again for this
      // fragment instance.
      init = true;
    }
  }

  /**
   * Builds one GridView per page, each with its own ShopCategoryAdapter over a slice of the list,
   * plus one dot per page. A page-change listener keeps the dots in step with the pager.
   */
  protected void generateCategoryView(final List<DataEntity> list) {
    final int categoryDataSize = list.size();
    Log.d("fish", "categoryDataSize：" + categoryDataSize);
    // Categories are split into pages of PAGE_SIZE. With 19 categories, pageCount is ceil(19 / 8) =
    // 3, and the pages hold items 0–7, 8–15 and 16–18. With 8 or fewer categories, the else branch
    // shows them on a single page without dots.
    if (categoryDataSize > PAGE_SIZE) {
      final int pageCount =
          (int) Math.ceil((categoryDataSize * 1.0) / PAGE_SIZE);
      List<View> views = new ArrayList<View>();
      // Both are emptied first, so a second category reply rebuilds the pages and dots instead of
      // adding to them.
      cateRadioGroupContainer.removeAllViews();
      viewPagerAdapter.clear();
      GridView categoryGridView = null;
      ShopCategoryAdapter categoryAdapter = null;
      final RadioGroup rg = new RadioGroup(getActivity());
      rg.setOrientation(RadioGroup.HORIZONTAL);
      rg.setGravity(Gravity.CENTER);
      // The loop counts pages from 1, so page i starts at offset (i - 1) * PAGE_SIZE.
      for (int i = 1; i <= pageCount; i++) {
        categoryGridView =
            (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_home_category, null);
        views.add(categoryGridView);
        categoryAdapter =
            new ShopCategoryAdapter(getActivity(), new ArrayList<>(),
                new CategoryViewBinder(), R.layout.item_category_nearbyshop);
        categoryGridView.setAdapter(categoryAdapter);
        List<DataEntity> dataList;
        if (i == pageCount) {
          dataList =
              list.subList((i - 1) * PAGE_SIZE, categoryDataSize);
        } else {
          // A full page ends PAGE_SIZE after its start, for example items 8 up to but not
          // including 16 for page 2.
          dataList = list.subList((i - 1) * PAGE_SIZE, (i - 1) * PAGE_SIZE + PAGE_SIZE);
        }

        categoryAdapter.addItem(dataList);
        categoryAdapter.notifyDataSetChanged();
        //添加小圆点容器
        RelativeLayout radio_btn = (RelativeLayout) LayoutInflater.from(getActivity())
            .inflate(R.layout.item_radio_btn, null);
        // Each dot is a RadioButton wrapped in its own layout. The group's own single-check
        // handling covers only direct RadioButton children, so the dots are checked and unchecked
        // by hand.
        rg.addView(radio_btn);
      }

      cateRadioGroupContainer.addView(rg);
      viewPagerAdapter.setViews(views);
      viewPagerAdapter.notifyDataSetChanged();
      // The one-page path may have set its own adapter on the pager; the pages go back to this one.
      viewPager.setAdapter(viewPagerAdapter);
      ((RadioButton) rg.getChildAt(0).findViewById(R.id.rb_id)).setChecked(true);
      // setOnPageChangeListener replaces any earlier listener, so rebuilding the pages does not
      // stack listeners.
      viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          // Uses the pageCount of this build; exactly one dot ends up checked, the one at the
          // selected position.
          for (int i = 0; i < pageCount; i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i).findViewById(R.id.rb_id);
            if (position == i) {
              rb.setChecked(true);
            } else {
              rb.setChecked(false);
            }
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
    } else {
      generateCategoryOneView(list);
    }
  }


  /**
   * Puts all categories on one GridView inside a new GuiViewPagerAdapter rather than the shared
   * one. An empty list gives a single empty grid.
   */
  protected void generateCategoryOneView(final List<DataEntity> dataList) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_category, null);
    List<View> views = new ArrayList<View>();
    views.add(view);
    // The cast relies on the root of item_home_category being a GridView, the same as in the
    // multi-page path.
    GridView categoryGridView = (GridView) view;
    ShopCategoryAdapter categoryAdapter =
        new ShopCategoryAdapter(getActivity(), new ArrayList<>(),
            new CategoryViewBinder(), R.layout.item_category_nearbyshop);
    categoryAdapter.addItem(dataList);
    categoryGridView.setAdapter(categoryAdapter);
    categoryAdapter.notifyDataSetChanged();
    GuiViewPagerAdapter adapter = new GuiViewPagerAdapter();
    adapter.setViews(views);
    viewPager.setAdapter(adapter);
  }

  /**
   * Requests one page of shops for the session's current community and location, with empty
   * category, keyword and order and a service type of "all". The page parameter shadows the field,
   * and the field changes only when a reply succeeds.
   */
  protected void loadShopListData(final int page, final boolean isRefresh) {
    String catId = "";
    String service_type = "all";
    String keyword = "";
    String order = "";

    double longitude = appSession.getLongitude();
    double latitude = appSession.getLatitude();

    // The community is read from the session at each call, so a changed selection applies to the
    // next request.
    Request req =
        reqFactory.newSearchShopListRequest("", page, limit, appSession
                .getSelectCommunity().getCommunity_id(), catId, service_type,
            keyword, order, longitude, latitude);
    Response.Listener<ShopRsp> onSuccess = new Response.Listener<ShopRsp>() {
      @Override
      public void onResponse(ShopRsp rsp) {
        if (rsp.isSuccess()) {
          // Only the first page is cached, which is the page that onViewCreated shows at startup.
          if (page == 1) {
            app.updateCache(rsp, "cache_key_home_shoplist");
          }

          loadShopListDataSuccess(rsp, isRefresh);
        } else {
          // This path covers replies the server marks as failed. Transport errors go to onFail
          // instead. Both end the refresh and the footer's loading as the last reply left them.
          ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
          mPullRefreshListView.onRefreshComplete();
          utils.endLoading(hasNextPage, totalNum);
        }
      }
    };
    // Transport failures only end the refresh animation and restore the footer; the rows already
    // shown stay.
    Response.ErrorListener onFail = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        mPullRefreshListView.onRefreshComplete();
        utils.endLoading(hasNextPage, totalNum);
      }
    };
    // The reply is parsed into ShopRsp before either listener runs.
    AppController.customRequest(getActivity(), req, ShopRsp.class, onSuccess, onFail);
  }

  /**
   * Takes the page number from the reply rather than from the request. For example, after a page 2
   * reply the field is 2, and the next onLoader asks for page 3.
   */
  protected void loadShopListDataSuccess(ShopRsp rsp, boolean isRefresh) {
    page = rsp.getPage();
    shopDatalist = rsp.getShop_list();
    hasNextPage = rsp.isIsnext();
    totalNum = rsp.getTotal();
    updateView(shopDatalist, hasNextPage, isRefresh, totalNum);
  }

  /**
   * 加载
   */
  protected void loadCategoryData() {
    // The community id is sent as its string form.
    Request req =
        reqFactory.newIndexRequest(appSession.getSelectCommunity().getCommunity_id()
            .toString());
    Response.Listener<DataRsp> onSuccess = new Response.Listener<DataRsp>() {
      @Override
      public void onResponse(DataRsp rsp) {
        if (rsp.isSuccess()) {
          // The cache is updated before the view, so the next start shows this reply first.
          app.updateCache(rsp,"cache_key_home_category");
          loadCategoryDataSuccess(rsp);
        } else {
          ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
        }
      }
    };
    // Failures go to the shared default error listener, and the categories already shown stay.
    AppController.customRequest(getActivity(), req, DataRsp.class, onSuccess,
        AppController.dErrorListener);
  }

  /**
   * 加载分类数据成功
   */
  protected void loadCategoryDataSuccess(DataRsp rsp) {
    // The list is kept in a field and handed straight to the pager builder.
    categoryDataList = rsp.getCat_list();
    generateCategoryView(categoryDataList);

  }


  /**
   * 更新广告列表
   */
  protected void updateAdView(final List<DataEntity> list) {
    // Clearing first means each ad reply replaces the grid's items rather than adding to them.
    adAdapter.clear();
    adAdapter.addItem(list);
    adAdapter.notifyDataSetChanged();
  }

  /**
   * Fills a category cell from the item's data string. urlDataToMap gives a map whose image_url
   * and ad_name entries become the icon and label, and a click opens the item's target.
   */
  protected void generateCateView(View cateView, final DataEntity item) {
    Map<String, Object> dataMap = DataEntity.urlDataToMap(item.getData());
    ImageView categoryView = (ImageView) cateView.findViewById(R.id.iv_category);
    imageLoader.displayImage((String) dataMap.get("image_url"), categoryView, cateOptions);
    TextView categoryNameView = (TextView) cateView.findViewById(R.id.tv_category);
    categoryNameView.setText((String) dataMap.get("ad_name"));
    cateView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goTargetView(item);
      }
    });
  }

  /**
   * Binds each category cell: it parses the item's data on every bind, loads the icon, sets the
   * name and routes a click to goTargetView.
   */
  class CategoryViewBinder implements IViewBinder<DataEntity> {
    public CategoryViewBinder() {
    }

    @Override
    public boolean setViewValue(View view, final DataEntity item, int position) {
      Map<String, Object> dataMap = DataEntity.urlDataToMap(item.getData());
      ImageView categoryView = (ImageView) view.findViewById(R.id.iv_category);
      imageLoader.displayImage((String) dataMap.get("image_url"), categoryView, cateOptions);
      TextView categoryNameView = (TextView) view.findViewById(R.id.tv_category);
      categoryNameView.setText((String) dataMap.get("ad_name"));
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
   * 加载
   */
  protected void loadAdData() {
    // Asks for the ads of one fixed space code for the current community, with an empty token.
    String token = "";
    String spaceCode = "app_index_ad";
    Request req =
        reqFactory.newAdRequest(token, spaceCode, appSession.getSelectCommunity()
            .getCommunity_id().toString());
    Response.Listener<AdDataRsp> onSuccess = new Response.Listener<AdDataRsp>() {
      @Override
      public void onResponse(AdDataRsp rsp) {
        if (rsp.isSuccess()) {
          app.updateCache(rsp,"cache_key_home_ad");
          loadAdDataSuccess(rsp);
        } else {
          ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
        }
      }
    };
    AppController.customRequest(getActivity(), req, AdDataRsp.class, onSuccess,
        AppController.dErrorListener);
  }

  /**
   * 加载广告数据成功
   */
  protected void loadAdDataSuccess(AdDataRsp rsp) {
    // The list is kept in a field and replaces the ad grid's items.
    adDataEntityList = rsp.getAd_list();
    updateAdView(adDataEntityList);
  }


  /**
   * Fills an ad cell from its image_url entry and opens the item's target on click.
   */
  protected void generateAdView(View adView, final DataEntity item) {
    Map<String, Object> dataMap = DataEntity.urlDataToMap(item.getData());
    ImageView adImgView = (ImageView) adView.findViewById(R.id.iv_ad);
    imageLoader.displayImage((String) dataMap.get("image_url"), adImgView, options);

    adView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goTargetView(item);
      }
    });
  }

  /**
   * Binds each ad cell to its image and its click target; it shows no text.
   */
  class AdViewBinder implements IViewBinder<DataEntity> {
    public AdViewBinder() {
    }

    @Override
    public boolean setViewValue(View view, final DataEntity item, int position) {
      Map<String, Object> dataMap = DataEntity.urlDataToMap(item.getData());
      ImageView adView = (ImageView) view.findViewById(R.id.iv_ad);
      imageLoader.displayImage((String) dataMap.get("image_url"), adView, options);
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
   * Ends any pull-to-refresh animation, clears the rows when isRefresh is true, appends the new
   * shops, and lets the footer show more-or-end from hasNextPage and total.
   */
  protected void updateView(List<ShopEntity> list,boolean hasNextPage, boolean isRefresh, int total) {
    mPullRefreshListView.onRefreshComplete();
    if(isRefresh){
      adapter.clear();
    }
    adapter.addItem(list);
    adapter.notifyDataSetChanged();
    utils.endLoading(hasNextPage, total);
  }

  /**
   * Uses the view tag to hold a ViewHolder. The first bind of a row view does the findViewById
   * lookups, and later binds of the recycled view reuse them. Every visibility is set on each bind
   * because a recycled row keeps what its last shop set.
   */
  @Override
  public boolean setViewValue(View view, final ShopEntity item, int position) {

    ViewHolder viewHolder;
    if (view.getTag() == null) {
      viewHolder = new ViewHolder();
      viewHolder.shopIconDraweeView = (ImageView) view.findViewById(R.id.iv_shop_icon);
      viewHolder.tagContainer = (LinearLayout) view.findViewById(R.id.ll_shop_mark_icon);
      viewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
      viewHolder.pointsView = (RatingBar) view.findViewById(R.id.rr_pinfen);
      viewHolder.commentNumView = (TextView) view.findViewById(R.id.tv_pinfen_num);
      viewHolder.serviceTypeView = (TextView) view.findViewById(R.id.tv_shop_service_type);
      viewHolder.shopInfoView = (TextView) view.findViewById(R.id.tv_shop_info);
      RelativeLayout tagLineView = (RelativeLayout) view.findViewById(R.id.rl_shop_name_tag_line);

      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // A null item leaves the row as its last bind left it.
    if (item != null) {
      imageLoader.displayImage(item.getThumb(), viewHolder.shopIconDraweeView, options);
      StringBuilder shopInfo = new StringBuilder();
      int serviceType = item.getService_type();
      // Sets the service-type badge before the branch below, which depends on the same type.
      customerShopServiceView(viewHolder.serviceTypeView, serviceType, item);
      // Shops of the show type get only their address, while the other types get rating, tags and
      // the sales, minimum order and delivery summary.
      if (item.getService_type() != ShopEntity.SHOP_SERVICE_TYPE_SHOW) {
        viewHolder.commentNumView.setVisibility(View.VISIBLE);
        viewHolder.pointsView.setVisibility(View.VISIBLE);
        viewHolder.tagContainer.setVisibility(View.VISIBLE);
        List<ShopTagEntity> tagList = item.getShop_tag();
        generateTagViews(tagList, viewHolder.tagContainer);
        // A rating of 0 or less hides both the bar and the count.
        if (item.getRating() > 0) {
          viewHolder.pointsView.setRating(item.getRating());
          viewHolder.pointsView.setVisibility(View.VISIBLE);
          viewHolder.commentNumView.setVisibility(View.VISIBLE);
          viewHolder.commentNumView.setText("(" + item.getRating_count() + ")");
        } else {
          viewHolder.pointsView.setVisibility(View.GONE);
          viewHolder.commentNumView.setVisibility(View.GONE);
        }

        // For example, 120 monthly sales and a start money of 20.5 give 月销120单/20元起送, and 0 sales
        // give just 20元起送. The cast drops the fraction without rounding.
        if (item.getMonth_sales() > 0) {
          shopInfo.append("月销" + item.getMonth_sales() + "单");
        }
        // The check only tests whether the sales part was appended, and so decides whether a
        // separator is needed.
        if (shopInfo.toString().trim().length() > 0) {
          shopInfo.append("/" + (int) item.getStartmoney() + "元起送");
        } else {
          shopInfo.append((int) item.getStartmoney() + "元起送");
        }

        // Delivery minutes arrive as a string; only a number is parsed, and shown when above 0.
        if (item.getDelivery_minute() != null && item.getDelivery_minute().matches("\\d+(\\.\\d+)?")
            && Float.parseFloat(item.getDelivery_minute()) > 0) {
          shopInfo.append("/" + item.getDelivery_minute() + "分钟");
        }

      } else {
        viewHolder.commentNumView.setVisibility(View.GONE);
        viewHolder.pointsView.setVisibility(View.GONE);
        viewHolder.tagContainer.setVisibility(View.GONE);
        shopInfo.append(item.getAddress());
      }

      viewHolder.shopNameView.setText(item.getShop_name());
      // The distance is appended in both branches when above 0, for example an address followed by
      // /300米.
      if (item.getDistance() > 0) {
        shopInfo.append("/" + item.getDistance() + "米");
      }
      viewHolder.shopInfoView.setText(shopInfo.toString());
      // The shop item is stored in the session under "shop" plus its id before the shop screen
      // opens, and an analytics event is logged after it starts.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = IntentFactory.newShopActivity(getActivity());
          intent.putExtra("shopName", item.getShop_name());
          intent.putExtra("shopId", item.getShop_id());
          intent.putExtra("shop_type", item.getService_type());
          appSession.setAttach("shop" + item.getShop_id(), item);
          getActivity().startActivity(intent);
          MobclickAgent.onEvent(getActivity(), "click_shop_for_main");
        }
      });
    }
    return true;
  }

  /**
   * Holds the child views of one shop row so binds skip repeated lookups.
   */
  class ViewHolder {
    public ImageView shopIconView = null;
    public ImageView shopIconDraweeView = null;
    public LinearLayout tagContainer = null;
    public TextView shopNameView = null;
    public RatingBar pointsView = null;
    public TextView commentNumView = null;
    public TextView serviceTypeView = null;
    public TextView shopInfoView = null;
  }


  /**
   * Rebuilds the tag row from scratch on each bind. Tags with is_display of 0 are skipped. The
   * container is shown whenever the list has entries, even if every tag is skipped. A null or
   * empty list makes it INVISIBLE, which keeps its space in the layout.
   */
  protected void generateTagViews(List<ShopTagEntity> tagList, LinearLayout container) {
    container.removeAllViews();
    if (tagList != null && tagList.size() > 0) {
      for (int i = 0; i < tagList.size(); i++) {
        ShopTagEntity tag = tagList.get(i);
        if (tag.isIs_display() == 0) {
          continue;
        }
        // Null value and color become empty strings, so the trim and equals calls below work.
        String tagValue = tag.getTag_value() == null ? "" : tag.getTag_value().trim();
        String tagColor = tag.getDisplay_color() == null ? "" : tag.getDisplay_color().trim();

        RelativeLayout tagContainerView =
            (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.item_shop_tag_only, null);
        TextView tv = (TextView) tagContainerView.findViewById(R.id.tv_name);
        // An empty value keeps the layout's default text.
        if (tagValue != null && !tagValue.equals("")) {
          tv.setText(tagValue);
        }

        if (tagValue != null && !tagColor.equals("")) {
          // The cast requires the tag layout's background to be a GradientDrawable. It is
          // mutated first, so its color is this tag's alone and not the shared state's.
          // Color.parseColor throws IllegalArgumentException on unknown color strings. That
          // exception is logged, and the drawable is set back without a new color.
          GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
          try {
            drawable.setColor(Color.parseColor(tagColor));
          } catch (Exception ex) {
            Log.e("Color.parseColor error", ex.toString());
          }
          tv.setBackgroundDrawable(drawable);
        }

        // Each tag gets its own inflated layout, added in list order.
        container.addView(tagContainerView);
      }
      container.setVisibility(View.VISIBLE);
    } else {
      container.setVisibility(View.INVISIBLE);
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Picks the badge text and color from the service type. An online-order shop shows as open or
   * resting from isOpened. Types other than the three shown hide the badge. The VISIBLE calls are
   * needed because a recycled row may have hidden it.
   */
  private void customerShopServiceView(TextView view, int serviceType, ShopEntity item) {
    switch (serviceType) {
      case ShopEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE:
        if (item.isOpened()) {
          view.setVisibility(View.VISIBLE);
          view.setText(getResources().getString((R.string.nearby_shop_list_order_online)));
          view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_online));
        } else {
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
    }
  }


  /**
   * 执行社区店铺列表页面
   */
  private void goCommunityShopListView(String cat_id, String categoryName, String id,
                                       String tag_id, String tag_type_id) {
    // All five values are passed as string extras; any of them may be null if the data map lacked
    // the key.
    Intent intent = IntentFactory.newCommunityShopActivity(getActivity());
    intent.putExtra("id", id);
    intent.putExtra("cat_id", cat_id);
    intent.putExtra("tag_id", tag_id);
    intent.putExtra("tag_type_id", tag_type_id);
    intent.putExtra("cateName", categoryName);
    getActivity().startActivity(intent);
  }

  /**
   * 执行广告详情页面
   */
  private void goAdvertisementDetailView(String url, String adName) {
    // The url arrives here already decoded by goTargetView.
    Intent intent = IntentFactory.newAdvertisementDetailActivity(getActivity());
    intent.putExtra("url", url);
    intent.putExtra("name", adName);
    getActivity().startActivity(intent);
  }

  /**
   * 执行店铺首页
   */
  private void goShopView(String shopId) {
    Intent intent = IntentFactory.newShopActivity(getActivity());
    // The id must be a decimal integer string; Integer.parseInt throws NumberFormatException
    // otherwise, including on null.
    intent.putExtra("shopId", Integer.parseInt(shopId));
    getActivity().startActivity(intent);
  }

  /**
   * 执行优化商品详情
   */
  private void goOptimizeGoodsView(String ex_id) {
    // Same rule for ex_id: it must parse as an int or the call throws.
    Intent intent = IntentFactory.newOptimizeDetailActivity(getActivity(),
        Integer.parseInt(ex_id));
    getActivity().startActivity(intent);
  }

  /**
   * 执行订单详情
   */
  private void goOrderDetailView(String order_id) {
    // The order id is passed on as a string, without parsing.
    Intent intent = IntentFactory.newUserOrderDetailActivity(getActivity(), order_id);
    getActivity().startActivity(intent);
  }


  /**
   * 执行跳转
   */
  protected void goTargetView(DataEntity item) {
    // Logs one analytics event, then compares the item's type with each known value in turn. A
    // type matching none of them opens nothing.
    MobclickAgent.onEvent(getActivity(), "click_shoplist_for_shoptype");
    Map<String, Object> dataMap = DataEntity.urlDataToMap(item.getData());
    String type = item.getType();
    if ("shopcat".equals(type)) {
      goCommunityShopListView((String) dataMap.get("cat_id"), (String) dataMap.get("ad_name"),
          item.getId(), (String) dataMap.get("tag_id"),
          (String) dataMap.get("tag_type_id"));
    }

    if ("html".equals(type)) {
      String url = (String) dataMap.get("url");
      try {
        // The url is stored URL-encoded and decoded here. UTF-8 is supported on every Java
        // platform, so the catch is not expected to run.
        url = URLDecoder.decode(url, "utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      Log.d("fish", "url:" + url);
      goAdvertisementDetailView(url, (String) dataMap.get("ad_name"));
    }

    if ("shop".equals(type)) {
      goShopView((String) dataMap.get("shop_id"));
    }
    if ("goods".equals(type)) {

    }

    if ("excellent".equals(type)) {
      goOptimizeGoodsView((String) dataMap.get("ex_id"));
    }

    if ("order".equals(type)) {
      goOrderDetailView((String) dataMap.get("order_id"));
    }
  }

  @Override
  public void onLoader() {
    // Called by the loading helper at the list's end. It asks for the page after the last one
    // received and appends it, since isRefresh is false.
    loadShopListData(page + 1, false);
  }


  /**
   * Public reload that does what a pull does, but without the pull animation or the footer's
   * preLoading state.
   */
  public void refreshNearbyShopView() {
    loadCategoryData();
    loadAdData();
    loadShopListData(1, true);

  }

  public void printMap(Map<String, Object> dataMap) {
    Object value;
    StringBuilder sb = new StringBuilder();
    for (String key : dataMap.keySet()) {
      value = dataMap.get(key);
      sb.append("&" + key + ":" + value);
    }
  }
}
