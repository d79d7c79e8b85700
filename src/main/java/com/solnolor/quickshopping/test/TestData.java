/*
 * Builds fixed, in-memory sample lists of advertisements, goods, shops, orders and cart entries by
 * creating entity objects and filling each one through its setters. Every method is static and the
 * class keeps no shared state. Each call allocates a new list holding new objects, so a caller can
 * change what it receives without affecting later calls. The two "_long" methods reuse the goods
 * and shop builders: each calls its builder three times and joins the results, giving a list three
 * times as long.
 */
package com.solnolor.quickshopping.test;

import com.solnolor.quickshopping.entity.AdvertisementEntity;
import com.solnolor.quickshopping.entity.CartEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ShopEntity;

import java.util.ArrayList;

/**
 * Has no fields and only static methods, so callers use it without creating an instance.
 */
public class TestData {


	/**
	 * Returns three advertisements in the order they are added. Each one has an image address, a
	 * link address and a display name.
	 */
	public static ArrayList<AdvertisementEntity> testAdListData() {
		ArrayList<AdvertisementEntity> list = new ArrayList<AdvertisementEntity>();

		AdvertisementEntity ad1 = new AdvertisementEntity();
		ad1.setAd_img("http://p1.meituan.net/366.220/deal/__42983672__2393042.jpg");
		ad1.setAd_link("http://huizhou.meituan.com/deal/26523202.html?mtt=1.index%2Ffloor.nr.13.i1lxaqrs");
		ad1.setAd_name("排骨任吃");
		list.add(ad1);

		AdvertisementEntity ad2 = new AdvertisementEntity();
		ad2.setAd_img("http://p1.meituan.net/366.220/deal/__39000479__7550725.jpg");
		ad2.setAd_link("http://huizhou.meituan.com/deal/26298345.html?mtt=1.index%2Ffloor.nr.9.i1lsst2v");
		ad2.setAd_name("一元吃大餐");
		list.add(ad2);

		AdvertisementEntity ad3 = new AdvertisementEntity();
		ad3.setAd_img("http://p1.meituan.net/tuanpic/d03722efafdd4409c407bb8e25629acd68319.png");
		ad3.setAd_link("http://huizhou.meituan.com/deal/18035027.html?mtt=1.index%2Ffloor.nr.11.i1lxaqrs");
		ad3.setAd_name("立减五元");
		list.add(ad3);

		return list;
	}

	/**
	 * Returns four goods with ids 1 to 4. Each has a stock of 30, and their prices are 39, 30, 45
	 * and 20. The fourth item is never given a description, so that field keeps whatever default
	 * GoodsEntity assigns.
	 */
	public static ArrayList<GoodsEntity> testGoodsListData() {
		ArrayList<GoodsEntity> list = new ArrayList<GoodsEntity>();

		GoodsEntity goods1 = new GoodsEntity();
		goods1.setGoods_id(1);
		goods1.setStock(30);
		goods1.setGoods_name("秘制喷香烤鸡肉比萨,意式蛋香满溢腊肠比萨");
		goods1.setGoods_description("经秘制酱料喷香翻炒而成的鸡腿肉，鲜 嫩无比，再佐以浓郁的比萨酱");
		goods1.setPrice(39f);
		goods1.setThumb("http://img.4008123123.com/resource/Version/20140929/IOS/20140929_26989.jpg");
		list.add(goods1);

		GoodsEntity goods2 = new GoodsEntity();
		goods2.setGoods_id(2);
		goods2.setStock(30);
		goods2.setGoods_name("夏日水果披萨  10寸");
		goods2.setGoods_description("8寸 1/8 8元 9寸 1/8 9元 ");
		goods2.setPrice(30f);
		goods2.setThumb("http://img.4008123123.com/resource/Version/20140929/IOS/20140929_26932.jpg");
		list.add(goods2);

		GoodsEntity goods3 = new GoodsEntity();
		goods3.setGoods_id(3);
		goods3.setStock(30);
		goods3.setGoods_name("夏威夷风光比萨  15寸");
		goods3.setGoods_description("肉香满满的火腿配上酸甜可口的菠萝，融入浓浓芝士，热力四射的夏威夷风情尽在口中。");
		goods3.setPrice(45f);
		goods3.setThumb("http://img.4008123123.com/resource/Version/20140929/IOS/20140929_27051.jpg");
		list.add(goods3);

		GoodsEntity goods4 = new GoodsEntity();
		goods4.setGoods_id(4);
		goods4.setStock(30);
		goods4.setGoods_name("至尊披萨  10寸 有海鲜");
		goods4.setPrice(20f);
		goods4.setThumb("http://img.4008123123.com/resource/Version/20140929/IOS/20140929_26903.jpg");
		list.add(goods4);

		return list;
	}

