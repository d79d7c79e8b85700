/*
 * Lets the user type a keyword in the action-bar view and search either goods or shops. Each
 * search is recorded in a keyword history stored through a content provider and listed on screen.
 * Before a search is saved, any stored record with the same keyword and type is deleted, so
 * repeating a search adds a fresh entry instead of a duplicate. The history is reloaded from the
 * provider in onResume. Each row can rerun its search or remove itself, and the clear button
 * removes every record. The activity is its own view binder, so the adapter fills each row through
 * setViewValue.
 */
package com.solnolor.quickshopping.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.KeyWordAdapter;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.KeywordEntity;
import com.solnolor.quickshopping.provider.DataProvider;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.util.ActionbarUtil;
import com.solnolor.quickshopping.util.ToastUtils;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 描述：搜索页面
 *
 */
public class SearchActivity extends ActionBarActivity implements IViewBinder<KeywordEntity> {

    protected MyApplication app = MyApplication.getInstance();

    AppSession appSession = AppSession.getInstance();

    protected ReqFactory reqFactory = ReqFactory.getInstance();

    /**
     * Holds the untrimmed text last read from the search field.
     */
    protected String keyWord = "";

    /**
     * Null until the first onResume loads it. After that it tracks what the adapter shows, apart
     * from deletions made just before a search.
     */
    private List<KeywordEntity> searchHistorylist = null;

    protected ListView searchListView;

    protected KeyWordAdapter keyWordAdapter;

