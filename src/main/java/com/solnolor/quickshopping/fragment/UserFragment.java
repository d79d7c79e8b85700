/*
 * Builds the user-centre screen: one inflated layout is cached across view recreations, its rows
 * and buttons all feed a single click handler, and either a logged-in box (name and avatar) or a
 * logged-out box (login and register) is shown from the session's login state. Most clicks open an
 * activity through IntentFactory, and some also log an analytics event. The open-shop row, only
 * when logged in, chains a user-info request and then a shop-claim request under one progress
 * dialog. The claim result decides between starting a new application, showing the existing one,
 * or refusing with a toast.
 */
package com.solnolor.quickshopping.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.entity.ClaimShopEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.ClaimShopInfoRsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户中心页面<br><br>
 * 页面元素：<br>
 * 用户中心标题如：用户中心<br>
 */
public class UserFragment extends Fragment implements View.OnClickListener {
    // 用户名
    protected TextView nameTextView;
    // 礼品个数
    protected TextView giftCountTextView;
    // 我的礼品
    protected TextView giftTextView;
    // 头像
    protected ImageView headerImageView;
    // 未登录状态
    protected TextView loginTextView;
    // 登录按钮
    protected Button loginButton;
    // 未登录点击注册按钮
    protected Button registerButton;

    // 我的收藏-商品
    protected RelativeLayout row1;
    // 我的收藏-店铺
    protected RelativeLayout row2;

    //我的地址
    protected RelativeLayout row4;
    // 分享
    protected RelativeLayout row5;
    // 帮助
    protected RelativeLayout row6;
    // 系统设置
    protected RelativeLayout row7;
    // 未登录的BOX
    protected RelativeLayout rlLogin;
    // 登录的BOX
    protected RelativeLayout rlLogined;
    // 我要开店或者再次申请开店
    protected LinearLayout row8;


