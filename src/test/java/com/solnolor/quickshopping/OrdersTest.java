package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.fragment.UserOrderListFragment;
import com.solnolor.quickshopping.req.GoodsListRequest;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.OrderInfoRsp;
import com.solnolor.quickshopping.rsp.OrderRsp;
import com.solnolor.quickshopping.rsp.OrderSuccessRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.ui.ApplyRefundActivity;
import com.solnolor.quickshopping.ui.ApplyRefundSuccessActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.IntentFactory;
import com.solnolor.quickshopping.ui.LoginActivity;
import com.solnolor.quickshopping.ui.NumberPicker;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.UserOrderCommentActivity;
import com.solnolor.quickshopping.ui.UserOrderDetailActivity;
import com.solnolor.quickshopping.ui.UserOrderPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J29-J32: a user's orders after they are placed, from Home's order tab: list and its actions, detail, comment,
 * refund. Each seed order whose state a test changes is changed by that test alone (102 receipt, 101 comment,
 * 103 refund); the other tests place their own orders.
 */
public class OrdersTest extends AppTestBase {

	private ActivityController<HomeActivity> home;

	@Before
	public void pickCommunityAndLogIn() throws Exception {
		pickCommunity();
		logIn("13800138000", "123456");
	}

	/** Sends a request through the app's AppController and waits for a successful answer. */
	private static <T extends Rsp> T succeed(Request req, Class<T> type) throws Exception {
		T rsp = call(req, type);
		assertTrue(rsp.getResultMsg(), rsp.isSuccess());
		return rsp;
	}

	/** Places an order at shop 1 to the user's address as CartConfirmActivity does: 2 cola, 1 crisps (12.50). */
	private static int placeOrder(int payType) throws Exception {
		List<GoodsListRequest> goods = new ArrayList<GoodsListRequest>();
		for (int[] g : new int[][] { { 1, 1, 2 }, { 3, 5, 1 } }) {
			GoodsListRequest item = new GoodsListRequest();
			item.setGoods_id(g[0]);
			item.setProduct_id(g[1]);
			item.setNumber(g[2]);
			goods.add(item);
		}
		return succeed(ReqFactory.getInstance().newAddOrderRequest(AppSession.getInstance().getToken(), 1, payType, 1, "",
				goods, 0), OrderSuccessRsp.class).getOrderid();
	}

	/** An order as the API has it now. */
	private static OrderEntity order(int id) throws Exception {
		return succeed(ReqFactory.getInstance().newOrderInfoRequest(AppSession.getInstance().getToken(), String.valueOf(id)),
				OrderInfoRsp.class).getDetail();
	}

