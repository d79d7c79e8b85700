package com.solnolor.quickshopping;

import static com.solnolor.quickshopping.AccountTest.deadUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.fragment.OptimizeFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.CartConfirmActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.OptimizeDetailActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RoutePlanActivity;
import com.solnolor.quickshopping.ui.SettingActivity;
import com.solnolor.quickshopping.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The featured tab and its detail (J10, J11) and push (J12), against the API replacement.
 */
public class FeaturedPushTest extends AppTestBase {

	/** The session outlives a test: later ones start as a guest with no cart. */
	@After
	public void leaveSession() {
		AppSession.getInstance().logout();
		AppSession.getInstance().clearCart();
	}

	@Test
	public void featuredTabListsPagesRefreshesAndOpensAnEntry() throws Exception {
		JsonArray excellents = store("excellents");
		int seeded = excellents.size();
		for (int i = 0; i < 9; i++) {
			JsonObject ex = excellents.get(0).getAsJsonObject().deepCopy(); // community 1's apples
			ex.addProperty("ex_id", 100 + i);
			synchronized (server) {
				excellents.add(ex);
			}
		}
		try {
			HomeActivity home = openHome();
			PullToRefreshListView pull = featuredList(home);
			final ListView list = pull.getRefreshableView();
			// community 1: the seed's two entries and the nine added, ten a page; not community 3's rice
			waitFor(() -> rows(list) == 10);
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("招牌红烧排骨饭", text(row, R.id.tv_goods_name));
			assertEquals("45", text(row, R.id.tv_zan_num));
			assertEquals("老街坊快餐", text(row, R.id.tv_shop_name));
			list.setSelection(list.getCount() - 1);
			settle();
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> rows(list) == 11);
			// pulled down at the top: page 1 again, replacing the list
			list.setSelection(0);
			settle();
			pullDown(pull);
			assertTrue(pull.isRefreshing());
			waitFor(() -> !pull.isRefreshing());
			assertEquals(10, rows(list));
			row.performClick();
			assertEquals(2, next(home, OptimizeDetailActivity.class).getIntent().getIntExtra("ex_id", 0));
		} finally {
			trimStore(excellents, seeded);
		}
	}

	/**
	 * A row bound anew shows its own background, not the picture of the entry it showed before; a
	 * refresh without a network ends.
	 */
	@Test
	public void featuredRowBoundAnewShowsNoEarlierPictureAndAFailedRefreshEnds() throws Exception {
		JsonObject apples = store("excellents").get(0).getAsJsonObject();
		JsonElement thumb = apples.get("thumb");
		String picked = "drawable://" + R.drawable.icon_empty_logo;
		synchronized (server) {
			apples.addProperty("thumb", picked);
		}
		try {
			// the tab alone, so that its pictures are not queued behind Home's
			AppSession.getInstance().rememberCommunity(community());
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			OptimizeFragment tab = new OptimizeFragment();
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
			PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.lv_list);
			ListView list = pull.getRefreshableView();
			waitFor(() -> rows(list) == 2);
			settle();
			Drawable.ConstantState plain = host.getResources().getDrawable(R.drawable.bg_item_optimise_list).getConstantState();
			View row = list.getAdapter().getView(0, null, list);
			View picture = row.findViewById(R.id.rl_goods);
			waitFor(() -> picture.getBackground().getConstantState() != plain); // the apples' picture
			list.getAdapter().getView(1, row, list); // the ribs, whose picture does not come
			assertSame(plain, picture.getBackground().getConstantState());
			// nor does the apples' picture, loaded late, land on the row bound to the ribs meanwhile
			ImageLoader.getInstance().clearMemoryCache();
			list.getAdapter().getView(0, row, list);
			list.getAdapter().getView(1, row, list);
			waitFor(() -> !MemoryCacheUtil.findCachedBitmapsForImageUri(picked, ImageLoader.getInstance().getMemoryCache()).isEmpty());
			settle();
			assertSame(plain, picture.getBackground().getConstantState());

			list.setSelection(0);
			settle();
			Constants.apiUrl = deadUrl();
			try {
				pullDown(pull);
				assertTrue(pull.isRefreshing());
				settle();
			} finally {
				Constants.apiUrl = server.getUrl();
			}
			assertFalse(pull.isRefreshing());
		} finally {
			synchronized (server) {
				apples.add("thumb", thumb);
			}
		}
	}

	@Test
	public void featuredDetailShowsFavouritesCallsRoutesAndBuys() throws Exception {
		logIn("13800138000", "123456");
		AppSession.getInstance().rememberCommunity(community());
		final OptimizeDetailActivity detail = Robolectric.buildActivity(OptimizeDetailActivity.class,
				IntentFactory.newOptimizeDetailActivity(RuntimeEnvironment.getApplication(), 1)).setup().get();
		waitFor(() -> "精选红富士苹果".equals(text(detail, R.id.tv_name)));
		assertEquals("¥6.8", text(detail, R.id.tv_price));
		assertEquals("库存：80", text(detail, R.id.tv_stock));
		assertEquals("在线支付", text(detail, R.id.tv_pay));
		// the text arrives after the detail and shows at the bottom of the page
		waitFor(() -> shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadData() != null);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadData().data.contains("红富士"));
		detail.onScrollBottomListener(true);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wv_detail).getVisibility());

		// favourite on, then off
		RoboMenuItem favourite = new RoboMenuItem(R.id.action_favorite);
		detail.onOptionsItemSelected(favourite);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("取消收藏", favourite.getTitle());
		detail.onOptionsItemSelected(favourite);
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏", favourite.getTitle());

		// call: the shop's mobile (it has no landline), counted first
		detail.findViewById(R.id.ib_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13902281002", call.getDataString());

		detail.findViewById(R.id.ib_map).performClick();
		Intent route = next(detail, RoutePlanActivity.class).getIntent();
		assertEquals("百果园(下埔店)", route.getStringExtra("shop_name"));
		assertEquals(114.4051, route.getDoubleExtra("shop_longitude", 0), 1e-9);
		assertEquals(23.0972, route.getDoubleExtra("shop_latitude", 0), 1e-9);

		// two bought: into the cart, then the order confirmation
		detail.findViewById(R.id.ib_plus).performClick();
		detail.findViewById(R.id.bt_buy).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivity();
		assertEquals(CartConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(2, confirm.getIntExtra("shopId", 0));
		assertEquals(6, AppSession.getInstance().getCart().getGoods_list().get(0).getGoods_id());
		assertEquals(2, AppSession.getInstance().getOrderNum());
		// leaving the page empties the cart
		detail.onBackPressed();
		assertFalse(AppSession.getInstance().hasCart());
	}

	@Test
	public void featuredDetailRules() throws Exception {
		AppSession.getInstance().logout();
		final OptimizeDetailActivity detail = Robolectric.buildActivity(OptimizeDetailActivity.class,
				IntentFactory.newOptimizeDetailActivity(RuntimeEnvironment.getApplication(), 3)).setup().get();
		waitFor(() -> "东北珍珠米 5kg".equals(text(detail, R.id.tv_name)));
		assertEquals("库存：10", text(detail, R.id.tv_stock));
		// no more than the stock
		((TextView) detail.findViewById(R.id.et_num)).setText("10");
		detail.findViewById(R.id.ib_plus).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("10", text(detail, R.id.et_num));
		// not fewer than one
		((TextView) detail.findViewById(R.id.et_num)).setText("1");
		detail.findViewById(R.id.ib_minus).performClick();
		assertEquals("1", text(detail, R.id.et_num));
		// an emptied quantity counts as one
		((TextView) detail.findViewById(R.id.et_num)).setText("");
		detail.findViewById(R.id.ib_minus).performClick();
		detail.findViewById(R.id.bt_buy).performClick();
		assertEquals(1, AppSession.getInstance().getOrderNum());
		assertEquals(CartConfirmActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.ib_plus).performClick();
		assertEquals("2", text(detail, R.id.et_num));
		// a guest's favourite: the server asks to log in
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// a guest's call starts and is counted
		AppSession.getInstance().rememberCommunity(community());
		int callsBefore = calls(6);
		detail.findViewById(R.id.ib_call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals("tel:0752-3381006", shadowOf(detail).getNextStartedActivity().getDataString());
		waitFor(() -> calls(6) == callsBefore + 1);
		// the route goes to this entry's own shop
		detail.findViewById(R.id.ib_map).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(114.4681, route.getDoubleExtra("shop_longitude", 0), 1e-9);
		assertEquals(22.7893, route.getDoubleExtra("shop_latitude", 0), 1e-9);
		// an entry that does not exist
		OptimizeDetailActivity missing = Robolectric.buildActivity(OptimizeDetailActivity.class,
				IntentFactory.newOptimizeDetailActivity(RuntimeEnvironment.getApplication(), 99)).setup().get();
		waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, missing.findViewById(R.id.wv_detail).getVisibility());
		// with no entry there is nothing to favourite
		missing.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
		assertFalse(pending());
	}

	@Test
	public void pushRegistersTheClientIdAndAPushedEntryOpensItsScreen() throws Exception {
		// Home turns push on; a log-in sends the client id as the order confirmation does
		HomeActivity home = openHome();
		String clientId = PushManager.getInstance().getClientid(home);
		assertNotNull(clientId);
		logIn("13800138000", "123456");
		unregister(clientId);
		MyApplication.getInstance().pushAddClientId();
		waitFor(() -> Integer.valueOf(1).equals(server.pushUser(clientId)));
		assertEquals(clientId, AppSession.getInstance().getPushClientId());

		// a notification's entry (as the push receiver hands it over) opens at the start
		AppSession.getInstance().setPushedDataEntity(pushed("excellent", "ex_id=2"));
		AppSession.getInstance().setFrompushed(true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(3000);
		HomeActivity pushedHome = next(splash, HomeActivity.class);
		Intent opened = shadowOf(pushedHome).getNextStartedActivity();
		assertEquals(OptimizeDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("ex_id", 0));
		assertFalse(AppSession.getInstance().isFromNotification());
	}

	@Test
	public void pushSwitchedOffRemovesTheClientIdAndOnRegistersItAgain() throws Exception {
		openHome();
		logIn("13800138000", "123456");
		String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
		unregister(clientId);
		MyApplication.getInstance().pushAddClientId();
		waitFor(() -> server.pushUser(clientId) != null);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((ToggleButton) setting.findViewById(R.id.tb_tip)).performClick();
		waitFor(() -> server.pushUser(clientId) == null);
		assertFalse(new AppSharedPreferences(setting).get_tipMode());
		// with push off, Home opens no pushed entry
		Intent intent = IntentFactory.newHomeActivity(setting);
		intent.putExtra("pushDataEntity_key", pushed("shop", "shop_id=2"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertNull(shadowOf(home).getNextStartedActivity());
		settle(); // Home's own removal of the client id lands
		// switched on again, the logged-in user's client id is registered again
		((ToggleButton) setting.findViewById(R.id.tb_tip)).performClick();
		waitFor(() -> Integer.valueOf(1).equals(server.pushUser(clientId)));
	}

	/** The client id stays the same from test to test: one left registered would pass a wait for a new registration. */
	private static void unregister(String clientId) throws Exception {
		call(ReqFactory.getInstance().newPushClientidRequest(AppSession.getInstance().getToken(), clientId, "del", 0), Rsp.class);
	}

	private static CommunityEntity community() {
		CommunityEntity community = new CommunityEntity("江北花园", 1);
		community.setLongitude(114.4160);
		community.setLatitude(23.1110);
		return community;
	}

	private static HomeActivity openHome() throws Exception {
		new AppSharedPreferences(RuntimeEnvironment.getApplication()).save_first(false);
		AppSession.getInstance().rememberCommunity(community());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		return home;
	}

	private static PullToRefreshListView featuredList(HomeActivity home) {
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		OptimizeFragment tab = (OptimizeFragment) home.getSupportFragmentManager()
				.findFragmentByTag(HomeActivity.TAB_TAG_OPTIMIZE);
		return (PullToRefreshListView) tab.getView().findViewById(R.id.lv_list);
	}

	/** Logs in as the seed's user, as LoginPswFragment does. */

	private static DataEntity pushed(String type, String data) {
		return new Gson().fromJson("{\"id\":\"1\",\"type\":\"" + type + "\",\"data\":\"" + data + "\"}",
				DataEntity.class);
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Calls made to a shop's phones, as the API replacement counted them. */
	private static int calls(int shopId) throws Exception {
		synchronized (server) {
			JsonObject shop = store("shops").get(shopId - 1).getAsJsonObject();
			return shop.has("call_count") ? shop.get("call_count").getAsInt() : 0;
		}
	}
}
