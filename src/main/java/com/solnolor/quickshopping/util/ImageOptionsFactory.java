package com.solnolor.quickshopping.util;

import android.graphics.Bitmap;

import com.solnolor.quickshopping.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Every factory returns a new options object. It shows the given placeholder while loading, for an
 * empty URI and on failure, caches in memory and on disk, and decodes to RGB_565.
 */
public class ImageOptionsFactory {

	public static DisplayImageOptions newOptions(int defaultImg) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static DisplayImageOptions newNearbyShopOptions() {
		int defaultImg = R.drawable.icon_load_store_productdetail;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;

	}

	/**
	 * Builds the same options as newNearbyShopOptions, with the same placeholder.
	 */
	public static DisplayImageOptions newShopOptions() {
		int defaultImg = R.drawable.icon_load_store_productdetail;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static DisplayImageOptions newCateOptions() {
		int defaultImg = R.drawable.icon_load_home;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static DisplayImageOptions newGoodsOptions() {
		int defaultImg = R.drawable.icon_load_good;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;

	}
	
	public static DisplayImageOptions newOptimizeListOptions() {
		int defaultImg = R.drawable.icon_load_ucho_list;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(13))
				.build();
		return options;
	}

	public static DisplayImageOptions newOptimizeDetailOptions() {
		int defaultImg = R.drawable.icon_load_ucho_detail;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static DisplayImageOptions newAdOptions() {
		int defaultImg = R.drawable.icon_load_ad;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static DisplayImageOptions newIconOptions() {
		int defaultImg = R.drawable.icon;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	public static DisplayImageOptions newUserOptions() {
		int defaultImg = R.drawable.icon_user;
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

}
