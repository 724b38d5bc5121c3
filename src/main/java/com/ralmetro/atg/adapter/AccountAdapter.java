/*
 * Binds a list of per-group attendance summaries to list rows, showing the group and leader names,
 * the member count and the count fields. Each row has four count areas that open a detail screen
 * chosen by tag. With tag 1, all four go to WrActivity; otherwise the chidao area goes to
 * TodayActivity and the other three go to MonthListItemActivity. Every detail intent carries a
 * type string naming the area, the shared time, list_riqi, and the group's id, name and leader.
 * setData swaps in new rows, time and cells, then refreshes the list.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.MonthListItemActivity;
import com.ralmetro.atg.activities.workplatform.labour.TodayActivity;
import com.ralmetro.atg.activities.workplatform.labour.WrActivity;
import com.ralmetro.atg.bean.dateaccountbean.DateAccount_iteminfo;
import com.ralmetro.atg.view.caleaner.Cell;

import java.util.ArrayList;
import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context context;
    private List<DateAccount_iteminfo> list;
    /**
     * Set only at construction. A value of 1 shows the daka count and sends every click to
     * WrActivity.
     */
    private int tag;
    /**
     * Passed unchanged as the "time" extra of every detail intent.
     */
    private String time;
    /**
     * Starts empty because the constructor takes no cells; only setData fills it.
     */
    private ArrayList<Cell> list_riqi=new ArrayList<>();


    public AccountAdapter(Context context,List<DateAccount_iteminfo> list,int tag,String time){
        this.context=context;
        this.list=list;
        this.tag=tag;
        this.time=time;

    }

    /**
     * Stores the given references and calls notifyDataSetChanged so that visible rows rebind. tag
     * keeps its constructor value.
     */
    public void setData(List<DateAccount_iteminfo> list,String time,ArrayList<Cell> list_riqi){
        this.list=list;
        this.time=time;
        this.list_riqi=list_riqi;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as zero rows.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 instead of a bean when the list is null or empty, so a caller that
        // casts the result must check its type first.
        return list != null && list.size() > 0 ? list.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are looked up once per inflated row and reused through the view's tag when the row
        // is recycled.
        if (convertView == null) {
            vh = new ViewHolder();
            // With a null parent, the item root's layout attributes have no parent to resolve
            // against.
            convertView = LayoutInflater.from(context).inflate(R.layout.account_list_item, null);
            vh.groupname = (TextView) convertView.findViewById(R.id.group_name);
            vh.classleader= (TextView) convertView.findViewById(R.id.leader_name);
            vh.daka= (TextView) convertView.findViewById(R.id.daka_num_account);
            vh.kaoqin= (TextView) convertView.findViewById(R.id.kaoqin_num_account);
            vh.chidao= (TextView) convertView.findViewById(R.id.chidao_num);
            vh.zaotui= (TextView) convertView.findViewById(R.id.zaotui_num);
            vh.quka= (TextView) convertView.findViewById(R.id.queka_num);
            vh.nodaka= (TextView) convertView.findViewById(R.id.nocion_num);
            vh.chidao_lay= (LinearLayout) convertView.findViewById(R.id.tital_chidao);
            vh.zaotui_lay= (LinearLayout) convertView.findViewById(R.id.tital_zaotui);
            vh.queka_lay= (LinearLayout) convertView.findViewById(R.id.tital_queka);
            vh.kuangg_lay= (LinearLayout) convertView.findViewById(R.id.tital_kuangg);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        // Values are bound on every call because a recycled row may still show another group's
        // data.
        vh.groupname.setText(list.get(position).getGroupName());
        vh.daka.setText(""+list.get(position).getAllCount());
        // The member count gets a 人 suffix, so 12 shows as "12人".
        vh.kaoqin.setText(list.get(position).getGroupMemberCount()+"人");
        vh.classleader.setText(list.get(position).getLeaderName());
        vh.chidao.setText(""+list.get(position).getLateCount());
        vh.zaotui.setText(""+list.get(position).getEarlyCount());
        vh.quka.setText(""+list.get(position).getAbsentTimesCount());
        vh.nodaka.setText(""+list.get(position).getAbsentDaysCount());

        // Visibility is set in both branches so that a recycled row never keeps the other state.
        if(tag==1){
            vh.daka.setVisibility(View.VISIBLE);
        }else{
            vh.daka.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so they capture this row's position. list is read at
        // tap time, so after setData the position indexes the new list.
        vh.chidao_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent();
                if(tag==1) {
                    in.setClass(context, WrActivity.class);
                }else{
                    // Only the chidao area uses TodayActivity when tag is not 1.
                    in.setClass(context, TodayActivity.class);
                }
                in.putExtra("type","chidao");
                in.putExtra("time",time);
                // list_riqi is passed through putExtra's Serializable overload, so its Cell
                // elements must be serializable when the intent is parcelled.
                in.putExtra("list",list_riqi);
                in.putExtra("groupid",list.get(position).getGroupId());
                in.putExtra("groupname",list.get(position).getGroupName());
                in.putExtra("leadername",list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        vh.zaotui_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent();
                if(tag==1) {
                    in.setClass(context, WrActivity.class);
                }else{
                    // In the mode where tag is not 1, the zaotui, queka and kuangg areas all open
                    // MonthListItemActivity and differ only in the type extra.
                    in.setClass(context, MonthListItemActivity.class);
                }
                in.putExtra("type","zaotui");
                in.putExtra("time",time);
                in.putExtra("list",list_riqi);
                in.putExtra("groupid",list.get(position).getGroupId());
                in.putExtra("groupname",list.get(position).getGroupName());
                in.putExtra("leadername",list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        vh.queka_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent();
                if(tag==1) {
                    in.setClass(context, WrActivity.class);
                }else{
                    in.setClass(context, MonthListItemActivity.class);
                }
                in.putExtra("type","queka");
                in.putExtra("time",time);
                in.putExtra("list",list_riqi);
                in.putExtra("groupid",list.get(position).getGroupId());
                in.putExtra("groupname",list.get(position).getGroupName());
                in.putExtra("leadername",list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        vh.kuangg_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent();
                if(tag==1) {
                    in.setClass(context, WrActivity.class);
                }else{
                    in.setClass(context, MonthListItemActivity.class);
                }
                in.putExtra("type","kuangg");
                in.putExtra("time",time);
                in.putExtra("list",list_riqi);
                in.putExtra("groupid",list.get(position).getGroupId());
                in.putExtra("groupname",list.get(position).getGroupName());
                in.putExtra("leadername",list.get(position).getLeaderName());
                context.startActivity(in);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's text views and the four tappable layouts, and is kept in the row view's tag.
     */
    class ViewHolder {
        TextView groupname;
        TextView classleader;
        TextView daka;
        TextView kaoqin;
        TextView chidao;
        TextView zaotui;
        TextView quka;
        TextView nodaka;
        LinearLayout chidao_lay,zaotui_lay,queka_lay,kuangg_lay;
    }

}
