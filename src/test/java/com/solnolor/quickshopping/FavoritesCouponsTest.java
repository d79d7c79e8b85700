/*
 * Robolectric tests open the Me tab of HomeActivity, follow it into the favourite goods, favourite
 * shops and coupon screens, and check rows, dialogs, toasts and started activities against the
 * data the tests are served. Helpers unwrap each list's adapter and turn its items into short
 * strings such as "goods1" or "name:count", so a whole list compares as one string. Favourites are
 * set through the request factory with the session's token, so a test that sets one logs in first.
 * Tests remove again the favourites and store edits they add. Two tests call the adapters'
 * removeItem directly or drive the shop message screen's favourite button.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.FavoriteGoodsAdapter;
import com.solnolor.quickshopping.adapter.FavoriteShopAdapter;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.CouponEntity;
import com.solnolor.quickshopping.entity.FavoriteGoodsEntity;
import com.solnolor.quickshopping.entity.FavoriteShopEntity;
import com.solnolor.quickshopping.entity.FavoriteShopTitleEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.fragment.UserFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.CouponActivity;
import com.solnolor.quickshopping.ui.CouponDetailActivity;
import com.solnolor.quickshopping.ui.FavoriteGoodsActivity;
import com.solnolor.quickshopping.ui.FavoriteShopActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.LoginActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.ShopActivity;
import com.solnolor.quickshopping.ui.ShopMsgCheckActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J33-J35: favourite goods and shops, and coupons, from the Me tab.
 */
public class FavoritesCouponsTest extends AppTestBase {

	@Before
	public void laterRun() {
		pickCommunity();
	}

	/** Logs in through the API and keeps token and user in the session, as LoginPswFragment does. */

	private static void favourite(String type, int id, boolean add) throws Exception {
		// The token is read from the session, so a logIn must come first; the same type and id go
		// to either the add or the delete request.
		String token = AppSession.getInstance().getToken();
		Rsp rsp = call(add ? ReqFactory.getInstance().newAddAttentionRequest(token, type, id)
				: ReqFactory.getInstance().newDeleteAttentionRequest(token, type, id), Rsp.class);
		// The server's result message becomes the assertion message, so a refused request fails
		// the test with the server's own text.
		assertTrue(rsp.getResultMsg(), rsp.isSuccess());
	}

	/** Opens Home on the Me tab. */
	private static HomeActivity home() throws Exception {
		// setup() takes the activity through create, start and resume before the tab is switched.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_TAG_MINE);
		settle();
		return home;
	}

	private static void clickOnMeTab(HomeActivity home, int id) {
		// The fragment is found by the same tag that home() used to select the tab.
		UserFragment me = (UserFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_TAG_MINE);
		// performClick returns true only when the view has a click listener, so this also checks
		// that the row is wired.
		assertTrue(me.getView().findViewById(id).performClick());
	}

	/** The adapter of a pull-to-refresh list, without its footer. */
	private static ListAdapter adapter(ListView list) {
		// The list's footer makes ListView wrap the real adapter in a HeaderViewListAdapter;
		// unwrapping keeps positions free of header and footer rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static ListView list(Activity a) {
		// getRefreshableView gives the ListView inside the pull-to-refresh widget.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_list)).getRefreshableView();
	}