    protected Button clearBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app.addToApplicationActivityStack(this);
        setContentView(R.layout.act_search);
        searchListView = (ListView) findViewById(R.id.lv_search_list);
        clearBtn = (Button) findViewById(R.id.btn_clear_history);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearHistory();
            }
        });
        // Starts empty; rows appear only once onResume calls loadSearchHistoryData.
        keyWordAdapter = new KeyWordAdapter(this, new ArrayList<KeywordEntity>(), this, R.layout.item_search_keyword_list);
        ActionbarUtil.makeCustomViewActionBar(this, getSupportActionBar(), R.layout.menu_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View view = getSupportActionBar().getCustomView();
        // Without the custom view the search buttons are never wired, and only the history list
        // works.
        if (view != null) {
            final EditText keyWordEditText = (EditText) view.findViewById(R.id.et_search);
            final Button searchGoodsButton = (Button) view.findViewById(R.id.bt_search_goods);
            final Button searchShopButton = (Button) view.findViewById(R.id.bt_search_shop);

            searchGoodsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    keyWord = keyWordEditText.getText().toString();
                    // Whitespace-only input is rejected, but the untrimmed text is searched and
                    // saved. For example, " milk" is stored with its leading space and does not
                    // match a stored "milk".
                    if (!"".equals(keyWord.trim())) {
                        keywordSearchGoods(keyWord);
                    } else {
                        ToastUtils.markText(SearchActivity.this, "请输入内容搜索", Toast.LENGTH_SHORT);
                    }

                }
            });
            searchShopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyWord = keyWordEditText.getText().toString();
                    if (!"".equals(keyWord.trim())) {
                        keywordSearchShops(keyWord);
                    } else {
                        ToastUtils.markText(SearchActivity.this, "请输入内容搜索", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
        afterView();
    }

    protected void afterView() {
        searchListView.setAdapter(keyWordAdapter);
    }

    protected void loadSearchHistoryData() {
        searchHistorylist = getHistortySearchData();
        // The clear button is visible only with at least one record. INVISIBLE keeps its space in
        // the layout.
        if (searchHistorylist != null && searchHistorylist.size() > 0)
            clearBtn.setVisibility(View.VISIBLE);
        else
            clearBtn.setVisibility(View.INVISIBLE);
        keyWordAdapter.clear();
        keyWordAdapter.addItem(searchHistorylist);
        keyWordAdapter.notifyDataSetChanged();
    }

    protected void clickClearHistory() {
        deleteSearchHistory();
    }

    public void keywordSearchGoods(String keyWord) {
        MobclickAgent.onEvent(this, "click_goods_for_search");
        // Deleting before saving keeps a single record per keyword and type. The newly saved row
        // takes the place of any earlier one.
        deleteSearchHistory(keyWord, KeywordEntity.KEYWORD_TYPE_GOODS);
        saveSearchKeyword(keyWord, KeywordEntity.KEYWORD_TYPE_GOODS);
        Intent intent = IntentFactory.newGoodsListActivity(SearchActivity.this, keyWord);
        startActivity(intent);
    }

    public void keywordSearchShops(String keyWord) {
        MobclickAgent.onEvent(this, "click_shop_for_search");
        deleteSearchHistory(keyWord, KeywordEntity.KEYWORD_TYPE_SHOP);
        saveSearchKeyword(keyWord, KeywordEntity.KEYWORD_TYPE_SHOP);
        // The shop search receives the keyword as the "keyWord" extra. The goods search passes it
        // through the factory method instead.
        Intent intent = IntentFactory.newCommunityShopActivity(SearchActivity.this);
        intent.putExtra("keyWord", keyWord);
        startActivity(intent);
    }

    /**
     * 保存搜索历史记录
     */
    private void saveSearchKeyword(String keyword, int searchType) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("type", searchType);
        // Records the save moment in milliseconds since the epoch.
        values.put("time", System.currentTimeMillis());
        getContentResolver().insert(DataProvider.URI_KEYWORD, values);
    }

    /**
     * 获取搜索历史记录
     */
    public List<KeywordEntity> getHistortySearchData() {
        List<KeywordEntity> searchHistorylist = new ArrayList<KeywordEntity>();
        ContentResolver contentResolver = getContentResolver();
        // A null projection returns every column, and the rows are ordered by id descending.
        Cursor cursor = contentResolver.query(DataProvider.URI_KEYWORD, null, null, null, "id desc");
        while (cursor.moveToNext()) {
            KeywordEntity keywordEntity = new KeywordEntity();
            keywordEntity.setKeyword(cursor
                    .getString(cursor.getColumnIndex("keyword")));
            keywordEntity.setKeyword_id((cursor.getInt(cursor
                    .getColumnIndex("id"))));
            keywordEntity.setTime((cursor.getInt(cursor
                    .getColumnIndex("time"))));
            keywordEntity.setType((cursor.getInt(cursor
                    .getColumnIndex("type"))));
            searchHistorylist.add(keywordEntity);
        }
        return searchHistorylist;
    }

    /**
     * 清空搜索历史记录
     */
    private void deleteSearchHistory() {
        // Clears the stored rows, the adapter and the in-memory list together, so the screen
        // empties at once.
        getContentResolver().delete(DataProvider.URI_KEYWORD, "", null);
        keyWordAdapter.clear();
        searchHistorylist.clear();
        keyWordAdapter.notifyDataSetChanged();
    }

    /**
     * 删除单个搜索历史记录
     */
    private void deleteSearchHistory(int id) {
        // Deletes the row by id, then rebuilds the adapter from the updated in-memory list so the
        // row disappears without a new query.
        getContentResolver().delete(DataProvider.URI_KEYWORD, "id =? ", new String[]{Integer.toString(id)});
        searchHistorylist = deleteKeyWordFromList(searchHistorylist, id);
        keyWordAdapter.clear();
        keyWordAdapter.addItem(searchHistorylist);
        keyWordAdapter.notifyDataSetChanged();
    }

    /**
     * 删除与关键字和类型相同的搜索历史记录
     */
    private void deleteSearchHistory(String keyWord, int type) {
        // Only the matching keyword and type are removed. Searching "milk" as goods removes an
        // earlier goods "milk" but keeps a shop "milk". The adapter is not refreshed here; the
        // list is reloaded in the next onResume.
        getContentResolver().delete(DataProvider.URI_KEYWORD, "keyword =?  and type =? ", new String[]{keyWord, String.valueOf(type)});
        searchHistorylist = deleteKeyWordFromList(searchHistorylist, keyWord, type);
    }

    /**
     * Removes at most the first entry with that id and returns the same list, passing null through
     * unchanged. The break right after list.remove is needed: advancing the iterator after a
     * direct removal would throw ConcurrentModificationException.
     */
    private List<KeywordEntity> deleteKeyWordFromList(List<KeywordEntity> searchHistorylist, int keywordId) {
        KeywordEntity keywordEntity = null;
        if (searchHistorylist != null) {
            for (Iterator iterator = searchHistorylist.iterator(); iterator.hasNext(); ) {
                keywordEntity = (KeywordEntity) iterator.next();
                if (keywordEntity.getKeyword_id() == keywordId) {
                    searchHistorylist.remove(keywordEntity);
                    break;
                }
            }
        }
        return searchHistorylist;
    }

    private List<KeywordEntity> deleteKeyWordFromList(List<KeywordEntity> searchHistorylist, String keyword, int type) {
        KeywordEntity keywordEntity = null;
        if (searchHistorylist != null) {
            for (Iterator iterator = searchHistorylist.iterator(); iterator.hasNext(); ) {
                keywordEntity = (KeywordEntity) iterator.next();
                // Both the keyword text and the type must match. As above, the loop stops after
                // the first removal.
                if (keywordEntity.getKeyword().equals(keyword) && type == keywordEntity.getType()) {
                    searchHistorylist.remove(keywordEntity);
                    break;
                }
            }
        }
        return searchHistorylist;
    }


    @Override
    public boolean setViewValue(View view, final KeywordEntity item, int position) {
        TextView keyWordView = (TextView) view.findViewById(R.id.tv_name);
        ImageButton removeBtn = (ImageButton) view.findViewById(R.id.ib_remove);

        keyWordView.setText(item.getKeyword());
        keyWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any type other than goods is treated as a shop search.
                if (item.getType() == KeywordEntity.KEYWORD_TYPE_GOODS) {
                    keywordSearchGoods(item.getKeyword());
                } else {
                    keywordSearchShops(item.getKeyword());
                }

            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSearchHistory(item.getKeyword_id());
            }
        });
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every return makes searches saved before leaving the screen appear in the
        // history.
        loadSearchHistoryData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so every menu selection counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return true;
    }
}
