/*
 * Runs the cart checkout screen: it lists the cart goods, the shop promotion and the resulting
 * total, pre-fills the delivery address from the user's saved addresses, and limits the payment
 * method to what the shop and promotion allow. On submit it validates the form and then takes one
 * of three paths. It submits directly with the saved address id, saves an edited address first and
 * submits with the returned id, or, when the phone is not among the saved addresses, asks for an
 * SMS or voice code and submits with the receiver details. Cart, token, selected community and
 * per-shop attachments come from the shared AppSession singleton. After a successful order the
 * cart is cleared, the screen finishes, and either a payment screen or a success screen opens.
 */
package com.solnolor.quickshopping.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.AddressEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ShopActivityEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.GoodsListRequest;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.AddressInfoRsp;
import com.solnolor.quickshopping.rsp.AddressRsp;
import com.solnolor.quickshopping.rsp.OrderSuccessRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ApiUtil;
import com.solnolor.quickshopping.util.CommonUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.SystemUtil;
import com.solnolor.quickshopping.util.ToastUtils;
import com.solnolor.quickshopping.util.ValidateUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras "shopId" and optionally "goods_id", and expects the cart, shop details and
 * promotion to be already stored in AppSession before it starts.
 */
public class CartConfirmActivity extends ActionBarActivity {
    /**
     * Shared session holding the cart, login token, selected community, current user and keyed
     * attachments passed between screens.
     */
    AppSession appSession = AppSession.getInstance();
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    public static final int ORDER_PAY_TYPE_CASH = 0;// 货到付款
    public static final int ORDER_PAY_TYPE_ONLINE = 1;// 在线支付
    /**
     * Payment type sent with the order; it starts as online and is then set from the shop's pay
     * way, the promotion and the user's choice in initViewContent.
     */
    private int payType = ORDER_PAY_TYPE_ONLINE;
    /**
     * Shop the order is for; -1 when the intent carries no "shopId" extra. It also forms the
     * attachment keys for the shop and promotion.
     */
    private int shopId;
    private OrderEntity cartData = null;
    private ShopDetailEntity shopEntity;
    /**
     * Id of the saved address the order uses; it stays 0 until an address is shown and becomes -1
     * after a failed address save.
     */
    private int addressId;
    /**
     * Set by getGoodsList and passed on to the payment screen, so it is only filled once an order
     * has been built.
     */
    private String goodsName = "";
    private String goodsDesc = "";
    private List<AddressEntity> addressList = null;
    /**
     * Promotion applied to this shop's cart; it only counts when its tag id is positive, in which
     * case it drives the payment method, the summary rows and the tag id sent with the order.
     */
    private ShopActivityEntity shopActivityMeets = null;
    /**
     * Address and phone as last loaded from a saved address; clickToSubmitOrder compares the form
     * against them to decide whether the address must be saved again.
     */
    private String oringinAddress = "";
    private String oringinPhone = "";
    /**
     * Address text captured at submit time, trimmed only on the verified-phone path.
     */
    private String sendAddress = "";
    /**
     * Created once and reused; each showing re-inflates its content and rebinds its listeners for
     * the current phone.
     */
    protected Dialog validatePhoneDialog = null;
    /**
     * Drives the SMS resend countdown through handler; codeSendBtn is the dialog button that
     * countdown relabels.
     */
    private Timer timer;
    protected Button codeSendBtn = null;
    private Timer timerVoiceCode;// 语音验证码倒计时计数器
    protected TextView voiceCodeView = null; // 语音验证按钮
    /**
     * Goods id from the "goods_id" extra; when positive, finish removes that goods from the cart.
     */
    protected int goods_id = 0;
    
    // 根据activity requestcode 来判断请求转发
    private final int SELECT_ADDRESS_SIGNAL = 111;
    
    // layout
    protected LinearLayout addressContainerView;
    protected LinearLayout goodsInfoContainerView;
    protected RelativeLayout payTypeChioceView; //支付方式选择项
    protected RelativeLayout communityNameRelativeLayout;
    protected TextView communityNameView;
    protected EditText addressView;
    protected EditText consigneeView;
    protected EditText phoneView;
    protected TextView payTypeView;
    protected EditText tipsView; // 订单提示
    protected Button submitView; // 提交按钮
    protected ImageView payTypeImageView;
    /**
     * Labels for the payment chooser; index 0 is treated as online payment and any other index as
     * cash.
     */
    protected String[] payTypesKey;

