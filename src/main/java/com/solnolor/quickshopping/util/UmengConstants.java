/*
 * Defines string constants that name click events, grouped by screen in the section comments. Each
 * value is the same text as its field name. Because every field is a static final String set from
 * a literal, it is a compile-time constant, so Java copies the text into each class that uses it,
 * and those classes must be recompiled after a value changes.
 */
package com.solnolor.quickshopping.util;

/**
 * No instance fields or methods are declared, so an instance would hold no state and every use
 * goes through the static fields.
 */
public class UmengConstants {
	/*主页*/
	public static final String click_main_optimize="click_main_optimize";
	/**
	 * Field names in one class are unique and each value equals its name, so no two constants here
	 * share a value.
	 */
	public static final String click_main_nearby_shop="click_main_nearby_shop";
	public static final String click_community_for_main="click_community_for_main";
	public static final String click_search_for_main="click_search_for_main";
	public static final String click_shop_for_main="click_shop_for_main";
	public static final String click_main_my_order="click_main_my_order";
	public static final String click_main_user_center="click_main_user_center";
	
	/*搜索页面*/
	public static final String click_shop_for_search="click_shop_for_search";
	/**
	 * This key differs from click_shop_for_main only by its suffix, which keeps a shop picked from
	 * search apart from one picked on the home page.
	 */
	public static final String click_goods_for_search="click_goods_for_search";
	
	/*社区跨店购*/
	public static final String click_goodsbuy_for_optimize="click_goodsbuy_for_optimize";
	/**
	 * Renaming a field while keeping its literal leaves the event text the same, but editing the
	 * literal changes the emitted key.
	 */
	public static final String click_optimize_goods="click_optimize_goods";
	public static final String click_shop_info="click_shop_info";
	public static final String click_map_for_optimize="click_map_for_optimize";
	public static final String click_map_for_shopinfo="click_map_for_shopinfo";
	public static final String click_tel_for_shopinfo="click_tel_for_shopinfo";
	public static final String click_shop_goods_detail="click_shop_goods_detail";
	public static final String click_favorite_shop_for_shopinfo="click_favorite_shop_for_shopinfo";
	public static final String click_favorite_goods_for_shop="click_favorite_goods_for_shop";
	
	/*附近商家*/
	public static final String click_shoplist_for_shoptype="click_shoplist_for_shoptype";
	/**
	 * Unlike its neighbours, this key carries no screen suffix.
	 */
	public static final String click_shop_filter="click_shop_filter";
	public static final String click_select_community_for_change="click_select_community_for_change";
	public static final String click_shop_for_shoptype="click_shop_for_shoptype";
	
	/*我的关注*/
	public static final String click_shop_for_favorite_shop="click_shop_for_favorite_shop";
	public static final String click_select_community_for_nearby="click_select_community_for_nearby";
	public static final String click_shop_for_favotite_goods="click_shop_for_favotite_goods";
	public static final String click_attention_community_for_nearby="click_attention_community_for_nearby";
	public static final String click_shop_search="click_shop_search";
	public static final String click_attention_community_for_community="click_attention_community_for_community";
	public static final String click_select_community_for_attation="click_select_community_for_attation";
	
	/*我的订单*/
	public static final String click_myorder_detail="click_myorder_detail";
	/**
	 * The order keys share the click_myorder or myorder_detail fragment, which groups them by
	 * text.
	 */
	public static final String click_shop_for_myorder_detail="click_shop_for_myorder_detail";
	public static final String click_tel_for_myorder_detail="click_tel_for_myorder_detail";
	public static final String click_myorder_cancel="click_myorder_cancel";
	
	/*个人中心*/
	public static final String click_setting="click_setting";
	public static final String click_share="click_share";	
	public static final String click_help="click_help";	
	
	/*我的收藏*/
	public static final String click_myfavorite_goods="click_myfavorite_goods";
	/**
	 * The two favorite keys differ only in their last word, goods or shop.
	 */
	public static final String click_myfavorite_shop="click_myfavorite_shop";

	/*我的账号*/
	public static final String click_changepwd_for_account="click_changepwd_for_account";	
	/**
	 * The account keys all end in for_account, naming the screen where the click happens.
	 */
	public static final String click_changename_for_account="click_changename_for_account";	
	public static final String click_bindphone_for_account="click_bindphone_for_account";	
	public static final String click_logout_for_account="click_logout_for_account";
	
	/*确认订单*/
	public static final String click_myaddress_for_pay="click_myaddress_for_pay";
	
	/*我的地址*/
	public static final String click_myaddress_for_user="click_myaddress_for_user";
	
}
