/*
 * Runs the app's home screen: a FragmentTabHost with four fragment tabs (nearby shops, optimize,
 * orders, mine) whose action bar changes with the selected tab, and horizontal flings that step
 * between tabs. On the nearby tab the action bar's community title opens a dialog pinned under the
 * action bar. The dialog lists nearby communities, found by a location fix and then a community
 * request, or the user's followed communities; this activity binds each row itself through
 * IViewBinder. Picking a community stores it in AppSession, refreshes the nearby fragment and
 * drops the prefetched optimize data. Push payloads arriving in the launch or a new intent open
 * detail screens, and the first launch compares the current position with the stored community and
 * may offer a switch.
 */
package com.solnolor.quickshopping.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.CommunityAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.DoubleClickExitHelper;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.ClaimShopEntity;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.fragment.NearbyShopFragment;
import com.solnolor.quickshopping.fragment.OptimizeFragment;
import com.solnolor.quickshopping.fragment.UserFragment;
import com.solnolor.quickshopping.fragment.UserOrderListFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.ClaimShopInfoRsp;
import com.solnolor.quickshopping.rsp.CommunityRsp;
import com.solnolor.quickshopping.rsp.OptimizesRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.MathUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeActivity extends ActionBarActivity implements IViewBinder<CommunityEntity> {

    /**
     * Intent extra read in onNewIntent. A non-empty value switches tabs only when it equals one of
     * the TAB_TAG_* strings; an unknown value does nothing, and an absent or empty one re-applies
     * the selected community instead.
     */
    public static final String INTET_GOTO_TAB = "gotoTab";

    /**
     * These tags name the tabs and also serve as fragment tags: changeCommunity finds the nearby
     * and optimize fragments with findFragmentByTag using them, and the tab-change listener picks
     * the action bar by them.
     */
    public static final String TAB_TAG_NEARBY = "nearby";   // 附近
    public static final String TAB_TAG_OPTIMIZE = "optimize";   // 优选
    public static final String TAB_TAG_ORDER = "order";       // 我的订单
    public static final String TAB_TAG_MINE = "mine";       // 我的

    // 顺序：第一个tab是index=0
    private FragmentTabHost mTabHost = null;
    private View indicator = null;
    /**
     * The indices follow the order of the addTab calls in onCreate. goTargetTab and swipe
     * navigation depend on that order, so reordering the addTab calls changes where they land.
     */
    private final int TAB_INDEX_NEARBY = 0;       // 附近
    private final int TAB_INDEX_OPTIMIZE = 1;  // 优选
    private final int TAB_INDEX_ORDER = 2;  // 我的订单
    private final int TAB_INDEX_MINE = 3;  // 我的

    /**
     * Codes passed to showStatusView; each one selects a different footer layout inside the
     * community dialog.
     */
    private final int FOOTER_TYPE_LOADING = 1;
    private final int FOOTER_TYPE_NO_DATA = 2;
    private final int FOOTER_TYPE_LOCATE_FAIL = 3;
    private final int FOOTER_TYPE_NEED_LOGIN = 4;

    /**
     * Direction of a follow request. toggleFavoriteCommunity picks the opposite of the item's
     * current flag, and toggleFavoriteButtom maps a flag back to one of these.
     */
    private final int FAVOTITE_TYPE_FAVORITED = 1;
    private final int FAVOTITE_TYPE_NOT_FAVORITED = 0;

    private int backPressed = 0;
    /**
     * This field and session below are both filled from AppSession.getInstance(). The code uses
     * them interchangeably for the token, coordinates, login state and selected community.
     */
    AppSession appSession = AppSession.getInstance();

    protected MyApplication app = MyApplication.getInstance();

    protected ReqFactory reqFactory = ReqFactory.getInstance();

    /**
     * Replaced by every successful nearby or favorite response. updateView then copies it into the
     * adapter, so it always holds whichever list arrived last.
     */
    protected List<CommunityEntity> communityEntityList = null;  // 我的附近小区、我关注的小区都共用此表
    /**
     * The views from here to toggleDialog stay null until the community dialog is opened, and they
     * are looked up again each time it opens. showStatusView and updateView dereference them, so
     * those methods only work once the dialog has been shown.
     */
    protected TextView placeView = null;
    protected ListView listView = null;
    protected CommunityAdapter adapter;
    protected AlertDialog toggleDialog = null;

    /**
     * 顶部ActionBar
     */
    protected TextView communityNameView = null; // 当前小区名称
    protected Button nearbyCommunityTabView = null;
    protected Button favoriteCommunityTabView = null;
    protected RelativeLayout toggleOtherCommunityView = null;
    protected ImageView arrowView;
    protected View statusView = null;
    /**
     * Read from the action bar each time the dialog opens and used as the dialog window's y
     * offset.
     */
    protected int actionbarHeight = 0;
    protected LinearLayout stautsContainerView = null;
    // 记录弹出窗口的tab索引
    private final int popUpWindow_selected_tab_nearby = 1;    // 选中我的附近
    private final int popUpWindow_selected_tab_favorite = 2;   // 选中我关注的小区
    /**
     * Only the two tab buttons inside the dialog write this field.
     */
    private int popUpWindowSelectedTab = popUpWindow_selected_tab_nearby;  // 弹出窗口记录当前选中除哪个tab
    protected AppSharedPreferences prefs;

// 左右滑动切换tab
    private GestureDetector detector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
                // Classifies a fling by raw screen coordinates. It needs more than 100 px of
                // horizontal travel and less than 80 px of vertical drift. Example: a start at
                // x=500,y=300 and an end at x=350,y=320 gives 150 px leftward and 20 px vertical,
                // so showNext runs.
                public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                    Log.i("fish", event2.getRawX() - event1.getRawX() + "");
                    if (event1.getRawX() - event2.getRawX() > 100
                        && Math.abs(event1.getRawY() - event2.getRawY()) < 80
                        && Math.abs(event2.getRawY() - event1.getRawY()) < 80) {
                        showNext();
                        return true;
                    } else if (event2.getRawX() - event1.getRawX() > 100
                            && Math.abs(event2.getRawY() - event1.getRawY()) < 80
                            && Math.abs(event1.getRawY() - event2.getRawY()) < 80) {
                        showPre();
                        return true;
                    }
                    // Short, diagonal or vertical flings fall through to the default listener.
                    return super.onFling(event1, event2, velocityX, velocityY);
                }
            });
    protected AppSession session = AppSession.getInstance();
    /**
     * Created in onCreate; onKeyDown hands every back-key press to it and returns its result.
     */
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Tracks the selected tab for swipe navigation. The tab-change listener updates it on taps,
     * and showNext/showPre wrap it between firstTabIndex and LastTabIndex.
     */
    int currentTabIndex = 0;
    int firstTabIndex = TAB_INDEX_NEARBY;
    int LastTabIndex = TAB_INDEX_MINE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up analytics error reporting, adds this activity to the application's activity
        // stack and loads preferences before anything reads them.
        MobclickAgent.onError(this);
        app.addToApplicationActivityStack(this);
        prefs = new AppSharedPreferences(this);

        //版本更新
        UmengUpdateAgent.forceUpdate(this);

        // With the preference flag set, push is initialised and a DataEntity in the launch intent
        // under pushDataEntity_key is routed through goTargetView. Without the flag, the push
        // client id is deleted instead.
        if(prefs.get_tipMode()) {
            app.pushManagerInite();

            Intent mIntent = getIntent();
            Bundle mBuddle = mIntent.getExtras();
            DataEntity pushDataEntity = null;
            if (mBuddle != null) {
                pushDataEntity = (DataEntity)mBuddle.getSerializable("pushDataEntity_key");
            }
            if (pushDataEntity!= null) {
                Log.d("fish", " fromNotification ");
                goTargetView(pushDataEntity);
            } else {
                Log.d("fish", "pushDataEntity_key is null ");
            }
        } else {
            app.pushDeleteClientId();
        }

        // The content view must be set before the findViewById calls below; the push routing above
        // only starts activities or requests and touches no views.
        setContentView(R.layout.act_home);
        // At first this points at the activity layout's ll_status. Opening the community dialog
        // rebinds it to the dialog's own ll_status, so later status footers go into the dialog.
        stautsContainerView =((LinearLayout)findViewById(R.id.ll_status));
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);

        // The nearby tab is first and shows by default, so its community-selector action bar is
        // built up front. The tab-change listener builds it again whenever the tab is reselected.
        generateHomeActionBar();

        // One adapter is created with an empty list and reused for every opening of the dialog. It
        // receives this activity as the binder, so setViewValue fills each item_community_toggle
        // row.
        adapter = new CommunityAdapter(HomeActivity.this, new ArrayList<CommunityEntity>(), this, R.layout.item_community_toggle);

        // 创建TabHost
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab; R.id.tabcontent is the container that the tab fragments
        // are placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.empty_divider);

        // The indicator field is reused, but getIndicatorView inflates a new view for each tab, so
        // every tab gets its own indicator.
        indicator = getIndicatorView( R.string.tab_nearby_shop, R.drawable.main_tab_nearbyshop_selector);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_NEARBY).setIndicator(indicator) ,
                NearbyShopFragment.class, null);

        indicator = getIndicatorView( R.string.tab_optimize, R.drawable.main_tab_optimize_selector);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_OPTIMIZE).setIndicator(indicator) ,
                OptimizeFragment.class, null);

        indicator = getIndicatorView( R.string.tab_order, R.drawable.main_tab_order_selector);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_ORDER).setIndicator(indicator) ,
                UserOrderListFragment.class, null);

        indicator = getIndicatorView( R.string.tab_mine, R.drawable.main_tab_user_selector);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TAG_MINE).setIndicator(indicator) ,
                UserFragment.class, null);

        // Fires on every tab switch, whether from a tap, goTargetTab or a swipe. It re-reads
        // currentTabIndex so swipes continue from a tapped tab. The nearby tab gets the custom
        // community action bar; the others get a plain titled bar and their own analytics event.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTabIndex = mTabHost.getCurrentTab();
                String tag = mTabHost.getCurrentTabTag();
                if (TAB_TAG_NEARBY.equals(tag)) {
                    generateHomeActionBar();
                    MobclickAgent.onEvent(HomeActivity.this, "click_main_nearby_shop");
                }
                if (TAB_TAG_OPTIMIZE.equals(tag)) {
                    ActionbarUtil.makeCustomActionBar(HomeActivity.this, getSupportActionBar(), R.string.tab_optimize);
                    MobclickAgent.onEvent(HomeActivity.this, "click_main_optimize");
                }
                if (TAB_TAG_ORDER.equals(tag)) {
                    ActionbarUtil.makeCustomActionBar(HomeActivity.this, getSupportActionBar(), R.string.tab_order);
                    MobclickAgent.onEvent(HomeActivity.this, "click_main_my_order");
                }
                if (TAB_TAG_MINE.equals(tag)) {
                    ActionbarUtil.makeCustomActionBar(HomeActivity.this, getSupportActionBar(), R.string.tab_mine);
                    MobclickAgent.onEvent(HomeActivity.this, "click_main_user_center");
                }

            }
        });

