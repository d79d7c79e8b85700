/*
 * Exposes six SQLite tables (favorite, goods, orders, shop, user, keyword) through content URIs,
 * where each table has a collection path and a path ending in a numeric row id. A static
 * UriMatcher turns the incoming URI into a code, and query, insert, update and delete switch on
 * that code to pick the table. For id paths, query, update and delete also restrict the work to
 * that row. The DBHelper created in onCreate is the database source for all four operations. The
 * platform calls onCreate before dispatching any of them. After changing data, delete, insert and
 * update send change notifications, and query registers its cursor on the requested URI so
 * observers can reload.
 */
package com.solnolor.quickshopping.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.solnolor.quickshopping.entity.FavoriteEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.entity.KeywordEntity;
import com.solnolor.quickshopping.entity.OrderEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.entity.UserEntity;

public class DataProvider extends ContentProvider  {

	/**
	 * Part of every URI matched below and of the public URI constants; a URI with any other
	 * authority yields NO_MATCH and so an IllegalArgumentException in each method.
	 */
	public static final String AUTHORITY = "com.solnolor.quickshopping.provider.10fen";

	/**
	 * Codes come in pairs: the collection path gets an odd code and its id path the next even one,
	 * e.g. goods is 3 and goods/# is 4. insert depends on this parity, so a new table needs an odd
	 * code followed by an even one.
	 */
	private static final int FAVORITE_MANAGER = 1;
	private static final int FAVORITE_MANAGER_ID = 2;  
	private static final int GOODS_RECORD=3;
	private static final int GOODS_RECORD_ID=4;
	private static final int ORDER_RECORD = 5;
	private static final int ORDER_RECORD_ID = 6;
	private static final int SHOP_RECORD=7;
	private static final int SHOP_RECORD_ID=8;
	
	private static final int USER_RECORD=9;
	private static final int USER_RECORD_ID=10;
	private static final int SEARCH_KEYWORD=11;
	private static final int SEARCH_KEYWORD_ID=12;
	