	/** The items of a list: titles as "name:count", goods and shops by id. */
	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		ListAdapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			// A title row becomes its category name and count, e.g. a group of two goods gives
			// "可配送的商品:2".
			if (o instanceof FavoriteShopTitleEntity) {
				items.add(((FavoriteShopTitleEntity) o).getmCategoryName() + ":" + ((FavoriteShopTitleEntity) o).getShopNum());
			} else if (o instanceof GoodsEntity) {
				items.add("goods" + ((GoodsEntity) o).getGoods_id());
			} else if (o instanceof ShopEntity) {
				items.add("shop" + ((ShopEntity) o).getShop_id());
			} else if (o instanceof CouponEntity) {
				// A coupon with id -1 is a dividing row and shows as "-"; others show status then
				// id, e.g. status "no" and id 1 give "no1". Items of any other type are left out.
				items.add(((CouponEntity) o).getId() == -1 ? "-" : ((CouponEntity) o).getStatus() + ((CouponEntity) o).getId());
			}
		}
		return items;
	}

	/** Clicks a view of a list row, as the list's adapter binds it. */
	private static void clickRow(ListView list, String item, int viewId) {
		// indexOf returns -1 for an item not in the list, which the next assertion reports by its
		// name.
		int position = items(list).indexOf(item);
		assertTrue(item, position >= 0);
		// A fresh row is bound with no convertView; it is not attached to the list, so only
		// listeners the adapter sets on the row or its views respond.
		View row = adapter(list).getView(position, null, list);
		// A viewId of 0 clicks the row itself.
		assertTrue((viewId == 0 ? row : row.findViewById(viewId)).performClick());
	}

	/** The texts of an activity's views, joined by "|". */
	private static String texts(Activity a, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(((TextView) a.findViewById(id)).getText().toString());
		}
		return String.join("|", texts);
	}

	private static void confirm() {
		// Only the most recently shown dialog is looked at, so this must follow the click that
		// opens the confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.bt_ok).performClick());
	}

	@Test
	public void j33_favouriteGoodsShowTheirShopsAndAreRemoved() throws Exception {
		logIn("13800138000", "123456");
		// Goods 1 is added before the screen opens, so the list shows it beside goods 3 under one
		// group.
		favourite("goods", 1, true);
		HomeActivity home = home();
		clickOnMeTab(home, R.id.rl_row1);
		FavoriteGoodsActivity goods = next(home, FavoriteGoodsActivity.class);
		final ListView list = list(goods);
		waitFor(() -> items(list).contains("goods1"));
		// The title's count of 2 matches the two goods rows that follow it.
		assertEquals("[可配送的商品:2, goods3, goods1]", items(list).toString());

		// Clicking the row itself opens a dialog listing shops for that goods; the wait ends once
		// that dialog's list has rows.
		clickRow(list, "goods1", 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_shop_search_list)).getAdapter().getCount() > 0);
		ListView shops = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_shop_search_list);
		assertEquals(1, shops.getAdapter().getCount());
		assertEquals("美宜佳便利店(江北店)", ((ShopEntity) shops.getAdapter().getItem(0)).getShop_name());
		ShadowDialog.getLatestDialog().dismiss();

		// The delete button asks for confirmation first; after it, the title's count falls from 2
		// to 1 as well as the row going.
		clickRow(list, "goods1", R.id.ib_del);
		confirm();
		waitFor(() -> !items(list).contains("goods1"));
		assertEquals("[可配送的商品:1, goods3]", items(list).toString());
	}

	@Test
	public void j34_favouriteShopsByGroupOpenAndAreRemoved() throws Exception {
		logIn("13800138000", "123456");
		favourite("shop", 5, true);
		favourite("shop", 6, true);
		// The store is indexed from 0, so index 4 is shop 5.
		JsonObject infoShop = store("shops").get(4).getAsJsonObject(); // shop 5
		// The store is shared, so the finally below sets opened back to true even when the wait
		// fails.
		infoShop.addProperty("opened", false);
		HomeActivity home = home();
		clickOnMeTab(home, R.id.rl_row2);
		FavoriteShopActivity shops = next(home, FavoriteShopActivity.class);
		final ListView list = list(shops);
		try {
			waitFor(() -> items(list).contains("shop6"));
		} finally {
			infoShop.addProperty("opened", true);
		}
		// Shops 1 and 5 fall in the deliverable group and shop 6 in the out-of-range one; shop 1
		// is listed without being added here.
		assertEquals("[可配送的店铺:2, shop1, shop5, 不在配送范围的店铺:1, shop6]", items(list).toString());

		// a shop that only shows its information opens the message screen, closed as it is; others the shop
		clickRow(list, "shop5", 0);
		// peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, which
		// takes it off.
		Intent intent = shadowOf(shops).peekNextStartedActivity();
		assertEquals(5, intent.getIntExtra("shopId", 0));
		next(shops, ShopMsgCheckActivity.class);
		clickRow(list, "shop1", 0);
		assertEquals(ShopActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
		// a row of shop 1 with its activity tags, used again for shop 6 that has none
		View row = adapter(list).getView(items(list).indexOf("shop1"), null, list);
		ViewGroup tags = (ViewGroup) row.findViewById(R.id.ll_shop_mark_icon);
		assertEquals(2, tags.getChildCount());
		// The same row goes back in as convertView, so the two tags bound for shop 1 must be
		// cleared for shop 6, which has none.
		adapter(list).getView(items(list).indexOf("shop6"), row, list);
		assertEquals(0, tags.getChildCount());

		clickRow(list, "shop6", R.id.ib_del);
		confirm();
		waitFor(() -> !items(list).contains("shop6"));
		assertEquals("佳佳超市(淡水店)已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("[可配送的店铺:2, shop1, shop5]", items(list).toString());
		// Shop 6 went through the screen's delete; shop 5 is removed through the API so later
		// tests see the seed's favourites.
		favourite("shop", 5, false);
	}

	@Test
	public void j35_couponsByTypeAndState() throws Exception {
		logIn("13800138000", "123456");
		HomeActivity home = home();
		clickOnMeTab(home, R.id.bt_coupon);
		CouponActivity coupons = next(home, CouponActivity.class);
		// Page 0 holds the online coupons and page 1 the in-shop ones; both pages load without
		// being shown.
		List<Fragment> pages = coupons.getSupportFragmentManager().getFragments();
		final PullToRefreshListView pull = (PullToRefreshListView) pages.get(0).getView().findViewById(R.id.lv_shop_list);
		final ListView online = pull.getRefreshableView();
		final ListView inShop = ((PullToRefreshListView) pages.get(1).getView().findViewById(R.id.lv_shop_list)).getRefreshableView();
		waitFor(() -> adapter(online).getCount() > 0 && adapter(inShop).getCount() > 0);
		// unused first, then used, then expired, each later group after a dividing row
		assertEquals("[no1, -, yes2, -, overdue3]", items(online).toString());
		assertEquals("[no4]", items(inShop).toString());
		// the answer ends the footer's loading, and a pull's refresh
		assertEquals("已加载完毕,共3个", ((TextView) online.findViewById(R.id.tv_more)).getText().toString());
		// The list is put back at its top before the pull-down.
		online.setSelection(0);
		settle();
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
		// Position 1 is a dividing row; it must still bind to a view.
		assertNotNull(adapter(online).getView(1, null, online));
		// Row 0 is the unused coupon 1, whose click opens its detail.
		assertTrue(adapter(online).getView(0, null, online).performClick());
		CouponDetailActivity detail = next(coupons, CouponDetailActivity.class);
		waitFor(() -> !texts(detail, R.id.tv_shop_name).isEmpty());
		// texts joins the six fields with "|", in the order of the ids below.
		assertEquals("美宜佳便利店(江北店)|满20减5|￥5.00|2024-01-01 至 2030-12-31|订单满20元可用|限美宜佳便利店(江北店)在线使用", texts(detail,
				R.id.tv_shop_name, R.id.tv_coupon_name, R.id.tv_coupon_value, R.id.tv_coupon_expire, R.id.tv_coupon_rules, R.id.tv_coupon_scope));

		// a tab turns the page, a swipe checks the tab
		assertTrue(((RadioButton) coupons.findViewById(R.id.rb_pay)).isChecked());
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.vp_pager);
		// Clicking the in-shop tab turns the pager to page 1; turning it back to page 0 must check
		// the online tab again.
		assertTrue(coupons.findViewById(R.id.rb_shop).performClick());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertTrue(((RadioButton) coupons.findViewById(R.id.rb_pay)).isChecked());

		// a pull refused (the login has lapsed) ends too
		AppSession.getInstance().saveToken("lapsed", System.currentTimeMillis());
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The refresh has ended by the time the refusal toast shows.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void removeItemTakesTheRowOutOfItsOwnGroup() {
		// Goods and shops each get a first group of two rows and a second of one.
		FavoriteGoodsEntity goodsNear = new FavoriteGoodsEntity(), goodsFar = new FavoriteGoodsEntity();
		FavoriteShopEntity shopsNear = new FavoriteShopEntity(), shopsFar = new FavoriteShopEntity();
		// Rows 0 and 1 go to the first group and row 2 to the second.
		for (int i = 0; i < 3; i++) {
			(i < 2 ? goodsNear : goodsFar).getmCategoryItem().add(new GoodsEntity());
			(i < 2 ? shopsNear : shopsFar).getmCategoryItem().add(new ShopEntity());
		}
		// the third row is the first of the second group
		new FavoriteGoodsAdapter(RuntimeEnvironment.getApplication(), null, 0,
				new ArrayList<FavoriteGoodsEntity>(Arrays.asList(goodsNear, goodsFar))).removeItem(2);
		new FavoriteShopAdapter(RuntimeEnvironment.getApplication(), null, 0,
				new ArrayList<FavoriteShopEntity>(Arrays.asList(shopsNear, shopsFar))).removeItem(2);
		// Removing position 2 empties the second group, 1 to 0, and leaves the first at 2 in both
		// adapters.
		assertEquals("2 0 2 0", goodsNear.getmCategoryItem().size() + " " + goodsFar.getmCategoryItem().size() + " "
				+ shopsNear.getmCategoryItem().size() + " " + shopsFar.getmCategoryItem().size());
	}

	@Test
	public void loggedOutTheyAskToLogIn() throws Exception {
		// No logIn here, so the screens run as a guest.
		HomeActivity home = home();
		clickOnMeTab(home, R.id.rl_row1);
		FavoriteGoodsActivity goods = next(home, FavoriteGoodsActivity.class);
		// The favourite goods screen starts the login for a result; cancelling it finishes that
		// screen.
		Intent login = shadowOf(goods).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		shadowOf(goods).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(goods.isFinishing());

		// the coupons show the API's refusal
		clickOnMeTab(home, R.id.bt_coupon);
		// The coupon screen still asks the API, and its refusal shows as a toast.
		next(home, CouponActivity.class);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		ShopMsgCheckActivity shop = messageScreen(5);
		// For a guest the message screen's favourite button opens the login instead of sending a
		// request.
		assertTrue(shop.getSupportActionBar().getCustomView().findViewById(R.id.rl_bt_favorite).performClick());
		next(shop, LoginActivity.class);
	}

	@Test
	public void shopMessageScreenShowsTheShopAndTogglesTheFavourite() throws Exception {
		logIn("13800138000", "123456");
		// a favourite shop shows its info, photos and comments, and one tap unfavourites it
		ShopMsgCheckActivity favourite = messageScreen(1);
		final ListView comments = (ListView) favourite.findViewById(R.id.lv_shop_info_evaluate);
		// The slideshow's first child is the ViewPager holding the shop's photos.
		final ViewPager photos = (ViewPager) ((ViewGroup) favourite.findViewById(R.id.slideshowView)).getChildAt(0);
		// Footer rows are subtracted so only the two comments are counted.
		waitFor(() -> comments.getCount() - comments.getFooterViewsCount() == 2
				&& photos.getAdapter() != null && photos.getAdapter().getCount() == 2
				&& !texts(favourite, R.id.tv_shop_info_name).isEmpty());
		assertEquals("美宜佳便利店(江北店)|惠州市惠城区文昌一路10号", texts(favourite, R.id.tv_shop_info_name, R.id.tv_shop_info_address));
		favourite.getSupportActionBar().getCustomView().findViewById(R.id.rl_bt_favorite).performClick();
		waitFor(() -> favourite.getString(R.string.shop_collect_cancle).equals(ShadowToast.getTextOfLatestToast()));
		// Shop 1 is added back so later tests find it as before.
		favourite("shop", 1, true);

		ShopMsgCheckActivity shop = messageScreen(5);
		waitFor(() -> "惠民洗衣店".equals(texts(shop, R.id.tv_shop_info_name)));
		final View button = shop.getSupportActionBar().getCustomView().findViewById(R.id.rl_bt_favorite);
		// favourited meanwhile on another screen: the refusal leaves the button to use again
		favourite("shop", 5, true);
		button.performClick();
		waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
		// The button is enabled again after the refusal, so it can be tapped again.
		assertTrue(button.isEnabled());
		favourite("shop", 5, false);
		// With shop 5 removed, this tap adds it and shows the shop_collect toast.
		button.performClick();
		waitFor(() -> button.isEnabled());
		assertEquals(shop.getString(R.string.shop_collect), ShadowToast.getTextOfLatestToast());
		// A third tap removes shop 5 again, leaving it as the test found it.
		button.performClick();
		waitFor(() -> shop.getString(R.string.shop_collect_cancle).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ShopMsgCheckActivity messageScreen(int shopId) {
		// The intent carries a display name of "店铺" plus the id and the shop id read from the
		// extras.
		Intent intent = new Intent(MyApplication.getInstance(), ShopMsgCheckActivity.class)
				.putExtra("shopName", "店铺" + shopId).putExtra("shopId", shopId);
		return Robolectric.buildActivity(ShopMsgCheckActivity.class, intent).setup().get();
	}
}
