/*
 * Flattens a title heading and a list of shops into one indexed sequence, with the heading at
 * position 0 and shop i at position i + 1.
 */
package com.solnolor.quickshopping.entity;

import java.util.ArrayList;
import java.util.List;

public class FavoriteShopEntity {
	private List<ShopEntity> mCategoryItem;

	public List<ShopEntity> getmCategoryItem() {
		return mCategoryItem;
	}

	public void setmCategoryItem(List<ShopEntity> mCategoryItem) {
		this.mCategoryItem = mCategoryItem;
	}

	private FavoriteShopTitleEntity mFavoriteShopTitleEntity;

	public FavoriteShopTitleEntity getmFavoriteShopTitleEntity() {
		return mFavoriteShopTitleEntity;
	}

	public void setmFavoriteShopTitleEntity(
			FavoriteShopTitleEntity mFavoriteShopTitleEntity) {
		this.mFavoriteShopTitleEntity = mFavoriteShopTitleEntity;
	}

	/**
	 * The list starts empty, so getItemCount returns 1 before any shops are added; setting the
	 * list to null makes getItemCount throw NullPointerException.
	 */
	public FavoriteShopEntity() {
		mCategoryItem = new ArrayList<ShopEntity>();
	}

	/**
	 * Position 0 returns the heading even when it was never set, giving null; with two shops,
	 * getItem(2) returns mCategoryItem.get(1).
	 */
	public Object getItem(int pPosition) {
		if (pPosition == 0) {
			return this.mFavoriteShopTitleEntity;
		} else {
			return this.mCategoryItem.get(pPosition - 1);
		}
	}

	public int getItemCount() {
		return this.mCategoryItem.size() + 1;
	}
}
