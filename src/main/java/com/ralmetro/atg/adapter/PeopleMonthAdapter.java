/*
 * Backs a list of TimeList days, each row showing the date and a shift count worked out from the
 * size of that day's entry list.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.personmonth.TimeList;

import java.util.ArrayList;
import java.util.List;

/**
 * One worker's month, a row per day: the date and how many shifts it has.
 */
public class PeopleMonthAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Overwritten in the constructor, so a null list passed there makes getCount return 0.
     */
    private List<TimeList> list = new ArrayList<>();

    /**
     * The list is kept by reference; the caller refills it and calls notifyDataSetChanged.
     */
    public PeopleMonthAdapter(Context context, List<TimeList> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_people_month, parent, false);
            // The two TextViews are looked up once per new row and then read back from the tag.
            holder.date = (TextView) convertView.findViewById(R.id.people_month_date);
            holder.count = (TextView) convertView.findViewById(R.id.people_month_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Integer division drops a lone entry: 4 entries show 2个班次, and 5 entries also show 2.
        TimeList day = list.get(position);
        holder.date.setText(day.getDate());
        // Each shift adds two entries, its clock-in and its clock-out.
        holder.count.setText(day.getList().size() / 2 + "个班次");
        return convertView;
    }

    class ViewHolder {
        TextView date;
        TextView count;
    }
}
