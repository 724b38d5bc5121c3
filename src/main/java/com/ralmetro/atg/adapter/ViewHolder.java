/*
 * Gives generic adapters a reusable row. get either returns the holder stored in a recycled row's
 * tag or inflates a fresh row that tags itself. getView then finds child views by id once and
 * caches them in a SparseArray, and setText and setImageResource build on it and return this so
 * calls can be chained.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter: inflates the item layout once, keeps itself as the row's tag and
 * caches the views looked up by id.
 */
public class ViewHolder {

    /**
     * This cache is keyed by view id and filled lazily by getView, so it lives as long as the row.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The holder tags its own row so that get can find it again when the list hands the row
        // back for reuse.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder kept on convertView, or inflates layoutId into a new row when there is
     * none to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled row whose tag is not a ViewHolder, for instance one built by another adapter,
        // is not reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Finds the view with this id in the row, looking it up only the first time.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // This cast is unchecked. If the caller's type does not match the real view, a
        // ClassCastException surfaces where the result is assigned, as in setText.
        return (T) view;
    }

    /**
     * This needs the id to name a TextView in the row. It returns this so several fields can be
     * set in one statement.
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
