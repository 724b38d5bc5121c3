/*
 * Puts a ListView under PullToRefreshBase and answers its edge checks: createRefreshableView
 * builds the list and makes this view its scroll listener, and the two isReady methods say whether
 * the list sits at its top or bottom edge. The optional load-more footer mirrors each state given
 * to onLoadingStateChanged. Scroll events are handled here first and then passed to the caller's
 * listener, so scroll loading keeps working whatever listener the caller sets.
 */
package com.ralmetro.atg.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down and loads more when pulled up. With scroll loading
 * on, a load-more row ends the list and reaching it starts the load by itself.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Set in createRefreshableView; every other method reads it and needs that call done first.
     */
    private ListView listView;
    /**
     * Null until scroll loading is first enabled; after that it is only shown or hidden and never
     * added again, so the list holds at most one such footer.
     */
    private LoadingView loadMoreView;
    /**
     * The caller's listener, possibly null; it sees each event after this view has handled it.
     */
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView(context);
        // Without this registration onScrollStateChanged never runs, and reaching the end starts
        // no load.
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * The list's scroll events go to this listener as well; the list's own listener stays this
     * view, which needs them for scroll loading.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /** Draws the rows without divider lines. */
    public void setDriver() {
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        super.setScrollLoadEnabled(enabled);
        if (enabled) {
            if (loadMoreView == null) {
                loadMoreView = new LoadingView(getContext(), false);
                loadMoreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        loadMoreView.getContentSize()));
                // The footer counts in getCount, so with 10 rows getCount is 11 and the end checks
                // below look at position 10, the footer itself. False keeps the row out of
                // selection and clicks.
                listView.addFooterView(loadMoreView, null, false);
            }
            loadMoreView.setVisibility(View.VISIBLE);
        } else if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadingStateChanged(ILoadingLayout.State state) {
        if (loadMoreView != null) {
            loadMoreView.setState(state);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = listView.getAdapter();
        // An empty list, or one with no laid-out children yet, counts as being at both edges.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        int lastItem = listView.getCount() - 1;
        if (listView.getLastVisiblePosition() < lastItem) {
            return false;
        }
        // With a height of 800 and no padding, a last child ending at 800 allows the pull and one
        // ending at 820 does not.
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        return lastChild != null && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when the list comes to rest on its end or is flung into it.
        if (isScrollLoadEnabled() && !isPullLoading() && listView.getChildCount() > 0
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            // The isPullLoading check keeps a second stop at the end from starting another load
            // while one runs.
            startLoading();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
