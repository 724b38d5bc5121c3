/*
 * Shows a mixed feed of task, quality and safety entries as list rows, with a full-height no-data
 * row when there is nothing to show. setData copies the entries into the base class list and a
 * local list, pads short lists with blank entries up to one screen, and sets the no-data flag;
 * setFreshDate replaces only the local list. getCount and getView read only the local list and the
 * isNoData flag, so those two fields decide what is drawn. Tapping a filled row opens the detail
 * screen chosen by the entry's type, passing its task id.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.quality.QualityDetailActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeDetailActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskDetailActivity;
import com.ralmetro.atg.bean.TravelingEntity;

import java.util.ArrayList;
import java.util.List;

public class TravelingAdapter extends BaseListAdapter<TravelingEntity> {
    /**
     * Row count that setData pads a short list up to.
     */
    public static final int ONE_SCREEN_COUNT = 8;
    public static final int ONE_REQUEST_COUNT = 10;

    /**
     * True when the no-data layout should replace the rows; getView honours it only while the
     * local list is empty.
     */
    private boolean isNoData;

    private List<TravelingEntity> data = new ArrayList<>();

    public TravelingAdapter(Context context) {
        super(context);
    }

    public TravelingAdapter(Context mContext, List<TravelingEntity> data) {
        super(mContext, data);
        this.data = data;
    }

    /**
     * Example: an empty list sets isNoData, so getCount returns 1 and getView draws the no-data
     * layout; any non-empty list clears the flag.
     */
    public void setFreshDate(List<TravelingEntity> data) {
        this.data = data;

        // Sets the local data list that getCount and getView read; setData fills both the base
        // class list and the local list.
        if (data.size() == 0) {
            isNoData = true;
        } else {
            isNoData = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Three cases: a single entry whose isNoData is true empties the local list and sets the flag,
     * giving one no-data row; fewer than eight entries are padded with blank TravelingEntity
     * objects, e.g. 3 entries get 5 blanks and getCount returns 8, while an empty list gets 8
     * blanks with the flag left false; eight or more entries are shown as given.
     */
    public void setData(List<TravelingEntity> data) {
        clearAll();//清除所有数据
        addALL(data);
        // The local list is a copy, so padding it leaves the caller's list unchanged.
        this.data = new ArrayList<>(data);
        isNoData = false;
        if (data.size() == 1 && data.get(0).isNoData()) {
            isNoData = data.get(0).isNoData();
            this.data = new ArrayList<>();
        } else if (data.size() < ONE_SCREEN_COUNT) {
            List<TravelingEntity> emptyList = createEmptyList(ONE_SCREEN_COUNT - data.size());
            addALL(emptyList);
            this.data.addAll(emptyList);
        }
        notifyDataSetChanged();

    }

    /**
     * Returns count new default entries, or an empty list when count is zero or negative.
     */
    public List<TravelingEntity> createEmptyList(int count) {
        List<TravelingEntity> result = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                result.add(new TravelingEntity());
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        // An empty local list still reports one row so getView can draw the no-data layout in it.
        return data.size() > 0 ? data.size() : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The no-data row is inflated fresh each time and its root is made to match the parent, so
        // it fills the list area.
        if (isNoData && data.size() == 0) {
            convertView = mInflater.inflate(R.layout.item_no_data_layout, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout rootView = (RelativeLayout) convertView.findViewById(R.id.rl_root_view);
            rootView.setLayoutParams(layoutParams);

        } else {
            final ViewHolder holder;
            // A recycled view is reused only when it is a LinearLayout; anything else is replaced
            // by a fresh item layout with a new holder.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                convertView = mInflater.inflate(R.layout.item_platform_task, null);

                holder = new ViewHolder();
                holder.llRootView = (RelativeLayout) convertView.findViewById(R.id.rel_root_view);
                holder.taskTitle = (TextView) convertView.findViewById(R.id.task_title);
                holder.taskType = (TextView) convertView.findViewById(R.id.task_type);
                holder.taskDate = (TextView) convertView.findViewById(R.id.task_date);
                holder.taskMan = (TextView) convertView.findViewById(R.id.task_man);
                holder.taskContent = (TextView) convertView.findViewById(R.id.task_content);
                holder.img = (ImageView) convertView.findViewById(R.id.image);


                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }


            holder.llRootView.setVisibility(View.VISIBLE);
            // When the local list is empty but isNoData is false, the row is returned without
            // binding any fields.
            if (data != null && data.size() > 0) {
                // 设置控件参数
                final TravelingEntity entity = data.get(position);


                String title = entity.getTitle();
                // Titles containing 今日需 are drawn in red with the urgent mark. Others are split on
                // 成: with at least two parts, the text up to and including the first 成 is coloured
                // and the second part grey, e.g. A成B becomes A成 then B, and text after a second 成
                // is not shown. A title with no 成, or ending in its only 成 (split drops the empty
                // trailing part), is shown whole in tx_green.
                if (title != null && !"".equals(title)) {
                    if (title.contains("今日需")) {
                        holder.taskTitle.setText(Html.fromHtml("<font color='#ff3333'>" + title + "</font>"));
                        holder.img.setImageResource(R.mipmap.icon_mark_urgent);
                    } else {

                        String[] pre_title = title.split("成");
                        if (pre_title != null && pre_title.length >= 2) {
                            String title01 = pre_title[0];
                            String title02 = pre_title[1];
                            holder.taskTitle.setText(Html.fromHtml("<font color='#3DCAE0'>" + title01 + "成</font><font color='#888888'>" + title02 + "</font>"));
                        } else {
                            holder.taskTitle.setTextColor(mContext.getColor(R.color.tx_green));
                            holder.taskTitle.setText(title);
                        }
                        holder.img.setImageResource(R.mipmap.icon_mark_green);
                    }
                }

                // Only types 1, 2 and 3 set the badge background and label.
                final String msg_type = entity.getTaskType();
                if ("1".equals(msg_type)) {//任务
                    holder.taskType.setBackgroundResource(R.drawable.common_corner_bg_task);
                    holder.taskType.setText("任务");
                } else if ("2".equals(msg_type)) {//质量
                    holder.taskType.setBackgroundResource(R.drawable.common_corner_bg_quality);
                    holder.taskType.setText("质量");
                } else if ("3".equals(msg_type)) {
                    holder.taskType.setBackgroundResource(R.drawable.common_corner_bg_safe);
                    holder.taskType.setText("安全");
                }

                String time = entity.getCreateDate();
                if (time != null && !"".equals(time)) {
                    // Keeps the text before the first run of spaces, so "D T" gives "D"; a value
                    // starting with a space gives an empty date.
                    String date = time.split(" +")[0];
                    holder.taskDate.setText(Html.fromHtml("<font color='#888888'>发布日期     </font><font color='#666666'>" + date + "</font>"));
                }

                holder.taskMan.setText(Html.fromHtml("<font color='#888888'>发布人     </font><font color='#666666'>" + entity.getUserName() + "</font>"));
                holder.taskContent.setText(entity.getRemarks());

                // item点击事件
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoActivity(msg_type, entity.getTaskId());
                    }
                });

            }
        }

        return convertView;

    }

    /**
     * Maps the type to a detail activity and the extra key that carries the id: taskId, qualiityId
     * or safeId. Every screen started here also gets load set to true and index set to -1.
     */
    private void gotoActivity(String type, String id) {
        Intent intent = new Intent();
        //1任务，2质量，3安全
        if ("1".equals(type)) {
            intent.setClass(mContext, TaskDetailActivity.class);
            intent.putExtra("taskId", id);
        } else if ("2".equals(type)) {
            intent.putExtra("qualiityId", id);
            intent.setClass(mContext, QualityDetailActivity.class);
        } else if ("3".equals(type)) {
            intent.putExtra("safeId", id);
            intent.setClass(mContext, SafeDetailActivity.class);
        } else {
            return;
        }

        // For an unknown type nothing is started.
        intent.putExtra("load", true);
        intent.putExtra("index", -1);
        mContext.startActivity(intent);
    }


    static class ViewHolder {
        TextView taskTitle, taskDate, taskType, taskMan, taskContent;
        ImageView img;
        RelativeLayout llRootView;
    }


}
