/*
 * Holds rows in a private list that is never null, so getCount always works. setSortDate replaces
 * the rows and redraws, while addALL and clearAll change them and leave notifyDataSetChanged to
 * the caller. Subclasses get mContext and mInflater for building rows in getView.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters that keep their own copy of the rows; subclasses draw them in getView
 * and read them through getItem.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Only cleared and refilled, never replaced, so a null argument anywhere just leaves it as it
     * was or empty.
     */
    private List<T> mList = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The entries of list are copied, so later changes to the caller's list do not show here.
     */
    public BaseListAdapter(Context context, List<T> list) {
        this(context);
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Replaces all rows with the entries of list and redraws.
     */
    public void setSortDate(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the entries of list without redrawing.
     */
    public void addALL(List<T> list) {
        // A null list is ignored rather than failing.
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Removes every row without redrawing.
     */
    public void clearAll() {
        mList.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