    /**
     * Field initialisers, including app and selfPhoneNum declared further down, have already run
     * here. initView must run before initViewContent because the latter writes into the views it
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        // Registers the screen in the application's activity stack.
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_cart_confirm);
        initView();
        // Device phone number, used to pre-fill the phone field for users who are not logged in;
        // it must be read before initViewContent triggers loadDefaultAddress.
        selfPhoneNum = SystemUtil.getSelfPhoneNum(this);
        initViewContent();
    }
    

    /**
     * Looks up every view and binds the submit and community-row clicks; the community row opens
     * address selection rather than a community picker.
     */
    protected void initView() {
        addressContainerView  = (LinearLayout) findViewById(R.id.ll_address);
        goodsInfoContainerView = (LinearLayout) findViewById(R.id.ll_goods_container);
        payTypeChioceView = (RelativeLayout) findViewById(R.id.rl_pay_type);
        communityNameRelativeLayout = (RelativeLayout) findViewById(R.id.rl_community_name);
        communityNameView = (TextView) findViewById(R.id.tv_community_name);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        submitView = (Button) findViewById(R.id.btn_submit);
        consigneeView = (EditText) findViewById(R.id.tv_consignee);
        addressView = (EditText) findViewById(R.id.tv_address);
        tipsView = (EditText) findViewById(R.id.tv_tips);
        phoneView = (EditText) findViewById(R.id.tv_phone);
        payTypeImageView = (ImageView) findViewById(R.id.iv_arrow_paytype);
        payTypesKey = getResources().getStringArray(R.array.pay_types_key);
        // 动作绑定
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickToSubmitOrder();
            }
        });
        
        communityNameRelativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAddress();
            }
        });
    }

    /**
     * Reads the intent extras and session data, starts the address load, settles the payment
     * method, renders the goods and checks whether the shop delivers to the selected community.
     */
    protected void initViewContent() {
        // Defaults to 0 when absent, which finish treats as having no goods to remove.
        goods_id = getIntent().getIntExtra("goods_id", 0);
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.cart_confirm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 初始化购物车 内容
        cartData = appSession.getCart();
        
        shopId = getIntent().getIntExtra("shopId", -1);
        // Attachments are keyed by shop id, for example shopId 12 reads "cartConfirm_shop12" and
        // "shopActivityMeets_12"; either may be null.
        shopEntity = (ShopDetailEntity)appSession.getAttach("cartConfirm_shop"+shopId);
        
        shopActivityMeets = (ShopActivityEntity) appSession.getAttach("shopActivityMeets_"+shopId);
        
        communityNameView.setText(appSession.getSelectCommunity().getCommunity_name());
        // Runs asynchronously; the address fields are filled later by loadDefaultAddressSuccess.
        loadDefaultAddress();
        // The shop's pay way code: 1 means cash on delivery only, 2 means online only, and 3 means
        // both with a chooser. The promotion below may override it.
        int shopPayWay = appSession.getShopPayWay();

        Log.d("fish", "shopPayWay:"+shopPayWay);
        // A promotion's payment rule wins over the shop's setting. A cash-only promotion forces
        // code 1, an online-only one forces 2, and one that accepts either forces 3. Any other
        // rule value leaves the shop's code unchanged.
        if (null!=shopActivityMeets&&shopActivityMeets.getTag_id()>0) {  
            // 优惠活动所需的要求
            try {
                JSONObject activityRequires = new JSONObject(shopActivityMeets.getTag_ext());
                // The payment rule is read from the promotion's JSON extension; a missing key
                // raises JSONException, which only logs and leaves the shop's pay way in force.
                int activityPaymentType = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_PAYMENT_TYPE).toString());
                //优惠活动里也有定义支付方式需要处理，如果是要货到付款，则只能货到付款
                Log.d("fish", "activityPaymentType:"+activityPaymentType);
                if(activityPaymentType==ShopActivityEntity.ACTIVITY_PAYMENT_TYPE_CASH){
                    payType = ORDER_PAY_TYPE_CASH;
                    shopPayWay = 1;
                }
                if(activityPaymentType==ShopActivityEntity.ACTIVITY_PAYMENT_TYPE_ONLINE){
                    payType = ORDER_PAY_TYPE_ONLINE;
                    shopPayWay = 2;
                }
                // The cash value set here does not last, because code 3 is reset to online by the
                // default block below.
                if(activityPaymentType==ShopActivityEntity.ACTIVITY_PAYMENT_TYPE_ALL){
                    payType = ORDER_PAY_TYPE_CASH;
                    shopPayWay = 3;
                }
                
            } catch (JSONException e) {
                Log.d("10fen", CartConfirmActivity.class.getSimpleName()+":"+e.getMessage());
            }
        }
        Log.d("fish", "payType:"+payType);

        // Only code 3 makes the payment row clickable and shows its arrow; for the other codes the
        // row stays fixed.
        if(3==shopPayWay){
            // 需要选择支付方式
            payTypeChioceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(CartConfirmActivity.this)
                    .setTitle("选择支付方式")
                    .setItems(payTypesKey, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            payTypeView.setText(payTypesKey[which]);
                            // Picking index 0 gives online payment and any other index gives cash,
                            // so the label array must list online first.
                            if(which==0){
                                payType = ORDER_PAY_TYPE_ONLINE;
                            } else {
                                payType = ORDER_PAY_TYPE_CASH;
                            }
                        }
                    })
                    .show();
                    }
            });
            payTypeImageView.setVisibility(View.VISIBLE);            
        } else {
            payTypeImageView.setVisibility(View.INVISIBLE);
        }
        
        // 支付方式
        if(1==shopPayWay){
            // These three blocks set both the label and payType. Code 3 starts on online until the
            // user picks otherwise. Any other code leaves the initial online payType and the
            // layout's label untouched.
            payTypeView.setText("货到付款");
            payType = ORDER_PAY_TYPE_CASH;
        }
        if(2==shopPayWay){  // 线上支付
            payTypeView.setText("在线支付");
            payType = ORDER_PAY_TYPE_ONLINE;

        }
        if(3==shopPayWay){  // 两种都支持，默认线上支付
            payTypeView.setText("在线支付");
            payType = ORDER_PAY_TYPE_ONLINE;
        }

        // Assumes the session cart is present; its goods and total drive the rows and summary.
        showGoodsInfo(cartData.getGoods_list());
        ShopDetailEntity mShopDetailEntity = shopEntity;
		
            if (mShopDetailEntity == null) {
                ToastUtils.markText(this, "下单店铺信息为空", Toast.LENGTH_SHORT);
            } else {
                // Covered communities are stored as one string split on "|", so "3|7|12" covers
                // communities 3, 7 and 12. A community outside the list only triggers a warning
                // toast and does not block ordering.
                String[] deliveryCommunityArr= mShopDetailEntity.getCover_community_ids().split("\\|");               
                if (!StringUtils.stringArrContans(deliveryCommunityArr,String.valueOf(appSession.getSelectCommunity().getCommunity_id()))) {
                    ToastUtils.markText(this, "店铺可能无法配送到当前小区", Toast.LENGTH_SHORT);
                }            
          }
        
    }

    /**
     * 填入购物车商品数据
     * 
     */
    protected void showGoodsInfo(List<GoodsEntity> goodsEntityList) {
        // Adds one row per cart item, then an optional promotion row, then a total row; nothing at
        // all is added for a null list, and the total row is skipped for an empty one.
        if (null != goodsEntityList) {
            LayoutInflater inflater = LayoutInflater.from(this);
            int size = goodsEntityList.size();
            for (int i = 0; i < size; i++) {
                View oneGoodInfoView = inflater.inflate(R.layout.item_order_goods_info, null);
                TextView goodsNameView = (TextView) oneGoodInfoView.findViewById(R.id.tv_name);
                TextView goodspriceView = (TextView) oneGoodInfoView.findViewById(R.id.tv_price);
                GoodsEntity goodsEntity = goodsEntityList.get(i);
                // Each row shows name times quantity and the line price; a price of 2.5 with
                // quantity 4 shows "￥10.0".
                goodsNameView.setText(goodsEntity.getGoods_name() + " X " + goodsEntity.getNumber());
                goodspriceView.setText("￥" + (goodsEntity.getPrice() * goodsEntity.getNumber()));
                goodsInfoContainerView.addView(oneGoodInfoView);
            }
            // Money off from a minus-type promotion, carried into the total below; it stays 0 for
            // discount promotions or when parsing fails.
            double activityMinusFee = 0.00;
            if (null != shopActivityMeets&&shopActivityMeets.getTag_id()>0) {                
                View shopActivityView = inflater.inflate(R.layout.item_order_shop_activity, null);
                TextView goodsNameView = (TextView) shopActivityView.findViewById(R.id.tv_name);
                TextView goodspriceView = (TextView) shopActivityView.findViewById(R.id.tv_price);
                try {
                    JSONObject activityRequires = new JSONObject(shopActivityMeets.getTag_ext());
                    int activityType =shopActivityMeets.getTag_property(); //活动类型
                    // Direct and conditional money-off promotions both show "-￥" with the integer
                    // amount, which is also kept as activityMinusFee.
                    if(activityType==ShopActivityEntity.PROPERTY_TYPE_MINUS_DIRACT||activityType==ShopActivityEntity.PROPERTY_TYPE_MINUS_CONDITION){
                        int minusMoney = Integer.parseInt(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_MONEY).toString());
                        activityMinusFee = minusMoney;
                        goodspriceView.setText(new StringBuilder().append("-￥").append(minusMoney).toString());
                        goodsNameView.setText(shopActivityMeets.getTag_desc());                        
                        goodsInfoContainerView.addView(shopActivityView);
                    }
                    // Discount promotions store a rate such as 0.8, shown as 10 times the rate
                    // plus the discount suffix, which gives "8.0".
                    if(activityType==ShopActivityEntity.PROPERTY_TYPE_DISCOUNT){
                        goodsNameView.setText(shopActivityMeets.getTag_desc());                        
                        double discountRate = Double.parseDouble(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_DISCOUNT_RATE).toString());
                        goodspriceView.setText(new StringBuilder().append(10.0*discountRate).append(" 折").toString());                        
                        goodsInfoContainerView.addView(shopActivityView);
                    }
                } catch (JSONException e) {
                    Log.d("10fen", CartConfirmActivity.class.getSimpleName()+":"+e.getMessage());
                }
            }
            // The total starts from the cart's stored total price, not from the rows summed above.
            if (size > 0) {
                View summerayView = inflater.inflate(R.layout.item_order_goods_info_summary, null);
                TextView totoalFeeView = (TextView) summerayView.findViewById(R.id.tv_price);
                double totolPrice = cartData.getTotal_price();
                if(null!=shopActivityMeets&&shopActivityMeets.getTag_id()>0){
                    try {
                        JSONObject activityRequires = new JSONObject(shopActivityMeets.getTag_ext());
                        int activityType =shopActivityMeets.getTag_property();
                        // A discount multiplies the total by the rate, for example 50 at 0.8 shows
                        // "￥40.00". Any other promotion type subtracts activityMinusFee instead.
                        if(activityType==ShopActivityEntity.PROPERTY_TYPE_DISCOUNT){
                            double discountRate = Double.parseDouble(activityRequires.get(ShopActivityEntity.TAG_EXT_KEY_DISCOUNT_RATE).toString());
                            totolPrice = totolPrice*discountRate;
                            totoalFeeView.setText("￥"+String.format("%.2f", totolPrice));
                            goodsInfoContainerView.addView(summerayView); 
                        } else {
                            // A negative result is floored at 0.1, so a total of 8 with 10 off
                            // shows "￥0.10"; an exact zero is kept.
                            if(totolPrice-activityMinusFee<0){
                                totolPrice = 0.1;
                            } else {
                                totolPrice = totolPrice-activityMinusFee;
                            }
                            totoalFeeView.setText("￥"+String.format("%.2f", totolPrice));
                            goodsInfoContainerView.addView(summerayView);
                        }
                        
                    } catch (JSONException e) {
                        // On a parse failure the undiscounted cart total is still shown.
                        Log.d("10fen", CartConfirmActivity.class.getSimpleName()+":"+e.getMessage());
                        totoalFeeView.setText("￥" + String.format("%.2f" , totolPrice));
                        goodsInfoContainerView.addView(summerayView);  
                    }
                }else {                    
                    // Without a promotion activityMinusFee is 0, so this shows the cart total,
                    // floored at 0.1 only if it is negative.
                    totolPrice = totolPrice-activityMinusFee;
                    if(totolPrice<0){
                        totolPrice = 0.1;                        
                    }
                    totoalFeeView.setText("￥" + String.format("%.2f" , totolPrice));
                    goodsInfoContainerView.addView(summerayView);
                }
                
            }
        }
    }

    // 显示地址等待
    protected void showAddressLoadingTips() {
        // Puts a loading hint in all three address fields until showAddress restores the normal
        // hints.
        addressView.setHint(R.string.cart_confirm_address_loading);
        phoneView.setHint(R.string.cart_confirm_address_loading);
        consigneeView.setHint(R.string.cart_confirm_address_loading);
    }

    /** 加载默认的送货地址 */
    protected void loadDefaultAddress() {
        // Logged-in users get their saved addresses from the server. Others only get the device
        // phone number, when one was read, because they have no saved addresses.
        if (appSession.isLogin()) {
            showAddressLoadingTips();
            Request req = reqFactory.newAddressListRequest(appSession.getToken());
            Class rspClass = AddressRsp.class;
            Listener<AddressRsp> onSuccess = new Listener<AddressRsp>() {
                @Override
                public void onResponse(AddressRsp rsp) {
                    if (rsp.isSuccess()) {
                        loadDefaultAddressSuccess(rsp);
                    } else {
                        ToastUtils.markText(CartConfirmActivity.this, rsp.getResultMsg(), 1000);
                    }
                }
            };
            // Server failures pass to the shared error listener, so the loading hints stay in
            // place.
            AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);

        } else {
            if (null != selfPhoneNum) {
                phoneView.setText(selfPhoneNum);
            }
        }
    }

    /**
     * Keeps the full list for the phone check at submit time and shows the first address in the
     * selected community, or only resets the hints if there is none.
     */
    protected void loadDefaultAddressSuccess(AddressRsp rsp) {
        addressList = rsp.getList();
        showAddress(getDefaultAddress(addressList));
    }

    /** 加载送货地址列表 */
    protected void loadAddressList() {
        // Refreshes only addressList, leaving the form alone; on a screen's first start it runs
        // alongside loadDefaultAddress.
        if (appSession.isLogin()) {
            Request req = reqFactory.newAddressListRequest(appSession.getToken());
            Class rspClass = AddressRsp.class;
            Listener<AddressRsp> onSuccess = new Listener<AddressRsp>() {
                @Override
                public void onResponse(AddressRsp rsp) {
                    if (rsp.isSuccess()) {
                        loadAddressListSuccess(rsp);
                    } else {
                        ToastUtils.markText(CartConfirmActivity.this, rsp.getResultMsg(), 1000);
                    }
                }
            };
            AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
        }
    }

    protected void loadAddressListSuccess(AddressRsp rsp) {
        addressList = rsp.getList();
    }

    /** 显示地址信息 */
    protected void showAddress(AddressEntity addressEntity) {
        // A null entity leaves the fields and addressId as they were but still resets the hints.
        if (null != addressEntity) {
            // Records the id and the original phone and address so that a later submit can tell
            // whether the user edited them.
            addressId = addressEntity.getAddress_id();
            oringinPhone = addressEntity.getMobilephone();
            oringinAddress = addressEntity.getAddress();
            addressView.setText(addressEntity.getAddress());
            phoneView.setText(addressEntity.getMobilephone());
            consigneeView.setText(addressEntity.getConsignee());
            communityNameView.setText(addressEntity.getCommunity_name());
        }
        addressView.setHint(R.string.cart_confirm_address_hint);
        phoneView.setHint(R.string.cart_confirm_phone_hint);
        consigneeView.setHint(R.string.cart_confirm_consignee_hint);
    }

    /** 更改地址 */
    protected void selectAddress() {
        // Logged-in users pick from their address book, with the request code also passed as the
        // "select" extra. Others are offered the login screen through a confirm dialog.
        if(appSession.isLogin()){
            Intent intent = IntentFactory.newAddressActivity(this);
            intent.putExtra("select", SELECT_ADDRESS_SIGNAL);
            startActivityForResult(intent,SELECT_ADDRESS_SIGNAL);
            MobclickAgent.onEvent(this, "click_myaddress_for_pay");
        }else{
            ConfirmDialog confirm = new ConfirmDialog(R.layout.dialog_confirm_no_title, this);
            confirm.setMsg("您还没有登录，点击确认进行登录");
            // 去登陆
            confirm.setOkListener(new OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    Intent intent = IntentFactory.newLoginActivity(CartConfirmActivity.this);
                    startActivity(intent);
                }
            });
            confirm.show();
        }
    }
    
    /**
     * The picked address is not in the result intent itself. The intent carries a key under which
     * the entity was stored in AppSession. A non-OK result returns before the super call.
     */
    @Override 
    public void onActivityResult(int requestCode,int resultCode, Intent data) { 
    	if (requestCode == SELECT_ADDRESS_SIGNAL) {
    		if(resultCode!=RESULT_OK){
    			return;
    		}
    		// 选择地址返回
    		String address_key = data.getStringExtra("key_address");
            // A key with no attachment gives null, which showAddress treats as having no address.
            AddressEntity addressEntity=(AddressEntity)appSession.getAttach(address_key);
    		showAddress(addressEntity);
    	}	
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 点击提交订单 */
    protected void clickToSubmitOrder() {
        // Submission goes one of three ways: direct submit with the loaded address id, saving the
        // edited address and submitting on success, or phone verification.
        if (validateOrderInfo()) {
            String phone = phoneView.getText().toString();
            // A phone that is not among the saved addresses must be verified. That is always the
            // case when not logged in, since addressList is then null.
            if (isPhoneNumUsed(phone.trim())) {
                sendAddress = addressView.getText().toString();
                // The address comparison is exact and the phone comparison uses the untrimmed
                // text, so trailing spaces count as an edit.
                if(sendAddress.equals(oringinAddress)&&phone.equals(oringinPhone)){
                    // 地址没有变化
                    showSubmintBtnStatus(true);
                    doSubmitOrder(addressId);
                    MobclickAgent.onEvent(this, "click_order_submit");
                } else {
                    // Offline nothing is sent, so the button stays as it is.
                    showSubmintBtnStatus(ApiUtil.isConnectNetOk(this));
                    // Saves the edited address under the current addressId, and
                    // updateAddressSuccess submits the order once the server confirms it.
                    updateAddress(sendAddress,phone,addressId);
                }
                
            } else {
                showValidatePhoneDialog(phone);
            }
        }

    }

    /** 判断电话号码是否在当前用户的地址列表中 */
    protected boolean isPhoneNumUsed(String phone) {
        // Returns true only on an exact match with a saved mobile number; it is false for a null
        // list.
        if (null != addressList) {
            for (AddressEntity address : addressList) {
                if (phone.equals(address.getMobilephone()))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Saves the form's consignee with the given address and phone under address_Id in the selected
     * community, never as the default address. With id 0 the request carries the same arguments as
     * saveAddress.
     */
    protected void updateAddress(String address,String phone,int address_Id){        
        // 更新地址
        String token = appSession.getToken();
        int def = 0;
        String consignee = consigneeView.getText().toString();
        Request req = reqFactory.newSaveAddressRequest(token, def, consignee, appSession.getSelectCommunity().getCommunity_id(), address, phone, address_Id);
        Class rspClass = AddressInfoRsp.class;
        Listener<AddressInfoRsp> onSuccess = new Listener<AddressInfoRsp>() {    
            @Override
            public void onResponse(AddressInfoRsp rsp) {
                if (rsp.isSuccess()) {
                    updateAddressSuccess(rsp);
                } else {
                    updateAddressFalse(rsp);
                }
            }
        };
        // Besides the shared error handling, resets the submit button so the user can try again
        // after a network error.
        ErrorListener onError = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppController.dErrorListener.onErrorResponse(error);
                showSubmintBtnStatus(false);
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, onError);
    }
    
    /**
     * Uses the id the server returns, which may differ from the one sent, for the order.
     */
    protected void updateAddressSuccess(AddressInfoRsp rsp) {
        addressId=rsp.getInfo().getAddress_id();   
        doSubmitOrder(addressId);
        MobclickAgent.onEvent(this, "click_order_submit");        
    }
    protected void updateAddressFalse(AddressInfoRsp rsp) {
        ToastUtils.markText(this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
        // Marks the address as unusable; the next submit will try to save it again under -1.
        addressId = -1;
        showSubmintBtnStatus(false);
    }

    /** 添加送货地址 */
    protected void saveAddress(String address, String phone,String consignee) {
        // Same request as updateAddress but with id 0 and the consignee passed in, and it uses
        // only the shared error listener.
        String token = appSession.getToken();
        int def = 0;
        int address_Id =0;
        Request req = reqFactory.newSaveAddressRequest(token, def, consignee,appSession.getSelectCommunity().getCommunity_id(), address, phone, address_Id);
        Class rspClass = AddressInfoRsp.class;
        Listener<AddressInfoRsp> onSuccess = new Listener<AddressInfoRsp>() {

            @Override
            public void onResponse(AddressInfoRsp rsp) {
                if (rsp.isSuccess()) {
                    saveAddressSuccess(rsp);
                } else {
                    saveAddressFalse(rsp);
                }
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    protected void saveAddressSuccess(AddressInfoRsp rsp) {
        addressId=rsp.getInfo().getAddress_id();   
        doSubmitOrder(addressId);
        MobclickAgent.onEvent(this, "click_order_submit");        
    }

    protected void saveAddressFalse(AddressInfoRsp rsp) {
        ToastUtils.markText(this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
        addressId = -1;
        showSubmintBtnStatus(false);
    }

    // 手机号码验证对话框
    protected void showValidatePhoneDialog(final String phone) {    
        // The dialog object is reused, but setContentView after show replaces its views, so every
        // lookup and listener below is redone for the current phone.
        if (null == validatePhoneDialog) {
            validatePhoneDialog = new Dialog(this,R.style.myDialogTheme);
        }  
        validatePhoneDialog.show();
        validatePhoneDialog.setContentView(R.layout.dialog_validate_phone);
        // 未发送短信验证码前，停用免费语音验证按钮
        voiceCodeView = (TextView) validatePhoneDialog.findViewById(R.id.tv_voice_code);
        voiceCodeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        voiceCodeView.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
               getValidate(phone); 
            }
        });
        // Voice codes are offered only once an SMS code has been requested during this screen's
        // life.
        if(isSmsCodeSend){
            voiceCodeBtnEnable(true);
        } else {
            voiceCodeBtnEnable(false);
        }
        

        TextView addressPhoneView = (TextView) validatePhoneDialog.findViewById(R.id.tv_address_phone);
        addressPhoneView.setText(String.format("收货人手机号码(%s)需要被验证", phone));
        codeSendBtn = (Button) validatePhoneDialog.findViewById(R.id.bt_get_code);
        codeSendBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsgCode(phone);
                // Set on click, before the server confirms the SMS was sent.
                isSmsCodeSend = true;
            }
        });

        final Button submitCodeBtn = (Button) validatePhoneDialog.findViewById(R.id.bt_submit_code);
        submitCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText codeInputView = (EditText) validatePhoneDialog.findViewById(R.id.et_code_input);
                String codeInput = codeInputView.getText().toString();
                // An empty or blank code only shows a toast; otherwise codeVerify takes over both
                // buttons.
                if (null != codeInput && !"".equals(codeInput.trim())) {
                    // 提交验证码
                    codeVerify(codeInput, phone, submitCodeBtn);
                } else {
                    ToastUtils.markText(CartConfirmActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
                }
            }
        });
        // 弹出软件输入键盘
        EditText codeInputView = (EditText) validatePhoneDialog.findViewById(R.id.et_code_input);
        // Opens the keyboard on the code field once the dialog is up.
        CommonUtil.showSoftInputMethod(codeInputView, this);
    }
    
    /**
     * 获取语音验证码
     *
     * @param phoneNum
     */
    protected void getValidate(String phoneNum) {
        // Asks for a code by voice call, passing the extra argument 2 to the same request factory
        // used for SMS codes.
        Request req = reqFactory.newSendSMScodeRequest(phoneNum, "public", 2);
        Class rspClass = Rsp.class;
        Listener<Rsp> onSuccess = new Listener<Rsp>() {

            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    getValidateSuccess();
                } else {
                    ToastUtils.markText(CartConfirmActivity.this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
                }
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * Disables the voice button and starts a one-second timer; its messages run through
     * handlerVoiceCode, which re-enables the button when the count reaches 0.
     */
    protected void getValidateSuccess() {
        try {
            voiceCodeBtnEnable(false);
            ToastUtils.markText(CartConfirmActivity.this, R.string.register_verification_code_had_send,1000);
            // 倒计时计数器
            timerVoiceCode = new Timer();
            timerVoiceCode.schedule(new TimerTask() {
                // The counter lives in the task and each run posts its current value before
                // decrementing: 60, 59, down to 0, so re-enabling comes about 60 seconds later.
                int count = 60;

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = count;
                    count--;
                    handlerVoiceCode.sendMessage(msg);
                }
            }, 0, 1000);
        } catch (Exception e) {

        }
    }    
    // 点击获取验证码
    protected void sendMsgCode(String phoneNum) {
        // The code type depends on login state, "public" when logged in and "fast.register"
        // otherwise, and codeVerify must send the same type.
        String type = null;
        if(appSession.isLogin()){
            type = "public";
        } else {
            type = "fast.register";
        } 
        Request req = reqFactory.newSendSMScodeRequest(phoneNum,type);
        Class rspClass = Rsp.class;
        Listener<Rsp> onSuccess = new Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    sendMsgCodeSuccess();
                } else {
                    ToastUtils.markText(CartConfirmActivity.this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
                }
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    protected void sendMsgCodeSuccess() {
        try {
            ToastUtils.markText(CartConfirmActivity.this, "短信验证码已发送，请查收,如果您没有收到短信，请在倒计时结束后点击 语音验证 通过电话获取验证码", Toast.LENGTH_LONG);
            // The send button is locked while the countdown runs, and handler unlocks it when the
            // count reaches 0.
            enableSendCodeBtn(false);
            // 倒计时计数器
            timer = new Timer();
            // TimerTask runs off the main thread, so it only posts messages and the Handler
            // updates the views on the main thread.
            timer.schedule(new TimerTask() {
                int count = 60;

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = count;
                    count--;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        } catch (Exception e) {
        }
    }
    
    
    /**
     * Counts 60 down to 1 on the send button label. At 0 it stops the timer and re-enables both
     * the SMS and the voice buttons, so voice codes only become available after the SMS wait.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                codeSendBtn.setText("获取验证码 (" + msg.what + ")");
            } else {
                timer.cancel();
                enableSendCodeBtn(true);
                voiceCodeBtnEnable(true);
            }
        }

    };
    
    
    /**
     * Keeps the voice button disabled while counting; at 0 it stops the voice timer and re-enables
     * the button.
     */
    final Handler handlerVoiceCode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
               voiceCodeBtnEnable(false);
            } else {
                timerVoiceCode.cancel();
                voiceCodeBtnEnable(true);
            }
        }

    };
    
    /**
     * Stays true for the rest of the screen's life once any SMS code is requested.
     */
    private boolean isSmsCodeSend = false;

    /**
     * Filled in onCreate from the device; null when the number cannot be read.
     */
    private String selfPhoneNum = null;
    
    /**
     * 启用或停用验证码发送按钮
     *
     * @param isEnable
     */
    protected void enableSendCodeBtn(boolean isEnable) {
        // Ignored before the dialog exists. Disabling only blocks clicks and leaves the label to
        // the countdown handler; enabling restores the normal label.
        if (null != codeSendBtn) {
            if (isEnable) {
                codeSendBtn.setText(getResources().getString(R.string.cart_confirm_get_msg_code));
                codeSendBtn.setClickable(true);
            } else {
                // 正在倒计时
                codeSendBtn.setClickable(false);
            }
        }
    }
    
    /**
     * 启用或停用语音验证码发送按钮
     *
     * @param isEnable
     */
    protected void voiceCodeBtnEnable(boolean isEnable) {
        // Assumes the dialog has already set voiceCodeView, which holds because every caller runs
        // from the dialog or its timers.
        if(isEnable){
            voiceCodeView.setClickable(true);
            voiceCodeView.setTextColor(getResources().getColor(R.color.voice_code_enable));            
        } else {
            voiceCodeView.setClickable(false);
            voiceCodeView.setTextColor(getResources().getColor(R.color.voice_code_disable));
        }
        
    }

    /** 验证订单信息 */
    protected boolean validateOrderInfo() {
        // The checks run in order address, consignee, phone and phone format, and only the first
        // failure is shown; true means all passed.
        boolean valid = false;
        String consignee = consigneeView.getText().toString();
        String address = addressView.getText().toString();
        String phone = phoneView.getText().toString();
        if ("".equals(address.trim()) || null == address) {
            ToastUtils.markText(this, "收货地址不能为空", Toast.LENGTH_SHORT);
        } else if ("".equals(consignee.trim()) || null == consignee) {
            ToastUtils.markText(this, "收货人不能为空", Toast.LENGTH_SHORT);
        } else if ("".equals(phone.trim()) || null == phone) {
            ToastUtils.markText(this, "手机号码不能为空", Toast.LENGTH_SHORT);
        } else if (!ValidateUtil.validatePhoneNum(phone)) {
            ToastUtils.markText(this, "请输入合法的手机号码", Toast.LENGTH_SHORT);
        } else {
            valid = true;
        }
        return valid;
    }

    /** 提交订单 */
    protected void doSubmitOrder(int addressId) {
        // Orders against a saved address id; used after a direct match or a successful address
        // save.
        int tagId = 0;
        List<GoodsListRequest> goodsList = getGoodsList();
        if(null!=shopActivityMeets&&shopActivityMeets.getTag_id()>0){
            tagId = shopActivityMeets.getTag_id();
        }
        // Tag id 0 means no promotion. getGoodsList also fills goodsName and goodsDesc here,
        // before the payment screen needs them.
        Request req = reqFactory.newAddOrderRequest(appSession.getToken(), addressId, payType, shopId, tipsView.getText().toString(), goodsList,tagId);
        Class rspClass = OrderSuccessRsp.class;
        Listener<OrderSuccessRsp> onSuccess = new Listener<OrderSuccessRsp>() {

            @Override
            public void onResponse(OrderSuccessRsp rsp) {
                if (rsp.isSuccess()) {
                    doSubmitOrderSuccess(rsp);
                } else {
                    doSubmitOrderFail(rsp);
                }
            }
        };
        // Order submission goes through customRequestNoretry, unlike the other requests here.
        AppController.customRequestNoretry(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /** 提交订单 */
    protected void doSubmitOrder(String receiver_name, String receiver_address, String receiver_mobile) {
        // Orders by receiver name, address and phone plus the selected community instead of a
        // saved address id; used after phone verification.
        int tagId = 0;
        List<GoodsListRequest> goodsList = getGoodsList();
        if(null!=shopActivityMeets&&shopActivityMeets.getTag_id()>0){
            tagId = shopActivityMeets.getTag_id();
        }
        Request req = reqFactory.newAddOrderRequest(appSession.getToken(), payType, shopId, tipsView.getText().toString(), goodsList,tagId,receiver_name,receiver_address,receiver_mobile,appSession.getSelectCommunity().getCommunity_id());
        Class rspClass = OrderSuccessRsp.class;
        Listener<OrderSuccessRsp> onSuccess = new Listener<OrderSuccessRsp>() {

            @Override
            public void onResponse(OrderSuccessRsp rsp) {
                if (rsp.isSuccess()) {
                    doSubmitOrderSuccess(rsp);
                } else {
                    doSubmitOrderFail(rsp);
                }

            }
        };
        AppController.customRequestNoretry(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * Passes the server's order id and total fee on, the fee being what the payment screen
     * charges.
     */
    protected void doSubmitOrderSuccess(OrderSuccessRsp rsp) {
        int orderId = rsp.getOrderid();
        float totalFee = rsp.getTotal_fee();
        orderSubmitSuccessd(String.valueOf(orderId), totalFee);
    }

    /**
     * Resets the submit button so the order can be sent again, and shows the server's message.
     */
    protected void doSubmitOrderFail(OrderSuccessRsp rsp) {
        showSubmintBtnStatus(false);
        ToastUtils.markText(this, rsp.getResultMsg(), Toast.LENGTH_SHORT);
    }

    /** 订单成功跳转 */
    protected void orderSubmitSuccessd(String orderId, float totalFee) {
        // The cart is cleared before finish, which also removes the goods_id item if one was
        // given.
        appSession.clearCart();
        finish();
        goTargetOrderSuccessView(orderId, totalFee);
        // With a promotion applied, the user record is fetched again and stored in the session
        // once the order succeeds.
        if(null!=shopActivityMeets&&shopActivityMeets.getTag_id()>0){
            getUsrInfo(appSession.getToken());
        }
    }
    
    protected void getUsrInfo(String token) {
        Request req = reqFactory.newUserInfoRequest(token);
        Class rspClass = UserInfoRsp.class;
        Listener<UserInfoRsp> onSuccess = new Listener<UserInfoRsp>() {
            @Override
            public void onResponse(UserInfoRsp rsp) {
                if (rsp.isSuccess()) {
                    appSession.setUser(rsp.getUserinfo());
                } 
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /** 提交后的页面处理 */
    protected void goTargetOrderSuccessView(String orderId, float totalFee) {
        // Cash orders go to the success screen. Online orders go to the payment screen with the
        // goods name, description and fee as a string. Both get the order id, pay type and a
        // marker that they came from order submission.
        Log.d("fish", "payType:"+payType);
        Intent intent = null;
        if (payType == ORDER_PAY_TYPE_CASH) {
            intent = IntentFactory.newOrderSuccessActivity(this);
        } else {
            intent = IntentFactory.newOrderPayActivity(this);
            intent.putExtra("goodsName", this.goodsName);
            intent.putExtra("goodsDesc", this.goodsDesc);
            intent.putExtra("fee", String.valueOf(totalFee));
        }
        intent.putExtra("orderId", orderId);
        intent.putExtra("payType", payType);
        intent.putExtra("pagFrom", "submit_order");
        startActivity(intent);
    }

    /** 准备提交订单的商品数据 */
    protected List<GoodsListRequest> getGoodsList() {
        // Builds one request item per cart entry, taking the product id from the first extension
        // product when one exists. Returns null for a missing or empty cart.
        List<GoodsListRequest> orderGoodsList = null;
        if (null != cartData) {
            List<GoodsEntity> list = cartData.getGoods_list();
            if (null != list && list.size() > 0) {
                orderGoodsList = new ArrayList<GoodsListRequest>();
                // The order title is a fixed prefix and the first item's name, with a trailing
                // marker when there is more than one item.
                if(list.size() > 1){
                    goodsName = "十分到家- "+list.get(0).getGoods_name() + " 等";
                }else{
                    goodsName = "十分到家- "+list.get(0).getGoods_name();
                }
                // Reset first because the description is built by appending, and it would
                // otherwise grow with each submit attempt.
                this.goodsDesc = "";
                
                for (GoodsEntity goodsEntity : list) {
                    GoodsListRequest gr = new GoodsListRequest();
                    gr.setGoods_id(goodsEntity.getGoods_id());
                    gr.setGoods_name(goodsEntity.getGoods_name());
                    Integer productId = null;
                    // The product id stays null when the goods has no extension products or the
                    // first one is null.
                    if(null!=goodsEntity.getExt_prods_list()&&!goodsEntity.getExt_prods_list().isEmpty()&&null!=goodsEntity.getExt_prods_list().get(0)){
                        productId = goodsEntity.getExt_prods_list().get(0).getProduct_id();
                    }
                    gr.setProduct_id(productId);
                    gr.setNumber(goodsEntity.getNumber());
                    orderGoodsList.add(gr);
                    this.goodsDesc += "  "+goodsEntity.getGoods_name();
                }
            }
        }
        return orderGoodsList;
    }

    /**
     * 验证手机验证码
     *
     * @param code
     */
    protected void codeVerify(String code,final String phone,final Button submitButton) {
        // Locks both the order button and the code button while the check runs; a rejected code
        // unlocks both and asks the user to try again.
        showSubmintBtnStatus(true);
        enableCodeVerifyButton(false, submitButton);
        String type = null;
        // Must match the type used when the code was sent, "public" when logged in and
        // "fast.register" otherwise.
        if(appSession.isLogin()){
            type = "public";
        } else {
            type = "fast.register";
        } 
        Request req = reqFactory
                .newCodeVerifyOrderRequest(phone, code,type);
        Class rspClass = UserInfoRsp.class;
        Listener<UserInfoRsp> onSuccess = new Listener<UserInfoRsp>() {
            @Override
            public void onResponse(UserInfoRsp rsp) {
                if (rsp.isSuccess()) {
                    codeVerifySuccess(rsp,phone);
                } else {
                    showSubmintBtnStatus(false);
                    ToastUtils.markText(CartConfirmActivity.this, rsp.getResultMsg() + "，请重新验证", Toast.LENGTH_SHORT);
                    enableCodeVerifyButton(true, submitButton);
                }
            }
        };
        AppController.customRequest(CartConfirmActivity.this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * Switches the code button between a gray, unclickable "submitting" state and its normal green
     * state.
     */
    protected void enableCodeVerifyButton(boolean isEnable, Button theButton) {
        if (!isEnable) {
            theButton.setBackgroundResource(R.drawable.selector_btn_gray);
            theButton.setText("提交中...");
            theButton.setTextColor(getResources().getColor(R.color.black));
            theButton.setClickable(false);
        } else {
            theButton.setBackgroundResource(R.drawable.selector_btn_green);
            theButton.setText("提交验证");
            theButton.setTextColor(getResources().getColor(R.color.white));
            theButton.setClickable(true);
        }
    }

    /** 验证成功,保存session，保存token */
    protected void codeVerifySuccess(UserInfoRsp rsp,String phone) {
        // A user who was not logged in becomes logged in with the returned token, saved with the
        // current time, and user record, and the push client id is registered.
        ToastUtils.markText(this, "手机号码验证成功!", Toast.LENGTH_SHORT);
        if(!appSession.isLogin()){
            appSession.saveToken(rsp.getToken(), System.currentTimeMillis()); 
            appSession.setUser(rsp.getUserinfo());
            app.pushAddClientId();
        }
        // Closes the dialog and keyboard before submitting, with the form's consignee, the trimmed
        // address and the verified phone.
        cancelValidatePhoneDialog();
        sendAddress = addressView.getText().toString().trim();
        String consignee = consigneeView.getText().toString();
        doSubmitOrder(consignee, sendAddress, phone);
    }

    /** 取消对话窗 */
    protected void cancelValidatePhoneDialog() {
        // Cancels only a dialog that is showing, but always collapses the keyboard.
        if (null != validatePhoneDialog && validatePhoneDialog.isShowing()) {
            validatePhoneDialog.cancel();
        }
        CommonUtil.collapseSoftInputMethod(this);
    }

    /**
     * 设置提交按钮的状态
     *
     * @param isSubmiting
     *            true:正在提交中,false:可以点击进行提交
     */
    protected void showSubmintBtnStatus(boolean isSubmiting) {
        // true locks the button in a gray "submitting" state so the order cannot be sent twice;
        // false restores the clickable green button.
        if (isSubmiting) {
            submitView.setBackgroundResource(R.drawable.selector_btn_gray);
            submitView.setText("订单提交中···");
            submitView.setTextColor(getResources().getColor(R.color.black));
            submitView.setClickable(false);
        } else {
            submitView.setBackgroundResource(R.drawable.selector_btn_green);
            submitView.setText("提交订单");
            submitView.setTextColor(getResources().getColor(R.color.white));
            submitView.setClickable(true);
        }
    }

    /** 获取默认的地址 */
    protected AddressEntity getDefaultAddress(List<AddressEntity> addressList) {
        // Returns the first saved address whose community equals the selected community, or null
        // when none match or the list is empty.
        if (null != addressList && addressList.size() > 0) {
            for (AddressEntity entity : addressList) {
                if (entity.getCommunity_id().equals(appSession.getSelectCommunity().getCommunity_id())) {
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Refreshes the saved addresses each time the screen returns, for example after adding one
        // in the address book, so the phone check uses the latest list.
        loadAddressList();
    }

    /**
     * The home arrow finishes the screen; every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home: {
            finish();
            break;
        }
        }
        return true;
    }
    /**
     * Every exit, including back, the home arrow and a successful order, removes the goods_id item
     * from the cart when that extra was positive.
     */
    @Override
    public void finish() {
        if(goods_id>0){
            GoodsEntity ge = appSession.findByCart(goods_id);
            appSession.removeFromCart(ge);
        }
        super.finish();
    }
    /**
     * Initialised at construction, so onCreate can use it even though it is declared last.
     */
    protected MyApplication app = MyApplication.getInstance();
    
    
    /**
     * Pairs with the analytics resume call in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
