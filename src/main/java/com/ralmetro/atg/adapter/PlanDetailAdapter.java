/*
 * Shows one fixed row with an urgent-mark icon and a red "延期记录" title, and renders the whole
 * PlanStatusBean list inside that row through a nested MyListView. setData stores the list and
 * triggers a redraw. getView then hands that list to a PlanDeatilListAdapter that is built once in
 * the constructor and reused each time the row is bound. The outer adapter never shows items
 * itself; it only passes data on to the inner one.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.PlanStatusBean;
import com.ralmetro.atg.view.MyListView;

import java.util.ArrayList;

/**
 * 用于展示任务详情项目的适配器
 */

public class PlanDetailAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so getView has something to pass on before setData is first called; setData can
     * replace it with any reference the caller gives, including null.
     */
    private ArrayList<PlanStatusBean> list = new ArrayList<>();
    private PlanDeatilListAdapter adapter;

    public PlanDetailAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One inner adapter serves this adapter for its whole life, so rebinding the row only
        // pushes new data into it rather than building another.
        adapter = new PlanDeatilListAdapter(context);
    }

    /**
     * The old list, unless it is the one passed in, is cleared before the reference is replaced, so an ArrayList earlier passed in
     * by the caller is emptied as a side effect.
     */
    public void setData(ArrayList<PlanStatusBean> lists){
        if(list != null && list != lists && list.size() > 0){
            list.clear();
        }
        list = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is always one, whatever the list size: that single row hosts the nested list,
        // so an empty list still shows the header row.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Indexes the data list by row position; since the only row is 0, this returns the first
        // bean and needs a non-empty list.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DelayHolder delayHolder;
        // View-holder pattern: the view lookups run once per inflated row and are cached in the
        // view's tag, so recycled views skip findViewById.
        if(view == null){
            delayHolder = new DelayHolder();
            view = inflater.inflate(R.layout.item_plan_listview,null);
            delayHolder.myListView = (MyListView)view.findViewById(R.id.plan_delay_list);
            delayHolder.image = (ImageView)view.findViewById(R.id.image);
            delayHolder.title = (TextView)view.findViewById(R.id.plan_type);
            delayHolder.emptyLinear = (LinearLayout)view.findViewById(R.id.empty_linear);
            delayHolder.empty = (TextView)view.findViewById(R.id.empty);
            view.setTag(delayHolder);
        }else{
            delayHolder = (DelayHolder)view.getTag();
        }
        delayHolder.image.setImageResource(R.mipmap.icon_mark_urgent);
        delayHolder.title.setText("延期记录");
        delayHolder.title.setTextColor(context.getResources().getColor(R.color.red));

        // These settings are applied again on every bind because the same row view can be
        // recycled.
        delayHolder.myListView.setDivider(null);
        delayHolder.myListView.setAdapter(adapter);
        // Passes the current list to the inner adapter on every bind, so the nested list shows the
        // latest setData call once the row is redrawn.
        adapter.setData(list);
        return view;
    }


    /**
     * Caches the child views found in item_plan_listview for the single row.
     */
    class DelayHolder{
        MyListView myListView;
        ImageView image;
        TextView  title;
        LinearLayout emptyLinear;
        TextView empty;
    }
}