	/**
	 * Joins the results of three separate calls to testGoodsListData, giving 12 entries whose
	 * goods ids run 1,2,3,4,1,2,3,4,1,2,3,4. Entries with the same id are still distinct objects,
	 * because every call builds new ones.
	 */
	public static ArrayList<GoodsEntity> testGoodsListData_long() {
		ArrayList<GoodsEntity> list = new ArrayList<GoodsEntity>();

		for (int i = 0; i < 3; i++) {
			// Calling the builder on every pass, instead of adding one list three times, means no
			// two entries share an object. Changing one entry, for example its stock, therefore
			// leaves the other entries with the same id unchanged.
			ArrayList<GoodsEntity> templist = testGoodsListData();
			list.addAll(templist);
		}

		return list;
	}

	/**
	 * Returns four shops that differ in type (1 or 2), open state and the three boolean flags.
	 * This gives list views several combinations to display. Only the second shop is set as open,
	 * and only the third has type 2.
	 */
	public static ArrayList<ShopEntity> testShoplistData() {
		ArrayList<ShopEntity> shoplist = new ArrayList<ShopEntity>();

		ShopEntity ShopEntity1 = new ShopEntity();
		ShopEntity1.setThumb("http://p1.meituan.net/deal/201204/10/_0410180006.jpg");
		ShopEntity1.setShop_name("上排美宜佳商店");
		ShopEntity1.setShop_type(1);
		ShopEntity1.setOpened(false);
		ShopEntity1.setOtherInfo("销量99件/88米/满100免配送费");
		ShopEntity1.setJianmian(true);
		ShopEntity1.setJifen(true);
		ShopEntity1.setRecommended(true);
		shoplist.add(ShopEntity1);

		ShopEntity ShopEntity2 = new ShopEntity();
		ShopEntity2.setThumb("http://p1.meituan.net/deal/201211/21/_1121180616.jpg");
		ShopEntity2.setShop_name("人人乐旁快迪");
		ShopEntity2.setShop_type(1);
		ShopEntity2.setOpened(true);
		ShopEntity2.setOtherInfo("销量99件/88米");
		ShopEntity2.setJianmian(false);
		ShopEntity2.setJifen(true);
		ShopEntity2.setRecommended(true);
		shoplist.add(ShopEntity2);

		ShopEntity ShopEntity3 = new ShopEntity();
		ShopEntity3.setThumb("http://p0.meituan.net/deal/201205/09/_0509184743.jpg");
		ShopEntity3.setShop_name("人人乐旁快迪2222222");
		ShopEntity3.setShop_type(2);
		ShopEntity3.setOpened(false);
		ShopEntity3.setOtherInfo("花边岭广场旁人人乐收到收到是的是的是的是多少/112米");
		ShopEntity3.setJianmian(false);
		ShopEntity3.setJifen(true);
		ShopEntity3.setRecommended(false);
		shoplist.add(ShopEntity3);

		ShopEntity ShopEntity4 = new ShopEntity();
		ShopEntity4.setThumb("http://p1.meituan.net/deal/__24545698__3202067.jpg");
		ShopEntity4.setShop_name("人人乐旁快迪3333333333");
		ShopEntity4.setShop_type(1);
		ShopEntity4.setOpened(false);
		ShopEntity4.setOtherInfo("销量99件/88米/11米");
		ShopEntity4.setJianmian(true);
		ShopEntity4.setJifen(true);
		ShopEntity4.setRecommended(false);
		shoplist.add(ShopEntity4);

		return shoplist;
	}

