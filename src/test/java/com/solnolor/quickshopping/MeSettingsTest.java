/*
 * Robolectric tests drive the Me tab and the screens it opens, then check each result both on
 * screen and against the API through detail(token). Before each test a community is picked. Most
 * tests then log in, often as a fresh user made by newUser. Tests move between screens with next()
 * or open(), which read the intent the previous screen started and build that activity from it.
 * Failed requests are simulated by clearing the active network or by pointing the static
 * Constants.apiUrl at a closed port, restored in a finally block.
 */
package com.solnolor.quickshopping;

import static com.solnolor.quickshopping.AccountTest.PHONE;
import static com.solnolor.quickshopping.AccountTest.PSW;
import static com.solnolor.quickshopping.AccountTest.click;
import static com.solnolor.quickshopping.AccountTest.countsDown;
import static com.solnolor.quickshopping.AccountTest.meTab;
import static com.solnolor.quickshopping.AccountTest.newPhone;
import static com.solnolor.quickshopping.AccountTest.newUser;
import static com.solnolor.quickshopping.AccountTest.string;
import static com.solnolor.quickshopping.AccountTest.toast;
import static com.solnolor.quickshopping.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.fragment.UserFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.AboutActivity;
import com.solnolor.quickshopping.ui.AddressActivity;
import com.solnolor.quickshopping.ui.ChangeCellPhoneActivity;
import com.solnolor.quickshopping.ui.ChangeNameActivity;
import com.solnolor.quickshopping.ui.ChangePasswordActivity;
import com.solnolor.quickshopping.ui.ChangePasswordFirstTimeActivity;
import com.solnolor.quickshopping.ui.CouponActivity;
import com.solnolor.quickshopping.ui.FavoriteGoodsActivity;
import com.solnolor.quickshopping.ui.FavoriteShopActivity;
import com.solnolor.quickshopping.ui.FeedbackActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.MyStatusActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.ui.SettingActivity;
import com.solnolor.quickshopping.ui.ShareActivity;
import com.solnolor.quickshopping.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J19-J23: the Me tab, the profile and its changes, settings and log out, feedback, share and help.
 */
public class MeSettingsTest extends AppTestBase {

	@Before
	public void laterRun() {
		// Runs before each test, so every test starts with a community already picked.
		pickCommunity();
	}

