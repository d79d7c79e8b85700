/*
 * Lets the user pick a residential community. On each resume it asks the application for a
 * position through a Baidu location listener, then requests nearby communities by that coordinate;
 * the search button instead requests them by a typed keyword. Results are listed through a
 * CommunityAdapter whose rows this activity binds itself. One footer view under the list serves as
 * the status line, switching between a spinner, a no-data notice with a stroll button, and a
 * tappable relocate prompt. Tapping a row or the stroll button stores a community in AppSession
 * and opens the home screen.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solnolor.quickshopping.adapter.CommunityAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.TabsAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.CommunityRsp;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own row binder, so the adapter calls setViewValue for every community row it draws.
 */
public class GuideLocationActivity extends ActionBarActivity implements IViewBinder<CommunityEntity>{
    protected MyApplication app = MyApplication.getInstance();
    /**
     * Shared session object: location results and the chosen community are written into it here,
     * and updateView reads the location back from it.
     */
    AppSession appSession = AppSession.getInstance();
    protected ReqFactory reqFactory = ReqFactory.getInstance();

    protected EditText inputView = null;
    protected Button searchView = null;
    protected TextView locationView = null;

    protected ListViewLoadingUtils utils = null;
    protected CommunityAdapter adapter = null;

    protected List<CommunityEntity> communityEntityList = null;
    protected ListView communityListView = null;

    protected TabsAdapter mTabsAdapter;
    protected AppSharedPreferences prefs = null;

    /**
     * Inflated once in initData; every footer-state method writes into its children, so none of
     * them may run before initData.
     */
    protected View footerView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        // The layout must be set before initData, whose findViewById calls read from it.
        setContentView(R.layout.act_guide_location);
        prefs = new AppSharedPreferences(this);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Starts with an empty list and passes this activity as binder, so each
        // item_community_guide row is filled by setViewValue.
        adapter = new CommunityAdapter(this, new ArrayList<CommunityEntity>(), this, R.layout.item_community_guide);

        initData();
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // --------find view----------
        inputView = (EditText) findViewById(R.id.et_input);
        searchView = (Button) findViewById(R.id.btn_input);
        locationView = (TextView) findViewById(R.id.tv_location);
        communityListView = (ListView) findViewById(R.id.lv_community_list);