	/** Starts Home and taps its order tab. */
	private UserOrderListFragment openOrderTab() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		((FragmentTabHost) home.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_TAG_ORDER);
		settle();
		return (UserOrderListFragment) home.get().getSupportFragmentManager().findFragmentByTag(HomeActivity.TAB_TAG_ORDER);
	}

	/**
	 * Opens Home's order tab and waits for its first page: the tab asks for it twice (view made, resumed), and a
	 * second answer landing later would drop the pages a test loads on.
	 */
	private UserOrderListFragment orderTab() throws Exception {
		final UserOrderListFragment tab = openOrderTab();
		waitFor(() -> rows(list(tab)) > 0);
		settle();
		return tab;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static ListView list(UserOrderListFragment tab) {
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_order_list)).getRefreshableView();
	}

	/** The list row of an order as the tab's adapter binds it; scrolls on to further pages; null when not listed. */
	private static View row(UserOrderListFragment tab, int orderId) throws Exception {
		ListView list = list(tab);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof OrderEntity && ((OrderEntity) item).getOrder_id() == orderId) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		if (!"加载更多".equals(text(tab.getView(), R.id.tv_more))) {
			return null;
		}
		final int count = list.getAdapter().getCount();
		tab.onLoader();
		waitFor(() -> list.getAdapter().getCount() > count);
		return row(tab, orderId);
	}

	private static String status(UserOrderListFragment tab, int orderId) throws Exception {
		return text(row(tab, orderId), R.id.tv_order_status);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps OK in the app's ConfirmDialog that is showing. */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bt_ok).performClick();
	}

	/** Opens an order's detail from its row in the order tab. */
	private ActivityController<UserOrderDetailActivity> detailFromTab(int orderId) throws Exception {
		UserOrderListFragment tab = orderTab();
		row(tab, orderId).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(UserOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		final ActivityController<UserOrderDetailActivity> detail = Robolectric.buildActivity(UserOrderDetailActivity.class, intent).setup();
		waitFor(() -> text(detail.get().getWindow().getDecorView(), R.id.tv_order_id).length() > 0);
		return detail;
	}

	/** Returns to a screen from one it started, as the system does. */
	private static void back(ActivityController<?> to) throws Exception {
		to.pause().resume();
		settle();
	}

	// ---------------------------------------------------------------- one test per job

	/** J29: the order tab lists the orders by state; confirming receipt sends the delivery time, then the receipt. */
	@Test
	public void j29_orderTabListsOrdersAndConfirmsReceipt() throws Exception {
		final UserOrderListFragment tab = orderTab();
		assertEquals("交易成功", status(tab, 101));
		View shipping = row(tab, 102);
		assertEquals("商家发货中", text(shipping, R.id.tv_order_status));
		assertEquals("X2", text(((ViewGroup) shipping.findViewById(R.id.ll_goods_container)).getChildAt(0), R.id.tv_num));
		shipping.findViewById(R.id.btn_order_operate).performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择收货时间", shadowOf(time).getTitle().toString());
		int shown = ((NumberPicker) time.findViewById(R.id.np_time_cost)).getValue();
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "交易成功".equals(status(tab, 102)));
		assertEquals("评价", text(row(tab, 102), R.id.btn_order_operate));
		assertEquals("4", order(102).getOrder_status());
		// the picker left as shown: its minutes are stored
		assertEquals(shown, store("orders").get(1).getAsJsonObject() /* 102 */.get("receive_minute").getAsInt());
	}

	/** J30: the detail shows an unpaid order's goods, totals, address and state; paying opens the pay screen; cancelled, no pay. */
	@Test
	public void j30_orderDetailShowsAnUnpaidOrderAndPays() throws Exception {
		int id = placeOrder(1);
		UserOrderDetailActivity detail = detailFromTab(id).get();
		View v = detail.getWindow().getDecorView();
		assertEquals("美宜佳便利店(江北店)", text(v, R.id.tv_shop_name));
		assertEquals("待付款", text(v, R.id.tv_order_status));
		assertEquals(2, ((ViewGroup) v.findViewById(R.id.ll_goods_container)).getChildCount());
		assertEquals("3", text(v, R.id.tv_total_num));
		assertEquals(" ￥12.50", text(v, R.id.tv_total_fee));
		assertEquals("江北花园3栋1201", text(v, R.id.tv_address));
		assertEquals("在线支付", text(v, R.id.tv_pay_type));
		v.findViewById(R.id.btn_order_go_pay).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(UserOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(String.valueOf(id), pay.getStringExtra("orderId"));
		assertEquals("12.5", pay.getStringExtra("fee"));
		assertEquals("可口可乐 330ml 等", pay.getStringExtra("goodsName"));
		v.findViewById(R.id.btn_order_operate).performClick();
		confirm();
		waitFor(() -> "交易取消".equals(text(v, R.id.tv_order_status)));
		assertFalse(shown(v, R.id.btn_order_go_pay));
	}

	/** J31: a finished order's comment goes out with its rating; the order then counts as commented. */
	@Test
	public void j31_commentSendsTheRatingAndTheOrderCountsAsCommented() throws Exception {
		UserOrderListFragment tab = orderTab();
		View finished = row(tab, 101);
		assertEquals("评价", text(finished, R.id.btn_order_operate));
		finished.findViewById(R.id.btn_order_operate).performClick();
		UserOrderCommentActivity comment = next(home.get(), UserOrderCommentActivity.class);
		View v = comment.getWindow().getDecorView();
		assertEquals("美宜佳便利店(江北店)", text(v, R.id.tv_shop_name));
		((RatingBar) v.findViewById(R.id.rr_pinfen)).setRating(4);
		assertEquals("满意", text(v, R.id.tv_rating_level));
		ListView goods = (ListView) v.findViewById(R.id.lv_comment_area);
		assertEquals(2, goods.getAdapter().getCount());
		View first = goods.getAdapter().getView(0, null, goods);
		((EditText) first.findViewById(R.id.et_comment_goods)).setText("很冰");
		first.findViewById(R.id.iv_zan).performClick(); // liked; the second goods not
		int before = store("goods_comments").size();
		comment.getSupportActionBar().getCustomView().findViewById(R.id.bt_submit).performClick();
		waitFor(comment::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		int likes = 0;
		for (int i = before; i < store("goods_comments").size(); i++) {
			likes += store("goods_comments").get(i).getAsJsonObject().get("is_praise").getAsInt();
		}
		assertEquals(1, likes);
		back(home);
		waitFor(() -> !shown(row(tab, 101), R.id.btn_order_operate));
		assertEquals(3, order(101).getEvaluate_status());
	}

	/** J32: after a refused refund the detail offers a new one; the form shows the earlier one; then the order is in review. */
	@Test
	public void j32_refundIsAppliedForAgainAfterARefusal() throws Exception {
		ActivityController<UserOrderDetailActivity> screen = detailFromTab(103);
		UserOrderDetailActivity detail = screen.get();
		final View v = detail.getWindow().getDecorView();
		assertEquals("卖家拒绝退款", text(v, R.id.tv_refund_status));
		assertEquals("重新申请", text(v, R.id.btn_order_refund));
		v.findViewById(R.id.btn_order_refund).performClick();
		confirm();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		final ApplyRefundActivity form = Robolectric.buildActivity(ApplyRefundActivity.class, intent).setup().get();
		final View f = form.getWindow().getDecorView();
		waitFor(() -> shown(f, R.id.ll_refused_reason));
		assertEquals("拒绝原因：果切不新鲜", text(f, R.id.tv_refused_reason));
		assertTrue(((RadioButton) f.findViewById(R.id.rb_reason_2)).isChecked());
		assertTrue(((RadioButton) f.findViewById(R.id.rb_refund_amount_all)).isChecked());
		f.findViewById(R.id.rb_reason_3).performClick();
		((EditText) f.findViewById(R.id.et_other_reason)).setText("果切有异味");
		f.findViewById(R.id.btn_submit_apply).performClick();
		waitFor(form::isFinishing);
		next(form, ApplyRefundSuccessActivity.class);
		assertEquals(1, order(103).getRefund_status());
		back(screen);
		waitFor(() -> "退款审核中".equals(text(v, R.id.tv_refund_status)));
		assertFalse(shown(v, R.id.btn_order_refund));
	}

	// ---------------------------------------------------------------- rules, branches, error paths

	/** Logged out, the tab shows its empty tip and opens the login; logged in there, the list loads on return. */
	@Test
	public void orderTabLoggedOutAsksForLoginThenLists() throws Exception {
		AppSession.getInstance().logout();
		final UserOrderListFragment tab = openOrderTab();
		assertEquals("没有订单,或未登录", text(tab.getView(), R.id.tv_nodata));
		Intent loginIntent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		home.pause().stop();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		View l = login.getWindow().getDecorView();
		((EditText) l.findViewById(R.id.et_login_phone_num)).setText("13800138000");
		((EditText) l.findViewById(R.id.et_login_psw)).setText("123456");
		l.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
		shadowOf(home.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		home.restart().start().resume();
		waitFor(() -> row(tab, 101) != null);
		assertFalse(shown(tab.getView(), R.id.ll_no_data_tip));
	}

	/** The list asks for the next page when scrolled to its end, and appends it. */
	@Test
	public void orderTabPagesOn() throws Exception {
		while (succeed(ReqFactory.getInstance().newOrderListRequest(AppSession.getInstance().getToken(), "", 10, 1, "", "",
				-1, -1, ""), OrderRsp.class).getTotal() <= 10) {
			placeOrder(0);
		}
		UserOrderListFragment tab = orderTab();
		ListView list = list(tab);
		assertEquals(10, rows(list));
		assertEquals("加载更多", text(tab.getView(), R.id.tv_more));
		assertNotNull(row(tab, 101));
		assertTrue(rows(list) > 10);
	}

	/** A refused list answer (the login has lapsed) ends the pull's refresh and the footer's loading. */
	@Test
	public void orderTabEndsARefreshThatIsRefused() throws Exception {
		UserOrderListFragment tab = orderTab();
		final PullToRefreshListView pull = (PullToRefreshListView) tab.getView().findViewById(R.id.lv_order_list);
		AppSession.getInstance().saveToken("lapsed", System.currentTimeMillis());
		pull.getRefreshableView().setSelection(0);
		settle();
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pull.isRefreshing());
		assertNotEquals("正在加载...", text(tab.getView(), R.id.tv_more));
	}

	/** A cash order waiting for the shop: remind it, cancel it; a second cancel from the stale row is refused. */
	@Test
	public void orderTabRemindsAndCancelsAWaitingOrder() throws Exception {
		int id = placeOrder(0);
		UserOrderListFragment tab = orderTab();
		View waiting = row(tab, id);
		assertEquals("等待商家确认", text(waiting, R.id.tv_order_status));
		assertFalse(shown(waiting, R.id.btn_order_go_pay));
		waiting.findViewById(R.id.btn_submit_reminder).performClick();
		waitFor(() -> "催单请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		waiting.findViewById(R.id.btn_order_operate).performClick();
		confirm();
		waitFor(() -> "交易取消".equals(status(tab, id)));
		assertFalse(shown(row(tab, id), R.id.btn_order_operate));
		waiting.findViewById(R.id.btn_order_operate).performClick();
		confirm();
		waitFor(() -> "当前订单状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** In the detail: calling the shop is counted before the call; a waiting order is cancelled there too. */
	@Test
	public void orderDetailCallsTheShopAndCancels() throws Exception {
		int id = placeOrder(0);
		UserOrderDetailActivity detail = detailFromTab(id).get();
		final View v = detail.getWindow().getDecorView();
		assertEquals("等待商家确认", text(v, R.id.tv_order_status));
		assertEquals("货到付款", text(v, R.id.tv_pay_type));
		v.findViewById(R.id.ib_tel).performClick();
		confirm();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13902281001", call.getDataString());
		v.findViewById(R.id.btn_order_operate).performClick();
		confirm();
		waitFor(() -> "交易取消".equals(text(v, R.id.tv_order_status)));
		assertFalse(shown(v, R.id.btn_order_operate));
		assertFalse(shown(v, R.id.btn_submit_reminder));
	}

	/** An order that comes without a payment type is shown as cash on delivery, on its detail and in the list. */
	@Test
	public void orderDetailTakesAMissingPaymentTypeAsCash() throws Exception {
		int id = placeOrder(0);
		JsonObject stored = null;
		for (JsonElement o : store("orders")) {
			stored = id == o.getAsJsonObject().get("order_id").getAsInt() ? o.getAsJsonObject() : stored;
		}
		stored.remove("payment_type");
		try {
			UserOrderDetailActivity detail = Robolectric.buildActivity(UserOrderDetailActivity.class,
					IntentFactory.newUserOrderDetailActivity(MyApplication.getInstance(), String.valueOf(id))).setup().get();
			final View v = detail.getWindow().getDecorView();
			waitFor(() -> text(v, R.id.tv_order_id).length() > 0);
			assertEquals("等待商家确认", text(v, R.id.tv_order_status));
			assertEquals("货到付款", text(v, R.id.tv_pay_type));
			// and on the order tab's row
			assertEquals("等待商家确认", status(orderTab(), id));
		} finally {
			stored.addProperty("payment_type", 0);
		}
	}

	/** Submit: a request that fails lets the user try again; the form made again without its order keeps submit off. */
	@Test
	public void commentSubmitCanBeRetriedAndNeedsItsOrder() throws Exception {
		AppSession.getInstance().setAttach("order_101", order(101));
		ActivityController<UserOrderCommentActivity> screen = Robolectric.buildActivity(UserOrderCommentActivity.class,
				IntentFactory.newUserOrderCommentActivity(MyApplication.getInstance(), "101")).setup();
		final View submit = screen.get().getSupportActionBar().getCustomView().findViewById(R.id.bt_submit);
		Constants.apiUrl = "http://127.0.0.1:1/"; // nothing listens there
		try {
			submit.performClick();
		} finally {
			Constants.apiUrl = server.getUrl();
		}
		assertFalse(submit.isEnabled());
		waitFor(submit::isEnabled);
		assertFalse(screen.get().isFinishing());
		// made again, as when the screen turns: the session handed the order out once
		screen.recreate();
		View again = screen.get().getSupportActionBar().getCustomView().findViewById(R.id.bt_submit);
		assertFalse(again.isEnabled());
		again.performClick();
		assertFalse(screen.get().isFinishing());
	}

	/** The comment form: no rating or no shop comment keeps submit off; back asks before dropping the comment. */
	@Test
	public void commentNeedsARatingAndAShopComment() throws Exception {
		AppSession.getInstance().setAttach("order_101", order(101));
		UserOrderCommentActivity comment = Robolectric.buildActivity(UserOrderCommentActivity.class,
				IntentFactory.newUserOrderCommentActivity(MyApplication.getInstance(), "101")).setup().get();
		View v = comment.getWindow().getDecorView();
		View submit = comment.getSupportActionBar().getCustomView().findViewById(R.id.bt_submit);
		((RatingBar) v.findViewById(R.id.rr_pinfen)).setRating(0);
		assertFalse(submit.isEnabled());
		((RatingBar) v.findViewById(R.id.rr_pinfen)).setRating(2);
		assertEquals("不满意", text(v, R.id.tv_rating_level));
		assertTrue(submit.isEnabled());
		((EditText) v.findViewById(R.id.et_comment_shop)).setText("  ");
		assertFalse(submit.isEnabled());
		comment.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(comment.isFinishing());
		confirm();
		assertTrue(comment.isFinishing());
	}

	/**
	 * The refund form: a partial amount must be given, in cents, and not above the total; the API wants words for
	 * "other reason" and refuses an unpaid order.
	 */
	@Test
	public void refundFormChecksTheAmountAndTheApiTheOrderState() throws Exception {
		int id = placeOrder(1);
		ApplyRefundActivity form = Robolectric.buildActivity(ApplyRefundActivity.class,
				IntentFactory.newApplyRefundActivity(MyApplication.getInstance(), id, 12.5f)).setup().get();
		View f = form.getWindow().getDecorView();
		assertEquals("全额退款(12.5元)", ((RadioButton) f.findViewById(R.id.rb_refund_amount_all)).getText().toString());
		EditText amount = (EditText) f.findViewById(R.id.et_refund_amout_num);
		assertFalse(amount.isEnabled());
		((RadioButton) f.findViewById(R.id.rb_refund_amount_some)).setChecked(true);
		assertTrue(amount.isEnabled());
		View submit = f.findViewById(R.id.btn_submit_apply);
		submit.performClick();
		assertEquals("请输入申请退款的金额", ShadowToast.getTextOfLatestToast());
		amount.setText("1.234");
		submit.performClick();
		assertEquals("退款金额的最小单位是 分 ", ShadowToast.getTextOfLatestToast());
		amount.setText("12.51");
		submit.performClick();
		assertEquals("申请退款金额必须小于订单金额", ShadowToast.getTextOfLatestToast());
		// a lone decimal point is no amount, when the type is chosen again and when sent
		amount.setText(".");
		((RadioButton) f.findViewById(R.id.rb_refund_amount_all)).setChecked(true);
		((RadioButton) f.findViewById(R.id.rb_refund_amount_some)).setChecked(true);
		submit.performClick();
		assertEquals("请输入您想申请退款的合法金额", ShadowToast.getTextOfLatestToast());
		amount.setText("12.5");
		f.findViewById(R.id.rb_reason_5).performClick();
		submit.performClick();
		// sent: no second application until the answer is back
		assertFalse(submit.isEnabled());
		waitFor(() -> "提交失败：请填写退款原因".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submit.isEnabled());
		((EditText) f.findViewById(R.id.et_other_reason)).setText("买错了");
		submit.performClick();
		waitFor(() -> "提交失败：当前订单状态不能申请退款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(0, order(id).getRefund_status());
	}
}