// 首次检查小区时，检查区域切换
        if(appSession.isFirstCommunityCheck()) {
            // The check flag is cleared as soon as the location request starts, not when it
            // finishes, so a failed or slow fix is not retried on a later onCreate in the same
            // session.
            checkCommunityChange();  //检测小区切换
            appSession.setFirstCommunityCheck(false);
        }

        // Prefetches page 1 of the optimize list into the session's shared map so the optimize tab
        // has data ready.
        loadOptimize(1); // 优选店获取某页优选的商品
    }

    /**
     * Handles an intent delivered to the existing instance. It repeats the push routing from
     * onCreate, then either switches tab from the gotoTab extra or, without one, re-applies the
     * session's selected community.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (prefs.get_tipMode()) {
            Bundle mBuddle = intent.getExtras();
            DataEntity pushDataEntity = null;
            if (mBuddle != null) {
                pushDataEntity = (DataEntity) mBuddle.getSerializable("pushDataEntity_key");
            }
            if (pushDataEntity != null) {
                Log.d("fish", " fromNotification ");
                goTargetView(pushDataEntity);
            } else {
                Log.d("fish", "pushDataEntity_key is null ");
            }
        } else {
            app.pushDeleteClientId();
        }
        String selectTab = intent.getStringExtra(INTET_GOTO_TAB);
        Log.d("fish", "selectTab:" + selectTab);
        // Example: gotoTab="order" makes goTargetTab select index 2. An empty or missing value
        // goes to changeCommunity with whatever community the session currently holds.
        if (!StringUtils.isEmpty(selectTab)) {
            goTargetTab(selectTab);
        }
        else {
            // 切换小区
            changeCommunity(appSession.getSelectCommunity());
        }
    }

    // 供继承界面UI元素
    protected  void refreshView() {

    }

    private void goTargetTab(String tabName) {
        // setCurrentTab fires the tab-change listener, so the action bar and currentTabIndex
        // follow the switch.
        if (TAB_TAG_NEARBY.equals(tabName)) {
            mTabHost.setCurrentTab(TAB_INDEX_NEARBY);
        }
        if (TAB_TAG_OPTIMIZE.equals(tabName)) {
            mTabHost.setCurrentTab(TAB_INDEX_OPTIMIZE);
        }
        if (TAB_TAG_ORDER.equals(tabName)) {
            mTabHost.setCurrentTab(TAB_INDEX_ORDER);
        }
        if (TAB_TAG_MINE.equals(tabName)) {
            mTabHost.setCurrentTab(TAB_INDEX_MINE);
        }
    }

 //优选店获取某页优选的商品
    protected void loadOptimize(final int page) {
        // Uses community id 0 when no community is selected yet. Only successful responses are
        // cached; unsuccessful ones are dropped silently and network errors go to the shared
        // default listener.
        final CommunityEntity community = session.getSelectCommunity();
        int communityId = 0;
        if (community != null){
            communityId = community.getCommunity_id();
        }
        Request req = reqFactory.newExcellentListRequest(session.getToken(),communityId,page, Constants.PAGE_SIZE);

        Class c = OptimizesRsp.class;
        Response.Listener<OptimizesRsp> onSuccess = new Response.Listener<OptimizesRsp>() {
            @Override
            public void onResponse(OptimizesRsp rsp) {
                if(rsp.isSuccess()){
                    // Cached under OPTIMIZE_DATA_KEY. changeCommunity removes this key so data
                    // loaded for an old community is not reused.
                    session.preparDataMap.put(AppSession.OPTIMIZE_DATA_KEY, rsp);
                }
            }
        };

        AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
    }

    /**
     * 点击顶部自定义菜单.
     *
     * @param v
     */
    public void handleActionBarClick(View v) {
        // Any view wired to this handler closes the home screen.
        finish();
    }

    /**
     * Steps forward with wrap-around: from index 3 (mine) it goes to 0 (nearby), otherwise to the
     * next index, e.g. 1 becomes 2.
     */
    protected void showNext() {
        if (currentTabIndex == LastTabIndex) {
            currentTabIndex = firstTabIndex;
        } else {
            currentTabIndex ++;
        }
        mTabHost.setCurrentTab(currentTabIndex);
        Log.i("fish",currentTabIndex + "");
    }
    /**
     * Steps backward with wrap-around: from index 0 it goes to 3, otherwise to the previous index.
     */
    protected void showPre() {
        if (currentTabIndex == firstTabIndex) {
            currentTabIndex = LastTabIndex;
        } else {
            currentTabIndex--;
        }
        mTabHost.setCurrentTab(currentTabIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super; the helper's return value decides whether the press is
        // consumed. All other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 连续按下two次返回键就退出
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void timeout() {
        backPressed = 0;
    }

    private View getIndicatorView(int tabName, int iconResource) {
        // Inflates a new tab_item view on each call. The icon is set as the background, so a
        // selector drawable can change it with the tab's selected state.
        View v = getLayoutInflater().inflate(R.layout.tab_item, null);
        TextView textView = (TextView)v.findViewById(R.id.tabText);
        textView.setText(tabName);
        ImageView imageView = (ImageView)v.findViewById(R.id.tabIcon);
        imageView.setBackgroundResource(iconResource);
        return v;
    }

    /**
     * 选择小区提示
     * @param communityEntity
     */
    protected void showChangeCommunityTipsDialog(final CommunityEntity communityEntity) {
        // The tips resource is a format string; its placeholder is filled with the suggested
        // community's name.
        String tips = String.format(
                getResources().getString(R.string.change_community_tips),
                communityEntity.getCommunity_name());

        ConfirmDialog tipsDialog = new ConfirmDialog(HomeActivity.this,
                getResources().getString(R.string.change_community_tips_title),
                tips,
                getResources().getString(R.string.change_community_tips_yes),
                getResources().getString(R.string.change_community_tips_no));

        // Only the confirm action is wired. It applies the community locally through
        // changeCommunity and does not send switchCommunity to the server the way a dialog row tap
        // does.
        tipsDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCommunity(communityEntity);
            }
        });

        tipsDialog.show();
    }

    /**
     * 首页顶部
     */
    protected void generateHomeActionBar() {
        // Called from onCreate and on each return to the nearby tab. Every call rebuilds the
        // custom view and re-assigns communityNameView and arrowView along with all the click
        // listeners.
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.tab_nearby_shop, R.layout.actionbar_nearby);

        View view = getSupportActionBar().getCustomView();
        // Without a custom view, none of the title, selector or search wiring happens and
        // communityNameView keeps its previous value, which changeCommunity and
        // updateCommunityNameView read.
        if(view != null) {
            communityNameView=(TextView)view.findViewById(R.id.tv_actionbar_title);
            updateCommunityNameView();
            RelativeLayout toggleCommunityView=(RelativeLayout)view.findViewById(R.id.bt_nearby_community_name);
            toggleCommunityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 弹窗选择小区
                    if(toggleDialog == null) toggleDialog = new AlertDialog.Builder(HomeActivity.this).create();
                    toggleDialog.show();
                    // Flips the arrow on opening; the cancel listener flips it back.
                    toggleArrowView(arrowView);// 窗口显示时箭头为向上状态
                    toggleDialog.setContentView(R.layout.dialog_toggle_common_community);
                    placeView = (TextView) toggleDialog.findViewById(R.id.tv_my_place);
                    nearbyCommunityTabView = (Button)toggleDialog.findViewById(R.id.tv_nearby_community);
                    // Each opening starts on the nearby tab; the locateCommunity call at the end
                    // of this handler loads that list.
                    nearbyCommunityTabView.setSelected(true);
                    favoriteCommunityTabView = (Button)toggleDialog.findViewById(R.id.tv_favorite_community);
                    nearbyCommunityTabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching to nearby cancels a pending favorites request.
                            // getCommunitySuccess fills the list without checking the selected
                            // tab, so a late favorites response would otherwise replace the nearby
                            // list.
                            popUpWindowSelectedTab = popUpWindow_selected_tab_nearby;
                            nearbyCommunityTabView.setSelected(true);
                            favoriteCommunityTabView.setSelected(false);
                            showStatusView(FOOTER_TYPE_LOADING);
                            locateCommunity();
                            AppController.getInstance(HomeActivity.this).cancelPendingRequests(requestTag_bg_load_favorite_community);
                        }
                    });

                    favoriteCommunityTabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching to favorites needs a login; guests get the login footer.
                            // Any pending nearby request is cancelled so its result does not
                            // arrive while favorites are shown.
                            popUpWindowSelectedTab = popUpWindow_selected_tab_favorite;
                            favoriteCommunityTabView.setSelected(true);
                            nearbyCommunityTabView.setSelected(false);
                            if(appSession.isLogin()) {
                                getFavoritedCommunity();
                            }else{
                                showStatusView(FOOTER_TYPE_NEED_LOGIN);
                            }
                            AppController.getInstance(HomeActivity.this).cancelPendingRequests(requestTag_locateCommunityInner);
                        }
                    });

                    listView = (ListView) toggleDialog.findViewById(R.id.lv_community_list);
                    toggleOtherCommunityView = (RelativeLayout)toggleDialog.findViewById(R.id.rv_toggle_other);
                    // From here on, status footers go into the dialog rather than into the
                    // activity layout.
                    stautsContainerView =((LinearLayout)toggleDialog.findViewById(R.id.ll_status));

                    Window window = toggleDialog.getWindow();
                    // Full width, top gravity and a y offset of the action bar height place the
                    // dialog just below the action bar. Example: a bar 144 px tall puts the
                    // dialog's top edge 144 px down.
                    WindowManager.LayoutParams wl = window.getAttributes();
                    //把 LayoutParams 宽度设置为屏幕宽度
                    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // 窗口显示在标题栏的下面
                    wl.gravity = Gravity.TOP ;
                    // 窗口yPosition，actionbar总高度
                    actionbarHeight = getSupportActionBar().getHeight();
                    wl.y = actionbarHeight;

                    /**
                     * 将属性设置给窗体
                     */
                    toggleDialog.onWindowAttributesChanged(wl);

                    // 设置点击窗体外部取消
                    toggleDialog.setCanceledOnTouchOutside(true);

                    /**
                     * 弹出窗，在窗口cancle时，改变arrowView的方向，并且停止联网操作
                     */
                    toggleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Every route that closes the dialog through cancel() comes here,
                            // including outside touches, the back key and the explicit cancel()
                            // calls elsewhere in this class.
                            toggleArrowView(arrowView);
                            // Closing the dialog drops every request that would update its views,
                            // so no callback updates views of a hidden dialog. The switch a row
                            // sends as it closes the dialog goes on.
                            AppController.getInstance(HomeActivity.this).cancelPendingRequests(requestTag_locateCommunityInner);
                            AppController.getInstance(HomeActivity.this).cancelPendingRequests(requestTag_bg_load_favorite_community);
                            AppController.getInstance(HomeActivity.this).cancelPendingRequests(requesTag_bg_toggle_favorite);
                        }
                    });

                    toggleDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                        }
                    });

                    // Opens the full community chooser and cancels the dialog, which also runs the
                    // cancel listener above.
                    toggleOtherCommunityView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = IntentFactory.newToggleOtherCommunityActivity(getApplicationContext());
                            startActivity(intent);
                            toggleDialog.cancel();
                            MobclickAgent.onEvent(HomeActivity.this, "click_community_for_main");
                        }
                    });

                    // The location result comes later through MyLocationListener, so the loading
                    // footer stays visible until locateCommunityInnerSuccess replaces it with the
                    // list or a status.
                    locateCommunity();
                    showStatusView(FOOTER_TYPE_LOADING);

                    // Re-attaches the shared adapter to the freshly inflated list view;
                    // showStatusView has already emptied it.
                    listView.setAdapter(adapter);
                }
            });

            arrowView = (ImageView)view.findViewById(R.id.iv_arrow);
            // Each rebuild flips the shared arrowStatus flag. On the first build it goes from true
            // to false and the down arrow is shown.
            toggleArrowView(arrowView);

            RelativeLayout searchButton=(RelativeLayout)view.findViewById(R.id.bt_nearby_search);

            // Opens community shop search and reports the tap to analytics.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到小区店铺搜索
                    Intent intent = IntentFactory.newSearchActivity(HomeActivity.this);
                    startActivity(intent);
                    MobclickAgent.onEvent(HomeActivity.this,"click_search_for_main");
                }
            });
        }
    }

    // 按钮状态标志
    boolean arrowStatus = true;

    /**
     * arrowStatus标志向下，设置向下的图片，反之亦然
     *
     * @param arrowView
     */
    protected void toggleArrowView(ImageView arrowView) {
        // The shared flag, not the passed view, decides the image: true paints the down arrow and
        // clears the flag, false paints the up arrow and sets it. The sequence is down on the
        // first action-bar build, up when the dialog opens and down again on cancel.
        if (arrowStatus) {
            arrowView.setBackgroundResource(R.drawable.btn_arrow_down);
            arrowStatus = false;
        } else {
            arrowView.setBackgroundResource(R.drawable.btn_arrow_up);
            arrowStatus = true;
        }
    }

    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * This listener feeds the dialog. The fix is stored before locateCommunityInner runs,
         * because that method reads its coordinates back from the session.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            appSession.setBdLocation(location);
            locateCommunityInner();
        }
    }

    /**
     * locateCommunity
     */
    protected void locateCommunity() {
        // A new listener is registered on each call. Only a synchronous exception from
        // app.location shows the locate-fail footer; a fix that never arrives leaves the loading
        // footer in place.
        BDLocationListener listener = new MyLocationListener();
        // 注册监听函数
        try {
            app.location(listener);
        } catch (Exception e) {
            Log.e("10fen", e.toString());
            showStatusView(FOOTER_TYPE_LOCATE_FAIL);
        }
    }

    /**
     * Tag that lets the dialog's tab switch and cancel listener drop this request.
     */
    String requestTag_locateCommunityInner = "bg_load_community_inner";

    /**
     * 获取附近小区（内部）
     */
    protected void locateCommunityInner() {

        // Longitude and latitude come from the session, which the location callback has just
        // updated.
        Request req = reqFactory.newCommunityRequest(
                appSession.getLongitude(),
                appSession.getLatitude(),
                appSession.getToken());
        Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
            @Override
            public void onResponse(CommunityRsp rsp) {
                locateCommunityInnerSuccess(rsp);
            }
        };
        AppController.customRequest(this, requestTag_locateCommunityInner, req, CommunityRsp.class, onSuccess, AppController.dErrorListener);
    }

    /**
     * 获取附近小区(内部)成功处理
     *
     * @param rsp
     */
    protected void locateCommunityInnerSuccess(CommunityRsp rsp) {
        // A successful response always updates communityEntityList, but it is shown only while the
        // nearby tab is selected. A non-success response shows the locate-fail footer whichever
        // tab is active.
        if (rsp.isSuccess()) {
            communityEntityList = rsp.getList();
            if (nearbyCommunityTabView != null && nearbyCommunityTabView.isSelected()
                    ) {
                updateView(communityEntityList, true);
            }
        } else {
            showStatusView(FOOTER_TYPE_LOCATE_FAIL);
        }
    }

    String requestTag_bg_load_favorite_community = "bg_load_favorite_community";

    /**
     * 我的关注小区
     *
     */
    protected void getFavoritedCommunity() {
        // The community id is 0 when no community has been chosen yet.
        int community_id = appSession.getSelectCommunity() == null ? 0 : appSession.getSelectCommunity().getCommunity_id();

        Request req;
        // Asks for page 1 with a page size of 1000, so every followed community up to that count
        // arrives in one response and the dialog does no paging. The current coordinates and
        // community id are sent too.
        req = reqFactory.newAttentionListRequest(
                appSession.getToken(), "community",
                1, 1000,
                appSession.getLongitude(),
                appSession.getLatitude(), community_id);

        Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
            @Override
            public void onResponse(CommunityRsp rsp) {

                // A failed response only shows a toast; the loading footer or the previous list
                // stays as it was.
                if (rsp.isSuccess()) {
                    getCommunitySuccess(rsp);
                } else {
                    ToastUtils.markText(HomeActivity.this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
                }
            }
        };
        AppController.customRequest(this, requestTag_bg_load_favorite_community, req, CommunityRsp.class, onSuccess, AppController.dErrorListener);
    }

    /**
     * 我的关注小区成功处理
     *
     * @param rsp
     */
    protected void getCommunitySuccess(CommunityRsp rsp) {
        // Clears the adapter and shows the list without checking which dialog tab is selected; the
        // nearby button relies on cancelling this request instead.
        communityEntityList = rsp.getList();
        updateView(communityEntityList, true);
    }
    String requestTag_bg_switch_community = "bg_switch_community";

    /**
     * 更换小区
     *
     * @param community_id
     */
    protected void switchCommunity(final int community_id) {

        // Tells the server about the new community. The result goes to the shared default
        // listeners, so the local switch made by changeCommunity neither waits for it nor depends
        // on it.
        Request request = reqFactory.newCommunitySwitchRequest(appSession.getToken(), community_id);
        AppController.customRequest(HomeActivity.this, requestTag_bg_switch_community, request, Rsp.class, AppController.dSuccessListener, AppController.dErrorListener);
    }

    /**
     * 展示不同的不同view
     *
     * @param type
     */
    protected void showStatusView(int type) {
        // Any status first hides the list and empties the adapter, so a footer always replaces the
        // rows rather than appearing next to them.
        listView.setVisibility(View.INVISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();

        // Emptying the container first leaves the footer inflated below as its only child.
        stautsContainerView.removeAllViews();

        switch (type) {
            case FOOTER_TYPE_LOADING:
                statusView = LayoutInflater.from(this).inflate(R.layout.item_footer_toggle_community_loading, null);
                // placeView shows a locating message while the fix is pending.
                placeView.setText("正在定位，请稍等···");
                break;
            case FOOTER_TYPE_NO_DATA:
                statusView = LayoutInflater.from(this).inflate(R.layout.item_footer_toggle_community_no_data, null);
                TextView upView =(TextView)statusView.findViewById(R.id.tv_more);
                TextView downView =(TextView)statusView.findViewById(R.id.tv_locating);
                // The empty-state wording depends on the dialog tab: the favorites wording hides
                // the second line, and the nearby wording shows it.
                if (popUpWindowSelectedTab == popUpWindow_selected_tab_favorite) {
                    // 设置文案
                    upView.setText("您尚未关注任何小区哦");
                    downView.setVisibility(View.GONE);

                } else {
                    upView.setText("您周边的小区尚未入驻十分到家");
                    downView.setVisibility(View.VISIBLE);
                }
                break;

            case FOOTER_TYPE_LOCATE_FAIL:
                statusView = LayoutInflater.from(this).inflate(R.layout.item_footer_toggle_community_locate_fail, null);
                // 设置重新定位功能
                Button relocateBtn = (Button) statusView.findViewById(R.id.btn_relocate);
                relocateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Triggers a fresh location call, shows the loading footer and then
                        // registers a listener through locateCommunity, so the result comes back
                        // through MyLocationListener.
                        app.location();
                        showStatusView(FOOTER_TYPE_LOADING);
                        locateCommunity();
                    }
                });
                // 设置手动选择功能
                Button manualBtn = (Button) statusView.findViewById(R.id.btn_manual);
                manualBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Manual choice opens the full community chooser and closes the dialog.
                        Intent intent = IntentFactory.newToggleOtherCommunityActivity(getApplicationContext());
                        startActivity(intent);
                        toggleDialog.cancel();
                    }
                });
                placeView.setText("无法获取当前位置信息");
                break;

            case FOOTER_TYPE_NEED_LOGIN:
                statusView = LayoutInflater.from(this).inflate(R.layout.item_footer_toggle_community_need_login, null);
                Button loginBtn = (Button) statusView.findViewById(R.id.btn_login);
                loginBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens login and closes the dialog, so the favorites tab has to be
                        // reopened after logging in.
                        Intent intent = IntentFactory.newLoginActivity(getApplicationContext());
                        startActivity(intent);
                        toggleDialog.cancel();
                    }
                });
                break;
        }
        statusView.setVisibility(View.VISIBLE);
        stautsContainerView.addView(statusView);
        stautsContainerView.setVisibility(View.VISIBLE);

    }

    protected void updateView(List<CommunityEntity> communityEntityList, boolean isClean) {
        // Hides the status footer and shows the list. When a fix exists, its address replaces the
        // locating text in placeView.
        stautsContainerView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if (appSession.getBdLocation() != null) {
            placeView.setText(appSession.getBdLocation().getAddrStr());
        }

        // isClean empties the adapter before adding. Only a non-null list of size zero shows the
        // no-data footer; any other value is handed to adapter.addItem.
        if (isClean) adapter.clear();
        if (communityEntityList != null && communityEntityList.size() == 0) {
            showStatusView(FOOTER_TYPE_NO_DATA);
        } else {
            adapter.addItem(communityEntityList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's three child views in the row's tag so that rebinding a recycled row skips the
     * lookups.
     */
    class ViewHolder {
        public TextView communityNameView = null;
        public TextView communityAddressView = null;
        public Button favoriteView = null;
    }

    @Override
    public boolean setViewValue(View view, final CommunityEntity item, int position) {

        ViewHolder viewHolder = null;
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.communityNameView = (TextView) view.findViewById(R.id.tv_community_name);
            viewHolder.communityAddressView = (TextView) view.findViewById(R.id.tv_community_address);
            viewHolder.favoriteView = (Button) view.findViewById(R.id.btn_favorite);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.communityNameView.setText(item.getCommunity_name());
        viewHolder.communityAddressView.setText(item.getAddress());

        // The button is reset from the item's flag on every bind, so a recycled row never keeps
        // another community's follow state.
        toggleFavoriteButtom(item.isIs_favorite(), viewHolder.favoriteView);

        // Listeners are set again on each bind so they capture this row's item rather than the one
        // the view showed before.
        viewHolder.favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavoriteCommunity(item, item.getCommunity_id(), (Button) v);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap stores the community locally, informs the server and closes the
                // dialog. The analytics event depends on which dialog tab the list came from.
                changeCommunity(item);
                switchCommunity(item.getCommunity_id());
                toggleDialog.cancel();

                // 供统计用户使用
                if (popUpWindowSelectedTab == popUpWindow_selected_tab_nearby) {
                    MobclickAgent.onEvent(HomeActivity.this, "click_select_community_for_nearby");
                } else if (popUpWindowSelectedTab == popUpWindow_selected_tab_favorite) {
                    MobclickAgent.onEvent(HomeActivity.this, "click_select_community_for_attation");
                }
            }
        });

        return true;
    }

    /**
     * Tag shared by every follow or unfollow request; the dialog's cancel listener drops them all.
     */
    String requesTag_bg_toggle_favorite = "bg_toggle_favorite";

    /**
     * 关注,取消关注小区
     *
     * @param item
     * @param communityId
     * @param button
     */
    protected void toggleFavoriteCommunity(final CommunityEntity item, final int communityId, final Button button) {

        // Guests are sent to login and no request is made.
        if (appSession.isLogin()) {
            // Example: an item with is_favorite true gives type 0 and a delete request; false
            // gives type 1 and an add request.
            final int type = item.isIs_favorite() ? FAVOTITE_TYPE_NOT_FAVORITED : FAVOTITE_TYPE_FAVORITED; //取反

            Request req;
            if (type == FAVOTITE_TYPE_FAVORITED) {
                req = reqFactory.newAddAttentionRequest(appSession.getToken(), "community", communityId);

                //供统计用
                MobclickAgent.onEvent(HomeActivity.this, "click_attention_community_for_nearby");
            } else {
                req = reqFactory.newDeleteAttentionRequest(appSession.getToken(), "community", communityId);
            }

            // The response is parsed as CommunityRsp only for its success flag and message.
            Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
                @Override
                public void onResponse(CommunityRsp rsp) {

                    if (rsp.isSuccess()) {
                        // The item's own favourite flag follows the button, so the next tap toggles back.
                        item.setIs_favorite(type == FAVOTITE_TYPE_FAVORITED);
                        // The button changes only after the server confirms; a failure leaves both
                        // the button and the item flag unchanged and shows a toast.
                        if (type == FAVOTITE_TYPE_FAVORITED) {
                            toggleFavoriteButtom(true, button);
                        } else {
                            toggleFavoriteButtom(false, button);
                        }
                        ToastUtils.markText(HomeActivity.this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.markText(HomeActivity.this, "操作失败！" + rsp.getResultMsg(), Toast.LENGTH_SHORT);
                    }
                }
            };
            // Tagged so that closing the dialog can cancel it before any callback updates the row.
            AppController.customRequest(this, requesTag_bg_toggle_favorite,
                    req, CommunityRsp.class, onSuccess, AppController.dErrorListener);
        } else {
            // Guests are sent to login from here, using the base context.
            Intent intent = IntentFactory.newLoginActivity(getBaseContext());
            startActivity(intent);
        }
    }

    /**
     * 关注&取消关注按钮的变动
     *
     * @param isFavorite
     * @param button
     */
    protected void toggleFavoriteButtom(boolean isFavorite, Button button) {
        // Maps the flag to a FAVOTITE_TYPE_* value.
        final int type = isFavorite ? FAVOTITE_TYPE_FAVORITED : FAVOTITE_TYPE_NOT_FAVORITED;

        // The button always offers the opposite action: a followed community shows the unfollow
        // text on a gray background, and an unfollowed one shows the follow text on a green
        // background.
        if (type == FAVOTITE_TYPE_FAVORITED) {
            button.setText("取消关注");
            button.setBackgroundResource(R.drawable.selector_btn_gray);
        } else {
            button.setText("关注");
            button.setBackgroundResource(R.drawable.selector_btn_green);
        }
    }

    /**
     * 改变小区（抽取公用方法，供选择我的关注&我的附近小区后使用）
     *
     * @param item 主界面显示
     */
    protected void changeCommunity(CommunityEntity item) {
        // 更改大的小区名字和ID信息
        appSession.rememberCommunity(item);

        // The session is updated first so the fragment refresh and the title read the new
        // community. The nearby fragment and title are refreshed only while the title view reports
        // VISIBLE.
        if (communityNameView.getVisibility() == View.VISIBLE) {
            // 刷新附近店铺
            NearbyShopFragment nearbyShopFragment = (NearbyShopFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG_NEARBY);
            nearbyShopFragment.refreshNearbyShopView();
            updateCommunityNameView();
        }
        // 刷新优选
        if (session.preparDataMap != null) {
            // Removing the cached optimize data and calling setInit(false) make the optimize
            // fragment load again for the new community; if that tab is showing, it refreshes
            // right away.
            session.preparDataMap.remove(AppSession.OPTIMIZE_DATA_KEY);
        }
        OptimizeFragment optimizeFragment = (OptimizeFragment) getSupportFragmentManager().findFragmentByTag(TAB_TAG_OPTIMIZE);
        if (optimizeFragment != null ) {
            optimizeFragment.setInit(false);
        }

        if (TAB_TAG_OPTIMIZE.equals(mTabHost.getCurrentTabTag())) {
            optimizeFragment.reFreshView();
        }
    }

    /**
     * 更新切换小区时,小区名字的展示
     */
    protected void updateCommunityNameView() {
        // Shows an empty title when no community is selected.
        String communityName="";
        if(appSession.getSelectCommunity()!=null){
            communityName=appSession.getSelectCommunity().getCommunity_name();
        }
        communityNameView.setText(communityName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the tab host reference once the activity is destroyed.
        mTabHost = null;
    }

    public void goTargetView (DataEntity item) {
        // The payload's data string is parsed into a map by DataEntity.urlDataToMap, and the type
        // string picks the target screen. The checks are separate ifs on distinct literals, so at
        // most one branch runs; "goods" and unknown types do nothing.
        Map<String, Object> dataMap = DataEntity.urlDataToMap(item.getData());
        String type = item.getType();
        // 门店审核
        if ("audit_shop".equals(type)) {

            // A shop-audit push runs the same user-info and claim-status flow as the open-shop
            // button.
            clickOpen();
        }
        // 分类列表
        if ("shopcat".equals(type)) {
            // The push item's own id goes to the shop list as "id", alongside the category, tag
            // and tag-type values from the payload.
            goCommunityShopListView((String) dataMap.get("cat_id"),
                                    (String) dataMap.get("ad_name"),
                                    item.getId(),
                                    (String) dataMap.get("tag_id"),
                                    (String) dataMap.get("tag_type_id"));
        }
        // html 页面
        if ("html".equals(type)) {
            Log.d("fish", "name:" +  dataMap.get("title"));
            goAdvertisementDetailView(
                    (String) dataMap.get("url"),
                    (String) dataMap.get("title"));
        }
        // 门店详情
        if ("shop".equals(type)) {
            Log.d("fish", "shop_id:" + (String)dataMap.get("shop_id"));
            // goShopView calls Integer.parseInt on this value, which throws NumberFormatException
            // if shop_id is absent or not numeric.
            goShopView((String)dataMap.get("shop_id"));
        }
        // 商品详情
        if ("goods".equals(type)) {

        }
        // 优选详情
        if ("excellent".equals(type)) {
            // ex_id is parsed with Integer.parseInt in goOptimizeGoodsView, so it has to be
            // numeric.
            goOptimizeGoodsView((String)dataMap.get("ex_id"));
        }
        // 订单详情页
        if ("order".equals(type)) {
            Log.d("fish", "order_id:" + (String)dataMap.get("order_id"));
            goOrderDetailView((String)(dataMap).get("order_id"));
        }

    }
    /**
     * 用户点击“开店”按钮
     */
    protected void clickOpen() {

        // The progress dialog covers the user-info request, so the session's user is up to date
        // before the shop claim status is checked.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("正在加载...");
        pDialog.show();

        // 先获取用户信息，重新填充信息到当前session中
        Request req = reqFactory.newUserInfoRequest(appSession.getToken());
        Class c = UserInfoRsp.class;
        Response.Listener<UserInfoRsp> onSuccess = new Response.Listener<UserInfoRsp>() {
            @Override
            public void onResponse(UserInfoRsp rsp) {

                if (rsp.isSuccess()) {
                    loginSuccess(rsp, pDialog);
                } else {
                    ToastUtils.markText(HomeActivity.this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
                }

                // Runs on both outcomes. On success it follows loginSuccess, which only queues the
                // claim request, so the progress dialog closes before that second response
                // arrives.
                pDialog.dismiss();
            }
        };

        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 错误信息可能为null
                Log.e("10fen", "" + volleyError.getMessage());
                // A network error only logs and closes the progress dialog; nothing is shown to
                // the user.
                pDialog.dismiss();
            }
        };
        AppController.customRequest(this, req, c, onSuccess, onError);
    }
    /**
     * 登录成功处理
     * @param rsp
     */
    protected void loginSuccess(UserInfoRsp rsp, final ProgressDialog pDialog) {
        // 记录登录用户信息
        appSession.setUser(rsp.getUserinfo());

        // The second request fetches the claim info for the same token; its response decides which
        // shop screen opens.
        Request req = reqFactory.newClaimShopInfoRequest(appSession.getToken());
        Class c = ClaimShopInfoRsp.class;
        Response.Listener<ClaimShopInfoRsp> onSuccess = new Response.Listener<ClaimShopInfoRsp>() {
            @Override
            public void onResponse(ClaimShopInfoRsp rsp) {
                pDialog.dismiss();

                ClaimShopEntity entity = rsp.getInfo();
                // 审核状态为1但未有店铺时，按未申请处理
                if (entity != null &&entity.getAudit_status() == 1
                        && (appSession.getUser().getShop_id() == null || appSession.getUser().getShop_id() == 0)) {
                    entity = null;
                }

                // With no claim, or an audit status of 1 without a shop, the shop application
                // screen opens. A status of 1 that reaches the next branch already has a non-zero
                // shop id because of the check above, and it shows the status screen.
                if (entity == null) {
                    startActivity(IntentFactory.newMyShopActivity(HomeActivity.this));
                } else if (entity.getAudit_status() == 1 && (appSession.getUser().getShop_id() !=null ||appSession.getUser().getShop_id()>0)) {
                    startActivity(IntentFactory.newShopStatusActivity(HomeActivity.this ,"立即开店" , entity));
                } else {
                    // For any other audit status, a user who already has a positive shop id gets a
                    // toast; everyone else sees the status screen for their claim.
                    if (appSession.getUser().getShop_id() != null && appSession.getUser().getShop_id() >0) {
                        ToastUtils.markText(HomeActivity.this, "您已开了店铺不能申请", Toast.LENGTH_SHORT);
                    } else {
                        startActivity(IntentFactory.newShopStatusActivity(HomeActivity.this ,"立即开店" , entity));
                    }
                }

            }
        };
        AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
    }
    private void goCommunityShopListView(String cat_id, String categoryName, String id, String tag_id, String tag_type_id) {
        Intent intent= IntentFactory.newCommunityShopActivity(HomeActivity.this);
        // These push targets all start with FLAG_ACTIVITY_NEW_TASK, and the extra names are the
        // keys the target screens read.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);//对应shopcat的接口参数 id,tag_type_id
        intent.putExtra("cat_id", cat_id);
        intent.putExtra("tag_id", tag_id);
        intent.putExtra("tag_type_id", tag_type_id);

        intent.putExtra("cateName", categoryName);
        startActivity(intent);
    }
    // 去推广页
    private void goAdvertisementDetailView(String url, String adName) {
        Intent intent = IntentFactory.newAdvertisementDetailActivity(HomeActivity.this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("name", adName);
        startActivity(intent);
    }
    // 去店铺页
    private void goShopView(String shopId) {
        Intent intent = IntentFactory.newShopActivity(HomeActivity.this);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The shop id is sent as an int; parseInt throws NumberFormatException on a null or
        // non-numeric id.
        intent.putExtra("shopId", Integer.parseInt(shopId));
        startActivity(intent);
    }
    //优选商品详情页面
    private  void goOptimizeGoodsView (String ex_id) {
        Intent intent = IntentFactory.newOptimizeDetailActivity(HomeActivity.this, Integer.parseInt(ex_id));
        // The optimize detail intent gets ACTION_MAIN and the new-task flag; its id is parsed to
        // int and passed to the factory.
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    // 订单详情页
    private void goOrderDetailView(String order_id){
        // The order id stays a String and is handed straight to the factory.
        Intent intent = IntentFactory.newUserOrderDetailActivity(this, order_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    /**
     * 判断当前小区是否合适
     */
    protected void checkCommunityChange() {
        // Entry point for the first-launch check; the work is done in doCheckCommunityChange.
        doCheckCommunityChange();
    }

    private void doCheckCommunityChange() {

        // Uses its own listener, which never touches the dialog. A synchronous failure is only
        // logged, so the launch check ends quietly.
        BDLocationListener listener = new LocationChangeListener();
        // 注册监听函数
        try {
            app.location(listener);
        } catch (Exception e) {
            Log.e("10fen", e.toString());
        }
    }
    // 检测是否更换小区
    public class LocationChangeListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stores the fix before locateNearbyCommunity, which reads its coordinates from the
            // session.
            appSession.setBdLocation(location);
            locateNearbyCommunity();
        }
    }

    /**
     * 获取附近小区
     */
    protected void locateNearbyCommunity() {
        // Same request as the dialog's nearby lookup but untagged, so cancelling the dialog never
        // drops it.
        Request req = reqFactory.newCommunityRequest(
                appSession.getLongitude(),
                appSession.getLatitude(),
                appSession.getToken());

        Class c = CommunityRsp.class;
        Response.Listener<CommunityRsp> onSuccess = new Response.Listener<CommunityRsp>() {
            @Override
            public void onResponse(CommunityRsp rsp) {
                if (rsp.isSuccess()) {
                    List<CommunityEntity> tCommunityEntityList = rsp.getList();
                    // Only the first returned community is considered. The prompt appears when the
                    // distance from the fix to the stored community's coordinates is greater than
                    // that community's reported distance and its id differs from the stored id.
                    // Example: 2.0 to the stored community against 0.5 for the candidate triggers
                    // the prompt.
                    if (tCommunityEntityList!= null && tCommunityEntityList.size() > 0) {
                        CommunityEntity tCommunityEntity = tCommunityEntityList.get(0);
                        double distanceNow = MathUtil.distance(appSession.getLongitude(),
                                                               appSession.getLatitude(),
                                                               prefs.get_communityLon().floatValue(),
                                                               prefs.get_communityLat().floatValue()
                        );
                        if (distanceNow > tCommunityEntity.getDistance()
                                &&   tCommunityEntity.getCommunity_id().intValue() != prefs.get_communityId() ) {
                            // 提示切换小区
                            showChangeCommunityTipsDialog(tCommunityEntity);
                        }
                    }

                } else {
                    // A failed response shows its message as a toast and no prompt appears.
                    ToastUtils.markText(HomeActivity.this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
                }
            }

        };
        AppController.customRequest(this, req, c, onSuccess,
                AppController.dErrorListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume.
        MobclickAgent.onPause(this);
    }

}
