/*
 * Binds AttendListResultInfo entries to item_attendance_record rows. Each row view owns one
 * ItemAttendanceRecordAdapter, created when the row is inflated and fed that day's records on
 * every bind, so a recycled row reuses both its views and its inner adapter. setData swaps the
 * outer list and redraws, and a null list counts as empty.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.AttendListResultInfo;
import com.ralmetro.atg.bean.AttendListResultDetailInfo;
import com.ralmetro.atg.view.MyListView;

import java.util.ArrayList;

/**
 * A member's attendance grouped by day: each row shows the date and, below it, that day's
 * clock-in records.
 */
public class AttendanceRecordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AttendListResultInfo> list = new ArrayList<>();

    public AttendanceRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<AttendListResultInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setData means no rows.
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
            convertView = inflater.inflate(R.layout.item_attendance_record, parent, false);
            holder.date = (TextView) convertView.findViewById(R.id.record_date);
            holder.records = (MyListView) convertView.findViewById(R.id.record_list);
            // Created once per row view, not per bind, so recycling does not build new adapters.
            holder.adapter = new ItemAttendanceRecordAdapter(context);
            holder.records.setAdapter(holder.adapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendListResultInfo info = list.get(position);
        holder.date.setText(info.getCreateDate());
        ArrayList<AttendListResultDetailInfo> records = info.getRecords();
        // A day with null records gets an empty list, so a recycled row drops the previous day's
        // entries instead of showing them.
        holder.adapter.setData(records == null ? new ArrayList<AttendListResultDetailInfo>() : records);
        return convertView;
    }

    class ViewHolder {
        TextView date;
        MyListView records;
        ItemAttendanceRecordAdapter adapter;
    }
}
