/*
 * Builds Intents for the app's activities, so each target class and extra key is defined in one
 * place. Each factory either returns a plain Intent or adds extras whose keys and types the
 * receiving activity must read back exactly. HomeActivity is reached by several factories: with
 * CLEAR_TOP, with CLEAR_TOP plus a gotoTab extra, or with no flags.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Activity统一创建intent
 */
public class IntentFactory {


    public static Intent newCommunityShopActivity(Context ctx) {
        return new Intent(ctx, CommunityShopActivity.class);
    }


    /**
     * The int id is stored as a String extra, so the receiver must read it with getStringExtra;
     * cat_id is passed through unchanged, null included.
     */
    public static Intent newCommunityShopActivity(Context ctx, int id, String cat_id) {
        final Intent intent = new Intent(ctx, CommunityShopActivity.class);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("cat_id", cat_id);
        return intent;
    }

    public static Intent newToggleOtherCommunityActivity(Context ctx) {
        return new Intent(ctx, ToggleOtherCommunityActivity.class);
    }

    public static Intent newGuideLocationActivity(Context ctx) {
        return new Intent(ctx, GuideLocationActivity.class);
    }

    /**
     * With CLEAR_TOP, any activities above an existing HomeActivity in the task are finished
     * instead of a second home being stacked. HomeActivity is singleTask, so that home is kept and
     * gets the intent in onNewIntent.
     */
    public static Intent newHomeActivity(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * No flags. HomeActivity is singleTask, so an existing home is still brought to the front and
     * gets the intent in onNewIntent.
     */
    public static Intent newHomeActivityNormal(Context ctx) {
        return new Intent(ctx, HomeActivity.class);
    }

    public static Intent newShopActivity(Context ctx) {
        return new Intent(ctx, ShopActivity.class);
    }

    /**
     * shopId is an int extra; newClaimShopDetailActivity uses the same key for its own target.
     */
    public static Intent newShopActivity(Context ctx, int shop_id) {
        final Intent intent = new Intent(ctx, ShopActivity.class);
        intent.putExtra("shopId", shop_id);
        return intent;
    }

    public static Intent newShopMsgCheckActivity(Context ctx) {
        return new Intent(ctx, ShopMsgCheckActivity.class);
    }

    public static Intent newAdvertisementDetailActivity(Context ctx) {
        return new Intent(ctx, AdvertisementDetailActivity.class);
    }

    public static Intent newSearchActivity(Context ctx) {
        return new Intent(ctx, SearchActivity.class);
    }
    /**
     * pop is a boolean extra; newLoginActivity omits it, which leaves the receiver's default in
     * effect.
     */
    public static Intent newLoginPopActivity(Context ctx, boolean pop) {
        final Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("pop", pop);
        return intent;
    }
    public static Intent newLoginActivity(Context ctx) {
        return new Intent(ctx, LoginActivity.class);
    }

    public static Intent newFavoriteShopActivity(Context ctx) {
        return new Intent(ctx, FavoriteShopActivity.class);
    }

    public static Intent newFavoriteGoodsActivity(Context ctx) {
        return new Intent(ctx, FavoriteGoodsActivity.class);
    }

    public static Intent newRecentActivity(Context ctx){
        return new Intent(ctx, RecentActivity.class);
    }

    public static Intent newAddressActivity(Context ctx){
        return new Intent(ctx, AddressActivity.class);
    }


    /**
     * Opens WebViewActivity with no extras at all.
     */
    public static Intent newServiceCenterActivity(Context ctx){
        return new Intent(ctx, WebViewActivity.class);
    }

    public static Intent newSettingActivity(Context ctx){
        return new Intent(ctx, SettingActivity.class);
    }

    public static Intent newEditAddressActivity(Context ctx){
        return new Intent(ctx, EditAddressActivity.class);
    }

    public static Intent newCartActivity(Context ctx){
        return new Intent(ctx, CartActivity.class);
    }

    public static Intent newCartConfirmActivity(Context ctx){
        return new Intent(ctx, CartConfirmActivity.class);
    }
    /**
     * goods_id is an int extra; the one-argument overload omits it.
     */
    public static Intent newCartConfirmActivity(Context ctx,int goods_id){
        final Intent intent = new Intent(ctx, CartConfirmActivity.class);
        intent.putExtra("goods_id",goods_id);
        return intent;
    }

    public static Intent newRegisterActivity(Context ctx){
        return new Intent(ctx, RegisterActivity.class);
    }

    public static Intent newMyStatusActivity(Context ctx){
        return new Intent(ctx, MyStatusActivity.class);
    }

    public static Intent newChangeCellPhoneActivity(Context ctx) {
        return new Intent(ctx, ChangeCellPhoneActivity.class);
    }

    public static Intent newChangePasswordFirstTimeActivity(Context ctx) {
        return new Intent(ctx, ChangePasswordFirstTimeActivity.class);
    }

    public static Intent newChangePasswordActivity(Context ctx) {
        return new Intent(ctx, ChangePasswordActivity.class);
    }

    public static Intent newFeedbackActivity(Context ctx) {
        return new Intent(ctx, FeedbackActivity.class);
    }

    public static Intent newAboutActivity(Context ctx) {
        return new Intent(ctx, AboutActivity.class);
    }


    public static Intent newOrderSuccessActivity(Context ctx) {
        return new Intent(ctx, UserOrderSuccessActivity.class);
    }

    public static Intent newOrderPayActivity(Context ctx) {
        return new Intent(ctx, UserOrderPayActivity.class);
    }


    public static Intent newShareActivity(Context ctx) {
        return new Intent(ctx, ShareActivity.class);
    }


    /**
     * An Integer argument selects the Serializable overload of putExtra, since Integer is
     * Serializable and needs no unboxing; a null ex_id is stored as null rather than failing.
     */
    public static Intent newOptimizeDetailActivity(Context ctx,Integer ex_id) {
        final Intent intent = new Intent(ctx, OptimizeDetailActivity.class);
        intent.putExtra("ex_id",ex_id);

        return intent;
    }

    /**
     * The same CLEAR_TOP home intent as newHomeActivity, plus gotoTab set to optimize;
     * newUserOrderListFragment does the same with order.
     */
    public static Intent newOptimizeFragment(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("gotoTab", "optimize");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent newUserOrderListFragment(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("gotoTab", "order");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * orderId is a String extra here and in the pay, pay-success and comment factories, while
     * newApplyRefundActivity stores it as an int.
     */
    public static Intent newUserOrderDetailActivity(Context ctx,String orderId) {
        final Intent intent = new Intent(ctx, UserOrderDetailActivity.class);
        intent.putExtra("orderId",orderId);
        return intent;
    }

    public static Intent newUserOrderPaySuccessActivity(Context ctx,String orderId) {
        final Intent intent = new Intent(ctx, UserOrderPaySuccessActivity.class);
        intent.putExtra("orderId",orderId);
        return intent;
    }


    public static Intent newUserOrderPayActivity(Context ctx,String orderId) {
        final Intent intent = new Intent(ctx, UserOrderPayActivity.class);
        intent.putExtra("orderId",orderId);
        return intent;
    }


    /**
     * The parameters are longitude first, then latitude; both are doubles, so swapping them at a
     * call site would compile without complaint.
     */
    public static Intent newRoutePlanActivity(Context ctx, double longitude, double latitude, String shopName) {
        final Intent intent = new Intent(ctx, RoutePlanActivity.class);
        intent.putExtra("shop_longitude",longitude);
        intent.putExtra("shop_latitude", latitude);
        intent.putExtra("shop_name",shopName);
        return intent;
    }


    public static Intent newGoodsListActivity(Context ctx, String keyWord) {
        final Intent intent = new Intent(ctx, GoodsListActivity.class);
        intent.putExtra("keyWord",keyWord);
        return intent;
    }

    public static Intent newUserOrderCommentActivity(Context ctx,String orderId) {
        final Intent intent = new Intent(ctx, UserOrderCommentActivity.class);
        intent.putExtra("orderId",orderId);
        return intent;
    }

    public static Intent newChangeNameActivity(Context ctx) {
        return new Intent(ctx, ChangeNameActivity.class);
    }

    public static Intent newGuideActivity(Context ctx) {
        return new Intent(ctx, GuideActivity.class);
    }


    public static Intent newCouponActivity(Context ctx) {
        return new Intent(ctx, CouponActivity.class);
    }


    public static Intent newMyShopActivity(Context ctx) {
        return new Intent(ctx, MyShopActivity.class);
    }

    public static Intent newOpenShopActivity(Context ctx) {
        return new Intent(ctx, OpenShopActivity.class);
    }

    /**
     * The Integer shop_id takes the Serializable overload, as in newOptimizeDetailActivity; the
     * other overload sends title together with a Serializable entity instead.
     */
    public static Intent newShopStatusActivity(Context ctx, Integer shop_id, String name, String title) {
        final Intent intent = new Intent(ctx, ShopStatusActivity.class);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("name",name);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent newShopStatusActivity(Context ctx, String title, Serializable entity) {
        final Intent intent = new Intent(ctx, ShopStatusActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("entity", entity);
        return intent;
    }


    public static Intent newClaimShopActivity(Context ctx) {
        return new Intent(ctx, ClaimShopActivity.class);
    }


    public static Intent newClaimShopDetailActivity(Context ctx) {
        return new Intent(ctx, ClaimShopDetailActivity.class);
    }

    /**
     * Both extras are ints, with auditStatus sent alongside shopId.
     */
    public static Intent newClaimShopDetailActivity(Context ctx,int shop_id,int status) {
        final Intent intent = new Intent(ctx, ClaimShopDetailActivity.class);
        intent.putExtra("shopId",shop_id);
        intent.putExtra("auditStatus",status);
        return intent;
    }


    public static Intent newApplyRefundSuccessActivity(Context ctx) {
        return new Intent(ctx, ApplyRefundSuccessActivity.class);
    }


    /**
     * Three overloads share orderId (int) and totalAoumt (float) and differ in one extra:
     * refundId, none, or hasRefundedBefore. Receivers must use the key spelling totalAoumt as
     * written.
     */
    public static Intent newApplyRefundActivity(Context ctx,int orderId,float totalAoumt,int refundId) {
        final Intent intent = new Intent(ctx, ApplyRefundActivity.class);

        intent.putExtra("orderId",orderId);
        intent.putExtra("totalAoumt",totalAoumt);
        intent.putExtra("refundId",refundId);
        return intent;
    }


    public static Intent newApplyRefundActivity(Context ctx,int orderId,float totalAoumt) {
        final Intent intent = new Intent(ctx, ApplyRefundActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("totalAoumt",totalAoumt);
        return intent;
    }


    /**
     * A receiver reading hasRefundedBefore gets its default when one of the other two overloads
     * built the intent.
     */
    public static Intent newApplyRefundActivity(Context ctx,int orderId,float totalAoumt,boolean hasRefundedBefore) {
        final Intent intent = new Intent(ctx, ApplyRefundActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("totalAoumt",totalAoumt);
        intent.putExtra("hasRefundedBefore",hasRefundedBefore);
        return intent;
    }



}
