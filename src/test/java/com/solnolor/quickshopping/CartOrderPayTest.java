package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.entity.AddressEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.AddressInfoRsp;
import com.solnolor.quickshopping.rsp.GoodsRsp;
import com.solnolor.quickshopping.rsp.OrderInfoRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopInfoRsp;
import com.solnolor.quickshopping.ui.AddressActivity;
import com.solnolor.quickshopping.ui.CartActivity;
import com.solnolor.quickshopping.ui.CartConfirmActivity;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.OptimizeDetailActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.UserOrderPayActivity;
import com.solnolor.quickshopping.ui.UserOrderPaySuccessActivity;
import com.solnolor.quickshopping.ui.UserOrderSuccessActivity;
import com.solnolor.quickshopping.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;

/**
 * J26-J28: the cart, confirming an order and paying it, against the API replacement.
 */
public class CartOrderPayTest extends AppTestBase {

	private AppSession session;

	private CartConfirmActivity lastConfirm;

	@Before
	public void pickCommunityAndLogIn() throws Exception {
		session = AppSession.getInstance();
		pickCommunity();
		logIn("13800138000", "123456");
	}

	@After
	public void payUnpaid() {
		WXAPIFactory.setAnswerPaid(false);
		PayTask.setAnswerPaid(false);
	}

	/** The SMS countdown's Timer would tick on for a minute, into later tests' set-up: it stops with its test. */
	@After
	public void stopCountdown() throws Exception {
		Field timer = CartConfirmActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		Timer countdown = lastConfirm == null ? null : (Timer) timer.get(lastConfirm);
		if (countdown != null) {
			countdown.cancel();
		}
	}

	/** J26: the cart lists the goods with quantities, total and the shop's activity; plus and minus change the total. */
	@Test
	public void cartShowsGoodsAndChangesTotal() throws Exception {
		fillCart(2, 6, 6, 7); // 2 apples at 6.8, 1 banana at 4.5
		CartActivity cart = Robolectric.buildActivity(CartActivity.class,
				IntentFactory.newCartActivity(RuntimeEnvironment.getApplication())).setup().get();
		final LinearLayout activities = (LinearLayout) cart.findViewById(R.id.ll_acitivity_container);
		waitFor(() -> activities.getChildCount() == 1);
		assertEquals("在线支付9.5折", text(activities, R.id.tv_activity_des));
		assertEquals("9.5 折", text(activities, R.id.tv_activity_disc));
		TextView info = (TextView) cart.findViewById(R.id.iv_cart_info);
		assertEquals("3份 18.10元", info.getText().toString());
		View apples = row(cart, 0);
		View banana = row(cart, 1);
		assertEquals("2", text(apples, R.id.tv_btn_buy_num));
		assertEquals("1", text(banana, R.id.tv_btn_buy_num));

		apples.findViewById(R.id.iv_btn_plus).performClick();
		assertEquals("4份 24.90元", info.getText().toString());
		banana.findViewById(R.id.iv_btn_minus).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		assertEquals("3份 20.40元", info.getText().toString());
		assertEquals(1, ((ListView) cart.findViewById(R.id.lv_cart_list)).getAdapter().getCount());
		assertEquals("3", text(row(cart, 0), R.id.tv_btn_buy_num));
	}

	/** J27: cash on delivery from the cart: the user's address fills in, submitting sends the order and opens the success screen. */
	@Test
	public void confirmCashOnDeliveryOrder() throws Exception {
		fillCart(3, 9, 9); // 2 rice plates at 18.0, shop pays cash only
		CartConfirmActivity confirm = openConfirm();
		assertEquals("货到付款", text(confirm, R.id.tv_pay_type));
		confirm.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		UserOrderSuccessActivity success = next(confirm, UserOrderSuccessActivity.class);
		OrderEntity order = order(success.getIntent().getStringExtra("orderId"));
		assertEquals(36.0, order.getTotal_fee(), 0.001);
		assertEquals(Integer.valueOf(0), order.getPayment_type());
		assertEquals("江北花园3栋1201", order.getAddress());
		assertNull(session.getCart().getGoods_list());
	}

	/** An edited address is saved before the order goes; the submit button waits for both. */
	@Test
	public void editedAddressIsSavedThenOrdered() throws Exception {
		fillCart(3, 9, 9);
		CartConfirmActivity confirm = openConfirm();
		((EditText) confirm.findViewById(R.id.tv_address)).setText("江北花园3栋1202");
		View submit = confirm.findViewById(R.id.btn_submit);
		submit.performClick();
		assertFalse(submit.isClickable());
		try {
			waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
			OrderEntity order = order(next(confirm, UserOrderSuccessActivity.class).getIntent().getStringExtra("orderId"));
			assertEquals("江北花园3栋1202", order.getAddress());
		} finally {
			call(ReqFactory.getInstance().newSaveAddressRequest(session.getToken(), 1, "小明", 1, "江北花园3栋1201",
					"13800138000", 1), AddressInfoRsp.class);
		}
	}

