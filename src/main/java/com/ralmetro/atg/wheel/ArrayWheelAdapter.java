/*
 * Wraps an array for WheelView, which registers its DataSetObserver through the package-private
 * methods. reafReash swaps the array and notifies the observers, so the wheel clamps its current
 * item and redraws.
 */
package com.ralmetro.atg.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * The items of a wheel, taken from an array; each item is shown as its text.
 */
public class ArrayWheelAdapter<T> {

    private final DataSetObservable observable = new DataSetObservable();
    /**
     * Kept by reference: changing elements in place does not notify the wheel, while reafReash
     * does.
     */
    private T[] items;

    /**
     * Plain text needs no resources, so the context is not kept.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    /**
     * Replaces the items and tells the wheel to show them.
     */
    public void reafReash(T[] items) {
        this.items = items;
        observable.notifyChanged();
    }

    /** The number of items; 0 for a null array. */
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The text of the item, or null outside the array. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // String.valueOf turns a null element into the text "null" and any other element into its
        // toString.
        return String.valueOf(items[index]);
    }

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
