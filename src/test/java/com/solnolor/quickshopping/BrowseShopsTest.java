/*
 * Drives Home's nearby tab, a category's shop list, a shop's page, the route screen and an ad's
 * page under Robolectric against the API replacement. Tests that need more data add copies of seed
 * entries to the server's live store under synchronized(server), then trim or restore them in
 * finally, so the other tests see the seed unchanged. openHome picks community 1 and keeps the
 * Home controller, so an ad's intents can be handed back to that same Home. The helpers find views
 * by their shown text, count list rows without header and footer, and read a tag's colour from its
 * GradientDrawable background.
 */
package com.solnolor.quickshopping;

import static com.solnolor.quickshopping.AccountTest.deadUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.AdvertisementDetailActivity;
import com.solnolor.quickshopping.ui.CartActivity;
import com.solnolor.quickshopping.ui.CommunityShopActivity;
import com.solnolor.quickshopping.ui.FavoriteGoodsActivity;
import com.solnolor.quickshopping.ui.FavoriteShopActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.LoginActivity;
import com.solnolor.quickshopping.ui.OpenShopActivity;
import com.solnolor.quickshopping.ui.OptimizeDetailActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.ui.RoutePlanActivity;
import com.solnolor.quickshopping.ui.SearchActivity;
import com.solnolor.quickshopping.ui.ShopActivity;
import com.solnolor.quickshopping.ui.UserOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing shops from Home (J5-J9): the nearby tab, a category's shops, a shop's page, the route
 * to a shop and an ad's page, against the API replacement.
 */
@Config(qualifiers = "h1000dp")
public class BrowseShopsTest extends AppTestBase {

	/**
	 * Set by openHome; the ad test hands new intents to this Home to check which tab it switches
	 * to.
	 */
	private ActivityController<HomeActivity> homeController;

	/** Starts and leaves each test logged out, with no cart and no known position. */
	@Before
	@After
	public void cleanSession() {
		AppSession session = AppSession.getInstance();
		session.clearCart();
		session.logout();
		session.setBdLocation(null);
	}

	@Test
	public void nearbyTabShowsAdsCategoriesShopsPagesRefreshesAndCaches() throws Exception {
		// store() returns the server's own array, so entries added here reach the next request's
		// answer.
		JsonArray shops = store("shops");
		int seeded = shops.size();
		// Locked on the server, as trimStore is, while the array is changed.
		synchronized (server) {
			for (int i = 0; i < 8; i++) {
				JsonObject shop = shops.get(4).getAsJsonObject().deepCopy(); // serves communities 1-3
				// Ids from 100 up keep clear of the seed's shop ids.
				shop.addProperty("shop_id", 100 + i);
				shop.addProperty("shop_name", "测试店" + i);
				shops.add(shop);
			}
		}
		try {
			HomeActivity home = openHome();
			ListView list = shopList(home);
			GridView ads = (GridView) home.findViewById(R.id.gv_ads);
			// The community's five seed shops plus eight copies make 13; the first page shows 10
			// of them.
			waitFor(() -> rows(list) == 10 && ads.getChildCount() == 3 && find(home.findViewById(R.id.vp_pager), "满减优惠") != null);
			// scrolled to the end: the next page
			list.setSelection(list.getCount() - 1);
			settle();
			// Scrolling is reported to the list's listener by hand, as a scroll that came to rest
			// at the end, which is what asks for the next page.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The second page adds the remaining three: 10 + 3 = 13.
			waitFor(() -> rows(list) == 13);
			// a pull at the top: the first page again, in place of the list
			list.setSelection(0);
			settle();
			pullDown((View) list.getParent());
			// A refresh replaces the list with the first page, so 10 rows are shown again rather
			// than 13.
			waitFor(() -> rows(list) == 10 && !pending());
			// opened again without a network: the cached lists
			shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			// A second Home opened offline shows the lists kept from the first, and tells the user
			// there is no network.
			HomeActivity again = openHome();
			assertEquals(10, rows(shopList(again)));
			assertEquals(3, ((GridView) again.findViewById(R.id.gv_ads)).getAdapter().getCount());
			assertTrue(find(again.findViewById(R.id.vp_pager), "满减优惠") != null);
			assertEquals("无网络连接，请检查或者稍后重试", ShadowToast.getTextOfLatestToast());
		} finally {
			// Drops the eight copies even if an assertion failed.
			trimStore(shops, seeded);
		}
	}

