/*
 * initDatas builds all item views from the adapter at once and puts them in one horizontal
 * LinearLayout inside the scroll view. A tap is passed on with the position captured when the item
 * was built. The click listener is read at tap time, so it may be set before or after initDatas.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralmetro.atg.adapter.HorizontalScrollViewAdapter;

/**
 * Horizontally scrolling row of the item views of a HorizontalScrollViewAdapter, e.g. member
 * heads. A tap on an item reports its view and position.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout mContainer;
    private OnItemClickListener mOnClickListener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Shows one item per adapter position, replacing what was shown, and scrolls back to the
     * start.
     */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // Reuses a LinearLayout given in the layout file as the first child, or creates one.
        // Either way it is found once and kept for later calls.
        if (mContainer == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                mContainer = (LinearLayout) getChildAt(0);
            } else {
                mContainer = new LinearLayout(getContext());
                mContainer.setOrientation(LinearLayout.HORIZONTAL);
                addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Earlier items are removed before adding, so repeated calls replace the row instead of
        // appending to it.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No view is recycled. Every item is built fresh from the adapter with this container
            // as parent.
            View view = adapter.getView(i, null, mContainer);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v, position);
                    }
                }
            });
            mContainer.addView(view);
        }
        // Without this, a row that had been scrolled would keep its old scroll position for the
        // new items.
        scrollTo(0, 0);
    }

    /**
     * Told which item was tapped.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
