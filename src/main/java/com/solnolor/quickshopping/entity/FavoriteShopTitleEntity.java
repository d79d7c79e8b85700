package com.solnolor.quickshopping.entity;

/**
 * Title row of a favourite group: its name and how many items it holds.
 */
public class FavoriteShopTitleEntity {
	private String mCategoryName;
	private int shopNum;

	public FavoriteShopTitleEntity(String mCategoryName, int shopNum) {
		this.mCategoryName = mCategoryName;
		this.shopNum = shopNum;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public int getShopNum() {
		return shopNum;
	}
}
