/*
 * Shows one order's details to a logged-in user and runs the actions that the order's state
 * allows. onResume reads the "orderId" extra and, when logged in, calls loadData. A good reply
 * reaches orderInfoRequestSuccess, which stores the order in orderEntity and passes it to
 * updateView. updateView fills the texts and calls showOrderStatuView, which picks the buttons by
 * order status, or hands over to showOrderRefundStatus when a refund is under way. Buttons send
 * cancel, remind or receive requests, or open the pay, refund, comment and shop screens, and each
 * successful order edit calls loadData again. Without a login, a login popup is started for
 * result, and onActivityResult then either loads the order or finishes.
 */
package com.solnolor.quickshopping.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.OrderGoodsEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.OrderInfoRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Every view field below is bound once in initView and reused on every reload, so each reload must
 * reset whatever an earlier order state switched on.
 */
public class UserOrderDetailActivity extends ActionBarActivity {

    /**
     * Its refresh listener is set in afterView, and updateView calls onRefreshComplete on it to
     * end the spinner.
     */
    protected PullToRefreshScrollView mPullRefreshScrollView;

    protected TextView shopNameView;

    protected TextView orderStatusView;

    protected TextView orderTimeView;

    protected TextView confirmTimeView;

    protected TextView deliveryTimeView;

    protected TextView orderSuccessTimeView;

    protected TextView totalNumView;

    protected TextView totalFeeView;

    protected TextView orderIdView;

    protected TextView addressView;

    protected TextView phoneView;

    protected TextView payTypeView;

    protected TextView tipsView;

    protected ImageButton shopTelView;

    protected LinearLayout goodsContainerView;

    /**
     * reminderBtn, refoudBtn, orderPayView and orderOperateBtn are hidden at the start of each
     * showOrderStatuView call and shown again only by the branch that fits the current status.
     */
    protected Button reminderBtn;

    protected Button refoudBtn;

    protected Button orderPayView;

    protected Button orderOperateBtn;

    protected ImageView orderSuccessImgView;

    protected ImageView deliveryImgView;

    protected ImageView confirmImgView;

    /**
     * Bound to the same view id as shopTelView.
     */
    protected ImageView telView;

    /**
     * Made visible only when the order's refund status differs from REFUND_STATUS_DEFAULT.
     */
    protected TextView refundStatusTextView;

    /**
     * Shared singletons fetched once per activity instance; appSession supplies the token and
     * login state for every request sent here.
     */
    protected MyApplication app = MyApplication.getInstance();

    protected ReqFactory reqFactory = ReqFactory.getInstance();

    protected AppSession appSession = AppSession.getInstance();

    /**
     * Overwritten from the "orderId" intent extra on every onResume; loadData closes the screen if
     * it is null or empty.
     */
    protected String orderId = "";

    /**
     * The last order returned by the server. It stays null until the first successful load and is
     * read by the status methods, the click listeners and generateOrderGoodsListView.
     */
    protected OrderEntity orderEntity = null;

    protected Dialog revicedTimeDialog = null;
    protected View     revicedTimeView = null;

    /**
     * Request code for the login popup; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int LOGIN_RESULT_USER_ORDER_DETAIL = 10111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_order_detail);

        // initView must run before afterView, because afterView sets the refresh listener on a
        // view that initView looks up. No data is loaded here, because onResume does the loading.
        initView();

        afterView();
    }

    /**
     * Binds the fields to the views of act_order_detail, so it must run after setContentView.
     */
    protected void initView() {
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        orderStatusView = (TextView) findViewById(R.id.tv_order_status);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        confirmTimeView = (TextView) findViewById(R.id.tv_confirm_time);
        deliveryTimeView = (TextView) findViewById(R.id.tv_delivery_time);
        orderSuccessTimeView = (TextView) findViewById(R.id.tv_order_success_time);
        totalNumView = (TextView) findViewById(R.id.tv_total_num);
        totalFeeView = (TextView) findViewById(R.id.tv_total_fee);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        addressView = (TextView) findViewById(R.id.tv_address);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        payTypeView = (TextView) findViewById(R.id.tv_pay_type);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        refundStatusTextView = (TextView) findViewById(R.id.tv_refund_status);

        telView = (ImageView) findViewById(R.id.ib_tel);
        orderSuccessImgView = (ImageView) findViewById(R.id.iv_order_success);
        deliveryImgView = (ImageView) findViewById(R.id.iv_shop_delivery);
        confirmImgView = (ImageView) findViewById(R.id.iv_shop_confirm);
        shopTelView = (ImageButton) findViewById(R.id.ib_tel);
        reminderBtn = (Button) findViewById(R.id.btn_submit_reminder);
        refoudBtn = (Button) findViewById(R.id.btn_order_refund);
        orderPayView = (Button) findViewById(R.id.btn_order_go_pay);
        orderOperateBtn = (Button) findViewById(R.id.btn_order_operate);
        goodsContainerView = (LinearLayout) findViewById(R.id.ll_goods_container);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
    }