	@Test
	public void nearbyTabTurnsCachedCategoriesToPagesColoursEachTagAndEndsAFailedRefresh() throws Exception {
		// Opening Home once caches the five seed categories, which fit on one page.
		openHome(); // the seed's five categories, cached on one page
		JsonArray cats = store("shop_cats");
		synchronized (server) {
			for (int i = 0; i < 4; i++) {
				// Four copies bring the categories to nine, which need two pages.
				cats.add(cats.get(0).getAsJsonObject().deepCopy());
			}
		}
		HomeActivity home;
		try {
			home = openHome(); // then nine from the network: two pages
			ViewPager pager = (ViewPager) home.findViewById(R.id.vp_pager);
			// Home first shows the cached categories, then turns them into two pages once the
			// network answer comes.
			waitFor(() -> pager.getAdapter().getCount() == 2);
		} finally {
			// Trimmed at once, so the rest of this test and later tests see five categories again.
			trimStore(cats, 5);
		}
		// each of 美宜佳's tags in its own colour
		ListView list = shopList(home);
		ViewGroup tags = (ViewGroup) rowWith(list, "美宜佳便利店(江北店)").findViewById(R.id.ll_shop_mark_icon);
		assertEquals(Color.parseColor("#FF6600"), colour(tags.getChildAt(0)));
		assertEquals(Color.parseColor("#33AA33"), colour(tags.getChildAt(1)));

		// a pull without a network ends
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		// Points the app at deadUrl(), so the pull's request fails.
		Constants.apiUrl = deadUrl();
		try {
			pullDown(pull);
			// The pull has started refreshing before the looper runs.
			assertTrue(pull.isRefreshing());
			settle();
		} finally {
			// Restored in finally, so later requests reach the server again.
			Constants.apiUrl = server.getUrl();
		}
		// The failed request still ends the refresh.
		assertFalse(pull.isRefreshing());
	}

