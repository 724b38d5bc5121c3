/*
 * Builds module tiles from SortAppBean items, choosing an icon and a fixed label from each item's
 * module short name. The item list, inflater and getItem come from BaseListAdapter; this class
 * adds a type flag, set through setDate, that fades some tiles. Each row caches its views in a
 * ViewHolder tag, and getView only sets icon and label, so the mapping from module name to tile is
 * the whole of its logic.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.SortAppBean;

import java.util.ArrayList;
import java.util.List;

public class HeaderChannelAdapter extends BaseListAdapter<SortAppBean> {

    /**
     * Holds the same list passed to the super constructor; getView reads items through the
     * inherited getItem, not through this field.
     */
    private List<SortAppBean> list = new ArrayList<>();
    /**
     * When 1, the fbgl, lgdj, wgl_lcjs and lgsh tiles and the fallback tile get alpha 70 out of
     * 255, about 27% opacity; any other value draws them fully opaque. It is 0 until setDate is
     * first called.
     */
    private int type;

    public HeaderChannelAdapter(Context context, List<SortAppBean> list) {
        super(context, list);
        this.list = list;
        notifyDataSetChanged();
    }


    /**
     * Stores the type before handing the list to the inherited setSortDate, so rows drawn for the
     * new list read the new type.
     */
    public void setDate(ArrayList<SortAppBean> list, int type) {
        this.type = type;
        setSortDate(list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_channel, null);
            holder = new ViewHolder();
            holder.bg = (ImageView) convertView.findViewById(R.id.linear_top_01);
            holder.textType = (TextView) convertView.findViewById(R.id.text_type);
            holder.llLab = (LinearLayout) convertView.findViewById(R.id.ll_lab);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SortAppBean item = getItem(position);
        String name = item.getModuleSimpleName();
        // An empty or null name skips every branch, so a recycled row keeps the icon and label of
        // whatever item it last showed.
        if (!TextUtils.isEmpty(name)) {
            //临时工资
            if ("lsgz".equals(name)) {
                // The lsgz, video, wgl_kqtj, lgxx, lggz and dzkb tiles never call setAlpha, so
                // their icons draw at the drawable's own alpha whatever the type.
                holder.bg.setBackgroundResource(R.mipmap.btn_foreman_bench_08);
                holder.textType.setText("临时工资");
            }
            //视频监控
            else if ("video".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_video);
                holder.textType.setText("视频监控");
            }
            //考勤统计
            else if ("wgl_kqtj".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_attendance);
                holder.textType.setText("考勤统计");
            }
            //劳工信息
            else if ("lgxx".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_information);
                holder.textType.setText("劳工信息");
            }
            //劳工工资
            else if ("lggz".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_labor_wages);
                holder.textType.setText("劳工工资");
            }
            //分包管理
            else if ("fbgl".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_foreman_bench_09);
                holder.textType.setText("分包管理");
                //透明度变化
                if (type == 1) {
                    // Example: type 1 with name fbgl sets alpha 70, a faded icon; type 0 takes the
                    // else branch and sets 255. Both branches set alpha, so every fbgl tile gets a
                    // definite opacity.
                    holder.bg.getBackground().setAlpha(70);
                } else {
                    holder.bg.getBackground().setAlpha(255);
                }
            }
            //劳工登记
            else if ("lgdj".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_register);
                holder.textType.setText("劳工登记");
                //透明度变化
                if (type == 1) {
                    holder.bg.getBackground().setAlpha(70);
                } else {
                    holder.bg.getBackground().setAlpha(255);
                }
            }
            //离场结算
            else if ("wgl_lcjs".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_settlement);
                holder.textType.setText("离场结算");
                //透明度变化
                if (type == 1) {
                    holder.bg.getBackground().setAlpha(70);
                } else {
                    holder.bg.getBackground().setAlpha(255);
                }
            }
            //劳工审核
            else if ("lgsh".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_examine);
                holder.textType.setText("劳工审核");
                //透明度变化
                if (type == 1) {
                    holder.bg.getBackground().setAlpha(70);
                } else {
                    holder.bg.getBackground().setAlpha(255);
                }
            }
            //劳务看板
            else if ("dzkb".equals(name)) {
                holder.bg.setBackgroundResource(R.mipmap.btn_tv);
                holder.textType.setText("劳务看板");
            }
            //更多功能
            else {
                // Any non-empty name not matched above, including unknown ones, lands here and
                // gets the generic tile, faded like the four modules above when type is 1.
                holder.bg.setBackgroundResource(R.mipmap.btn_foreman_bench_10);
                holder.textType.setText("更多功能");
                //透明度变化
                if (type == 1) {
                    holder.bg.getBackground().setAlpha(70);
                } else {
                    holder.bg.getBackground().setAlpha(255);
                }
            }
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; llLab is looked up at inflation
     * alongside the icon and label.
     */
    static class ViewHolder {
        ImageView bg;
        TextView textType;
        LinearLayout llLab;
    }
}
