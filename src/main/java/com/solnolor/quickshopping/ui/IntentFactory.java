package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Activity统一创建intent
 */
public class IntentFactory {


    public static Intent newCommunityShopActivity(Context ctx) {
        final Intent intent = new Intent(ctx, CommunityShopActivity.class);
        return intent;
    }


    public static Intent newCommunityShopActivity(Context ctx, int id, String cat_id) {
        final Intent intent = new Intent(ctx, CommunityShopActivity.class);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("cat_id", cat_id);
        return intent;
    }

    public static Intent newToggleOtherCommunityActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ToggleOtherCommunityActivity.class);
        return intent;
    }

    public static Intent newGuideLocationActivity(Context ctx) {
        final Intent intent = new Intent(ctx, GuideLocationActivity.class);
        return intent;
    }

    /**
     * With CLEAR_TOP, any activities above an existing HomeActivity in the task are finished
     * instead of a second home being stacked. Without FLAG_ACTIVITY_SINGLE_TOP, a standard-mode
     * home is itself recreated.
     */
    public static Intent newHomeActivity(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * No flags, so a new HomeActivity is pushed on top of the current stack.
     */
    public static Intent newHomeActivityNormal(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        return intent;
    }

    public static Intent newShopActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ShopActivity.class);
        return intent;
    }

    /**
     * The key is "shopId". ShopStatusActivity uses "shop_id" for the same id.
     */
    public static Intent newShopActivity(Context ctx, int shop_id) {
        final Intent intent = new Intent(ctx, ShopActivity.class);
        intent.putExtra("shopId", shop_id);
        return intent;
    }

    public static Intent newShopMsgCheckActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ShopMsgCheckActivity.class);
        return intent;
    }

    public static Intent newAdvertisementDetailActivity(Context ctx) {
        final Intent intent = new Intent(ctx, AdvertisementDetailActivity.class);
        return intent;
    }

    public static Intent newSearchActivity(Context ctx) {
        final Intent intent = new Intent(ctx, SearchActivity.class);
        return intent;
    }
    /**
     * newLoginActivity omits "pop", so the receiver gets its default for that extra.
     */
    public static Intent newLoginPopActivity(Context ctx, boolean pop) {
        final Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("pop", pop);
        return intent;
    }
    public static Intent newLoginActivity(Context ctx) {
        final Intent intent = new Intent(ctx, LoginActivity.class);
        return intent;
    }

    public static Intent newFavoriteShopActivity(Context ctx) {
        final Intent intent = new Intent(ctx, FavoriteShopActivity.class);
        return intent;
    }

    public static Intent newFavoriteGoodsActivity(Context ctx) {
        final Intent intent = new Intent(ctx, FavoriteGoodsActivity.class);
        return intent;
    }

    public static Intent newRecentActivity(Context ctx){
        final Intent intent = new Intent(ctx, RecentActivity.class);
        return intent;
    }

    public static Intent newAddressActivity(Context ctx){
        final Intent intent = new Intent(ctx, AddressActivity.class);
        return intent;
    }


    /**
     * Service center opens WebViewActivity with no extras.
     */
    public static Intent newServiceCenterActivity(Context ctx){
        final Intent intent = new Intent(ctx, WebViewActivity.class);
        return intent;
    }

    public static Intent newSettingActivity(Context ctx){
        final Intent intent = new Intent(ctx, SettingActivity.class);
        return intent;
    }

    public static Intent newEditAddressActivity(Context ctx){
        final Intent intent = new Intent(ctx, EditAddressActivity.class);
        return intent;
    }

    public static Intent newCartActivity(Context ctx){
        final Intent intent = new Intent(ctx, CartActivity.class);
        return intent;
    }

    public static Intent newCartConfirmActivity(Context ctx){
        final Intent intent = new Intent(ctx, CartConfirmActivity.class);
        return intent;
    }
    public static Intent newCartConfirmActivity(Context ctx,int goods_id){
        final Intent intent = new Intent(ctx, CartConfirmActivity.class);
        intent.putExtra("goods_id",goods_id);
        return intent;
    }

    public static Intent newRegisterActivity(Context ctx){
        final Intent intent = new Intent(ctx, RegisterActivity.class);
        return intent;
    }

    public static Intent newMyStatusActivity(Context ctx){
        final Intent intent = new Intent(ctx, MyStatusActivity.class);
        return intent;
    }

    public static Intent newChangeCellPhoneActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ChangeCellPhoneActivity.class);
        return intent;
    }

    public static Intent newChangePasswordFirstTimeActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ChangePasswordFirstTimeActivity.class);
        return intent;
    }

    public static Intent newChangePasswordActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ChangePasswordActivity.class);
        return intent;
    }

    public static Intent newFeedbackActivity(Context ctx) {
        final Intent intent = new Intent(ctx, FeedbackActivity.class);
        return intent;
    }

    public static Intent newAboutActivity(Context ctx) {
        final Intent intent = new Intent(ctx, AboutActivity.class);
        return intent;
    }


    public static Intent newOrderSuccessActivity(Context ctx) {
        final Intent intent = new Intent(ctx, UserOrderSuccessActivity.class);
        return intent;
    }

    /**
     * Carries no "orderId", unlike newUserOrderPayActivity.
     */
    public static Intent newOrderPayActivity(Context ctx) {
        final Intent intent = new Intent(ctx, UserOrderPayActivity.class);
        return intent;
    }


    public static Intent newShareActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ShareActivity.class);
        return intent;
    }


    /**
     * An Integer matches putExtra(String, Serializable) without unboxing, so a null ex_id is
     * stored as null instead of throwing.
     */
    public static Intent newOptimizeDetailActivity(Context ctx,Integer ex_id) {
        final Intent intent = new Intent(ctx, OptimizeDetailActivity.class);
        intent.putExtra("ex_id",ex_id);

        return intent;
    }

    /**
     * Opens HomeActivity with "gotoTab" set to "optimize" and clears activities above it.
     */
    public static Intent newOptimizeFragment(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("gotoTab", "optimize");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    /**
     * Same as newOptimizeFragment, but with the "order" tab.
     */
    public static Intent newUserOrderListFragment(Context ctx) {
        final Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("gotoTab", "order");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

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
     * Longitude comes before latitude, and both are stored as doubles under "shop_" keys.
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
        final Intent intent = new Intent(ctx, ChangeNameActivity.class);
        return intent;
    }

    public static Intent newGuideActivity(Context ctx) {
        final Intent intent = new Intent(ctx, GuideActivity.class);
        return intent;
    }


    public static Intent newCouponActivity(Context ctx) {
        final Intent intent = new Intent(ctx, CouponActivity.class);
        return intent;
    }


    public static Intent newMyShopActivity(Context ctx) {
        final Intent intent = new Intent(ctx, MyShopActivity.class);
        return intent;
    }

    public static Intent newOpenShopActivity(Context ctx) {
        final Intent intent = new Intent(ctx, OpenShopActivity.class);
        return intent;
    }

    public static Intent newShopStatusActivity(Context ctx, Integer shop_id, String name, String title) {
        final Intent intent = new Intent(ctx, ShopStatusActivity.class);
        // shop_id is an Integer, so, as in newOptimizeDetailActivity, null is stored instead of
        // causing an unboxing failure.
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("name",name);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * The entity and every object it references must be Serializable, or writing the intent's
     * extras fails.
     */
    public static Intent newShopStatusActivity(Context ctx, String title, Serializable entity) {
        final Intent intent = new Intent(ctx, ShopStatusActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("entity", entity);
        return intent;
    }


    public static Intent newClaimShopActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ClaimShopActivity.class);
        return intent;
    }


    public static Intent newClaimShopDetailActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ClaimShopDetailActivity.class);
        return intent;
    }

    /**
     * The status goes under the key "auditStatus".
     */
    public static Intent newClaimShopDetailActivity(Context ctx,int shop_id,int status) {
        final Intent intent = new Intent(ctx, ClaimShopDetailActivity.class);
        intent.putExtra("shopId",shop_id);
        intent.putExtra("auditStatus",status);
        return intent;
    }


    public static Intent newApplyRefundSuccessActivity(Context ctx) {
        final Intent intent = new Intent(ctx, ApplyRefundSuccessActivity.class);
        return intent;
    }


    /**
     * Three overloads share the keys "orderId" and "totalAoumt". The receiver can tell them apart
     * by whether "refundId" or "hasRefundedBefore" is present.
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


    public static Intent newApplyRefundActivity(Context ctx,int orderId,float totalAoumt,boolean hasRefundedBefore) {
        final Intent intent = new Intent(ctx, ApplyRefundActivity.class);
        intent.putExtra("orderId",orderId);
        intent.putExtra("totalAoumt",totalAoumt);
        intent.putExtra("hasRefundedBefore",hasRefundedBefore);
        return intent;
    }



}
