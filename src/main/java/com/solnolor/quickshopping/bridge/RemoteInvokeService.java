package com.solnolor.quickshopping.bridge;

/**
 * Methods a web page calls through the JavaScript bridge to open app screens or read app state.
 */
public interface RemoteInvokeService {

	public void openGoods(int goods_id, int shop_id);

	public void openExcellent(int ex_id);

	public void openExcellentList();

	public void openShop(int shop_id);

	public void openMyOrderList();

	public String getToken();

	public void openOrderDetailActivity(String orderId);

	public void gotoMain();

	public void goLogin();

	public void goRegist();

	public void openShopList();

	public void goOpenShop();

	public void openShopList(int ad_id, String ad_name, String image_url, String cat_id);

	public void openMyCollection(int type);

	public void showToast(String content);

	public void makeCall(String number);
}
