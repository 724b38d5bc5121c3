/*
 * Binds each clock-in record to a row of item_attendance and reuses row views through a ViewHolder
 * kept in the view's tag. setData swaps the list and redraws, and getCount treats a null list as
 * empty.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.AttendListResultDetailInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * Clock-in records of the chosen day: head image, name, time and address of each.
 */
public class AttendanceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty so the list can be drawn before any setData; setData may later set it to null.
     */
    private ArrayList<AttendListResultDetailInfo> list = new ArrayList<>();

    public AttendanceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws.
     */
    public void setData(ArrayList<AttendListResultDetailInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list from setData shows no rows instead of failing.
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
        // A new row inflates its layout and looks up its four views once, storing them in the tag;
        // a recycled row reads them back, so every field is set again below to overwrite the
        // previous record.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_attendance, parent, false);
            holder.head = (XRoundAngleImageView) convertView.findViewById(R.id.attendance_head);
            holder.name = (TextView) convertView.findViewById(R.id.attendance_name);
            holder.time = (TextView) convertView.findViewById(R.id.attendance_time);
            holder.address = (TextView) convertView.findViewById(R.id.attendance_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendListResultDetailInfo info = list.get(position);
        holder.name.setText(info.getName());
        holder.time.setText(info.getCreateDate());
        holder.address.setText(info.getAddress());
        // DisPlayImgHelper puts the image named by the record's headImg value into the round view.
        DisPlayImgHelper.displayImg(context, holder.head, info.getHeadImg());
        return convertView;
    }

    class ViewHolder {
        XRoundAngleImageView head;
        TextView name;
        TextView time;
        TextView address;
    }
}
