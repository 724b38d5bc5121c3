/*
 * Backs a stock list for choosing materials, binding name with brand, spec and remaining stock in
 * each row. In out mode a row also shows a chosen quantity, which updateView copies onto the
 * StockListInfo items from a separate list of InRecordInfo picks by matching ids. The chosen state
 * lives on the list objects themselves. It stays with the items across redraws but does not carry
 * over when setData brings in new objects.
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
import com.ralmetro.atg.bean.StockListInfo;

import java.util.ArrayList;

/**
 * Stock of the chosen class: name and brand, spec and the stock left. For stocking out (out) a
 * row also shows the quantity chosen for it.
 */
public class StuffStoreAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Fixed at construction; getView shows the chosen quantity only when it is true.
     */
    private boolean out;
    private ArrayList<StockListInfo> list = new ArrayList<>();

    public StuffStoreAdapter(Context context, boolean out) {
        inflater = LayoutInflater.from(context);
        this.out = out;
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<StockListInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Marks the rows chosen in chooseList with their chosen quantity (addNum) and redraws. isAdd
     * and num describe the last change, which chooseList already holds.
     */
    public void updateView(ArrayList<InRecordInfo> chooseList, boolean isAdd, String num) {
        // With either list null there is nothing to match, so rows keep their current marks and no
        // redraw happens.
        if (list == null || chooseList == null) {
            return;
        }
        // Every stock row is checked against every pick, so a row with no matching pick keeps
        // whatever mark and count it had before.
        for (StockListInfo stockInfo : list) {
            for (InRecordInfo chosen : chooseList) {
                // Ids are compared as text: the stock id is turned into a String by concatenation,
                // so id 7 becomes "7" and matches only a pick whose id is exactly "7".
                if (("" + stockInfo.getId()).equals(chosen.getId())) {
                    // A pick with addNum of 0 or less clears the mark, though its count is still
                    // copied.
                    stockInfo.setAdd(chosen.getAddNum() > 0);
                    stockInfo.setAddNum(chosen.getAddNum());
                }
            }
        }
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_stuff_store, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.store_name);
            holder.spec = (TextView) convertView.findViewById(R.id.store_spec);
            holder.balance = (TextView) convertView.findViewById(R.id.store_balance);
            holder.addNum = (TextView) convertView.findViewById(R.id.store_add_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockListInfo info = list.get(position);
        // The brand is joined only when non-empty, e.g. "N  |  B"; otherwise the name stands
        // alone.
        if (TextUtils.isEmpty(info.getBrand())) {
            holder.name.setText(info.getName());
        } else {
            holder.name.setText(info.getName() + "  |  " + info.getBrand());
        }
        holder.spec.setText("规格/型号   " + (info.getSpec() == null ? "" : info.getSpec()));
        // The unit is worked out once and placed after both the stock and the quantity, e.g.
        // addNum 3 with unit "kg" shows "出库数量   3kg".
        String unit = info.getUnit() == null ? "" : info.getUnit();
        holder.balance.setText("库存   " + (info.getBalance() == null ? "" : info.getBalance()) + unit);
        // The quantity shows only in out mode and only for a marked row with a positive count;
        // otherwise the view is set to GONE so a recycled row drops its former item's quantity.
        if (out && info.isAdd() && info.getAddNum() > 0) {
            holder.addNum.setVisibility(View.VISIBLE);
            holder.addNum.setText("出库数量   " + info.getAddNum() + unit);
        } else {
            holder.addNum.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView spec;
        TextView balance;
        TextView addNum;
    }
}
