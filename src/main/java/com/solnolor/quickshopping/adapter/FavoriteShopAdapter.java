/*
 * Shows favourite shops as one flat list assembled from groups, each FavoriteShopEntity
 * contributing getItemCount rows placed end to end. A position is located by subtracting each
 * earlier group's count until it falls inside one. Every group's first row is a header cast to
 * FavoriteShopTitleEntity and cannot be clicked; the remaining rows are ShopEntity objects filled
 * by the caller's binder. The caller's list is held directly, so clear and removeItem modify it in
 * place.
 */
package com.solnolor.quickshopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnolor.quickshopping.entity.FavoriteShopEntity;
import com.solnolor.quickshopping.entity.FavoriteShopTitleEntity;
import com.solnolor.quickshopping.entity.ShopEntity;
import com.solnolor.quickshopping.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteShopAdapter extends BaseAdapter {

    /**
     * View type numbers; getItemViewType must return only values from 0 to getViewTypeCount minus
     * one.
     */
    private final static int TYPE_CATEGORY_ITEM = 0;
    private final static int TYPE_ITEM = 1;
    protected Context ctx;
    protected LayoutInflater inflater = null;
    /**
     * Used for shop rows only; headers are filled inside getView.
     */
    protected IViewBinder<ShopEntity> viewBinder;
    protected int rowId = 0;
    private ArrayList<FavoriteShopEntity> mListData;

    public FavoriteShopAdapter(Context ctx, IViewBinder<ShopEntity> viewBinder, int rowId, ArrayList<FavoriteShopEntity> mListData) {
        this.ctx = ctx;
        this.viewBinder = viewBinder;
        inflater = LayoutInflater.from(this.ctx);
        this.rowId = rowId;
        this.mListData = mListData;
    }

    /**
     * Adds up getItemCount over all groups, counting header and shop rows as each group reports
     * them; a null list yields 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mListData != null) {
            for (FavoriteShopEntity category : mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    /**
     * Subtracts each group's size from the position until it lands inside a group; with groups of
     * 2 and 4 rows, position 3 becomes index 1 of the second group. Null comes back for a null
     * list, a negative position or one beyond every group.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        if (mListData == null || position < 0 || position > getCount()) {
            return o;
        }
        int categroyFirstIndex = 0;
        for (FavoriteShopEntity category : mListData) {
            int size = category.getItemCount();
            int categoryIndex = position - categroyFirstIndex;
            if (categoryIndex < size) {
                return category.getItem(categoryIndex);
            }
            categroyFirstIndex += size;
        }
        return o;
    }

    /**
     * Ids are flat positions, so they shift whenever earlier rows change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the caller's list in place without notifying observers.
     */
    public void clear() {
        if (mListData != null)
            mListData.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // 异常情况处理
        if (mListData == null || position < 0 || position > getCount()) {
            // Positions out of range are treated as shop rows.
            return TYPE_ITEM;
        }

        int categroyFirstIndex = 0;

        for (FavoriteShopEntity category : mListData) {
            int size = category.getItemCount();
            // 在当前分类中的逻辑位置
            int categoryIndex = position - categroyFirstIndex;
            // Index 0 within a group marks its header; with groups of 2 and 4 rows, positions 0
            // and 2 are headers and every other position falls through as a shop row.
            if (categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            categroyFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    /**
     * Separate recycling pools for headers and shop rows mean a reused convertView always matches
     * the type being drawn.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup views) {

        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_favorite_shop_category, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.tv_title);
                TextView shopNum = (TextView) convertView.findViewById(R.id.tv_shop_num);
                // The first row of each group must be a FavoriteShopTitleEntity for this cast to
                // succeed.
                FavoriteShopTitleEntity mFavoriteShopTitleEntity = (FavoriteShopTitleEntity) getItem(position);
                String titleString = mFavoriteShopTitleEntity.getmCategoryName();
                // When '(' appears after the first character, the text from the first '(' through
                // the last ')' is coloured white, for example "(5)" in "Cafe (5)".
                if (titleString.indexOf("(") > 0) {
                    SpannableString sp = new SpannableString(titleString);
                    sp.setSpan(new ForegroundColorSpan(Color.WHITE), titleString.indexOf("("), titleString.lastIndexOf(")") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(sp);
                } else {
                    title.setText(titleString);
                }
                // Uses the favorite_shop_num string resource as the format for the group's shop
                // number.
                shopNum.setText(String.format(ctx.getString(R.string.favorite_shop_num), mFavoriteShopTitleEntity.getShopNum()));
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = inflater.inflate(rowId, null);
                }
                // Shop rows are cast to ShopEntity and bound with their flat position.
                viewBinder.setViewValue(convertView, (ShopEntity) getItem(position), position);

                break;

        }
        return convertView;
    }

    /**
     * False tells the list view to consult isEnabled for each row, so headers can refuse clicks.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false; // 禁用区域项不能单击
    }

    @Override
    public boolean isEnabled(int position) {
        // 讲category设置为不可点击。
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

    public ArrayList<FavoriteShopEntity> getmListData() {
        return mListData;
    }

    /**
     * Swaps in another list; the view updates only after notifyDataSetChanged is called.
     */
    public void setmListData(ArrayList<FavoriteShopEntity> mListData) {
        this.mListData = mListData;
    }

    /**
     * Walks the getmCategoryItem lists of all groups in order, counting only their entries, and
     * removes the one at that running index; a position beyond the last entry leaves the lists
     * unchanged, and observers are not notified.
     */
    public void removeItem(int position) {
        if (mListData != null && mListData.size() > 0) {
            int count = 0;
            for (int i = 0; i < mListData.size(); i++) {
                FavoriteShopEntity mFavoriteShopEntity = mListData.get(i);
                List<ShopEntity> mShopEntityList = mFavoriteShopEntity.getmCategoryItem();
                for (int j = 0; j < mShopEntityList.size(); j++) {
                    if (count == position) {
                        if (j <= mShopEntityList.size()) {
                            mShopEntityList.remove(j);
                            return;
                        }
                    }
                    count++;
                }
            }
        }
    }
}
