/*
 * Shows a walking route on a map from the session's selected community to a shop, then displays
 * the route length in metres. The shop's coordinates and name come from intent extras. onCreate
 * initialises the map SDK, reads the extras, configures the map and the search module, then starts
 * the search. The result arrives later in onGetWalkingRouteResult, which draws the first route
 * line with labelled start and end markers. A coordinate of exactly (0,0) is treated as unknown: a
 * toast is shown and no search is made. The MapView's lifecycle is forwarded from onResume,
 * onPause and onDestroy.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ToastUtils;

public class RoutePlanActivity extends ActionBarActivity implements OnGetRoutePlanResultListener {

    protected MyApplication app = MyApplication.getInstance();

    AppSession appSession = AppSession.getInstance();

    protected MapView mMapView;

    BaiduMap mBaiduMap = null;

    RoutePlanSearch mSearch = null;

    protected TextView tvDistance;

    OverlayManager routeOverlay = null;

    /**
     * Never changed here, so both markers are always the text labels built by getView.
     */
    boolean useDefaultIcon = true;

    /**
     * Holds the first route line of the most recent successful walking search.
     */
    WalkingRouteLine route = null;

    private double shopLongitude;

    private double shopLatitude;

    private String shopName;

    private LatLng start;

    private LatLng end;

    /**
     * The (0,0) point that showLine compares start and end against to detect coordinates that were
     * never supplied.
     */
    private LatLng nullLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        // Initialised before the layout is inflated, because the layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        try {
            setContentView(R.layout.act_map);
        } catch (Exception e) {

        }
        mMapView = (MapView) findViewById(R.id.bmapView);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.route_research);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent it = this.getIntent();
        // Missing extras default to 0. A shop with both coordinates missing becomes (0,0), which
        // showLine reports as unknown.
        shopLongitude = it.getDoubleExtra("shop_longitude", 0);
        shopLatitude = it.getDoubleExtra("shop_latitude", 0);
        shopName = it.getStringExtra("shop_name");
        Log.d("fish", shopLongitude + ":" + shopLatitude + ";" + shopName);
        nullLatLng = new LatLng(0, 0);
        initBaiduMap();
        showLine();
    }

    private void initBaiduMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setBuildingsEnabled(true);
        // The initial zoom of 18 lies inside the 3 to 19 range set at the end of initBaiduMap.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(msu);
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // This activity receives the route callbacks, so initBaiduMap must run before showLine
        // issues its search.
        mSearch.setOnGetRoutePlanResultListener(this);
        mBaiduMap.setMaxAndMinZoomLevel(19, 3);

    }

    private void showLine() {
        // LatLng takes latitude first. The community's latitude and longitude are passed in that
        // order, just as the shop's are for end.
        start = new LatLng(appSession.getSelectCommunity().getLatitude(), appSession.getSelectCommunity().getLongitude());
        end = new LatLng(shopLatitude, shopLongitude);
        // The start point is checked first. When both points are missing, only the community toast
        // appears.
        if (nullLatLng.equals(start)) {
            ToastUtils.markText(this, R.string.can_not_get_community_ll, 1000);
        } else if (nullLatLng.equals(end)) {
            ToastUtils.markText(this, R.string.can_not_get_shop_ll, 1000);
        } else {
            PlanNode stNode = PlanNode.withLocation(start);
            PlanNode enNode = PlanNode.withLocation(end);
            // Centres the map on the community before searching. A successful result later refits
            // the view to the whole route through zoomToSpan.
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(start);
            mBaiduMap.setMapStatus(msu);
            // The search is asynchronous. Its outcome arrives in onGetWalkingRouteResult, not
            // here.
            mSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(stNode).to(enNode));
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // A null result or any error other than NO_ERROR ends in the no_result toast.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                result.getSuggestAddrInfo();
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line returned is used, for both the distance and the
                // drawing.
                route = result.getRouteLines().get(0);
                int distance = route.getDistance();
                // For example, a distance of 850 is shown as "当前小区与商家路线距离: 850米".
                tvDistance.setText("当前小区与商家路线距离: " + String.valueOf(distance) + "米");
                MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
                overlay.setData(route);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        } else {
            ToastUtils.markText(this, R.string.no_result, 1000);
        }
    }

    /**
     * A walking overlay whose start and end markers are text labels naming the community and the
     * shop.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // Pads the name with a space on each side so the text does not touch the edges of the
            // popup background.
            return useDefaultIcon ? getView(" " + appSession.getSelectCommunity().getCommunity_name() + " ") : null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return useDefaultIcon ? getView(" " + shopName + " ") : null;
        }
    }

    /**
     * Left empty because only walking searches are issued.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
    }

    /**
     * Renders a TextView with the popup background and the given title into a bitmap usable as a
     * map marker.
     */
    private BitmapDescriptor getView(String title) {
        TextView tv = new TextView(this);
        tv.setBackgroundResource(R.drawable.popup);
        tv.setText(title);
        return BitmapDescriptorFactory.fromView(tv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed after super.onDestroy, matching the forwarding pattern in
        // onResume and onPause.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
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
        return true;
    }
}
