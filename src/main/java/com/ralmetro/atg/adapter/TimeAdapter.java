/*
 * Adapts an array of clock-in time strings to a grid, one text cell each, with the usual holder
 * reuse. A null array gives no cells.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;

/**
 * Grid of one worker's clock-in times for a day, one cell per time.
 */
public class TimeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The array is kept by reference, not copied, and cannot be replaced after construction.
     */
    private String[] times;

    public TimeAdapter(Context context, String[] times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        return times == null ? 0 : times.length;
    }

    @Override
    public Object getItem(int position) {
        // This has no null guard, unlike getCount, so it is only called while the array holds
        // rows.
        return times[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_time, parent, false);
            vh.time = (TextView) convertView.findViewById(R.id.time_txt);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Leading and trailing spaces are dropped, so " 08:30 " shows as "08:30".
        vh.time.setText(times[position].trim());
        return convertView;
    }

    class ViewHolder {
        TextView time;
    }
}
