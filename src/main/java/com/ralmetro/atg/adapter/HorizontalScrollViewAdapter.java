/*
 * Declares the contract for a horizontal row of items: subclasses report the item count, return
 * each item and its id, and build or reuse the view shown for each position.
 */
package com.ralmetro.atg.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a MyHorizontalScrollView, which lays them out in one row.
 */
public abstract class HorizontalScrollViewAdapter {

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    /**
     * Returns the view for position; convertView is a view of an earlier item to reuse, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