    protected void afterView() {
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.order_detail);
        // The up arrow enabled here is handled by onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Same login check as onResume: load when logged in, otherwise start the login
                // popup for result and let onActivityResult decide.
                if (appSession.isLogin()) {
                    loadData();
                } else {
                	Intent intentTemp = IntentFactory.newLoginPopActivity(UserOrderDetailActivity.this,true);
                    startActivityForResult(intentTemp, UserOrderDetailActivity.LOGIN_RESULT_USER_ORDER_DETAIL);
                }
            }
        });
    }

    /**
     * Fetches the order with the session token and orderId. A successful result goes on to
     * orderInfoRequestSuccess, a failed result closes the screen and shows the server's message,
     * and transport errors go to the shared default error listener.
     */
    protected void loadData() {
        // An empty or missing id cannot be fetched, so the screen closes after a short toast.
        if (orderId == null || "".equals(orderId)) {
            ToastUtils.markText(UserOrderDetailActivity.this, "无效的订单id", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        Request req = reqFactory.newOrderInfoRequest(appSession.getToken(), orderId);

        Class rspClass = OrderInfoRsp.class;

        Response.Listener<OrderInfoRsp> onSuccess = new Response.Listener<OrderInfoRsp>() {
            @Override
            public void onResponse(OrderInfoRsp rsp) {
                if (rsp.isSuccess()) {
                    orderInfoRequestSuccess(rsp);
                } else {
                    finish();
                    ToastUtils.markText(UserOrderDetailActivity.this, rsp.getResultMsg(), 1000);
                }
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * Stores the order before calling updateView, so the listeners and helpers that read the
     * orderEntity field see the new order.
     */
    protected void orderInfoRequestSuccess(OrderInfoRsp rsp) {
        orderEntity = rsp.getDetail();
        updateView(orderEntity);
    }

    protected void updateView(final OrderEntity orderEntity) {
        // Stops the pull-to-refresh spinner first, even when the detail is null.
        mPullRefreshScrollView.onRefreshComplete();
        if (orderEntity != null) {
            shopNameView.setText(orderEntity.getShop_name());

            // Opens the shop screen with the order's shop id in the "shopId" extra and logs an
            // analytics event.
            shopNameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = IntentFactory.newShopActivity(UserOrderDetailActivity.this);
                    intent.putExtra("shopId", orderEntity.getShop_id());
                    startActivity(intent);

                    MobclickAgent.onEvent(UserOrderDetailActivity.this, "click_shop_for_myorder_detail");
                }

            });

            // Both numbers are captured from this load's order, and the listeners use the
            // orderEntity parameter rather than the field, so they act on the order shown at the
            // time.
            final String phoneNum = orderEntity.getShop_mobile();
            final String telNum = orderEntity.getShop_phone();
            shopTelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// 优先拨打手机号，其次座机号
                	if(phoneNum != null && !"".equals(phoneNum)) { 
    	            	// The call is placed only after the user confirms the dialog.
    	            	final ConfirmDialog confirm = new ConfirmDialog(UserOrderDetailActivity.this);
    	                confirm.setMsg("确认拨打电话吗？");
    	                confirm.setOkListener(new View.OnClickListener() {
    	                    @Override
    	                    public void onClick(View arg0) {
    	                    	// The statistic is reported with type 1 for the mobile number
    	                    	// before ACTION_CALL starts; the landline branch below reports
    	                    	// type 2.
    	                    	statPhoneCall(phoneNum, 1, orderEntity.getShop_id());
    	                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));

    	                        startActivity(intent);
    	                        // Only the mobile-number branch logs this analytics event.
    	                        MobclickAgent.onEvent(UserOrderDetailActivity.this, "click_tel_for_myorder_detail");
    	                    }
    	                });
    	                confirm.show();	 
	            	}
	            	else if(telNum != null && !"".equals(telNum)) {
	            		final ConfirmDialog confirm = new ConfirmDialog(UserOrderDetailActivity.this);
    	                confirm.setMsg("确认拨打电话吗？");
    	                confirm.setOkListener(new View.OnClickListener() {
    	                    @Override
    	                    public void onClick(View arg0) {
    	                    	statPhoneCall(telNum, 2, orderEntity.getShop_id());
    	                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNum));
    	                        startActivity(intent);
    	                    }
    	                });
    	                confirm.show();	
	            	}
	            	else {
	            	    // Neither number is set, so nothing is dialled and only a toast appears.
	            	    ToastUtils.markText(UserOrderDetailActivity.this, "暂时没有该商家的号码", Toast.LENGTH_SHORT);
	            	}
                }
            });

            orderTimeView.setText(orderEntity.getCreated_time());

            // order_status arrives as a string and must hold a decimal integer. Anything else
            // throws NumberFormatException here, and the rest of the view is not filled.
            showOrderStatuView(Integer.parseInt(orderEntity.getOrder_status()));

            // Server times in yyyy-MM-dd HH:mm form are cut down to the hour and minute for the
            // progress row. parse(String) reads from the start and ignores trailing characters, so
            // a value that also carries seconds still parses.
            SimpleDateFormat timeFormate = new SimpleDateFormat("HH:mm");
            SimpleDateFormat returnFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String confirmTime = "";
            String deliveryTime = "";
            String orderSuccessTime = "";
            // All three parses share one try block. The first time that is missing or malformed
            // leaves its own text and every later one empty, while the earlier texts stay filled.
            try {
                confirmTime = timeFormate.format(returnFormate.parse(orderEntity.getConfirm_time()));
                deliveryTime = timeFormate.format(returnFormate.parse(orderEntity.getShipping_time()));
                orderSuccessTime = timeFormate.format(returnFormate.parse(orderEntity.getEnd_time()));
            } catch (Exception e) {
                Log.e("10fen", e.toString());
            }
            confirmTimeView.setText(confirmTime);
            deliveryTimeView.setText(deliveryTime);
            orderSuccessTimeView.setText(orderSuccessTime);

            // Rebuilds the goods rows. The method reads the orderEntity field, which
            // orderInfoRequestSuccess has just set to this same order.
            generateOrderGoodsListView(orderEntity.getSub_order_list());
            // The total shown is the payment field, prefixed with a space and the currency sign.
            totalFeeView.setText(" ￥" + orderEntity.getPayment());
            // Appending "" turns the count into a String whatever its type; an int passed alone
            // would select the setText(int) overload, which takes a resource id.
            totalNumView.setText(orderEntity.getGoods_count() + "");

            orderIdView.setText(orderEntity.getOrder_sn());
            addressView.setText(orderEntity.getAddress());
            phoneView.setText(orderEntity.getMobilephone());
            // A null payment type, and any value other than the two known types, falls through to
            // the default branch, which shows the cash-on-delivery text.
            int paymentType = 0;
            if (orderEntity.getPayment_type() != null) {
                paymentType = orderEntity.getPayment_type();
            }

            String paymentTypeString = "";
            switch (paymentType) {
            case CartConfirmActivity.ORDER_PAY_TYPE_CASH:
                paymentTypeString = "货到付款";
                break;
            case CartConfirmActivity.ORDER_PAY_TYPE_ONLINE:
                paymentTypeString = "在线支付";
                break;
            default:
                paymentTypeString = "货到付款";
                break;
            }
            payTypeView.setText(paymentTypeString);
            tipsView.setText(orderEntity.getBuyer_message());
        }
    }

    // 上报拨打电话统计
    protected void statPhoneCall(String number, int type, int shopId) {
    		// Sends a phone-call statistic with the dialled number, its type (1 for mobile, 2 for
    		// landline as passed from updateView), the shop id, the user's own mobile number and
    		// the selected community id.
    		String token = appSession.getToken();
    		String userNum = "";
    		// A missing user leaves userNum empty instead of stopping the report.
    		try {
    			userNum = appSession.getUser().getMobilephone();
    		}
    		catch (Exception e) {
    			
    		}
			// getSelectCommunity is read without a null check, so a community must be selected
			// before this runs.
			int communityId = appSession.getSelectCommunity().getCommunity_id();	    	
            Request request = reqFactory.newStatisticPhoneCall(token,shopId,number,type,userNum,communityId);
            
            // The reply goes to the shared default listeners, and nothing on this screen depends
            // on it.
            AppController.customRequest(this, request, Rsp.class, AppController.dSuccessListener, AppController.dErrorListener);		    	
    }
    /**
     * 
     * @Title: showOrderStatuView 
     * @Description: 订单式状态view
     * @param orderStatus
     */
    protected void showOrderStatuView(int orderStatus) {
    	
        // A null payment type counts as 0, cash on delivery, as in updateView.
        final String orderCreatedTime = orderEntity.getCreated_time();
        final int orderPayType = orderEntity.getPayment_type() != null ? orderEntity.getPayment_type() : 0;
        
        // Every action button and the refund label are hidden first, so a reload never keeps a
        // button from the previous status; each branch below shows only what it needs.
        orderOperateBtn.setVisibility(View.GONE);
        orderPayView.setVisibility(View.GONE);
        reminderBtn.setVisibility(View.GONE);
        refoudBtn.setVisibility(View.GONE);
        refundStatusTextView.setVisibility(View.GONE);
        // A non-default refund status hands the screen to showOrderRefundStatus. That path offers
        // only the re-apply button and, for status 3, the confirm-receipt button.
        int refundStatus = orderEntity.getRefund_status();
        if (refundStatus != OrderEntity.REFUND_STATUS_DEFAULT) { // 如果不等于普通状态
        	showOrderRefundStatus(refundStatus, refundStatusTextView, refoudBtn);
        }
        else {
	        	
	        // Status codes are the integers parsed in updateView. Cases 0 to 6 each set the status
	        // text and the three stage images, and any other value leaves the text and images from
	        // the previous load.
	        switch (orderStatus) {
	        case 0:
	
	            // Unpaid online orders get a pay button; other orders wait for the shop and get a
	            // reminder button instead.
	            if (CartConfirmActivity.ORDER_PAY_TYPE_ONLINE == orderPayType) {// 在线支付
	                orderStatusView.setText("待付款");
	                orderPayView.setVisibility(View.VISIBLE);
	                orderPayView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        goPayOrder(orderId, orderEntity);
	                    }
	                });
	            } else {
	                orderStatusView.setText("等待商家确认");
	                reminderBtn.setVisibility(View.VISIBLE);
	                reminderBtn.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        doOrderRemind(orderId, v);
	                    }
	                });
	            }
	            // Status 0 offers cancelling for either payment type, behind a confirmation
	            // dialog, and sends the "cancel" operation.
	            orderOperateBtn.setVisibility(View.VISIBLE);
	            orderOperateBtn.setText("取消交易");
	            orderOperateBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    ConfirmDialog confirm = new ConfirmDialog(UserOrderDetailActivity.this);
	                    confirm.setTitle(" ");
	                    confirm.setMsg("确认要取消订单吗？");
	                    confirm.setOkListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            doOrderOperate(orderId, "cancel");
	                            MobclickAgent.onEvent(UserOrderDetailActivity.this, "click_order_cancel");
	                        }
	                    });
	                    confirm.show();
	                }
	            });
	            // No stage has been reached yet, so all three stage images are unselected.
	            confirmImgView.setSelected(false);
	            deliveryImgView.setSelected(false);
	            orderSuccessImgView.setSelected(false);
	
	            break;
	        case 1:
	            orderStatusView.setText("待卖家收款");
	            confirmImgView.setSelected(false);
	            deliveryImgView.setSelected(false);
	            orderSuccessImgView.setSelected(false);
	            break;
	        // The shop has confirmed, so only the first stage is selected. A reminder is offered,
	        // and a refund only for online-paid orders.
	        case 2:
	            confirmImgView.setSelected(true);
	            deliveryImgView.setSelected(false);
	            orderSuccessImgView.setSelected(false);
	            orderStatusView.setText("待发货");
	            reminderBtn.setVisibility(View.VISIBLE);
	            reminderBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    doOrderRemind(orderId, v);
	                }
	            });
	            if (CartConfirmActivity.ORDER_PAY_TYPE_ONLINE == orderPayType) {// 在线支付
	                refoudBtn.setVisibility(View.VISIBLE);
	                refoudBtn.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        ConfirmDialog confirm = new ConfirmDialog(UserOrderDetailActivity.this);
	                        confirm.setTitle(" ");
	                        confirm.setMsg("确认要申请退款吗？");
	                        confirm.setOkListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                // getPayment must parse as a float. The order id passed here
	                                // is the entity's numeric id, not the orderId string extra.
	                                applyRefund(orderEntity.getOrder_id(), Float.parseFloat(orderEntity.getPayment()));
	                            }
	                        });
	                        confirm.show();
	                    }
	                });
	            }
	            break;
	        // Delivery is under way. Confirming receipt goes through doConfirmReceived, which may
	        // first ask for a minute count.
	        case 3:
	            confirmImgView.setSelected(true);
	            deliveryImgView.setSelected(true);
	            orderSuccessImgView.setSelected(false);
	            orderStatusView.setText("商家发货中");
	            orderOperateBtn.setText("确认收货");
	            orderOperateBtn.setVisibility(View.VISIBLE);
	            orderOperateBtn.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    doConfirmReceived(orderId, orderCreatedTime);
	                }
	            });
	            if (CartConfirmActivity.ORDER_PAY_TYPE_ONLINE == orderPayType) {
	                refoudBtn.setVisibility(View.VISIBLE);
	                refoudBtn.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        ConfirmDialog confirm = new ConfirmDialog(UserOrderDetailActivity.this);
	                        confirm.setTitle(" ");
	                        confirm.setMsg("确认要申请退款吗？");
	                        confirm.setOkListener(new View.OnClickListener() {
	                            @Override
	                            public void onClick(View v) {
	                                applyRefund(orderEntity.getOrder_id(), Float.parseFloat(orderEntity.getPayment()));
	                            }
	                        });
	                        confirm.show();
	                    }
	                });
	            }
	            break;
	        // All stages are done; the comment button appears only while the order is not yet
	        // evaluated.
	        case 4:
	            confirmImgView.setSelected(true);
	            deliveryImgView.setSelected(true);
	            orderSuccessImgView.setSelected(true);
	            orderStatusView.setText("交易成功");
	
	            if (orderEntity.getEvaluate_status() != OrderEntity.ORDER_COMMENT_STATUS_YES) {
	                orderOperateBtn.setText("评价");
	                orderOperateBtn.setVisibility(View.VISIBLE);
	                orderOperateBtn.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        Intent intent = IntentFactory.newUserOrderCommentActivity(UserOrderDetailActivity.this,
	                                orderId);
	                        // The order is placed in the session under "order_" plus the id, for
	                        // example "order_42" for id 42, before the comment screen starts.
	                        appSession.setAttach("order_" + orderId, orderEntity);
	                        startActivity(intent);
	                    }
	                });
	            }
	            break;
	        // Orders closed by the seller and cancelled orders show only text, with no stage
	        // selected.
	        case 5:
	            orderStatusView.setText("交易被卖家关闭");
	            confirmImgView.setSelected(false);
	            deliveryImgView.setSelected(false);
	            orderSuccessImgView.setSelected(false);
	            break;
	        case 6:
	            orderStatusView.setText("交易取消");
	            confirmImgView.setSelected(false);
	            deliveryImgView.setSelected(false);
	            orderSuccessImgView.setSelected(false);
	            break;
	        default:
	            break;
	        }
        }
    }

    // 退款状态view
    private void showOrderRefundStatus(int refundStatus, TextView orderRefundStatusView, final Button refoudBtn) {
    		// The label is made visible through the field and written through the parameter;
    		// showOrderStatuView passes that same field, so both refer to one view.
    		refundStatusTextView.setVisibility(View.VISIBLE);
        switch (refundStatus) {
        // Each known refund status sets its label text; an unknown status leaves the label visible
        // with its previous text.
        case OrderEntity.REFUND_STATUS_ING: {
        		orderRefundStatusView.setText("退款审核中");
        		break;
        }
        case OrderEntity.REFUND_STATUS_AGREED: {
        		orderRefundStatusView.setText("卖家同意退款");
        		break;
        }
        case OrderEntity.REFUND_STATUS_REFUNDED: {
        		orderRefundStatusView.setText("已退款");
        		break;
        }
        // Only a rejected refund offers a new application, which passes hasRefunded true to the
        // refund screen.
        case OrderEntity.REFUND_STATUS_REJECTED: {
        		orderRefundStatusView.setText("卖家拒绝退款");
        		refoudBtn.setText("重新申请");
    			refoudBtn.setVisibility(View.VISIBLE);
            refoudBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog confirm = new ConfirmDialog(UserOrderDetailActivity.this);
                    confirm.setTitle(" ");
                    confirm.setMsg("确认要重新申请退款吗？");
                    confirm.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyRefund(orderEntity.getOrder_id(), Float.parseFloat(orderEntity.getPayment()), true);
                        }
                    });
                    confirm.show();
                }
            });
        		break;
        }
        default:
        		break;
        }
        
        // Second pass over the order status, after the refund label. It sets the same status text
        // and stage images as the normal flow, but leaves the pay, reminder and cancel buttons
        // hidden.
        final int orderPayType = orderEntity.getPayment_type() != null ? orderEntity.getPayment_type() : 0;
        int orderStatus = Integer.parseInt(orderEntity.getOrder_status());
        
        switch (orderStatus) {
        case 0:
            if (CartConfirmActivity.ORDER_PAY_TYPE_ONLINE == orderPayType) {// 在线支付
                orderStatusView.setText("待付款");
            }
            else {
                orderStatusView.setText("等待商家确认");
            }
            
            confirmImgView.setSelected(false);
            deliveryImgView.setSelected(false);
            orderSuccessImgView.setSelected(false);
            break;
        case 1:
            orderStatusView.setText("待卖家收款");
            confirmImgView.setSelected(false);
            deliveryImgView.setSelected(false);
            orderSuccessImgView.setSelected(false);
            break;
        case 2:
            confirmImgView.setSelected(true);
            deliveryImgView.setSelected(false);
            orderSuccessImgView.setSelected(false);
            orderStatusView.setText("待发货");
            break;
        case 3:
            confirmImgView.setSelected(true);
            deliveryImgView.setSelected(true);
            orderSuccessImgView.setSelected(false);
            orderStatusView.setText("商家发货中");
            // While a refund is pending, agreed or done, the confirm-receipt button stays hidden;
            // only after a rejection is it shown and wired.
            if (refundStatus == OrderEntity.REFUND_STATUS_REJECTED) {
            	orderOperateBtn.setText("确认收货");
                orderOperateBtn.setVisibility(View.VISIBLE);
                final String orderCreatedTime = orderEntity.getCreated_time();
                orderOperateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doConfirmReceived(orderId, orderCreatedTime);
                    }
                });
            }
            else {
            	// The text is set, but the button stays hidden from the reset in
            	// showOrderStatuView.
            	orderOperateBtn.setText("确认收货");
            }
            
            break;
        case 4:
            confirmImgView.setSelected(true);
            deliveryImgView.setSelected(true);
            orderSuccessImgView.setSelected(true);
            orderStatusView.setText("交易成功");
            // A completed order never offers a refund, so the re-apply button shown for a
            // rejection is hidden again.
            refoudBtn.setVisibility(View.GONE);
            break;
        case 5:
            orderStatusView.setText("交易被卖家关闭");
            confirmImgView.setSelected(false);
            deliveryImgView.setSelected(false);
            orderSuccessImgView.setSelected(false);
            break;
        case 6:
            orderStatusView.setText("交易取消");
            confirmImgView.setSelected(false);
            deliveryImgView.setSelected(false);
            orderSuccessImgView.setSelected(false);
            break;
        default:
            break;
    }
        
    }
    
    /**
     * Opens the refund application screen with the order's numeric id and the amount to refund.
     */
    protected void applyRefund(int orderId, float totalAmunt) {
        Intent intent = IntentFactory.newApplyRefundActivity(this, orderId, totalAmunt);
        startActivity(intent);
    }

    /**
     * Same as the overload above, plus the hasRefunded flag; the rejected-refund path passes true.
     */
    protected void applyRefund(int orderId, float totalAmunt, boolean hasRefunded) {
        Intent intent = IntentFactory.newApplyRefundActivity(this, orderId, totalAmunt,hasRefunded);
        startActivity(intent);
    }
    /**
     * Opens the pay screen. The "fee" extra comes from total_fee as a string, not from the payment
     * value shown in totalFeeView.
     */
    protected void goPayOrder(String orderId, OrderEntity item) {
        Intent intent = IntentFactory.newUserOrderPayActivity(this, orderId);
        intent.putExtra("fee", String.valueOf(item.getTotal_fee()));
        String goodsName = "";
        String goodsDesc = "";
        // 取订单的第一个商品
        List<OrderGoodsEntity> subOrderGoodsEntityList = item.getSub_order_list();
        // The name and description are both the first item's name, with " 等" appended when the
        // order has more items; for example, three items starting with Apple give "Apple 等". A
        // null or empty list leaves both strings empty.
        if (subOrderGoodsEntityList != null && subOrderGoodsEntityList.size() > 0) {
            if (subOrderGoodsEntityList.size() > 1) {
                goodsName = subOrderGoodsEntityList.get(0).getGoods_name() + " 等";
                goodsDesc = subOrderGoodsEntityList.get(0).getGoods_name() + " 等";
            } else {
                goodsName = subOrderGoodsEntityList.get(0).getGoods_name();
                goodsDesc = subOrderGoodsEntityList.get(0).getGoods_name();
            }

        }

        intent.putExtra("goodsName", goodsName);
        intent.putExtra("goodsDesc", goodsDesc);

        startActivity(intent);
    }

    /**
     * Sends a reminder for the order, then shows a toast with either a sent notice or the server's
     * message.
     */
    protected void doOrderRemind(String orderId, View view) {
        Request req = reqFactory.newOrderRemindquest(appSession.getToken(), orderId);
        Class rspClass = Rsp.class;
        com.android.volley.Response.Listener<Rsp> onSuccess = new com.android.volley.Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    ToastUtils.markText(UserOrderDetailActivity.this, "催单请求已发送", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.markText(UserOrderDetailActivity.this, rsp.getResultMsg(), 1000);
                }
            }
        };

        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * INVISIBLE keeps the view's space in the layout, unlike the GONE used elsewhere in this
     * class.
     */
    protected void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes straight to doOrderOperateInner; the cancel button uses it.
     */
    protected void doOrderOperate(String orderId, String operateType) {
        doOrderOperateInner(orderId, operateType);
    }

    /**
     * Confirming receipt always uses the "receive" operation, after the optional minutes dialog.
     */
    protected void doConfirmReceived(String orderId, String orderCreatedTime) {
        ShowTimePickerDialog(orderId, "receive",orderCreatedTime);
    }

    /**
     * The value the picker shows: set when the dialog opens and updated when the picker value
     * changes.
     */
    private int receiveTimeMinutes = -1;
    
    /**
     * Counts whole minutes since the order was created, capped at Constants.RECEIVE_TIME_MAX, and
     * uses that count as the picker's maximum. For example, an order created 45 minutes ago, with
     * a larger cap, gives a range from RECEIVE_TIME_MIN to 45. The chosen minutes are sent first,
     * and only a successful reply sends the order operation.
     */
    protected void ShowTimePickerDialog(final String orderId, final String operateType, String orderCreatedTime) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cellect_recevice_time, null);
        final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.np_time_cost);
        
        //创建SimpleDateFormat对象实例并定义好转换格式  
        SimpleDateFormat  df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        // If the creation time fails to parse, begin stays at the current time, the elapsed time
        // is about zero, and the dialog is skipped.
        Date begin = new Date();
        try {
        	 begin = df.parse(orderCreatedTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        // Elapsed seconds since creation; the creation time must match yyyy-MM-dd HH:mm:ss.
        long    between  = (System.currentTimeMillis() - begin.getTime()) / 1000;  
        
        //convert to minute from second
        int    minute    =   (int)between/60;  
        
        // Less than a full minute, or a creation time in the future, gives 0 or less, so the
        // operation is sent at once with no minutes recorded; for example, 59 seconds gives 0.
        if(minute > 0) {
        	
        	if(minute > Constants.RECEIVE_TIME_MAX) {
        		minute = Constants.RECEIVE_TIME_MAX;
        	}
        	
        	numberPicker.setMinValue(Constants.RECEIVE_TIME_MIN);
	        numberPicker.setMaxValue(minute);
	        // receiveTimeMinutes is seeded from the picker now, because the listener fires only
	        // when the value changes; confirming without touching the picker still sends a value.
	        receiveTimeMinutes = numberPicker.getValue();
	        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
	            @Override
	            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	                receiveTimeMinutes = newVal;
	            }
	        });
	
	        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	        dialog.setTitle(R.string.dialog_recevie_time_title);
	        dialog.setView(view);
	        // Confirm sends the minutes through doOrderReceviedTime; cancel closes the dialog and
	        // changes nothing.
	        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
                    ToastUtils.markText(UserOrderDetailActivity.this, "提交中··", Toast.LENGTH_SHORT);
	                doOrderReceviedTime(orderId, operateType, receiveTimeMinutes);
	            }
	        });
	        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	
	            }
	        });
	        dialog.show();
        }
        else {
        	doOrderOperateInner(orderId, operateType);
        }
        
    }

    /**
     * Reports the minutes first. Only a successful reply goes on to the order operation; a failed
     * reply shows the server's message and stops, leaving the order unchanged.
     */
    protected void doOrderReceviedTime(final String orderId, final String operateType, final int minute) {
        Request req = reqFactory.newRevevieTimeRequest(appSession.getToken(), orderId, minute);
        Class rspClass = Rsp.class;
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    doOrderOperateInner(orderId, operateType);
                } else {
                    ToastUtils.markText(UserOrderDetailActivity.this, rsp.getResultMsg(), 1000);
                }
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * Shows a 12-hour time picker that starts at 3:00 and only toasts the chosen hour and minute;
     * no request is sent.
     */
    protected void ShowTimePickerDialog() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Toast.makeText(UserOrderDetailActivity.this, hourOfDay + "hour " + minute + "minute", Toast.LENGTH_SHORT)
                        .show();
            }
        }, 3, 0, false);
        timePickerDialog.show();
    }

    /**
     * Sends the order edit with the given operation. On success it reloads, so the status text and
     * buttons follow the new server state; on failure it shows the server's message.
     */
    protected void doOrderOperateInner(String orderId, String operateType) {

        Request req = reqFactory.newOrderEditRequest(appSession.getToken(), orderId, operateType);
        Class rspClass = Rsp.class;
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    ToastUtils.markText(UserOrderDetailActivity.this, "操作成功", Toast.LENGTH_SHORT);
                    loadData();

                } else {
                    ToastUtils.markText(UserOrderDetailActivity.this, rsp.getResultMsg(), 1000);
                }
            }
        };
        AppController.customRequest(this, req, rspClass, onSuccess, AppController.dErrorListener);
    }

    /**
     * A null list leaves the container as it was; otherwise the rows are cleared first, so a
     * reload does not stack duplicates.
     */
    protected void generateOrderGoodsListView(List<OrderGoodsEntity> subOrderGoodsEntityList) {
        if (subOrderGoodsEntityList != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            goodsContainerView.removeAllViews();
            for (OrderGoodsEntity orderGoodsEntity : subOrderGoodsEntityList) {
                View view = inflater.inflate(R.layout.item_user_order_detail_goods, null);
                TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                TextView numView = (TextView) view.findViewById(R.id.tv_num);
                TextView priceView = (TextView) view.findViewById(R.id.tv_price);

                nameView.setText(orderGoodsEntity.getGoods_name());
                // The price is formatted through the common_price string resource.
                priceView.setText(String.format(getString(R.string.common_price),
                        Float.valueOf(orderGoodsEntity.getPrice())));
                numView.setText("X" + orderGoodsEntity.getQuantity());
                goodsContainerView.addView(view);
            }

            // A non-empty activity description adds one more row in the goods layout: the
            // description as the name, and the discount in red in the quantity slot. For example,
            // an activity_val of 5 shows "-￥5".
            if (!StringUtils.isEmpty(orderEntity.getActivity_desc())) {
                View view = inflater.inflate(R.layout.item_user_order_detail_goods, null);
                TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                TextView numView = (TextView) view.findViewById(R.id.tv_num);

                nameView.setText(orderEntity.getActivity_desc());

                String activityString = "-￥" + orderEntity.getActivity_val();

                SpannableString sp = new SpannableString(activityString);
                // The span covers the whole text; SPAN_EXCLUSIVE_INCLUSIVE would also color any
                // text appended at its end.
                sp.setSpan(new ForegroundColorSpan(Color.RED), 0, activityString.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                numView.setText(sp);
                goodsContainerView.addView(view);
            }
        }
    }

    /**
     * The home arrow closes the screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id is read from the intent and the order reloaded on every resume, so returning from
        // the pay, refund or comment screen shows fresh state.
        orderId = getIntent().getStringExtra("orderId");
        if (appSession.isLogin()) {
            loadData();
        } else {
        	// Without a login, the popup started here reports back to onActivityResult.
        	Intent intentTemp = IntentFactory.newLoginPopActivity(UserOrderDetailActivity.this,true);
            startActivityForResult(intentTemp, UserOrderDetailActivity.LOGIN_RESULT_USER_ORDER_DETAIL);
        }
    }

    /**
     * Android calls this just before onResume. A login result closes the screen when the popup did
     * not end with RESULT_OK or the session is still logged out; otherwise the order loads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录返回
        if (requestCode == UserOrderDetailActivity.LOGIN_RESULT_USER_ORDER_DETAIL) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                if (!appSession.isLogin()) {
                    finish();
                } else {
                    loadData();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
