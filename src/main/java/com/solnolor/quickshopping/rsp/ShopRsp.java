package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ShopEntity;

import java.util.List;

/**
 * Paged shop list. Shop searches fill shop_list; favourite shops and the shops selling a goods
 * fill list.
 */
public class ShopRsp extends Rsp {
	private List<ShopEntity> list;
	private List<ShopEntity> shop_list;
	private int total;
	private int page;
	private boolean isnext;

	public List<ShopEntity> getList() {
		return list;
	}

	public List<ShopEntity> getShop_list() {
		return shop_list;
	}

	public int getTotal() {
		return total;
	}

	public int getPage() {
		return page;
	}

	public boolean isIsnext() {
		return isnext;
	}
}
