/*
 * Shows the current shop's shopping cart, built from state held in AppSession: the goods list, the
 * shop's promotional activities with their eligibility, and a pay button gated by the shop's
 * minimum order. onCreate binds the views and calls initData once. Every onResume and every
 * quantity change calls updateView, which refills the goods adapter, redraws the activity rows
 * (fetching them from the server when the shop entity carried none) and recomputes the pay state.
 * checkActivityMeets decides eligibility, shopActivityMeets holds the single chosen activity, and
 * the isFirstTime flag limits automatic preselection to the first pass after each resume. Tapping
 * pay stores the shop and the chosen activity in the session and opens the confirm screen.
 */
package com.solnolor.quickshopping.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.GoodsAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ShopActivityEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.ShopActivityListRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.MathUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类介绍:购物车界面
 *
 */
public class CartActivity extends ActionBarActivity implements IViewBinder<GoodsEntity> {
    /**
     * Application singleton; onCreate registers this screen on its activity stack.
     */
    protected MyApplication app = MyApplication.getInstance();
    /**
     * Session singleton that owns the cart, the current shop, the login state, the user and the
     * shop pay way. This screen reads all of them and changes the cart only through addToCart and
     * removeFromCart.
     */
    AppSession appSession = AppSession.getInstance();
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    protected ListView cartListView;
    protected LinearLayout shopActivityLinearLayout;
    protected LinearLayout cartEmptyView;
    protected TextView cartInfoView;
    protected TextView activityTitleView;
    protected Button payBtnView;
    /**
     * The activity the user has chosen, or null after a deselection. It starts as a fresh entity
     * rather than null, so the preselection pass in checkActivityMeets can replace it. Rows
     * compare against it by tag id, and it is handed to the confirm screen.
     */
    private ShopActivityEntity shopActivityMeets = new ShopActivityEntity();//符合条件的活动
    protected GoodsAdapter adapter;
    /**
     * Reloaded from the session in initData and updateView. checkActivityMeets and checkPayState
     * read its total price, so they see the cart as of the last updateView.
     */
    private OrderEntity cartData = null;
    private ShopDetailEntity shopEntity;
    /**
     * Stays 0 when the session has no shop, and becomes -1 when the shop entity has no id. It is
     * used both in the activity list request and in the session keys read by the confirm screen.
     */
    private int shopId;
    private double discoutFee = 0;
    private String shopName = "";
    /**
     * Taken from the shop entity. When it is null or empty, updateAcivityView fetches it from the
     * server instead.
     */
    private List<ShopActivityEntity> shopActivityEntityList;
    LayoutInflater inflater = null;
    /**
     * Set true by onResume and cleared once showActivityView has run its eligibility pass, or by
     * onStop. Only while it is true may checkActivityMeets choose an activity on its own.
     */
    private boolean isFirstTime = true;
    /**
     * Row states applied by setActivityStatus: chosen, selectable but not chosen, and not
     * eligible.
     */
    public static final int ACTIVITY_STATUS_SELECTED = 1;
    public static final int ACTIVITY_STATUS_NORMAL = 2;
    public static final int ACTIVITY_STATUS_DISABLE = 3;
    /**
     * Binder form of the activity row rendering. It delegates to showShopActivityView and reports
     * every view as handled.
     */
    IViewBinder<ShopActivityEntity> shopActivityEntityIViewBinder = new IViewBinder<ShopActivityEntity>() {
        @Override
        public boolean setViewValue(View view, ShopActivityEntity item, int position) {
            showShopActivityView(view, item);
            return true;
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_cart);
        inflater = LayoutInflater.from(this);
        // The adapter starts empty, and this activity binds each goods row through setViewValue.
        // Rows are filled only by updateView, which onResume triggers.
        adapter = new GoodsAdapter(this, new ArrayList<GoodsEntity>(), this, R.layout.item_goods_cart);
        cartListView = (ListView) findViewById(R.id.lv_cart_list);
        shopActivityLinearLayout = (LinearLayout) findViewById(R.id.ll_acitivity_container);
        cartEmptyView = (LinearLayout) findViewById(R.id.rl_cart_empty);
        cartInfoView = (TextView) findViewById(R.id.iv_cart_info);
        activityTitleView = (TextView) findViewById(R.id.tv_activity_title);
        payBtnView = (Button) findViewById(R.id.btn_pay);
        payBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while checkPayState has made the button unclickable, that is,
                // when the cart is below the minimum order or no shop is known.
                if(payBtnView.isClickable())
                    goCartComfirmActivity();
            }
        });
        // initData only reads state. The first visible content comes from updateView in onResume,
        // which runs after onCreate.
        initData();
    }

    /**
     * Opens the confirm screen with the shop id as an extra. The confirm screen reads the other
     * data from the session under the same shopId-based keys.
     */
    private void goCartComfirmActivity(){
        Intent intent = IntentFactory.newCartConfirmActivity(this);
        intent.putExtra("shopId", shopId);
        // The shop and the chosen activity are passed through the session under keys that include
        // shopId, not as intent extras. The chosen activity may be null after the user deselects
        // it or the cart no longer meets it.
        appSession.setAttach("cartConfirm_shop"+shopId, shopEntity);
        appSession.setAttach("shopActivityMeets_" + shopId, shopActivityMeets);
        startActivity(intent);
    }

    protected void initData() {
        // Also fixes the action bar title to "购物车-" followed by the shop name. Without a shop the
        // name stays empty, shopId stays 0 and the activity list stays null.
        cartData = appSession.getCart();
        cartListView.setAdapter(adapter);
        shopEntity = appSession.getShopEntity();
        if (null != shopEntity) {
            // A shop whose id is null gets -1, so the request and the session keys still receive a
            // number.
            shopId = (shopEntity.getShop_id() != null ? shopEntity.getShop_id() : -1);
            shopName = shopEntity.getShop_name();
            shopActivityEntityList = shopEntity.getShop_activities();
        }
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), "购物车-"+shopName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    protected void updateView() {
        cartData = appSession.getCart();
        // An empty cart (count null or 0) only shows the empty view. The adapter rows, the
        // activity rows and the pay button are not touched in that branch.
        if (cartData.getGoods_count() != null && cartData.getGoods_count() > 0) {
            cartEmptyView.setVisibility(View.GONE);
            adapter.clear();
            // Takes the goods list from the session again rather than from cartData, so the rows
            // match the session's current cart.
            adapter.addItem(appSession.getCart().getGoods_list());
            adapter.notifyDataSetChanged();
            // Activities are redrawn on every cart change because eligibility depends on the total
            // price. The pay button is recomputed afterwards for the same reason.
            updateAcivityView();
            checkPayState();
        } else {
            cartEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void updateAcivityView() {
        // A cached non-empty list is reused. Otherwise each call sends a new request, so a shop
        // with no activities is queried again on every cart change.
        if (shopActivityEntityList != null && shopActivityEntityList.size() > 0) {
            showActivityView();
        } else {
            loadShopActivityList();
        }
    }

    protected void loadShopActivityList() {
        // The progress dialog is dismissed in both listeners. A response with isSuccess false
        // leaves the list unchanged and draws no rows.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("加载中...");
        pd.show();
        // Asks for the activities of this shopId, sent as a string, together with the session
        // token. With no shop this is "0" or "-1".
        Request request = reqFactory.newShopActivityListRequest(String.valueOf(shopId), appSession.getToken());
        Class c = ShopActivityListRsp.class;

        Response.Listener<ShopActivityListRsp> success = new Response.Listener<ShopActivityListRsp>() {
            @Override
            public void onResponse(ShopActivityListRsp rsp) {
                if (rsp.isSuccess()) {
                    shopActivityEntityList = rsp.getList();
                    showActivityView();
                }
                pd.dismiss();
            }
        };
        Response.ErrorListener onError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("10fen", String.valueOf(volleyError.getMessage()));
                pd.dismiss();
            }
        };
        // AppController parses the reply into ShopActivityListRsp and calls one of the two
        // listeners, both of which update views from their callbacks.
        AppController.customRequest(this, request, c, success, onError);
    }

    protected void showActivityView() {
        if (shopActivityEntityList != null && shopActivityEntityList.size() > 0) {
            activityTitleView.setVisibility(View.VISIBLE);
            Log.d("fish", "isFirstTime:" + isFirstTime);
            // The first pass calls checkActivityMeets on every activity only for its side effect
            // of preselecting one. The rendering loop below checks each activity again with
            // isFirstTime false, so those later checks never change the choice automatically.
            if(isFirstTime) {
                for(int i=0; i<shopActivityEntityList.size(); i++){
                    checkActivityMeets(shopActivityEntityList.get(i));
                }
                isFirstTime = false;
            }
            // Rows are rebuilt from fresh inflations each time. Each view therefore reaches
            // showShopActivityView without a tag and gets a new holder.
            shopActivityLinearLayout.removeAllViews();
            for (int i = 0; i < shopActivityEntityList.size(); i++) {
                View oneActivityView = inflater.inflate(R.layout.item_cart_shop_activity, null);
                showShopActivityView(oneActivityView, shopActivityEntityList.get(i));
                shopActivityLinearLayout.addView(oneActivityView);
            }
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            activityTitleView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showShopActivityView(View view, final ShopActivityEntity item) {
        final ActivityViewHolder viewHolder;

        // Holder pattern: the child views are looked up once and cached in the view's tag for
        // reuse.
        if (view.getTag() == null) {
            viewHolder = new ActivityViewHolder();
            viewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            viewHolder.textAreaView = (LinearLayout) view.findViewById(R.id.ll_text_area);
            viewHolder.wholeView = (RelativeLayout) view.findViewById(R.id.rv_whole_view);
            viewHolder.acitivityDesView = (TextView) view.findViewById(R.id.tv_activity_des);
            viewHolder.discountView = (TextView) view.findViewById(R.id.tv_activity_disc);
            viewHolder.acitityTypeView = (ImageView) view.findViewById(R.id.iv_activity_type);
            viewHolder.acititySelectedView = (ImageView) view.findViewById(R.id.iv_activity_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ActivityViewHolder) view.getTag();
        }
        viewHolder.shopNameView.setVisibility(View.GONE);
        if (null != item) {
            viewHolder.acitivityDesView.setText(item.getTag_desc());
            int activityType = item.getTag_property();
            try {
                JSONObject activityRequires = new JSONObject(item.getTag_ext());
                // Discount activities store a rate, and the label is ten times it, so a rate of
                // 0.85 shows "8.5 折". Every other type shows an integer money amount, so 5 shows
                // "￥5".
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_DISCOUNT){
                    double discount = Double.parseDouble(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_DISCOUNT_RATE).toString());
                    viewHolder.discountView.setText(10*discount + " 折");
                }else {
                    int minusMoney = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_MONEY).toString());
                    viewHolder.discountView.setText("￥"+minusMoney);
                }
            } catch (JSONException e) {
                // A missing key or malformed JSON is only logged, and the discount label keeps
                // whatever text the view already had.
                Log.d("10fen", CartActivity.class.getSimpleName() + ":" + e.getMessage());
            }
            // An empty string means the cart qualifies. Any other text is the reason that the
            // disabled row appends to the description.
            String activtyMeetMess = checkActivityMeets(item);
            if("".equals(activtyMeetMess)) {
                if (null != shopActivityMeets && shopActivityMeets.getTag_id() == item.getTag_id()) {
                    setActivityStatus(ACTIVITY_STATUS_SELECTED, viewHolder, item, activtyMeetMess, activityType);
                } else {
                    setActivityStatus(ACTIVITY_STATUS_NORMAL, viewHolder, item, activtyMeetMess, activityType);
                }
                // A tap toggles the choice. If this row is chosen, the choice becomes null;
                // otherwise this activity replaces any earlier one, so at most one activity is
                // chosen. updateAcivityView then redraws every row to show the new state.
                viewHolder.wholeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != shopActivityMeets && shopActivityMeets.getTag_id() == item.getTag_id()) {
                            shopActivityMeets = null;
                        } else {
                            shopActivityMeets = item;
                        }
                        updateAcivityView();
                    }
                });
            }else {
                // An activity the cart no longer meets cannot stay chosen.
                if (null != shopActivityMeets && shopActivityMeets.getTag_id() == item.getTag_id()) {
                    shopActivityMeets = null;
                }
                setActivityStatus(ACTIVITY_STATUS_DISABLE, viewHolder, item, activtyMeetMess, activityType);
            }
            // Gives every row a fixed height of 200 pixels, with its width wrapping its content.
            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,200));
        }
    }

    protected void setActivityStatus(int activityStatus, ActivityViewHolder viewHolder, ShopActivityEntity item, String activtyMeetMess, int activityType) {
        // SELECTED and NORMAL set the same enabled, color and icon state and differ only in the
        // selection marker. DISABLE changes clickability, colors, background and icons but leaves
        // the enabled flags as they were.
        switch (activityStatus){
            case ACTIVITY_STATUS_SELECTED:
                viewHolder.wholeView.setEnabled(true);
                viewHolder.shopNameView.setEnabled(true);
                viewHolder.acitivityDesView.setEnabled(true);
                viewHolder.discountView.setEnabled(true);
                viewHolder.acitityTypeView.setEnabled(true);
                viewHolder.wholeView.setClickable(true);
                viewHolder.acitivityDesView.setTextColor(getResources().getColor(R.color.text_666666));
                viewHolder.discountView.setTextColor(getResources().getColor(R.color.text_666666));
                viewHolder.wholeView.setBackgroundResource(R.drawable.bg_n);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_MINUS_DIRACT)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.cart_icon_reduction_n);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_MINUS_CONDITION)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.cart_icon_full_n);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_DISCOUNT)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.icon_discount_normal);
                viewHolder.acititySelectedView.setSelected(true);
                break;
            case ACTIVITY_STATUS_NORMAL:
                viewHolder.wholeView.setEnabled(true);
                viewHolder.shopNameView.setEnabled(true);
                viewHolder.acitivityDesView.setEnabled(true);
                viewHolder.discountView.setEnabled(true);
                viewHolder.acitityTypeView.setEnabled(true);
                viewHolder.wholeView.setClickable(true);
                viewHolder.acitivityDesView.setTextColor(getResources().getColor(R.color.text_666666));
                viewHolder.discountView.setTextColor(getResources().getColor(R.color.text_666666));
                viewHolder.wholeView.setBackgroundResource(R.drawable.bg_n);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_MINUS_DIRACT)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.cart_icon_reduction_n);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_MINUS_CONDITION)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.cart_icon_full_n);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_DISCOUNT)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.icon_discount_normal);
                viewHolder.acititySelectedView.setSelected(false);
                break;
            case ACTIVITY_STATUS_DISABLE:
                viewHolder.wholeView.setClickable(false);
                // The reason from checkActivityMeets is shown in parentheses after the
                // description, for example "满30减5(未达到最低消费金额)".
                viewHolder.acitivityDesView.setText(item.getTag_desc()+"("+activtyMeetMess+")");
                viewHolder.acitivityDesView.setTextColor(getResources().getColor(R.color.text_activity_disable));
                viewHolder.discountView.setTextColor(getResources().getColor(R.color.text_activity_disable));
                viewHolder.wholeView.setBackgroundResource(R.drawable.bg_d);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_MINUS_DIRACT)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.cart_icon_reduction_d);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_MINUS_CONDITION)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.cart_icon_full_d);
                if(activityType == ShopActivityEntity.PROPERTY_TYPE_DISCOUNT)
                    viewHolder.acitityTypeView.setBackgroundResource(R.drawable.icon_discount_disable);
                viewHolder.acititySelectedView.setSelected(false);
                break;
        }
        // Without a login, checkActivityMeets marks every activity ineligible. This block makes
        // each row clickable again and replaces any listener, so a tap opens the login screen
        // instead of toggling the choice.
        if(!appSession.isLogin()){
            viewHolder.wholeView.setEnabled(true);
            viewHolder.wholeView.setClickable(true);
            viewHolder.wholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentFactory.newLoginActivity(CartActivity.this);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 判断是否符合活动的条件
     *
     * @param shopActivityEntity
     * @return
     */
    private String checkActivityMeets(ShopActivityEntity shopActivityEntity) {
        // The checks run in a fixed order, and the first one that fails returns its message:
        // login, minimum spend, daily limit, total limit, payment type, then user scope. Bad JSON
        // returns "数据错误". An empty result means eligible. For example, a cart total of 30 against
        // a minimum of 50 returns "未达到最低消费金额".
        int dayNum = shopActivityEntity.getToday_count();
        int totalNum = shopActivityEntity.getTotal_count();
        String errorMess = "";
        if(!appSession.isLogin()){
            errorMess = "您还没有登录，无法参与活动";
        }else {
            if (null != shopActivityEntity) {
                JSONObject activityRequires;
                double totalFee = cartData.getTotal_price();//总的消费的金额
                // Without a user object the scope stays USER_SCOPE_ALL, so any activity restricted
                // to new or old users then fails the scope check.
                int myUserScope = ShopActivityEntity.USER_SCOPE_ALL;//用户的范围
                if(appSession.getUser() != null){
                    if (appSession.getUser().isIs_new_user()) {
                        myUserScope = ShopActivityEntity.USER_SCOPE_NEW_USER;
                    } else {
                        myUserScope = ShopActivityEntity.USER_SCOPE_OLD_USER;
                    }
                }
                try {
                    activityRequires = new JSONObject(shopActivityEntity.getTag_ext());
                    //判断是否达到最低消费金额
                    int lowMoney = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_LOW_MONEY).toString());
                    if (totalFee < lowMoney){
                        return "未达到最低消费金额";
                    }
                    //判断是否达到当天参与活动的最大限制
                    int dayMaxLimit = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_DAY_MAX_LIMIT).toString());
                    // The NO_LIMIT sentinel switches the limit off. Otherwise, 2 joins today
                    // against a limit of 2 is rejected because 2 >= 2.
                    if (dayMaxLimit != ShopActivityEntity.ACTIVITY_JOIN_TIMES_NO_LIMIT && dayNum >= dayMaxLimit){
                        return "已达到每天参与活动次数的最大次数";
                    }
                    //判断是否达到参与活动的最大限制
                    int totalMaxLimit = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_TOTAL_MAX_LIMIT).toString());
                    if (totalMaxLimit != ShopActivityEntity.ACTIVITY_JOIN_TIMES_NO_LIMIT && totalNum >= totalMaxLimit){
                        return "已达到参与活动次数的最大次数";
                    }
                    //判断是否支持支付方式
                    int paymentType = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_PAYMENT_TYPE).toString());
                    int shopPayWay = appSession.getShopPayWay();
                    // The whole check is skipped when the session pay way is 3. It also passes
                    // when the activity accepts all payment types or matches the pay way. A
                    // mismatch whose type is neither cash nor online returns nothing here and
                    // falls through to the scope check.
                    if (3 != shopPayWay && paymentType != ShopActivityEntity.ACTIVITY_PAYMENT_TYPE_ALL && paymentType != shopPayWay){
                        if (paymentType == ShopActivityEntity.ACTIVITY_PAYMENT_TYPE_CASH){
                            return "仅支持货到付款使用";
                        }else if (paymentType == ShopActivityEntity.ACTIVITY_PAYMENT_TYPE_ONLINE){
                            return "仅支持在线付款使用";
                        }
                    }
                    //判断用户是否新老用户
                    int userScope = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_USER_SCOPE).toString());
                    if (userScope != ShopActivityEntity.USER_SCOPE_ALL) {
                        if (myUserScope != userScope){
                            String userNeeded = "";
                            if (userScope == ShopActivityEntity.USER_SCOPE_NEW_USER){
                                userNeeded = "新用户";
                            }
                            if (userScope == ShopActivityEntity.USER_SCOPE_OLD_USER){
                                userNeeded = "老用户";
                            }
                            errorMess = "只有"+userNeeded+"才能参加本活动";
                            return errorMess;
                        }else if(userScope == ShopActivityEntity.USER_SCOPE_NEW_USER && isFirstTime){
                            shopActivityMeets = shopActivityEntity;
                        }
                    }
                } catch (JSONException e) {
                    // Any JSON problem, such as a missing requirement key, makes the activity
                    // ineligible with a generic message instead of failing the screen.
                    e.printStackTrace();
                    Log.d("fish", e.getMessage());
                    return "数据错误";
                }

                if (shopActivityEntity.getTag_property() == ShopActivityEntity.PROPERTY_TYPE_MINUS_DIRACT) {

                }

                if (shopActivityEntity.getTag_property() == ShopActivityEntity.PROPERTY_TYPE_MINUS_CONDITION) {

                }
                if (shopActivityEntity.getTag_property() == ShopActivityEntity.PROPERTY_TYPE_DISCOUNT) {
                }
                //尚未选定活动时默认选中当前活动
                if (isFirstTime && null != shopActivityMeets && StringUtils.isEmpty(shopActivityMeets.getTag_desc()))
                    shopActivityMeets = shopActivityEntity;

            } else {
                errorMess = "no data";
            }
        }
        return errorMess;
    }

    protected void checkPayState() {
        // Fills the summary from the cart, for example 3 items at 45.5 shows "3份 45.50元", using
        // MathUtil.roundStr for two decimals.
        this.cartInfoView.setText(String.format("%s份 %s元", cartData.getGoods_count(),
                MathUtil.roundStr(cartData.getTotal_price(), 2)));
        if(shopEntity!=null) {
            double startMoney = shopEntity.getDelivery_fee_f();
            // The shop's delivery_fee_f acts as the minimum order. For example, a minimum of 20
            // with a total of 15.5 disables the button and shows "还差4.50元起送".
            if (cartData.getTotal_price() < startMoney) {
                this.payBtnView.setBackgroundResource(R.drawable.selector_btn_gray);
                payBtnView.setClickable(false);
                this.payBtnView.setText(String.format("还差%s元起送",
                        MathUtil.roundStr(startMoney - cartData.getTotal_price(), 2)));
            } else {
                this.payBtnView.setBackgroundResource(R.drawable.selector_btn_green);
                payBtnView.setClickable(true);
                this.payBtnView.setText(R.string.pay);
            }
        }else {
            // Without a shop no minimum can be checked, so the button stays gray and unclickable,
            // though it still reads "pay".
            this.payBtnView.setBackgroundResource(R.drawable.selector_btn_gray);
            payBtnView.setClickable(false);
            this.payBtnView.setText(R.string.pay);
        }
    }

    @Override
    public boolean setViewValue(final View view, final GoodsEntity item, int position) {
        final ViewHolder viewHolder;

        // Goods rows are recycled by the adapter, so the holder is created only for views without
        // a tag.
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_goods_name);
            viewHolder.priceView = (TextView) view.findViewById(R.id.tv_goods_price);
            viewHolder.buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
            viewHolder.minusBtnView = (ImageButton) view.findViewById(R.id.iv_btn_minus);
            viewHolder.plusBtnView = (ImageButton) view.findViewById(R.id.iv_btn_plus);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (item != null) {
            viewHolder.shopNameView.setText(item.getGoods_name());
            viewHolder.priceView.setText("" + item.getPrice());
            int buyNum = 1;
            // A missing or non-positive quantity is displayed as 1.
            if (null != item.getNumber() && item.getNumber() > 0)
                buyNum = item.getNumber();
            viewHolder.buyNumView.setText("" + buyNum);
            viewHolder.plusBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is read back from the row's text on each tap rather than from
                    // item, so it reflects what is currently displayed.
                    TextView buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
                    int buyNum = Integer.parseInt(buyNumView.getText().toString());
                    // Stock is taken only from the first entry of the item's ext product list.
                    int stock = item.getExt_prods_list().get(0).getStock();//商品库存
                    // For example, with a stock of 5 a displayed 4 becomes 5 and one unit is
                    // added, while a displayed 5 only shows the "库存不足" toast.
                    if (buyNum < stock) {
                        buyNum++;
                        buyNumView.setText("" + buyNum);
                        // Adding one unit goes through the session. updateView then rebinds every
                        // row, the totals, the activity eligibility and the pay button.
                        addGoodsToCart(item);
                    } else {
                        ToastUtils.markText(CartActivity.this, "库存不足", Toast.LENGTH_SHORT);
                    }
                }
            });
            viewHolder.minusBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
                    int buyNum = Integer.parseInt(buyNumView.getText().toString());
                    // Above 1 the count is reduced directly. At 1, removing the last unit needs
                    // confirmation, and dismissing the dialog any other way leaves the cart
                    // unchanged.
                    if (buyNum > 1) {
                        buyNum--;
                        deleteGoodsFromCart(item);
                        buyNumView.setText("" + buyNum);
                    } else {
                        final ConfirmDialog confirm= new ConfirmDialog(R.layout.dialog_confirm_danger,CartActivity.this);
                        confirm.setMsg("您确认要删除该商品吗？");
                        confirm.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Removes one unit of this goods from the session cart and
                                // refreshes the screen. An emptied cart then shows the empty view.
                                deleteGoodsFromCart(item);
                            }
                        });
                        confirm.show();
                    }
                }
            });
        }
        return true;
    }

    /**
     * Session first, then a full refresh, so the screen always reflects the session's cart rather
     * than local counts.
     */
    private void deleteGoodsFromCart(GoodsEntity goods) {
        appSession.removeFromCart(goods);
        updateView();
    }

    private void addGoodsToCart(GoodsEntity goods) {
        appSession.addToCart(goods);
        updateView();
    }

    /**
     * Child views of one goods row, cached in the row's tag. Despite its name, shopNameView holds
     * the goods name.
     */
    class ViewHolder {
        public TextView shopNameView = null;
        public TextView priceView = null;
        public ImageButton minusBtnView = null;
        public ImageButton plusBtnView = null;
        public TextView buyNumView = null;
    }

    /**
     * Child views of one activity row, cached in the row's tag by showShopActivityView.
     */
    class ActivityViewHolder {
        public TextView shopNameView = null;
        public RelativeLayout wholeView = null;
        public TextView acitivityDesView = null;
        public ImageView acitityTypeView = null;
        public ImageView acititySelectedView = null;
        public TextView discountView = null;
        public LinearLayout textAreaView = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("fish", "onStop");
        // Clearing the flag here means any rendering before the next onResume cannot preselect an
        // activity.
        isFirstTime = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms preselection each time the screen comes back, before updateView redraws
        // everything.
        isFirstTime = true;
        updateView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen. The method returns true for every item, so no item
        // reaches the superclass handler.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
