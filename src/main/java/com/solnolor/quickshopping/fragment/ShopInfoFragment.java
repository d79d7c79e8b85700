/*
 * Shows one shop's details inside a support fragment: header, status badge, rating, delivery
 * figures, address, phone rows, tag list, a photo slideshow and a paged comment list. onCreateView
 * inflates the layout once and afterView looks up every view and reads the unit strings, so
 * fillDataToComponent, which is public and not called within this class, works only after that.
 * loadData sends the photo request and the first comment request once per instance, either from
 * afterView when setLoadDataNow(true) came first, or when a caller invokes it later. Volley-style
 * callbacks routed through AppController.customRequest fill the slideshow and the shared comment
 * list. Clicks open route planning, a confirm-then-dial flow with a statistics request, or the
 * claim screen behind a login prompt.
 */
package com.solnolor.quickshopping.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopCommentAdapter;
import com.solnolor.quickshopping.adapter.ShopTagAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.entity.ShopCommentEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.entity.ShopPhotoEntity;
import com.solnolor.quickshopping.entity.ShopTagEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopCommentRsp;
import com.solnolor.quickshopping.rsp.ShopPhotoRsp;
import com.solnolor.quickshopping.ui.ConfirmDialog;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RoutePlanActivity;
import com.solnolor.quickshopping.ui.ShopActivity;
import com.solnolor.quickshopping.ui.SlideShowView;
import com.solnolor.quickshopping.util.CommonUtil;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoFragment extends Fragment implements IViewBinder<ShopTagEntity>, View.OnClickListener{

	
	/**
	 * Request code for the login screen started from the claim-button dialog; onActivityResult
	 * compares against it.
	 */
	public static final int LOGIN_RESULT_USER_SHOP_INFO = 1011;
	AppSession appSession = AppSession.getInstance();
	
	/**上一页*/
	protected int pageFromSign;

	protected DisplayImageOptions options;

	protected ImageLoader imageLoader;

	protected SlideShowView slideShowView;

	protected RatingBar rbRating;
	
	protected ImageView ivShopPhoto;

	protected TextView 	tvName;
	
	protected TextView 	tvShopStatus;
	
	protected ListView 	lvActivity;
	
	protected View rlMobilphoneLayout;
	protected View rlTelephoneLayout;
	protected RelativeLayout 	rlOpenAddress;
	protected TableLayout tlShopInfoDetail;
	private int shopId;
	/** 用于打开百度地图的路径设置   */
	private double shopLongitude;
	/** 用于打开百度地图的路径设置   */
	private double shopLatitude;
	protected TextView 	tvRatingValude;
	protected TextView 	tvAddress;
	/** 商家名称，用于百度地图设置中的商家位置    */
	private String shopName;
	/** 单,用于区分单位*/
	protected String dan;
	
	protected TextView 	tvDistance;
	/** 元,用于区分单位*/
	protected String yuan;
	
	protected TextView 	tvDeliveryFee;
	
	protected TextView 	tvDeliveryTime;
	/** 分钟,用于区分单位*/
	protected String minute;
	
	protected TextView 	tvTime;
	
	protected LinearLayout llShopInfoTime;
	
	protected LinearLayout llShopInfoBusiness;
	
	protected LinearLayout llShopInfoContact;
	
	protected LinearLayout llShopInfoEvaluate;
	
	protected LinearLayout llShopInfoIntroduce;
	
	protected LinearLayout llShopInfoActivity;
	
	protected LinearLayout llShopInfoRating;
	
	protected RelativeLayout rlShopInfoDistance;
	
	protected RelativeLayout rlTelePhone;
	
	protected RelativeLayout rlMobilephone;
	
	/** 米,用于区分单位*/
	protected String meter;
	
	protected TextView 	tvMobilephone;
	
	protected TextView 	tvTelephone;
	
	protected TextView  tvIntroduce;
	
	protected TextView 	tvBusiness;
	
	protected ListView 	lvShopComment;
	
	protected TextView 	tvMonthSale;
	/**申请店铺*/
	protected Button applyShopBtn;
	/**两个手机号中间的长的view*/
	protected View vPhoneNumCenter;
	private List<ShopPhotoEntity>  	shopPhotoEntity;
	private List<ShopCommentEntity> commentList;
	private ShopTagAdapter 			shopTagAdapter;
	protected ShopCommentAdapter 	shopCommentAdapter;
	private View 					footerView;
	private List<ShopTagEntity> 	shopTagEntity;
	private String 					shopAddress;
	
	/**
	 * Distance from the shop detail, stored for the claim screen and shown with the meter unit
	 * string appended.
	 */
	private int 					distance;
	/**
	 * Total comment count reported by the server; once commentList reaches it, the load-more
	 * footer is removed.
	 */
	private int 					commentTotal;
	/**
	 * One-based comment page number; the first request uses 1 and each footer click increments it
	 * before requesting.
	 */
	private int 					page  = 1;
	
	/**
	 * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	View view;
	/**不是fragment懒加载*/
	private boolean loadDataNow = false;
	/**
	 * Builds every request this fragment sends: shop photos, comment pages and phone-call
	 * statistics.
	 */
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the inflated view keeps text already filled in; afterView still runs again and
		// rebinds fields and listeners.
		if (view == null) {
			view = inflater.inflate(R.layout.fra_shop_info, container, false);
		}
		// Every view field is null until this runs, so no fill or load method may be called before
		// onCreateView.
		afterView();
		return view;
	}
	
	/**
	 * Guards loadData so photos and comments are requested at most once, even when afterView runs
	 * again for a reused view.
	 */
	boolean isInited = false;

	protected void afterView() {
		rlOpenAddress 	= (RelativeLayout) view.findViewById(R.id.rl_shop_info_open_address);
		rlTelePhone =(RelativeLayout)view.findViewById(R.id.rl_shop_info_telephone_call);
		rlMobilephone =(RelativeLayout)view.findViewById(R.id.rl_shop_info_mobilephone_call);
		rlShopInfoDistance = (RelativeLayout)view.findViewById(R.id.rl_shop_info_distance);
		
		llShopInfoRating	= (LinearLayout) view.findViewById(R.id.ll_shop_info_rating);
		llShopInfoContact	= (LinearLayout) view.findViewById(R.id.ll_shop_info_contact);
		llShopInfoTime	= (LinearLayout) view.findViewById(R.id.ll_shop_info_time);
		llShopInfoActivity	= (LinearLayout) view.findViewById(R.id.ll_shop_info_activity);
		llShopInfoBusiness= (LinearLayout) view.findViewById(R.id.ll_shop_info_business);
		llShopInfoIntroduce = (LinearLayout) view.findViewById(R.id.ll_shop_info_introduce);
		llShopInfoEvaluate	= (LinearLayout) view.findViewById(R.id.ll_shop_info_evaluate);
		applyShopBtn = (Button) view.findViewById(R.id.btn_apply_shop);
		tlShopInfoDetail	= (TableLayout) view.findViewById(R.id.tl_shop_info_detail);
		lvActivity 		= (ListView) view.findViewById(R.id.lv_shop_info_activity);
		lvShopComment 	= (ListView) view.findViewById(R.id.lv_shop_info_evaluate);
		
		ivShopPhoto 	= (ImageView)view.findViewById(R.id.iv_shop_photo);
		tvName 			= (TextView) view.findViewById(R.id.tv_shop_info_name);
		tvShopStatus 	= (TextView)view.findViewById(R.id.tv_shop_info_status) ;
		tvRatingValude 	= (TextView) view.findViewById(R.id.tv_shop_info_rating_value);
		tvAddress 		= (TextView) view.findViewById(R.id.tv_shop_info_address);
		tvDistance 		= (TextView) view.findViewById(R.id.tv_shop_info_distance);
		tvTime 			= (TextView) view.findViewById(R.id.lv_shop_info_time);
		tvBusiness 		= (TextView) view.findViewById(R.id.tv_shop_info_business);
		tvIntroduce 		= (TextView) view.findViewById(R.id.lv_shop_info_introduce);
		tvMonthSale  	= (TextView) view.findViewById(R.id.tv_month_sale);
		tvDeliveryFee 	= (TextView) view.findViewById(R.id.tv_delivery_fee);
		tvDeliveryTime  = (TextView) view.findViewById(R.id.tv_delivery_time);
		tvTelephone  	= (TextView) view.findViewById(R.id.tv_shop_info_telephone);
		tvMobilephone  	= (TextView) view.findViewById(R.id.tv_shop_info_mobilephone);
		rbRating 		= (RatingBar)view.findViewById(R.id.rb_shor_info_rating);
		vPhoneNumCenter =  view.findViewById(R.id.phone_center_view);
		rlTelephoneLayout = view.findViewById(R.id.rl_telephone_layout);
		rlMobilphoneLayout = view.findViewById(R.id.rl_mobilphone_layout);
		
		slideShowView = (SlideShowView) view
				.findViewById(R.id.slideshowView);
		slideShowView.setFocusable(true);
		slideShowView.setFocusableInTouchMode(true);
		slideShowView.requestFocus();
		
		// Unit suffixes used by fillDataToComponent; filling before this point would append "null"
		// to the figures.
		dan =getString(R.string.dan);
		yuan =getString(R.string.yuan);
		minute =getString(R.string.minute);
		meter =getString(R.string.meter);
		
		rlTelePhone.setOnClickListener(this);
		rlMobilephone.setOnClickListener(this);
		rlOpenAddress.setOnClickListener(this);
		applyShopBtn.setOnClickListener(this);
		initPicData();
		// Without the flag, a caller must invoke loadData itself after the view exists, since it
		// touches the slideshow and comment list.
		if (loadDataNow)
			loadData();
	}
	
	/** 只加载一次店铺图片和评论 */
	public void loadData(){
		// The flag is set as soon as both requests are issued, not when they succeed, so a failed
		// load is not repeated here.
		if (!isInited) {
			getShopPic(shopId);
			setShopComment();
			isInited = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_shop_info_open_address:
			// Coordinates and name come from fillDataToComponent; before it runs they are still
			// 0.0 and null.
			Intent routeIntent = new Intent(getActivity(), RoutePlanActivity.class);
			routeIntent.putExtra("shop_longitude", shopLongitude);
			routeIntent.putExtra("shop_latitude", shopLatitude);
			routeIntent.putExtra("shop_name", shopName);
			getActivity().startActivity(routeIntent);
			MobclickAgent.onEvent(getActivity(), "click_map_for_shopinfo");
			break;
		case R.id.btn_apply_shop:
			// A logged-in user goes straight to the claim screen with the shop's stored fields;
			// otherwise a dialog offers the login screen.
			if (appSession.isLogin()) {
				Intent mIntent = IntentFactory.newClaimShopDetailActivity(getActivity());
				mIntent.putExtra("shopId", shopId);
				mIntent.putExtra("shopName", shopName);
				mIntent.putExtra("shopAddress", shopAddress);
				mIntent.putExtra("distance", distance);
				mIntent.putExtra("shopLongitude", shopLongitude);
				mIntent.putExtra("shopLatitude", shopLatitude);
				getActivity().startActivity(mIntent);
			} else {
				ConfirmDialog mConfirmDialog = new ConfirmDialog(getActivity());
				mConfirmDialog.setTitle(" ");
				mConfirmDialog.setMsg("您需要登录后才能进行此操作");
				mConfirmDialog.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = IntentFactory.newLoginPopActivity(getActivity(), true);
						// Started from the fragment, so the result is delivered to this fragment's
						// onActivityResult with LOGIN_RESULT_USER_SHOP_INFO.
						startActivityForResult(intent, LOGIN_RESULT_USER_SHOP_INFO);
					}
				});
				mConfirmDialog.show();
			}

			break;
		case R.id.rl_shop_info_telephone_call:
			// The number is read back from the TextView that setShopPhone filled; dialing happens
			// only after the user confirms.
			final String telephone  = tvTelephone.getText().toString();
			if(telephone !=null){
				ConfirmDialog confirm = new ConfirmDialog(getActivity());
				confirm.setTitle(" ");
				confirm.setMsg("确认拨打电话吗？");
				confirm.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtil.makeCallDirect(getActivity(), telephone);
						// The landline row reports type 2, while the mobile row below reports type
						// 1 and also sends an analytics event.
						statPhoneCall(telephone, 2);
					}
				});
				confirm.show();
			}
			break;
		case R.id.rl_shop_info_mobilephone_call:
			final String mobilephone  = tvMobilephone.getText().toString();
			if(mobilephone !=null){
				ConfirmDialog confirm = new ConfirmDialog(getActivity());
				confirm.setTitle(" ");
				confirm.setMsg("确认拨打电话吗？");
				confirm.setOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtil.makeCallDirect(getActivity(), mobilephone);
						statPhoneCall(mobilephone, 1);
						MobclickAgent.onEvent(getActivity(), "click_tel_for_shopinfo");
					}
				});
				confirm.show();
			}
			break;
		}
	}
	
	private static final int TAB_INDEX_INFO = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// shopId comes from the "shopId" argument when the screen gives one, else from the static
		// field on ShopActivity, which must then be set before this fragment is created.
		shopId = getArguments() != null ? getArguments().getInt("shopId") : ShopActivity.shopId;
		// Falls back to -1 when the launching intent has no "pageFromSign" extra.
		pageFromSign = getActivity().getIntent().getIntExtra("pageFromSign",-1); 
	}

	public void fillDataToComponent(ShopDetailEntity shopEntity) {
		// Skips filling when there is no entity or the fragment is detached, because later steps
		// need getActivity() for colors.
		if(  shopEntity == null || getActivity() == null){
			return;
		}
		updateShopStatus(shopEntity.getOrder_method());
        // This visibility is provisional: the user_id check at the end of the method sets the
        // button's final state.
        if (shopEntity.getOrder_method() != ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE) {
            applyShopBtn.setVisibility(View.VISIBLE);
        } else {
            applyShopBtn.setVisibility(View.GONE);
        }
		shopName = shopEntity.getShop_name();
		tvName.setText(shopName);
		
		float rating = shopEntity.getRating();
		rbRating.setRating(rating);
		tvRatingValude.setText(String.valueOf(rating));
		// Numbers are joined directly to unit strings, so month sales of 12 show as "12" followed
		// by the dan suffix.
		tvMonthSale.setText(shopEntity.getMonth_sales()+ dan);
		tvDeliveryFee.setText(shopEntity.getDelivery_fee_f() + yuan);
		tvDeliveryTime.setText(shopEntity.getDelivery_minute() + minute );
		shopAddress =  shopEntity.getAddress();
		tvAddress.setText(shopAddress);
		distance = shopEntity.getDistance();
		tvDistance.setText(distance + meter );
		
		setShopPhone(shopEntity);
		// The time block is hidden for a null or empty value; business scope and description below
		// hide only for an exact empty string.
		if ( shopEntity.getDelivery_time() != null ){
			if( "".equals(shopEntity.getDelivery_time())){
				llShopInfoTime.setVisibility(View.GONE);
			}else{
				tvTime.setText(shopEntity.getDelivery_time());
			}
		}else{
			llShopInfoTime.setVisibility(View.GONE);
		}
	
		shopTagEntity = shopEntity.getShop_tag();
		// Expects a non-null tag list, because initShopTag reads its size directly.
		initShopTag(shopTagEntity);
		if( "".equals( shopEntity.getBusiness_scope() ) ){
			llShopInfoBusiness.setVisibility(View.GONE);
		}else{
			tvBusiness.setText(shopEntity.getBusiness_scope());
		}
		
		if( "".equals( shopEntity.getDescription() )){
			llShopInfoIntroduce.setVisibility(View.GONE);
		}else{
			tvIntroduce.setText(shopEntity.getDescription());
		}
		shopLongitude = shopEntity.getLongitude();
		shopLatitude = shopEntity.getLatitude();
		//如果有管理员则不显示申请店铺按钮
		Integer userId = shopEntity.getUser_id();
		// A positive owner id hides the claim button; a null or zero id shows it.
		if (userId != null && userId > 0) {
			applyShopBtn.setVisibility(View.GONE);
		} else {
			applyShopBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Online ordering gets a green badge. Phone ordering gets orange and display-only shops their
	 * own color, and both hide the detail table, rating, evaluation and activity sections. Any
	 * other type leaves the badge as the layout defines it. Nothing here makes those sections
	 * visible again, so a later call with a different type keeps them hidden.
	 */
	private void updateShopStatus(int type) {
		switch (type) {
		case ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE:
			tvShopStatus.setText(getString(R.string.order_by_online));
			tvShopStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.login_text_green));
			break;
		case ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_TEL:
			tvShopStatus.setText(getString(R.string.order_by_phone));
			tvShopStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
			tlShopInfoDetail.setVisibility(View.GONE);
			llShopInfoEvaluate.setVisibility(View.GONE);
			llShopInfoRating.setVisibility(View.GONE);
			llShopInfoActivity.setVisibility(View.GONE);
			break;
		case ShopDetailEntity.SHOP_SERVICE_TYPE_SHOW:
			tvShopStatus.setText(getString(R.string.order_get_msg));
			tvShopStatus.setBackgroundColor(getActivity().getResources().getColor(R.color.shop_service_type_show));
			tlShopInfoDetail.setVisibility(View.GONE);
			llShopInfoEvaluate.setVisibility(View.GONE);
			llShopInfoRating.setVisibility(View.GONE);
			llShopInfoActivity.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * ImageLoader is a process-wide singleton, so it is configured with defaults only if no other
	 * screen has already done so.
	 */
	private void initPicData(){
		options = ImageOptionsFactory.newShopOptions();
		imageLoader = ImageLoader.getInstance();
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		}
	}
	
	/**
	 * Each phone row is shown only when its number is not exactly ""; nothing hides a row here, so
	 * the layout's initial visibility covers missing numbers. The separator appears only when both
	 * numbers exist. For example, an empty telephone and a set mobile number show the mobile row
	 * alone. Both texts are set either way.
	 */
	private void setShopPhone(ShopDetailEntity shopEntity) {
		if(!"".equals(shopEntity.getTelephone())){
			rlTelephoneLayout.setVisibility(View.VISIBLE);
			llShopInfoContact.setVisibility(View.VISIBLE);
		}
		if(!"".equals(shopEntity.getMobilephone())){
			rlMobilphoneLayout.setVisibility(View.VISIBLE);
			llShopInfoContact.setVisibility(View.VISIBLE);
		}
		if(!"".equals(shopEntity.getMobilephone()) && !"".equals(shopEntity.getTelephone())){
			rlTelephoneLayout.setVisibility(View.VISIBLE);
			rlMobilphoneLayout.setVisibility(View.VISIBLE);
			llShopInfoContact.setVisibility(View.VISIBLE);
			vPhoneNumCenter.setVisibility(View.VISIBLE);
		}
		tvTelephone.setText(shopEntity.getTelephone());
		tvMobilephone.setText(shopEntity.getMobilephone());
	}
	
	
	private void initShopTag(List<ShopTagEntity> list) {
		// An empty tag list hides the activity section. Otherwise the fragment itself binds each
		// row through setViewValue, and the list height is set from its children after the adapter
		// is attached.
		if (list.size() == 0) {
			llShopInfoActivity.setVisibility(View.GONE);
		} else {
			shopTagAdapter = new ShopTagAdapter(getActivity(), list,this, R.layout.item_shop_tag);
            lvActivity.setAdapter(shopTagAdapter);
			CommonUtil.setListViewHeightBasedOnChildren(lvActivity);
		}
	}
		
	protected void getShopPic(int shopId) {
        // On a server-side failure the server's message is shown as a toast; transport errors go
        // to the shared AppController.dErrorListener.
        Request request = reqFactory.newShopPicRequest(null, shopId);
        Response.Listener<ShopPhotoRsp> onSuccess = new Response.Listener<ShopPhotoRsp>() {
            @Override
            public void onResponse(ShopPhotoRsp rsp) {
                if (rsp.isSuccess()) {
                    getShopPicSuccess(rsp);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
            }
        };
		AppController.customRequest(getActivity(), request, ShopPhotoRsp.class,
				onSuccess, AppController.dErrorListener);
	}
	
	private void getShopPicSuccess(ShopPhotoRsp rsp) {
		// The album list is kept and handed unchanged to the slideshow.
		shopPhotoEntity = rsp.getAlbum_list();
		setShopPhoto(shopPhotoEntity);
	}
	
	/**
	 * 统计拨打电话请求
	 * @param telephone
	 * @param type
	 * telphone=用户拨打的电话
	 * type=1-->手机（默认）；type=2-->座机
	 */
	protected void statPhoneCall(String telephone,int type){
		String token = appSession.getToken();
		String userNum="";
		// Falls back to an empty user number when looking up the session user throws, for example
		// when no user is stored.
		try {
			userNum = appSession.getUser().getMobilephone();
		} catch (Exception e) {
			userNum ="";
		}
		int communityId = appSession.getSelectCommunity().getCommunity_id();
		Request request = reqFactory.newStatisticPhoneCall(token, shopId
				, telephone, type,userNum,communityId );
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {
			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
				}
			}
		};
		AppController.customRequest(getActivity(), request, Rsp.class,
				onSuccess, AppController.dErrorListener);
	}
	
	
	/**
	 * Protected, so a subclass can override how the album list is displayed.
	 */
	protected void setShopPhoto(List<ShopPhotoEntity> shopPhotoEntity) {
        slideShowView.setShopUrl(shopPhotoEntity);
	}
	
	/**
	 * Comments are requested in pages of the given size; setShopComment always passes 5.
	 */
	protected void getShopComment(int shopId, int page, int limit){
		Request request = reqFactory.newShopCommentRequest(shopId, page, limit);
        Response.Listener<ShopCommentRsp> onSuccess = new Response.Listener<ShopCommentRsp>() {
            @Override
            public void onResponse(ShopCommentRsp rsp) {
                if (rsp.isSuccess()) {
                    getShopCommentSuccess(rsp);
                } else {
                    ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
                }
            }
        };
		AppController.customRequest(getActivity(), request, ShopCommentRsp.class,onSuccess, AppController.dErrorListener);
	}
	
	private void getShopCommentSuccess(ShopCommentRsp rsp) {
		commentTotal 		= rsp.getTotal();
		
		// The first response's list object becomes commentList and later pages are appended to it.
		// With a total of 12 and pages of 5, the size goes 5, 10, then 12, which reaches the total
		// and removes the footer.
		if (commentList == null) {
			commentList	=	rsp.getList();
		} else {
			commentList.addAll(rsp.getList());
		}
		
		updateCommentView(commentList);
	}
	
	protected void updateCommentView(List<ShopCommentEntity> commentList) {
		// An empty first page hides the whole evaluation section, and the footer stays attached
		// but out of sight.
		if(commentList.size() == 0 ){
			llShopInfoEvaluate.setVisibility(View.GONE);
		}else{
			if (commentList.size() >= commentTotal){
				lvShopComment.removeFooterView(footerView);
			}
			// The adapter is cleared and refilled with the whole accumulated list each time, not
			// just the new page; the list height is then recalculated.
			shopCommentAdapter.clear();
			shopCommentAdapter.addItem(commentList);
			shopCommentAdapter.notifyDataSetChanged();
			CommonUtil.setListViewHeightBasedOnChildren(lvShopComment);
		}
	}

	protected void setShopComment() {
		shopCommentAdapter = new ShopCommentAdapter(getActivity(), new ArrayList<ShopCommentEntity>(), new CommentViewBinder(), R.layout.item_shop_comment);
		// The footer is added before setAdapter because older ListView versions accept header and
		// footer views only before an adapter is set.
		footerView 	= LayoutInflater.from(getActivity()).inflate(R.layout.item_footer_load_next_page2, null);
		lvShopComment.addFooterView(footerView, null, true);
		lvShopComment.setAdapter(shopCommentAdapter);
		getShopComment(shopId, page, 5);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap asks for the next page; the page number advances whether or not the
				// request later succeeds.
				getShopComment(shopId, ++page, 5);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped. A login result is also dropped when the
		// session is still logged out, and anything else goes to the superclass.
		if(resultCode != Activity.RESULT_OK){
			return;
		}
		if(requestCode == LOGIN_RESULT_USER_SHOP_INFO 
				&& !appSession.isLogin()){
				return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean setViewValue(View view, ShopTagEntity item, int position) {
		TextView tvTagTitle	= (TextView) view.findViewById(R.id.tv_activity_title);
		TextView tvTagContent = (TextView) view.findViewById(R.id.tv_activity_content);
		if (item != null) {
			tvTagTitle.setText(item.getTag_value());
			if( !"".equals(item.getDisplay_color()) ){
				//覆盖当时的颜色
				// Mutated first, as the rows' backgrounds share one state that each color would change
				GradientDrawable drawable = (GradientDrawable) tvTagTitle.getBackground().mutate();
				try {
					drawable.setColor(Color.parseColor(item.getDisplay_color()));
				} catch (Exception e) {
					Log.e("Color.parseColor error",e.toString());
				}
				tvTagTitle.setBackgroundDrawable(drawable);
			}
			tvTagContent.setText(item.getTag_desc());
		}
		return false;
	}

	/**
	 * Binds one comment row, with user name, time, text and star score, for the adapter created in
	 * setShopComment; a null item leaves the row unchanged.
	 */
	class CommentViewBinder implements IViewBinder<ShopCommentEntity> {
		@Override
		public boolean setViewValue(View view, ShopCommentEntity item,
				int position) {
			TextView 	tvCommentUser  = (TextView) view.findViewById(R.id.tv_comment_user);
			TextView 	tvCommentTime  = (TextView) view.findViewById(R.id.tv_comment_time);
			TextView 	tvCommentContent  = (TextView) view.findViewById(R.id.tv_comment_content);
			RatingBar 	rbCommentRating = (RatingBar) view.findViewById(R.id.rb_shor_info_rating);
			if (item != null) {
				tvCommentUser.setText(item.getUser_name());
				tvCommentTime.setText(item.getAddtime());
				tvCommentContent.setText(item.getContent());
				rbCommentRating.setRating(item.getScore());
			}
			return false;
		}
	}

	public boolean isLoadDataNow() {
		return loadDataNow;
	}

	/**
	 * Takes effect only if set before onCreateView, since afterView is the only place the flag is
	 * read.
	 */
	public void setLoadDataNow(boolean loadDataNow) {
		this.loadDataNow = loadDataNow;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