	private static int colour(View tag) {
		// A tag's colour is the default colour of its title's GradientDrawable background.
		return ((GradientDrawable) tag.findViewById(R.id.tv_name).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void categoryOpensItsShopsSortedAndSearched() throws Exception {
		HomeActivity home = openHome();
		// the user stands in 下埔, nearer to 一点点奶茶 than to 老街坊快餐
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(114.4062);
		fix.setLatitude(23.0951);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Asks for a location, which stores the fix in the session.
		MyApplication.getInstance().location(home.new LocationChangeListener());
		waitFor(() -> AppSession.getInstance().getBdLocation() != null && find(home, "餐饮美食") != null);
		click(find(home, "餐饮美食"));
		CommunityShopActivity shops = next(home, CommunityShopActivity.class);
		ListView list = shopList(shops);
		waitFor(() -> rows(list) == 2);
		// Without a sort, the shops keep the server's order.
		assertEquals(Arrays.asList("老街坊快餐", "一点点奶茶"), names(list));
		assertEquals("餐饮美食", text(shops, R.id.tv_shop_type));
		// sorted by distance
		shops.findViewById(R.id.rv_condition).performClick();
		settle();
		// The sort menu's 距离最近 entry orders the shops by distance from the fix.
		click(find(shops.findViewById(R.id.rv_menu_dropdown_container), "距离最近"));
		waitFor(() -> names(list).equals(Arrays.asList("一点点奶茶", "老街坊快餐")));
		assertEquals("距离最近", text(shops, R.id.tv_condition));
		// shop search
		shops.getSupportActionBar().getCustomView().findViewById(R.id.rl_bt_search).performClick();
		SearchActivity search = next(shops, SearchActivity.class);
		View bar = search.getSupportActionBar().getCustomView();
		((EditText) bar.findViewById(R.id.et_search)).setText("奶茶");
		bar.findViewById(R.id.bt_search_shop).performClick();
		CommunityShopActivity found = next(search, CommunityShopActivity.class);
		waitFor(() -> rows(shopList(found)) == 1);
		assertEquals(Arrays.asList("一点点奶茶"), names(shopList(found)));
		assertEquals("搜索 奶茶", ((TextView) found.getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_actionbar_title)).getText().toString());
	}

	@Test
	public void shopPageListsGoodsByCategoryAddsToCartAndShowsInfo() throws Exception {
		HomeActivity home = openHome();
		ListView list = shopList(home);
		// The five seed shops of community 1.
		waitFor(() -> rows(list) == 5);
		click(find(list, "美宜佳便利店(江北店)"));
		ShopActivity shop = shown(next(home, ShopActivity.class));
		ListView goods = (ListView) shop.findViewById(R.id.lv_shop_list);
		waitFor(() -> rows(goods) == 5);
		assertEquals("美宜佳便利店(江北店)", title(shop));
		// goods of one category, once the shop's categories have come
		settle();
		shop.findViewById(R.id.rb_all_goods).performClick();
		ListView cats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_goods_category_first);
		assertEquals(4, cats.getAdapter().getCount()); // 全部商品, 饮料, 零食, 日用品
		// Position 2 of the popup is 零食, whose two goods replace the list.
		cats.performItemClick(cats.getAdapter().getView(2, null, cats), 2, 2);
		waitFor(() -> rows(goods) == 2);
		assertEquals(Arrays.asList("奥利奥夹心饼干", "乐事薯片 原味70g"), texts(goods, R.id.tv_goods_name));
		// into the cart
		rowWith(goods, "乐事薯片 原味70g").findViewById(R.id.rl_options_buy).performClick();
		// Lets the looper's clock run through the add-to-cart animation before the cart line is
		// read.
		idleFor(1000);
		assertEquals("1件，共6.50元", text(shop, R.id.tv_cart_info));
		// the info tab: info, activities, photos, comments
		shop.findViewById(R.id.rb_shop_info).performClick();
		// The photo slideshow's first child is its ViewPager, which has one page for each photo.
		ViewPager photos = (ViewPager) ((ViewGroup) shop.findViewById(R.id.slideshowView)).getChildAt(0);
		waitFor(() -> rows((ListView) shop.findViewById(R.id.lv_shop_info_evaluate)) == 2 && photos.getAdapter().getCount() == 2);
		assertEquals("惠州市惠城区文昌一路10号", text(shop, R.id.tv_shop_info_address));
		ListView tags = (ListView) shop.findViewById(R.id.lv_shop_info_activity);
		assertEquals(2, tags.getAdapter().getCount());
		assertEquals(Arrays.asList(0xFFFF6600, 0xFF33AA33), Arrays.asList(tagColor(tags, 0), tagColor(tags, 1)));
		// a call, counted through the API
		int callsBefore = calls(1);
		shop.findViewById(R.id.rl_shop_info_telephone_call).performClick();
		// The call only goes out after the confirm dialog's OK button.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Intent call = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0752-2281001", call.getDataString());
		// The API replacement counts the call once its request lands.
		waitFor(() -> calls(1) == callsBefore + 1);
		synchronized (server) {
			// Puts the counter back, so other tests see the seed's count.
			store("shops").get(0).getAsJsonObject().addProperty("call_count", callsBefore);
		}
	}