        // --------event bind----------
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearchCommunity();
            }
        });

        // The guard keeps a second call to initData from inflating and adding another footer.
        if(footerView == null) {
            footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_loading_guide_location, null);
            // The spinner state shows while the first fix is pending; showStatusView reads
            // footerView, so it must come after the inflate.
            showStatusView("正在定位周边小区···");
            // The footer is added before setAdapter because on older platform versions ListView
            // accepts footers only before an adapter is set.
            communityListView.addFooterView(footerView, null, true);
        }

        communityListView.setAdapter(adapter);

    }

    /**
     * 更新界面
     */
    protected void updateLocationView() {
        // A cached position with an address is used at once; otherwise a fresh fix is triggered
        // and communities are still requested with the coordinates the session currently holds.
        BDLocation location = appSession.getBdLocation();
        if(location != null && location.getAddrStr() != null) {
            locationView.setText("您现在的位置：" + location.getAddrStr());
            locateCommunityListNow();
        } else {
            app.location();
            ToastUtils.markText(this, "正在定位中", Toast.LENGTH_LONG);
            locateCommunityList();
        }
    }

    //定位
    protected void locateCommunity() {
        // The callback drives the rest: a usable fix stores the location and requests nearby
        // communities, and anything else shows the relocate footer.
        BDLocationListener listener = new GuideLocationActivity.MyLocationListener();
        // Only an exception thrown synchronously by the call lands here; a failed fix arrives
        // through the listener instead.
        try {
            app.location(listener);
        } catch (Exception e) {
            Log.e("10fen", e.toString());
            showRelocateView();
        }
    }

    /**
     * -1 means no coordinate request has been sent yet. updateView treats any negative mark as a
     * missing position and shows the relocate footer, while the no-data notice needs both marks
     * above zero.
     */
    private double latMark = -1;
    private double lonMark = -1;
    protected void locateCommunityList() {
        // The marks record the coordinates this request actually used, so updateView can judge the
        // response against them.
        latMark = appSession.getLatitude();
        lonMark = appSession.getLongitude();
        Request req = reqFactory.newCommunityRequest(lonMark, latMark);
        Class c = CommunityRsp.class;
        Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
            @Override
            public void onResponse(CommunityRsp rsp) {
                locateCommunityListSuccess(rsp);
            }
        };

        // Errors go to AppController.dErrorListener; nothing in this class changes the footer when
        // a request fails.
        AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
    }
    /**
     * Shared success path for location and keyword requests; passing isClean as true makes each
     * response replace the rows instead of appending to them.
     */
    protected void locateCommunityListSuccess(CommunityRsp rsp) {
        communityEntityList = rsp.getList();
        updateView(communityEntityList, true);
    }
    /**
     * Sends the same request as locateCommunityList; this is the one called after a fix arrives
     * and when a cached address exists.
     */
    protected void locateCommunityListNow() {
        latMark = appSession.getLatitude();
        lonMark = appSession.getLongitude();
        Request req = reqFactory.newCommunityRequest(lonMark, latMark);
        Class c = CommunityRsp.class;
        Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
            @Override
            public void onResponse(CommunityRsp rsp) {
                locateCommunityListSuccess(rsp);
            }
        };

        AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
    }
    /**
     * Rows are shown with or without a BDLocation, so keyword search results list too; the
     * position text is set only when there is one. Without a position and without rows, only the
     * retry footer appears.
     */
    protected void updateView(List<CommunityEntity> communityEntityList, boolean isClean) {
        if(appSession.getBdLocation() != null || communityEntityList != null && communityEntityList.size() > 0) {
            if(appSession.getBdLocation() != null) {
                String addr = appSession.getBdLocation().getAddrStr();
                locationView.setText("您现在的位置：" + addr);
            }
            if(isClean) {
                adapter.clear();
            }
            adapter.addItem(communityEntityList);
            adapter.notifyDataSetChanged();
            // The footer is hidden first and then re-shown by at most one of the two checks below,
            // because they need positive and negative marks respectively.
            footerView.setVisibility(View.GONE);

            // Example: marks 121.4 and 31.2 with an empty list show the no-data footer, but the
            // same empty list with marks still at -1 ends in the relocate footer.
            if(communityEntityList != null
                    && communityEntityList.size() == 0 && lonMark > 0 && latMark > 0) {
                showNoDataFooterView("您周边的小区尚未入驻十分到家,或者您可以手动输入小区名称搜索");
            }
            // A keyword search never updates the marks, so search results shown before any
            // coordinate request still carry the relocate prompt.
            if(lonMark < 0 || latMark < 0) {
                showRelocateView();
            }
        } else {
            showRelocateView();
        }
    }

    /**
     * 显示加载状态
     * */
    protected void showStatusView(String status) {
        // The three footer states share these children. This one shows the spinner and hides the
        // warning icon and the stroll button; each state method sets the visibility of all three.
        TextView loadingView = (TextView) footerView.findViewById(R.id.tv_more);
        if (loadingView != null) {
            loadingView.setText(status);
        }
        ImageView warnView = (ImageView) footerView.findViewById(R.id.iv_warn);
        ProgressBar loadView = (ProgressBar) footerView.findViewById(R.id.pb_load);
        Button strollView = (Button) footerView.findViewById(R.id.btn_stroll);
        strollView.setVisibility(View.GONE);
        warnView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);

        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * 周边没有小区时显示提示和随便逛逛按钮
     * */
    protected void showNoDataFooterView(String status) {
        TextView loadingView = (TextView) footerView.findViewById(R.id.tv_more);
        if (loadingView != null) {
            loadingView.setText(status);
        }
        ImageView warnView = (ImageView) footerView.findViewById(R.id.iv_warn);
        ProgressBar loadView = (ProgressBar) footerView.findViewById(R.id.pb_load);
        Button strollView = (Button) footerView.findViewById(R.id.btn_stroll);
        strollView.setVisibility(View.VISIBLE);
        warnView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        // The listener is replaced on each call, so repeated no-data results leave a single
        // handler.
        strollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the community saved in preferences, including its coordinates, and
                // makes it the session's current community before leaving.
                CommunityEntity saveedCommunityEntity = new CommunityEntity(prefs.get_communityName(), Integer.valueOf(prefs.get_communityId()));
                saveedCommunityEntity.setLongitude(prefs.get_communityLon());
                saveedCommunityEntity.setLatitude(prefs.get_communityLat());

                appSession.rememberCommunity(saveedCommunityEntity);
                enterStartActivity();
            }
        });
        footerView.setVisibility(View.VISIBLE);
    }
    public void enterStartActivity() {
        // Opens the CLEAR_TOP home intent, then finishes this activity so Back does not return
        // here.
        startActivity(IntentFactory.newHomeActivity(this));
        finish();
    }
    /**
     * 显示重新定位提示
     * */
    protected void showRelocateView() {
        final TextView loadingTextView = (TextView) footerView.findViewById(R.id.tv_more);
        ImageView warnView = (ImageView) footerView.findViewById(R.id.iv_warn);
        ProgressBar loadView = (ProgressBar) footerView.findViewById(R.id.pb_load);
        Button strollView = (Button) footerView.findViewById(R.id.btn_stroll);
        strollView.setVisibility(View.GONE);
        warnView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        loadingTextView.setText("定位失败，可能是网络不给力，点击重新定位");
        // Tapping the status text retries from locateCommunity, the same entry point onResume
        // uses.
        loadingTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.markText(getBaseContext(), "正在定位中", Toast.LENGTH_LONG);
                locateCommunity();
            }
        });

        footerView.setVisibility(View.VISIBLE);
    }

    protected void hideKeyBoard() {
        // toggleSoftInput toggles the keyboard rather than hiding it, so the call hides it only
        // when it is open, as it normally is after typing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/logo item is handled, yet true is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app logo
                finish();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this screen requests a new fix
        // and refreshes the list.
        locateCommunity();
    }

    public void onPause() {
        super.onPause();
    }

    protected void doSearchCommunity() {
        String keyword = inputView.getText().toString();

        // Only the exact empty string is rejected; a keyword made of spaces is sent as is.
        if(!"".equals(keyword)){
            searchCommunity(keyword);
            hideKeyBoard();
        } else {
            ToastUtils.markText(this, "您没有输入任何内容", Toast.LENGTH_SHORT);
        }
    }
    protected void searchCommunity(String keyword) {
        // Passes -1.0 for both coordinates and leaves latMark/lonMark untouched; results go
        // through locateCommunityListSuccess and replace the rows.
        Request req = reqFactory.newCommunityListRequest(0, "letter_asc", 1, 20, keyword,
                appSession.getToken(), -1.0, -1.0);
        Class c = CommunityRsp.class;
        Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
            @Override
            public void onResponse(CommunityRsp rsp) {
                locateCommunityListSuccess(rsp);
            }
        };

        AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
    }

    /**
     * An inner (non-static) class, so the callback can reach the activity's session, its request
     * methods and its footer.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Zero or negative coordinates count as failure. A fix at latitude 31.2, longitude
            // 121.5 passes, while one with longitude -0.1 shows the relocate footer.
            if (location != null && location.getLongitude() > 0 && location.getLatitude() > 0) {
                appSession.setBdLocation(location);
                locateCommunityListNow();
            } else {
                showRelocateView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ViewHolder {
        public TextView communityNameView = null;
        public TextView communityAddressView = null;
    }

    @Override
    public boolean setViewValue(View view, final CommunityEntity item, int position) {
        ViewHolder viewHolder = null;
        // The holder cached in the view's tag avoids repeated findViewById calls when the adapter
        // reuses a row view.
        if(view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.communityNameView = (TextView) view.findViewById(R.id.tv_community_name);
            viewHolder.communityAddressView = (TextView) view.findViewById(R.id.tv_community_address);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.communityNameView.setText(item.getCommunity_name());
        viewHolder.communityAddressView.setText(item.getAddress());
        // A new listener is set on each bind so that it captures this row's item even on a
        // recycled view.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores false through save_first, then makes the tapped community current before
                // opening home; this screen is not finished here.
                prefs.save_first(false);
                appSession.rememberCommunity(item);
                Intent intent = IntentFactory.newHomeActivity(getBaseContext());
                startActivity(intent);
            }
        });
        return true;
    }
}
