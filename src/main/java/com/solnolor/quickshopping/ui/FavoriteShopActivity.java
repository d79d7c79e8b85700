/*
 * Shows the signed-in user's favourite shops in a pull-to-refresh list, split into a group of
 * shops whose is_cover flag is set and a group of the rest. On create it wires the adapter, a
 * footer and ListViewLoadingUtils, then fetches the first page if a session exists, or opens a
 * login screen and fetches once that returns OK. Every fetch goes through loadData, whose success
 * path groups the shops in loadDataSuccess and hands the groups to updateView. Rows are filled by
 * setViewValue, and a row's delete button confirms, asks the server to drop the favourite, then
 * refetches page 1.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.FavoriteShopAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.FavoriteShopEntity;
import com.solnolor.quickshopping.entity.FavoriteShopTitleEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the row binder FavoriteShopAdapter calls for each shop, and as the LoadListener given
 * to ListViewLoadingUtils, which is also the list's scroll listener, so onLoader requests the
 * following page.
 */
public class FavoriteShopActivity extends ActionBarActivity implements IViewBinder<ShopEntity>,ListViewLoadingUtils.LoadListener {
    /**
     * Request code passed to startActivityForResult for the login screen and matched again in
     * onActivityResult.
     */
    public static final int LOGIN_RESULT_FAVORITE_SHOP = 3;
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    protected AppSession session = AppSession.getInstance();
    protected PullToRefreshListView mPullToRefreshListView;
    protected ListView listView;
    protected FavoriteShopAdapter favoriteShopadapter;
    /**
     * Last page number reported by the server; it starts at 0 so that page + 1 asks for page 1 on
     * the first load.
     */
    protected int page = 0;
    /**
     * Up to 100 favourites are asked for per request.
     */
    protected int limit = 100;
    /**
     * total and next are copied from each successful response and handed to
     * utils.endLoadingForFavorite; total is also lowered by one after a delete.
     */
    protected int total =0;
    protected boolean next = false;
    protected ListViewLoadingUtils utils = null;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected MyApplication app = MyApplication.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_favorite_shop);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always refetches page 1 with refresh set, so the adapter is cleared
                // before the new groups go in.
                loadData(1, true);
            }
        });
        // Footer, adapter and scroll listener are attached to the inner ListView, not to the
        // pull-to-refresh wrapper.
        listView = mPullToRefreshListView.getRefreshableView();
        initData();

    }

    protected void initData(){
    	options = ImageOptionsFactory.newShopOptions();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		View footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_loading, null);
		// The footer is added before setAdapter because older Android versions only accept
		// addFooterView before an adapter is set.
		listView.addFooterView(footerView, null, true);
		favoriteShopadapter = new FavoriteShopAdapter(this, this, R.layout.item_shop_list, new ArrayList<FavoriteShopEntity>());
        listView.setAdapter(favoriteShopadapter);
		// utils is given the adapter, the footer view and an empty-list icon, and reports loading
		// progress through them.
		utils = new ListViewLoadingUtils(this, favoriteShopadapter,footerView, R.drawable.icon_collect_empty, this);
		listView.setOnScrollListener(utils);
        if(session.isLogin()){
            // utils is told a load has begun before the request; page is still 0 here, so page + 1
            // requests page 1.
            utils.preLoading();
            loadData(page + 1, true);
        }else{
        	// Without a session no request is made here; loading waits for the login result
        	// handled in onActivityResult.
        	startActivityForResult(IntentFactory.newLoginPopActivity(this, true), LOGIN_RESULT_FAVORITE_SHOP);
        }
    }

    /**
     * Fetches one page of favourites of type "shop" using the session token, the stored location
     * and the selected community's id, so getSelectCommunity must not be null. A success flag
     * leads to loadDataSuccess; a rejection shows the server message.
     */
    protected void loadData(int page, final boolean isRefresh) {
        int community_id = session.getSelectCommunity().getCommunity_id();
        Request req = reqFactory.newAttentionListRequest(session.getToken(), "shop", page, limit, session.getLongitude(), session.getLatitude(), community_id);

        // Tells AppController which response class to parse the reply into.
        Class c = ShopRsp.class;
        Response.Listener<ShopRsp> onSuccess = new Response.Listener<ShopRsp>() {

            @Override
            public void onResponse(ShopRsp rsp) {
                if (rsp.isSuccess()) {
                    loadDataSuccess(rsp, isRefresh);
                } else {
                    ToastUtils.markText(FavoriteShopActivity.this, rsp.getResultMsg(), 1000);
                }
                // Called on both branches so the pull-to-refresh spinner stops even when the
                // server rejects the request.
                mPullToRefreshListView.onRefreshComplete();
            }
        };

        Response.ErrorListener onFail = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged and the spinner stopped; the user sees no
                // message.
                Log.e("10fen", String.valueOf(error.getMessage()));
                mPullToRefreshListView.onRefreshComplete();
            }
        };
        AppController.customRequest(this, req, c, onSuccess, onFail);
    }

    protected void loadDataSuccess(ShopRsp rsp, boolean isRefresh) {
        // Paging state comes from the response, not from the page argument that was requested.
        page = rsp.getPage();
        next = rsp.isIsnext();
        total = rsp.getTotal();
        List<ShopEntity> shopList = rsp.getList();
        List<ShopEntity> shopListInScope = new ArrayList<ShopEntity>();
        List<ShopEntity> shopListNotInScope = new ArrayList<ShopEntity>();
        // Entries with is_cover go to the first list; any other entry, a null one included, goes
        // to the second. For example 5 shops of which 3 have is_cover give two groups with counts
        // 3 and 2.
        for (ShopEntity mShopEntity : shopList) {
            if(mShopEntity!=null&&mShopEntity.is_cover()){
                shopListInScope.add(mShopEntity);
            }else{
                shopListNotInScope.add(mShopEntity);
            }
        }
        ArrayList<FavoriteShopEntity> mFavoriteShopEntityList = new ArrayList<FavoriteShopEntity>();
        // A group with no shops is left out, so an empty response leaves an empty group list and
        // only updateView's paging call.
        if(shopListInScope.size()>0){
            FavoriteShopEntity inScopeFavoriteShopEntity = new FavoriteShopEntity();
            inScopeFavoriteShopEntity.setmFavoriteShopTitleEntity(new FavoriteShopTitleEntity(getString(R.string.favorite_shop_inscope),shopListInScope.size()));
            inScopeFavoriteShopEntity.setmCategoryItem(shopListInScope);
            mFavoriteShopEntityList.add(inScopeFavoriteShopEntity);
        }

        if(shopListNotInScope.size()>0){
            FavoriteShopEntity notInScopeFavoriteShopEntity = new FavoriteShopEntity();
            notInScopeFavoriteShopEntity.setmFavoriteShopTitleEntity(new FavoriteShopTitleEntity(getString(R.string.favorite_shop_not_inscope),shopListNotInScope.size()));
            notInScopeFavoriteShopEntity.setmCategoryItem(shopListNotInScope);
            mFavoriteShopEntityList.add(notInScopeFavoriteShopEntity);
        }
       updateView(mFavoriteShopEntityList, isRefresh,next,total);

    }

     /**
      * With refresh set the adapter is cleared first, then setmListData gets the new groups and
      * the list is redrawn; paging state goes to utils last, with true as its third argument.
      */
     protected void updateView(ArrayList<FavoriteShopEntity> items,boolean refresh,boolean hasNextPage,int total) {
             if (refresh) {
                favoriteShopadapter.clear();
            }
            favoriteShopadapter.setmListData(items);
            favoriteShopadapter.notifyDataSetChanged();
            utils.endLoadingForFavorite(hasNextPage,total,true);
     }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, closing the screen; every item is reported as handled.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return true;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    }
    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public LinearLayout tagContainer = null;
        public ImageView shopIconView = null;
        public TextView shopNameView = null;
        public RatingBar pointsView = null;
        public TextView commentNumView = null;
        public TextView serviceTypeView = null;
        public TextView shopInfoView = null;
        public ImageButton delButton = null;
    }

    @Override
    public boolean setViewValue(View view, final ShopEntity item, final int position) {
        ViewHolder viewHolder = null;
        // A row without a tag is new, so its views are looked up once and stored.
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.shopIconView = (ImageView) view.findViewById(R.id.iv_shop_icon);
            viewHolder.tagContainer = (LinearLayout) view.findViewById(R.id.ll_shop_mark_icon);
            viewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            viewHolder.pointsView = (RatingBar) view.findViewById(R.id.rr_pinfen);
            viewHolder.commentNumView = (TextView) view.findViewById(R.id.tv_pinfen_num);
            viewHolder.serviceTypeView = (TextView) view.findViewById(R.id.tv_shop_service_type);
            viewHolder.shopInfoView = (TextView) view.findViewById(R.id.tv_shop_info);
            viewHolder.delButton = (ImageButton) view.findViewById(R.id.ib_del);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if(item!=null){
        	imageLoader.displayImage(item.getThumb(), viewHolder.shopIconView, options);
            viewHolder.shopNameView.setText(item.getShop_name());
            StringBuilder shopInfo = new StringBuilder();
            int serviceType = item.getService_type();
            // closed shops are shown with the "rest" service label
            if (!item.isOpened()) {
                serviceType = ShopEntity.SHOP_SERVICE_TYPE_REST;
            }
            customerShopServiceView(viewHolder.serviceTypeView, serviceType);
            // This test uses the shop's own service type, not the closed label, so a closed shop
            // keeps its normal layout. Show-only shops hide rating, count and tags and show the
            // address instead.
            if (item.getService_type() != ShopEntity.SHOP_SERVICE_TYPE_SHOW) {
                viewHolder.commentNumView.setVisibility(View.VISIBLE);
                viewHolder.pointsView.setVisibility(View.VISIBLE);
                viewHolder.tagContainer.setVisibility(View.VISIBLE);
                List<ShopTagEntity> tagList = item.getShop_tag();
                if (tagList != null && tagList.size() > 0) {
                    generateTagViews(tagList, viewHolder.tagContainer);
                } else {
                    // a recycled row drops the tags of the shop it showed before
                    viewHolder.tagContainer.removeAllViews();
                }
                // A rating of zero or below hides both the stars and the count.
                if (item.getRating() > 0) {
                    viewHolder.pointsView.setRating(item.getRating());
                    viewHolder.pointsView.setVisibility(View.VISIBLE);
                    viewHolder.commentNumView.setVisibility(View.VISIBLE);
                    viewHolder.commentNumView.setText("(" + item.getRating_count() + ")");
                } else {
                    viewHolder.pointsView.setVisibility(View.GONE);
                    viewHolder.commentNumView.setVisibility(View.GONE);
                }
                // The info line is joined with slashes; for example 12 monthly sales, a start
                // money of 20.5 and a 30-minute delivery give "月销12单/20元起送/30分钟", since the cast
                // to int drops the fraction.
                if (item.getMonth_sales() > 0) {
                    shopInfo.append("月销" + item.getMonth_sales() + "单");
                }
                // The slash goes before the start money only when the sales text came first.
                if (shopInfo.toString().trim().length() > 0) {
                    shopInfo.append("/" + (int) item.getStartmoney() + "元起送");
                } else {
                    shopInfo.append((int) item.getStartmoney() + "元起送");
                }
                if (item.getDelivery_minute() != null) {
                    shopInfo.append("/" + item.getDelivery_minute() + "分钟");
                }
            } else {
                viewHolder.commentNumView.setVisibility(View.GONE);
                viewHolder.pointsView.setVisibility(View.GONE);
                viewHolder.tagContainer.setVisibility(View.GONE);
                // Show-only shops start the info line with the address, so a positive distance
                // follows it after a slash.
                shopInfo.append(item.getAddress());
            }

            // The distance part is added only when the distance is positive, for both layouts.
            if (item.getDistance() > 0) {
                shopInfo.append("/" + item.getDistance() + "米");
            }
        
        viewHolder.shopInfoView.setText(shopInfo.toString());
        // the shop's own type, not the closed label's -1, decides which screen opens
        final int serviceTypeFinal = item.getService_type();
        // The click listener is set again on each bind so a recycled row opens the shop it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show-only shops open the message-check screen; all others open the shop screen,
                // which is the only one given shop_type.
                if (serviceTypeFinal == ShopEntity.SHOP_SERVICE_TYPE_SHOW) {
                    Intent intent = IntentFactory.newShopMsgCheckActivity(FavoriteShopActivity.this);
                    intent.putExtra("shopName", item.getShop_name());
                    intent.putExtra("shopId", item.getShop_id());
                    // The entity is stored in the session under "shop" plus its id before the
                    // screen is started.
                    session.setAttach("shop" + item.getShop_id() ,item);
                    startActivity(intent);
                } else {
                    Intent intent = IntentFactory.newShopActivity(FavoriteShopActivity.this);
                    intent.putExtra("shopName", item.getShop_name());
                    intent.putExtra("shopId", item.getShop_id());
                    intent.putExtra("shop_type", item.getService_type());
                    session.setAttach("shop" + item.getShop_id() ,item);
                    startActivity(intent);
                }
                MobclickAgent.onEvent(FavoriteShopActivity.this, "click_shop_for_favorite_shop");                            
            }
        });
        
        // The delete handler captures this bind's position and acts only after the confirm
        // dialog's OK.
        viewHolder.delButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(FavoriteShopActivity.this);
				dialog.setMsg("确认要删除收藏的店铺吗?");
				dialog.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteShop(position);
					}
				});
				dialog.show();
			}
		});
        
        }
        return true;
    }
    
    /**
     * Clears the container, then inflates one tag view for each tag whose is_display is non-zero.
     * A null value or colour is treated as empty, and an empty value leaves the layout's default
     * text.
     */
    protected void generateTagViews(List<ShopTagEntity> tagList, LinearLayout container) {
        container.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            final ShopTagEntity tag = tagList.get(i);
            if (tag.isIs_display()!=0) {
                String tagValue = tag.getTag_value() == null ? "" : tag.getTag_value().trim();
                String tagColor = tag.getDisplay_color() == null ? "" : tag.getDisplay_color().trim();
                RelativeLayout tagContainerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_shop_tag_only, null);
                TextView tv = (TextView) tagContainerView.findViewById(R.id.tv_name);
                if (tagValue != null && !"".equals(tagValue)) {
                    tv.setText(tagValue);
                }

                if (tagValue != null && !"".equals(tagColor)) {
                    // mutate gives this view its own copy of the background, so recolouring one
                    // tag does not recolour others sharing that drawable; the cast needs the
                    // layout's background to be a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable) tv.getBackground().mutate();
                    try {
                        // parseColor throws on a colour string it cannot read; that is logged and
                        // the background keeps its default colour.
                        drawable.setColor(Color.parseColor(tagColor));
                    } catch (Exception e) {
                        Log.e("Color.parseColor error", e.toString());
                    }
                    tv.setBackgroundDrawable(drawable);
                }
                container.addView(tagContainerView);
            }
        }
    }
    
    /**
     * Maps a service type to a label text and background colour; the REST case is what closed
     * shops get, and any unmatched type hides the label.
     */
    private void customerShopServiceView(final TextView view, int serviceType) {
        switch (serviceType) {
        case ShopEntity.SHOP_SERVICE_TYPE_REST:
            view.setVisibility(View.VISIBLE);
            view.setText(getResources().getString(R.string.nearby_shop_list_rest));
            view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_rest));
            break;
        case ShopEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE:
            view.setVisibility(View.VISIBLE);
            view.setText(getResources().getString(R.string.nearby_shop_list_order_online));
            view.setBackgroundColor(getResources().getColor(R.color.shop_service_type_online));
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
            Log.d("fish", "default");
            break;
        }
    }
	@Override
	public void onLoader() {
		// Appends the following page: refresh is false, so the adapter is not cleared first.
		loadData(page + 1, false);
	}
	/**
	 * Looks up the shop at the row's position and asks the server to remove it from the "shop"
	 * favourites. A null entry sends nothing; success goes to deleteShopSuccess, while a rejection
	 * or a network error shows a message.
	 */
	protected void deleteShop(final int position){
		final ShopEntity entity = (ShopEntity) favoriteShopadapter.getItem(position);
		if(entity!=null){
			int id = entity.getShop_id();
			Request req = reqFactory.newDeleteAttentionRequest(session.getToken(), "shop", id);
			Class c = Rsp.class;
			Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
				@Override
				public void onResponse(Rsp rsp) {
					if(rsp.isSuccess()){
						deleteShopSuccess(position, entity);
					}else{
						ToastUtils.markText(FavoriteShopActivity.this, rsp.getResultMsg(), 1000);
					}
				}
			};
			Response.ErrorListener onFail = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.markText(FavoriteShopActivity.this, error.getMessage());
				}
			};
			AppController.customRequest(this, req, c, onSuccess, onFail);
		}
	}
	
	protected void deleteShopSuccess(int position,ShopEntity entity){
		// The lowered total lasts only until the refetch below succeeds, since loadDataSuccess
		// then copies the server's total.
		total--;
		updateListView(position);
		ToastUtils.markText(FavoriteShopActivity.this, entity.getShop_name()+"已删除", Toast.LENGTH_SHORT);
	}
	
	/**
	 * Rebuilds the whole list by refetching page 1 with refresh set.
	 */
	protected void updateListView(int position){
  	  	loadData(1, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A cancelled login, or a result that still leaves no session, closes this screen.
    	if(requestCode==LOGIN_RESULT_FAVORITE_SHOP){
    			if(resultCode!=RESULT_OK){
    				finish();
    				return ;
    			}
    			if(!session.isLogin()){
    				finish();
    				return;
    			}
                // No page has been loaded on this path, so page is 0 and this requests page 1.
                loadData(page + 1, true);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
	}

}
