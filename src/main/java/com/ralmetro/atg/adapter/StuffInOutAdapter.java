/*
 * Backs a list of InOutListInfo bills with one row per bill, showing a type label and the bill id.
 * The type is one value for the whole adapter, so every row carries the same label. setData sets
 * the type together with the list, while setType changes only the type and leaves the redraw to
 * the caller.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.InOutListInfo;

import java.util.ArrayList;

/**
 * Stock-in (type 1) or stock-out (type 2) bills, one row each; tapping a row opens the bill.
 */
public class StuffInOutAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<InOutListInfo> list = new ArrayList<>();
    /**
     * Defaults to 1, so rows read 入库 until another type is set.
     */
    private int type = 1;

    public StuffInOutAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, takes the bill type and redraws.
     */
    public void setData(ArrayList<InOutListInfo> list, int type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    /**
     * Sets the bill type without redrawing; the caller calls notifyDataSetChanged.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list from setData counts as no bills.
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
            // Inflates and looks up both TextViews only for a new row; recycled rows take the
            // holder from their tag.
            convertView = inflater.inflate(R.layout.item_stuff_in_out, parent, false);
            holder.type = (TextView) convertView.findViewById(R.id.in_out_type);
            holder.number = (TextView) convertView.findViewById(R.id.in_out_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only 2 maps to 出库; 1 and any other value show 入库.
        holder.type.setText(type == 2 ? "出库" : "入库");
        // InOutListInfo carries only the bill id, so the row names the bill by it.
        holder.number.setText("单号  " + list.get(position).getId());
        return convertView;
    }

    class ViewHolder {
        TextView type;
        TextView number;
    }
}
