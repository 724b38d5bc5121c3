/*
 * Shows a list of GuiZeitem entries as rows of four TextViews, pairing each check-in value with
 * its getIn() value and each check-out value with its getOut() value. The caller's list is kept by
 * reference. getView inflates guize_item only for new rows, caches the four views in a ViewHolder
 * tag, and refills all four texts on every call so recycled rows never show stale values.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.guize.GuiZeitem;

import java.util.ArrayList;
import java.util.List;

public class GuizeAdapter extends BaseAdapter {
    private Context context;

    private List<GuiZeitem> list = new ArrayList<>();

    public GuizeAdapter(Context context, List<GuiZeitem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up and tagged; otherwise the holder saved by an earlier inflation is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.guize_item, null);
            holder.view1 = (TextView) convertView.findViewById(R.id.time1);
            holder.view2 = (TextView) convertView.findViewById(R.id.time2);
            holder.view3 = (TextView) convertView.findViewById(R.id.time3);
            holder.view4 = (TextView) convertView.findViewById(R.id.time4);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.view1.setText(list.get(position).getCheckIn());
        // The getIn() and getOut() values are wrapped in parentheses, so a value X shows as (X)
        // next to its check-in or check-out value.
        holder.view2.setText("("+list.get(position).getIn()+")");
        holder.view3.setText(list.get(position).getCheckOut());
        holder.view4.setText("("+list.get(position).getOut()+")");
        return convertView;
    }

    class ViewHolder {
        TextView view1;
        TextView view2;
        TextView view3;
        TextView view4;
    }
}
