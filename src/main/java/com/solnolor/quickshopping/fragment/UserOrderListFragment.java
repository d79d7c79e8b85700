/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list and lets each row act on its
 * order. loadData sends the order-list request, loadDataSuceess records the page number, next-page
 * flag and total the server returns, and updateView replaces or appends the adapter's rows. The
 * adapter calls setViewValue for each row, which picks the status text and visible buttons from
 * the refund status first and the order status second, and wires them to reminders, refunds,
 * payment, cancelling, commenting and confirming receipt. Confirming receipt sends two requests in
 * order, a receive time picked in a dialog and then the order edit, after which the list reloads
 * from page 1. With no one signed in, the list is emptied and a login screen is opened for a
 * result.
 */
package com.solnolor.quickshopping.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.OrderAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.OrderGoodsEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.OrderRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.CartConfirmActivity;
import com.solnolor.quickshopping.ui.ConfirmDialog;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.NumberPicker;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ListViewLoadingUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserOrderListFragment extends Fragment implements IViewBinder<OrderEntity>, ListViewLoadingUtils.LoadListener {
    /**
     * Passed as the request code when the login screen opens; onActivityResult compares it with
     * the result code instead, so the login screen must return this value for the list to reload.
     */
    public static final int LOGIN_RESULT_USER_ORDER_LIST = 1010;
    protected ReqFactory reqFactory = ReqFactory.getInstance();
    protected AppSession appSession = AppSession.getInstance();
    protected OrderAdapter adapter;
    /**
     * Last page number the server reported, 0 before any load; next-page loads ask for page + 1.
     */
    protected int page = 0;
    /**
     * Page size sent with every list request.
     */
    protected int limit = 10;
    /**
     * These filter values go with every list request; nothing in this class changes them, so the
     * date filters stay empty and the price filters stay -1.
     */
    protected String fromDate = "";
    protected String toDate = "";
    protected float fromPrice = -1;
    protected float toPrice = -1;
    protected String orderSn = "";
    /**
     * hasNextPage and totalNum keep the values from the last successful load, so a failed load can
     * end the footer's loading state with the previous values.
     */
    protected Boolean hasNextPage = false;
    protected int totalNum = 0;
    protected ListViewLoadingUtils utils = null;
    protected View footerView = null;
    protected LinearLayout noDataView=null;
    protected TextView tv_nodata=null;
    /**
     * Holds only the last page the server returned, not every row shown; null means no successful
     * load since start or since the user was found signed out, and onViewCreated loads only then.
     */
    protected List<OrderEntity> orderlist = null;
    /**
     * Guards the one-time adapter, loader and scroll-listener setup, because onViewCreated runs
     * again each time the cached view is handed back.
     */
    protected Boolean isInited = false;
    /**
     * The value the receive-time dialog's picker shows: set when the dialog opens and updated when
     * the picker value changes. Confirm submits it.
     */
    private int receiveTimeMinutes=-1;
    private PullToRefreshListView mPullRefreshListView;
    protected ListView listView;
    /**
     * Root view inflated once and reused across onCreateView calls, so the list, its footer and
     * adapter survive the view being destroyed and recreated.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.act_user_order, container, false);
        }
        // A View can have only one parent, so the cached view is detached from its previous
        // container before the framework adds it again; adding it while attached throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent != null) {
            parent.removeView(view);
        }
        noDataView = (LinearLayout) view.findViewById(R.id.ll_no_data_tip);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(
                R.id.lv_order_list);

        // Set a listener to be invoked when the list should be refreshed.
        listView = mPullRefreshListView.getRefreshableView();
        // A pull always restarts at page 1 and clears the rows; when signed out it empties the
        // list and asks for a login instead of sending a request.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(appSession.isLogin()){
                    utils.preLoading();
                    loadData(1, true);
                }else{
                    orderlist=null;
                    updateView(orderlist, false, true,0);
                    Intent intent = IntentFactory.newLoginPopActivity(getActivity(), true);
                    startActivityForResult(intent, LOGIN_RESULT_USER_ORDER_LIST);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer belongs to the cached list view, so it is added only once; adding it on every
        // call would stack several loading footers.
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_loading, null);
            listView.addFooterView(footerView, null, true);
        }
        footerView.setVisibility(View.VISIBLE);
        if (!isInited) {
            adapter = new OrderAdapter(getActivity(),
                    new ArrayList<OrderEntity>(), this, R.layout.item_user_order_list);
            listView.setAdapter(adapter);
            // The loader controls the footer and, as the scroll listener, calls onLoader when the
            // list needs its next page.
            utils = new ListViewLoadingUtils(getActivity(), adapter, footerView,R.drawable.icon_empty_logo, this);
            listView.setOnScrollListener(utils);
            isInited = true;
        }
        if (appSession.isLogin()) {
            // A list already loaded is kept when the view is handed back; only a null list
            // triggers the first load.
            if (orderlist == null) {
                utils.preLoading();
                loadData(page + 1, true);
            }
        } else {
            orderlist=null;
            updateView(orderlist, false, true,0);
            Intent intent = IntentFactory.newLoginPopActivity(getActivity(), true);
            startActivityForResult(intent, LOGIN_RESULT_USER_ORDER_LIST);
        }
    }

    /**
     * Sends one page request with the session token and the fixed filters. isRefresh decides
     * whether the page replaces the rows or is appended to them. A result the server marks as
     * failed shows its message; any failure leaves page, orderlist and the rows as they were.
     */
    protected void loadData(int page, final boolean isRefresh) {
        Request req = reqFactory.newOrderListRequest(appSession.getToken(), "", limit, page, fromDate, toDate, fromPrice, toPrice, orderSn);
        Response.Listener<OrderRsp> onSuccess = new Response.Listener<OrderRsp>() {
            @Override
            public void onResponse(OrderRsp rsp) {
                if (rsp.isSuccess()) {
                    loadDataSuceess(rsp, isRefresh);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                    // The refresh and the footer's loading end as the last list left them.
                    utils.endLoading(hasNextPage, totalNum);
                    mPullRefreshListView.onRefreshComplete();
                }
            }
        };
        Response.ErrorListener onFail = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utils.endLoading(hasNextPage, totalNum);
                mPullRefreshListView.onRefreshComplete();
            }
        };
        AppController.customRequest(getActivity(), req, OrderRsp.class, onSuccess, onFail);
    }

    /**
     * Each field is overwritten from the response, so page follows the server's numbering; with a
     * response page of 2 the next onLoader call asks for page 3.
     */
    protected void loadDataSuceess(OrderRsp rsp, boolean isRefresh) {
        page = rsp.getPage();
        orderlist = rsp.getList();
        hasNextPage = rsp.isIsnext();
        totalNum = rsp.getTotal();
        updateView(orderlist, rsp.isIsnext(), isRefresh,rsp.getTotal());
    }

    /**
     * With isRefresh the adapter is cleared first, otherwise the list is appended. A total of 0
     * shows the empty-state panel and skips the loader's endLoading call; any other total hides
     * the panel and passes the next-page flag and total to the loader. The pull-to-refresh spinner
     * is stopped in both cases.
     */
    protected void updateView(List<OrderEntity> list, boolean hasNextPage, boolean isRefresh,int total) {
        if (isRefresh) {
            adapter.clear();
        }
        adapter.addItem(list);
        adapter.notifyDataSetChanged();
        if(total==0){
            noDataView.setVisibility(View.VISIBLE);
            tv_nodata.setText("没有订单,或未登录");
        }else{
            noDataView.setVisibility(View.GONE);
            utils.endLoading(hasNextPage, total);
        }
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Row subviews found once per recycled row and kept in the row's tag, so rebinding a row skips
     * the findViewById lookups.
     */
    class ViewHolder {
        public TextView shopNameView = null;
        public TextView createdTimeView = null;
        public TextView orderStatusView = null;
        public TextView totalFeeView = null;
        public Button orderOPerateView = null;
        public Button orderPayView = null;
        public Button urgeOrderView = null;
        public Button refundButton = null;
        public LinearLayout goodsContainerView = null;
    }

    @Override
    public boolean setViewValue(View view, final OrderEntity item, int position) {
        ViewHolder viewHolder = null;
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.shopNameView = (TextView) view.findViewById(R.id.tv_shop_name);
            viewHolder.createdTimeView = (TextView) view.findViewById(R.id.tv_order_time);
            viewHolder.orderStatusView = (TextView) view.findViewById(R.id.tv_order_status);
            viewHolder.totalFeeView = (TextView) view.findViewById(R.id.tv_order_price);
            viewHolder.orderOPerateView = (Button) view.findViewById(R.id.btn_order_operate);
            viewHolder.urgeOrderView = (Button) view.findViewById(R.id.btn_submit_reminder);
            viewHolder.orderPayView = (Button) view.findViewById(R.id.btn_order_go_pay);
            viewHolder.refundButton = (Button) view.findViewById(R.id.btn_order_refund);
            viewHolder.goodsContainerView = (LinearLayout) view.findViewById(R.id.ll_goods_container);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (item != null) {
            viewHolder.shopNameView.setText(item.getShop_name());
            viewHolder.createdTimeView.setText(item.getCreated_time());
            showOrderStatuView(Integer.parseInt(item.getOrder_status()), viewHolder, item);
            viewHolder.totalFeeView.setText(item.getPayment());
            List<OrderGoodsEntity> subOrderGoodsEntityList = item.getSub_order_list();
            if (subOrderGoodsEntityList != null && subOrderGoodsEntityList.size() > 0) {
                generateOrderGoodsListView(subOrderGoodsEntityList, viewHolder);
            }

            // A new click listener replaces the old one on each bind, so a recycled row opens the
            // order it now shows; the click also records an analytics event.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = IntentFactory.newUserOrderDetailActivity(getActivity(), item.getOrder_id().toString());
                    getActivity().startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "click_myorder_detail");
                }
            });
        }
        return true;
    }


    /**
     * Rows are recycled, so all four buttons are hidden first and each case shows only what it
     * needs. Any refund status other than the default takes over the row through
     * showOrderRefundStatus, and the order status switch is skipped. Order status values not
     * listed in the switch set no status text and show no button.
     */
    protected void showOrderStatuView(int orderStatus, ViewHolder viewHolder, final OrderEntity item) {
        final String orderCreatedTime = item.getCreated_time();
        final String orderId = String.valueOf(item.getOrder_id());
        // A null payment type counts as 0, cash on delivery, as on the order detail.
        final int orderPayType = item.getPayment_type() != null ? item.getPayment_type() : CartConfirmActivity.ORDER_PAY_TYPE_CASH;
        viewHolder.orderOPerateView.setVisibility(View.GONE);
        viewHolder.urgeOrderView.setVisibility(View.GONE);
        viewHolder.orderPayView.setVisibility(View.GONE);
        viewHolder.refundButton.setVisibility(View.GONE);

        int refundStatus = item.getRefund_status();
        if(refundStatus!=OrderEntity.REFUND_STATUS_DEFAULT){
            showOrderRefundStatus(refundStatus, viewHolder, item);

        }else{
            // Status 1 shows text only; 2 adds a reminder button; 3 adds confirm receipt; 4 offers
            // a comment until the order is commented; 5 and 6 are closed states with text only; 0
            // is handled by payment type below.
            switch (orderStatus) {
                case 1:
                    viewHolder.orderStatusView.setText("待卖家收款");
                    break;
                case 2:
                    viewHolder.orderStatusView.setText("待发货");
                    viewHolder.urgeOrderView.setVisibility(View.VISIBLE);
                    viewHolder.urgeOrderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOrderRemind(orderId, v);
                        }
                    });

                    // The refund screen gets the payment string parsed as a float, so a
                    // non-numeric payment throws NumberFormatException on confirm.
                    if(CartConfirmActivity.ORDER_PAY_TYPE_ONLINE==orderPayType){//在线支付的订单可申请退款
                        viewHolder.refundButton.setVisibility(View.VISIBLE);
                        viewHolder.refundButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ConfirmDialog confirm = new ConfirmDialog(getActivity());
                                confirm.setTitle(" ");
                                confirm.setMsg("确认要申请退款吗？");
                                confirm.setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyRefund(item.getOrder_id(), Float.parseFloat(item.getPayment()));
                                    }
                                });
                                confirm.show();
                            }
                        });
                    }
                    break;
                case 3:
                    viewHolder.orderStatusView.setText("商家发货中");
                    viewHolder.orderOPerateView.setText("确认收货");
                    viewHolder.orderOPerateView.setVisibility(View.VISIBLE);
                    viewHolder.orderOPerateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doConfirmReceived(orderId, orderCreatedTime);
                        }
                    });
                    if(CartConfirmActivity.ORDER_PAY_TYPE_ONLINE==orderPayType){//在线支付的订单可申请退款
                        viewHolder.refundButton.setVisibility(View.VISIBLE);
                        viewHolder.refundButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ConfirmDialog confirm = new ConfirmDialog(getActivity());
                                confirm.setTitle(" ");
                                confirm.setMsg("确认要申请退款吗？");
                                confirm.setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyRefund(item.getOrder_id(), Float.parseFloat(item.getPayment()));
                                    }
                                });
                                confirm.show();
                            }
                        });
                    }


                    break;
                case 4:
                    viewHolder.orderStatusView.setText("交易成功");
                    // The order is stored in the session under "order_" plus its id before the
                    // comment screen opens, e.g. order 42 under "order_42".
                    if(item.getEvaluate_status()!=OrderEntity.ORDER_COMMENT_STATUS_YES) {
                        viewHolder.orderOPerateView.setText("评价");
                        viewHolder.orderOPerateView.setVisibility(View.VISIBLE);
                        viewHolder.orderOPerateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = IntentFactory.newUserOrderCommentActivity(getActivity(), orderId);
                                appSession.setAttach("order_" + orderId, item);
                                getActivity().startActivity(intent);
                            }
                        });
                    }
                    break;
                case 5:
                    viewHolder.orderStatusView.setText("交易被卖家关闭");
                    break;
                // Status 0 with online payment shows a pay button; any other payment type waits
                // for the merchant and shows a reminder button. Both cases offer a cancel that
                // asks for confirmation first.
                case 0:

                    if(CartConfirmActivity.ORDER_PAY_TYPE_ONLINE==orderPayType){
                        viewHolder.orderStatusView.setText("待付款");
                        viewHolder.orderPayView.setVisibility(View.VISIBLE);
                        viewHolder.orderPayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goPayOrder(orderId, item);
                            }
                        });
                    }else{
                        viewHolder.orderStatusView.setText("等待商家确认");
                        viewHolder.urgeOrderView.setVisibility(View.VISIBLE);
                        viewHolder.urgeOrderView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doOrderRemind(orderId, v);
                            }
                        });
                    }
                    viewHolder.orderOPerateView.setVisibility(View.VISIBLE);
                    viewHolder.orderOPerateView.setText("取消交易");
                    viewHolder.orderOPerateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ConfirmDialog confirm = new ConfirmDialog(getActivity());
                            confirm.setTitle(" ");
                            confirm.setMsg("确认要取消订单吗？");
                            confirm.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel sends the "cancel" edit; once it succeeds the list
                                    // reloads from page 1.
                                    doOrderOperate(orderId, "cancel");
                                    MobclickAgent.onEvent(getActivity(), "click_myorder_cancel");
                                }
                            });
                            confirm.show();
                        }
                    });
                    break;
                case 6:
                    viewHolder.orderStatusView.setText("交易取消");
                    break;

            }


        }
    }
    /**
     * Sets the row for an order that has a refund in progress or finished. Only a rejected refund
     * shows buttons: a re-apply button that opens the refund screen flagged as already refunded,
     * plus confirm receipt when the order status is 3. For order status 4 the re-apply button is
     * hidden again. Refund values not listed leave the status text and buttons as
     * showOrderStatuView reset them.
     */
    private void showOrderRefundStatus(int refundStatus, ViewHolder viewHolder, final OrderEntity item) {
        int orderStatus = Integer.parseInt(item.getOrder_status());
        final String orderId = String.valueOf(item.getOrder_id());
        final String orderCreatedTime = item.getCreated_time();
        switch (refundStatus){
            case OrderEntity.REFUND_STATUS_ING:
                viewHolder.orderStatusView.setText("退款审核中");
                break;
            case OrderEntity.REFUND_STATUS_AGREED:
                viewHolder.orderStatusView.setText("卖家同意退款");
                break;
            case OrderEntity.REFUND_STATUS_REFUNDED:
                viewHolder.orderStatusView.setText("已退款");
                break;
            case OrderEntity.REFUND_STATUS_REJECTED:
                viewHolder.orderStatusView.setText("卖家拒绝退款");
                viewHolder.refundButton.setVisibility(View.VISIBLE);
                viewHolder.refundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ConfirmDialog confirm = new ConfirmDialog(getActivity());
                        confirm.setTitle(" ");
                        confirm.setMsg("确认要重新申请退款吗？");
                        confirm.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                applyRefund(item.getOrder_id(), Float.parseFloat(item.getPayment()), true);
                            }
                        });
                        confirm.show();
                    }
                });
                if(orderStatus==3){
                    viewHolder.orderOPerateView.setText("确认收货");
                    viewHolder.orderOPerateView.setVisibility(View.VISIBLE);
                    viewHolder.orderOPerateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doConfirmReceived(orderId, orderCreatedTime);
                        }
                    });
                }
                if(orderStatus == 4){
                    viewHolder.refundButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Opens the refund screen for a first request with the order id and the amount to refund.
     */
    protected void applyRefund(int orderId, float totalAmunt) {
        Intent intent = IntentFactory.newApplyRefundActivity(getActivity(), orderId,totalAmunt);
        startActivity(intent);
    }
    /**
     * Same screen, with hasRefunded passed on for a refund requested again after a rejection.
     */
    protected void applyRefund(int orderId, float totalAmunt, boolean hasRefunded) {
        Intent intent = IntentFactory.newApplyRefundActivity(getActivity(), orderId,totalAmunt,hasRefunded);
        startActivity(intent);
    }

    /**
     * Asks the server to hurry the order and shows a short toast on success or the server's
     * message on a failed result; network errors go to the shared error listener.
     */
    protected void doOrderRemind(final String orderId, final View v) {
        Request req = reqFactory.newOrderRemindquest(appSession.getToken(), orderId);
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    ToastUtils.markText(getActivity(), "催单请求已发送", Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
            }
        };
        AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, AppController.dErrorListener);
    }

    /**
     * Starts the payment screen with total_fee as the fee and a goods label from the first item.
     * One item gives its name alone. More items add " 等", so items Tea and Milk give "Tea 等". An
     * order with no goods sends empty strings.
     */
    protected void goPayOrder(String orderId, OrderEntity item) {
        Intent intent = IntentFactory.newUserOrderPayActivity(getActivity(),orderId);
        intent.putExtra("fee", String.valueOf(item.getTotal_fee()));
        String goodsName = "";
        String goodsDesc = "";
        List<OrderGoodsEntity> subOrderGoodsEntityList = item.getSub_order_list();

        if (subOrderGoodsEntityList != null && subOrderGoodsEntityList.size() > 0) {
            if (subOrderGoodsEntityList.size() > 1) {
                goodsName = subOrderGoodsEntityList.get(0).getGoods_name()+" 等";
                goodsDesc = subOrderGoodsEntityList.get(0).getGoods_name()+" 等";
            } else {
                goodsName = subOrderGoodsEntityList.get(0).getGoods_name();
                goodsDesc = subOrderGoodsEntityList.get(0).getGoods_name();
            }
        }
        intent.putExtra("goodsName", goodsName);
        intent.putExtra("goodsDesc", goodsDesc);

        getActivity().startActivity(intent);
    }
    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    protected void hideView(View v) {
        v.setVisibility(View.INVISIBLE);
    }
    protected void doOrderOperate(final String orderId, final String operateType) {
        doOrderOperateInner(orderId, operateType);
    }

    /**
     * Confirming receipt sends no edit right away; the receive-time dialog runs first, and the
     * "receive" edit follows from doOrderReceviedTime.
     */
    protected void doConfirmReceived(final String orderId,String orderCreatedTime) {
        final String operateType="receive";
        ShowTimePickerDialog(orderId,operateType,orderCreatedTime);

    }



    /**
     * The picker's upper bound is the number of whole minutes since the order was created, capped
     * at RECEIVE_TIME_MAX. For an order made 25 minutes ago, between is 1500 seconds, minute is
     * 25, and the picker runs from RECEIVE_TIME_MIN to 25 when 25 does not exceed the cap.
     */
    protected void ShowTimePickerDialog(final  String orderId,final String operateType,String orderCreatedTime) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cellect_recevice_time, null);
        NumberPicker numberPicker =(NumberPicker) view.findViewById(R.id.np_time_cost);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date begin = new Date();
                // If the created time does not match yyyy-MM-dd HH:mm:ss, begin stays at the
                // current time, the elapsed minutes come out as 0, and the check below replaces
                // that with the cap.
                try {
                    begin = df.parse(orderCreatedTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long between = (System.currentTimeMillis() - begin.getTime()) / 1000;//除以1000是为了转换成秒
                int minute = (int) between / 60 ;
                Log.d("fish","minute:"+minute);
        // Zero or negative elapsed minutes, from an unparsed time or a created time in the future,
        // fall back to the cap, the same bound as an order older than the cap.
        if(minute<=0){
            minute=Constants.RECEIVE_TIME_MAX;
        }
        if(minute>Constants.RECEIVE_TIME_MAX){
            minute=Constants.RECEIVE_TIME_MAX;
        }
        numberPicker.setMinValue(Constants.RECEIVE_TIME_MIN);
        numberPicker.setMaxValue(minute);
        // Reads the picker's starting value once the range is set, so confirming without touching
        // the picker still sends a value.
        receiveTimeMinutes = numberPicker.getValue();
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                receiveTimeMinutes=newVal;
          }
        });
        AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
                dialog.setTitle(R.string.dialog_recevie_time_title);
                dialog.setView(view);
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ToastUtils.markText(getActivity(), "提交中··", Toast.LENGTH_SHORT);
                        // Sends receiveTimeMinutes: the value the picker shows, as the
                        // value-change listener above follows it.
                        doOrderReceviedTime(orderId, operateType, receiveTimeMinutes);
                    }
                });
                // Cancel just closes the dialog, and the order stays in its current state.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        return;
                    }
                });
                dialog.show();

    }
    /**
     * Records the chosen receive time and only then sends the order edit. A failed result shows
     * the server's message and skips the edit, so the order is not confirmed.
     */
    protected void doOrderReceviedTime(final String orderId, final String operateType, int minute) {
        Request req = reqFactory.newRevevieTimeRequest(appSession.getToken(), orderId, minute);
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    doOrderOperateInner(orderId,operateType);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
            }
        };
        AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, AppController.dErrorListener);
    }
    /**
     * Sends the order edit named by operateType, "cancel" or "receive" here; a failed result shows
     * the server's message and leaves the list as it is.
     */
    protected void doOrderOperateInner(final String orderId, final String operateType) {
        Request req = reqFactory.newOrderEditRequest(appSession.getToken(), orderId, operateType);
        Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
            @Override
            public void onResponse(Rsp rsp) {
                if (rsp.isSuccess()) {
                    doOrderOperateInnerSuccess();
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
            }
        };
        AppController.customRequest(getActivity(), req, Rsp.class, onSuccess, AppController.dErrorListener);
    }

    /**
     * Resets page to 0 and reloads page 1 with refresh so the changed order shows its new status.
     */
    protected void doOrderOperateInnerSuccess() {
        ToastUtils.markText(getActivity(), "操作成功", Toast.LENGTH_SHORT);
        page = 0;
        loadData(page + 1, true);
    }

    /**
     * Old children are removed first because the row may be recycled from another order; each
     * goods line shows the name and the quantity after "X", so a quantity of 3 reads "X3".
     */
    protected void generateOrderGoodsListView(List<OrderGoodsEntity> subOrderGoodsEntityList, ViewHolder viewHolder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        viewHolder.goodsContainerView.removeAllViews();
        for (OrderGoodsEntity orderGoodsEntity : subOrderGoodsEntityList) {
            View view = inflater.inflate(R.layout.item_user_order_list_goods, null);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            TextView numView = (TextView) view.findViewById(R.id.tv_num);
            nameView.setText(orderGoodsEntity.getGoods_name());
            numView.setText("X" + orderGoodsEntity.getQuantity());
            viewHolder.goodsContainerView.addView(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code. If the user is still signed out
        // it returns before calling super.
        if (resultCode == LOGIN_RESULT_USER_ORDER_LIST) {
            if (!appSession.isLogin()) {
                return;
            }
            utils.preLoading();
            // Loads page + 1 as a refresh, replacing the empty rows shown while signed out.
            loadData(page + 1, true);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onLoader() {
        utils.preLoading();
        loadData(page + 1, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (appSession.isLogin()) {
            utils.preLoading();
            page=1;
            loadData(page, true);
        }
    }
}
