/*
 * Lists the names of StuffTypeChildInfo entries as plain text rows, one row per entry. setData
 * swaps in the caller's list and redraws. The text color is set again on every bind, so all rows
 * look the same.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.StuffTypeChildInfo;

import java.util.ArrayList;

/**
 * 物资分类的三级列表的适配器
 */

public class RightAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty; setData may replace it with null, which getCount treats as zero rows.
     */
    private ArrayList<StuffTypeChildInfo> lists = new ArrayList<>();
    private int click_position;

    public RightAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void setData(ArrayList<StuffTypeChildInfo> list){
        this.lists = list;
        notifyDataSetChanged();
    }

    public void setPosition(int position){
        click_position = position;
    }
    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return  lists != null && lists.size() > 0 ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs a valid index into the current list.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_three_brand,null);
            holder.classNameTextView = (TextView)convertView.findViewById(R.id.iTxThreeTitle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Applied on every bind so recycled views always get this color.
        holder.classNameTextView.setTextColor(context.getResources().getColor(R.color.color_3));
        StuffTypeChildInfo info = lists.get(position);
        holder.classNameTextView.setText(info.getName());
        return convertView;
    }

    /**
     * Caches the single text view of item_list_three_brand.
     */
    class ViewHolder{
        TextView classNameTextView;
    }
}