	/** J28: online order, WeChat and Alipay stand-ins answer unpaid; the screens say so and the order stays unpaid. */
	@Test
	public void payOnlineAnsweredUnpaid() throws Exception {
		final UserOrderPayActivity pay = payScreen();
		assertEquals("￥：19.38", text(pay, R.id.tv_order_fee));
		String orderId = pay.getIntent().getStringExtra("orderId");

		pay.findViewById(R.id.rl_wechat).performClick();
		pay.findViewById(R.id.bt_go_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		WXPayEntryActivity wx = next(pay, WXPayEntryActivity.class);
		assertEquals("支付失败", text(wx, R.id.tv_success_tip));

		pay.findViewById(R.id.rl_zfb).performClick();
		pay.findViewById(R.id.bt_go_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(pay).peekNextStartedActivity());
		assertEquals(0, order(orderId).getPay_status());
		assertEquals("0", order(orderId).getOrder_status());
	}

	/** Only a test sets the stand-ins to paid: Alipay's result then opens the pay success screen, WeChat's entry says paid. */
	@Test
	public void paidAnswersLeadToSuccess() throws Exception {
		WXAPIFactory.setAnswerPaid(true);
		PayTask.setAnswerPaid(true);
		final UserOrderPayActivity pay = payScreen();
		pay.findViewById(R.id.bt_go_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		UserOrderPaySuccessActivity success = next(pay, UserOrderPaySuccessActivity.class);
		assertEquals(pay.getIntent().getStringExtra("orderId"), success.getIntent().getStringExtra("orderId"));

		pay.findViewById(R.id.rl_wechat).performClick();
		pay.findViewById(R.id.bt_go_pay).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付成功", text(next(pay, WXPayEntryActivity.class), R.id.tv_success_tip));
	}

	/** Below the shop's minimum the activities say why they don't apply and the cart can't go on. */
	@Test
	public void cartBelowMinimumCantPay() throws Exception {
		fillCart(1, 1); // 1 cola at 3.0; the shop starts at 20
		CartActivity cart = Robolectric.buildActivity(CartActivity.class,
				IntentFactory.newCartActivity(RuntimeEnvironment.getApplication())).setup().get();
		final LinearLayout activities = (LinearLayout) cart.findViewById(R.id.ll_acitivity_container);
		waitFor(() -> activities.getChildCount() == 2);
		assertEquals("满20减5(未达到最低消费金额)", text(activities.getChildAt(0), R.id.tv_activity_des));
		assertEquals("新用户立减3元(只有新用户才能参加本活动)", text(activities.getChildAt(1), R.id.tv_activity_des));
		Button pay = (Button) cart.findViewById(R.id.btn_pay);
		assertEquals("还差17.00元起送", pay.getText().toString());
		pay.performClick();
		assertNull(shadowOf(cart).peekNextStartedActivity());
	}

	/** An activity picked in the cart that the cart then no longer meets does not go on with the order. */
	@Test
	public void activityNoLongerMetIsDropped() throws Exception {
		JsonObject shop = store("shops").get(0).getAsJsonObject(); // shop 1: 满20减5
		shop.addProperty("startmoney", 10);
		try {
			fillCart(1, 5, 3, 3); // tissues at 12.9, 2 crisps at 6.5: 25.90
		} finally {
			shop.addProperty("startmoney", 20);
		}
		CartActivity cart = Robolectric.buildActivity(CartActivity.class,
				IntentFactory.newCartActivity(RuntimeEnvironment.getApplication())).setup().get();
		final LinearLayout activities = (LinearLayout) cart.findViewById(R.id.ll_acitivity_container);
		waitFor(() -> activities.getChildCount() == 2);
		assertTrue(activities.getChildAt(0).findViewById(R.id.iv_activity_select).isSelected());
		ListView list = (ListView) cart.findViewById(R.id.lv_cart_list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_btn_minus).performClick(); // 19.40
		assertEquals("满20减5(未达到最低消费金额)", text(activities.getChildAt(0), R.id.tv_activity_des));
		cart.findViewById(R.id.btn_pay).performClick();
		CartConfirmActivity confirm = lastConfirm = next(cart, CartConfirmActivity.class);
		settle();
		ViewGroup goods = (ViewGroup) confirm.findViewById(R.id.ll_goods_container);
		assertEquals(3, goods.getChildCount()); // the two goods and the total, no activity
		assertEquals("￥19.40", text(goods.getChildAt(2), R.id.tv_price));
	}

	/** The receiver is checked (empty consignee, bad phone); a phone new to the user needs its SMS code, a wrong one is refused. */
	@Test
	public void confirmChecksReceiverAndNewPhone() throws Exception {
		fillCart(3, 9, 9);
		final CartConfirmActivity confirm = openConfirm();
		EditText consignee = (EditText) confirm.findViewById(R.id.tv_consignee);
		EditText phone = (EditText) confirm.findViewById(R.id.tv_phone);
		consignee.setText("");
		confirm.findViewById(R.id.btn_submit).performClick();
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
		consignee.setText("小周");
		phone.setText("1391234");
		confirm.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());

		phone.setText("13912345678");
		confirm.findViewById(R.id.btn_submit).performClick();
		final Dialog sms = ShadowDialog.getLatestDialog();
		assertEquals("收货人手机号码(13912345678)需要被验证", text(sms.getWindow().getDecorView(), R.id.tv_address_phone));
		sms.findViewById(R.id.bt_get_code).performClick();
		// the send's answer (its toast, the button counting down) comes before the code is tried
		waitFor(() -> server.smsCode("13912345678") != null && !sms.findViewById(R.id.bt_get_code).isClickable());
		EditText code = (EditText) sms.findViewById(R.id.et_code_input);
		code.setText("000000".equals(server.smsCode("13912345678")) ? "111111" : "000000");
		sms.findViewById(R.id.bt_submit_code).performClick();
		waitFor(() -> "验证码错误，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(confirm).peekNextStartedActivity());

		code.setText(server.smsCode("13912345678"));
		sms.findViewById(R.id.bt_submit_code).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		OrderEntity order = order(next(confirm, UserOrderSuccessActivity.class).getIntent().getStringExtra("orderId"));
		assertEquals("小周", order.getConsignee());
		assertEquals("13912345678", order.getMobilephone());
		assertEquals("江北花园3栋1201", order.getAddress());
	}

	/** A guest orders with the receiver typed in: the phone's SMS code signs the guest in and the order carries the receiver. */
	@Test
	public void guestOrderSignsInBySms() throws Exception {
		session.logout();
		fillCart(3, 10, 10); // 2 plates at 13.0
		final CartConfirmActivity confirm = openConfirm();
		((EditText) confirm.findViewById(R.id.tv_consignee)).setText("小游");
		((EditText) confirm.findViewById(R.id.tv_phone)).setText("13700000009");
		((EditText) confirm.findViewById(R.id.tv_address)).setText("江北花园9栋909");
		confirm.findViewById(R.id.btn_submit).performClick();
		final Dialog sms = ShadowDialog.getLatestDialog();
		sms.findViewById(R.id.bt_get_code).performClick();
		waitFor(() -> server.smsCode("13700000009") != null);
		((EditText) sms.findViewById(R.id.et_code_input)).setText(server.smsCode("13700000009"));
		sms.findViewById(R.id.bt_submit_code).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals("13700000009", session.getUser().getMobilephone());
		OrderEntity order = order(next(confirm, UserOrderSuccessActivity.class).getIntent().getStringExtra("orderId"));
		assertEquals("江北花园9栋909", order.getAddress());
		assertEquals(26.0, order.getTotal_fee(), 0.001);
	}

	/** J24 picking mode from the confirm screen: an address the shop doesn't deliver to is refused, another one comes back; the pay way can be chosen. */
	@Test
	public void confirmPicksAddressAndPayWay() throws Exception {
		int far = saveAddress("阿金", 3, "金湖苑1栋101");
		int near = saveAddress("阿下", 2, "下埔新村7栋707");
		fillCart(1, 5, 5); // 2 tissues at 12.9; the shop delivers to communities 1 and 2, pays both ways
		CartConfirmActivity confirm = openConfirm();
		confirm.findViewById(R.id.rl_community_name).performClick();
		AddressActivity pick = next(confirm, AddressActivity.class);
		row(pick, "金湖苑1栋101").findViewById(R.id.ll_row).performClick();
		assertEquals("下单店铺不配送该收货地址", ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		row(pick, "下埔新村7栋707").findViewById(R.id.ll_row).performClick();
		assertTrue(pick.isFinishing());
		shadowOf(confirm).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("下埔新村7栋707", text(confirm, R.id.tv_address));
		assertEquals("阿下", text(confirm, R.id.tv_consignee));
		assertEquals("下埔新村", text(confirm, R.id.tv_community_name));

		assertEquals("在线支付", text(confirm, R.id.tv_pay_type));
		confirm.findViewById(R.id.rl_pay_type).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("货到付款", text(confirm, R.id.tv_pay_type));
		for (int id : new int[] { far, near }) {
			call(ReqFactory.getInstance().newDeleteAddressRequest(session.getToken(), id), Rsp.class);
		}
	}

	@Test
	public void featuredBuyChecksTheFeaturedShopsDelivery() throws Exception {
		fillCart(2, 6); // shop 2, opened last, delivers to community 1
		session.clearCart();
		final OptimizeDetailActivity detail = Robolectric.buildActivity(OptimizeDetailActivity.class,
				IntentFactory.newOptimizeDetailActivity(RuntimeEnvironment.getApplication(), 3)).setup().get();
		waitFor(() -> "东北珍珠米 5kg".equals(text(detail, R.id.tv_name)));
		detail.findViewById(R.id.bt_buy).performClick();
		next(detail, CartConfirmActivity.class);
		// the featured rice's shop 6 delivers to community 3 alone
		assertEquals("店铺可能无法配送到当前小区", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- helpers

	/** Puts the given goods of a shop into the session's cart, one unit per id, as the shop's goods list does. */
	private void fillCart(int shopId, int... goodsIds) throws Exception {
		ReqFactory f = ReqFactory.getInstance();
		ShopDetailEntity shop = call(f.newShopInfoRequest(session.getToken(), shopId, -1, -1, 1), ShopInfoRsp.class).getInfo();
		List<GoodsEntity> goods = call(f.newGoodsListInShopRequest(1, 100, "", shopId, ""), GoodsRsp.class).getList();
		session.saveShopPayWay(shop.getPay_method());
		for (int id : goodsIds) {
			for (GoodsEntity g : goods) {
				if (g.getGoods_id() == id) {
					session.addToCart(g);
					session.setShopEntity(shop);
					session.getCart().setStart_fee(shop.getDelivery_fee_f());
				}
			}
		}
	}

	/** From a cart of shop 2 (3 apples at 6.8 = 20.40, 9.5 折 online only), submits the order and opens the pay screen. */
	private UserOrderPayActivity payScreen() throws Exception {
		fillCart(2, 6, 6, 6);
		final CartConfirmActivity confirm = openConfirm();
		assertEquals("在线支付", text(confirm, R.id.tv_pay_type));
		confirm.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		return next(confirm, UserOrderPayActivity.class);
	}

	/** Opens the cart and goes on with its pay button to the confirm screen, the user's address loaded. */
	private CartConfirmActivity openConfirm() throws Exception {
		final CartActivity cart = Robolectric.buildActivity(CartActivity.class,
				IntentFactory.newCartActivity(RuntimeEnvironment.getApplication())).setup().get();
		settle(); // the shop's activities load; the one picked goes with the order
		cart.findViewById(R.id.btn_pay).performClick();
		final CartConfirmActivity confirm = next(cart, CartConfirmActivity.class);
		waitFor(() -> !session.isLogin() || ((EditText) confirm.findViewById(R.id.tv_consignee)).getText().length() > 0);
		settle();
		return lastConfirm = confirm;
	}

	private OrderEntity order(String orderId) throws Exception {
		return call(ReqFactory.getInstance().newOrderInfoRequest(session.getToken(), orderId), OrderInfoRsp.class).getDetail();
	}

	/** The address list's row that shows the given address, scrolled into view. */
	private static View row(AddressActivity a, final String address) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.lv_list);
		final int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				at[0] = address.equals(((AddressEntity) lv.getAdapter().getItem(i)).getAddress()) ? i : at[0];
			}
			return at[0] >= 0;
		});
		lv.setSelection(at[0]);
		idleFor(100);
		return lv.getChildAt(at[0] - lv.getFirstVisiblePosition());
	}

	/** Saves an address of the logged-in user with the user's phone through the API; returns its id. */
	private int saveAddress(String consignee, int communityId, String address) throws Exception {
		AddressInfoRsp rsp = call(ReqFactory.getInstance().newSaveAddressRequest(session.getToken(), 0, consignee,
				communityId, address, "13800138000", 0), AddressInfoRsp.class);
		assertTrue(rsp.getResultMsg(), rsp.isSuccess());
		return rsp.getInfo().getAddress_id();
	}

	private static View row(CartActivity cart, int position) {
		ListView list = (ListView) cart.findViewById(R.id.lv_cart_list);
		idleFor(100);
		return list.getChildAt(position);
	}

	private static String text(Object root, int id) {
		View v = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

}
