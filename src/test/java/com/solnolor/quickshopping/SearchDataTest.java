/*
 * Robolectric tests in this file cover three areas: the search page from home through the goods
 * list and shop picker, the search bar and keyword history rules, and DataProvider's insert,
 * query, update and delete through a ContentResolver. They share a few helpers: openHome remembers
 * a community and opens home, search types a keyword and presses a bar button, rows counts data
 * rows, and text reads a TextView. The first test grows the server's goods store and trims it back
 * in a finally block. searchRules points Constants.apiUrl at a dead port and restores it the same
 * way, so later tests still reach the server.
 */
package com.solnolor.quickshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.entity.CommunityEntity;
import com.solnolor.quickshopping.entity.KeywordEntity;
import com.solnolor.quickshopping.provider.DataProvider;
import com.solnolor.quickshopping.ui.CommunityShopActivity;
import com.solnolor.quickshopping.ui.GoodsListActivity;
import com.solnolor.quickshopping.ui.HomeActivity;
import com.solnolor.quickshopping.ui.R;
import com.solnolor.quickshopping.ui.SearchActivity;
import com.solnolor.quickshopping.ui.ShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Search from Home (J14) and the local data of DataProvider (J39), against the API replacement.
 */
public class SearchDataTest extends AppTestBase {

