/*
 * Response holder with a list of ShopPhotoEntity items, album_list, beside Rsp's fields; its three
 * constructors forward their arguments to Rsp's matching constructors.
 */
package com.solnolor.quickshopping.rsp;

import com.solnolor.quickshopping.entity.ShopPhotoEntity;

import java.util.List;

public class ShopPhotoRsp extends Rsp {

	/**
	 * Set by no constructor, so getAlbum_list returns null until setAlbum_list runs.
	 */
	private List<ShopPhotoEntity> album_list;

	public ShopPhotoRsp() {
		super();
	}

	public List<ShopPhotoEntity> getAlbum_list() {
		return album_list;
	}

	public void setAlbum_list(List<ShopPhotoEntity> album_list) {
		this.album_list = album_list;
	}

	public ShopPhotoRsp(boolean success, int resultCode, String resultMsg) {
		super(success, resultCode, resultMsg);
	}

	public ShopPhotoRsp(int resultCode, String resultMsg) {
		super(resultCode, resultMsg);
	}

}
