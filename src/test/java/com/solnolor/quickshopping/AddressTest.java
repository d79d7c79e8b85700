/*
 * Drives the address screens under Robolectric and checks each result twice: in the views, and
 * through the API replacement that the screens talk to. Before each test the user has a picked
 * community (江北花园) and a logged-in session, so the list can split addresses into the current
 * community's and the others'. The tests click through AddressActivity and EditAddressActivity,
 * and reach each next screen by reading the intent the previous one started. The helpers
 * saveAddress and find use the same request factory and session token as the app, so data they add
 * shows on the screens and changes made on the screens can be read back. The row helper waits
 * until the list's adapter holds an address, then scrolls to it, because a ListView only has child
 * views for visible positions.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.entity.AddressEntity;
import com.solnolor.quickshopping.fragment.UserFragment;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.AddressInfoRsp;
import com.solnolor.quickshopping.rsp.AddressRsp;
import com.solnolor.quickshopping.ui.AddressActivity;
import com.solnolor.quickshopping.ui.EditAddressActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J24-J25: the user's addresses from the Me tab: list, delete, add and edit with the phone's SMS
 * check, against the API replacement.
 */
public class AddressTest extends AppTestBase {

	private AppSession session;

	@Before
	public void pickCommunityAndLogIn() throws Exception {
		// JUnit runs the superclass's @Before methods first, so this is the fresh session made for
		// this test, not one left by an earlier test.
		session = AppSession.getInstance();
		pickCommunity();
		// logIn stores the token and user in the session, which the address screens need in order
		// to load this user's list.
		logIn("13800138000", "123456");
	}

	/** J24: the Me tab's address row lists the addresses, the current community's first; one is deleted after the confirm dialog. */
	@Test
	public void listFromMeTabAndDeleteAfterConfirm() throws Exception {
		// Adds an address in community 2, so the list holds one outside the current community next
		// to 江北花园3栋1201, which the test expects to find in the API replacement's data for this
		// user.
		int id = saveAddress("小红", 2, "下埔新村5栋302", "13800138000");
		// setup() runs create, start and resume, so the tab host and its fragments exist before a
		// tab is switched.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_TAG_MINE);
		// Lets the Me tab's fragment be attached and its requests answered before its view is
		// searched.
		settle();
		UserFragment me = (UserFragment) home.getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_TAG_MINE);
		// rl_row4 is the Me tab's address row; its click only starts AddressActivity, which next()
		// then builds from the started intent.
		me.getView().findViewById(R.id.rl_row4).performClick();
		AddressActivity list = next(home, AddressActivity.class);
		View first = row(list, "江北花园3栋1201");
		// An address of the current community carries the current-community header.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_curr_title).getVisibility());
		assertEquals("江北花园", text(first, R.id.tv_area));
		View other = row(list, "下埔新村5栋302");
		// An address of another community carries the other-communities header instead.
		assertEquals(View.VISIBLE, other.findViewById(R.id.ll_other_area_title).getVisibility());

		other.findViewById(R.id.bt_del).performClick();
		// Nothing is deleted until the confirm dialog's OK button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		final ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// Counted before the main looper runs again, so the count drops by one only once the
		// deletion's answer has reached the adapter.
		final int before = lv.getAdapter().getCount();
		waitFor(() -> lv.getAdapter().getCount() == before - 1);
		// Checks the server itself, not only the adapter: the address no longer appears in the
		// API's list.
		assertNull(find(id));

