/*
 * Backs a list of StockListInfo search results, binding four lines per row: name with brand, spec,
 * price per unit and remaining stock. setData swaps in the caller's list by reference. getView
 * reuses rows through the ViewHolder tag and rewrites all four TextViews on each bind. nonNull
 * turns any null field into empty text.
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
import com.ralmetro.atg.bean.StockListInfo;

import java.util.ArrayList;

/**
 * Stock items found by a search: name and brand, spec, price per unit and the stock left.
 */
public class StockSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<StockListInfo> list = new ArrayList<>();

    public StockSearchAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<StockListInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setData counts as no results.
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
            // A new row is inflated and its four TextViews are looked up once; recycled rows take
            // them from the tag.
            convertView = inflater.inflate(R.layout.item_stock_search, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.stock_search_name);
            holder.spec = (TextView) convertView.findViewById(R.id.stock_search_spec);
            holder.price = (TextView) convertView.findViewById(R.id.stock_search_price);
            holder.balance = (TextView) convertView.findViewById(R.id.stock_search_balance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StockListInfo info = list.get(position);
        // The brand is joined only when non-empty: "N" with "B" shows "N  |  B", and a null or
        // empty brand shows "N".
        if (TextUtils.isEmpty(info.getBrand())) {
            holder.name.setText(info.getName());
        } else {
            holder.name.setText(info.getName() + "  |  " + info.getBrand());
        }
        holder.spec.setText("规格/型号   " + nonNull(info.getSpec()));
        // Price "8" with unit "kg" gives "8/kg"; a null unit gives "8/".
        holder.price.setText(nonNull(info.getPrice()) + "/" + nonNull(info.getUnit()));
        // The unit follows the balance with no space, e.g. balance "30" and unit "kg" show "库存
        // 30kg".
        holder.balance.setText("库存   " + nonNull(info.getBalance()) + nonNull(info.getUnit()));
        return convertView;
    }

    /**
     * Maps null to "" and returns any other value, including an empty one, unchanged.
     */
    private String nonNull(String value) {
        return value == null ? "" : value;
    }

    class ViewHolder {
        TextView name;
        TextView spec;
        TextView price;
        TextView balance;
    }
}