    protected ReqFactory reqFactory = ReqFactory.getInstance();
    /**
     * The session supplies the login flag, the user shown in the header and the token sent with
     * both requests in the open-shop chain.
     */
    protected AppSession session = AppSession.getInstance();
    /**
     * Root view kept after the first inflation, so later onCreateView calls hand back the same
     * widget tree instead of building a new one.
     */
    private View view;
    protected DisplayImageOptions options = ImageOptionsFactory.newUserOptions();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Keeps onActivityCreated from refreshing the boxes more than once per fragment instance;
     * onResume still refreshes on every resume.
     */
    protected boolean init = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only while nothing is cached, with attachToRoot false so the system
        // can attach the returned view itself.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_user, container, false);
        }

        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }


        // Runs on every onCreateView, even with a cached view, so the fields are looked up again
        // on the same widgets and the listeners are set again.
        afterView();


        return view;
    }

    /**
     * Needs the view field to be set first, because every lookup goes through it. All clickable
     * items, including the coupon button that is not kept in a field, send their clicks to this
     * fragment's onClick, which tells them apart by view id.
     */
    protected void afterView() {
        rlLogin = (RelativeLayout) view.findViewById(R.id.rl_login);
        rlLogined = (RelativeLayout) view.findViewById(R.id.rl_logined);

        row1 = (RelativeLayout) view.findViewById(R.id.rl_row1);
        row2 = (RelativeLayout) view.findViewById(R.id.rl_row2);

        row4 = (RelativeLayout) view.findViewById(R.id.rl_row4);

        row5 = (RelativeLayout) view.findViewById(R.id.rl_row5);
        row6 = (RelativeLayout) view.findViewById(R.id.rl_row6);
        row7 = (RelativeLayout) view.findViewById(R.id.rl_row7);

        row8 = (LinearLayout) view.findViewById(R.id.ll_list3);


        loginTextView = (TextView) view.findViewById(R.id.tv_login);
        nameTextView = (TextView) view.findViewById(R.id.tv_name);
        giftCountTextView = (TextView) view.findViewById(R.id.tv_gift_count);
        giftTextView = (TextView) view.findViewById(R.id.tv_gift);
        loginButton = (Button) view.findViewById(R.id.bt_login);
        registerButton = (Button) view.findViewById(R.id.bt_register);
        headerImageView = (ImageView) view.findViewById(R.id.iv_header);

        // 已登录区域
        rlLogined.setOnClickListener(this);
        // 登录
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        headerImageView.setOnClickListener(this);
        // 领取礼品
        giftTextView.setOnClickListener(this);
        // 我的优惠券
        view.findViewById(R.id.bt_coupon).setOnClickListener(this);
        // 我的收藏-商品
        row1.setOnClickListener(this);
        // 我的收藏-店铺
        row2.setOnClickListener(this);
        // 我的收货地址
        row4.setOnClickListener(this);
        // 一键分享
        row5.setOnClickListener(this);
        // 帮助
        row6.setOnClickListener(this);
        // 系统设置
        row7.setOnClickListener(this);
        // 我要开店
        row8.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first refresh waits until the activity exists, because changeView touches the
        // widgets found in afterView.
        if (!init) {
            changeView(session.isLogin());
            init = true;
        }
    }

    /**
     * When isLogin is true, session.getUser() must not be null. Each branch shows one box and hides
     * the other, so exactly one of them is visible.
     */
    protected void changeView(boolean isLogin) {
        if (isLogin) {
            rlLogined.setVisibility(View.VISIBLE);
            rlLogin.setVisibility(View.GONE);
            nameTextView.setText(session.getUser().getUser_name());
            String url = session.getUser().getAvatar_url();
            // The avatar URL from the session user is loaded into the header image with the
            // user-style display options built for this fragment.
            imageLoader.displayImage(url, headerImageView, options);
        } else {
            rlLogin.setVisibility(View.VISIBLE);
            rlLogined.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Each case is matched on the id of the clicked view, so any new clickable item needs both
        // a listener in afterView and a case here.
        switch (v.getId()) {
            case R.id.bt_coupon:
                Intent couponIntent = IntentFactory.newCouponActivity(getActivity());
                startActivity(couponIntent);
                break;
            case R.id.bt_login:
                Intent intent = IntentFactory.newLoginActivity(getActivity());
                startActivity(intent);
                break;
            case R.id.bt_register:
                intent = IntentFactory.newRegisterActivity(getActivity());
                startActivity(intent);
                break;
            // Tapping the avatar and tapping the logged-in box fall through to the same case and
            // both open the status screen.
            case R.id.iv_header:
            case R.id.rl_logined:
                intent = IntentFactory.newMyStatusActivity(getActivity());
                startActivity(intent);

                break;
            // The gift entry only shows a not-yet-open notice and starts no screen.
            case R.id.tv_gift:
                ToastUtils.markText(getActivity(), "即将开放,敬请期待", Toast.LENGTH_SHORT);
                break;
            //我的收藏-商品
            case R.id.rl_row1:
                startActivity(IntentFactory.newFavoriteGoodsActivity(getActivity()));
                // 统计点击收藏的按钮
                MobclickAgent.onEvent(getActivity(), "click_myfavorite_goods");
                break;
            //我的收藏-商店
            case R.id.rl_row2:
                startActivity(IntentFactory.newFavoriteShopActivity(getActivity()));
                // 统计点击收藏的按钮
                MobclickAgent.onEvent(getActivity(), "click_myfavorite_shop");
                break;
            case R.id.rl_row4:
                startActivity(IntentFactory.newAddressActivity(getActivity()));
                MobclickAgent.onEvent(getActivity(), "click_myaddress_for_user");
                break;
            case R.id.rl_row5:
                startActivity(IntentFactory.newShareActivity(getActivity()));
                // 统计点击分享的按钮
                MobclickAgent.onEvent(getActivity(), "click_share");
                break;
            // 帮助
            case R.id.rl_row6:
                startActivity(IntentFactory.newServiceCenterActivity(getActivity()));
                // 统计点击帮助的按钮
                MobclickAgent.onEvent(getActivity(), "click_help");
                break;
            // 系统设置
            case R.id.rl_row7:
                startActivity(IntentFactory.newSettingActivity(getActivity()));
                // 统计点击设置的按钮
                MobclickAgent.onEvent(getActivity(), "click_setting");
                break;

            // 我要开店
            case R.id.ll_list3:
                // The login check comes before any network work, because both requests in the
                // open-shop chain send the session token.
                if (!session.isLogin()) {
                    ToastUtils.markText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
                } else {
                    clickOpen();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 点击了开店或再次申请开店之后 判断后把数据传到新页面
     */
    protected void clickOpen() {
        // One dialog covers both chained requests, and every ending path (either failure, either
        // error, or the final result) dismisses it. Once the screen has been left, an answer does
        // nothing.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("正在加载...");
        pDialog.show();
        // The first request only acts as a gate: just isSuccess of the user-info answer is read,
        // and only success moves on to the shop-claim request.
        Request req = reqFactory.newUserInfoRequest(session.getToken());
        Response.Listener<UserInfoRsp> listener = new Response.Listener<UserInfoRsp>() {

            @Override
            public void onResponse(UserInfoRsp result) {
                if (getActivity() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    getClaimShopInfoRsp(pDialog);
                } else {
                    ToastUtils.markText(getActivity(), result.getResultMsg(), 1000);
                    pDialog.dismiss();
                }

            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.markText(getActivity(), error.getMessage());
                pDialog.dismiss();
            }
        };
        // AppController.customRequest parses the answer into UserInfoRsp and then calls either the
        // listener or the error listener.
        AppController.customRequest(getActivity(), req, UserInfoRsp.class,listener, errorListener);
    }

    /**
     * Second step of the open-shop chain. It gets the dialog opened by clickOpen, so one spinner
     * stays up across both requests; failure or error here dismisses it, and success hands it on
     * to be dismissed.
     */
    protected void getClaimShopInfoRsp(final ProgressDialog pDialog) {
        Request req = reqFactory.newClaimShopInfoRequest(session.getToken());
        Response.Listener<ClaimShopInfoRsp> listener = new Response.Listener<ClaimShopInfoRsp>() {

            @Override
            public void onResponse(ClaimShopInfoRsp result) {
                if (getActivity() == null) {
                    return;
                }
                if (result.isSuccess()) {
                    getClaimShopInfoRspSuccess(result, pDialog);
                } else {
                    ToastUtils.markText(getActivity(), result.getResultMsg(), 1000);
                    pDialog.dismiss();
                }
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.markText(getActivity(), error.getMessage());
                pDialog.dismiss();
            }
        };

        AppController.customRequest(getActivity(), req, ClaimShopInfoRsp.class, listener, errorListener);
    }

    /**
     * The dialog is closed first because each branch below ends the loading. The claim info is
     * then cleared when it carries no shop id, or when it has audit status 1 while the user has no
     * shop id or a shop id of 0; cleared info means a fresh application.
     */
    protected void getClaimShopInfoRspSuccess(ClaimShopInfoRsp result, ProgressDialog pDialog) {
        pDialog.dismiss();
        ClaimShopEntity info = result.getInfo();
        if (info != null) {
            if (info.getShop_id() == null) {
                info = null;
            } else if (info.getAudit_status().intValue() == 1 && (session.getUser().getShop_id() == null || session.getUser().getShop_id().intValue() == 0)) {
                info = null;
            }
        }
        // Example: audit status 1 with user shop id 0 was cleared above, so it lands here and
        // opens the new-shop screen.
        if (info == null) {
            // = null 申请立即开店的流程
            Intent intent = IntentFactory.newMyShopActivity(getActivity());
            startActivity(intent);
        } else {
            // != null 已有开店申请信息
            // 跳转到立即开店 带现有数据过去
            if (info.getAudit_status().intValue() == 1 && (session.getUser().getShop_id() != null || session.getUser().getShop_id().intValue() > 0)) {
                Intent intent = IntentFactory.newShopStatusActivity(getActivity(), "立即开店", info);
                startActivity(intent);
            } else {
                // 已有店铺,返回Toast提示
                if (session.getUser().getShop_id() != null && session.getUser().getShop_id().intValue() > 0) {
                    ToastUtils.markText(getActivity(), "您已开了店铺不能申请", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = IntentFactory.newShopStatusActivity(getActivity(), "立即开店", info);
                    startActivity(intent);
                }
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume means any change to the session's login state made while this
        // screen was hidden shows up when it returns.
        changeView(session.isLogin());
    }


}
