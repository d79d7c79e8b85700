package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.fragment.FindPswInputFragment;
import com.solnolor.quickshopping.fragment.FindPswRsetPswFragment;
import com.solnolor.quickshopping.fragment.LoginCodeFragment;
import com.solnolor.quickshopping.fragment.LoginPswFragment;
import com.solnolor.quickshopping.fragment.RegisterInputPhoneFragment;
import com.solnolor.quickshopping.fragment.RegisterSetPswFragment;
import com.solnolor.quickshopping.fragment.RegisterValidateFragment;
import com.solnolor.quickshopping.fragment.UserFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;
import com.solnolor.quickshopping.ui.FindBackPswActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.LoginActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.RegisterActivity;
import com.solnolor.quickshopping.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.net.ServerSocket;
import java.util.Random;

/**
 * J15-J18: log in with a password or an SMS code, register, find back the password.
 */
public class AccountTest extends AppTestBase {

	static final String PHONE = "13800138000";
	static final String PSW = "123456";

	@Before
	public void laterRun() {
		pickCommunity();
	}

	// ---------------------------------------------------------------- helpers

	/** Switches Home to the Me tab and returns the tab's fragment. */
	static UserFragment meTab(HomeActivity home) throws Exception {
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_TAG_MINE);
		settle();
		return (UserFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_TAG_MINE);
	}

	/** The view of the given fragment class that the activity holds (pages share view ids). */
	static View page(FragmentActivity a, Class<? extends Fragment> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/** Clicks a view; one that is not a check box or radio button must have a listener. */
	static void click(View v, int id) {
		View view = v.findViewById(id);
		boolean handled = view.performClick();
		assertTrue(handled || view instanceof CompoundButton);
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Waits until a toast with this text is shown. */
	static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String newPhone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	/** Registers a new phone with this password through the API, as the register screens do. */
	static String newUser(String psw) throws Exception {
		String phone = newPhone();
		ReqFactory f = ReqFactory.getInstance();
		assertTrue(call(f.newSendSMScodeRequest(phone, "register", 1), Rsp.class).isSuccess());
		assertTrue(call(f.newRegisterRequest(phone, server.smsCode(phone), psw), UserInfoRsp.class).isSuccess());
		return phone;
	}

	/** A resend button just after a code was sent: held back with the seconds left, free after 60 s. */
	static void countsDown(TextView button, String label) {
		idleFor(5500);
		assertFalse(button.isEnabled());
		assertEquals(label, button.getText().toString());
		idleFor(54500);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	/** An address of the API where nothing listens: requests fail as without a network. */
	static String deadUrl() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/api/v3";
		}
	}

	static int pageOf(Activity a) {
		return ((ViewPager) a.findViewById(R.id.vp_pager)).getCurrentItem();
	}

	// ---------------------------------------------------------------- one test per job

	@Test
	public void j15_logInWithPasswordFromMeTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UserFragment me = meTab(home);
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.rl_login).getVisibility());
		click(me.getView(), R.id.bt_login);
		LoginActivity login = next(home, LoginActivity.class);
		View psw = page(login, LoginPswFragment.class);
		type(psw, R.id.et_login_phone_num, PHONE);
		type(psw, R.id.et_login_psw, PSW);
		click(psw, R.id.btn_login);
		waitFor(login::isFinishing);
		AppSession session = AppSession.getInstance();
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertFalse(session.getToken().isEmpty());
		assertEquals(PHONE, session.getUser().getMobilephone());
		me.onResume();
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.rl_logined).getVisibility());
		assertEquals("小明", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void j16_logInWithSmsCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.rb_login_code);
		assertEquals(1, ((ViewPager) login.findViewById(R.id.vp_login)).getCurrentItem());
		View code = page(login, LoginCodeFragment.class);
		type(code, R.id.et_login_phone_num, PHONE);
		click(code, R.id.btn_get_validate);
		toast(string(R.string.register_verification_code_had_send));
		countsDown((TextView) code.findViewById(R.id.btn_get_validate), "54s后重发");
		type(code, R.id.et_login_validate, server.smsCode(PHONE));
		click(code, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(PHONE, AppSession.getInstance().getUser().getMobilephone());
	}

	@Test
	public void j17_registerInThreeSteps() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(meTab(home).getView(), R.id.bt_register);
		RegisterActivity register = next(home, RegisterActivity.class);

		View phonePage = page(register, RegisterInputPhoneFragment.class);
		click(phonePage, R.id.tv_agreement);
		WebViewActivity agreement = next(register, WebViewActivity.class);
		assertEquals("服务协议", agreement.getSupportActionBar().getTitle().toString());
		assertEquals("http://www.mall.example/mall/news/app?name=agreement",
				((ShadowWebView) Shadow.extract(agreement.findViewById(R.id.wv_content))).getLastLoadedUrl());

		String phone = newPhone();
		type(phonePage, R.id.et_register_phone_num, phone);
		click(phonePage, R.id.btn_get_validate);
		waitFor(() -> pageOf(register) == 1);

		View codePage = page(register, RegisterValidateFragment.class);
		type(codePage, R.id.et_register_validate, server.smsCode(phone));
		click(codePage, R.id.btn_submit_validate);
		waitFor(() -> pageOf(register) == 2);

		View pswPage = page(register, RegisterSetPswFragment.class);
		type(pswPage, R.id.et_psw, "abc123");
		type(pswPage, R.id.et_re_psw, "abc123");
		click(pswPage, R.id.btn_confirm);
		waitFor(register::isFinishing);
		toast(string(R.string.register_success));
		assertEquals(phone, AppSession.getInstance().getUser().getMobilephone());
		assertTrue(call(ReqFactory.getInstance().newLoginRequest(phone, "abc123"), UserInfoRsp.class).isSuccess());
	}

	@Test
	public void j18_findBackPassword() throws Exception {
		String phone = newUser("old111");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(page(login, LoginPswFragment.class), R.id.tv_login_forget_psw);
		FindBackPswActivity find = next(login, FindBackPswActivity.class);

		View codePage = page(find, FindPswInputFragment.class);
		type(codePage, R.id.et_login_phone_num, phone);
		click(codePage, R.id.btn_get_validate);
		toast(string(R.string.register_verification_code_had_send));
		type(codePage, R.id.et_login_validate, server.smsCode(phone));
		click(codePage, R.id.btn_next);
		waitFor(() -> pageOf(find) == 1);

		View pswPage = page(find, FindPswRsetPswFragment.class);
		type(pswPage, R.id.et_new_psw, "new222");
		type(pswPage, R.id.et_re_new_psw, "new222");
		click(pswPage, R.id.btn_change);
		waitFor(find::isFinishing);
		toast(string(R.string.please_re_login));
		ReqFactory f = ReqFactory.getInstance();
		assertTrue(call(f.newLoginRequest(phone, "new222"), UserInfoRsp.class).isSuccess());
		assertFalse(call(f.newLoginRequest(phone, "old111"), UserInfoRsp.class).isSuccess());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void logInRefusesEmptyFieldsWrongPasswordAndWrongCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View psw = page(login, LoginPswFragment.class);
		type(psw, R.id.et_login_phone_num, PHONE);
		click(psw, R.id.btn_login);
		assertEquals(string(R.string.input_cannot_be_null), ShadowToast.getTextOfLatestToast());

		type(psw, R.id.et_login_psw, "wrong1");
		click(psw, R.id.btn_login);
		toast("用户名或密码错误");
		assertTrue(psw.findViewById(R.id.btn_login).isEnabled());
		assertFalse(login.isFinishing());
		assertFalse(AppSession.getInstance().isLogin());
		// the name is remembered even when the login fails, and offered next time
		assertEquals(PHONE, ((TextView) page(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				LoginPswFragment.class).findViewById(R.id.et_login_phone_num)).getText().toString());

		View code = page(login, LoginCodeFragment.class);
		type(code, R.id.et_login_phone_num, "1380013800");
		click(code, R.id.btn_get_validate);
		assertEquals(string(R.string.input_not_legall), ShadowToast.getTextOfLatestToast());
		type(code, R.id.et_login_phone_num, PHONE);
		type(code, R.id.et_login_validate, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
		click(code, R.id.btn_login);
		toast("验证码错误");
		assertFalse(login.isFinishing());
		assertFalse(AppSession.getInstance().isLogin());
	}

	@Test
	public void unregisteredPhoneIsOfferedRegistrationWhoseStepsCheckEachInput() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View code = page(login, LoginCodeFragment.class);
		String phone = newPhone();
		type(code, R.id.et_login_phone_num, phone);
		click(code, R.id.btn_get_validate);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.is_go_to_register),
				((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
		click(dialog.getWindow().getDecorView(), R.id.bt_ok);
		assertTrue(login.isFinishing());
		RegisterActivity register = next(login, RegisterActivity.class);

		View phonePage = page(register, RegisterInputPhoneFragment.class);
		assertEquals(phone, ((EditText) phonePage.findViewById(R.id.et_register_phone_num)).getText().toString());
		click(phonePage, R.id.cb_agree);
		click(phonePage, R.id.btn_get_validate);
		assertEquals(string(R.string.please_read_the_agreement), ShadowToast.getTextOfLatestToast());
		click(phonePage, R.id.cb_agree);
		type(phonePage, R.id.et_register_phone_num, PHONE);
		click(phonePage, R.id.btn_get_validate);
		toast("该手机号已注册");
		assertEquals(0, pageOf(register));
		type(phonePage, R.id.et_register_phone_num, phone);
		click(phonePage, R.id.btn_get_validate);
		waitFor(() -> pageOf(register) == 1);

		View codePage = page(register, RegisterValidateFragment.class);
		click(codePage, R.id.btn_submit_validate);
		assertEquals(string(R.string.input_cannot_be_null), ShadowToast.getTextOfLatestToast());
		String right = server.smsCode(phone);
		type(codePage, R.id.et_register_validate, right.equals("000000") ? "111111" : "000000");
		click(codePage, R.id.btn_submit_validate);
		toast("验证码错误");
		assertEquals(1, pageOf(register));
		type(codePage, R.id.et_register_validate, right);
		click(codePage, R.id.btn_submit_validate);
		waitFor(() -> pageOf(register) == 2);

		View pswPage = page(register, RegisterSetPswFragment.class);
		type(pswPage, R.id.et_psw, "abc123");
		type(pswPage, R.id.et_re_psw, "abc124");
		click(pswPage, R.id.btn_confirm);
		assertEquals(string(R.string.the_psw_not_the_same), ShadowToast.getTextOfLatestToast());
		type(pswPage, R.id.et_psw, "abc");
		type(pswPage, R.id.et_re_psw, "abc");
		click(pswPage, R.id.btn_confirm);
		toast("密码长度最少6个字符");
		assertFalse(register.isFinishing());
		assertFalse(AppSession.getInstance().isLogin());
	}

	@Test
	public void codeLoginAndCodeCheckCanBeRetriedAfterANetworkError() throws Exception {
		View code = page(Robolectric.buildActivity(LoginActivity.class).setup().get(), LoginCodeFragment.class);
		type(code, R.id.et_login_phone_num, PHONE);
		type(code, R.id.et_login_validate, "123456");
		View check = page(Robolectric.buildActivity(FindBackPswActivity.class).setup().get(), FindPswInputFragment.class);
		type(check, R.id.et_login_phone_num, PHONE);
		type(check, R.id.et_login_validate, "123456");
		Constants.apiUrl = deadUrl();
		try {
			click(code, R.id.btn_login);
			click(check, R.id.btn_next);
			assertFalse(code.findViewById(R.id.btn_login).isEnabled());
			assertFalse(check.findViewById(R.id.btn_next).isEnabled());
			settle();
		} finally {
			Constants.apiUrl = server.getUrl();
		}
		assertTrue(code.findViewById(R.id.btn_login).isEnabled());
		assertTrue(code.findViewById(R.id.btn_get_validate).isEnabled());
		assertEquals(string(R.string.login_login), ((TextView) code.findViewById(R.id.btn_login)).getText().toString());
		assertTrue(check.findViewById(R.id.btn_next).isEnabled());
		assertTrue(check.findViewById(R.id.btn_get_validate).isEnabled());
	}

	@Test
	public void registrationLeftBeforeTheCodeIsSentTakesItsAnswerQuietly() throws Exception {
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		View phonePage = page(register.get(), RegisterInputPhoneFragment.class);
		type(phonePage, R.id.et_register_phone_num, newPhone());
		click(phonePage, R.id.btn_get_validate);
		register.pause().stop().destroy();
		settle();
		assertEquals(0, pageOf(register.get()));
	}

	@Test
	public void findBackRefusesEmptyPhoneUnknownPhoneWrongCodeAndMismatch() throws Exception {
		FindBackPswActivity find = Robolectric.buildActivity(FindBackPswActivity.class).setup().get();
		View codePage = page(find, FindPswInputFragment.class);
		click(codePage, R.id.btn_get_validate);
		assertEquals(string(R.string.input_cannot_be_null), ShadowToast.getTextOfLatestToast());
		type(codePage, R.id.et_login_phone_num, newPhone());
		click(codePage, R.id.btn_get_validate);
		toast("该手机号尚未注册");

		String phone = newUser("old111");
		type(codePage, R.id.et_login_phone_num, phone);
		click(codePage, R.id.btn_get_validate);
		toast(string(R.string.register_verification_code_had_send));
		String right = server.smsCode(phone);
		type(codePage, R.id.et_login_validate, right.equals("000000") ? "111111" : "000000");
		click(codePage, R.id.btn_next);
		toast("验证码错误");
		assertEquals(0, pageOf(find));

		type(codePage, R.id.et_login_validate, right);
		click(codePage, R.id.btn_next);
		waitFor(() -> pageOf(find) == 1);
		View pswPage = page(find, FindPswRsetPswFragment.class);
		type(pswPage, R.id.et_new_psw, "new222");
		type(pswPage, R.id.et_re_new_psw, "new223");
		click(pswPage, R.id.btn_change);
		assertEquals(string(R.string.the_psw_not_the_same), ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
		assertTrue(call(ReqFactory.getInstance().newLoginRequest(phone, "old111"), UserInfoRsp.class).isSuccess());
	}
}