	/** Like next(), but keeps the controller, so the screen can be paused and resumed. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
		// Pops the intent the previous screen started, so each call sees only the latest start;
		// building from that intent passes its extras on, and setup() runs create, start and
		// resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A code request that fails, offline and then with no server answering, leaves the code button to tap again. */
	static void codeRequestFails(Activity a) throws Exception {
		// The current network info is kept so it can be put back once the offline case is checked.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the screen see no connection, so the code button must refuse
		// with a toast and stay enabled.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(a, R.id.bt_code);
		assertEquals("无网络连接，请检查或者稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.bt_code).isEnabled());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Port 1 on loopback has no listener, so the request fails on the way instead of being
		// answered.
		Constants.apiUrl = "http://127.0.0.1:1/";
		try {
			click(a, R.id.bt_code);
			// The button is disabled while the request is out and must come back once it fails.
			assertFalse(a.findViewById(R.id.bt_code).isEnabled());
			waitFor(() -> a.findViewById(R.id.bt_code).isEnabled());
		} finally {
			// apiUrl is static and shared by later requests, so it goes back to the test server
			// even when an assertion fails.
			Constants.apiUrl = server.getUrl();
		}
	}

	/** The user as the API has it now. */
	static UserInfoRsp detail(String token) throws Exception {
		// The token is passed in rather than read from the session, so this still asks about that
		// user after the session is cleared, as in the logout test.
		return call(ReqFactory.getInstance().newUserInfoRequest(token), UserInfoRsp.class);
	}

	// ---------------------------------------------------------------- one test per job

	@Test
	public void j19_meTabShowsUserAndOpensEachRow() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserFragment me = meTab(home);
		View v = me.getView();
		// Nothing has logged in yet, so the Me tab shows the login and register buttons and hides
		// the logged-in header.
		assertEquals(View.VISIBLE, v.findViewById(R.id.bt_login).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.bt_register).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.rl_logined).getVisibility());
		click(v, R.id.ll_list3);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// rows and screens are parallel arrays: tapping rows[i] must start screens[i], and each
		// check consumes that one started intent.
		int[] rows = { R.id.bt_register, R.id.bt_coupon, R.id.rl_row1, R.id.rl_row2, R.id.rl_row4, R.id.rl_row5,
				R.id.rl_row6, R.id.rl_row7 };
		Class<?>[] screens = { RegisterActivity.class, CouponActivity.class, FavoriteGoodsActivity.class,
				FavoriteShopActivity.class, AddressActivity.class, ShareActivity.class, WebViewActivity.class,
				SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(v, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		logIn(PHONE, PSW);
		// The fragment is resumed by hand after logIn so it redraws from the new session; v is the
		// same view read before.
		me.onResume();
		assertEquals(View.VISIBLE, v.findViewById(R.id.rl_logined).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.rl_login).getVisibility());
		// 小明 is the name of the shared PHONE account, which also makes it an already used name in
		// the bad-input test.
		assertEquals("小明", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
		click(v, R.id.rl_logined);
		assertEquals(MyStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(v, R.id.iv_header);
		assertEquals(MyStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j20_profileChangesNameAndPhone() throws Exception {
		// A fresh user keeps name and phone changes away from the shared PHONE account used by
		// other tests.
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		// Kept so the API can be asked about this user after each change.
		String token = AppSession.getInstance().getToken();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(meTab(home).getView(), R.id.rl_logined);
		// open() rather than next(), because the controller is needed later to pause and resume
		// this screen.
		ActivityController<MyStatusActivity> statusController = open(home, MyStatusActivity.class);
		MyStatusActivity status = statusController.get();
		// A new user's default name is 用户 plus the phone from index 7; an 11-digit phone such as
		// 13800138000 gives 用户8000.
		assertEquals("用户" + phone.substring(7), text(status, R.id.tv_status_name));
		assertEquals(phone, text(status, R.id.tv_status_phone));
		assertEquals(string(R.string.screens_my_status_change_psw), text(status, R.id.tv_status_password));

		click(status, R.id.rl_status_name);
		ChangeNameActivity name = next(status, ChangeNameActivity.class);
		// The new name reuses the phone suffix, so it differs per user and has 7 characters, above
		// the 4-character minimum.
		String newName = "新名字" + phone.substring(7);
		type(name, R.id.et_new_name, newName);
		click(name, R.id.bt_ok);
		waitFor(name::isFinishing);
		// The screen finishes once the change is accepted, and the API must then hold the new
		// name.
		assertEquals(newName, detail(token).getUserinfo().getUser_name());

		click(status, R.id.rl_status_phone);
		ChangeCellPhoneActivity cell = next(status, ChangeCellPhoneActivity.class);
		String newPhone = newPhone();
		type(cell, R.id.et_phone, newPhone);
		click(cell, R.id.bt_code);
		// The bind button is enabled only after the code request is answered.
		waitFor(() -> cell.findViewById(R.id.bt_bind).isEnabled());
		countsDown((TextView) cell.findViewById(R.id.bt_code), "获取验证码(55秒)");
		// server.smsCode returns the code the test server issued for that number.
		type(cell, R.id.et_code, server.smsCode(newPhone));
		click(cell, R.id.bt_bind);
		waitFor(cell::isFinishing);
		assertEquals(newPhone, detail(token).getUserinfo().getMobilephone());

		// Pausing and resuming, as when a child screen closes, must redraw the name and phone
		// changed on the other screens.
		statusController.pause().resume();
		assertEquals(newName, text(status, R.id.tv_status_name));
		assertEquals(newPhone, text(status, R.id.tv_status_phone));
	}

	@Test
	public void j21_settingsCacheSwitchUpdateAndAbout() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The file goes into the app's external cache directory, which the settings screen
		// measures and clears.
		File cache = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ home.getPackageName() + "/cache/img.bin");
		cache.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write(new byte[4096]);
		}
		click(meTab(home).getView(), R.id.rl_row7);
		SettingActivity setting = next(home, SettingActivity.class);
		// 4096 bytes divided by 1024 gives the 4.00KB shown.
		assertEquals("4.00KB", text(setting, R.id.tv_memory));
		click(setting, R.id.rl_memory);
		assertEquals("0K", text(setting, R.id.tv_memory));
		assertFalse(cache.exists());
		assertEquals("已清空缓存", ShadowToast.getTextOfLatestToast());

		// Reads the same preferences the switch writes, so the toggle can be seen without the
		// screen.
		AppSharedPreferences prefs = new AppSharedPreferences(setting);
		assertTrue(prefs.get_tipMode());
		click(setting, R.id.tb_tip);
		assertFalse(prefs.get_tipMode());

		click(setting, R.id.rl_update);
		toast("当前应用已经是最新版本了");

		click(setting, R.id.rl_about);
		AboutActivity about = next(setting, AboutActivity.class);
		// The expected text fills the version format string with the installed versionName, so no
		// version number is fixed in the test.
		assertEquals(about.getString(R.string.screens_about_version,
				about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName),
				text(about, R.id.tv_about_version));
	}

	@Test
	public void j21_logOutClearsTokenUserAndMeTab() throws Exception {
		logIn(PHONE, PSW);
		String token = AppSession.getInstance().getToken();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserFragment me = meTab(home);
		click(me.getView(), R.id.rl_logined);
		MyStatusActivity status = next(home, MyStatusActivity.class);
		// Logging out must finish the status screen and clear both the login flag and the token.
		click(status, R.id.bt_status_logout);
		assertTrue(status.isFinishing());
		assertFalse(AppSession.getInstance().isLogin());
		assertTrue(TextUtils.isEmpty(AppSession.getInstance().getToken()));
		// Resumed by hand so the Me tab redraws from the cleared session.
		me.onResume();
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.rl_login).getVisibility());
		assertEquals(View.GONE, me.getView().findViewById(R.id.rl_logined).getVisibility());
		// The token saved before logout is polled until the API stops accepting it.
		waitFor(() -> !detail(token).isSuccess());
	}

	@Test
	public void j22_feedbackRefusesEmptyTextAndSendsText() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.rl_feedback);
		FeedbackActivity feedback = next(setting, FeedbackActivity.class);
		// A phone with no message is refused with a toast, and the screen stays open.
		type(feedback, R.id.et_phone, PHONE);
		click(feedback, R.id.bt_submit);
		assertEquals("请留下反馈意见和联系方式", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_msg, "希望多些夜宵店");
		click(feedback, R.id.bt_submit);
		waitFor(feedback::isFinishing);
		assertEquals("谢谢您的建议!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j23_shareAndHelpCentre() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View me = meTab(home).getView();
		click(me, R.id.rl_row5);
		ShareActivity share = next(home, ShareActivity.class);
		click(share, R.id.bt_share);
		// The share button starts a chooser that wraps the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(string(R.string.screens_share_text), send.getStringExtra(Intent.EXTRA_TEXT));

		click(me, R.id.rl_row6);
		WebViewActivity help = next(home, WebViewActivity.class);
		assertEquals(string(R.string.screens_help_title), help.getSupportActionBar().getTitle().toString());
		// The shadow WebView records the last URL loaded, which must be the help page.
		assertEquals(WebViewActivity.HELP_URL,
				((ShadowWebView) Shadow.extract(help.findViewById(R.id.wv_content))).getLastLoadedUrl());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void nameAndPhoneChangesRefuseBadInput() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		ChangeNameActivity name = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
		// Names are checked in this order: empty, shorter than 4 characters (abc has 3), equal to
		// the current name, then taken by another account.
		type(name, R.id.et_new_name, "");
		click(name, R.id.bt_ok);
		assertEquals("请输入新的用户名", ShadowToast.getTextOfLatestToast());
		type(name, R.id.et_new_name, "abc");
		click(name, R.id.bt_ok);
		assertEquals("名称不能少于4个字符", ShadowToast.getTextOfLatestToast());
		type(name, R.id.et_new_name, AppSession.getInstance().getUser().getUser_name());
		click(name, R.id.bt_ok);
		assertEquals("新旧名称相同,请输入新名称", ShadowToast.getTextOfLatestToast());
		type(name, R.id.et_new_name, "小明");
		click(name, R.id.bt_ok);
		// The taken-name check comes from the server, so toast() is used for the answer; the
		// screen stays open with its button enabled again.
		toast("该用户名已被使用");
		assertFalse(name.isFinishing());
		assertTrue(name.findViewById(R.id.bt_ok).isEnabled());

		ChangeCellPhoneActivity cell = Robolectric.buildActivity(ChangeCellPhoneActivity.class).setup().get();
		// Binding stays off until a code has been requested.
		assertFalse(cell.findViewById(R.id.bt_bind).isEnabled());
		type(cell, R.id.et_phone, phone);
		click(cell, R.id.bt_code);
		// The user's own number is refused before any request is sent.
		assertEquals("手机已绑定,请输入新手机号", ShadowToast.getTextOfLatestToast());
		type(cell, R.id.et_phone, PHONE);
		click(cell, R.id.bt_code);
		waitFor(() -> cell.findViewById(R.id.bt_bind).isEnabled());
		type(cell, R.id.et_code, server.smsCode(PHONE));
		click(cell, R.id.bt_bind);
		// PHONE belongs to another account, so the server refuses the bind and the session keeps
		// the old number.
		toast("该手机号已被绑定");
		assertFalse(cell.isFinishing());
		assertEquals(phone, AppSession.getInstance().getUser().getMobilephone());
		// A fresh screen with an unused number lets the code request fail only through the
		// network.
		ChangeCellPhoneActivity again = Robolectric.buildActivity(ChangeCellPhoneActivity.class).setup().get();
		type(again, R.id.et_phone, newPhone());
		codeRequestFails(again);
	}

	@Test
	public void passwordChangeChecksInputAndOldPasswordThenLogsOut() throws Exception {
		String phone = newUser("abc123");
		logIn(phone, "abc123");
		ActivityController<MyStatusActivity> statusController = Robolectric.buildActivity(MyStatusActivity.class).setup();
		click(statusController.get(), R.id.rl_status_password);
		ChangePasswordActivity change = next(statusController.get(), ChangePasswordActivity.class);
		type(change, R.id.et_curr_pwd, "abc123");
		type(change, R.id.et_new_pwd, "xyz789");
		type(change, R.id.et_new_pwd2, "xyz780");
		click(change, R.id.bt_ok);
		// The two new passwords differ (xyz789 and xyz780), which is refused first.
		assertEquals("两次输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_new_pwd, "xyz7");
		type(change, R.id.et_new_pwd2, "xyz7");
		click(change, R.id.bt_ok);
		// xyz7 has 4 characters, under the 6-character minimum.
		assertEquals("密码长度最少6个字符,最多32个字符.", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_curr_pwd, "wrong1");
		type(change, R.id.et_new_pwd, "xyz789");
		type(change, R.id.et_new_pwd2, "xyz789");
		click(change, R.id.bt_ok);
		// A wrong current password is refused by the server; the session stays logged in and the
		// button returns with its 确定 label.
		toast("原密码错误");
		assertTrue(AppSession.getInstance().isLogin());
		assertTrue(change.findViewById(R.id.bt_ok).isEnabled());
		assertEquals("确定", text(change, R.id.bt_ok));
		// a request that fails on the way gives the button back as well
		Constants.apiUrl = "http://127.0.0.1:1/"; // nothing listens there
		try {
			click(change, R.id.bt_ok);
		} finally {
			Constants.apiUrl = server.getUrl();
		}
		// A failed request must also give the button back with its label.
		waitFor(() -> change.findViewById(R.id.bt_ok).isEnabled());
		assertEquals("确定", text(change, R.id.bt_ok));
		assertTrue(AppSession.getInstance().isLogin());

		// The new-password fields still hold xyz789 from before; only the current password is
		// corrected.
		type(change, R.id.et_curr_pwd, "abc123");
		click(change, R.id.bt_ok);
		waitFor(change::isFinishing);
		// A changed password logs the user out.
		assertEquals("已修改密码, 请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(AppSession.getInstance().isLogin());
		statusController.pause().resume();
		// The status screen, resumed while logged out, finishes itself.
		assertTrue(statusController.get().isFinishing());
		ReqFactory f = ReqFactory.getInstance();
		// The new password must log in and the old one must not.
		assertTrue(call(f.newLoginRequest(phone, "xyz789"), UserInfoRsp.class).isSuccess());
		assertFalse(call(f.newLoginRequest(phone, "abc123"), UserInfoRsp.class).isSuccess());
	}

	@Test
	public void firstPasswordNeedsTheSmsCode() throws Exception {
		// a guest who ordered with an SMS code has an account without a password
		String phone = newPhone();
		ReqFactory f = ReqFactory.getInstance();
		assertTrue(call(f.newSMScodePublicRequest(phone), Rsp.class).isSuccess());
		// fast.register verifies the guest's code and returns a token and user, which are put into
		// the session as a login would.
		UserInfoRsp guest = call(f.newCodeVerifyOrderRequest(phone, server.smsCode(phone), "fast.register"), UserInfoRsp.class);
		AppSession.getInstance().saveToken(guest.getToken(), System.currentTimeMillis());
		AppSession.getInstance().setUser(guest.getUserinfo());

		MyStatusActivity status = Robolectric.buildActivity(MyStatusActivity.class).setup().get();
		// With no password yet, the status row offers to set one instead of changing it.
		assertEquals(string(R.string.screens_my_status_set_psw), text(status, R.id.tv_status_password));
		click(status, R.id.rl_status_password);
		ChangePasswordFirstTimeActivity first = next(status, ChangePasswordFirstTimeActivity.class);
		assertEquals("验证手机号码(" + phone + "):", text(first, R.id.tv_phone));
		// OK stays off until a code has been requested.
		assertFalse(first.findViewById(R.id.bt_ok).isEnabled());
		codeRequestFails(first);
		click(first, R.id.bt_code);
		waitFor(() -> first.findViewById(R.id.bt_ok).isEnabled());
		countsDown((TextView) first.findViewById(R.id.bt_code), "获取验证码(55秒)");
		String right = server.smsCode(phone);
		// The wrong code is picked so it never equals the right one: 111111 when the right code is
		// 000000, otherwise 000000.
		type(first, R.id.et_code, right.equals("000000") ? "111111" : "000000");
		type(first, R.id.et_new_pwd, "first1");
		type(first, R.id.et_new_pwd2, "first1");
		click(first, R.id.bt_ok);
		toast("验证码错误");
		// A wrong code leaves the guest logged in.
		assertTrue(AppSession.getInstance().isLogin());

		type(first, R.id.et_code, right);
		click(first, R.id.bt_ok);
		waitFor(first::isFinishing);
		// Setting the first password logs out, and the new password must then log in.
		assertFalse(AppSession.getInstance().isLogin());
		assertTrue(call(f.newLoginRequest(phone, "first1"), UserInfoRsp.class).isSuccess());
	}
}
