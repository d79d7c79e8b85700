/*
 * Builds Universal Image Loader display options that differ mainly in the placeholder drawable.
 * Each builder uses one drawable for the loading stub, an empty URI and a failed load. Each also
 * caches decoded images in memory and on disc and decodes to RGB_565. Only newOptimizeListOptions
 * also sets a displayer, which rounds the image corners.
 */
package com.solnolor.quickshopping.util;

import android.graphics.Bitmap;

import com.solnolor.quickshopping.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptionsFactory {

	/**
	 * The caller picks the placeholder by passing a drawable resource id, as the named methods
	 * below do with their own drawables.
	 */
	public static DisplayImageOptions newOptions(int defaultImg) {
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888. This halves bitmap
		// memory but drops alpha, so transparent areas show as opaque.
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Uses the same drawable and settings as newShopOptions, so the two return equal
	 * configurations.
	 */
	public static DisplayImageOptions newNearbyShopOptions() {
		int defaultImg = R.drawable.icon_load_store_productdetail;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions newShopOptions() {
		int defaultImg = R.drawable.icon_load_store_productdetail;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Category images use the home loading drawable as their placeholder.
	 */
	public static DisplayImageOptions newCateOptions() {
		int defaultImg = R.drawable.icon_load_home;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions newGoodsOptions() {
		int defaultImg = R.drawable.icon_load_good;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * Rounds corners with a radius of 13 pixels via RoundedBitmapDisplayer; the other factories
	 * keep the library's default displayer.
	 */
	public static DisplayImageOptions newOptimizeListOptions() {
		int defaultImg = R.drawable.icon_load_ucho_list;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(13))
				.build();
	}

	public static DisplayImageOptions newOptimizeDetailOptions() {
		int defaultImg = R.drawable.icon_load_ucho_detail;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions newAdOptions() {
		int defaultImg = R.drawable.icon_load_ad;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Uses the app icon drawable as the placeholder.
	 */
	public static DisplayImageOptions newIconOptions() {
		int defaultImg = R.drawable.icon;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * User images fall back to the generic user drawable while loading, on an empty URI and on
	 * failure.
	 */
	public static DisplayImageOptions newUserOptions() {
		int defaultImg = R.drawable.icon_user;
		return new DisplayImageOptions.Builder()
				.showStubImage(defaultImg)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

}
