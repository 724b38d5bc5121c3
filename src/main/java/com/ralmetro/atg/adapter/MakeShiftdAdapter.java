/*
 * Backs a list with one title row per Shiftinfo, built from the worker name, the pay amount and
 * the pay date. The list comes in through the constructor or setData and is kept by reference.
 * Each bind reads it at the given position, so the caller's changes to that list show after
 * notifyDataSetChanged.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.Shiftinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Temporary wage records of the project, one row each; tapping a row opens its detail.
 */
public class MakeShiftdAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Replaced in the constructor, so a null list passed there leaves getCount at 0.
     */
    private List<Shiftinfo> list = new ArrayList<>();

    public MakeShiftdAdapter(Context context, List<Shiftinfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(List<Shiftinfo> list) {
        this.list = list;
        notifyDataSetChanged();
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
        // Inflates only when no recycled row is offered; otherwise the cached title view is taken
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_make_shift, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.shift_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Shiftinfo info = list.get(position);
        // Values are joined as they come, e.g. worker "W", money "200" and date "D" give "W  200元
        // D".
        holder.title.setText(info.getWorkerName() + "  " + info.getPayMoney() + "元  " + info.getPayDate());
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
