/*
 * Adds a three-column grid of channel entries as a header to a ListView. The grid is inflated and
 * filled on each getView call, and a tap on a cell sends that entry's module simple name to the
 * registered listener.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.HeaderChannelAdapter;
import com.ralmetro.atg.bean.SortAppBean;

import java.util.List;

/**
 * @FileName: HeaderChannelView.java
 * @Description: 栏目首界面HeaderView
 */

public class HeaderChannelView extends AbsHeaderView<List<SortAppBean>> {

    FixedGridView gvChannel;
    HeaderChannelAdapter adapter;

    public HeaderChannelView(Activity context) {
        super(context);
    }

    @Override
    protected void getView(List<SortAppBean> list, ListView listView) {
        // Inflating against the ListView without attaching lets the header take list-style layout
        // params before addHeaderView adds it.
        View view = mInflate.inflate(R.layout.header_channel_layout, listView, false);
        initView(view);
        dealWithTheView(list);
        listView.addHeaderView(view);
    }

    private void initView(View view) {
        gvChannel = (FixedGridView) view.findViewById(R.id.gv_channel);
    }

    /**
     * A fresh adapter replaces the old one on every call, so getAdapter returns null until getView
     * has run.
     */
    private void dealWithTheView(final List<SortAppBean> list) {
        gvChannel.setNumColumns(3);
        adapter = new HeaderChannelAdapter(mActivity, list);
        gvChannel.setAdapter(adapter);
        gvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into the list the adapter was built from. For
                // example, tapping the fifth cell reads list.get(4). The listener must be set
                // before the user taps.
                onItemChannelClickListener.onItemSortClick(list.get(position).getModuleSimpleName());
            }
        });
    }

    private OnItemChannelClickListener onItemChannelClickListener;

    public interface OnItemChannelClickListener {
        void onItemSortClick(String moduleSimpleName);
    }

    public void setOnItemChannelClickListener(OnItemChannelClickListener onItemSortClickListener) {
        this.onItemChannelClickListener = onItemSortClickListener;
    }

    public HeaderChannelAdapter getAdapter() {
        return adapter;
    }
}
