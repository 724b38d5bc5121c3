/*
 * Binds project notification messages to rows whose layout depends on the numeric message
 * template. Codes 1 and 2 show an application panel with two buttons. Codes 5 and 6 show a
 * project-manager-change panel. Codes 3, 4, 7 and 8 show a plain sentence built around the project
 * name. setDate supplies the list together with a Handler and a progress dialog; each row's two
 * buttons show that dialog and call ProjectDao.subProjAddFeedback with the message id and a result
 * code, passing the Handler along. setDate must therefore run before any button is tapped, since
 * the click handlers use the stored handler and dialog.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjNewsInfoItem;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.view.DialogProgress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjNewsInfoAdapter extends BaseAdapter {

    private List<ProjNewsInfoItem> list;
    private Context context;
    private Handler handler;
    private DialogProgress progress;
    /**
     * Shared DAO from ProjectDao's getInstance; every row's buttons send their feedback through
     * it.
     */
    ProjectDao projectDao = ProjectDao.getInstance();
    public ProjNewsInfoAdapter(Context context){
        this.context= context;
    }

    /**
     * 设置项目列表信息
     * @param list
     * @param handler
     * @param progress
     */
    public void setDate(List<ProjNewsInfoItem> list, Handler handler, DialogProgress progress){
        // Keeps the caller's list reference as given; a null list makes getCount report zero rows.
        this.list = list;
        this.handler = handler;
        this.progress = progress;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.newsinfo_item,null);
            holder.convName = (TextView)convertView.findViewById(R.id.conv_item_name);
            holder.content = (TextView)convertView.findViewById(R.id.msg_item_content);
            holder.datetime = (TextView)convertView.findViewById(R.id.msg_item_date);
            holder.z_layout = (LinearLayout)convertView.findViewById(R.id.proj_add_layout);
            holder.xm_layout = (LinearLayout)convertView.findViewById(R.id.xiangmu_change);
            holder.leader_layout = (LinearLayout)convertView.findViewById(R.id.leader_change);
            holder.shenq_qy = (TextView)convertView.findViewById(R.id.shenq_qiye);
            holder.shenq_tital = (TextView)convertView.findViewById(R.id.shenq_tital);
            holder.add_qiye = (TextView)convertView.findViewById(R.id.add_proj);
            holder.proj_name = (TextView)convertView.findViewById(R.id.next_xm);
            holder.new_lerader = (TextView)convertView.findViewById(R.id.new_leader);
            holder.old_leader = (TextView)convertView.findViewById(R.id.old_leader);
            holder.tvTongYi = (TextView)convertView.findViewById(R.id.tongyi);
            holder.tvJuJue = (TextView)convertView.findViewById(R.id.jujue);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The creation date is a string of epoch milliseconds turned into full date and time by
        // time_to_time; a null value passes null to setText.
        holder.datetime.setText(time_to_time(list.get(position).getCreateDates()));//设置消息时间
        holder.convName.setText(list.get(position).getTitle());//设置消息标题

        // Integer.valueOf throws NumberFormatException for null or non-numeric text, so every item
        // needs a numeric template code.
        int type = Integer.valueOf(list.get(position).getMsgTemplet());//获取消息状态

        // Codes above 4 are manager-change notices: 5 and 6 take the first branch, 7 and 8 the
        // next two, and any higher code sets no visibility, leaving the row as the recycled view
        // last had it.
        if(type > 4){//大于四就为项目经理更新消息

            Spanned projName = Html.fromHtml("<font color='#000000'>"+list.get(position).getProjName()+"</font>");//设置项目名称的颜色

            // Shows the change request panel with the project row hidden and the leader row filled
            // with the project name, the new leader (toName) and the previous one (createName).
            if(type < 7){//如果状态小于7则为项目经理变更消息
                holder.z_layout.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.xm_layout.setVisibility(View.GONE);
                holder.leader_layout.setVisibility(View.VISIBLE);
                holder.proj_name.setText(list.get(position).getProjName());
                holder.new_lerader.setText(list.get(position).getToName());
                holder.old_leader.setText(list.get(position).getCreateName());
            }else if(type == 7){//项目经理已变更，消息设置为黑色字体加红色名称
                holder.z_layout.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                // Here createName is the manager the project moved to, shown in red by the font
                // tag.
                holder.content.setText(Html.fromHtml("您的项目\""+projName+"\"的项目经理变更为<font color='#ff0000'>"+list.get(position).getCreateName()+"</font>，您已不能再管理该项目"));//设置黑色红色的格式消息
            }else if(type == 8){//项目经理更改失败，设置为黑色字体消息
                holder.z_layout.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText("您的项目\""+projName+"\"的项目经理变更失败，请重新操作！");//设置黑色消息
            }

        }else if(type < 5){//否则为项目企业消息
            Spanned projName = Html.fromHtml("<font color='#000000'>"+list.get(position).getProjName()+"</font>");//设置项目名称颜色
            // Code 1 puts reProjCode in the add_proj field and the project name in shenq_qiye,
            // under the "申请项目" label.
            if(type == 1){//为项目创建者处理的申请消息
                holder.shenq_tital.setText("申请项目 :");
                holder.z_layout.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.xm_layout.setVisibility(View.VISIBLE);
                holder.leader_layout.setVisibility(View.GONE);
                holder.add_qiye.setText(list.get(position).getReProjCode());
                holder.shenq_qy.setText(list.get(position).getProjName());
            }else if(type == 2){//为项目创建者处理的申请消息
                holder.shenq_tital.setText("申请企业 :");
                holder.z_layout.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.GONE);
                holder.xm_layout.setVisibility(View.VISIBLE);
                holder.leader_layout.setVisibility(View.GONE);
                holder.add_qiye.setText(list.get(position).getProjName());
                holder.shenq_qy.setText(list.get(position).getCompanyName());
            }else if(type == 3){//状态结果消息
                holder.z_layout.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText("您申请添加的项目\""+projName+"\"已经过项目经理确认，可在项目列表中查看项目信息。");
            }else if(type == 4){
                holder.z_layout.setVisibility(View.GONE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText("您申请添加的\""+projName+"\"未经过项目经理确认。");
            }
        }


        // The listeners are set again on every bind, so a recycled view always sends the id of the
        // item now at this position; position is final so the anonymous classes can capture it.
        holder.tvJuJue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                // The jujue button sends result code 3 and the tongyi button sends 1; the reply
                // goes to handler, and this adapter shows the progress dialog but never dismisses
                // it.
                projectDao.subProjAddFeedback(context,list.get(position).getId(),3L,handler);
            }
        });
        holder.tvTongYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                projectDao.subProjAddFeedback(context,list.get(position).getId(),1L,handler);
            }
        });
        return convertView;
    }

    /**
     * A static holder keeps no reference to the adapter; each field maps to one view in
     * newsinfo_item.
     */
    static class ViewHolder{
        TextView convName;
        TextView content;
        TextView datetime;
        TextView tvTongYi;
        TextView tvJuJue;
        LinearLayout z_layout,xm_layout,leader_layout;
        TextView shenq_tital,shenq_qy,proj_name,add_qiye,new_lerader,old_leader;
    }

    /**
     * Parses the text as epoch milliseconds and formats it in the device's default time zone, e.g.
     * "60000" is one minute after the epoch; null returns null and non-numeric text throws
     * NumberFormatException.
     */
    private String time_to_time(String time){	//取得到的时间转换成 年月日时分秒
        String times = null;
        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            times = sdf.format(new Date(Long.parseLong(time)));
        }
        return times;
    }
}
