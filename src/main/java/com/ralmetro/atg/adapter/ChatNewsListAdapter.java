/*
 * Supplies rows for a message list on the chat page: setData stores a list of CurrentProInfo and
 * triggers a redraw, and getView fills each row with the item's type as title, a type-specific
 * icon, its creation date and its content. When the list is empty the adapter still reports one
 * row, and getView hides that row's content block, so the list shows a single empty placeholder
 * instead of nothing.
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
import com.ralmetro.atg.bean.CurrentProInfo;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 * Describe：聊天页面的信息列表适配器
 */
public class ChatNewsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean show = false;
    private ArrayList<CurrentProInfo> list = new ArrayList<>();

    public ChatNewsListAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);

    }

    public boolean isShow() {
        return show;
    }

    /**
     * Stores the flag and triggers a redraw of every visible row.
     */
    public void setShow(boolean show) {
        this.show = show;
        notifyDataSetChanged();
    }

    /**
     * The list must not be null, since getCount and getView read its size without a check.
     */
    public void setData(ArrayList<CurrentProInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the placeholder that getView hides; for example 0
        // items give 1 row and 3 items give 3 rows.
        return list.size() > 0 ? list.size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is created and tagged once per inflated row view, and read back from the tag when
     * that view is recycled for another position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chat_new, null);
            holder.showContent = convertView.findViewById(R.id.show_content);
            holder.releaseTime = convertView.findViewById(R.id.time);
            holder.chargeTitle = convertView.findViewById(R.id.title);
            holder.content = convertView.findViewById(R.id.content);
            holder.msgNum = convertView.findViewById(R.id.news_num);

            holder.chargeHead = convertView.findViewById(R.id.charge_head);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size() > 0) {
            // Visibility is set in both branches because a recycled view may come from the hidden
            // placeholder row or from a visible one.
            holder.showContent.setVisibility(View.VISIBLE);
            CurrentProInfo bean = list.get(position);
            String type = bean.getType();
            String time = bean.getCreateDate();
            String content = bean.getContent();
            // The icon is chosen by exact match of the type text; a non-empty type not in the list
            // falls back to the news icon, while an empty type leaves both the title and the icon
            // unchanged.
            if (!TextUtils.isEmpty(type)) {
                holder.chargeTitle.setText(type);
                if ("通知".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.news);
                } else if ("任务".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.task);
                } else if ("安全".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.safe);
                } else if ("质量".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.quality);
                } else if ("日志".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.journal);
                } else if ("材料".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.cailiao);
                } else if ("计划".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.plan);
                } else if ("审批".equals(type)) {
                    holder.chargeHead.setBackgroundResource(R.mipmap.examine);
                } else {
                    holder.chargeHead.setBackgroundResource(R.mipmap.news);
                }
            }
            // An empty date or content leaves that text view as it was, so a recycled row can keep
            // text from its earlier item.
            if (!TextUtils.isEmpty(time)) {
                holder.releaseTime.setText(time);
            }
            if (!TextUtils.isEmpty(content)) {
                holder.content.setText(content);
            }
        } else {
            holder.showContent.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        View showContent;
        TextView releaseTime;
        TextView chargeTitle;
        TextView content;
        TextView msgNum;
        XRoundAngleImageView chargeHead;
    }
}
