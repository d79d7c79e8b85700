/*
 * Calls the API replacement with the app's own request factory and response classes, with no
 * screen involved: registering with an SMS code and logging in, listing shops and then a shop's
 * goods, and placing, listing and cancelling an order. Each call goes through AppTestBase.call,
 * which sends the request on the app's Volley queue and runs the main looper until the answer
 * lands. The tests check refusals as well as successes, such as a wrong SMS code, a wrong
 * password, an unknown token and a second cancel.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.req.GoodsListRequest;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.rsp.GoodsRsp;
import com.solnolor.quickshopping.rsp.OrderRsp;
import com.solnolor.quickshopping.rsp.OrderSuccessRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopRsp;
import com.solnolor.quickshopping.rsp.UserInfoRsp;

import org.junit.Test;

import java.util.Collections;

/** The API replacement through the app's own AppController, GsonRequest and Rsp classes. */
public class ApiReplacementTest extends AppTestBase {

	private final ReqFactory reqFactory = ReqFactory.getInstance();

	/**
	 * Logs in through AppTestBase.logIn, which also stores the session, and returns only the
	 * token.
	 */
	private static String login(String phone, String password) throws Exception {
		return logIn(phone, password).getToken();
	}

	@Test
	public void registerLogInAndReadUserInfo() throws Exception {
		String phone = "13700000001";
		// The register-type SMS code must be requested before registering, so the server has a
		// code for the phone.
		assertTrue(call(reqFactory.newSendSMScodeRequest(phone, "register", 1), Rsp.class).isSuccess());
		// Uses a code that surely differs from the issued one, so registration is refused.
		UserInfoRsp wrongCode = call(reqFactory.newRegisterRequest(phone, "000000".equals(server.smsCode(phone))
				? "111111" : "000000", "secret1"), UserInfoRsp.class);
		assertFalse(wrongCode.isSuccess());
		// The issued code, read straight from the API replacement, lets the same phone register.
		assertTrue(call(reqFactory.newRegisterRequest(phone, server.smsCode(phone), "secret1"),
				UserInfoRsp.class).isSuccess());

		assertFalse(call(reqFactory.newLoginRequest(phone, "wrong"), UserInfoRsp.class).isSuccess());
		UserInfoRsp info = call(reqFactory.newUserInfoRequest(login(phone, "secret1")), UserInfoRsp.class);
		assertTrue(info.isSuccess());
		assertEquals(phone, info.getUserinfo().getMobilephone());

		// An unknown token is refused rather than answered with some user.
		assertFalse(call(reqFactory.newUserInfoRequest("no-such-token"), UserInfoRsp.class).isSuccess());
	}

	@Test
	public void shopListThenGoodsList() throws Exception {
		ShopRsp shops = call(reqFactory.newSearchShopListRequest("", 1, 2, 1, "", "", "", "", 114.416, 23.111),
				ShopRsp.class);
		assertTrue(shops.isSuccess());
		// This request gets two shops back while more exist, so the answer flags a next page.
		assertEquals(2, shops.getShop_list().size());
		assertTrue(shops.isIsnext());

		int shopId = shops.getShop_list().get(0).getShop_id();
		GoodsRsp goods = call(reqFactory.newGoodsListInShopRequest(1, 20, "", shopId, ""), GoodsRsp.class);
		assertTrue(goods.isSuccess());
		assertFalse(goods.getList().isEmpty());
	}

	@Test
	public void orderSubmitListAndCancel() throws Exception {
		String token = login("13800138000", "123456");
		GoodsListRequest item = new GoodsListRequest();
		item.setGoods_id(1);
		item.setProduct_id(1);
		item.setNumber(3);
		OrderSuccessRsp placed = call(reqFactory.newAddOrderRequest(token, 1, 0, 1, "",
				Collections.singletonList(item), 0), OrderSuccessRsp.class);
		assertTrue(placed.getResultMsg(), placed.isSuccess());
		// Three of goods 1 come to a total fee of 9.0.
		assertEquals(9.0, placed.getTotal_fee(), 0.001);

		OrderRsp orders = call(reqFactory.newOrderListRequest(token, "0", 10, 1, "", "", 0, 0, ""), OrderRsp.class);
		// The order just placed is the first in the list.
		assertEquals(placed.getOrderid(), orders.getList().get(0).getOrder_id());

		String id = String.valueOf(placed.getOrderid());
		assertTrue(call(reqFactory.newOrderEditRequest(token, id, "cancel"), Rsp.class).isSuccess());
		// An order that is already cancelled can't be cancelled again.
		assertFalse(call(reqFactory.newOrderEditRequest(token, id, "cancel"), Rsp.class).isSuccess());
	}
}