	/**
	 * Returns four orders that all share the same shop name, creation time and status text. The
	 * creation time is stored as a plain string and is never parsed.
	 */
	public static ArrayList<OrderEntity> testOrderlistData() {
		ArrayList<OrderEntity> orderlist = new ArrayList<OrderEntity>();

		OrderEntity OrderEntity1 = new OrderEntity();
		OrderEntity1.setShop_name("上排美宜佳商店");
		OrderEntity1.setCreated_time("12-12 12:12");
		OrderEntity1.setOrder_status("发货中");
		OrderEntity1.setShop_name("上排美宜佳商店");
		orderlist.add(OrderEntity1);

		OrderEntity OrderEntity2 = new OrderEntity();
		OrderEntity2.setShop_name("上排美宜佳商店");
		OrderEntity2.setCreated_time("12-12 12:12");
		OrderEntity2.setOrder_status("发货中");
		OrderEntity2.setShop_name("上排美宜佳商店");
		orderlist.add(OrderEntity2);

		OrderEntity OrderEntity3 = new OrderEntity();
		OrderEntity3.setShop_name("上排美宜佳商店");
		OrderEntity3.setCreated_time("12-12 12:12");
		OrderEntity3.setOrder_status("发货中");
		OrderEntity3.setShop_name("上排美宜佳商店");
		orderlist.add(OrderEntity3);

		OrderEntity OrderEntity4 = new OrderEntity();
		OrderEntity4.setShop_name("上排美宜佳商店");
		OrderEntity4.setCreated_time("12-12 12:12");
		OrderEntity4.setOrder_status("发货中");
		OrderEntity4.setShop_name("上排美宜佳商店");
		orderlist.add(OrderEntity4);

		return orderlist;
	}

	/**
	 * Returns ten cart entries that set only the shop name. Every other field stays at the
	 * CartEntity default.
	 */
	public static ArrayList<CartEntity> testCartlistData() {
		ArrayList<CartEntity> cartlist = new ArrayList<CartEntity>();

		CartEntity CartEntity1 = new CartEntity();
		CartEntity1.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity1);

		CartEntity CartEntity2 = new CartEntity();
		CartEntity2.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity2);

		CartEntity CartEntity3 = new CartEntity();
		CartEntity3.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity3);

		CartEntity CartEntity4 = new CartEntity();
		CartEntity4.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity4);

		CartEntity CartEntity5 = new CartEntity();
		CartEntity5.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity5);

		CartEntity CartEntity6 = new CartEntity();
		CartEntity6.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity6);

		CartEntity CartEntity7 = new CartEntity();
		CartEntity7.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity7);

		CartEntity CartEntity8 = new CartEntity();
		CartEntity8.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity8);

		CartEntity CartEntity9 = new CartEntity();
		CartEntity9.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity9);

		CartEntity CartEntity10 = new CartEntity();
		CartEntity10.setShop_name("上排美宜佳商店");
		cartlist.add(CartEntity10);

		return cartlist;
	}

	/**
	 * Follows the same pattern as testGoodsListData_long. Three new calls to testShoplistData give
	 * 12 separate shop objects, and each group of four repeats the same values in the same order.
	 */
	public static ArrayList<ShopEntity> testShoplistData_long() {
		ArrayList<ShopEntity> shoplist = new ArrayList<ShopEntity>();

		for (int i = 0; i < 3; i++) {
			ArrayList<ShopEntity> templist = testShoplistData();
			shoplist.addAll(templist);
		}

		return shoplist;
	}

}
