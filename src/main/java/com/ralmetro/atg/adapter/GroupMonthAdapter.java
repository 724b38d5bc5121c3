/*
 * Binds a list of PresionInfo records to list rows, one row per person, showing name, job, a
 * work-hour figure and four counts. The constructor keeps the caller's list by reference, so the
 * caller's later edits appear once it triggers a refresh. getView inflates a row only when no
 * recycled view is offered, caches the row's TextViews in a viewholder stored as its tag, and on
 * every call rewrites all seven texts.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.wangri.PresionInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMonthAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor replaces this initial list with its argument, so passing null makes getCount
     * throw.
     */
    private List<PresionInfo> list = new ArrayList<>();


    public GroupMonthAdapter(Context context, List<PresionInfo> list) {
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
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        viewholder vh;
        if (convertView == null) {
            vh = new viewholder();

            // Inflating with a null parent means the root element's layout width and height
            // attributes from groupmonthitem are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.groupmonthitem,
                    null);

            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.job = (TextView) convertView.findViewById(R.id.job);
            vh.gonshi = (TextView) convertView.findViewById(R.id.gongshi_num);

            vh.chidao_text = (TextView) convertView.findViewById(R.id.chidao_num);
            vh.zaotui_text = (TextView) convertView.findViewById(R.id.zaotui_num);
            vh.queka_text = (TextView) convertView.findViewById(R.id.queka_num);
            vh.kuanggong_text = (TextView) convertView.findViewById(R.id.nocion_num);
            convertView.setTag(vh);


        } else {
            vh = (viewholder) convertView.getTag();

        }
        vh.name.setText(list.get(position).getWorkerName());
        vh.job.setText("/" + list.get(position).getJob());
        vh.gonshi.setText(list.get(position).getWorkShiftsRevise() + "个工时");

        // Appending an empty string turns each count into text before it reaches setText, so the
        // number itself is shown.
        vh.chidao_text.setText(list.get(position).getLateTimes() + "");
        vh.zaotui_text.setText(list.get(position).getEarlyTimes() + "");
        vh.queka_text.setText(list.get(position).getAbsentTimes() + "");
        vh.kuanggong_text.setText(list.get(position).getAbsentDays() + "");
        return convertView;
    }


    /**
     * Holds the TextViews found once at inflation; the row's tag keeps it so recycled rows skip
     * findViewById. Only the seven fields filled in getView are ever assigned.
     */
    class viewholder {
        TextView name;
        TextView job;
        TextView gonshi;


        TextView chidao_text;
        TextView zaotui_text;
        TextView queka_text;
        TextView kuanggong_text;

        TextView chidao_dis;
        TextView zaotui_dis;
        TextView queka_dis;
        TextView kg_dis;

    }

}
