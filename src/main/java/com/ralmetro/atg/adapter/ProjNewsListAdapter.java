/*
 * Lists project message conversations, one row per ProjNews. Each row shows an icon chosen by the
 * message template, the title, a trimmed preview of the message, a short timestamp and an
 * unread-count badge. setDate replaces the list and redraws, and getView reads every field
 * straight from the bean at bind time.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjNews;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjNewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, but setDate may set it to null; getCount treats null as zero rows.
     */
    private List<ProjNews> list = new ArrayList<>();

    public ProjNewsListAdapter(Context context){
        this.context = context;
    }
    public void setDate(List<ProjNews> list){
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for an empty list rather than indexing into it.
        return list.size() > 0 ?  list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.projnews_item,null);
            holder.headIcon = (XRoundAngleImageView)view.findViewById(R.id.msg_item_head_icon);
            holder.convName = (TextView)view.findViewById(R.id.conv_item_name);
            holder.content = (TextView)view.findViewById(R.id.msg_item_content);
            holder.datetime = (TextView)view.findViewById(R.id.msg_item_date);
            holder.msgNum = (TextView)view.findViewById(R.id.proj_new_number);
            holder.tvTitle = (TextView)view.findViewById(R.id.tv_title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        //设置显示状态
        if(Integer.valueOf(list.get(i).getMsgTemplet()) > 4){
            // Templates above 4 get the manager-change icon and the rest get the red project icon,
            // the same split ProjNewsInfoAdapter uses; Integer.valueOf throws for non-numeric
            // template text.
            holder.headIcon.setImageResource(R.mipmap.icon_manager_change);
        }else{
            holder.headIcon.setImageResource(R.mipmap.icon_project_red);
        }

        holder.tvTitle.setText(list.get(i).getTitle());
        holder.convName.setText(list.get(i).getTitle());
        holder.datetime.setText(timedate(list.get(i).getCreateDates()));

        // trim() needs a non-null message string.
        holder.content.setText(list.get(i).getMassage().trim());
        String num = list.get(i).getMsgNum();
        list.get(i).getMsgTemplet();
        // The badge shows only for a positive count: "3" shows 3 while "0" hides it; parseInt
        // throws on null or non-numeric text.
        if( Integer.parseInt(num) > 0)
        {
            holder.msgNum.setText(num);
            holder.msgNum.setVisibility(View.VISIBLE);
        }
        else{
            holder.msgNum.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder{
        XRoundAngleImageView headIcon;
        TextView convName;
        TextView content;
        TextView datetime;
        TextView tvTitle;
        TextView msgNum;
    }

    /**
     * Formats epoch-millisecond text as month-day hour:minute with no year, in the device's
     * default time zone, e.g. "0" gives "01-01 00:00" under UTC; a null input returns the string
     * "0".
     */
    public static String timedate(String time){
        SimpleDateFormat sdr = new SimpleDateFormat("MM-dd HH:mm");
        String times="0";
        if(time!=null){
            Long.valueOf(time);
            times = sdr.format(new Date(Long.parseLong(time)));
        }
        return times;

    }
}
