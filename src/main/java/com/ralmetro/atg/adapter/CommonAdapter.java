/*
 * Every row goes through ViewHolder.get, which supplies a holder for the recycled view or for a
 * new one of the item layout, and then through convert, so a subclass writes only the binding
 * code. mDatas may be null, and then the list shows no rows.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one item layout: subclasses only fill a row in convert. The list is kept by
 * reference, so a caller that changes it and calls notifyDataSetChanged sees the change.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Replaces the list by reference and redraws the rows.
     */
    public void setData(List<T> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, whether from the constructor or from setData, shows an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convert must set every field it uses, since a recycled row may still hold an earlier
        // item's values.
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * Fills the row held by helper with item, the entry at position.
     */
    public abstract void convert(ViewHolder helper, T item, int position);
}
