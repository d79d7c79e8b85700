/*
 * Shows one featured item, whose id arrives as the "ex_id" intent extra, and lets the user
 * favourite it, call or route to its shop and buy it. Control runs from onCreate through init into
 * loadData; a successful detail response goes to updateView and then to loadText, whose HTML waits
 * in a hidden WebView until the scroll view reports the bottom. The loaded entity in `item` is the
 * state that the menu, click handlers and cart builders all read, so they depend on that first
 * response. Buying writes the goods, the pay type and a shop entity into AppSession before it
 * opens the cart confirmation screen. Leaving by the home button or by back empties the session
 * cart.
 */
package com.solnolor.quickshopping.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OptimizeEntity;
import com.solnolor.quickshopping.entity.ProductEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.OptimizeInfoRsp;
import com.solnolor.quickshopping.rsp.OptimizeTextRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.solnolor.quickshopping.util.ValidateUtil;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OptimizeDetailActivity extends ActionBarActivity implements BottomScrollView.OnScrollToBottomListener {

	protected MyApplication app=MyApplication.getInstance();
	protected ReqFactory reqFactory=ReqFactory.getInstance();
	protected AppSession session=AppSession.getInstance();
	protected SlideShowView slideShowView;
	protected ImageView ivShopPhoto;
	protected TextView nameView;
	protected TextView descView;
	protected TextView priceView;
	protected TextView oldPriceView;
	protected TextView zanView;
	protected TextView salesView;
	protected TextView stockView;
	protected TextView shopNameView;
	protected TextView tv_delivery_time;
	protected TextView tv_pay;
	protected TextView addressView;
	protected ImageButton callButton;
	protected ImageButton mapButton;
	protected ImageButton minusButton;
	protected ImageButton plusButton;
	protected Button buyButton;
	protected EditText numEdit;
	protected Button moreButton;
	protected RelativeLayout rl_body;
	protected WebView webDetail;
	protected BottomScrollView scrollView;
	/**
	 * Filled from the "ex_id" intent extra, defaulting to 0, and sent as the id of the detail
	 * request.
	 */
	protected int ex_id=0;
	protected DisplayImageOptions options;
	/**
	 * Stays null until the detail response succeeds; callClick, mapClick, plusClick and buyClick
	 * read it without a check.
	 */
	protected OptimizeEntity item;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected String textItem;
	/**
	 * Becomes true once the HTML detail is revealed and is never reset, so the reveal happens at
	 * most once.
	 */
	protected boolean show=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_optimize_detail);
		initActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		options = ImageOptionsFactory.newOptimizeDetailOptions();
		init();
	}
	
	protected void init(){
		moreButton=(Button)findViewById(R.id.bt_more);
		webDetail=(WebView)findViewById(R.id.wv_detail);
		scrollView=(BottomScrollView)findViewById(R.id.sv_body);
		rl_body=(RelativeLayout)findViewById(R.id.rl_body);
		slideShowView=(SlideShowView)findViewById(R.id.slideshowView);
		ivShopPhoto=(ImageView)findViewById(R.id.iv_shop_photo);
		nameView=(TextView)findViewById(R.id.tv_name);
		descView=(TextView)findViewById(R.id.tv_desc);
		priceView=(TextView)findViewById(R.id.tv_price);
		oldPriceView=(TextView)findViewById(R.id.tv_old_price);
		zanView=(TextView)findViewById(R.id.tv_zan);
		salesView=(TextView)findViewById(R.id.tv_sales);
		stockView=(TextView)findViewById(R.id.tv_stock);
		tv_delivery_time=(TextView)findViewById(R.id.tv_delivery_time);
		tv_pay=(TextView)findViewById(R.id.tv_pay);
		shopNameView=(TextView)findViewById(R.id.tv_shop_name);
		addressView=(TextView)findViewById(R.id.tv_address);
		mapButton=(ImageButton)findViewById(R.id.ib_map);
		callButton=(ImageButton)findViewById(R.id.ib_call);
		minusButton=(ImageButton)findViewById(R.id.ib_minus);
		plusButton=(ImageButton)findViewById(R.id.ib_plus);
		buyButton=(Button)findViewById(R.id.bt_buy);
		numEdit=(EditText)findViewById(R.id.et_num);
		callButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callClick();
			}
		});
		mapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapClick();
			}
		});
		minusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				minusClick();
			}
		});
		plusButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plusClick();
			}
		});
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buyClick();
			}
		});
		// JavaScript is on, the single-column layout fits the HTML text to the screen width, and
		// utf-8 is the default encoding, matching updateText's loadData call.
		webDetail.getSettings().setJavaScriptEnabled(true);
		webDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webDetail.getSettings().setDefaultTextEncodingName("utf-8");
		// Registers onScrollBottomListener, which is what reveals the hidden WebView.
		scrollView.setOnScrollToBottomLintener(this);
		// Kept hidden even after its HTML arrives, until the user scrolls to the bottom.
		webDetail.setVisibility(View.GONE);
		ex_id=getIntent().getIntExtra("ex_id", 0);
		Log.d("fish", "ex_id:"+ex_id);
		loadData(ex_id);
	}
	
	private void initActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		getOverflowMenu();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first means each prepare leaves exactly one of the two menus; without it,
		// inflated items would pile up. Before the detail loads, `item` is null and the
		// add-favourite menu is used.
		menu.clear();
		if (item != null && item.isFavorite()) {
			getMenuInflater().inflate(R.menu.menu_optimize_del, menu);
		}
		else {
			getMenuInflater().inflate(R.menu.menu_optimize, menu);
		}
		return true;
	}

	/**
	 * 获取overflow
	 */
	private void getOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Uses reflection to force the private sHasPermanentMenuKey flag to false on this
			// configuration, so the action bar shows its overflow button even on devices with a
			// hardware menu key. If the field cannot be found or set, the exception is printed and
			// the menu keeps its default behaviour.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 返回
			case android.R.id.home: {
				// The home button empties the session cart before finishing, the same as
				// onBackPressed.
				clearCart();
				finish();
				}
				break;
			case R.id.action_share: {
				Intent intent = IntentFactory.newShareActivity(this);
				startActivity(intent);
			}
				break;
			case R.id.action_favorite: {
				// Here item is the MenuItem parameter and this.item is the loaded entity. The
				// entity's current favourite state decides whether to add or delete; before the
				// detail has loaded there is nothing to favourite.
				if (this.item != null) {
					favorite(item, this.item.isFavorite());
				}
			}
			break;
			case R.id.action_favorite_del:{ //已经收藏了，就显示这个啦
				favorite(item, this.item.isFavorite());
			}
			break;

			default:
				break;
		}
		// Even the cases handled above fall through to the superclass result.
		return super.onOptionsItemSelected(item);
	}
	private void clearCart() {
		session.clearCart();
	}
	
	@Override
	public void onBackPressed() {
		session.clearCart();
		super.onBackPressed();
	}

	/**
	 * `favorite` is the state before the request: true sends a delete request and false sends an
	 * add request, both of type "goods" keyed by the goods id. The local state only changes after
	 * the server reports success.
	 */
	protected void favorite(final MenuItem menu, final boolean favorite) {
		Request req = null;
		if (favorite) {
			req = reqFactory.newDeleteAttentionRequest(session.getToken(), "goods", item.getGoods_id());
		}
		else {
			req = reqFactory.newAddAttentionRequest(session.getToken(), "goods", item.getGoods_id());
		}
		AppController.customRequest(this, req, Rsp.class,
				new Response.Listener<Rsp>() {
					@Override
					public void onResponse(Rsp rsp) {
						if (rsp.isSuccess()) {
							favoriteSuccess(menu, favorite);
						}
						else {
							ToastUtils.markText(OptimizeDetailActivity.this, rsp.getResultMsg(), 1000);
						}
					}
				}, AppController.dErrorListener);
	}

	protected void favoriteSuccess(MenuItem menu, boolean favorite) {
		// Flips the stored state and titles the menu entry with the next action. For example, a
		// successful delete (favorite true) sets the title back to the add label and shows the
		// cancel toast.
		item.setFavorite(!favorite);
		menu.setTitle(favorite ? "收藏" : "取消收藏");
		ToastUtils.markText(this, favorite ? R.string.shop_collect_cancle : R.string.shop_collect, 1000);
	}
	protected void loadData(int ex_id){
		// The dialog cannot be dismissed by touching outside it. It is dismissed on all three
		// outcomes: success, server failure and network error.
		final ProgressDialog pd=new ProgressDialog(this);
		pd.setMessage("加载中...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		Request req=reqFactory.newExcellentDetailRequest(session.getToken(), ex_id);
		AppController.customRequest(this, req, OptimizeInfoRsp.class, new Listener<OptimizeInfoRsp>() {

			@Override
			public void onResponse(OptimizeInfoRsp rsp) {
				if(rsp.isSuccess()){
					// The text request needs the goods id from this detail, so it only starts
					// after the detail succeeds and the views are filled.
					updateView(rsp.getDetail());
					loadText(rsp.getDetail().getGoods_id());
				}else{
					ToastUtils.markText(OptimizeDetailActivity.this, rsp.getResultMsg(), 1000);
				}
				pd.dismiss();
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// String.valueOf turns a null error message into the text "null" instead of
				// throwing.
				Log.e("10fen", String.valueOf(volleyError.getMessage()));
				pd.dismiss();
			}
		});
	}
	
	protected void loadText(int goods_id){
		Request req=reqFactory.newExcellentTextRequest(session.getToken(), goods_id);
		AppController.customRequest(this, req, OptimizeTextRsp.class, new Listener<OptimizeTextRsp>() {

			@Override
			public void onResponse(OptimizeTextRsp rsp) {
				if(rsp.isSuccess()){
					updateText(rsp.getText());
				}else{
					ToastUtils.markText(OptimizeDetailActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		}, AppController.dErrorListener);
	}
	
	protected void updateText(String text){
		textItem=text;
		// Replaces any earlier HTML with the loaded text; the view may still be hidden at this
		// point.
		webDetail.loadData(textItem, "text/html", "utf-8");
	}
	
	@SuppressLint("NewApi") 
	protected void updateView(OptimizeEntity item){
		this.item=item;
		
		
		shopNameView.setText(item.getShop_name());
		addressView.setText(item.getShop_address());
		descView.setText(item.getSummary());

		imageLoader.displayImage(null, ivShopPhoto, options);
		setShopPhoto(item.getEx_images());
		nameView.setText(item.getEx_goods_name());
		priceView.setText("¥"+item.getPrice());
		oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		oldPriceView.setText("¥"+item.getMarket_price());
		salesView.setText(String.valueOf(item.getMonth_sales()));
		// Stock comes from the first product entry only, so this line and plusClick need a
		// non-empty product list.
		int stock=item.getExt_prods_list().get(0).getStock();
		stockView.setText("库存："+String.valueOf(stock));
		zanView.setText(String.valueOf(item.getPraise_count()));
		tv_delivery_time.setText(item.getDelivery_time());
		tv_pay.setText(getPayDesc(item.getPay_type()));
		
		// The body appears only once every field above has been filled.
		rl_body.setVisibility(View.VISIBLE);
		// A stock of 0 or less gives a grey, unclickable sold-out button. For example, stock 0
		// shows the sold-out label, while stock 3 shows the green buy button.
		if(stock<=0){
			buyButton.setText(getString(R.string.good_sale_out));
			buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_gray));
			buyButton.setClickable(false);
		}else{
			buyButton.setText(getString(R.string.good_buy_now));
			buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_green));
			buyButton.setClickable(true);
		}
	}
	
	/**
	 * Pay types 1, 2 and 3 each map to their own label; null or any other value maps to the
	 * unknown label.
	 */
	private String getPayDesc(Integer type) {
		if (type == null) {
			return "未知";
		}
		else {
			return type==1?
					"货到付款":type==2?
							"在线支付":type==3?
									"货到付款及在线支付":"未知";
		}
	}

	protected void setShopPhoto(List<String> items) {
		slideShowView.setUrl(items);
	}
	

	
	protected void callClick(){
		// The dialog is offered only when at least one number validates. On confirm, a valid
		// landline wins over the mobile number: the landline is reported with type 2 and the
		// mobile with type 1, and ACTION_CALL then dials directly.
		if(ValidateUtil.isTel(item.getTelephone())||ValidateUtil.validatePhoneNum(item.getMobilephone())){
			ConfirmDialog confirm = new ConfirmDialog(this);
			confirm.setMsg("确认拨打电话吗？");
			confirm.setOkListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String mobile_phone = item.getMobilephone();
					if(ValidateUtil.isTel(item.getTelephone())){
						mobile_phone = item.getTelephone();
						statisticPhoneCall(mobile_phone, 2);
						Intent intent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_phone));
						startActivity(intent);
					}else if(ValidateUtil.validatePhoneNum(item.getMobilephone())){
						mobile_phone = item.getMobilephone();
						statisticPhoneCall(mobile_phone, 1);
						Intent intent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_phone));
						startActivity(intent);
					}else {
						ToastUtils.markText(OptimizeDetailActivity.this, "店铺没有留下电话号码!", Toast.LENGTH_SHORT);
					}
				}
			});
			confirm.show();
		}
	}
	
	/**
	 * The call is reported without waiting for its result. A guest is reported with an empty
	 * phone; it needs a selected community in the session.
	 */
	protected void statisticPhoneCall(String mobile_phone,int type){
		 Integer shop_id = item.getShop_id();
		 String user_phone = session.getUser() == null ? "" : session.getUser().getMobilephone();
		 Integer community_id = session.getSelectCommunity().getCommunity_id();
		 Request req=reqFactory.newStatisticPhoneCall(session.getToken(), shop_id, mobile_phone, type, user_phone,community_id);
		 // The default listeners handle both outcomes; nothing here reacts to them.
		 AppController.customRequest(this, req, Rsp.class, AppController.dSuccessListener, AppController.dErrorListener);
	}
	
	protected void mapClick(){
		String shopName = item.getShop_name();
		// Longitude is passed before latitude, in the order the factory method takes them.
		Intent intent = IntentFactory.newRoutePlanActivity(this, item.getLongitude(), item.getLatitude(), shopName);
		startActivity(intent);
		MobclickAgent.onEvent(this, "click_map_for_optimize");
	}
	
	protected void minusClick(){
		String text=numEdit.getText().toString();
		// An emptied field counts as its starting quantity 1.
		Integer num=StringUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
		// The quantity never goes below 1. For example, "3" becomes "2", while "1" stays "1".
		if(num>1){
			numEdit.setText(String.valueOf(num-1));
		}
	}
	
	/**
	 * Builds the cart entry for this single item. It carries one ProductEntity whose price is the
	 * item price converted to float, and stock, buy count and number are all set to the bought
	 * count rather than to the shop's stock.
	 */
	private GoodsEntity newGoods(OptimizeEntity item, int count) {
		GoodsEntity goods = new GoodsEntity();

		// 商品/规格的属性
		goods.setGoods_id(item.getGoods_id());
		goods.setGoods_name(item.getGoods_name());
		goods.setPrice(item.getPrice());
		// 所购买商品/规格的本店数量
		goods.setBuy_count(count);
		goods.setStock(count);
		// 所属规格
		goods.setProduct_id(item.getProduct_id());
		// 所属商铺
		goods.setShop_id(item.getShop_id());
		goods.setShop_name(item.getShop_name());

		// 该规格列表只有一项
		ProductEntity pe = new ProductEntity();
		pe.setProduct_id(item.getProduct_id());
		pe.setPrice(item.getPrice().floatValue());
		pe.setGoods_id(item.getGoods_id());
		goods.setExt_prods_list(new ArrayList<ProductEntity>());
		goods.getExt_prods_list().add(pe);

		goods.setNumber(count);
		return goods;
	}
	
	private ShopDetailEntity newShop(OptimizeEntity item) {
		ShopDetailEntity shop = new ShopDetailEntity();
		shop.setShop_id(item.getShop_id());
		shop.setShop_name(item.getShop_name());
		shop.setCover_community_ids(item.getCover_community_ids());
		// Both delivery fees are set to zero for the shop entity handed to the cart screens.
		shop.setDelivery_fee(0f);
		shop.setDelivery_fee_f(0f);
		return shop;
	}
	
	protected void plusClick(){
		String text=numEdit.getText().toString();
		Integer num=StringUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
		int numInt;
		if(num != null){
			numInt = num;
		}else{
			numInt = 0;
		}
		// Increments only while the current value is below the first product's stock. With stock
		// 5, "4" becomes "5", but "5" shows the no-stock toast.
		int stock=item.getExt_prods_list().get(0).getStock();
		if(numInt < stock){
			numEdit.setText(String.valueOf(num+1));
		}else{
			ToastUtils.markText(this, getString(R.string.no_stock));
		}
	}
	
	/**
	 * The order is: save the pay type (-1 when unknown), add the goods to the session cart, store
	 * the shop entity, then open the cart confirmation screen with the goods id and "shopId".
	 */
	protected void buyClick(){
		String text=numEdit.getText().toString();
		// An emptied quantity field counts as its starting quantity 1.
		int count=StringUtils.isEmpty(text) ? 1 : Integer.parseInt(text);
		GoodsEntity goods = newGoods(item, count);
		
		// 记录下该商鋪的支付类型，用于在购物车中显示
		// 没有获取到支付类型时设置为-1
		if(item.getPay_type() != null)
			session.saveShopPayWay(item.getPay_type());
		else
			session.saveShopPayWay(-1);
		
		session.addToCart(goods);
		Intent intent=IntentFactory.newCartConfirmActivity(this, item.getGoods_id());
		intent.putExtra("shopId", item.getShop_id());
		
		// 保存到session
		session.setAttach("cartConfirm_shop" + item.getShop_id(), newShop(item));
		
		startActivity(intent);
		MobclickAgent.onEvent(this, "click_goodsbuy_for_optimize");
	}
	
	/**
	 * Opens the cart screen with the shop id and name, after storing the shop entity under "shop"
	 * plus the shop id, a different key from the one buyClick uses.
	 */
	private void goToCart() {
		Intent intent = IntentFactory.newCartActivity(this);
		intent.putExtra("shopId", item.getShop_id());
		intent.putExtra("shopName", item.getShop_name());
		
		// 保存到session
		session.setAttach("shop" + item.getShop_id(), newShop(item));
		startActivity(intent);
	}
	
	protected void clickMore(){
		if(!show){
			webDetail.setVisibility(View.VISIBLE);
			show=true;
		}
	}

	@Override
	public void onScrollBottomListener(boolean isBottom) {
		// Reveals the detail only on the first arrival at the bottom; after that, scroll events
		// change nothing.
		if(isBottom&&!show){
			clickMore();
		}
	}

}