	@Test
	public void searchKeepsHistoryListsGoodsAndOpensAShopThatSellsOne() throws Exception {
		// The seeded size is kept so trimStore can drop exactly the copies added below.
		JsonArray goods = store("goods");
		int seeded = goods.size();
		for (int i = 0; i < 10; i++) {
			// Ten copies of the sixth seeded goods get ids 100 to 109. With the seeded one, that
			// makes the eleven apples checked later, one more than a page.
			JsonObject g = goods.get(5).getAsJsonObject().deepCopy(); // apples, sold by shop 2
			g.addProperty("goods_id", 100 + i);
			// Each add holds the server's monitor, so it cannot interleave with other code that
			// synchronizes on server.
			synchronized (server) {
				goods.add(g);
			}
		}
		// The finally block trims the store even when an assertion fails, so other tests see only
		// the seeded goods.
		try {
			HomeActivity home = openHome();
			home.getSupportActionBar().getCustomView().findViewById(R.id.bt_nearby_search).performClick();
			// The search page is built from the intent that home started, so it receives whatever
			// extras home put there.
			ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
					shadowOf(home).getNextStartedActivity()).setup();
			SearchActivity search = controller.get();
			search("苹果", search, R.id.bt_search_goods);
			GoodsListActivity list = next(search, GoodsListActivity.class);
			// back on the search page: the keyword is in the history
			controller.pause().resume();
			ListView history = (ListView) search.findViewById(R.id.lv_search_list);
			assertEquals(1, history.getAdapter().getCount());
			assertEquals("苹果", text(history.getAdapter().getView(0, null, history), R.id.tv_name));

			// eleven apples in community 1, ten a page
			final ListView goodsList = (ListView) list.findViewById(R.id.lv_list);
			// The first page shows ten rows; the eleventh arrives only after the list is scrolled
			// to its end.
			waitFor(() -> rows(goodsList) == 10);
			goodsList.setSelection(goodsList.getCount() - 1);
			settle();
			// Selecting the last row and then reporting an idle scroll state is what asks the list
			// for its next page. settle lets the selection lay out first.
			shadowOf(goodsList).getOnScrollListener().onScrollStateChanged(goodsList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> rows(goodsList) == 11);
			View row = goodsList.getAdapter().getView(0, null, goodsList);
			assertEquals("红富士苹果 500g", text(row, R.id.tv_goods_name));
			assertEquals("百果园(下埔店) 等", text(row, R.id.tv_goods_belong));

			// a goods: its detail and the shops that sell it; one of them opens
			row.performClick();
			// The wait covers both the dialog appearing and its shop list being filled, since the
			// shops load after the dialog opens.
			waitFor(() -> ShadowDialog.getLatestDialog() != null
					&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_shop_search_list)).getAdapter().getCount() == 1);
			ListView shops = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_shop_search_list);
			View shopRow = shops.getAdapter().getView(0, null, shops);
			assertEquals("百果园(下埔店)", text(shopRow, R.id.tv_shop_name));
			assertEquals("￥ 6.80", text(shopRow, R.id.btn_price));
			shopRow.performClick();
			ShopActivity shop = next(list, ShopActivity.class);
			// Shop 2 is the seller of the copied goods, and the goods name travels to the shop
			// page as an extra.
			assertEquals(2, shop.getIntent().getIntExtra("shopId", 0));
			assertEquals("红富士苹果 500g", shop.getIntent().getStringExtra("goods_name"));
		} finally {
			trimStore(goods, seeded);
		}
	}

	@Test
	public void searchRules() throws Exception {
		openHome();
		// Unlike the first test, this page is built without home's intent. openHome still runs so
		// a community is remembered.
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity search = controller.get();
		// an empty keyword is not searched
		search("  ", search, R.id.bt_search_goods);
		assertEquals("请输入内容搜索", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		// a shop search opens the community's shop list with the keyword
		search("水果", search, R.id.bt_search_shop);
		assertEquals("水果", next(search, CommunityShopActivity.class).getIntent().getStringExtra("keyWord"));
		// the same keyword again: one entry, now the newest
		search("可乐", search, R.id.bt_search_goods);
		search("水果", search, R.id.bt_search_shop);
		controller.pause().resume();
		ListView history = (ListView) search.findViewById(R.id.lv_search_list);
		assertEquals(2, history.getAdapter().getCount());
		View newest = history.getAdapter().getView(0, null, history);
		assertEquals("水果", text(newest, R.id.tv_name));
		// one removed, then the rest cleared
		newest.findViewById(R.id.ib_remove).performClick();
		assertEquals(1, history.getAdapter().getCount());
		search.findViewById(R.id.btn_clear_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// A pause and resume shows that clearing the history is stored, not just removed from the
		// adapter. The clear button then hides.
		controller.pause().resume();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.btn_clear_history).getVisibility());
		// a keyword that matches no goods: an empty list
		shadowOf(search).clearNextStartedActivities();
		search("火星", search, R.id.bt_search_goods);
		GoodsListActivity list = next(search, GoodsListActivity.class);
		final TextView footer = (TextView) list.findViewById(R.id.tv_nodata);
		waitFor(() -> "已加载完毕,共0个".equals(footer.getText().toString()));
		// a search that the network fails: the footer tells so
		Constants.apiUrl = "http://127.0.0.1:1/";
		try {
			search("火星", search, R.id.bt_search_goods);
			final TextView more = (TextView) next(search, GoodsListActivity.class).findViewById(R.id.tv_more);
			waitFor(() -> "网络连接失败，请检查网络".equals(more.getText().toString()));
		} finally {
			Constants.apiUrl = server.getUrl();
		}
	}

	@Test
	public void dataProviderStoresAndReturnsThroughAContentResolver() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// keywords, as the search page keeps them
		ContentValues values = new ContentValues();
		values.put("keyword", "可乐");
		values.put("type", 1);
		values.put("time", 1000);
		// insert returns an item URI whose last segment is the new row's id, which parseId reads
		// back.
		Uri row = resolver.insert(DataProvider.URI_KEYWORD, values);
		long id = ContentUris.parseId(row);
		values.put("type", 2);
		// Updating through the item URI changes exactly that one row.
		assertEquals(1, resolver.update(row, values, null, null));
		// a keyword loads by its id
		assertNotNull(KeywordEntity.newEntity(id, RuntimeEnvironment.getApplication()));
		try (Cursor c = resolver.query(row, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("可乐", c.getString(c.getColumnIndex("keyword")));
			assertEquals(2, c.getInt(c.getColumnIndex("type")));
			// The key column is read here under the name "id".
			assertEquals(id, c.getLong(c.getColumnIndex("id")));
		}
		// A delete on the table URI with a selection removes the one keyword row inserted above.
		assertEquals(1, resolver.delete(DataProvider.URI_KEYWORD, "keyword =? ", new String[] { "可乐" }));
		// the other tables hold the rows' ids (the entities give no other column)
		Uri[] tables = { DataProvider.URI_FAVORITE, DataProvider.URI_GOODS, DataProvider.URI_ORDER,
				DataProvider.URI_SHOP, DataProvider.URI_USER };
		for (Uri table : tables) {
			ContentValues key = new ContentValues();
			// An explicit _ID of 7 comes back as the last segment of the item URI.
			key.put(BaseColumns._ID, 7);
			Uri item = resolver.insert(table, key);
			assertEquals(7, ContentUris.parseId(item));
			try (Cursor c = resolver.query(item, null, null, null, null)) {
				assertEquals(1, c.getCount());
			}
			// Deleting through the item URI removes the row, so a query on the whole table then
			// finds none.
			assertEquals(1, resolver.delete(item, null, null));
			try (Cursor c = resolver.query(table, null, null, null, null)) {
				assertEquals(0, c.getCount());
			}
		}
		// an item URI takes no insert; a path it does not serve is refused
		try {
			// An insert is accepted only on a table URI; an item URI throws
			// IllegalArgumentException.
			resolver.insert(ContentUris.withAppendedId(DataProvider.URI_KEYWORD, 1), values);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.query(Uri.parse("content://" + DataProvider.AUTHORITY + "/coupon"), null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Stores false through save_first and remembers community 1 with coordinates before home is
	 * built, so home starts with that community. settle lets its startup work finish.
	 */
	private static HomeActivity openHome() throws Exception {
		new AppSharedPreferences(RuntimeEnvironment.getApplication()).save_first(false);
		CommunityEntity community = new CommunityEntity("江北花园", 1);
		community.setLongitude(114.4160);
		community.setLatitude(23.1110);
		AppSession.getInstance().rememberCommunity(community);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle();
		return home;
	}

	/** Types the keyword into the search bar and presses one of its buttons. */
	private static void search(String keyword, SearchActivity search, int button) {
		View bar = search.getSupportActionBar().getCustomView();
		((EditText) bar.findViewById(R.id.et_search)).setText(keyword);
		bar.findViewById(button).performClick();
	}

	private static int rows(ListView list) {
		// getCount includes header and footer views, so both are subtracted to leave only data
		// rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
