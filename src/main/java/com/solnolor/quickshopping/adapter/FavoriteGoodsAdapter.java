/*
 * Shows favourite goods as one flat list built from groups: each FavoriteGoodsEntity supplies
 * getItemCount rows, and the rows of all groups are laid end to end. A position is mapped to its
 * group by subtracting each earlier group's count in turn. The first row of every group is drawn
 * as a non-clickable header cast to FavoriteShopTitleEntity, while the other rows are GoodsEntity
 * objects filled by the caller's binder. The adapter keeps the caller's list itself, so clear and
 * removeItem change that list in place.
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

import com.solnolor.quickshopping.entity.FavoriteGoodsEntity;
import com.solnolor.quickshopping.entity.FavoriteShopTitleEntity;
import com.solnolor.quickshopping.entity.GoodsEntity;
import com.solnolor.quickshopping.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGoodsAdapter extends BaseAdapter {

    /**
     * View type numbers returned by getItemViewType; they must stay between 0 and getViewTypeCount
     * minus one, here 0 and 1.
     */
    private final static int TYPE_CATEGORY_ITEM = 0;
    private final static int TYPE_ITEM = 1;
    protected Context ctx;
    protected LayoutInflater inflater = null;
    /**
     * Fills goods rows only; header rows are filled directly in getView.
     */
    protected IViewBinder<GoodsEntity> viewBinder;
    protected int rowId = 0;
    private ArrayList<FavoriteGoodsEntity> mListData;

    public FavoriteGoodsAdapter(Context ctx, IViewBinder<GoodsEntity> viewBinder, int rowId, ArrayList<FavoriteGoodsEntity> mListData) {
        this.ctx = ctx;
        this.viewBinder = viewBinder;
        inflater = LayoutInflater.from(this.ctx);
        this.rowId = rowId;
        this.mListData = mListData;
    }

    /**
     * Sums getItemCount of every group, so the total covers header and goods rows as each group
     * reports them; a null list gives 0.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (mListData != null) {
            for (FavoriteGoodsEntity category : mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    /**
     * Walks the groups while tracking the first flat index of the current one; with groups of 3
     * and 2 rows, position 4 is not below 3, so it becomes index 1 in the second group. A null
     * list, a negative position or a position past every group gives null.
     */
    @Override
    public Object getItem(int position) {
        Object o = null;
        if (mListData == null || position < 0 || position > getCount()) {
            return o;
        }
        int categroyFirstIndex = 0;
        for (FavoriteGoodsEntity category : mListData) {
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
     * The flat position serves as the id, so an id changes whenever rows before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Empties the caller's list itself; the list view shows the change only after
     * notifyDataSetChanged, which is not called here.
     */
    public void clear() {
        if (mListData != null)
            mListData.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // 异常情况处理
        if (mListData == null || position < 0 || position > getCount()) {
            // A position out of range counts as an ordinary row.
            return TYPE_ITEM;
        }

        int categroyFirstIndex = 0;

        for (FavoriteGoodsEntity category : mListData) {
            int size = category.getItemCount();
            // 在当前分类中的逻辑位置
            int categoryIndex = position - categroyFirstIndex;
            // Only a group's first row yields index 0; with groups of 3 and 2 rows, positions 0
            // and 3 are headers, while position 4 gives 4 then 1 and falls through as an item.
            if (categoryIndex == 0) {
                return TYPE_CATEGORY_ITEM;
            }
            categroyFirstIndex += size;
        }
        return TYPE_ITEM;
    }

    /**
     * Two view types let the list view recycle header and goods rows separately, so a convertView
     * passed to getView already has the layout for its type.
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
                // Index 0 of every group must be a FavoriteShopTitleEntity, or this cast fails.
                FavoriteShopTitleEntity mFavoriteShopTitleEntity = (FavoriteShopTitleEntity) getItem(position);
                String titleString = mFavoriteShopTitleEntity.getmCategoryName();
                // A title with '(' after its first character has the part from the first '('
                // through the last ')' coloured white; for "Food (12)" that is "(12)", characters
                // 5 to 8.
                if (titleString.indexOf("(") > 0) {
                    SpannableString sp = new SpannableString(titleString);
                    sp.setSpan(new ForegroundColorSpan(Color.WHITE), titleString.indexOf("("), titleString.lastIndexOf(")") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(sp);
                } else {
                    title.setText(titleString);
                }
                // The group's shop number is formatted into the favorite_goods_num string
                // resource.
                shopNum.setText(String.format(ctx.getString(R.string.favorite_goods_num), mFavoriteShopTitleEntity.getShopNum()));
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = inflater.inflate(rowId, null);
                }
                // Non-header rows are cast to GoodsEntity and given to the binder together with
                // their flat position.
                viewBinder.setViewValue(convertView, (GoodsEntity) getItem(position), position);
                break;
        }

        return convertView;
    }

    /**
     * Returning false makes the list view ask isEnabled row by row, which is how headers end up
     * unclickable.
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

    public ArrayList<FavoriteGoodsEntity> getmListData() {
        return mListData;
    }

    /**
     * Replaces the list reference without notifying observers; the view shows the new data only
     * after notifyDataSetChanged.
     */
    public void setmListData(ArrayList<FavoriteGoodsEntity> mListData) {
        this.mListData = mListData;
    }

    /**
     * Counts goods only across the getmCategoryItem lists of each group in order and removes the
     * entry whose running count equals position; a position past the last entry changes nothing,
     * and observers are not notified.
     */
    public void removeItem(int position) {
        if (mListData != null && mListData.size() > 0) {
            int count = 0;
            for (int i = 0; i < mListData.size(); i++) {
                FavoriteGoodsEntity mFavoriteGoodsEntity = mListData.get(i);
                List<GoodsEntity> mGoodsEntityList = mFavoriteGoodsEntity.getmCategoryItem();
                for (int j = 0; j < mGoodsEntityList.size(); j++) {
                    if (count == position) {
                        if (j <= mGoodsEntityList.size()) {
                            mGoodsEntityList.remove(j);
                            return;
                        }
                    }
                    count++;
                }
            }
        }
    }
}
