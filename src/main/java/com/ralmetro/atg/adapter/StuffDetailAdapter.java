/*
 * Backs a list of StockDetailInfo records with one title row each, labelled by its position
 * counted from 1. setData takes the caller's list by reference and redraws. getView reuses rows
 * through the ViewHolder tag.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.StockDetailInfo;

import java.util.ArrayList;

/**
 * The in and out records of one stock item, one row each, numbered from 1.
 */
public class StuffDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<StockDetailInfo> list = new ArrayList<>();

    public StuffDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<StockDetailInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setData counts as no records.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The label depends only on position, so position 0 shows "出入库记录  1", and a row's number
        // shifts when earlier records are added or removed.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and the title lookup happen once per new row; recycled rows reuse the
            // holder.
            convertView = inflater.inflate(R.layout.item_stuff_detail, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.stuff_detail_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // StockDetailInfo carries no fields, so the row can only show its number.
        holder.title.setText("出入库记录  " + (position + 1));
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
