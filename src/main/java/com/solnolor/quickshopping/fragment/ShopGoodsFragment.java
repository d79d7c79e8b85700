/*
 * Shows one shop's goods in a paged list inside ShopActivity, lets the user put goods into the
 * cart, and opens a detail dialog with photos, attributes and paged comments. Requests are built
 * by ReqFactory and sent through AppController. Goods pages of 10 load when scrolling stops at the
 * list's end, and comment pages of 5 load from a tappable footer. The cart lives in the AppSession
 * singleton. updateCarInfo rereads it after each change and on resume, and compares its total with
 * a start fee to enable or gray out the checkout button. The rows' add buttons, checkout and the
 * clear-cart dialog all read shopEntity, which only fillDataToComponent sets.
 */
package com.solnolor.quickshopping.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.adapter.GoodsAdapter;
import com.solnolor.quickshopping.adapter.GoodsCommentAdapter;
import com.solnolor.quickshopping.adapter.GoodsParamAdapter;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.entity.AttributeEntity;
import com.solnolor.quickshopping.entity.GoodsCommentEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.ImageEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ProductEntity;
import com.solnolor.quickshopping.entity.ShopActivityEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.GoodsCommentRsp;
import com.solnolor.quickshopping.rsp.GoodsDetailRsp;
import com.solnolor.quickshopping.rsp.GoodsRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopActivityListRsp;
import com.solnolor.quickshopping.rsp.ShopInfoRsp;
import com.solnolor.quickshopping.ui.ConfirmDialog;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.LoginActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.ShopActivity;
import com.solnolor.quickshopping.ui.SlideShowView;
import com.solnolor.quickshopping.util.CommonUtil;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.MathUtil;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds goods rows itself, as the IViewBinder handed to GoodsAdapter. It also listens to list
 * scrolling for paging and handles the taps on the notice close button, search and checkout.
 */
public class ShopGoodsFragment extends Fragment implements IViewBinder<GoodsEntity>, OnScrollListener, OnClickListener {

	/**
	 * Request code for the login screen started from goToCart; onActivityResult matches it to open
	 * the cart after a login.
	 */
	public static final int REQUEST_CODE_GOTO_CART_LOGIN = 10101;

	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();

	protected ShopActivity myActivity;

	protected EditText etSearch;
	protected RelativeLayout rlTips;
	protected RelativeLayout rlAnimation;
	protected RelativeLayout rlRemove;
	protected ListView lvGoodsList;
	protected ImageView cartView;
	protected ImageView ivAnimation;
	protected TextView tvTips;
	protected TextView tvGoToCart;
	protected TextView tvCartInfo;
	protected TextView tvSearchBtn;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected GoodsAdapter goodsAdapter;
	private Button btnCollect;

	protected View footerView = null;
	protected View commentFooterView = null;
	private int lastVisibleIndex;
	/**
	 * Read from the activity's intent in onCreate. The goods list, comment, shop info and activity
	 * requests all carry it.
	 */
	private int shopId;
	private int totalPage = 1;
	/**
	 * Goods page last asked for, starting at 1. The scroll listener increments it, and a category
	 * change or a search resets it to 1.
	 */
	private int goodsPage = 1;
	//商品总共条数
	private int goodsTotal;
	private int goodsComPage = 1;
	//商品评论总共条数
	private int goodsCommentTotal;
	private boolean isFavorite;
	/**
	 * Set from each goods response's isnext flag. It gates the next page load and switches the
	 * footer to its completed text.
	 */
	private boolean hasNextPage = false;
	/**
	 * True while the last adapter position, footer included, is on screen; recomputed on every
	 * onScroll.
	 */
	private boolean isLastRow = false;
	/**
	 * Page size sent with each goods list request; comment pages use a fixed 5 instead.
	 */
	private int limit = 10;
	private List<GoodsEntity> goodsList;
	private List<GoodsCommentEntity> goodsCommentList;
	/**
	 * Checkout threshold. fillDataToComponent sets it from the shop's delivery_fee_f.
	 * updateCarInfo replaces it with the cart's start fee once the cart has a goods list, or after
	 * clearing.
	 */
	private float startMoney = 0;
	private Dialog goodsDialog;
	private ListView lvGoodsComment;
	private GoodsCommentAdapter goodsCommentAdapter;
	private View goodsView;
	private ShopDetailEntity shopEntity;
	/**
	 * Session cart. It is reread in afterView, in updateCarInfo and after clearing, so row binding
	 * compares against the latest cart object.
	 */
	private OrderEntity cartData = null;
	int actionbarHeight = 0;
	private LinearLayout llGoodsInfoEvaluate;

	/**
	 * 分类ID
	 * */
	private String categoryId = "0";

	/**
	 * Keyword of the goods shown; later pages ask with it, as with categoryId.
	 */
	private String keyword = "";

	/**
	 * 显示商品的弹出框的状态
	 * */
	private boolean isGoodsDialogShowing = false;
	private List<ShopActivityEntity> shopActivityEntityList;

	/**
	 * Root view, inflated once; later onCreateView calls return the same widgets.
	 */
	View view;

	public ShopGoodsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before any view exists. shopId is -1 when the intent has no "shopId" extra.
		super.onCreate(savedInstanceState);
		shopId = this.getActivity().getIntent().getIntExtra("shopId", -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates. afterView still runs on every call, rebuilding the goods
		// adapter and sending a goods request again.
		if (view == null) {
			view = inflater.inflate(R.layout.fra_shop_goods, container, false);
		}
		afterView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires ShopActivity as the host. The action bar height is read only after the
		// activity exists.
		myActivity = (ShopActivity) getActivity();
		myActivity.getSupportActionBar();
		actionbarHeight = myActivity.getSupportActionBar().getHeight();
	}

