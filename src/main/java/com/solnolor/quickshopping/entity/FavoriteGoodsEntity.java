/*
 * Presents one favorite heading plus its goods as a single flat list for positional access.
 * Position 0 is the heading and positions 1 to n are the goods, so the item count is one more than
 * the number of goods.
 */
package com.solnolor.quickshopping.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏商品的Entity,因为要标题商品类型，所有需要实现一个List<Object> 而不适合使用Map
 */
public class FavoriteGoodsEntity {

	private FavoriteShopTitleEntity mFavoriteShopTitleEntity;
	private List<GoodsEntity> mCategoryItem;

	public FavoriteShopTitleEntity getmFavoriteShopTitleEntity() {
		return mFavoriteShopTitleEntity;
	}

	public void setmFavoriteShopTitleEntity(
			FavoriteShopTitleEntity mFavoriteShopTitleEntity) {
		this.mFavoriteShopTitleEntity = mFavoriteShopTitleEntity;
	}

	public List<GoodsEntity> getmCategoryItem() {
		return mCategoryItem;
	}

	public void setmCategoryItem(List<GoodsEntity> mCategoryItem) {
		this.mCategoryItem = mCategoryItem;
	}

	public FavoriteGoodsEntity() {
		mCategoryItem = new ArrayList<GoodsEntity>();
	}

	/**
	 * With three goods, getItem(3) returns mCategoryItem.get(2); a negative position or one at or
	 * past getItemCount makes List.get throw IndexOutOfBoundsException.
	 */
	public Object getItem(int pPosition) {
		if (pPosition == 0) {
			return this.mFavoriteShopTitleEntity;
		} else {
			return this.mCategoryItem.get(pPosition - 1);
		}
	}

	/**
	 * The extra slot is the heading, so an empty goods list still gives a count of 1.
	 */
	public int getItemCount() {
		return this.mCategoryItem.size() + 1;
	}

}
