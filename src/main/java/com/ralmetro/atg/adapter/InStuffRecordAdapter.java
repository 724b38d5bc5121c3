/*
 * Backs a list of InRecordInfo rows, each with a name line, a spec line and a price line. setData
 * swaps in the caller's list and redraws. getView reuses recycled rows through a ViewHolder kept
 * as the view's tag, so the three TextViews are looked up only when a row is first inflated. Every
 * line is rewritten on each bind, so a recycled row keeps no text from its former item.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.InRecordInfo;

import java.util.ArrayList;

/**
 * Materials already recorded in a class, to pick one for stocking in: name and brand, spec, and
 * price per unit.
 */
public class InStuffRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<InRecordInfo> list = new ArrayList<>();

    public InStuffRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<InRecordInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list passed to setData counts as empty here instead of failing.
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
        // A null convertView means no row is free to reuse; inflating with attachToRoot false
        // leaves adding the row to the list itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_in_stuff_record, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.in_record_name);
            holder.spec = (TextView) convertView.findViewById(R.id.in_record_spec);
            holder.price = (TextView) convertView.findViewById(R.id.in_record_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InRecordInfo info = list.get(position);
        // The brand is joined only when it is non-empty: name "N" with brand "B" shows "N  |  B",
        // and a null or empty brand shows just "N".
        if (TextUtils.isEmpty(info.getBrand())) {
            holder.name.setText(info.getName());
        } else {
            holder.name.setText(info.getName() + "  |  " + info.getBrand());
        }
        holder.spec.setText("规格/型号   " + (info.getSpec() == null ? "" : info.getSpec()));
        // Null price or unit become empty text, so price "12" with no unit shows "12/".
        holder.price.setText((info.getPrice() == null ? "" : info.getPrice()) + "/" + (info.getUnit() == null ? "" : info.getUnit()));
        return convertView;
    }

    /**
     * Holds a row's child views so rebinding skips findViewById; it is an inner class, so each
     * holder refers to its adapter.
     */
    class ViewHolder {
        TextView name;
        TextView spec;
        TextView price;
    }
}
