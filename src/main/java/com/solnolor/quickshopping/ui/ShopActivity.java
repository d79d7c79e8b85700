/*
 * Shows one shop's page. It reads the shop id and a search keyword from the launching intent into
 * static fields, then sends two independent requests: one for the shop detail and one for the
 * shop's goods categories. When the detail arrives it builds the ViewPager pages from the shop's
 * order method, sets the favorite icon and sets the title. The goods tab opens a two-level
 * category popup, and the chosen category id goes to the goods fragment. The action-bar favorite
 * button sends add or delete attention requests. Back and home ask before leaving when the session
 * cart is not empty.
 */
package com.solnolor.quickshopping.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.FraViewPagerAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CategoryEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.fragment.ShopGoodsFragment;
import com.solnolor.quickshopping.fragment.ShopInfoFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.CategoryRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopInfoRsp;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopActivity extends ActionBarActivity {
	protected MyApplication app = MyApplication.getInstance();
	AppSession appSession = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();

	protected ViewPager mViewPager;

	protected RadioGroup rgTab;
	protected RadioButton rbAllGoods;
	protected RadioButton rbShopInfo;

	private String shopName;

	/**
	 * Public and static, so it holds the id from the most recently created ShopActivity and is
	 * visible to any class; it is 0 when the intent has no "shopId" extra.
	 */
	public static int shopId;

	/**
	 * Decides whether a favorite tap sends an add or a delete request; setFavoriteBtn keeps it in
	 * step with the icon.
	 */
	private boolean isFavorite;

	private ArrayList<Fragment> fragments;

	private FraViewPagerAdapter mAdapter;

	private ShopGoodsFragment goodsFragment;
	private ShopInfoFragment infoFragment;

	/**
	 * Top-level categories from the category response; it is emptied when there is one or none,
	 * and Click then never opens the filter popup.
	 */
	private List<CategoryEntity> categoryList;

	private RelativeLayout btnFavorite;
	protected ImageView ivFavorite;

	public static String keyWord;
	private PopupWindow menuWindow;

	/**
	 * Subcategories of the left-hand row last picked in the popup; a second-list position p maps
	 * to index p - 1 here, because row 0 is the "all" row.
	 */
	private List<CategoryEntity> child_list;

	/**
	 * Position in firstList, where 0 is the "all" row, so the matching categoryList index is this
	 * value minus 1.
	 */
	private int leftCateSelectIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addToApplicationActivityStack(this);
		setContentView(R.layout.act_shop);

		Intent intent = getIntent();
		shopId = intent.getIntExtra("shopId", 0);
		keyWord = intent.getStringExtra("goods_name");

		// shopName is still null at this point; the real name is written into the title view
		// later, in fillDataToComponent.
		ActionbarUtil.makeCusActionBarForShop(this, getSupportActionBar(), shopName,
				R.layout.actionbar_shop);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		afterView();
	}

	protected void afterView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_pager);

		rgTab = (RadioGroup) findViewById(R.id.home_radio_button_group);

		rbAllGoods = (RadioButton) findViewById(R.id.rb_all_goods);
		rbShopInfo = (RadioButton) findViewById(R.id.rb_shop_info);

		rbAllGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Click(v);
			}
		});
		rbShopInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Click(v);
			}
		});

		// The favorite views are looked up only when the custom action bar set up in onCreate
		// returned a view.
		View view = getSupportActionBar().getCustomView();
		if (view != null) {
			ivFavorite = (ImageView) view.findViewById(R.id.iv_favorite);
			btnFavorite = (RelativeLayout) view.findViewById(R.id.rl_bt_favorite);
			btnFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFavorite) {
						shopCollectCancel(shopId);
					} else {
						shopCollect(shopId);
					}
					MobclickAgent.onEvent(ShopActivity.this, "click_favorite_shop_for_shopinfo");
				}
			});
		}

		categoryList = new ArrayList<CategoryEntity>();
		child_list = new ArrayList<CategoryEntity>();

		// Longitude and latitude are passed as -1; the detail and category responses can arrive in
		// either order.
		getShopDetail(appSession.getToken(), shopId, -1, -1);
		getShopGoodsCate(shopId, false);
		// Keeps the favorite button disabled until setFavoriteBtn runs after a successful detail
		// response, so a tap cannot toggle before the real favorite state is known.
		btnFavorite.setEnabled(false);
	}

	/**
	 * A tap on the goods tab while page 0 already shows opens the filter; a tap from another page
	 * only switches back. The info branch needs infoFragment, which exists only after a successful
	 * detail response.
	 */
	protected void Click(View v) {
		switch (v.getId()) {
		case R.id.rb_all_goods:
			if (mViewPager.getCurrentItem() == 0) {
				// Also false after a response with one category, because getShopGoodsCateSuccess
				// cleared the list.
				if (categoryList.size() != 0) {// 当店铺有分类的情况下
					showPopuWindow(categoryList);
					MobclickAgent.onEvent(ShopActivity.this, "click_shop_filter");
				}
			} else {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.rb_shop_info:
			mViewPager.setCurrentItem(1);
			infoFragment.loadData();
			MobclickAgent.onEvent(ShopActivity.this, "click_shop_info");
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 is the goods page and 1 the info page when both exist; with only the info page, that
	 * page is index 0.
	 */
	public boolean isCurrentTabSelected(int tabIndex) {
		return (tabIndex == mViewPager.getCurrentItem());
	}

	protected void getShopGoodsCate(int shopId, boolean isGetChild) {
		Request req = reqFactory.newShopCategoryRequest(shopId, isGetChild);

		Class<CategoryRsp> c = CategoryRsp.class;
		Response.Listener<CategoryRsp> onSuccess = new Response.Listener<CategoryRsp>() {

			@Override
			public void onResponse(CategoryRsp rsp) {
				if (rsp.isSuccess()) {
					getShopGoodsCateSuccess(rsp);
				} else {
					ToastUtils.markText(ShopActivity.this, rsp.getResultMsg(), 1000);
				}
			}
		};

		// Network errors go to the shared default error listener, so nothing here reacts to them.
		AppController.customRequest(this, req, c, onSuccess, AppController.dErrorListener);
	}

	protected void getShopGoodsCateSuccess(CategoryRsp rsp) {
		categoryList = rsp.getCat_list();

		// Example: a single category "Drinks" gives size 1, so the list is cleared and the popup
		// never opens; two categories are kept.
		if (categoryList.size() <= 1) {
			setLeftTabEnable();
			categoryList.clear();
		}
	}

	protected void setLeftTabEnable() {//当分类只有一个或者没有分类的时候，分类筛选不作可选
		// Only the background changes. The button still takes clicks, and Click skips the popup
		// because categoryList is empty.
		rbAllGoods.setBackgroundResource(R.drawable.top_tab_bg);
	}

	protected void getShopDetail(String token, int shopId, double longitude,
			double latitude) {
		// Both the success and the error listener dismiss this dialog, so it does not stay up
		// after the request ends.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("\u52a0\u8f7d\u4e2d...");
		pd.show();
		pd.setCanceledOnTouchOutside(false);

		// Needs a selected community in the session; its id goes into the detail request.
		int communityId = appSession.getSelectCommunity().getCommunity_id();
		Request req = reqFactory.newShopInfoRequest(token, shopId, longitude,
				latitude, communityId);

		Class<ShopInfoRsp> c = ShopInfoRsp.class;
		Response.Listener<ShopInfoRsp> onSuccess = new Response.Listener<ShopInfoRsp>() {

			@Override
			public void onResponse(ShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					ShopDetailEntity shopEntity = rsp.getInfo();
					fillDataToComponent(shopEntity);
				} else {
					ToastUtils.markText(ShopActivity.this, rsp.getResultMsg(),
							1000);
				}
				pd.dismiss();
			}
		};
		Response.ErrorListener onFail = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pd.dismiss();
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	protected void fillDataToComponent(ShopDetailEntity shopEntity) {
		// A null entity leaves the pager without an adapter and the favorite button disabled.
		if (shopEntity != null) {
			initFragment(shopEntity);

			isFavorite = shopEntity.isFavorite();
			setFavoriteBtn(isFavorite);

			// Replaces the null name used when the action bar was built.
			TextView tv = (TextView) getSupportActionBar().getCustomView()
					.findViewById(R.id.tv_actionbar_title);
			tv.setText(shopEntity.getShop_name());
		}
	}

	/**
	 * 初始化fragment
	 * 
	 * @param shopEntity
	 */
	private void initFragment(ShopDetailEntity shopEntity) {

		fragments = new ArrayList<Fragment>();
		// 根据店铺类型决定是否显示有所有商品的fragment
		int shopType = shopEntity.getOrder_method();
		if (shopType == ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE) {
			goodsFragment = new ShopGoodsFragment();
			infoFragment = new ShopInfoFragment();

			fragments.add(goodsFragment);
			fragments.add(infoFragment);

			// 当前选择的是产品列表
			mViewPager.setCurrentItem(0);
			rbAllGoods.setChecked(true);

			rgTab.setVisibility(View.VISIBLE);
		} else {
			infoFragment = new ShopInfoFragment();
			// With one page, neither Click nor onPageSelected ever reaches page 1 to call
			// loadData, so the fragment is flagged here instead.
			infoFragment.setLoadDataNow(true);
			fragments.add(infoFragment);

			rgTab.setVisibility(View.GONE);
		}
		mAdapter = new FraViewPagerAdapter(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(mAdapter);// 为mViewPager设置适配器

		// Keeps the radio buttons in step with swipes. Position 1 exists only for online-order
		// shops, and reaching it loads the info data.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rbAllGoods.setChecked(true);
				}
				if (position == 1) {
					rbShopInfo.setChecked(true);
					infoFragment.loadData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		infoFragment.fillDataToComponent(shopEntity);
		// The fragments take the shop only once the adapter has added them
		if (shopType == ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE) {
			// goodsFragment is created only for online-order shops, hence the same type check.
			goodsFragment.fillDataToComponent(shopEntity);
		}
	}

	protected void shopCollect(int shopId) {
		// Blocks repeat taps while the request is in flight. Every exit path sets clickable (and
		// enabled) back to true.
		btnFavorite.setClickable(false);
		String token = appSession.getToken();
		// An empty token counts as signed out: clickable is restored and the login screen opens
		// without any request.
		if (token.equals("")) {
			btnFavorite.setClickable(true);
			goLogin();
		} else {
			setButonEnable(false);
			
			Request req = reqFactory.newAddAttentionRequest(token, "shop",
					shopId);

			Class<Rsp> c = Rsp.class;
			Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

				@Override
				public void onResponse(Rsp rsp) {
					if (rsp.isSuccess()) {
						// Swaps the icon, sets isFavorite and re-enables the button in one call.
						setFavoriteBtn(true);
						ToastUtils.markText(ShopActivity.this, R.string.shop_collect,
								1000);
					} else {
						ToastUtils
								.markText(ShopActivity.this, rsp.getResultMsg(),
										1000);
					}
					btnFavorite.setClickable(true);
					setButonEnable(true);
				}
			};

			Response.ErrorListener onFail = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("10fen", String.valueOf(error.getMessage()));
					btnFavorite.setClickable(true);
					setButonEnable(true);
				}
			};

			AppController.customRequest(this, req, c, onSuccess, onFail);
		}
	}

	/**
	 * 取消收藏店铺
	 * 
	 * @param shopId
	 */
	protected void shopCollectCancel(int shopId) {
		// Only clickable is toggled here, not enabled. On success, setFavoriteBtn(false) still
		// re-enables the button.
		btnFavorite.setClickable(false);
		String token = appSession.getToken();
		Request req = reqFactory.newDeleteAttentionRequest(token, "shop",
				shopId);

		Class<Rsp> c = Rsp.class;
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					setFavoriteBtn(false);
					ToastUtils.markText(ShopActivity.this,
							R.string.shop_collect_cancle, 1000);
				} else {
					ToastUtils.markText(ShopActivity.this, rsp.getResultMsg(),
							1000);
				}
				btnFavorite.setClickable(true);
			}
		};

		Response.ErrorListener onFail = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("10fen", String.valueOf(error.getMessage()));
				btnFavorite.setClickable(true);
			}
		};

		AppController.customRequest(this, req, c, onSuccess, onFail);
	}

	private List<Map<String, String>> firstList;
	private List<Map<String, String>> secondList;
	/**
	 * tvName, ivGoTo and tvNum hold the views of the highlighted left row, so the next left click
	 * can un-highlight them.
	 */
	TextView tvName;
	ImageView ivGoTo;
	TextView tvNum;

	@SuppressLint("NewApi")
	private void showPopuWindow(List<CategoryEntity> list) {

		// An empty list passes this check and yields an empty first list with no "all" row.
		if (list == null) {
			ToastUtils.markText(this, R.string.no_data, 1000);
			return;
		}

		// 取得渲染好的pop
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_shop_inof_category, null);
		final ListView lvGoodsCateFirst = (ListView) view
				.findViewById(R.id.lv_goods_category_first);
		final ListView lvGoodsCateSecond = (ListView) view
				.findViewById(R.id.lv_goods_category_second);

		LinearLayout rlBg = (LinearLayout) view.findViewById(R.id.rl_popu_bg);

		SimpleAdapter simpleAdapter;

		int allCateNum = 0;// 全部子分类的数量

		// 构造填充list
		firstList = new ArrayList<Map<String, String>>();
		// Example: A with 3 children and B with none give rows A "3" and B "", with allCateNum 3.
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			int num = list.get(i).getChild_list().size();
			allCateNum += num;
			if (num > 0) {
				map.put("num", String.valueOf(num));
			} else {
				map.put("num", "");
			}
			map.put("name", list.get(i).getCat_name());
			firstList.add(map);
		}
		// 添加全部分类
		if (firstList.size() > 0) {
			Map<String, String> map = new HashMap<String, String>();
			if (allCateNum > 0) {
				map.put("num", "" + allCateNum);
			} else {
				map.put("num", "");
			}
			map.put("name", getString(R.string.hold_goods));
			// Putting the "all" row at index 0 shifts every category down by one. In the example
			// the rows become all "3", A "3", B "", and each later lookup subtracts 1.
			firstList.add(0, map);
		}

		simpleAdapter = new SimpleAdapter(this, firstList,
				R.layout.item_goods_cate, new String[] { "name", "num" },
				new int[] { R.id.text1, R.id.tv_num });
		lvGoodsCateFirst.setAdapter(simpleAdapter);

		// 设置 popupwindow 的相关属性
		menuWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		menuWindow.setFocusable(true);
		// 当打开 menuWindow 时，用户可以点击外部自动取消 menuWindow
		menuWindow.setOutsideTouchable(true);
		menuWindow.update();
		// 设置弹出 menuWindow 框背景
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示在 rbAllGoods 的下方
		menuWindow.showAsDropDown(rbAllGoods);
		
		lvGoodsCateFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Null only before the first left click of the activity; after that it points at
				// the previously highlighted row.
				if (tvName != null) {
					tvName.setSelected(false);
					tvNum.setSelected(false);
					ivGoTo.setSelected(false);
				}

				tvName = (TextView) view.findViewById(R.id.text1);
				tvNum = (TextView) view.findViewById(R.id.tv_num);
				ivGoTo = (ImageView) view.findViewById(R.id.iv_arrow);

				tvName.setSelected(true);
				tvNum.setSelected(true);
				ivGoTo.setSelected(true);
				
				leftCateSelectIndex = position;

				if (position == 0) {// 选择的是全部分类，直接返回结果
					if (menuWindow.isShowing()) {
						menuWindow.dismiss();
					}
					// An empty category string is what this class sends for "all goods".
					goodsFragment.selectGoodsCate("");
				} else {
					
					// Example: with rows all, A, B, position 2 gives categoryList index 1, which
					// is B.
					child_list = categoryList.get(position - 1).getChild_list();
					if (child_list != null && child_list.size() > 0) {

						secondList = new ArrayList<Map<String, String>>();
						for (int j = 0; j < child_list.size(); j++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("num", "");
							map.put("name", child_list.get(j).getCat_name());
							secondList.add(map);
						}

						// 在首部放入"全部选项"
						Map<String, String> map = new HashMap<String, String>();
						map.put("num", "");
						map.put("name", getString(R.string.all));
						// Second-list row 0 stands for the whole parent category, and row p stands
						// for child p - 1.
						secondList.add(0, map);
						SimpleAdapter simpleAdapter = new SimpleAdapter(ShopActivity.this, secondList,
								R.layout.item_goods_cate_2, new String[] {
										"name", "num" }, new int[] { R.id.text1,
										R.id.tv_num });
						lvGoodsCateSecond.setAdapter(simpleAdapter);
					} else {
						if (menuWindow.isShowing()) {
							menuWindow.dismiss();
						}
						// A category without children is chosen at once and the popup closes.
						goodsFragment.selectGoodsCate(categoryList
								.get(position - 1).getCat_id());
					}
				}
			}
		});

		lvGoodsCateSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (menuWindow.isShowing()) {
					menuWindow.dismiss();
				}

				String cate;
				if (position == 0) {// 如果选择了全部选项
					// leftCateSelectIndex is at least 1 here, because the second list is filled
					// only after a non-zero left click. Example: left row 1 (A) plus second row 0
					// selects A's own id.
					cate = categoryList.get(leftCateSelectIndex - 1)
							.getCat_id();
				} else {
					cate = child_list.get(position - 1).getCat_id();
				}
				goodsFragment.selectGoodsCate(cate);
			}
		});

		// The popup fills the screen, so a tap on its background area acts as the outside tap that
		// closes it.
		rlBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (menuWindow.isShowing()) {
					menuWindow.dismiss();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation runs the same cart check as back; returning true marks every menu item
			// as handled.
			if (!appSession.isCartEmpty()) {
				showDialog();
			} else {
				finish();
			}
			break;

		default:
			break;
		}

		return true;
	}

	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	protected void setButonEnable(boolean enable) {
		btnFavorite.setEnabled(enable);
	}


	/**
	 * Besides setting the icon and the state, this enables the button, which lifts the disable
	 * from afterView and from shopCollect.
	 */
	public void setFavoriteBtn(boolean isFavorite) {
		if (isFavorite) {
			ivFavorite.setImageResource(R.drawable.btn_favorited);
		} else {
			ivFavorite.setImageResource(R.drawable.btn_favorite);
		}
		
		this.isFavorite = isFavorite;
		
		btnFavorite.setEnabled(true);
	}
	
	@Override
	public void onBackPressed() {
		// The popup is closed first; the cart dialog or the normal back action follows either way.
		if (menuWindow!=null&&menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
		if (!appSession.isCartEmpty()) {
			showDialog();
		} else {
			super.onBackPressed();
		}
	}

	protected void confirmClearCart() {
		// Returns without a dialog when the cart has no goods list or the session has no shop; the
		// session cart itself must be non-null.
		if (appSession.getCart().getGoods_list() == null
				|| appSession.getShopEntity() == null) {
			return;
		}
		showDialog();
	}

	protected void showDialog() {
		String str = getString(R.string.clear_cart_tips);

		String title = getString(R.string.tips);

		ConfirmDialog confirm = new ConfirmDialog(this, title, str,
				getString(R.string.keep_leaving), getString(R.string.stay));

		// Only the OK button, labelled "keep leaving", gets a listener here: it empties the
		// session cart and closes this activity.
		confirm.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appSession.clearCart();
				ShopActivity.this.finish();
			}
		});

		confirm.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
