/*
 * Shows attendance records as rows with a round head image, name, time and address, fed through
 * setData. The adapter starts with an empty list, so it reports no rows until setData replaces the
 * list and calls notifyDataSetChanged to redraw. Rows are inflated once, their views cached in a
 * ViewHolder tag, and rebound on each getView call.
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

public class ItemAttendanceRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Created once in the constructor from the context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    private ArrayList<AttendListResultDetailInfo> list = new ArrayList<>();

    public ItemAttendanceRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<AttendListResultDetailInfo> list) {
        // The list is kept by reference; passing null makes the next getCount throw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // size() is never negative, so both branches yield the list size, and an empty list gives
        // 0 rows.
        return list.size() > 0 ? list.size() : 0;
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
            convertView = inflater.inflate(R.layout.item_attendance_record_child, null);
            holder.head = (XRoundAngleImageView) convertView.findViewById(R.id.attendance_head_child);
            holder.name = (TextView) convertView.findViewById(R.id.recode_name_child);
            holder.time = (TextView) convertView.findViewById(R.id.recode_time_child);
            holder.address = (TextView) convertView.findViewById(R.id.recode_address_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttendListResultDetailInfo info = list.get(position);
        holder.name.setText(info.getName());
        holder.time.setText(info.getCreateDate());
        holder.address.setText(info.getAddress());
        // Runs on every bind, recycled or not, handing the current record's head image value to
        // DisPlayImgHelper.displayImg for this row's image view.
        DisPlayImgHelper.displayImg(context, holder.head, info.getHeadImg());
        return convertView;
    }

    /**
     * Inner class caching the four views found at inflation, kept as the row's tag.
     */
    class ViewHolder {
        XRoundAngleImageView head;
        TextView name;
        TextView time;
        TextView address;
    }
}
