/*
 * Reads and writes the app's settings and login state in one private SharedPreferences file, one
 * key per value. The generic get/save pairs work on any caller-supplied string or boolean key,
 * while the named pairs wrap fixed keys, each with its own default. Every write opens an editor
 * and commits it at once, so each save is a separate synchronous write on the calling thread. A
 * value reads back only through the same key and the type it was stored with.
 */
package com.solnolor.quickshopping.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and login state, one key per value, in one preferences file.
 */
public class AppSharedPreferences {

	/**
	 * Name of the preferences file; changing it leaves every value saved so far behind in the old
	 * file.
	 */
	private static final String PREFS_NAME = "10fen";

	private static final String KEY_TOKEN = "token";
	private static final String KEY_LOGIN_TIME = "loginTime";
	private static final String KEY_COMMUNITY_ID = "communityId";
	private static final String KEY_COMMUNITY_NAME = "communityName";
	private static final String KEY_COMMUNITY_LON = "communityLon";
	private static final String KEY_COMMUNITY_LAT = "communityLat";
	private static final String KEY_FIRST = "first";
	private static final String KEY_TIP_MODE = "tipMode";
	private static final String KEY_MUSIC_MODE = "musicMode";
	private static final String KEY_IMAGE_MODE = "imageMode";

	/**
	 * Opened once in the constructor; protected so a subclass can keep its own keys in the same
	 * file.
	 */
	protected SharedPreferences prefs;

	public AppSharedPreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String get(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void save(String key, String value) {
		// commit writes on the calling thread and returns whether it succeeded, so the value is on
		// disk when save returns.
		prefs.edit().putString(key, value).commit();
	}

	public boolean get(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void save(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	// 登录凭证
	public String get_token() {
		// Gives an empty string, not null, when no token is saved, so callers test for emptiness.
		return prefs.getString(KEY_TOKEN, "");
	}

	public void save_token(String token) {
		prefs.edit().putString(KEY_TOKEN, token).commit();
	}

	public void remove_token() {
		prefs.edit().remove(KEY_TOKEN).commit();
	}

	// 登录时间
	public void save_loginTime(long loginTime) {
		// Kept as a long under its own key; remove_loginTime deletes the key rather than writing a
		// default.
		prefs.edit().putLong(KEY_LOGIN_TIME, loginTime).commit();
	}

	public void remove_loginTime() {
		prefs.edit().remove(KEY_LOGIN_TIME).commit();
	}

	// 当前小区
	public int get_communityId() {
		// 0 when no community has been chosen yet.
		return prefs.getInt(KEY_COMMUNITY_ID, 0);
	}

	public void save_communityId(int communityId) {
		prefs.edit().putInt(KEY_COMMUNITY_ID, communityId).commit();
	}

	public String get_communityName() {
		// Gives null, unlike the token, when no name is saved.
		return prefs.getString(KEY_COMMUNITY_NAME, null);
	}

	public void save_communityName(String communityName) {
		prefs.edit().putString(KEY_COMMUNITY_NAME, communityName).commit();
	}

	/**
	 * Coordinates are kept as the bits of the double, so they read back exactly; 0 when unsaved.
	 */
	public Double get_communityLon() {
		// An unsaved key gives the bits 0, which longBitsToDouble turns into 0.0. For example,
		// 116.4 is saved as its 64-bit pattern and reads back as exactly 116.4, which a float key
		// would not keep.
		return Double.longBitsToDouble(prefs.getLong(KEY_COMMUNITY_LON, 0));
	}

	public void save_communityLon(double longitude) {
		prefs.edit().putLong(KEY_COMMUNITY_LON, Double.doubleToLongBits(longitude)).commit();
	}

	public Double get_communityLat() {
		// Same bit scheme as the longitude, so an unsaved value also reads as 0.0.
		return Double.longBitsToDouble(prefs.getLong(KEY_COMMUNITY_LAT, 0));
	}

	public void save_communityLat(double latitude) {
		prefs.edit().putLong(KEY_COMMUNITY_LAT, Double.doubleToLongBits(latitude)).commit();
	}

	// 是否首次启动
	public boolean get_first() {
		// Defaults to true, so a fresh install counts as a first start until save_first(false) is
		// written.
		return prefs.getBoolean(KEY_FIRST, true);
	}

	public void save_first(boolean first) {
		prefs.edit().putBoolean(KEY_FIRST, first).commit();
	}

	// 推送提醒，默认打开
	public boolean get_tipMode() {
		return prefs.getBoolean(KEY_TIP_MODE, true);
	}

	public void save_tipMode(boolean tipMode) {
		prefs.edit().putBoolean(KEY_TIP_MODE, tipMode).commit();
	}

	/**
	 * The alert sound mode, 1-based (the first of setting_tips_mode_key is 1).
	 */
	public int get_musicMode() {
		// Defaults to 1, the first mode.
		return prefs.getInt(KEY_MUSIC_MODE, 1);
	}

	public void save_musicMode(int musicMode) {
		prefs.edit().putInt(KEY_MUSIC_MODE, musicMode).commit();
	}

	// 非wifi下不下载图片
	public boolean get_imageMode() {
		// Defaults to false, so pictures load on any network until this setting is turned on.
		return prefs.getBoolean(KEY_IMAGE_MODE, false);
	}

	public void save_imageModee(boolean imageMode) {
		prefs.edit().putBoolean(KEY_IMAGE_MODE, imageMode).commit();
	}
}
