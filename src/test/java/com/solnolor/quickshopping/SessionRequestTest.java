/*
 * Tests the AppSession cart arithmetic and the rule that a cart without a shop counts as empty.
 * They also check that a remembered community is written whole into AppSharedPreferences, and that
 * ReqFactory's login request carries its method, username and an MD5 sign. AppSession is a single
 * shared instance, so the cart is cleared after each test.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.ProductEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The session's cart and community rules, and the requests ReqFactory builds. */
public class SessionRequestTest extends AppTestBase {

	private AppSession session;

	@Before
	public void takeSession() {
		session = AppSession.getInstance();
	}

	@After
	public void clearCart() {
		// The cart lives in the shared session, so without this one test's goods would carry into
		// the next.
		session.clearCart();
	}

	/**
	 * Builds a fresh goods each call, with one product whose id is ten times the goods id, at the
	 * same price. Merging and removal therefore match by id, not by object identity.
	 */
	private static GoodsEntity goods(int id, float price) {
		ProductEntity product = new ProductEntity();
		product.setProduct_id(id * 10);
		product.setPrice(price);
		GoodsEntity goods = new GoodsEntity();
		goods.setGoods_id(id);
		goods.setPrice(price);
		goods.setExt_prods_list(Collections.singletonList(product));
		return goods;
	}

	@Test
	public void cartMergesSameProductAndCountsTotal() {
		session.addToCart(goods(1, 2.5f));
		// The second goods 1 merges into the first line. That gives two lines and a count of 3,
		// with a total of 2 × 2.5 + 4 = 9.
		session.addToCart(goods(1, 2.5f));
		session.addToCart(goods(2, 4f));
		assertEquals(2, session.getCart().getGoods_list().size());
		assertEquals(3, session.getOrderNum());
		assertEquals(9f, session.getCart().getTotal_price(), 0.001);

		// Removing goods 2 drops its whole line, leaving 2 items and 2 × 2.5 = 5.
		session.removeFromCart(goods(2, 4f));
		assertNull(session.findByCart(2));
		assertEquals(2, session.getOrderNum());
		assertEquals(5f, session.getCart().getTotal_price(), 0.001);

		// a new line of three in a cart that holds others keeps its three
		GoodsEntity three = goods(3, 1f);
		three.setNumber(3);
		session.addToCart(three);
		assertEquals(3, session.findByCart(3).getNumber().intValue());
		// The new line keeps its number of 3, so the order count becomes 2 + 3 = 5.
		assertEquals(5, session.getOrderNum());
	}

	@Test
	public void cartWithoutShopCountsAsEmpty() {
		session.addToCart(goods(1, 2.5f));
		// Goods alone do not make the cart non-empty; a shop entity must also be set.
		assertTrue(session.isCartEmpty());
		session.setShopEntity(new ShopDetailEntity());
		assertFalse(session.isCartEmpty());
	}

	@Test
	public void rememberedCommunityIsSavedWholeAndNullIsIgnored() {
		CommunityEntity community = new CommunityEntity("江北花园", 1);
		community.setLongitude(114.416);
		community.setLatitude(23.111);
		// rememberCommunity returns false for null and stores nothing.
		assertFalse(session.rememberCommunity(null));
		assertTrue(session.rememberCommunity(community));

		AppSharedPreferences prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals(1, prefs.get_communityId());
		assertEquals("江北花园", prefs.get_communityName());
		assertEquals(114.416, prefs.get_communityLon(), 1e-6);
		assertEquals(23.111, prefs.get_communityLat(), 1e-6);
	}

	@Test
	public void requestsCarryMethodAndSign() {
		Request req = ReqFactory.getInstance().newLoginRequest("13800138000", "123456");
		assertEquals("user.login", req.get("method"));
		assertEquals("13800138000", req.get("username"));
		// The sign is the uppercase MD5 of the timestamp, the method name and the key string
		// joined in that order.
		String expected = MD5Util.MD5(req.get("timestamp") + "user.login" + "YOUR_API_KEY").toUpperCase();
		assertEquals(expected, req.get("sign"));
	}
}