	@Test
	public void goodsListFooterFollowsTheListAfterAGoodsDetail() throws Exception {
		pickCommunity();
		ShopActivity shop = openShop(1);
		ListView goods = (ListView) shop.findViewById(R.id.lv_shop_list);
		waitFor(() -> rows(goods) == 5);
		View cola = rowWith(goods, "可口可乐 330ml");
		// A goods row click opens its detail dialog, which is closed before the category is
		// picked.
		goods.performItemClick(cola, goods.getPositionForView(cola), 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		settle();
		ShadowDialog.getLatestDialog().dismiss();
		shop.findViewById(R.id.rb_all_goods).performClick();
		ListView cats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_goods_category_first);
		cats.performItemClick(cats.getAdapter().getView(3, null, cats), 3, 3); // 日用品: one goods
		waitFor(() -> rows(goods) == 1);
		settle();
		View footer = goods.getChildAt(goods.getChildCount() - 1);
		// With one goods the footer says everything is loaded.
		assertEquals("已全部加载，共1件", ((TextView) footer.findViewById(R.id.tv_more)).getText().toString());
		// a finger tapping the footer opens no goods
		long t = SystemClock.uptimeMillis();
		// Taps at the middle of the footer's height.
		float y = footer.getTop() + footer.getHeight() / 2f;
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		goods.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
		idleFor(500); // the list takes the tap once the row has shown it pressed
		settle();
		// The latest dialog is still the dismissed detail, so the tap on the footer opened no new
		// one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void goodsSearchPagesOnWithItsKeyword() throws Exception {
		JsonArray all = store("goods");
		int seeded = all.size();
		synchronized (server) {
			for (int i = 0; i < 12; i++) {
				// Twelve copies give shop 1 seventeen goods: five of the seed and twelve added.
				JsonObject goods = all.get(0).getAsJsonObject().deepCopy(); // sold by shop 1
				goods.addProperty("goods_id", 100 + i);
				goods.addProperty("goods_name", "测试饼干" + i);
				all.add(goods);
			}
		}
		try {
			pickCommunity();
			ShopActivity shop = openShop(1);
			ListView list = (ListView) shop.findViewById(R.id.lv_shop_list);
			// The first page holds 10 of the 17.
			waitFor(() -> rows(list) == 10);
			list.setSelection(list.getCount() - 2); // the last goods: the footer takes no selection
			settle();
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The second page adds the other seven: 10 + 7 = 17.
			waitFor(() -> rows(list) == 17);
			// a search after the second page, then the search's second page
			((EditText) shop.findViewById(R.id.et_search_input)).setText("测试");
			shop.findViewById(R.id.tv_search_btn).performClick();
			// A search starts again from page one: 10 of the 12 matches.
			waitFor(() -> rows(list) == 10);
			list.setSelection(list.getCount() - 2);
			settle();
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			settle();
			// The search's second page adds the last two matches, and keeps the keyword: each row
			// is one of the copies.
			assertEquals(12, rows(list));
			for (int i = 0; i < 12; i++) {
				assertTrue(((GoodsEntity) list.getItemAtPosition(i)).getGoods_name().startsWith("测试饼干"));
			}
			// a search that finds nothing empties the list
			((EditText) shop.findViewById(R.id.et_search_input)).setText("无此商品");
			shop.findViewById(R.id.tv_search_btn).performClick();
			settle();
			// A search with no match leaves no rows at all.
			assertEquals(0, rows(list));
		} finally {
			trimStore(all, seeded);
		}
	}

