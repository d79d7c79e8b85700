/*
 * Stores a search keyword with its kind (goods or shop), an id and a time, and names the four
 * columns of the keyword table. Static helpers return those columns as a projection and as an
 * identity projection map. The id factory queries the provider's keyword URI with that projection,
 * moves to the first row, builds an instance from the cursor and closes the cursor in a finally
 * block.
 */
package com.solnolor.quickshopping.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.solnolor.quickshopping.provider.DataProvider;

import java.util.HashMap;
import java.util.Map;

public class KeywordEntity extends BaseEntity implements BaseColumns {
    public static final String TABLE_NAME = "keyword";
    /**
     * COLUMN_ID is "id" rather than BaseColumns._ID, so queries made through this class do not
     * request an _id column even though the class implements BaseColumns.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_KEYWORD = "keyword";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TIME = "time";

    /**
     * type defaults to 0, which matches neither KEYWORD_TYPE_GOODS (1) nor KEYWORD_TYPE_SHOP (2),
     * so an unset keyword has no kind.
     */
    public static final int KEYWORD_TYPE_GOODS = 1;
    public static final int KEYWORD_TYPE_SHOP = 2;

    private String keyword;
    private int type;
    private int keyword_id;
    /**
     * time is an int and holds whatever number the caller sets; no unit is defined here.
     */
    private int time;

    /**
     * The array order fixes cursor column indexes: id is 0, keyword 1, type 2 and time 3.
     */
    public static String[] getProjection() {
        return new String[] { COLUMN_ID, COLUMN_KEYWORD, COLUMN_TYPE,
                COLUMN_TIME };
    }

    /**
     * Each of the four columns maps to itself, so a projection-map lookup leaves names unchanged.
     */
    public static Map<String, String> getProjectionMap() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put(COLUMN_ID, COLUMN_ID);
        map.put(COLUMN_KEYWORD, COLUMN_KEYWORD);
        map.put(COLUMN_TYPE, COLUMN_TYPE);
        map.put(COLUMN_TIME, COLUMN_TIME);

        return map;
    }

    public static KeywordEntity newEntity(final Cursor cursor) {
        return new KeywordEntity();
    }

    public static KeywordEntity newEntity(final ContentValues values) {
        return new KeywordEntity();
    }

    public ContentValues toValues() {
        return new ContentValues();
    }

    /**
     * For id 5, withAppendedId yields the keyword URI followed by /5; finally closes the cursor
     * even if conversion throws.
     */
    public static KeywordEntity newEntity(final long id, final Context ctx) {
        final ContentResolver resolver = ctx.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    ContentUris.withAppendedId(DataProvider.URI_KEYWORD, id),
                    getProjection(), null, null, null);
            cursor.moveToFirst();
            return newEntity(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKeyword_id() {
        return keyword_id;
    }

    public void setKeyword_id(int keyword_id) {
        this.keyword_id = keyword_id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