		// a run that has picked no community yet lists each address as one of another community
		new AppSharedPreferences(RuntimeEnvironment.getApplication()).save_communityId(0);
		// A new session rereads the preferences, where the community id is now 0.
		newSession();
		// The new session has no token, so the user logs in again before the list is opened.
		logIn("13800138000", "123456");
		AddressActivity none = Robolectric.buildActivity(AddressActivity.class,
				IntentFactory.newAddressActivity(RuntimeEnvironment.getApplication())).setup().get();
		// With no community picked, even 江北花园's address lacks the current-community header.
		assertEquals(View.GONE, row(none, "江北花园3栋1201").findViewById(R.id.tv_curr_title).getVisibility());
	}

	/** J25: adding an address with a new phone asks for its SMS code; the saved address shows in the list. */
	@Test
	public void addAddressWithSmsCheck() throws Exception {
		// The controller is kept so the list can be paused and resumed after the add, which makes
		// it load again.
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class,
				IntentFactory.newAddressActivity(RuntimeEnvironment.getApplication())).setup();
		AddressActivity list = controller.get();
		// Waits for the first load, so the add button is pressed on a filled list.
		row(list, "江北花园3栋1201");
		list.findViewById(R.id.bt_add).performClick();
		EditAddressActivity edit = next(list, EditAddressActivity.class);
		final Spinner communities = (Spinner) edit.findViewById(R.id.sp_community);
		// The community spinner fills only after its request has answered.
		waitFor(() -> communities.getAdapter().getCount() > 0);
		// A short run of the looper's clock lets the spinner apply its selection before it is
		// read.
		idleFor(100);
		// A new address starts in the current community.
		assertEquals("江北花园", text(communities.getSelectedView(), R.id.tv_name));
		// 13900000001 is not among the list's phones, so saving asks for an SMS check.
		fill(edit, "小李", "江北花园5栋101", "13900000001");
		edit.findViewById(R.id.bt_save).performClick();

		final Dialog sms = ShadowDialog.getLatestDialog();
		assertEquals("收货人手机号码(13900000001)需要被验证", text(sms.getWindow().getDecorView(), R.id.tv_address_phone));
		// The code can't be submitted before one has been sent.
		assertFalse(sms.findViewById(R.id.bt_submit_code).isEnabled());
		sms.findViewById(R.id.bt_get_code).performClick();
		// The submit button turns on once the send request has answered.
		waitFor(() -> sms.findViewById(R.id.bt_submit_code).isEnabled());
		((EditText) sms.findViewById(R.id.et_code_input)).setText(server.smsCode("13900000001"));
		sms.findViewById(R.id.bt_submit_code).performClick();
		// A verified save closes the edit screen.
		waitFor(edit::isFinishing);
		assertFalse(sms.isShowing());

		// Pausing and resuming reloads the list; row() then waits until the new address is in it.
		controller.pause().resume();
		View added = row(list, "江北花园5栋101");
		assertEquals("小李", text(added, R.id.tv_name));
		assertEquals("13900000001", text(added, R.id.tv_phone));
		assertEquals("江北花园", text(added, R.id.tv_area));
	}

	/** Editing keeps the community and, with a phone of the list, saves without an SMS check; an empty name is refused. */
	@Test
	public void editWithKnownPhoneSavesWithoutCheck() throws Exception {
		// Saved with the logged-in user's own phone, so editing it needs no SMS check.
		int id = saveAddress("老王", 1, "江北花园8栋808", "13800138000");
		AddressActivity list = Robolectric.buildActivity(AddressActivity.class,
				IntentFactory.newAddressActivity(RuntimeEnvironment.getApplication())).setup().get();
		row(list, "江北花园8栋808").findViewById(R.id.bt_edit).performClick();
		EditAddressActivity edit = next(list, EditAddressActivity.class);
		// Opened from a row's edit button, the screen takes the edit title and fills in the saved
		// values.
		assertEquals("修改收货地址", edit.getSupportActionBar().getTitle().toString());
		assertEquals("老王", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		final Spinner communities = (Spinner) edit.findViewById(R.id.sp_community);
		waitFor(() -> communities.getAdapter().getCount() > 0);
		idleFor(100);

		((EditText) edit.findViewById(R.id.et_name)).setText(" ");
		edit.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入联系人名称", ShadowToast.getTextOfLatestToast());
		// Only the address text changes; the phone stays 13800138000, so no dialog is shown.
		fill(edit, "老王", "江北花园8栋801", "13800138000");
		edit.findViewById(R.id.bt_save).performClick();
		waitFor(edit::isFinishing);
		// Read back through the API: the new address is stored and the community id is still 1.
		assertEquals("江北花园8栋801", find(id).getAddress());
		assertEquals(Integer.valueOf(1), find(id).getCommunity_id());
	}

	/** The SMS check refuses a phone the code can't go to and a wrong code; nothing is saved then. */
	@Test
	public void smsCheckRefusesBadPhoneAndWrongCode() throws Exception {
		// An empty new-address screen opened directly, not from the list.
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
				IntentFactory.newEditAddressActivity(RuntimeEnvironment.getApplication())).setup().get();
		settle();
		// A seven-digit phone still opens the SMS dialog; the server refuses it only when a code
		// is requested.
		fill(edit, "小张", "江北花园2栋202", "1390000");
		edit.findViewById(R.id.bt_save).performClick();
		final Dialog refused = ShadowDialog.getLatestDialog();
		refused.findViewById(R.id.bt_get_code).performClick();
		waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		// both ways to send a code can be tried again: after a refusal, and after a try offline
		assertTrue(refused.findViewById(R.id.bt_get_code).isEnabled());
		// A voice-code request disables the text-code button while it is in flight.
		refused.findViewById(R.id.tv_voice_code).performClick();
		assertFalse(refused.findViewById(R.id.bt_get_code).isEnabled());
		// Waits until the refusal has come back and no request is left pending, so the next click
		// starts clean.
		waitFor(() -> refused.findViewById(R.id.tv_voice_code).isEnabled() && !pending());
		ConnectivityManager cm = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the click sends nothing; the network is restored right after, so
		// later requests of this test still go out.
		shadowOf(cm).setActiveNetworkInfo(null);
		refused.findViewById(R.id.tv_voice_code).performClick();
		shadowOf(cm).setActiveNetworkInfo(network);
		// The offline try leaves both buttons usable.
		assertTrue(refused.findViewById(R.id.bt_get_code).isEnabled() && refused.findViewById(R.id.tv_voice_code).isEnabled());
		// The refused dialog is dismissed, so the next save opens a new one.
		refused.dismiss();

		fill(edit, "小张", "江北花园2栋202", "13900000003");
		edit.findViewById(R.id.bt_save).performClick();
		final Dialog sms = ShadowDialog.getLatestDialog();
		sms.findViewById(R.id.bt_get_code).performClick();
		waitFor(() -> sms.findViewById(R.id.bt_submit_code).isEnabled());
		((EditText) sms.findViewById(R.id.et_code_input)).setText("000000".equals(server.smsCode("13900000003")) ? "111111" : "000000");
		sms.findViewById(R.id.bt_submit_code).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the dialog open and the edit screen running, so nothing is saved.
		assertTrue(sms.isShowing());
		assertFalse(edit.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static void fill(EditAddressActivity edit, String name, String address, String phone) {
		((EditText) edit.findViewById(R.id.et_name)).setText(name);
		((EditText) edit.findViewById(R.id.et_address)).setText(address);
		((EditText) edit.findViewById(R.id.et_phone)).setText(phone);
	}

	/** The list row that shows the given address, once the list has it, scrolled into view. */
	private static View row(AddressActivity a, final String address) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// A one-slot array, because the waitFor lambda can only change captured values through a
		// reference.
		final int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// Keeps the last index whose address matches; -1 stays only while no row matches.
				at[0] = address.equals(((AddressEntity) lv.getAdapter().getItem(i)).getAddress()) ? i : at[0];
			}
			return at[0] >= 0;
		});
		// Scrolling to the row makes the list create its child view; idleFor lets the layout pass
		// run.
		lv.setSelection(at[0]);
		idleFor(100);
		// Child views are indexed from the first visible position, not from the start of the
		// adapter. For example, row 7 with position 5 first shown is child 2.
		return lv.getChildAt(at[0] - lv.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		// An id of 0 reads the given view itself as a TextView, as in
		// text(communities.getSelectedView(), ...).
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	/** Saves an address of the logged-in user through the API; returns its id. */
	private int saveAddress(String consignee, int communityId, String address, String phone) throws Exception {
		AddressInfoRsp rsp = call(ReqFactory.getInstance().newSaveAddressRequest(session.getToken(), 0, consignee,
				communityId, address, phone, 0), AddressInfoRsp.class);
		// The server's message becomes the failure text if saving is refused.
		assertTrue(rsp.getResultMsg(), rsp.isSuccess());
		return rsp.getInfo().getAddress_id();
	}

	/** The user's address with the given id as the API has it, or null. */
	private AddressEntity find(int id) throws Exception {
		// Reads the whole list, so null means the id is absent from this user's addresses on the
		// server.
		for (AddressEntity a : call(ReqFactory.getInstance().newAddressListRequest(session.getToken()), AddressRsp.class).getList()) {
			if (a.getAddress_id() == id) {
				return a;
			}
		}
		return null;
	}
}
