/*
 * Drives first start, the guide, community picking and switching, community following and leaving
 * Home with the back key, all through Robolectric. The device position comes from the last known
 * GPS fix that locate sets, and pick stores a chosen community in the session before Home starts.
 * The rows, row and rowName helpers read community lists past their header and footer views, and
 * shops reads the shop names Nearby shows. The tests are grouped into the main flows and then
 * rules and error paths.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.adapter.ListAdapter;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.ui.GuideActivity;
import com.solnolor.quickshopping.ui.GuideLocationActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.LoginActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.SplashActivity;
import com.solnolor.quickshopping.ui.ToggleOtherCommunityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * J1-J4, J13: start, first-run guide, picking and switching the community, back twice to leave.
 */
public class StartCommunityTest extends AppTestBase {

	/**
	 * Set before each test from the Robolectric application, and used for system services and
	 * preferences.
	 */
	private Context app;

	@Before
	public void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
	}

	/** The device's last known position. */
	private void locate(double lon, double lat) {
		// Only the GPS provider's last known fix is set, which is where the screens read the
		// device's position from.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	private static void pick(String name, int id) {
		// Storing the community in the session makes Home start as if one had already been picked.
		AppSession.getInstance().rememberCommunity(new CommunityEntity(name, id));
	}

	private static int rows(ListView list) {
		// Only community rows are counted: an adapter of 4 with one header and one footer gives 2.
		return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	private static View row(ListView list, int position) {
		// The adapter's positions include headers, so the list position is shifted past them;
		// getView builds a fresh row each call.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static String rowName(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_community_name)).getText().toString();
	}

	/** The names of the shops the Nearby tab lists. */
	@SuppressWarnings("unchecked")
	private static String shops(HomeActivity home) {
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_shop_list)).getRefreshableView();
		// The list adapter wraps the app's own adapter, which gives the shop entities by index.
		ListAdapter<ShopEntity> adapter = (ListAdapter<ShopEntity>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each name ends with a semicolon, so the result reads like A;B; and contains tests
			// match whole shop names.
			names.append(adapter.getData(i).getShop_name()).append(';');
		}
		return names.toString();
	}

	private static void back(Activity home) {
		// Only the key-down event is sent, which is what the back press handling reacts to.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void firstRunOpensGuide() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash screen waits before moving on, so three seconds of idle time let it start the
		// next screen.
		idleFor(3000);
		next(splash, GuideActivity.class);
	}

	@Test
	public void laterRunOpensHomeWithFourTabsAndSavedCommunity() throws Exception {
		// an earlier run picked community 1
		new AppSharedPreferences(app).save_first(false);
		CommunityEntity picked = new CommunityEntity("江北花园", 1);
		picked.setLongitude(114.416);
		picked.setLatitude(23.111);
		AppSession.getInstance().rememberCommunity(picked);
		// Recreates the session so the community has to come back from saved storage rather than
		// memory.
		newSession(); // as a new process of the app

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(3000);
		HomeActivity home = next(splash, HomeActivity.class);
		CommunityEntity community = AppSession.getInstance().getSelectCommunity();
		assertEquals(1, community.getCommunity_id().intValue());
		// The saved coordinates come back with the community, not just its id and name.
		assertEquals(23.111, community.getLatitude(), 1e-9);
		TextView title = (TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
		assertEquals("江北花园", title.getText().toString());
		waitFor(() -> shops(home).contains("老街坊快餐"));
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		// Each of the four tabs is opened in turn and must have its fragment created.
		for (String tag : new String[] { HomeActivity.TAB_TAG_NEARBY, HomeActivity.TAB_TAG_OPTIMIZE,
				HomeActivity.TAB_TAG_ORDER, HomeActivity.TAB_TAG_MINE }) {
			tabs.setCurrentTabByTag(tag);
			settle();
			assertNotNull(tag, home.getSupportFragmentManager().findFragmentByTag(tag));
		}
	}

	@Test
	public void guidePagesLeadToPickingACommunity() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		View start = guide.findViewById(R.id.bt_guide_start);
		// Three pages, and the start button shows only on the last one, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, start.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		next(guide, GuideLocationActivity.class);
	}

	@Test
	public void pickNearbyOrSearchedCommunity() throws Exception {
		// A position a little south-west of 江北花园's coordinates, so it is listed among the nearby
		// communities.
		locate(114.415, 23.110);
		GuideLocationActivity guide = Robolectric.buildActivity(GuideLocationActivity.class).setup().get();
		ListView list = (ListView) guide.findViewById(R.id.lv_community_list);
		waitFor(() -> rows(list) > 0);
		assertEquals(2, rows(list));
		assertEquals("江北花园", rowName(list, 0));

		((TextView) guide.findViewById(R.id.et_input)).setText("金湖");
		guide.findViewById(R.id.btn_input).performClick();
		waitFor(() -> rows(list) == 1 && "金湖苑".equals(rowName(list, 0)));

		row(list, 0).performClick();
		// Picking a row sets the session's community, clears the first-run flag and saves the id,
		// then starts Home.
		assertEquals(3, AppSession.getInstance().getSelectCommunity().getCommunity_id().intValue());
		AppSharedPreferences prefs = new AppSharedPreferences(app);
		assertFalse(prefs.get_first());
		assertEquals(3, prefs.get_communityId());
		next(guide, HomeActivity.class);
	}

	@Test
	public void switchCommunityByDistrictFromHome() throws Exception {
		pick("江北花园", 1);
		locate(114.415, 23.110);
		ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = started.get();
		waitFor(() -> shops(home).contains("老街坊快餐"));

		// The title's community button opens a dialog whose other-community row leads to the
		// switching screen.
		home.getSupportActionBar().getCustomView().findViewById(R.id.bt_nearby_community_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rv_toggle_other).performClick();
		ToggleOtherCommunityActivity toggle = next(home, ToggleOtherCommunityActivity.class);

		// 广东省 / 惠州市 / 惠城区 come as located; another district lists its communities
		Spinner area = (Spinner) toggle.findViewById(R.id.s_area);
		ListView list = (ListView) toggle.findViewById(R.id.lv_community_list);
		// The area spinner lists two districts, and the located one starts with two communities.
		waitFor(() -> area.getCount() == 2 && rows(list) == 2);
		area.setSelection(1);
		waitFor(() -> rows(list) == 1 && "金湖苑".equals(rowName(list, 0)));

		row(list, 0).performClick();
		assertEquals(3, AppSession.getInstance().getSelectCommunity().getCommunity_id().intValue());
		assertTrue(toggle.isFinishing());
		// the single Home gets the intent and shows the new community's shops
		Intent intent = shadowOf(toggle).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		started.newIntent(intent);
		waitFor(() -> shops(home).contains("佳佳超市(淡水店)"));
		// The old community's shops are gone, so the list was replaced rather than added to.
		assertFalse(shops(home).contains("老街坊快餐"));
		TextView title = (TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
		assertEquals("金湖苑", title.getText().toString());
	}

	@Test
	public void followAndUnfollowACommunity() throws Exception {
		// Following needs a logged-in user; 13800138000 is a seed user.
		logIn("13800138000", "123456");
		pick("江北花园", 1);
		ToggleOtherCommunityActivity toggle = Robolectric.buildActivity(ToggleOtherCommunityActivity.class).setup().get();
		ListView list = (ListView) toggle.findViewById(R.id.lv_community_list);
		waitFor(() -> rows(list) == 2);
		// the seeded user follows 江北花园 (row 0) but not 下埔新村 (row 1)
		Button follow = (Button) row(list, 1).findViewById(R.id.btn_favorite);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		// The button text changes only after the server answers, so it is awaited before the toast
		// is read.
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followAndUnfollowInHomesDialog() throws Exception {
		logIn("13800138000", "123456");
		pick("江北花园", 1);
		locate(114.415, 23.110);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getSupportActionBar().getCustomView().findViewById(R.id.bt_nearby_community_name).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_community_list);
		waitFor(() -> rows(list) == 2);
		// The row is built once and kept, so both presses act on the same button.
		View row = row(list, 1);
		Button follow = (Button) row.findViewById(R.id.btn_favorite);
		follow.performClick();
		waitFor(() -> "取消关注".equals(follow.getText().toString()));
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backTwiceOnHomeLeaves() throws Exception {
		pick("江北花园", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first press only shows the hint; Home stays open.
		assertFalse(home.isFinishing());
		back(home);
		// A second press within the hint's time finishes Home.
		assertTrue(home.isFinishing());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void secondBackAfterTwoSecondsOnlyHintsAgain() throws Exception {
		pick("江北花园", 1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		back(home);
		// 2.1 seconds passes the two-second window, so the next press counts as a first press
		// again.
		idleFor(2100);
		// Clearing toasts makes the assertion below see only the hint from the second press.
		ShadowToast.reset();
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
	}

	@Test
	public void homeOffersToSwitchToANearerCommunity() throws Exception {
		CommunityEntity far = new CommunityEntity("金湖苑", 3);
		far.setLongitude(114.467);
		// The saved community lies about 0.32 degrees of latitude south of the device, roughly 36
		// km, far enough for Home to offer the nearer one.
		far.setLatitude(22.788);
		AppSession.getInstance().rememberCommunity(far);
		locate(114.415, 23.110);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog tips = ShadowDialog.getLatestDialog();
		assertEquals("检测到您在江北花园附近，是否切换到该小区？",
				((TextView) tips.findViewById(R.id.tv_msg)).getText().toString());
		// Accepting switches the session to community 1 and reloads Nearby with its shops.
		tips.findViewById(R.id.bt_ok).performClick();
		assertEquals(1, AppSession.getInstance().getSelectCommunity().getCommunity_id().intValue());
		waitFor(() -> shops(home).contains("老街坊快餐"));
	}

	@Test
	public void noPositionOffersRetryAndEmptySearchIsRefused() throws Exception {
		// No position has been set, so locating fails and the list's status line offers a retry.
		GuideLocationActivity guide = Robolectric.buildActivity(GuideLocationActivity.class).setup().get();
		settle();
		TextView status = (TextView) guide.findViewById(R.id.tv_more);
		assertEquals("定位失败，可能是网络不给力，点击重新定位", status.getText().toString());

		// The search box is empty, so the search is refused before any request.
		guide.findViewById(R.id.btn_input).performClick();
		assertEquals("您没有输入任何内容", ShadowToast.getTextOfLatestToast());

		// once the device knows its position, the retry lists the communities near it
		locate(114.415, 23.110);
		// Tapping the status line retries locating, which now finds the set position.
		status.performClick();
		ListView list = (ListView) guide.findViewById(R.id.lv_community_list);
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void noPositionStillSearchesAndPicksByName() throws Exception {
		// Searching by name works without any position.
		GuideLocationActivity guide = Robolectric.buildActivity(GuideLocationActivity.class).setup().get();
		((TextView) guide.findViewById(R.id.et_input)).setText("下埔");
		guide.findViewById(R.id.btn_input).performClick();
		ListView list = (ListView) guide.findViewById(R.id.lv_community_list);
		waitFor(() -> rows(list) == 1 && "下埔新村".equals(rowName(list, 0)));
		row(list, 0).performClick();
		assertEquals(2, AppSession.getInstance().getSelectCommunity().getCommunity_id().intValue());
		next(guide, HomeActivity.class);
	}

	@Test
	public void noCommunityNearbyOffersStroll() throws Exception {
		// A position far from every seeded community, so the nearby list stays empty and the
		// stroll button appears instead.
		locate(116.40, 39.90);
		GuideLocationActivity guide = Robolectric.buildActivity(GuideLocationActivity.class).setup().get();
		Button stroll = (Button) guide.findViewById(R.id.btn_stroll);
		waitFor(() -> stroll.getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) guide.findViewById(R.id.lv_community_list)));
		stroll.performClick();
		next(guide, HomeActivity.class);
	}

	@Test
	public void guestWhoFollowsIsSentToLogin() throws Exception {
		pick("江北花园", 1);
		ToggleOtherCommunityActivity toggle = Robolectric.buildActivity(ToggleOtherCommunityActivity.class).setup().get();
		ListView list = (ListView) toggle.findViewById(R.id.lv_community_list);
		waitFor(() -> rows(list) == 2);
		// Following as a guest, with no user logged in, leads to the login screen instead of a
		// request.
		row(list, 1).findViewById(R.id.btn_favorite).performClick();
		next(toggle, LoginActivity.class);
	}
}
