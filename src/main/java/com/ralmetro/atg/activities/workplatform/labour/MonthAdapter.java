/*
 * Renders one list row per DateAccount_iteminfo: the group name, the leader name, the member
 * count, the salary in currency form and four counts. Each row has four tappable layouts, one per
 * count. Tapping one opens a detail activity with a fixed "type" extra and the adapter's current
 * time, plus the row's group id, group name and leader name. The constructor's tag picks which
 * activity opens. setData swaps the rows and the time, then redraws. The click listeners read
 * list, time and tag when the tap happens, not when the row was drawn.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.dateaccountbean.DateAccount_iteminfo;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

/**
 * Holds the list by reference, so changes made to that list elsewhere show only after
 * notifyDataSetChanged or setData.
 */
public class MonthAdapter extends BaseAdapter {
    private List<DateAccount_iteminfo> list;
    private Context context;
    /**
     * Passed unchanged as the "time" extra on every tap; only setData replaces it after
     * construction.
     */
    private String time;
    /**
     * Chooses each tap's target. With 1, the chidao layout opens MonthItemActivity and the other
     * three open NewAccountListItemActivity. Any other value sends all four to
     * MonthListItemActivity.
     */
    private int tag;
    /**
     * Uses the device's default locale. For example, a salary of 1234.5 renders as $1,234.50 under
     * a US locale.
     */
    NumberFormat format = NumberFormat.getCurrencyInstance();

    public MonthAdapter(Context pContext, List<DateAccount_iteminfo> plist, int mtag,
                        String mtime) {
        context = pContext;
        list = plist;
        tag = mtag;
        time = mtime;
    }

    /**
     * Replacing both fields before notifyDataSetChanged matters: the ListView then calls getCount
     * and getView again, and open rows and later taps both see the new list and time.
     */
    public void setData(List<DateAccount_iteminfo> plist, String mtime) {
        list = plist;
        time = mtime;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null; a null list makes this call throw as soon as the ListView
        // asks for a count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // Inflates and looks up child views only when no recycled row is offered. The holder
        // stored in the view's tag lets recycled rows skip every findViewById call.
        if (convertView == null) {
            vh = new ViewHolder();
            // With a null parent, the root layout parameters from the row XML are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.month_list_item, null);
            vh.groupname = (TextView) convertView.findViewById(R.id.group_name);
            vh.classleader = (TextView) convertView
                    .findViewById(R.id.leader_name);
            vh.kaoqin = (TextView) convertView
                    .findViewById(R.id.kaoqin_num_account);
            vh.tvSal = (TextView) convertView.findViewById(R.id.text_salary);
            vh.chidao = (TextView) convertView.findViewById(R.id.chidao_num);
            vh.zaotui = (TextView) convertView.findViewById(R.id.zaotui_num);
            vh.quka = (TextView) convertView.findViewById(R.id.queka_num);
            vh.nodaka = (TextView) convertView.findViewById(R.id.nocion_num);
            vh.chidao_lay = (LinearLayout) convertView
                    .findViewById(R.id.tital_chidao);
            vh.zaotui_lay = (LinearLayout) convertView
                    .findViewById(R.id.tital_zaotui);
            vh.queka_lay = (LinearLayout) convertView
                    .findViewById(R.id.tital_queka);
            vh.kuangg_lay = (LinearLayout) convertView
                    .findViewById(R.id.tital_kuangg);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The getSal value must be convertible by a BigDecimal constructor, otherwise this line
        // throws before any text is set.
        BigDecimal big = new BigDecimal(list.get(position).getSal());
        vh.groupname.setText(list.get(position).getGroupName());
        vh.tvSal.setText(format.format(big));
        vh.kaoqin.setText(list.get(position).getGroupMemberCount() + "人");
        vh.classleader.setText(list.get(position).getLeaderName());
        // Prefixing "" makes a String. Passing a bare int to setText would be read as a string
        // resource id.
        vh.chidao.setText("" + list.get(position).getLateCount());
        vh.zaotui.setText("" + list.get(position).getEarlyCount());
        vh.quka.setText("" + list.get(position).getAbsentTimesCount());
        vh.nodaka.setText("" + list.get(position).getAbsentDaysCount());
        // Listeners are set again on every getView call. A recycled row would otherwise keep
        // listeners captured with the position it showed earlier.
        vh.chidao_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent();
                if (tag == 1) {
                    in.setClass(context,
                            MonthItemActivity.class);
                } else {
                    in.setClass(context,
                            MonthListItemActivity.class);
                }
                in.putExtra("type", "chidao");
                in.putExtra("time", time);
                // Reads the row from the list at tap time. The receiving MonthItemActivity reads
                // this extra with getIntExtra, defaulting to 0.
                in.putExtra("groupid", list.get(position).getGroupId());
                in.putExtra("groupname", list.get(position).getGroupName());
                in.putExtra("leadername", list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        // Unlike the chidao layout, this tab and the next two go to NewAccountListItemActivity
        // when tag is 1.
        vh.zaotui_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent();
                if (tag == 1) {
                    in.setClass(context, NewAccountListItemActivity.class);
                } else {
                    in.setClass(context, MonthListItemActivity.class);
                }
                in.putExtra("type", "zaotui");
                in.putExtra("time", time);
                in.putExtra("groupid", list.get(position).getGroupId());
                in.putExtra("groupname", list.get(position).getGroupName());
                in.putExtra("leadername", list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        vh.queka_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent();
                if (tag == 1) {
                    in.setClass(context, NewAccountListItemActivity.class);
                } else {
                    in.setClass(context, MonthListItemActivity.class);
                }
                in.putExtra("type", "queka");
                in.putExtra("time", time);
                in.putExtra("groupid", list.get(position).getGroupId());
                in.putExtra("groupname", list.get(position).getGroupName());
                in.putExtra("leadername", list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        vh.kuangg_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent();
                if (tag == 1) {
                    in.setClass(context, NewAccountListItemActivity.class);
                } else {
                    in.setClass(context, MonthListItemActivity.class);
                }
                in.putExtra("type", "kuangg");
                in.putExtra("time", time);
                in.putExtra("groupid", list.get(position).getGroupId());
                in.putExtra("groupname", list.get(position).getGroupName());
                in.putExtra("leadername", list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row costs only setText and
     * setOnClickListener calls.
     */
    class ViewHolder {
        TextView groupname, classleader, kaoqin, tvSal, chidao, zaotui, quka,
                nodaka;
        LinearLayout chidao_lay, zaotui_lay, queka_lay, kuangg_lay;
    }
}