	@Test
	public void goodsDetailPagesItsComments() throws Exception {
		JsonArray comments = store("goods_comments");
		int seeded = comments.size();
		synchronized (server) {
			for (int i = 0; i < 6; i++) {
				// Six copies of the first seed comment, each with its own text.
				JsonObject comment = comments.get(0).getAsJsonObject().deepCopy(); // on 可口可乐 at shop 1
				comment.addProperty("comment_content", "评论" + i);
				comments.add(comment);
			}
		}
		try {
			pickCommunity();
			ShopActivity shop = openShop(1);
			ListView goods = (ListView) shop.findViewById(R.id.lv_shop_list);
			waitFor(() -> rows(goods) == 5);
			View cola = rowWith(goods, "可口可乐 330ml");
			goods.performItemClick(cola, goods.getPositionForView(cola), 0);
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_good_info_evaluate);
			settle();
			// The first page holds five comments.
			assertEquals(5, rows(list));
			assertEquals(6, list.getChildCount()); // five comments and the footer shown
			// the footer brings the next page, the last one
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
			settle();
			assertEquals(7, rows(list));
			// On the last page the footer is removed, so each child is a comment.
			assertEquals(0, list.getFooterViewsCount());
			assertEquals(7, list.getChildCount());
		} finally {
			trimStore(comments, seeded);
		}
	}

	@Test
	public void routeButtonShowsTheWalkingRouteToTheShop() throws Exception {
		pickCommunity();
		ShopActivity shop = openShop(1);
		shop.findViewById(R.id.rb_shop_info).performClick();
		settle();
		// The address row starts the route screen with the shop's position in its extras.
		shop.findViewById(R.id.rl_shop_info_open_address).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		assertEquals(114.4172, intent.getDoubleExtra("shop_longitude", 0), 1e-9);
		assertEquals(23.1118, intent.getDoubleExtra("shop_latitude", 0), 1e-9);
		RoutePlanActivity route = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
		// The distance is shown only once the route has been worked out.
		waitFor(() -> !text(route, R.id.tv_distance).isEmpty());
		// from 江北花园 to the shop, about 150 m
		assertEquals("当前小区与商家路线距离: 152米", text(route, R.id.tv_distance));
	}

	@Test
	public void adOpensItsPageWhoseScriptOpensAppScreens() throws Exception {
		HomeActivity home = openHome();
		GridView ads = (GridView) home.findViewById(R.id.gv_ads);
		waitFor(() -> ads.getChildCount() == 3);
		// The first ad opens its page in AdvertisementDetailActivity.
		ads.getChildAt(0).performClick();
		AdvertisementDetailActivity ad = next(home, AdvertisementDetailActivity.class);
		WebView web = (WebView) ad.findViewById(R.id.wv_detail);
		assertEquals("https://www.mall.example/promo?id=1", shadowOf(web).getLastLoadedUrl());
		assertEquals("十分到家新店开业", ad.getSupportActionBar().getTitle().toString());
		// a link of the ad's site opens in the page; a link to another site, in the browser
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.mall.example/promo?id=2"));
		assertEquals("https://www.mall.example/promo?id=2", shadowOf(web).getLastLoadedUrl());
		// A link to another site is also taken over, but goes to the browser through ACTION_VIEW,
		// and the page stays where it was.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.news.example/"));
		Intent browser = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.news.example/", browser.getDataString());
		assertEquals("https://www.mall.example/promo?id=2", shadowOf(web).getLastLoadedUrl());
		// the page's script calls the js_invoke bridge
		ad.openShop(2);
		ShopActivity shop = next(ad, ShopActivity.class);
		waitFor(() -> "百果园(下埔店)".equals(title(shop)));
		// A goods target opens the shop that sells it, here shop 2.
		ad.openGoods(6, 2);
		assertEquals(2, opened(ad, ShopActivity.class).getIntExtra("shopId", 0));
		ad.openShopList(3, "餐饮美食", "", "3");
		CommunityShopActivity cate = next(ad, CommunityShopActivity.class);
		waitFor(() -> rows(shopList(cate)) == 2 && "餐饮美食".equals(text(cate, R.id.tv_shop_type)));
		ad.openExcellentList();
		// Handing the intent to the existing Home, as the system would for a running Home,
		// switches its tab.
		homeController.newIntent(opened(ad, HomeActivity.class));
		assertEquals(HomeActivity.TAB_TAG_OPTIMIZE, ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		ad.openMyOrderList();
		homeController.newIntent(opened(ad, HomeActivity.class));
		assertEquals(HomeActivity.TAB_TAG_ORDER, ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		ad.openExcellent(1);
		assertEquals(1, opened(ad, OptimizeDetailActivity.class).getIntExtra("ex_id", 0));
		ad.openOrderDetailActivity("101");
		assertEquals("101", opened(ad, UserOrderDetailActivity.class).getStringExtra("orderId"));
		ad.gotoMain();
		opened(ad, HomeActivity.class);
		ad.goLogin();
		opened(ad, LoginActivity.class);
		ad.goRegist();
		opened(ad, RegisterActivity.class);
		ad.openShopList();
		opened(ad, CommunityShopActivity.class);
		ad.goOpenShop();
		opened(ad, OpenShopActivity.class);
		ad.openMyCollection(1);
		opened(ad, FavoriteGoodsActivity.class);
		ad.openMyCollection(2);
		opened(ad, FavoriteShopActivity.class);
		// A number from the page is only dialled (ACTION_DIAL), while the shop's phone row above
		// calls directly (ACTION_CALL).
		ad.makeCall("0752-2281005");
		Intent dial = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0752-2281005", dial.getDataString());
		ad.showToast("活动已结束");
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		// The test starts logged out, so the bridge gives the page an empty token.
		assertEquals("", ad.getToken());
	}

	@Test
	public void favouriteAsksToLogInThenAddsAndRemoves() throws Exception {
		pickCommunity();
		ShopActivity shop = openShop(2);
		shop.getSupportActionBar().getCustomView().findViewById(R.id.rl_bt_favorite).performClick();
		// Logged out, the favourite button sends the user to log in.
		opened(shop, LoginActivity.class);
		logIn("13800138000", "123456");
		// A shop screen opened after login, so its button acts for the logged-in user.
		View favourite = openShop(2).getSupportActionBar().getCustomView().findViewById(R.id.rl_bt_favorite);
		favourite.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Read from the server's store, so the favourite was really saved.
		assertTrue(favouriteShops().contains(2));
		favourite.performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(favouriteShops().contains(2));
		// favourited meanwhile on another screen: the refusal leaves the button to use again
		String token = AppSession.getInstance().getToken();
		// Favourited behind the screen's back: the screen still thinks the shop is not a
		// favourite.
		call(ReqFactory.getInstance().newAddAttentionRequest(token, "shop", 2), Rsp.class);
		favourite.performClick();
		waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favourite.isEnabled());
		// Removes the favourite again, so the store is left as seeded.
		call(ReqFactory.getInstance().newDeleteAttentionRequest(token, "shop", 2), Rsp.class);
	}

	@Test
	public void cartKeepsToStockAndTheMinimumOrderAndTakesOnlyAnOpenShop() throws Exception {
		pickCommunity();
		ShopActivity shop = openShop(1);
		ListView goods = (ListView) shop.findViewById(R.id.lv_shop_list);
		waitFor(() -> rows(goods) == 5);
		View soldOut = rowWith(goods, "奥利奥夹心饼干");
		// A sold-out goods shows its label and has no buy button.
		assertEquals(View.VISIBLE, soldOut.findViewById(R.id.tv_sale_out).getVisibility());
		assertEquals(View.GONE, soldOut.findViewById(R.id.rl_options_buy).getVisibility());
		TextView checkout = (TextView) shop.findViewById(R.id.tv_cart_freight_remain);
		rowWith(goods, "乐事薯片 原味70g").findViewById(R.id.rl_options_buy).performClick();
		idleFor(1000);
		// 6.50 in the cart against a 20.00 minimum leaves 13.50 to go, and checking out is off.
		assertEquals("还差13.50元起送", checkout.getText().toString());
		assertFalse(checkout.isClickable());
		rowWith(goods, "维达抽纸 3包装").findViewById(R.id.rl_options_buy).performClick();
		assertEquals(View.VISIBLE, shop.findViewById(R.id.iv_animation).getVisibility()); // the second flight shows
		idleFor(1000);
		// 维达 adds 12.90: 20.00 - 6.50 - 12.90 = 0.60 still missing.
		assertEquals("还差0.60元起送", checkout.getText().toString());
		rowWith(goods, "可口可乐 330ml").findViewById(R.id.rl_options_buy).performClick();
		idleFor(1000);
		// A cola at 3.00 brings the total to 22.40, over the minimum.
		assertEquals("3件，共22.40元", text(shop, R.id.tv_cart_info));
		assertEquals("去结算", checkout.getText().toString());
		assertTrue(checkout.isClickable());
		// the shop is open: on to the cart with the shop's activities (without logging in), once they have come
		settle();
		checkout.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's cancel button still goes on to the cart.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
		opened(shop, CartActivity.class);
		// The cart gets the shop with its two activities.
		assertEquals(2, AppSession.getInstance().getShopEntity().getShop_activities().size());
		// a resting shop takes no order
		AppSession.getInstance().clearCart();
		ShopActivity resting = openShop(6);
		ListView riceShop = (ListView) resting.findViewById(R.id.lv_shop_list);
		waitFor(() -> rows(riceShop) == 3);
		rowWith(riceShop, "金龙鱼大米 5kg").findViewById(R.id.rl_options_buy).performClick();
		idleFor(1000);
		resting.findViewById(R.id.tv_cart_freight_remain).performClick();
		waitFor(() -> "佳佳超市(淡水店)正在休息，暂不接单".equals(ShadowToast.getTextOfLatestToast()));
		// A resting shop only shows the toast and starts no screen.
		assertNull(shadowOf(resting).getNextStartedActivity());
	}

	@Test
	public void categoriesFilterByShopActivityAndSubCategory() throws Exception {
		HomeActivity home = openHome();
		waitFor(() -> find(home, "满减优惠") != null);
		// A shop activity on Home opens the shops that run it.
		click(find(home, "满减优惠"));
		CommunityShopActivity shops = next(home, CommunityShopActivity.class);
		ListView list = shopList(shops);
		waitFor(() -> rows(list) == 1);
		assertEquals(Arrays.asList("美宜佳便利店(江北店)"), names(list));
		// 餐饮美食 shows its sub-categories; one of them filters the list
		shops.findViewById(R.id.rv_shop_type).performClick();
		View menu = shops.findViewById(R.id.rv_menu_dropdown_container);
		waitFor(() -> find(menu, "餐饮美食") != null);
		click(find(menu, "餐饮美食"));
		settle();
		// The sub-category list appears on the menu's right side once 餐饮美食 is picked.
		click(find(menu.findViewById(R.id.lv_list_right), "快餐简餐"));
		waitFor(() -> names(list).equals(Arrays.asList("老街坊快餐")));
		assertEquals("快餐简餐", text(shops, R.id.tv_shop_type));
	}

	@Test
	public void shopWithoutDeliveryTimeOrTagColourShowsAndAFailedPullEnds() throws Exception {
		JsonObject shop = store("shops").get(0).getAsJsonObject();
		// A copy of the whole entry, put back in finally.
		JsonObject seeded = shop.deepCopy();
		synchronized (server) {
			// An empty delivery time and a tag without a colour, to show that rows still render
			// without them.
			shop.addProperty("delivery_minute", "");
			shop.getAsJsonArray("activities").get(0).getAsJsonObject().remove("display_color");
		}
		try {
			pickCommunity();
			// A keyword extra opens the shop list as a search.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityShopActivity.class)
					.putExtra("keyWord", "美宜佳");
			CommunityShopActivity shops = Robolectric.buildActivity(CommunityShopActivity.class, intent).setup().get();
			ListView list = shopList(shops);
			waitFor(() -> rows(list) == 1);
			settle();
			// The info line skips the delivery time and keeps monthly orders, the minimum order
			// and the distance.
			assertEquals(Arrays.asList("月销126单/20元起送/152米"), texts(list, R.id.tv_shop_info));
			// the tag without a colour keeps its own, not the next tag's
			ViewGroup tags = (ViewGroup) rowWith(list, "美宜佳便利店(江北店)").findViewById(R.id.ll_shop_mark_icon);
			assertNotEquals(colour(tags.getChildAt(1)), colour(tags.getChildAt(0)));
			// and Home's nearby list shows the shop too
			ListView nearby = shopList(openHome());
			waitFor(() -> rows(nearby) > 0);
			rowWith(nearby, "美宜佳便利店(江北店)");
			// a pull that the network fails ends, and the footer tells so
			Constants.apiUrl = "http://127.0.0.1:1/";
			pullDown((View) list.getParent());
			waitFor(() -> !((PullToRefreshListView) list.getParent()).isRefreshing());
			// The footer reports the network failure.
			assertEquals("网络连接失败，请检查网络", text(shops, R.id.tv_more));
		} finally {
			Constants.apiUrl = server.getUrl();
			synchronized (server) {
				// Restores the seed's shop 1 even if an assertion failed.
				store("shops").set(0, seeded);
			}
		}
	}

	@Test
	public void shopTargetsCarryTheShopIdAndMissingShopsAreTold() throws Exception {
		// the ad of type shop gives its shop_id as text
		HomeActivity home = openHome();
		GridView ads = (GridView) home.findViewById(R.id.gv_ads);
		waitFor(() -> ads.getChildCount() == 3);
		// The second ad is of the shop type, and its shop is 百果园(下埔店).
		ads.getChildAt(1).performClick();
		ShopActivity shop = next(home, ShopActivity.class);
		waitFor(() -> "百果园(下埔店)".equals(title(shop)));
		// a shop that is not there
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
		// 99 is no shop of the store.
		intent.putExtra("shopId", 99);
		ShopActivity none = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
		settle(); // its detail and its categories, and Home's answers, have all landed
		assertTrue(ShadowToast.showedToast("店铺不存在"));
		// The missing shop's pages are never built.
		assertNull(((ViewPager) none.findViewById(R.id.vp_pager)).getAdapter());
		// a route to a shop without a position
		intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class);
		// A route intent with a name but no coordinates.
		intent.putExtra("shop_name", "惠民洗衣店");
		RoutePlanActivity route = Robolectric.buildActivity(RoutePlanActivity.class, intent).setup().get();
		assertEquals("无法获取店铺位置", ShadowToast.getTextOfLatestToast());
		// No distance is shown without a shop position.
		assertEquals("", text(route, R.id.tv_distance));
	}

	/** Home with 江北花园 picked, as the community guide leaves it. */
	private HomeActivity openHome() throws Exception {
		// pickCommunity runs before Home is built, so Home starts as a later run with 江北花园 picked.
		pickCommunity();
		homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		// Waits for Home's first answers, so tests start from filled lists.
		settle();
		return homeController.get();
	}

	private static ShopActivity openShop(int shopId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
		intent.putExtra("shopId", shopId);
		// Returned only after shown(), so tests can rely on the title and pages.
		return shown(Robolectric.buildActivity(ShopActivity.class, intent).setup().get());
	}

	/** The shop's screen once its detail has come and its pages are made. */
	private static ShopActivity shown(ShopActivity shop) throws Exception {
		// The title comes with the shop's detail, and the pager's children with its pages.
		waitFor(() -> !title(shop).isEmpty() && ((ViewGroup) shop.findViewById(R.id.vp_pager)).getChildCount() > 0);
		return shop;
	}

	/** The activity that the given one started last, checked to be of the class. */
	private static Intent opened(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks only the class, and leaves the intent for the test to read extras from.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String title(android.support.v7.app.AppCompatActivity activity) {
		return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title))
				.getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ListView shopList(Activity activity) {
		// The id names the PullToRefreshListView; the ListView with the rows is inside it.
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_shop_list)).getRefreshableView();
	}

	/** Rows of a list, without its header and footer. */
	private static int rows(ListView list) {
		// Ten shops plus a footer give a count of 11 and 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The first shown view with the text (a TextView), or null. */
	private static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// Invisible views and their children are skipped, so hidden texts never match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must be equal; a part of it does not match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap on the view, taken by it or by the nearest parent that listens for taps. */
	private static void click(View view) {
		// Climbs to the nearest parent with a click listener, as a row whose text itself takes no
		// clicks.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The shown row of a list that holds the text. */
	private static View rowWith(ListView list, String text) {
		// Only rows that currently have child views are searched.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts of one view of each shown row. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id);
			// Children without the view, such as the footer, add no text.
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** The color of a shown shop tag's title. */
	private static int tagColor(ListView tags, int row) {
		return ((GradientDrawable) tags.getChildAt(row).findViewById(R.id.tv_activity_title).getBackground())
				.getColor().getDefaultColor();
	}

	private static List<String> names(ListView list) {
		return texts(list, R.id.tv_shop_name);
	}

	/** Calls made to a shop's phones, as the API replacement counted them. */
	private static int calls(int shopId) throws Exception {
		synchronized (server) {
			// Looks the shop up at index shopId - 1, so shop 1 is the store's first entry.
			JsonObject shop = store("shops").get(shopId - 1).getAsJsonObject();
			// A shop never called has no counter yet and counts as 0.
			return shop.has("call_count") ? shop.get("call_count").getAsInt() : 0;
		}
	}

	/** The shops 小明 keeps as favourites, in the API replacement's store. */
	private static List<Integer> favouriteShops() throws Exception {
		List<Integer> ids = new ArrayList<>();
		synchronized (server) {
			// The first user of the store, whose favourite shop ids are read as ints.
			for (com.google.gson.JsonElement id : store("users").get(0).getAsJsonObject()
					.getAsJsonObject("favorites").getAsJsonArray("shop")) {
				ids.add(id.getAsInt());
			}
		}
		return ids;
	}
}