	/**
	 * Looks up the widgets and routes three of them to this fragment's onClick. initImageLoader
	 * runs before initGoodListView because rows bound by setViewValue call imageLoader. The
	 * session cart is read last.
	 */
	protected void afterView() {
		etSearch = (EditText) view.findViewById(R.id.et_search_input);
		rlTips = (RelativeLayout) view.findViewById(R.id.rl_tips);
		rlAnimation = (RelativeLayout) view.findViewById(R.id.rl_animation);
		rlRemove = (RelativeLayout) view.findViewById(R.id.rl_btn_remove);
		lvGoodsList = (ListView) view.findViewById(R.id.lv_shop_list);
		cartView = (ImageView) view.findViewById(R.id.iv_cart);
		ivAnimation = (ImageView) view.findViewById(R.id.iv_animation);
		tvTips = (TextView) view.findViewById(R.id.tv_tips);
		tvGoToCart = (TextView) view.findViewById(R.id.tv_cart_freight_remain);
		tvCartInfo = (TextView) view.findViewById(R.id.tv_cart_info);
		tvSearchBtn = (TextView) view.findViewById(R.id.tv_search_btn);
		rlRemove.setOnClickListener(this);
		tvSearchBtn.setOnClickListener(this);
		tvGoToCart.setOnClickListener(this);
		initImageLoader();
		initGoodListView();
		cartData = appSession.getCart();	
	}
	
	protected void loadShopActivityList() {
		// Fetches the shop's promotions with the session token. A success stores them for
		// goToCart, which attaches them to shopEntity before opening the cart. A failed result
		// keeps the previous list, and transport errors go to AppController.dErrorListener.
		Request request = reqFactory.newShopActivityListRequest(
				String.valueOf(shopId), appSession.getToken());

		Listener<ShopActivityListRsp> success = new Listener<ShopActivityListRsp>() {

			@Override
			public void onResponse(ShopActivityListRsp rsp) {
				if (rsp.isSuccess()) {
					shopActivityEntityList = rsp.getList();
				}
			}
		};

		AppController.customRequest(getActivity(), request,
				ShopActivityListRsp.class, success, AppController.dErrorListener);

	}

	public void fillDataToComponent(ShopDetailEntity shopEntity) {
		// Ignored when the entity is null or the fragment is detached. The notice bar shows only
		// for a non-null, non-empty notice; otherwise it is set GONE, though the slide-in still
		// runs on it.
		if (shopEntity != null && this.getActivity() != null) {
			this.shopEntity = shopEntity;
			String tips = shopEntity.getNotice();
			if(rlTips != null){
				rlTips.setVisibility(View.VISIBLE);
				if (tips != null && !"".equals(tips)) {
					tvTips.setText(tips);
				} else {
					rlTips.setVisibility(View.GONE);
				}
				// Y goes from -1 to 0 of the bar's own height, so the bar slides down into place
				// from just above, accelerating over one second.
				Animation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
				translateAnimation.setInterpolator(new AccelerateInterpolator());
				translateAnimation.setDuration(1000);
				rlTips.startAnimation(translateAnimation);
			}
			// The text set from the shop fee is temporary: updateCarInfo sets the button text
			// again in both of its branches and may swap in the cart's start fee.
			startMoney = shopEntity.getDelivery_fee_f();
			tvGoToCart.setText(String.format(getString(R.string.more_for), startMoney));
			this.updateCarInfo(false);
		}
	}

