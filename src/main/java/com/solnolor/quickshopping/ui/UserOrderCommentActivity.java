/*
 * Shows a comment screen for one order: the shop gets a star rating and a text comment, and each
 * ordered item gets a comment field and a like toggle. onCreate runs initView to find the views,
 * then initData, which builds the action bar with its submit button, reads the order from the
 * session by the intent's id and, when one is found, calls showView to fill the screen.
 * commentGoodsList is shared: the adapter shows its items, and the row listeners write comments
 * and likes back into it by position. Submitting sends everything in one request; success closes
 * the screen, and back or home asks for confirmation first.
 */
package com.solnolor.quickshopping.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.UserCommentAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CommentGoodsEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.OrderGoodsEntity;
import com.solnolor.quickshopping.req.CommentRequest;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing IViewBinder lets this activity act as the adapter's binder, so each list row is
 * filled by setViewValue below.
 */
public class UserOrderCommentActivity extends ActionBarActivity implements IViewBinder<CommentGoodsEntity>{

    protected ReqFactory reqFactory = ReqFactory.getInstance();
    protected AppSession appSession = AppSession.getInstance();
    protected MyApplication app = MyApplication.getInstance();

    protected String orderId;
    protected TextView shopNameView;
    protected TextView shopCommentView;
    protected TextView ratingLevelView;
    protected RatingBar ratingView;
    protected ListView commentListView;
    protected Button submitBtn;
    protected UserCommentAdapter userCommentAdapter;
    /**
     * Built in showView, read by submitComment and written by the row listeners by adapter
     * position, so it must keep the same order as the adapter's items.
     */
    protected List<CommentGoodsEntity> commentGoodsList;
    protected OrderEntity orderEntity;
    protected boolean isInited = false; //是否已经读到数据

