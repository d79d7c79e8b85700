/*
 * Drives the shop-owner flows end to end through Robolectric: a freshly registered user taps the
 * Me tab's shop row, opens or claims a shop, and lands on the application state screen. Most tests
 * start with newUserLoggedIn, which registers a fresh user through the API. They then reach the
 * screens through shopRow or by building an activity directly, and fill forms with the small type,
 * toggle and click helpers. Sent applications pass through confirmSent and then status, which
 * takes the state screen the form started. Some tests send an application straight through
 * ReqFactory so the row shows a state screen without the form. Seed users log in through seeded
 * and show the passed and refused states.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.DataEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.fragment.UserFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.ClaimShopActivity;
import com.solnolor.quickshopping.ui.ClaimShopDetailActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.MyShopActivity;
import com.solnolor.quickshopping.ui.OpenShopActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.ShopActivity;
import com.solnolor.quickshopping.ui.ShopStatusActivity;
import com.solnolor.quickshopping.ui.SlideShowView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * J36-J38: a user without a shop applies to open a new one or to claim a listed one, and sees the
 * application's state; seed users have one in each state.
 */
public class ShopOwnerTest extends AppTestBase {

	@Before
	public void laterRun() {
		pickCommunity();
	}

	/**
	 * Registers a new user through the API (an application stays with its user, so each test
	 * starts with a user that has none) and keeps token and user in the session, as the app's
	 * login screens do.
	 */
	private static void newUserLoggedIn() throws Exception {
		// Builds an 11-digit number from the clock so each run registers an unused phone:
		// nanoTime/1000 of 1234567890123 gives 67890123 after the modulo, padded to eight digits,
		// so the phone is 13767890123.
		String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000);
		ReqFactory f = ReqFactory.getInstance();
		// Registration needs an SMS code first; the code is then read back from the server by
		// phone number rather than received.
		assertTrue(call(f.newSendSMScodeRequest(phone, "register"), Rsp.class).isSuccess());
		UserInfoRsp rsp = call(f.newRegisterRequest(phone, server.smsCode(phone), "123456"), UserInfoRsp.class);
		assertTrue(rsp.getResultMsg(), rsp.isSuccess());
		// Storing token and user in the session is what the screens check for a logged-in user, so
		// later taps act as that user.
		AppSession.getInstance().saveToken(rsp.getToken(), System.currentTimeMillis());
		AppSession.getInstance().setUser(rsp.getUserinfo());
	}

	/** Opens Home on the Me tab and taps its shop row; returns the screen that opens. */
	private static <T extends Activity> T shopRow(Class<T> expected) throws Exception {
		// Home is built anew on each call, so two calls in one test tap the row on two separate
		// Home instances.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_TAG_MINE);
		settle();
		UserFragment me = (UserFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_TAG_MINE);
		// The shop row lives in the Me fragment's view, which exists only after the tab switch has
		// settled.
		assertTrue(me.getView().findViewById(R.id.ll_list3).performClick());
		// A null class means the caller expects the row to start no screen, as for a logged-out
		// user, so there is nothing to wait for.
		if (expected == null) {
			return null;
		}
		// The row starts its screen only after the app's own request answers, so the test waits
		// for a started intent before taking it.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return next(home, expected);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Asserting performClick fails the test when the view has no click listener, instead of
	 * silently doing nothing.
	 */
	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** Taps a check box or radio button. */
	private static void toggle(Activity a, int id) {
		((android.widget.CompoundButton) a.findViewById(id)).performClick();
	}

	/** Waits for the confirming dialog that a sent application shows and presses its OK. */
	private static void confirmSent(String msg) throws Exception {
		// The dialog is looked for by its OK button as well, so an unrelated latest dialog without
		// one is not taken for the confirmation.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Compares the whole message text, which differs between an opening and a claim.
		assertEquals(msg, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		assertTrue(dialog.findViewById(R.id.bt_ok).performClick());
	}

	private static ShopStatusActivity status(Activity from) throws Exception {
		// Sending an application answers asynchronously, so the state screen is taken only once
		// the form has started it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, ShopStatusActivity.class);
	}

	@Test
	public void j36_shopRowOffersOpeningOrClaimingThenShowsTheApplication() throws Exception {
		newUserLoggedIn();
		MyShopActivity myShop = shopRow(MyShopActivity.class);
		click(myShop, R.id.bt_my_shop_claim);
		next(myShop, ClaimShopActivity.class);
		// The shop menu finishes when it leads on, so the second tap below reaches a new menu, not
		// the old one.
		assertTrue(myShop.isFinishing());
		myShop = shopRow(MyShopActivity.class);
		click(myShop, R.id.bt_my_shop_open);
		next(myShop, OpenShopActivity.class);

		// The application is sent through the API with the session's token rather than the form,
		// so the row then opens the state screen instead of the menu.
		String token = AppSession.getInstance().getToken();
		assertTrue(call(ReqFactory.getInstance().newOpenShopRequest(token, "小林杂货", "江北花园1栋", 1, 1, "",
				"林小", "13911112222"), Rsp.class).isSuccess());
		ShopStatusActivity status = shopRow(ShopStatusActivity.class);
		assertEquals("店铺名称:小林杂货", text(status, R.id.tv_name));
		assertEquals("审核状态:审核中", text(status, R.id.tv_status));
		// While an application is under review the state screen shows its OK button and hides the
		// open-shop button.
		assertEquals(View.VISIBLE, status.findViewById(R.id.bt_ok).getVisibility());
		assertEquals(View.GONE, status.findViewById(R.id.bt_open).getVisibility());
	}

	@Test
	public void j37_openShopSendsTheApplication() throws Exception {
		newUserLoggedIn();
		MyShopActivity myShop = shopRow(MyShopActivity.class);
		click(myShop, R.id.bt_my_shop_open);
		OpenShopActivity open = next(myShop, OpenShopActivity.class);
		final Spinner types = (Spinner) open.findViewById(R.id.sp_type);
		// The shop types arrive from the network after the screen starts, so selecting before they
		// come would have no item to pick.
		waitFor(() -> types.getAdapter().getCount() > 0);
		// Index 1 picks the second shop type the API lists.
		types.setSelection(1);
		type(open, R.id.et_name, "小林杂货");
		type(open, R.id.et_address, "江北花园1栋");
		type(open, R.id.et_person_name, "林小");
		type(open, R.id.et_phone, "13911112222");
		// The agreement box has to be checked or the form refuses to send.
		toggle(open, R.id.cb_accept);
		pickPhoto(open);
		click(open, R.id.bt_ok);

		// The OK press in the confirmation is what leads on to the state screen.
		confirmSent("开店申请已提交，请等待审核！");
		ShopStatusActivity status = status(open);
		// The form closes itself once it hands over to the state screen.
		assertTrue(open.isFinishing());
		assertEquals("店铺名称:小林杂货", text(status, R.id.tv_name));
		assertEquals("审核状态:审核中", text(status, R.id.tv_status));
	}

	/** Picks the shop's photo from the gallery and crops it, as the photo button leads the user. */
	private static void pickPhoto(OpenShopActivity open) throws Exception {
		// A real PNG file is needed so the gallery and crop results point at a readable image.
		File png = File.createTempFile("shop", ".png");
		png.deleteOnExit();
		// An 8 by 6 blank RGB image is enough; only its existence as a file matters.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		click(open, R.id.bt_upload);
		AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the photo source dialog is the gallery choice.
		shadowOf(source).clickOnItem(0);
		Intent gallery = shadowOf(open).getNextStartedActivityForResult().intent;
		// Answering the gallery request makes the screen start the crop request next, which is
		// read right after.
		shadowOf(open).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(open).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the same file back, which becomes the shop's photo.
		shadowOf(open).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	@Test
	public void openShopRefusesMissingFieldsAndASecondApplication() throws Exception {
		newUserLoggedIn();
		OpenShopActivity open = Robolectric.buildActivity(OpenShopActivity.class).setup().get();
		final Spinner types = (Spinner) open.findViewById(R.id.sp_type);
		waitFor(() -> types.getAdapter().getCount() > 0);
		// With nothing filled, the agreement check comes first, before any field check.
		click(open, R.id.bt_ok);
		assertEquals("您未接受十分到家商家协议", ShadowToast.getTextOfLatestToast());
		toggle(open, R.id.cb_accept);
		type(open, R.id.et_name, "小林杂货");
		// Once the agreement is accepted and a name is given, the address is the next field
		// checked.
		click(open, R.id.bt_ok);
		assertEquals("请输入店铺地址", ShadowToast.getTextOfLatestToast());

		// with an application under review, the API refuses another one and the screen says why
		String token = AppSession.getInstance().getToken();
		// An application sent here under the same user makes the form's later submit hit the API's
		// refusal rather than a field check.
		assertTrue(call(ReqFactory.getInstance().newOpenShopRequest(token, "小林杂货", "江北花园1栋", 1, 1, "",
				"林小", "13911112222"), Rsp.class).isSuccess());
		type(open, R.id.et_address, "江北花园1栋");
		type(open, R.id.et_person_name, "林小");
		type(open, R.id.et_phone, "13911112222");
		pickPhoto(open);
		click(open, R.id.bt_ok);
		// The refusal comes back from the network, so the toast is awaited rather than read at
		// once.
		waitFor(() -> "您的申请正在审核中".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openShopWithoutTheShopTypesAsksForOne() throws Exception {
		// no network: the shop types never come
		shadowOf((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		OpenShopActivity open = Robolectric.buildActivity(OpenShopActivity.class).setup().get();
		toggle(open, R.id.cb_accept);
		type(open, R.id.et_name, "小林杂货");
		type(open, R.id.et_address, "江北花园1栋");
		type(open, R.id.et_person_name, "林小");
		type(open, R.id.et_phone, "13911112222");
		pickPhoto(open);
		click(open, R.id.bt_ok);
		// Every other field is valid, so the missing shop type is the only refusal left.
		assertEquals("请选择店铺类型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j38_claimAListedShop() throws Exception {
		newUserLoggedIn();
		MyShopActivity myShop = shopRow(MyShopActivity.class);
		click(myShop, R.id.bt_my_shop_claim);
		ClaimShopActivity claim = next(myShop, ClaimShopActivity.class);
		// province, city and area follow one another, and the area lists the shops without owner
		final ListView shops = ((PullToRefreshListView) claim.findViewById(R.id.lv_shop_list)).getRefreshableView();
		// More than one item is awaited because the adapter counts its header row along with the
		// shops.
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 1);
		assertEquals("惠城区", ((TextView) ((Spinner) claim.findViewById(R.id.s_area)).getSelectedView()
				.findViewById(R.id.tv_name)).getText().toString());
		HeaderViewListAdapter rows = (HeaderViewListAdapter) shops.getAdapter();
		// The wrapped adapter counts only the shops: two ownerless shops in the located area.
		assertEquals(2, rows.getWrappedAdapter().getCount());
		assertEquals("惠民洗衣店", ((ShopEntity) rows.getItem(1)).getShop_name());

		// a shop opens its page, whose claim button leads to the claim form
		assertTrue(rows.getView(1, null, shops).performClick());
		final ShopActivity shop = next(claim, ShopActivity.class);
		// The claim button only becomes visible after the shop page loads its data, so it is
		// awaited.
		waitFor(() -> shop.findViewById(R.id.btn_apply_shop) != null
				&& shop.findViewById(R.id.btn_apply_shop).getVisibility() == View.VISIBLE);
		click(shop, R.id.btn_apply_shop);
		final ClaimShopDetailActivity detail = next(shop, ClaimShopDetailActivity.class);
		assertEquals("惠民洗衣店", text(detail, R.id.tv_info_shop_name));
		assertEquals("惠州市惠城区文昌一路22号", text(detail, R.id.tv_address));
		// The slideshow's first child is its ViewPager; one page means the shop's single photo has
		// loaded.
		final ViewPager photos = (ViewPager) ((SlideShowView) detail.findViewById(R.id.slideshowView)).getChildAt(0);
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);

		type(detail, R.id.et_real_name, "吴洗");
		type(detail, R.id.et_phone, "13922223333");
		// rb_show picks one option of the claim form's radio group before submitting.
		toggle(detail, R.id.rb_show);
		click(detail, R.id.btn_submit_claim);
		confirmSent("店铺认领已提交，请等待审核！");
		ShopStatusActivity status = status(detail);
		assertEquals("店铺名称:惠民洗衣店", text(status, R.id.tv_name));
		assertEquals("审核状态:审核中", text(status, R.id.tv_status));
	}

	@Test
	public void claimRefusesAnEmptySearchAndABadPhone() throws Exception {
		newUserLoggedIn();
		ClaimShopActivity claim = Robolectric.buildActivity(ClaimShopActivity.class).setup().get();
		click(claim, R.id.btn_input);
		assertEquals("您没有输入任何内容", ShadowToast.getTextOfLatestToast());

		// The claim form is opened directly with a shop id and name, skipping the list.
		Intent intent = new Intent(MyApplication.getInstance(), ClaimShopDetailActivity.class).putExtra("shopId", 4)
				.putExtra("shopName", "一点点奶茶");
		ClaimShopDetailActivity detail = Robolectric.buildActivity(ClaimShopDetailActivity.class, intent).setup().get();
		type(detail, R.id.et_real_name, "陈茶");
		// Seven digits are too short for a mobile number, so the phone check refuses it.
		type(detail, R.id.et_phone, "1392222");
		click(detail, R.id.btn_submit_claim);
		assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
		// Tapping the box changes its state from how the screen showed it; the agreement message
		// then wins although the phone is still short, so the agreement check comes before the
		// phone check.
		toggle(detail, R.id.cb_agree);
		click(detail, R.id.btn_submit_claim);
		assertEquals("请接受《商家协议》", ShadowToast.getTextOfLatestToast());
	}

	/** Shops with an empty delivery time or a tag without colour are listed; a search starts at page 1; a failed pull ends. */
	@Test
	public void claimSearchStartsAtPageOneAndAFailedPullEnds() throws Exception {
		// The shops list is the server's own data, so changes here are seen by the API the screen
		// calls.
		JsonArray shops = store("shops");
		int seeded = shops.size();
		// The additions are made while holding the server object's monitor, so code locking the
		// same object never sees the list half-changed.
		synchronized (server) {
			// Ten extra ownerless shops in the same area give the list enough items to need a
			// second page.
			for (int i = 0; i < 10; i++) {
				JsonObject shop = shops.get(3).getAsJsonObject().deepCopy(); // no owner, 惠城区
				shop.addProperty("shop_id", 100 + i);
				shop.addProperty("shop_name", "测试店" + i);
				// An empty delivery time and a tag without colour are the cases the list must
				// still show.
				shop.addProperty("delivery_minute", "");
				JsonObject tag = new JsonObject(); // a tag with a text and no colour
				tag.addProperty("tag_value", "新");
				shop.add("activities", new JsonArray());
				shop.getAsJsonArray("activities").add(tag);
				shops.add(shop);
			}
		}
		// The finally block below undoes the extra shops and the API address, which otherwise leak
		// into later tests.
		try {
			ClaimShopActivity claim = Robolectric.buildActivity(ClaimShopActivity.class).setup().get();
			final PullToRefreshListView pull = (PullToRefreshListView) claim.findViewById(R.id.lv_shop_list);
			final ListView list = pull.getRefreshableView();
			// A count of 11 on the ListView marks the first page as loaded, header and footer
			// included.
			waitFor(() -> list.getCount() == 11);
			// the second page, then a search: its first page
			list.setSelection(list.getCount() - 1);
			settle();
			// The row just before the footer is a copied shop with an empty delivery time, and its
			// info line must still read 0元起送.
			assertEquals("0元起送", ((TextView) list.getChildAt(list.getChildCount() - 2)
					.findViewById(R.id.tv_shop_info)).getText().toString());
			// Robolectric does not scroll by itself, so the idle scroll state is sent to the
			// list's listener directly to trigger the next page.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// The second page adds two items, taking the count from 11 to 13.
			waitFor(() -> list.getCount() == 13);
			type(claim, R.id.et_input, "惠民");
			click(claim, R.id.btn_input);
			// The search replaces the pages loaded so far with its own first page, which holds
			// only the matching shop.
			waitFor(() -> list.getCount() == 2 && !pending());
			assertEquals("惠民洗衣店", ((ShopEntity) list.getItemAtPosition(0)).getShop_name());
			// a pull that the network fails ends, and the footer tells so
			Constants.apiUrl = "http://127.0.0.1:1/";
			pullDown(pull);
			waitFor(() -> !pull.isRefreshing());
			assertEquals("网络连接失败，请检查网络", text(claim, R.id.tv_more));
		} finally {
			Constants.apiUrl = server.getUrl();
			// Cutting the list back to its seeded size removes the ten copies added above.
			trimStore(shops, seeded);
		}
	}

	/** Logs in as a seed user of the API replacement and taps the shop row, which shows its application. */
	private static ShopStatusActivity seeded(String phone) throws Exception {
		// Seed users keep their applications on the server, so each phone shows a fixed state.
		logIn(phone, "123456");
		return shopRow(ShopStatusActivity.class);
	}

	@Test
	public void seededApplicationsShowTheirState() throws Exception {
		// 13800138003 has a passed application.
		ShopStatusActivity passed = seeded("13800138003");
		assertEquals("审核状态:审核通过", text(passed, R.id.tv_status));
		assertEquals(View.VISIBLE, passed.findViewById(R.id.bt_ok).getVisibility());
		assertEquals(View.GONE, passed.findViewById(R.id.bt_open).getVisibility());
		// the merchant app's site can't be reached from here: the failed download goes to no installer
		click(passed, R.id.bt_ok);
		// The button is disabled while the download runs and enabled again when it ends, which
		// marks the attempt as over.
		waitFor(() -> passed.findViewById(R.id.bt_ok).isEnabled());
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A failed download starts no installer screen.
		assertNull(shadowOf(passed).getNextStartedActivity());

		// 13800138002 has a refused claim of 一点点奶茶.
		ShopStatusActivity claim = seeded("13800138002");
		assertEquals("店铺名称:一点点奶茶", text(claim, R.id.tv_name));
		assertEquals("审核状态:审核拒绝", text(claim, R.id.tv_status));
		assertEquals(View.GONE, claim.findViewById(R.id.bt_ok).getVisibility());
		// After a refused claim the buttons offer to claim again or to open a shop for the first
		// time.
		assertEquals("重新认领", text(claim, R.id.bt_claim));
		assertEquals("立即开店", text(claim, R.id.bt_open));
		// after a refused claim, opening a shop starts from an empty form
		click(claim, R.id.bt_open);
		OpenShopActivity open = next(claim, OpenShopActivity.class);
		final Spinner types = (Spinner) open.findViewById(R.id.sp_type);
		waitFor(() -> types.getAdapter().getCount() > 0);
		settle();
		// The spinner wait and settle let any prefill run first, so the empty name shows nothing
		// was carried over.
		assertEquals("", text(open, R.id.et_name));
	}

	@Test
	public void reopeningARefusedOpeningFillsTheForm() throws Exception {
		// 13800138001 has a refused opening, so the open button offers to reopen it.
		ShopStatusActivity status = seeded("13800138001");
		assertEquals("审核状态:审核拒绝", text(status, R.id.tv_status));
		assertEquals("认领店铺", text(status, R.id.bt_claim));
		assertEquals("重新开店", text(status, R.id.bt_open));
		click(status, R.id.bt_open);
		final OpenShopActivity open = next(status, OpenShopActivity.class);
		// The form is filled from the refused application after it loads, so the name is awaited
		// before the other fields are read.
		waitFor(() -> "小李水果店".equals(text(open, R.id.et_name)));
		assertEquals("下埔新村2栋101", text(open, R.id.et_address));
		assertEquals("水果生鲜", ((TextView) ((Spinner) open.findViewById(R.id.sp_type)).getSelectedView()
				.findViewById(R.id.tv_name)).getText().toString());
		// rb_phone is the contact option the refused application chose.
		assertEquals(R.id.rb_phone, ((RadioGroup) open.findViewById(R.id.rg_type)).getCheckedRadioButtonId());
		assertEquals("李果", text(open, R.id.et_person_name));
		assertEquals("13800138001", text(open, R.id.et_phone));

		// the photo is taken again, and the application is sent anew
		toggle(open, R.id.cb_accept);
		pickPhoto(open);
		click(open, R.id.bt_ok);
		confirmSent("开店申请已提交，请等待审核！");
		ShopStatusActivity sent = status(open);
		assertEquals("店铺名称:小李水果店", text(sent, R.id.tv_name));
		assertEquals("审核状态:审核中", text(sent, R.id.tv_status));
	}

	@Test
	public void loggedOutTheShopRowAsksToLogIn() throws Exception {
		// No user is logged in here, so the row only shows a toast and starts nothing.
		shopRow(null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopRowLeftBeforeItsAnswersOpensNothing() throws Exception {
		newUserLoggedIn();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		((FragmentTabHost) home.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_TAG_MINE);
		settle();
		UserFragment me = (UserFragment) home.get().getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_TAG_MINE);
		assertTrue(me.getView().findViewById(R.id.ll_list3).performClick());
		// Home is torn down right after the tap, before the row's request answers.
		home.pause().stop().destroy();
		settle();
		// The answer arriving after destruction must not start the menu or state screen.
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	@Test
	public void auditNoticeOpensTheApplicationState() throws Exception {
		newUserLoggedIn();
		String token = AppSession.getInstance().getToken();
		assertTrue(call(ReqFactory.getInstance().newOpenShopRequest(token, "小林杂货", "江北花园1栋", 1, 1, "",
				"林小", "13911112222"), Rsp.class).isSuccess());
		// A push notice of type audit_shop with empty data, as the app receives for a shop review.
		DataEntity notice = new Gson().fromJson("{\"id\":\"1\",\"type\":\"audit_shop\",\"data\":\"\"}", DataEntity.class);
		// Home reads the notice from this extra key when it starts.
		Intent intent = new Intent(MyApplication.getInstance(), HomeActivity.class).putExtra("pushDataEntity_key", notice);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Home opens the state screen from the notice, which shows the application sent above.
		assertEquals("审核状态:审核中", text(status(home), R.id.tv_status));
	}
}
