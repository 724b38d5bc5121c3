/*
 * Fills a grid of menu cells from parallel arrays of icon resources and names, and shows a badge
 * on a cell when its category has a positive count in NewsNumResult. setData swaps in new counts
 * and redraws. getView matches each cell by name against five labels and sets that cell's badge
 * from the matching count.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.NewsNumResult;

public class WorkPlatFormMenuGridViewAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private LayoutInflater inflater;
    private String[] iconNames;
    /**
     * Starts as a new NewsNumResult so getView has an object to read counts from before setData is
     * called.
     */
    private NewsNumResult result = new NewsNumResult();
    private int[] newsIcon;

    /**
     * icons sets the cell count, so iconNames needs at least as many entries as icons; index i of
     * both arrays describes cell i.
     */
    public WorkPlatFormMenuGridViewAdapter(Context context, int[] icons, String[] iconNames) {
        this.context = context;
        this.icons = icons;
        this.iconNames = iconNames;
        inflater = LayoutInflater.from(context);
    }

    public void setData(NewsNumResult result){
        this.result = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reduces to icons.length.
        return icons.length > 0 ? icons.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, the number of icons.
        return icons.length;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_work_platform_detail, null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.icon_names);
            holder.newsIcon = (ImageView)view.findViewById(R.id.news_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.icon.setBackgroundResource(icons[position]);
        holder.title.setText(iconNames[position]);
        // The name is stored as the title's tag, and the badge checks below compare the tag rather
        // than the text.
        holder.title.setTag(iconNames[position]);

        // Each block touches the badge only for the cell whose name matches its label: 通知 uses
        // getNoticeNum, 任务 getTaskNum, 安全 getSafeNum, 质量 getQualityNum and 审批 getApprovalNum.
        // Example: getTaskNum 3 shows the badge on the 任务 cell, while 0 hides it.
        if(result != null){
            if(result.getNoticeNum() > 0){
                if(holder.title.getTag().equals("通知")){
                    holder.newsIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.title.getTag().equals("通知")){
                    holder.newsIcon.setVisibility(View.GONE);
                }
            }

            if(result.getTaskNum() > 0){
                if(holder.title.getTag().equals("任务")){
                    holder.newsIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.title.getTag().equals("任务")){
                    holder.newsIcon.setVisibility(View.GONE);
                }
            }

            if(result.getSafeNum() > 0){
                if(holder.title.getTag().equals("安全")){
                    holder.newsIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.title.getTag().equals("安全")){
                    holder.newsIcon.setVisibility(View.GONE);
                }
            }

            if(result.getQualityNum() > 0){
                if(holder.title.getTag().equals("质量")){
                    holder.newsIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.title.getTag().equals("质量")){
                    holder.newsIcon.setVisibility(View.GONE);
                }
            }

            if(result.getApprovalNum() > 0){
                if(holder.title.getTag().equals("审批")){
                    holder.newsIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.title.getTag().equals("审批")){
                    holder.newsIcon.setVisibility(View.GONE);
                }
            }
        }else{
            // With no result, every cell's badge is hidden.
            holder.newsIcon.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        ImageView icon;
        TextView title;
        ImageView newsIcon;

    }

}