	/**
	 * Filled once in the static block below; match returns NO_MATCH (-1) for any path not
	 * registered here.
	 */
	private static final UriMatcher uriMatcher;


	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "favorite", FAVORITE_MANAGER);
		// '#' matches only a numeric segment, so for favorite/17 the id later read with
		// getPathSegments().get(1) is the string 17, while favorite/abc falls to NO_MATCH.
		uriMatcher.addURI(AUTHORITY, "favorite/#", FAVORITE_MANAGER_ID);
		uriMatcher.addURI(AUTHORITY, "goods", GOODS_RECORD);
		uriMatcher.addURI(AUTHORITY, "goods/#", GOODS_RECORD_ID);
		uriMatcher.addURI(AUTHORITY, "orders", ORDER_RECORD);
		uriMatcher.addURI(AUTHORITY, "orders/#", ORDER_RECORD_ID);
		uriMatcher.addURI(AUTHORITY, "shop", SHOP_RECORD);
		uriMatcher.addURI(AUTHORITY, "shop/#", SHOP_RECORD_ID);
		uriMatcher.addURI(AUTHORITY, "user", USER_RECORD);
		uriMatcher.addURI(AUTHORITY, "user/#", USER_RECORD_ID);
		uriMatcher.addURI(AUTHORITY, "keyword", SEARCH_KEYWORD);
		uriMatcher.addURI(AUTHORITY, "keyword/#", SEARCH_KEYWORD_ID);
		
	}

	/**
	 * Collection URIs used by callers and by the notifications sent below; they repeat the paths
	 * registered in the static block, so a path changed in one place must be changed in the other.
	 */
	public static final Uri URI_FAVORITE = Uri.parse("content://" + AUTHORITY
			+ "/favorite");
	public static final Uri URI_GOODS = Uri.parse("content://" + AUTHORITY
			+ "/goods");
	public static final Uri URI_ORDER = Uri.parse("content://" + AUTHORITY
			+ "/orders");
	public static final Uri URI_SHOP = Uri.parse("content://" + AUTHORITY
			+ "/shop");
	public static final Uri URI_USER = Uri.parse("content://" + AUTHORITY
			+ "/user");
	public static final Uri URI_KEYWORD = Uri.parse("content://" + AUTHORITY
			+ "/keyword");

	

	/**
	 * Created in onCreate and shared by every operation; writes open it with getWritableDatabase
	 * and query with getReadableDatabase.
	 */
	private DBHelper helper;

	/**
	 * Removes rows from the table chosen by the URI and returns the count reported by
	 * SQLiteDatabase.delete.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case FAVORITE_MANAGER:
			count = db.delete("favorite", where, whereArgs);
			getContext().getContentResolver().notifyChange(URI_FAVORITE, null);
			break;
		case FAVORITE_MANAGER_ID:
			// Segment 0 is the table path and segment 1 the id; the caller's where is wrapped in
			// parentheses and ANDed, so for favorite/42 with where qty=? the clause becomes _id=42
			// AND (qty=?), and an OR inside where cannot reach rows other than 42.
			String favorite_id = uri.getPathSegments().get(1);
			count = db.delete(
					"favorite",
					"_id"
							+ "="
							+ favorite_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			// Notifies on the collection URI even for a single-row delete, so observers of the
			// table URI hear about every removal.
			getContext().getContentResolver().notifyChange(URI_FAVORITE, null);
			break;
			
			
			
		case GOODS_RECORD:
			count = db.delete("goods", where, whereArgs);
			getContext().getContentResolver().notifyChange(URI_GOODS, null);
			break;
		case GOODS_RECORD_ID:
			String goods_id = uri.getPathSegments().get(1);
			count = db.delete(
					"goods",
					"_id"
							+ "="
							+ goods_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			getContext().getContentResolver().notifyChange(URI_GOODS, null);
			break;
			
			
			
		case ORDER_RECORD:
			count = db.delete("orders", where, whereArgs);
			getContext().getContentResolver().notifyChange(URI_ORDER, null);
			break;
		case ORDER_RECORD_ID:
			String order_id = uri.getPathSegments().get(1);
			count = db.delete(
					"orders",
					"_id"
							+ "="
							+ order_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			getContext().getContentResolver().notifyChange(URI_ORDER, null);
			break;
			
		case SHOP_RECORD:
			count = db.delete("shop", where, whereArgs);
			getContext().getContentResolver().notifyChange(URI_SHOP, null);
			break;
		case SHOP_RECORD_ID:
			String shop_id = uri.getPathSegments().get(1);
			count = db.delete(
					"shop",
					"_id"
							+ "="
							+ shop_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			getContext().getContentResolver().notifyChange(URI_SHOP, null);
			break;
			
		case USER_RECORD:
			count = db.delete("user", where, whereArgs);
			getContext().getContentResolver().notifyChange(URI_USER, null);
			break;
		case USER_RECORD_ID:
			String user_id = uri.getPathSegments().get(1);
			count = db.delete(
					"user",
					"_id"
							+ "="
							+ user_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			getContext().getContentResolver().notifyChange(URI_USER, null);
			break;
			
		case SEARCH_KEYWORD:
			count = db.delete("keyword", where, whereArgs);
			getContext().getContentResolver().notifyChange(URI_KEYWORD, null);
			break;
		case SEARCH_KEYWORD_ID:
			String keyword_id = uri.getPathSegments().get(1);
			// The keyword table is filtered on column id rather than _id, the same column the
			// keyword/# branches of query and update use.
			count = db.delete(
					"keyword",
					"id"
							+ "="
							+ keyword_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			getContext().getContentResolver().notifyChange(URI_KEYWORD, null);
			break;
			
			
			
		default:
			// Covers NO_MATCH and any code without a branch, so a caller always gets an exception
			// instead of a zero count for an unknown path.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Every call throws, whether or not the URI matches one of the registered paths, so no
		// MIME type is ever returned.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Log.d("fish", "0");
		// Only collection paths have odd codes, so an id path such as goods/5 (code 4) is refused,
		// and NO_MATCH gives -1 % 2 == -1 in Java, which is refused as well.
		if (uriMatcher.match(uri) % 2 != 1) { //奇数
			Log.d("fish", "1");
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;//字段名和值的映射结构，也就是说它是一条记录。
		if (initialValues != null) {
			// Working on a copy leaves the caller's ContentValues unchanged; a null argument
			// becomes an empty set of values instead of being passed on.
			values = new ContentValues(initialValues);
		} else {
			// key-value
			values = new ContentValues();
		}
		long rowId;
		Uri rowUri;
		SQLiteDatabase db = helper.getWritableDatabase();//插入操作，就要获取写
		switch (uriMatcher.match(uri)) {
		case FAVORITE_MANAGER:
			rowId = db.insert("favorite", null, values);//开始插入了
			// SQLiteDatabase.insert returns -1 on failure; only a positive rowId counts as
			// success, otherwise the switch breaks out to the SQLException thrown after it.
			if (rowId > 0) { //如果插入一切正常
				// 我们调用ContentUris类的withAppendedId() 或
				// parseId()方法，这两个方法有足够的能力来向一个Uri添加一个ID或剖析出一个ID。
				rowUri = ContentUris.withAppendedId(URI_FAVORITE, rowId);//生成一条新的路径
				getContext().getContentResolver()
						.notifyChange(rowUri, null);
				return rowUri;
			}
			break;
			
		case GOODS_RECORD:
			rowId = db.insert("goods", null, values);//开始插入了
			if (rowId > 0) { //如果插入一切正常
				
				rowUri = ContentUris.withAppendedId(URI_GOODS, rowId);//生成一条新的路径
				getContext().getContentResolver()
						.notifyChange(rowUri, null);
				return rowUri;
			}
			break;
			
		case ORDER_RECORD:
			rowId = db.insert("orders", null, values);//开始插入了
			if (rowId > 0) { //如果插入一切正常
				
				rowUri = ContentUris.withAppendedId(URI_ORDER, rowId);//生成一条新的路径
				getContext().getContentResolver()
						.notifyChange(rowUri, null);
				return rowUri;
			}
			break;
			
		case SHOP_RECORD:
			rowId = db.insert("shop", null, values);//开始插入了
			if (rowId > 0) { //如果插入一切正常
				
				rowUri = ContentUris.withAppendedId(URI_SHOP, rowId);//生成一条新的路径
				getContext().getContentResolver()
						.notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case USER_RECORD:
			rowId = db.insert("user", null, values);//开始插入了
			if (rowId > 0) { //如果插入一切正常
				
				rowUri = ContentUris.withAppendedId(URI_USER, rowId);//生成一条新的路径
				getContext().getContentResolver()
						.notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case SEARCH_KEYWORD:
			rowId = db.insert("keyword", null, values);//开始插入了
			if (rowId > 0) { //如果插入一切正常
				
				rowUri = ContentUris.withAppendedId(URI_KEYWORD, rowId);//生成一条新的路径
				getContext().getContentResolver()
						.notifyChange(rowUri, null);
				return rowUri;
			}
			break;
			
			
		default:
			Log.d("fish", "2");
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Reached only when a matched insert produced no positive rowId.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// The helper is the only setup done here; returning true reports that the provider loaded.
		helper = new DBHelper(getContext());
		return true;
	}

	/**
	 * Table and projection map come from the URI, and for id paths appendWhere adds the row
	 * filter, which SQLiteQueryBuilder ANDs with the caller's selection.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		//可以用来构建查询语句来使用
		int i=uriMatcher.match(uri);
		switch (i) {
		
		case FAVORITE_MANAGER:
			qb.setTables("favorite");
			// The entity's projection map decides which column names a caller may request and what
			// they resolve to in the table.
			qb.setProjectionMap(FavoriteEntity.getProjectionMap());
			break;
		case FAVORITE_MANAGER_ID:
			qb.setTables("favorite");
			qb.setProjectionMap(FavoriteEntity.getProjectionMap());
			String favorite_id = uri.getPathSegments().get(1);
			qb.appendWhere("_id" + "=" + favorite_id);
			break;
			
			
			
		case GOODS_RECORD:
			qb.setTables("goods");
			qb.setProjectionMap(GoodsEntity.getProjectionMap());
			break;
		case GOODS_RECORD_ID:
			qb.setTables("goods");
			qb.setProjectionMap(GoodsEntity.getProjectionMap());
			String goods_id = uri.getPathSegments().get(1);
			qb.appendWhere("_id" + "=" + goods_id);
			break;
			
			
			
			
		case ORDER_RECORD:
			qb.setTables("orders");
			qb.setProjectionMap(OrderEntity.getProjectionMap());
			break;
		case ORDER_RECORD_ID:
			qb.setTables("orders");
			qb.setProjectionMap(OrderEntity.getProjectionMap());
			String order_id = uri.getPathSegments().get(1);
			qb.appendWhere("_id" + "=" + order_id);
			break;
			
			
		case SHOP_RECORD:
			qb.setTables("shop");
			qb.setProjectionMap(ShopEntity.getProjectionMap());
			break;
		case SHOP_RECORD_ID:
			qb.setTables("shop");
			qb.setProjectionMap(ShopEntity.getProjectionMap());
			String shop_id = uri.getPathSegments().get(1);
			qb.appendWhere("_id" + "=" + shop_id);
			break;
			
			
		case USER_RECORD:
			qb.setTables("user");
			qb.setProjectionMap(UserEntity.getProjectionMap());
			break;
		case USER_RECORD_ID:
			qb.setTables("user");
			qb.setProjectionMap(UserEntity.getProjectionMap());
			String user_id = uri.getPathSegments().get(1);
			qb.appendWhere("_id" + "=" + user_id);
			break;
			
		case SEARCH_KEYWORD:
			qb.setTables("keyword");
			qb.setProjectionMap(KeywordEntity.getProjectionMap());
			break;
		case SEARCH_KEYWORD_ID:
			qb.setTables("keyword");
			qb.setProjectionMap(KeywordEntity.getProjectionMap());
			String keyword_id = uri.getPathSegments().get(1);
			qb.appendWhere("id" + "=" + keyword_id);
			break;
			
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String orderBy;//排序
		// An empty string is turned into null so that no ORDER BY clause is built, leaving row
		// order to SQLite.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = null;//默认的排序方式
		} else {
			orderBy = sortOrder;//按照指定的进行排序
		}
		SQLiteDatabase db = helper.getReadableDatabase();//读取
		// groupBy and having are always null; selectionArgs bind to the ? placeholders in
		// selection.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Tying the cursor to the requested URI lets it react to notifyChange calls on that URI,
		// such as those update sends.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Applies values to the rows chosen by the URI and returns the count; unlike delete, it
	 * notifies on the URI passed in, so an update through goods/42 notifies goods/42 rather than
	 * the goods collection URI.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
		case FAVORITE_MANAGER:
			count = db.update("favorite", values, where,
					whereArgs);
			break;
		case FAVORITE_MANAGER_ID:
			String favorite_id = uri.getPathSegments().get(1);
			// Built the same way as in delete: for favorite/3 with a null where the clause is just
			// _id=3, so at most that row changes.
			count = db.update(
					"favorite",
					values,
					"_id"
							+ "="
							+ favorite_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
			
			
		case GOODS_RECORD:
			count = db.update("goods", values, where,
					whereArgs);
			break;
		case GOODS_RECORD_ID:
			String goods_id = uri.getPathSegments().get(1);
			count = db.update(
					"goods",
					values,
					"_id"
							+ "="
							+ goods_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
			
		case ORDER_RECORD:
			count = db.update("orders", values, where,
					whereArgs);
			break;
		case ORDER_RECORD_ID:
			String order_id = uri.getPathSegments().get(1);
			count = db.update(
					"orders",
					values,
					"_id"
							+ "="
							+ order_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
			
		case SHOP_RECORD:
			count = db.update("shop", values, where,
					whereArgs);
			break;
		case SHOP_RECORD_ID:
			String shop_id = uri.getPathSegments().get(1);
			count = db.update(
					"shop",
					values,
					"_id"
							+ "="
							+ shop_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
			
		case USER_RECORD:
			count = db.update("user", values, where,
					whereArgs);
			break;
		case USER_RECORD_ID:
			String user_id = uri.getPathSegments().get(1);
			count = db.update(
					"user",
					values,
					"_id"
							+ "="
							+ user_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case SEARCH_KEYWORD:
			count = db.update("keyword", values, where,
					whereArgs);
			break;
		case SEARCH_KEYWORD_ID:
			String keyword_id = uri.getPathSegments().get(1);
			count = db.update(
					"keyword",
					values,
					"id"
							+ "="
							+ keyword_id
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Sent after every matched update, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
