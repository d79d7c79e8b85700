/*
 * Shows a paged, pull-to-refresh list of featured goods for the selected community, and draws each
 * row's picture as a rounded-corner background. On the first onActivityCreated, the list is filled
 * from data left in the session map, which is then removed. If there is none, it shows the cached
 * first page and then requests page 1. Pulling down reloads page 1, and the footer calls onLoader
 * to fetch the next page. Every successful response passes through loadOptimizeSuccess to
 * updateListView. That method replaces or appends the adapter items, stores the returned page
 * number, and ends both the footer and the pull-to-refresh states.
 */
package com.solnolor.quickshopping.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.OptimizeAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OptimizeEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.OptimizesRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ImageUtils;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves two roles: the load listener that ListViewLoadingUtils calls through onLoader, and the
 * row binder that OptimizeAdapter calls through setViewValue.
 */
public class OptimizeFragment extends Fragment implements ListViewLoadingUtils.LoadListener, IViewBinder<OptimizeEntity> {

    // listView
    protected PullToRefreshListView mPullRefreshListView;
    protected OptimizeAdapter adapter;
    protected Drawable backDrawable;
    protected ListView listView;
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    protected AppSession session = AppSession.getInstance();
    /**
     * Page number reported by the last successful response; onLoader asks for page + 1. It starts
     * at 0 and is overwritten only in updateListView.
     */
    protected int page = 0;
    /**
     * Page size sent with every list request.
     */
    protected int limit = 10;
    /**
     * Created in onActivityCreated, so it is null until then; the request callbacks rely on it
     * being set.
     */
    protected ListViewLoadingUtils utils = null;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    //缓存
    private MyApplication app = MyApplication.getInstance();
    /**
     * Inflated once and kept, so the same footer is reused when the view is recreated.
     */
    protected View footerView = null;
    /** 视图是否已经初始化 */
    protected boolean init = false;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = ImageOptionsFactory.newOptimizeListOptions();
        // Starts with an empty list and uses this fragment as the binder, so every row is filled
        // by setViewValue.
        adapter = new OptimizeAdapter(getActivity(), new ArrayList<OptimizeEntity>(), this, R.layout.item_optimize_list);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is inflated once per fragment instance and returned again whenever the
        // view is recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.act_optimize, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent
        // 如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so adding a cached view that still has one would throw.
        if (parent != null) {
            parent.removeView(view);
        }
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_list);
        backDrawable = this.getActivity().getResources().getDrawable(R.drawable.bg_item_optimise_list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated with a null root, so the ListView supplies its layout params when the footer is
        // added.
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
        }
        // The init flag makes the footer, adapter, scroll listener and first load happen only
        // once, unless setInit(false) clears it.
        if (!init) {
            listView = mPullRefreshListView.getRefreshableView();
            // The footer is added before setAdapter, which older ListView versions require.
            listView.addFooterView(footerView, null, true);
            listView.setAdapter(adapter);
            // As the scroll listener, utils drives paging by calling onLoader on this fragment and
            // controls the footer and the empty icon.
            utils = new ListViewLoadingUtils(getActivity(), adapter, footerView, R.drawable.icon_empty_logo, this);
            listView.setOnScrollListener(utils);

            // Prepared data in the session takes priority. It is shown as a refresh and removed so
            // that it is used once, and this branch sends no request.
            if (session.preparDataMap.get(AppSession.OPTIMIZE_DATA_KEY) != null) {
                loadOptimizeSuccess((OptimizesRsp) session.preparDataMap.get(AppSession.OPTIMIZE_DATA_KEY), true);
                session.preparDataMap.remove(AppSession.OPTIMIZE_DATA_KEY);
            } else {
                // Cached page 1 is shown at once. The page-1 request that follows has
                // refresh=true, so its result clears the cached items instead of appending to
                // them.
                if (app.readObject("cache_key_optimize") != null) {
                    Log.d("fish", "load cache data :cache_key_optimize");
                    loadOptimizeSuccess((OptimizesRsp) app.readObject("cache_key_optimize"), true);
                }
                utils.preLoading();
                loadOptimize(1, true);
            }
            init = true;
        }
        //添加下拉刷新事件

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                loadOptimize(1, true);

            }
        });
    }

    /**
     * Clearing the flag makes the next onActivityCreated rebind the list and start a fresh load.
     */
    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * Same reload of page 1 as a pull-to-refresh.
     */
    public void reFreshView() {
        loadOptimize(1, true);
    }

    /**
     * 请求优质商品列表
     *
     * @param refresh
     *            更新还是新增,true:更新
     */
    protected void loadOptimize(final int page, final boolean refresh) {
        CommunityEntity community = session.getSelectCommunity();
        // Community id 0 is sent when no community is selected.
        int communityId = 0;
        if (community != null) {
            communityId = community.getCommunity_id();
        }
        Request req = reqFactory.newExcellentListRequest(session.getToken(), communityId, page, limit);
        Response.Listener<OptimizesRsp> onSuccess = new Response.Listener<OptimizesRsp>() {

            @Override
            public void onResponse(OptimizesRsp rsp) {
                if (rsp.isSuccess()) {
                    // Only page 1 is cached, under the key read in onActivityCreated, so the cache
                    // never holds later pages.
                    if (page == 1) {
                        app.updateCache(rsp, "cache_key_optimize");
                    }
                    // The page and refresh values are the captured parameters, not the fields; the
                    // page parameter hides the field of the same name.
                    loadOptimizeSuccess(rsp, refresh);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                    // The footer offers the next page again, and the refresh ends.
                    utils.endLoading(true, 0);
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        };
        Response.ErrorListener onFail = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error ends loading the same way as a failed response, so the footer
                // can still offer the next page.
                utils.endLoading(true, 0);
                mPullRefreshListView.onRefreshComplete();
            }
        };
        AppController.customRequest(getActivity(), req, OptimizesRsp.class, onSuccess, onFail);
    }

    /**
     * 优质商品列表, 获取成功
     *
     * @param rsp
     * @param refresh
     *            true:刷新, false:增加
     */
    protected void loadOptimizeSuccess(OptimizesRsp rsp, boolean refresh) {
        // The response's own page number is passed on, and it becomes the base for the next
        // onLoader.
        updateListView(rsp.getList(), refresh, rsp.isIsnext(), rsp.getTotal(), rsp.getPage());
    }

    /** 刷新视图 */
    protected void updateListView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求完成之后 更新列表
     *
     * @param items
     * @param isClear
     * @param hasNext
     * @param total
     * @param page
     */
    protected void updateListView(List<OptimizeEntity> items, boolean isClear, boolean hasNext, int total, int page) {
        // Example: the page-1 response sets page to 1, so the next onLoader requests page 2.
        this.page = page;
        if (isClear) {
            // On refresh the old items are dropped, so page 1 replaces the list; otherwise the new
            // items are appended.
            adapter.clear();
        }
        adapter.addItem(items);
        adapter.notifyDataSetChanged();
        // Ends footer loading and the pull-to-refresh state. A failed request ends both in
        // loadOptimize.
        utils.endLoading(hasNext, total);
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void onLoader() {
        // Called by utils when the footer is reached; refresh=false makes the result append.
        loadOptimize(page + 1, false);
    }

    /**
     * 点赞
     *
     * @param item
     * @param position
     */
    protected void zan(final GoodsEntity item, final int position) {
        // 请求赞接口,并更新数据
        Request req = reqFactory.newZanRequest(session.getToken(), item.getGoods_id());
        // The count changes only on a success response; a failure shows the server message.
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    zanSuccess(rsp, item);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
            }
        };
        // Network errors go to the shared default listener, and nothing on this screen changes.
        AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, AppController.dErrorListener);
    }

    /**
     * 赞成功
     *
     * @param rsp
     * @param item
     */
    protected void zanSuccess(Rsp rsp, GoodsEntity item) {
        // Adds one locally instead of refetching, then redraws the list.
        item.setZan_count(item.getZan_count() + 1);
        updateListView();
    }

    /**
     * 列表条目点击
     *
     * @param item
     *            条目数据
     * @param position
     *            条目的position
     */
    protected void itemClick(final OptimizeEntity item, int position) {
        // Logs an analytics event before opening the detail screen for the item's ex_id.
        MobclickAgent.onEvent(getActivity(), "click_optimize_goods");

        Intent intent = IntentFactory.newOptimizeDetailActivity(getActivity(), item.getEx_id());
        startActivity(intent);
    }

    @Override
    public boolean setViewValue(View view, final OptimizeEntity item, final int position) {
        ViewHolder viewHolder = null;
        // The holder is stored in the row's tag, so findViewById runs only the first time a row
        // view is bound.
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.goodsImageLayOut = (RelativeLayout) view.findViewById(R.id.rl_goods);
            viewHolder.shadowView = view.findViewById(R.id.v_shadow);
            viewHolder.goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
            viewHolder.goodsExView = (TextView) view.findViewById(R.id.tv_goods_info);
            viewHolder.zanView = (TextView) view.findViewById(R.id.tv_zan_num);
            viewHolder.priceView = (TextView) view.findViewById(R.id.tv_price);
            viewHolder.priceOrignView = (TextView) view.findViewById(R.id.tv_price_origin);
            viewHolder.saleView = (TextView) view.findViewById(R.id.tv_sales);
            viewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.goodsNameView.setText(item.getEx_goods_name());
        viewHolder.goodsExView.setText(item.getSummary());
        viewHolder.zanView.setText(String.valueOf(item.getPraise_count()));
        viewHolder.priceView.setText("¥" + item.getPrice());
        // Draws the market price struck through.
        viewHolder.priceOrignView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.priceOrignView.setText("¥" + item.getMarket_price());
        viewHolder.saleView.setText(String.valueOf(item.getMonth_sales()));
        viewHolder.shopNameView.setText(item.getShop_name());
        // Loads the picture asynchronously and sets it as the layout's background, not as an image
        // view.
        getDrawableFromUrl(viewHolder.goodsImageLayOut, item.getThumb(), viewHolder.shadowView);
        // Rebound on every bind, so a recycled row opens the item it shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(item, position);
            }
        });
        return true;
    }

    /**
     * 把位图截成圆角
     *
     * @param bitmap
     * @param layout
     * @return
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap, RelativeLayout layout, View view) {
        // Height is 9/16 of the layout width, truncated: a width of 720 gives 405.
        int height = (int) (layout.getWidth() * (9.0 / 16));
        // The passed view gets at least that height, so it matches the picture area.
        view.setMinimumHeight(height);
        Log.d("fish", "width:" + layout.getWidth() + " height:" + height);
        Bitmap output = null;
        // Before the layout is measured its width is 0, so the loaded bitmap is returned unchanged
        // and uncropped.
        if (layout.getWidth() > 0 && height > 0) {
            output = Bitmap.createBitmap(layout.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final int color = 0xffffffff;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = 6;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(color);
            // Draws an opaque rounded rectangle with a radius of 6 pixels as the mask.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps the bitmap only where the mask was drawn, so the corners stay
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The whole bitmap is scaled into the 16:9 target rectangle, whatever its own aspect
            // ratio.
            canvas.drawBitmap(bitmap, src, rect, paint);
        } else {
            output = bitmap;
        }
        return output;
    }

    /**
     * 根据url获取drawable
     *
     * @param url
     */
    protected void getDrawableFromUrl(final RelativeLayout goodsImageLayOut, final String url, final View shadowView) {
        // loadImage binds to no view. The result is set as the layout's background. The layout
        // keeps its own background and the url it is bound to, so a recycled row shows no late
        // image, nor after a failure or cancellation the picture, of the item it showed before.
        goodsImageLayOut.setTag(url);
        goodsImageLayOut.setBackgroundResource(R.drawable.bg_item_optimise_list);
        imageLoader.loadImage(url, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
                // A row rebound to another url keeps its new tag, so this late result is dropped.
                if (!TextUtils.equals(url, (String) goodsImageLayOut.getTag())) {
                    return;
                }
                Bitmap tBitmap = getRoundedCornerBitmap(loadedImage, goodsImageLayOut, shadowView);
                Drawable temp = new BitmapDrawable(tBitmap);
                goodsImageLayOut.setBackgroundDrawable(temp);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });

    }

    public Bitmap zoomBitMap(Bitmap tBitmap, RelativeLayout layout) {
        // Width comes from the layout and the height from the same 9/16 ratio; the log prints the
        // layout's actual height for comparison.
        int width = layout.getWidth();
        double factor = (9.0 / 16);
        int height = (int) (width * factor);
        Bitmap bitmap = ImageUtils.zoomBitmap(tBitmap, width, height);
        Log.d("fish", "width:" + layout.getWidth() + " height:" + layout.getHeight());
        return bitmap;
    }

    /**
     * Caches a row's child views; setViewValue keeps it in the row view's tag.
     */
    class ViewHolder {
        public RelativeLayout goodsImageLayOut = null;
        public TextView goodsNameView = null;
        public TextView goodsExView = null; // 商品简介
        public TextView zanView = null;
        public TextView priceView = null;
        public TextView priceOrignView = null;
        public TextView saleView = null;
        public TextView shopNameView = null;
        public View shadowView = null;
    }
}
