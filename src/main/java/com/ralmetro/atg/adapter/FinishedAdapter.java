/*
 * Binds finished-project rows for a ListView, showing each project's name, its start~end date
 * range and its head image, and reuses row views through a ViewHolder stored in the view's tag.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * function:项目列表的数据
 */
public class FinishedAdapter extends BaseAdapter {
    /**
     * 任务列表加载数据
     */
    private ArrayList<ProjectListInfoBean> list = new ArrayList<ProjectListInfoBean>();
    private Context context;
    private LayoutInflater inflater;

    public FinishedAdapter(Context context) {
        this.context = context;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference and redraws; a null list would make getCount throw when it
     * calls size().
     */
    public void setData(ArrayList<ProjectListInfoBean> app_list) {
        this.list = app_list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder kept in the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_finished,null);
            viewHolder.finishTitle=(TextView)convertView.findViewById(R.id.finish_title);
            viewHolder.finishContent=(TextView)convertView.findViewById(R.id.finish_content);
            viewHolder.head=(XRoundAngleImageView)convertView.findViewById(R.id.project_head);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        ProjectListInfoBean bean=list.get(i);
        viewHolder.finishTitle.setText(bean.getName());
        viewHolder.finishContent.setText(bean.getStartDate() + "~" + bean.getEndDate());
        String img = bean.getHeadImg();
        // The default image is set in both branches, so a recycled row drops the previous
        // project's image before the helper is asked to load the new one.
        if (TextUtils.isEmpty(img)) {
            viewHolder.head.setImageResource(R.mipmap.img_xm);
        } else {
            viewHolder.head.setImageResource(R.mipmap.img_xm);
            DisPlayImgHelper.displayBlendImg(context, viewHolder.head, bean.getHeadImg());
        }

        return convertView;
    }

    /**
     * 列表项控件的持有者
     */
    class ViewHolder{
        TextView finishTitle;
        TextView finishContent;
        XRoundAngleImageView head;
    }

}
