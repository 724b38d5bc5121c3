/*
 * Binds a visa's data items to item_visas_info rows, each with a name text and a number text.
 * Recycled rows are reused through a ViewHolder kept in the view tag.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;

import java.util.List;

/**
 * Lists the data items of a visa: each item's name and its number, which is the visa's code
 * (bianma) followed by the item's own number, e.g. "QZ001-01".
 */
public class VisasInfoAdapter extends BaseAdapter {
    private Context context;
    private List<ProjVisaDataList> list;
    private String bianma;

    /**
     * The list is kept as given, not copied; bianma is shared by every row.
     */
    public VisasInfoAdapter(Context context, List<ProjVisaDataList> list, String bianma) {
        this.context = context;
        this.list = list;
        this.bianma = bianma;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_visas_info, null);
            holder.name = (TextView) convertView.findViewById(R.id.info_name);
            holder.num = (TextView) convertView.findViewById(R.id.info_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProjVisaDataList item = list.get(position);
        holder.name.setText(item.getVisaData());
        // The number is composed per row from the shared visa code and the item's own number.
        holder.num.setText(getNumber(bianma, item.getDataRegular()));
        return convertView;
    }

    /**
     * The number shown for an item: the visa code, then "-" and the item's own number when it
     * has one.
     */
    private static String getNumber(String bianma, String dataRegular) {
        // Examples: bianma "QZ001" with an empty or null item number gives "QZ001", and with "01"
        // it gives "QZ001-01".
        if (TextUtils.isEmpty(dataRegular)) {
            return bianma;
        }
        return bianma + "-" + dataRegular;
    }

    class ViewHolder {
        TextView name;
        TextView num;
    }
}