	private void initGoodListView() {
		// Builds a fresh goods list and adapter with this fragment as row binder, then requests
		// page goodsPage in category "0". That page is 1 on the first creation.
		if (footerView == null) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_list_loadding, null);
		}
		goodsList = new ArrayList<GoodsEntity>();
		goodsAdapter = new GoodsAdapter(getActivity(), goodsList, this, R.layout.item_goods_list);
		// Footer before adapter, for the same reason as with the comment list; a reused view has it
		// already. It is no goods, so it takes no taps.
		if (lvGoodsList.getFooterViewsCount() == 0) {
			lvGoodsList.addFooterView(footerView, null, false);
		}
		lvGoodsList.setAdapter(goodsAdapter);
		lvGoodsList.setOnItemClickListener(new CusOnItemClickListener());
		lvGoodsList.setOnScrollListener(this);
		// A keyword held by ShopActivity filters the first load, and later scroll pages keep it.
		keyword = ShopActivity.keyWord;
		loadGoodsData(goodsPage, "0",keyword,false);
	}

	/**
	 * @param cateId
	 *            切换商品分类时调用该方法
	 * */
	public void selectGoodsCate(String cateId) {
		// Resets paging and empties both the list and the adapter. It stores the category and
		// drops any search keyword, so later scroll pages stay in this category without a keyword.
		goodsPage = 1;
		goodsList.clear();
		goodsAdapter.clear();
		goodsAdapter.notifyDataSetChanged();
		categoryId = cateId;
		keyword = "";
		loadGoodsData(goodsPage, categoryId,"",true);
	}
	
	protected void loadGoodsData(int page, String categoryId, String keyword,final boolean isRefresh) {
		// Does nothing when the fragment is detached. Otherwise it shows the footer spinner and
		// asks for one page of limit goods for this shop, category and keyword. Success goes to
		// loadGoodsDataSuccess with isRefresh, a failed result toasts its message for one second,
		// and network errors go to the shared error listener.
		if (this.getActivity() != null) {
			showFooterLoadingStatus(true, goodsTotal);
			Request req = reqFactory.newGoodsListInShopRequest(page, limit,
					categoryId, shopId, keyword);
			Listener<GoodsRsp> onSuccess = new Listener<GoodsRsp>() {

				@Override
				public void onResponse(GoodsRsp rsp) {
					if (rsp.isSuccess()) {
						loadGoodsDataSuccess(rsp,isRefresh);
					} else {
						ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
					}
				}
			};

			AppController.customRequest(getActivity(), req, GoodsRsp.class,
					onSuccess, AppController.dErrorListener);
		}
	}

	/**
	 * @param rsp
	 * 加在商品数据成功
	 * */
	protected void loadGoodsDataSuccess(GoodsRsp rsp,boolean isRefresh) {
		// isRefresh clears the list before appending, so a search or category result replaces the
		// rows instead of following them. Example: with 23 goods, pages 1 and 2 report isnext and
		// keep the spinner. If page 3 brings the last 3 and reports no next page, the footer reads
		// completed with 23.
		hasNextPage = rsp.isIsnext();
		goodsTotal = rsp.getTotal();
		if(isRefresh){
			goodsList.clear();
		}
		List<GoodsEntity> list = rsp.getList();
		if (list != null && list.size() > 0) {
			goodsList.addAll(rsp.getList());
		}
		goodsAdapter.notifyDataSetChanged();
		if (hasNextPage) {
			showFooterLoadingStatus(true, goodsTotal);
		} else {
			showFooterLoadingStatus(false, goodsTotal);
		}
	}

	/**
	 * 商品评论数据绑定成功，移除评论的foot
	 * */
	protected void removeCommentListFView() {
		// Drops the comment footer, so no further comment page can be requested, then redraws the
		// comment list.
		lvGoodsComment.removeFooterView(commentFooterView);
		goodsCommentAdapter.notifyDataSetChanged();
	}

	/**
	 * 商品数据绑定成功，移除商品列表的foot
	 * */
	protected void removeGoodsListFView() {
		// Counterpart for the goods list; updateGoodsView can add the footer back.
		lvGoodsList.removeFooterView(footerView);
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新商品列表
	 * */
	protected void updateGoodsView() {
		// Re-adds the shared footer only when it is absent, so it never appears twice, then
		// redraws.
		if (lvGoodsList.getFooterViewsCount() == 0) {
			lvGoodsList.addFooterView(footerView, null, false);
		}
		goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when scrolling stops with the last row in view and the server
		// reported more pages. Later pages use the current categoryId and keyword.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isLastRow) {
			if (hasNextPage) {
				goodsPage++;
				loadGoodsData(goodsPage, categoryId,keyword,false);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: rows 14 to 20 visible out of 21 items (20 goods plus the footer) gives 14 + 7 =
		// 21, so the last row is in view. An empty list is never at its last row.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		} else {
			isLastRow = false;
		}
		// Once the server reports no next page, every scroll rewrites the footer to the completed
		// text with goodsTotal.
		if (!hasNextPage) {
			showFooterLoadingStatus(false,goodsTotal);
		}
	}

	protected void showFooterLoadingStatus(boolean isLoading, int totalNum) {
		// Before the footer is inflated this does nothing. Loading shows the spinner and the
		// loading text. Otherwise it hides the spinner and formats load_completed_with_num with
		// totalNum.
		if (footerView != null) {
			ProgressBar mProgressBar = (ProgressBar) footerView
					.findViewById(R.id.pb_load);
			TextView mTextView = (TextView) footerView
					.findViewById(R.id.tv_more);
			if (isLoading) {
				mProgressBar.setVisibility(View.VISIBLE);
				mTextView.setText(getString(R.string.loading_more));
			} else {
				mProgressBar.setVisibility(View.GONE);
				mTextView.setText(String.format(
						getString(R.string.load_completed_with_num),
						totalNum));
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the ids of the three views afterView registers.
		switch (view.getId()) {
		case R.id.rl_btn_remove:
			// Slides the notice bar up by its own height over one second. The end listener hides
			// it; without that, the bar would snap back once the animation ends, since the
			// animation does not keep its end position.
			Animation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);

			translateAnimation.setInterpolator(new AccelerateInterpolator());
			translateAnimation.setDuration(1000);
			translateAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					rlTips.setVisibility(View.GONE);
				}
			});
			rlTips.startAnimation(translateAnimation);
			break;
		case R.id.tv_search_btn:
			String inputString = etSearch.getText().toString();
			// Empty input sends nothing. A search starts again at page 1 in category "0", and
			// later pages keep its keyword.
			if(!"".equals(inputString)){
				goodsPage = 1;
				categoryId = "0";
				keyword = inputString;
				loadGoodsData(1, "0", inputString,true);				
			}
			// The analytics event is sent on every tap, including one with empty input.
			MobclickAgent.onEvent(getActivity(), "click_shop_search");
			break;
		case R.id.tv_cart_freight_remain:
			// Checkout first asks the server whether the shop is open, so a closed shop gets a
			// toast instead of the cart.
			getShopIsOpen(appSession.getToken(), shopId, -1, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the checkout button as busy, with a gray background and a submitting text, or restores
	 * the green checkout label. getShopIsOpen brackets its request with the two states.
	 */
	protected void submitStatus(boolean isInSubmit) {
		if (isInSubmit) {
			tvGoToCart.setText("提交中...");
			tvGoToCart.setBackgroundResource(R.drawable.selector_btn_gray);
		} else {
			tvGoToCart.setText("去结算");
			tvGoToCart.setBackgroundResource(R.drawable.selector_btn_green);
		}
	}

	protected void getGoodsDetail(int goodsId, String token) {		
		// Fetches one goods' details with the session token and opens the detail dialog on
		// success; a failed result toasts its message.
		Request req = reqFactory.newGoodsInfoRequest(goodsId, token);
		Listener<GoodsDetailRsp> onSuccess = new Listener<GoodsDetailRsp>() {

			@Override
			public void onResponse(GoodsDetailRsp rsp) {
				if (rsp.isSuccess()) {
					GoodsEntity goodsEntity = rsp.getInfo();
					showGoodsDetailDialog(goodsEntity);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				}
			}
		};

		AppController.customRequest(getActivity(), req, GoodsDetailRsp.class,
				onSuccess, AppController.dErrorListener);
	}

	protected void getShopIsOpen(String token, int shopId, double longitude,
			double latitude) {
		// Puts the button into its busy state, then asks for the shop's info for the selected
		// community, passing -1 as both longitude and latitude. Both listeners restore the button,
		// whether or not the cart opens.
		submitStatus(true);
		int communityId = appSession.getSelectCommunity().getCommunity_id();
		Request req = reqFactory.newShopInfoRequest(token, shopId, longitude,
				latitude, communityId);
		Listener<ShopInfoRsp> onSuccess = new Listener<ShopInfoRsp>() {

			@Override
			public void onResponse(ShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					ShopDetailEntity shopEntity = rsp.getInfo();
					// Only the open flag of this response is used; the fragment's shopEntity is
					// left unchanged.
					boolean isOpen = shopEntity.isIs_open();
					goCartOrNot(isOpen);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				}
				submitStatus(false);
			}
		};

		ErrorListener onFail = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.markText(getActivity(), error.getMessage());
				submitStatus(false);
			}
		};

		AppController.customRequest(getActivity(), req, ShopInfoRsp.class,
				onSuccess, onFail);
	}

	protected void goCartOrNot(boolean isOpen) {
		// For a closed shop, the two-second toast names the shop stored in the session, not this
		// fragment's shopEntity.
		if (isOpen) {
			goToCart();
		} else {
			ToastUtils.markText(getActivity(),appSession.getShopEntity().getShop_name()
					+ getString(R.string.shop_is_relax),2000);
		}
	}

	private void updateCarInfo(boolean isClear) {
		// Rereads the session cart, picks the threshold, writes the count and total line, then
		// sets the checkout button. Example: threshold 20 and total 12.5 gray the button out and
		// show the 7.5 shortfall in more_for. A total of 20 or more shows the pay label and makes
		// the button clickable. A negative total grays it out again.
		cartData = appSession.getCart();
		if(cartData.getGoods_list()!= null){
			startMoney = cartData.getStart_fee();
		}
		// After clearing, the cart's start fee is taken even when the cart has no goods list.
		if(isClear){
			startMoney = cartData.getStart_fee();
		}
		tvCartInfo.setText(cartData.getGoods_count()
				+ String.format(getString(R.string.each_pice_money), MathUtil.roundStr(cartData.getTotal_price(), 2)));

		if (cartData.getTotal_price() < startMoney) {
			tvGoToCart.setBackgroundResource(R.drawable.selector_btn_gray);
			tvGoToCart.setClickable(false);
			tvGoToCart.setText(String.format(getString(R.string.more_for), MathUtil.roundStr(startMoney-cartData.getTotal_price(),2)));
		} else {
			tvGoToCart.setBackgroundResource(R.drawable.selector_btn_green);
			tvGoToCart.setClickable(true);
			tvGoToCart.setText(R.string.pay);
		}
		if (cartData.getTotal_price() < 0) {
			tvGoToCart.setBackgroundResource(R.drawable.selector_btn_gray);
			tvGoToCart.setClickable(false);
		}
	}

	/**
	 * 显示商品详情
	 * */
	protected void showGoodsDetailDialog(GoodsEntity goodsEntity) {
		MobclickAgent.onEvent(this.getActivity(),"click_shop_goods_detail");
		// A new dialog is built only when none is flagged as showing, so a second detail response
		// while one is open adds no dialog. The dismiss listener is set on whichever dialog
		// goodsDialog holds; it clears the flag and the comment list.
		if (!isGoodsDialogShowing) {
			isGoodsDialogShowing = true;
			goodsDialog = new Dialog(getActivity(), R.style.Dialog_Goods);
			goodsDialog.setContentView(getDialogView(goodsEntity));
			goodsDialog.setCanceledOnTouchOutside(true);
			goodsDialog.show();
		}

		goodsDialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				isGoodsDialogShowing = false;
				goodsCommentList.clear();
			}
		});
	}

	private View getDialogView(GoodsEntity goodsEntity) {
		// Inflates a new detail layout on every call, fills name, price, favourite state, photos,
		// attributes and description, then starts loading comments into it. The price comes from
		// the first entry of ext_prods_list, so that list needs at least one entry.
		goodsView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_goods_detail, null);
		TextView tvGoodsName = (TextView) goodsView
				.findViewById(R.id.tv_goods_name);
		TextView tvGoodsPrice = (TextView) goodsView
				.findViewById(R.id.tv_goods_price);
		btnCollect = (Button) goodsView.findViewById(R.id.btn_collection);
		ImageView ivGoodsPhoto = (ImageView) goodsView
				.findViewById(R.id.iv_shop_photo);
		SlideShowView ssGoodsPhoto = (SlideShowView) goodsView.findViewById(R.id.slideshowView);
		ListView lvGoodsParam = (ListView) goodsView.findViewById(R.id.lv_good_param);
		TextView tvGoodsIntroduce = (TextView) goodsView.findViewById(R.id.tv_goods_introduce);
		lvGoodsComment = (ListView) goodsView.findViewById(R.id.lv_good_info_evaluate);
		llGoodsInfoEvaluate = (LinearLayout) goodsView.findViewById(R.id.ll_goods_info_evaluate);
		LinearLayout llGoodsIntroduce = (LinearLayout) goodsView.findViewById(R.id.ll_goods_introduce);
		LinearLayout llGoodsParam = (LinearLayout) goodsView.findViewById(R.id.ll_goods_param);	

		tvGoodsName.setText(goodsEntity.getGoods_name());
		tvGoodsPrice.setText(String.valueOf(goodsEntity.getExt_prods_list().get(0).getPrice()));
		isFavorite = goodsEntity.isFavorite();
		setFavoriteBtn(isFavorite);
		btnCollect.setOnClickListener(new CusOnClickListener(
				goodsEntity.getGoods_id()));

		// Choice of photo: a non-empty image list feeds the slideshow, and a present but empty
		// list gives the slideshow one image built from image_url. A null list shows only the
		// thumb in the plain ImageView.
		if (goodsEntity.getExt_images_list() != null) {
			if (goodsEntity.getExt_images_list() != null
					&& goodsEntity.getExt_images_list().size() > 0) {
				ssGoodsPhoto.setGoodUrl(goodsEntity.getExt_images_list());
			} else {
				List<ImageEntity> tempList =  new ArrayList<ImageEntity>();
				tempList.add(new ImageEntity(goodsEntity.getImage_url()));
				ssGoodsPhoto.setGoodUrl(tempList);
			}
		} else {
			imageLoader.displayImage(goodsEntity.getThumb(), ivGoodsPhoto, options);
		}

		List<AttributeEntity> list = goodsEntity.getExt_attrs_list();
		// An empty attribute list hides the parameters section.
		if (list.size() == 0) {
			llGoodsParam.setVisibility(View.GONE);
		} else{
			GoodsParamAdapter goodsParamAdapter = new GoodsParamAdapter(
					getActivity(), list, new ParamViewBinder(),
					R.layout.item_goods_attrs);
			lvGoodsParam.setAdapter(goodsParamAdapter);
			// Called after setAdapter so the height helper can count the attribute rows.
			CommonUtil.setListViewHeightBasedOnChildren(lvGoodsParam);
		}

		// The introduction section is made visible only when a description is present.
		if (goodsEntity.getFile_description() != null) {
			llGoodsIntroduce.setVisibility(View.VISIBLE);
			tvGoodsIntroduce.setText(goodsEntity.getFile_description());
		}

		// 获取商品评论,一开始加载5条数据
		initGoodsComment(goodsEntity.getGoods_id());
		return goodsView;
	}
	
	protected void initGoodsComment(final int goodsId) {
		// Starts the comments for one goods with an empty list, page 1 and a newly inflated
		// footer, then asks for 5 comments. Each footer tap asks for the next page of 5.
		// getGoodsCommentSuccess and updateCommentView remove the footer once no more are
		// expected.
		goodsCommentList = new ArrayList<GoodsCommentEntity>();
		goodsCommentAdapter = new GoodsCommentAdapter(getActivity(),
				goodsCommentList, new GoodsCommentViewBinder(),
				R.layout.item_goods_comment);

		goodsComPage = 1;
		// The comment footer has its own field, so the goods list's footer keeps its state.
		commentFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_footer_load_next_page2, null);
		// Added before setAdapter and marked selectable, unlike the goods footer.
		lvGoodsComment.addFooterView(commentFooterView, null, true);
		lvGoodsComment.setAdapter(goodsCommentAdapter);
		getGoodsComment(shopId, goodsId, goodsComPage, 5);

		commentFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goodsComPage++;
				getGoodsComment(shopId, goodsId, goodsComPage,
						5);
			}
		});
	}

	protected void getGoodsComment(int shopId, int goodsId, int page, int limit) {
		// Requests one page of comments for the goods in this shop. Success goes to
		// getGoodsCommentSuccess, and a failed result toasts its message.
		Request req = reqFactory
				.newGoodsCommentRequest(shopId, goodsId, page, limit);
		Listener<GoodsCommentRsp> onSuccess = new Listener<GoodsCommentRsp>() {

			@Override
			public void onResponse(GoodsCommentRsp rsp) {
				if (rsp.isSuccess()) {
					getGoodsCommentSuccess(rsp);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				}
			}
		};

		AppController.customRequest(getActivity(), req, GoodsCommentRsp.class,
				onSuccess, AppController.dErrorListener);
	}

	protected void getGoodsCommentSuccess(GoodsCommentRsp rsp) {
		// Example: with 12 comments, pages 1 and 2 add 5 each and keep the footer. Page 3 adds 2,
		// fewer than 5, so the footer is removed and the list reaches 12.
		goodsCommentTotal = rsp.getTotal();
		// A response of fewer than five comments is the last page and removes the comment footer.
		if (rsp.getList().size() < 5) {
			removeCommentListFView();
		}

		goodsCommentList.addAll(rsp.getList());
		updateCommentView();
	}

	protected void updateCommentView() {
		// The comment section appears once any comment has arrived. The size check also removes
		// the footer when the total is a multiple of 5, for example 10 after two full pages, where
		// the length check alone would keep it.
		if (goodsCommentList.size() != 0) {
			llGoodsInfoEvaluate.setVisibility(View.VISIBLE);
		}
		if (goodsCommentList.size() >= goodsCommentTotal) {
			lvGoodsComment.removeFooterView(commentFooterView);
		}
		goodsCommentAdapter.notifyDataSetChanged();
		// Runs after notifyDataSetChanged so the resize counts the new rows.
		CommonUtil.setListViewHeightBasedOnChildren(lvGoodsComment);
	}

	protected void collectGoods(int goodsId) {
		// With an empty token the user is sent to LoginActivity. Otherwise the button is disabled
		// while a "goods" attention is added for the id. Success calls setFavoriteBtn(true), which
		// re-enables the button and sets isFavorite.
		String token = appSession.getToken();
		if (token.equals("")) {
			goLogin();
		} else {
			setButonEnable(false);
			Request req = reqFactory.newAddAttentionRequest(token, "goods",
					goodsId);
			Listener<Rsp> onSuccess = new Listener<Rsp>() {

				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						setFavoriteBtn(true);
						ToastUtils.markText(getActivity(),R.string.shop_collect,1000);
					} else {
						ToastUtils.markText(getActivity(), rsp.getResultMsg(),1000);
					}
				}
			};
			AppController.customRequest(getActivity(), req, Rsp.class,
					onSuccess, AppController.dErrorListener);
		}
	}

	protected void collectGoodsCancel(int goodsId) {
		// Removes the goods attention with the current token. It makes no login check and does not
		// disable the button. Success switches the button back to collect.
		String token = appSession.getToken();
		Request req = reqFactory.newDeleteAttentionRequest(token, "goods",
				goodsId);
		Listener<Rsp> onSuccess = new Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					setFavoriteBtn(false);
					ToastUtils.markText(getActivity(), R.string.shop_collect_cancle,1000);
				} else {
					ToastUtils.markText(getActivity(), rsp.getResultMsg(), 1000);
				}
			}
		};
		AppController.customRequest(getActivity(), req, Rsp.class, onSuccess,AppController.dErrorListener);
	}

	/**
	 * Views of one goods row, stored in the row's tag by setViewValue so a reused row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		public ImageView goodsIconView = null;
		public TextView goodsNameView = null;
		public TextView goodsDescriptionView = null;
		public TextView priceView = null;
		public TextView goodsSaleOutTextView = null;
		public RelativeLayout addView = null;
		public TextView buyNumView = null;
		public RelativeLayout plusView = null;
		public RelativeLayout minusView = null;
		public RelativeLayout optionPlusMinusAreaView = null;
	}

	class ParamViewBinder implements IViewBinder<AttributeEntity> {

		@Override
		public boolean setViewValue(View view, final AttributeEntity item,
				final int position) {

			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
			if (item != null) {
				tvName.setText(item.getAttr_name() + ": ");
				tvValue.setText(item.getAttr_value());
			}
			return false;
		}
	}

	class GoodsCommentViewBinder implements IViewBinder<GoodsCommentEntity> {

		@Override
		public boolean setViewValue(View view, final GoodsCommentEntity item,
				final int position) {
			TextView tvUser = (TextView) view
					.findViewById(R.id.tv_comment_user);
			TextView tvTime = (TextView) view
					.findViewById(R.id.tv_comment_time);
			TextView tvPraise = (TextView) view.findViewById(R.id.tv_praise);
			TextView tvContent = (TextView) view
					.findViewById(R.id.tv_comment_content);

			if (item != null) {
				tvUser.setText(item.getUser_name());
				tvTime.setText(item.getComment_time());
				tvContent.setText(item.getComment_content());
				if (item.getIs_praise() == 1) {
					tvPraise.setText(getString(R.string.had_praise));
				} else {
					tvPraise.setText(getString(R.string.had_not_praise));
				}
			}
			return false;
		}
	}

	// 收藏按钮点击事件
	private class CusOnClickListener implements OnClickListener {

		/**
		 * Goods id captured when the dialog is built, so the button acts on that dialog's goods.
		 */
		private int id;

		public CusOnClickListener(int goodsId) {
			this.id = goodsId;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_collection:
				// Chooses by the fragment's isFavorite, which setFavoriteBtn keeps in step with
				// the button label.
				if (isFavorite) {
					collectGoodsCancel(id);
				} else {
					collectGoods(id);
				}
				MobclickAgent.onEvent(getActivity(), "click_favorite_goods_for_shop");
				break;
			default:
				break;
			}
		}
	}

	// listview item点击事件
	private class CusOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes goodsList directly because the list has no header. The footer
			// was added as not selectable, so it gives no item clicks.
			switch (parent.getId()) {
			case R.id.lv_shop_list:
				int goodsId = goodsList.get(position).getGoods_id();
				getGoodsDetail(goodsId, appSession.getToken());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Flies a copy of the tapped row's icon to the cart icon while shrinking it to a tenth over
	 * 700 ms. Example: icon at y 600, cart at y 1100 and list top at 200 move the copy from 400 to
	 * 900. X runs from the icon's x to the cart's x plus 20.
	 */
	private void showAnimation(ImageView iv) {

		int[] location1 = new int[2];
		iv.getLocationOnScreen(location1);
		int itemX = location1[0];
		int itemY = location1[1];

		int[] location2 = new int[2];
		cartView.getLocationOnScreen(location2);
		int cartX = location2[0];
		int cartY = location2[1];

		int[] location3 = new int[2];
		lvGoodsList.getLocationOnScreen(location3);
		int listY = location3[1];

		Drawable itemDrawable = iv.getDrawable();
		ivAnimation.setImageDrawable(itemDrawable);

		AnimationSet animationSet = new AnimationSet(true);
		// The four-float constructor takes absolute pixel offsets, so these are measured from
		// ivAnimation's laid-out position, with Y relative to the list's top.
		Animation translateAnimation = new TranslateAnimation(itemX, cartX
				+ 20, itemY - listY, cartY
				- listY);
		Animation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);

		animationSet.setDuration(700);
		// The end of the last flight hid the view.
		ivAnimation.setVisibility(View.VISIBLE);
		ivAnimation.startAnimation(animationSet);

		// The end listener hides the copy and refreshes the cart line, so the totals change as the
		// flight lands.
		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivAnimation.setVisibility(View.GONE);
				updateCarInfo(false);
			}
		});
	}

	protected void showDialog(String name) {
		// Asks whether to clear the cart, naming the given shop, and uses the clear-cart title as
		// the OK label. OK empties the session cart and makes this fragment's shop the cart's
		// shop, with its delivery fee as start fee. It then refreshes with isClear so that fee
		// becomes the threshold.
		String str = getString(R.string.is_clear_cart);
		final String title = getString(R.string.clear_cart);
		final String content = String.format(str, name);
		final ConfirmDialog confirm = new ConfirmDialog(getActivity(), title,
				content, title, getString(R.string.not_clear));
		confirm.setOkListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				appSession.clearCart();
				cartData = appSession.getCart();
				appSession.setShopEntity(shopEntity);
				float startFee = shopEntity.getDelivery_fee_f();
				cartData.setStart_fee(startFee);
				updateCarInfo(true);
			}

		});
		confirm.show();
	}

	private void goToCart() {

		// A shop with at least one tag prompts a user who is not logged in. OK starts the login
		// screen for a result, and cancel opens the cart without login. Both direct paths attach
		// the loaded activity list to shopEntity before starting the cart.
		if (shopEntity.getShop_tag() != null
				&& shopEntity.getShop_tag().size() > 0 && !appSession.isLogin()) {
			final ConfirmDialog confirmDialog = new ConfirmDialog(
					R.layout.dialog_confirm_no_title, getActivity(), "好,去登录",
					"不,先不登录");
			confirmDialog.setMsg("你还没有登录，无法参与店铺的优惠活动，现在去登录（或注册）？");
			confirmDialog.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The prompt is dismissed after the login screen starts; the outcome returns
					// through onActivityResult.
					startActivityForResult(IntentFactory.newLoginPopActivity(
							getActivity(), false), REQUEST_CODE_GOTO_CART_LOGIN);
					confirmDialog.dismiss();
				}
			});
			confirmDialog.setCancelListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shopEntity.setShop_activities(shopActivityEntityList);
					Intent intent = IntentFactory.newCartActivity(getActivity());
					startActivity(intent);
				}
			});
			confirmDialog.show();
			
		} else {
			shopEntity.setShop_activities(shopActivityEntityList);
			Intent intent = IntentFactory.newCartActivity(getActivity());
			startActivity(intent);
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only the checkout login code and does not read the result code. The cart opens
		// only if the session now shows a login.
		if (requestCode == REQUEST_CODE_GOTO_CART_LOGIN) {
			if(appSession.isLogin()){
				Intent intent = IntentFactory.newCartActivity(getActivity());
				startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initImageLoader() {
		// The loader is a shared singleton. It is initialized with default settings only if
		// nothing has initialized it yet, so an earlier configuration is kept.
		options = ImageOptionsFactory.newGoodsOptions();

		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(getActivity()));
	}

	private void goLogin() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	protected void setButonEnable(boolean enable) {
		// Locks the collect button while an add request is pending; setFavoriteBtn unlocks it.
		btnCollect.setEnabled(enable);
	}

	public void setFavoriteBtn(boolean isFavorite) {
		// Sets the label to cancel-collect or collect and stores the flag the click listener
		// reads. It also re-enables the button.
		if (isFavorite) {
			btnCollect.setText(getString(R.string.cancel_collect));
		} else {
			btnCollect.setText(getString(R.string.collect));
		}
		this.isFavorite = isFavorite;
		btnCollect.setEnabled(true);
	}

	@Override
	public boolean setViewValue(View view, final GoodsEntity item,
			final int position) {
		// Binds one goods row and its add, plus and minus buttons. It shows the plus-minus area
		// with the cart's count when the cart holds goods with the same id, and the add button
		// otherwise. When the first product's stock is 0 or less, a sold-out text replaces both.
		// Returns true for every call.
		boolean itemStatus = false;
		ViewHolder viewHolder = null;
		if (view.getTag() == null) {
			viewHolder = new ViewHolder();
			viewHolder.goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
			viewHolder.goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
			viewHolder.goodsDescriptionView = (TextView) view.findViewById(R.id.tv_goods_info);
			viewHolder.priceView = (TextView) view.findViewById(R.id.tv_goods_price);
			viewHolder.goodsSaleOutTextView = (TextView) view.findViewById(R.id.tv_sale_out);
			viewHolder.buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
			viewHolder.addView = (RelativeLayout) view.findViewById(R.id.rl_options_buy);
			viewHolder.plusView = (RelativeLayout) view.findViewById(R.id.rl_btn_plus);
			viewHolder.minusView = (RelativeLayout) view.findViewById(R.id.rl_btn_minus);
			viewHolder.optionPlusMinusAreaView = (RelativeLayout) view.findViewById(R.id.rl_options_plus_minu);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (item != null) {
			imageLoader.displayImage(item.getThumb(), viewHolder.goodsIconView, options);
			viewHolder.goodsNameView.setText(item.getGoods_name());
			viewHolder.priceView.setText("￥"+ item.getExt_prods_list().get(0).getPrice());

			String goods_descriptionTemp = null;
			String stockString = "库存："+item.getExt_prods_list().get(0).getStock();
			// A null description counts as empty, so the text becomes the stock label and count
			// alone.
			if(item.getGoods_description() == null){
				goods_descriptionTemp = "";
			}else{
				goods_descriptionTemp  = item.getGoods_description();
			}
			
			String goods_descriptionString = stockString + goods_descriptionTemp;
			if ("".equals(goods_descriptionString) || goods_descriptionString == null){
				viewHolder.goodsDescriptionView.setVisibility(View.GONE);
			} else {
				viewHolder.goodsDescriptionView.setText(goods_descriptionString);
				viewHolder.goodsDescriptionView.setVisibility(View.VISIBLE);
			}

			// Scans the whole cart; when ids repeat, the last match's number is shown.
			if (cartData.getGoods_list() != null) {
				int size = cartData.getGoods_list().size();				
				for (int i = 0; i < size; i++) {
					GoodsEntity good = cartData.getGoods_list().get(i);
					int itemGoodsId = item.getGoods_id();
					int goodId = good.getGoods_id();
					if (itemGoodsId == goodId) {
						itemStatus = true;
						viewHolder.buyNumView.setText(String.valueOf(good.getNumber()));
					}
				}
			}

			if (itemStatus) {
				viewHolder.addView.setVisibility(View.GONE);
				viewHolder.optionPlusMinusAreaView.setVisibility(View.VISIBLE);
				viewHolder.goodsSaleOutTextView.setVisibility(View.GONE);
			} else {
				viewHolder.addView.setVisibility(View.VISIBLE);
				viewHolder.optionPlusMinusAreaView.setVisibility(View.GONE);
				viewHolder.goodsSaleOutTextView.setVisibility(View.GONE);
			}

			// Stock is checked after the cart state, so goods that are in the cart but out of
			// stock still show as sold out.
			int stock = item.getExt_prods_list().get(0).getStock();
			if (stock <= 0) {
				viewHolder.goodsSaleOutTextView.setVisibility(View.VISIBLE);
				viewHolder.addView.setVisibility(View.GONE);
				viewHolder.optionPlusMinusAreaView.setVisibility(View.GONE);
			}

			/**
			 * 选购
			 * */
			viewHolder.addView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the shop's pay method and switches the row to show 1. It adds the
					// item to the session cart and stores this shop and startMoney on the cart,
					// then flies the icon. The cart line refreshes when the flight ends.
					appSession.saveShopPayWay(shopEntity.getPay_method());
					if (cartData.getGoods_list() == null) {					
						RelativeLayout addView = (RelativeLayout) view.findViewById(R.id.rl_options_buy);
						RelativeLayout optionPlusMinusAreaView = (RelativeLayout) view.findViewById(R.id.rl_options_plus_minu);
						TextView buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
						ImageView goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
						addView.setVisibility(View.GONE);
						optionPlusMinusAreaView.setVisibility(View.VISIBLE);
						buyNumView.setText("1");
						appSession.addToCart(item);
						appSession.setShopEntity(shopEntity);
						appSession.getCart().setStart_fee(startMoney);	
						showAnimation(goodsIconView);
						
					} else {
						RelativeLayout addView = (RelativeLayout) view.findViewById(R.id.rl_options_buy);
						RelativeLayout optionPlusMinusAreaView = (RelativeLayout) view.findViewById(R.id.rl_options_plus_minu);
						TextView buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
						ImageView goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
						addView.setVisibility(View.GONE);
						optionPlusMinusAreaView.setVisibility(View.VISIBLE);
						buyNumView.setText("1");
						appSession.addToCart(item);
						appSession.setShopEntity(shopEntity);
						appSession.getCart().setStart_fee(startMoney);							
						showAnimation(goodsIconView);
						
					}
					
				}
			});

			viewHolder.plusView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
					ImageView goodsIconView = (ImageView) view.findViewById(R.id.iv_goods_icon);
					// The count shown on the row is the source. Example: with stock 3, a shown 3
					// gives the no_stock toast, while a shown 2 becomes 3 and adds one more item.
					// The cart line refreshes at the flight's end.
					int buyNum = Integer.parseInt(buyNumView.getText().toString());
					if (buyNum < item.getExt_prods_list().get(0).getStock()) {
						showAnimation(goodsIconView);
						buyNum = buyNum + 1;
						buyNumView.setText(buyNum + "");
						appSession.addToCart(item);
					} else {
						ToastUtils.markText(getActivity(), R.string.no_stock, 1000);
					}
				}
			});
			viewHolder.minusView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout addView = (RelativeLayout) view
							.findViewById(R.id.rl_options_buy);
					RelativeLayout optionPlusMinusAreaView = (RelativeLayout) view
							.findViewById(R.id.rl_options_plus_minu);
					TextView buyNumView = (TextView) view.findViewById(R.id.tv_btn_buy_num);
					
					// Above 1 the count drops by one; at 1 the row goes back to the add button.
					// Either way one item leaves the session cart and the cart line refreshes at
					// once, without animation.
					int buyNum = Integer.parseInt(buyNumView.getText().toString());
					if (buyNum > 1) {
						buyNum = buyNum - 1;
						buyNumView.setText(buyNum + "");
					} else {
						addView.setVisibility(View.VISIBLE);
						optionPlusMinusAreaView.setVisibility(View.GONE);
						
					}
					appSession.removeFromCart(item);
					updateCarInfo(false);
				}
			});
		}

		return true;
	}
    
	@Override
	public void onResume() {
		// Reloads the promotions and rereads the cart on each resume, so changes made while
		// another screen was on top show here.
		super.onResume();
		loadShopActivityList();
		updateCarInfo(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
