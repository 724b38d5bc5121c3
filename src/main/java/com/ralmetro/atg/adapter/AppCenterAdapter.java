/*
 * Feeds a grid or list of app-center entries: setDate swaps in a list of SortAppBean and asks the
 * attached view to redraw, after which the view calls getCount and getView for each position.
 * getView inflates item_app_center once per row view, caches its three child views in a ViewHolder
 * tag, and then picks a fixed icon, title and description by matching the bean's module short name
 * against a set of string codes.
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
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * Describe： app中心表格适配器
 */
public class AppCenterAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so getCount works before setDate is called; setDate replaces it with
     * the caller's list object, so changes made to that object later show up the next time the
     * view redraws.
     */
    ArrayList<SortAppBean> sortList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public AppCenterAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * The list must not be null, because getCount and getView call methods on it without any
     * check.
     */
    public void setDate(ArrayList<SortAppBean> list) {
        this.sortList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields 0 rows and nothing is drawn.
        return sortList.size() > 0 ? sortList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are recycled: a null convertView means a fresh row is inflated and tagged with its
     * holder, otherwise the holder stored in the tag is reused, so the lookups by id happen only
     * once per row view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent the layout_ attributes on the item layout's root are not applied,
            // so the row takes default layout params from the grid or list it is added to.
            convertView = inflater.inflate(R.layout.item_app_center, null);
            holder.title = convertView.findViewById(R.id.title);
            holder.content = convertView.findViewById(R.id.content);
            holder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortAppBean bean = sortList.get(position);
        String moduleName = bean.getModuleSimpleName();
        // Only the codes matched below set the row. An empty name or an unmatched code leaves the
        // icon and both texts as they were, which for a recycled row view is whatever its earlier
        // position showed. For example, a bean whose name is "sbgl" gets the yyzx_sbgl_f icon, the
        // title 设备管理 and the text 管理和绑定考勤设备.
        if (!TextUtils.isEmpty(moduleName)) {
            if ("lgdj".equals(moduleName)) {
                //劳工登记
                holder.icon.setBackgroundResource(R.mipmap.btn_register_s);
                holder.title.setText("劳工登记");
                holder.content.setText("劳务人员信息录入");
            } else if ("lgxx".equals(moduleName)) {
                //劳工信息
                holder.icon.setBackgroundResource(R.mipmap.icon_lic);
                holder.title.setText("劳工信息");
                holder.content.setText("劳务人员信息管理");
            } else if ("lggz".equals(moduleName)) {
                //劳工工资
                holder.icon.setBackgroundResource(R.mipmap.yyzx_lggz);
                holder.title.setText("劳工工资");
                holder.content.setText("劳务人员工资确认");
            } else if ("video".equals(moduleName)) {
                //视频监控
                holder.icon.setBackgroundResource(R.mipmap.btn_video_s);
                holder.title.setText("视频监控");
                holder.content.setText("视频监控");
            } else if ("fbgl".equals(moduleName)) {

                //分包管理
                holder.icon.setBackgroundResource(R.mipmap.yyzx_fbgl);
                holder.title.setText("分包管理");
                holder.content.setText("分包管理");
            } else if ("wgl_kqtj".equals(moduleName)) {

                //考勤统计
                holder.icon.setBackgroundResource(R.mipmap.btn_attendance_s);
                holder.title.setText("考勤统计");
                holder.content.setText("劳务人员考勤统计");

            } else if ("wgl_lcjs".equals(moduleName)) {

                //离场结算
                holder.icon.setBackgroundResource(R.mipmap.yyzx_lcjs);
                holder.title.setText("离场结算");
                holder.content.setText("劳务人员离场结算");

            } else if ("lgsh".equals(moduleName)) {

                //劳工审核
                holder.icon.setBackgroundResource(R.mipmap.yyzx_lgsh);
                holder.title.setText("劳工审核");
                holder.content.setText("劳务人员信息确认");
            } else if ("dzkb".equals(moduleName)) {

                //电子看板
                holder.icon.setBackgroundResource(R.mipmap.btn_tv_s);
                holder.title.setText("劳务看板");
                holder.content.setText("劳务看板");


            } else if ("swqz".equals(moduleName)) {
                //商务签证
                holder.icon.setBackgroundResource(R.mipmap.btn_visa_s);
                holder.title.setText("商务签证");
                holder.content.setText("商务签证");

            } else if ("aqjc".equals(moduleName)) {
                //安全检查
                holder.icon.setBackgroundResource(R.mipmap.btn_security_s);
                holder.title.setText("安全检查");
                holder.content.setText("布置安全检查任务，确保项目安全");

            } else if ("lsgz".equals(moduleName)) {
                //临时工资
                holder.icon.setBackgroundResource(R.mipmap.btn_temporary_wages_s);
                holder.title.setText("临时工资");
                holder.content.setText("临时工资");


            } else if ("sbgl".equals(moduleName)) {
                //设备管理
                holder.icon.setBackgroundResource(R.mipmap.yyzx_sbgl_f);
                holder.title.setText("设备管理");
                holder.content.setText("管理和绑定考勤设备");
            } else if ("cjdw".equals(moduleName)) {
                holder.icon.setBackgroundResource(R.mipmap.yyzx_cjdw);
                holder.title.setText("参建单位");
                holder.content.setText("管理项目参建单位");
            }
        }
        return convertView;
    }

    /**
     * Holds the three child views found at inflation, so getView can refill a recycled row without
     * searching the view tree again.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        XRoundAngleImageView icon;
    }
}