    /**
     * Holds the trimmed shop text. showView seeds it with the default satisfied text, so a field
     * the user never touches still sends that text.
     */
    private String commentShopContent = "";
    /**
     * Sent as the shop score. showView starts it at 5 to match the default label, and the rating
     * listener sets it to 0 for any value outside (0, 5].
     */
    private float shopRating = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_order_comment);
        // initView must run before initData, since initData and showView use the views it finds.
        initView();
        initData();
    }

    protected void initView(){
        shopNameView =(TextView) findViewById(R.id.tv_shop_name);
        shopCommentView = (TextView) findViewById(R.id.et_comment_shop);
        ratingLevelView = (TextView)findViewById(R.id.tv_rating_level);
        ratingView = (RatingBar)findViewById(R.id.rr_pinfen);
        commentListView = (ListView)findViewById(R.id.lv_comment_area);
    }

    protected void initData(){
        orderId = getIntent().getStringExtra("orderId");
        // Must come before enableSubmitBtn, which uses the submitBtn field that generateActionBar
        // assigns.
        generateActionBar();
        enableSubmitBtn(true);
        // The adapter starts empty and is filled in showView. Passing this as the binder sends
        // each row's binding to setViewValue.
        userCommentAdapter = new UserCommentAdapter(this,new ArrayList<CommentGoodsEntity>(),this,R.layout.item_comment);
        commentListView.setAdapter(userCommentAdapter);

        if(orderId == null || "".equals(orderId)){
            ToastUtils.markText(this, "无效的订单id", Toast.LENGTH_SHORT);
            finish();
        }else{
            if(!isInited){
                // The order is read from the session under "order_" plus the id. When none is
                // stored, showView is skipped, the list stays empty and submit is off, as there
                // is no shop to comment on.
                orderEntity = (OrderEntity)appSession.getAttach("order_"+orderId);
                if(orderEntity != null){
                    showView(orderEntity);
                }else{
                    enableSubmitBtn(false);
                }
            }

        }
    }

    private void generateActionBar(){
        // The custom view comes from menu_submit_comment, which holds the submit button looked up
        // on the next line.
        ActionbarUtil.makeCustomActionBar(this, getSupportActionBar(), R.string.app_order_comment, R.layout.menu_submit_comment);
        submitBtn = (Button) getSupportActionBar().getCustomView().findViewById(R.id.bt_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling before the request means a second tap while the first is in flight
                // does nothing. A response that is not a success, or a failed request, re-enables
                // it.
                if(submitBtn.isEnabled()){
                    enableSubmitBtn(false);
                    submitComment();
                }
            }

        });
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, where the discard
        // dialog is shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds one add-comment request from the order id, the session token, the per-item comments,
     * the shop id, the rating and the shop text, then sends it. It reads orderEntity, so it relies
     * on the submit button staying off when no order was found in the session.
     */
    protected void submitComment(){
        Request req = reqFactory.newAddCommentRequest(orderId,appSession.getToken(),
                getGoodsCommentList(commentGoodsList),orderEntity.getShop_id(),shopRating,commentShopContent);
        AppController.customRequest(this, req, Rsp.class, new Response.Listener<Rsp>() {

            @Override
            public void onResponse(Rsp response) {
                // Success shows a toast and closes the screen. Any other result re-enables submit
                // and shows the server's message.
                if(response.isSuccess()){
                    ToastUtils.markText(UserOrderCommentActivity.this, "提交成功", Toast.LENGTH_SHORT);
                    finish();
                }else{
                    enableSubmitBtn(true);
                    ToastUtils.markText(UserOrderCommentActivity.this, response.getResultMsg(), 1000);
                }
            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enabled so the user can retry after a network or server error.
                enableSubmitBtn(true);
                // After re-enabling, the shared default error listener handles the error.
                AppController.dErrorListener.onErrorResponse(error);
            }
        });
    }


    /**
     * Maps each item to a CommentRequest with its ids, comment, like flag and sub-order id. A null
     * or empty list gives an empty list, so the request then carries only the shop part. A null or
     * empty comment is replaced by a fixed default text, so every item sends some comment.
     */
    private List<CommentRequest> getGoodsCommentList(List<CommentGoodsEntity> list){
        List<CommentRequest> commentlist = new ArrayList<CommentRequest>();
        if(list!=null && list.size()>0){
            for(CommentGoodsEntity commentGoodsEntity : list){
                CommentRequest commentRequest = new CommentRequest();
                commentRequest.setGoods_id(commentGoodsEntity.getGoods_id());
                commentRequest.setProduct_id(commentGoodsEntity.getProduct_id());
                String comment = commentGoodsEntity.getComment();
                if(comment == null || "".equals(comment)){
                    comment = "好东西";
                }
                commentRequest.setComment(comment);
                // The like goes out as the user set it: is_zan 1 liked, 0 not.
                int zan = commentGoodsEntity.getIs_zan();
                commentRequest.setZan(zan);
                commentRequest.setSub_order_id(commentGoodsEntity.getSub_order_id());
                commentlist.add(commentRequest);
            }
        }
        return commentlist;
    }

    /**
     * Uses submitBtn without a null check, so it may only be called after generateActionBar has
     * run.
     */
    protected void enableSubmitBtn(boolean isEnable){
        if(isEnable){
            submitBtn.setEnabled(true);
        }else{
            submitBtn.setEnabled(false);
        }
    }

    /**
     * The rating alone decides here: any value above 0 passes, for example 0.5 enables submit and
     * 0 disables it.
     */
    protected boolean checkSubmitEnabled(){
        return shopRating > 0.0f;
    }

    /**
     * Sets defaults before anything else: the label and shopRating start at very satisfied and 5,
     * and the default shop text is copied into commentShopContent. It then rebuilds the item list
     * from the order's sub-orders and replaces the adapter's contents with it.
     */
    protected void showView(OrderEntity orderEntity){
        ratingLevelView.setText(this.getResources().getString(R.string.comment_level_very_statisfied));
        shopRating = 5.0f;
        ratingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                shopRating = rating;
                // Each band is open on the left and closed on the right. For example, 3.5 and
                // exactly 4.0 both fall in (3, 4] and show satisfied, while 4.5 shows very
                // satisfied.
                if(0.0f < rating && rating <= 1.0f){
                    ratingLevelView.setText(UserOrderCommentActivity.this.getResources().getString(R.string.comment_level_not_statisfied_very));
                }else if(1.0f < rating && rating <= 2.0f){
                    ratingLevelView.setText(UserOrderCommentActivity.this.getResources().getString(R.string.comment_level_not_statisfied));
                }else if(2.0f < rating && rating <= 3.0f){
                    ratingLevelView.setText(UserOrderCommentActivity.this.getResources().getString(R.string.comment_level_normal));
                }else if(3.0f < rating && rating <= 4.0f){
                    ratingLevelView.setText(UserOrderCommentActivity.this.getResources().getString(R.string.comment_level_statisfied));
                }else if(4.0f < rating && rating <= 5.0f){
                    ratingLevelView.setText(UserOrderCommentActivity.this.getResources().getString(R.string.comment_level_very_statisfied));
                }else{
                    // A rating of 0, or anything outside (0, 5], clears the label and sets
                    // shopRating to 0, so checkSubmitEnabled then turns submit off.
                    shopRating = 0.0f;
                    ratingLevelView.setText("");
                }
                enableSubmitBtn(checkSubmitEnabled());
            }

        });

        // The text is set before the watcher is added, so afterTextChanged does not fire for it;
        // that is why commentShopContent is copied by hand on the next line.
        shopCommentView.setText(this.getResources().getString(R.string.shop_comment_statisfied));
        commentShopContent = shopCommentView.getText().toString();
        shopCommentView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here the submit state follows the text alone: clearing the shop text turns
                // submit off, and typing turns it on whatever the rating. This watcher and the
                // rating listener both set the state, and the one that fires last wins.
                commentShopContent = s.toString().trim();
                if(!"".equals(commentShopContent)){
                    UserOrderCommentActivity.this.enableSubmitBtn(true);
                }else{
                    UserOrderCommentActivity.this.enableSubmitBtn(false);
                }
            }
        });

        shopNameView.setText(orderEntity.getShop_name());
        List<OrderGoodsEntity> goodsEntityList = orderEntity.getSub_order_list();
        commentGoodsList = getCommentGoodsFromGoodsEntity(goodsEntityList);
        userCommentAdapter.clear();
        userCommentAdapter.addItem(commentGoodsList);
        userCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the ids, name, price and sub-order id of each ordered item. The comment and like flag
     * keep the entity's defaults until a row sets them. Null or empty input gives an empty list.
     */
    private List<CommentGoodsEntity> getCommentGoodsFromGoodsEntity(List<OrderGoodsEntity> goodsEntityList){
        List<CommentGoodsEntity> commentGoodsList = new ArrayList<CommentGoodsEntity>();
        if(goodsEntityList != null && goodsEntityList.size() > 0){
            for(OrderGoodsEntity goodsEntity : goodsEntityList){
                CommentGoodsEntity commentGoodsEntity = new CommentGoodsEntity();
                commentGoodsEntity.setGoods_id(goodsEntity.getGoods_id());
                commentGoodsEntity.setProduct_id(goodsEntity.getProduct_id());
                commentGoodsEntity.setGoods_name(goodsEntity.getGoods_name());
                commentGoodsEntity.setPrice(goodsEntity.getPrice());
                commentGoodsEntity.setSub_order_id(goodsEntity.getSub_order_id());
                commentGoodsList.add(commentGoodsEntity);
            }
        }
        return commentGoodsList;
    }

    /**
     * implements the method of IViewBinder<br>
     */
    @Override
    public boolean setViewValue(View view, final CommentGoodsEntity item, final int position) {
        TextView goodsNameView = (TextView)view.findViewById(R.id.tv_goods_name);
        TextView goodsPriceView = (TextView)view.findViewById(R.id.tv_goods_price);
        final TextView jiantouTipsView = (TextView)view.findViewById(R.id.tv_jiantou_tips);
        EditText goodsCommentView = (EditText)view.findViewById(R.id.et_comment_goods);
        final ImageView zanView = (ImageView)view.findViewById(R.id.iv_zan);
        if(item != null){
            goodsNameView.setText(item.getGoods_name());
            goodsPriceView.setText("￥"+item.getPrice());
            zanView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(zanView.isSelected()){
                        // The view's selected state is the toggle's only memory. Each tap flips it
                        // and writes the matching ZAN_TYPE_NO or ZAN_TYPE_YES flag into the
                        // entity.
                        commentGoodsList.get(position).setIs_zan(CommentGoodsEntity.ZAN_TYPE_NO);
                        zanView.setSelected(false);
                    }else{
                        commentGoodsList.get(position).setIs_zan(CommentGoodsEntity.ZAN_TYPE_YES);
                        zanView.setSelected(true);
                        ToastUtils.markText(UserOrderCommentActivity.this, "这个东西真的很赞！", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        goodsCommentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The tips view is visible only while the comment field has focus and the item is
                // not liked. Losing focus, or a liked item, hides it.
                if(hasFocus && !zanView.isSelected()){
                    jiantouTipsView.setVisibility(View.VISIBLE);
                }else{
                    jiantouTipsView.setVisibility(View.INVISIBLE);
                }
            }
        });
        goodsCommentView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String comment = s.toString().trim();
                // Stored trimmed. An empty result is later replaced by the default text in
                // getGoodsCommentList.
                commentGoodsList.get(position).setComment(comment);
            }
        });
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirm dialog instead of leaving, and super is not called for this
        // key. Only the dialog's OK button finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfirmDialog confirm =  new ConfirmDialog(this,"要放弃评论吗？");
            confirm.setOkListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            confirm.show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home shows the same discard confirmation as back. Every item, whether handled here or
        // not, returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                ConfirmDialog confirm =  new ConfirmDialog(this,"要放弃评论吗？");
                confirm.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                confirm.show();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
