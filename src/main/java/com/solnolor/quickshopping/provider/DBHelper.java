package com.solnolor.quickshopping.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * The database behind DataProvider. The entities' projections, toValues and newEntity name no column
 * but _id, so favorite, goods, orders, shop and user hold only that; keyword holds the search
 * history fields that SearchActivity keeps.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "10fen.db";

	private static final int DATABASE_VERSION = 1;

	// Tables keyed by BaseColumns._ID
	private static final String[] ID_TABLES = { "favorite", "goods", "orders", "shop", "user" };

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : ID_TABLES) {
			db.execSQL("CREATE TABLE " + table + " (" + BaseColumns._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT)");
		}
		// 搜索历史
		db.execSQL("CREATE TABLE keyword (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " keyword TEXT, type INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : ID_TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		db.execSQL("DROP TABLE IF EXISTS keyword");
		onCreate(db);
	}
}
