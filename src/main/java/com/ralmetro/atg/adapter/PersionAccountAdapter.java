/*
 * Lists one person's attendance punch records, choosing an icon, a status label and which time
 * lines to show from each record's check-status string. The list is handed in at construction and
 * held by reference, so rows reflect whatever the caller's list holds when the list view asks for
 * them. Each row's correction button starts ChangeDakaActivity.
 */
package com.ralmetro.atg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.ChangeDakaActivity;
import com.ralmetro.atg.bean.persionbean.AccountTime;

import java.util.ArrayList;
import java.util.List;

public class PersionAccountAdapter extends BaseAdapter {

    private List<AccountTime> list=new ArrayList<>();
    private Activity context;

    public PersionAccountAdapter(Activity context, List<AccountTime> list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // For a null or empty list this returns the boxed Integer 0, not an AccountTime, so
        // callers must not cast blindly.
        return list!=null&&list.size()>0?list.get(position):0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView==null){
            vh=new ViewHolder();
           convertView=LayoutInflater.from(context).inflate(R.layout.presionaccountitem,null);
            vh.status= (TextView) convertView.findViewById(R.id.daka_status);
            vh.dakatime= (TextView) convertView.findViewById(R.id.daka_time);
            vh.time= (TextView) convertView.findViewById(R.id.daka_time2);
            vh.gengzheng= (TextView) convertView.findViewById(R.id.gengzheng);
            vh.image= (ImageView) convertView.findViewById(R.id.daka_status_icon);
            vh.rlKg= (RelativeLayout) convertView.findViewById(R.id.rl_kg);
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        // Made visible on every bind because the gray branch below hides it, and a recycled view
        // may still carry that hidden state.
        vh.status.setVisibility(View.VISIBLE);
        // An empty status means a normal punch. A status matching none of the five strings sets no
        // icon or label, so the recycled row's previous ones remain.
        if("".equals(list.get(position).getCheckStatus())){//正常的打卡
            vh.image.setBackgroundResource(R.mipmap.icon_mark_blue);
            vh.status.setText("正常");
            vh.status.setVisibility(View.VISIBLE);
        }else if("迟到".equals(list.get(position).getCheckStatus())){//迟到
            vh.image.setBackgroundResource(R.mipmap.icon_clock01);
            vh.status.setText("迟到");
        }else if("早退".equals(list.get(position).getCheckStatus())){//早退
            vh.image.setBackgroundResource(R.mipmap.icon_clock02);
            vh.status.setText("早退");
        }else if("缺卡".equals(list.get(position).getCheckStatus())){//缺卡
            vh.image.setBackgroundResource(R.mipmap.icon_clock03);
            vh.status.setText("缺卡");
        }else if("旷工".equals(list.get(position).getCheckStatus())){//旷工
            vh.image.setBackgroundResource(R.mipmap.icon_clock04);
            vh.status.setText("旷工");
            vh.rlKg.setVisibility(View.GONE);
        }
        // Every status except absence shows the rl_kg block and the sign-in line again. This
        // undoes the GONE that an absent row may have left on a recycled view, while absent rows
        // keep it hidden.
        if (!"旷工".equals(list.get(position).getCheckStatus())){
            vh.rlKg.setVisibility(View.VISIBLE);
            vh.time.setVisibility(View.VISIBLE);
            vh.dakatime.setText("打卡时间 "+list.get(position).getTime());
            vh.time.setText("(签到时间"+list.get(position).getCheckTime()+")");
        }
        // A punch time with neither sign-in time nor status is drawn as a gray, unlabelled entry;
        // the label and time line hidden here are shown again above for other rows.
        if (!"".equals(list.get(position).getTime())&&"".equals(list.get(position).getCheckTime())&&"".equals(list.get(position).getCheckStatus())){
            vh.time.setVisibility(View.GONE);
            // This case is a subset of the empty-status branch above, so it replaces the blue
            // normal marker set there.
            vh.image.setBackgroundResource(R.mipmap.icon_mark_gray);
            vh.status.setVisibility(View.GONE);
            vh.dakatime.setText("打卡时间 "+list.get(position).getTime());
        }

        // A new listener is attached on each bind. The intent carries no extras, so the started
        // screen is not told which record was tapped.
        vh.gengzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(context, ChangeDakaActivity.class);
                context.startActivity(in);
            }
        });
        return convertView;
    }
    class ViewHolder{
         TextView status;
         TextView dakatime;
         TextView time;
         ImageView image;
        TextView gengzheng;
        RelativeLayout rlKg;
    }
}
