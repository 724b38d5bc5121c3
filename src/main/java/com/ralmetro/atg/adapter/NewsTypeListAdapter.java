/*
 * Renders grouped message entries as list rows, each with a colored type badge, content text and
 * date taken from a MessageBean. setData swaps in a new list together with a flag and triggers a
 * redraw. getView maps the bean's type string to a badge background and label before filling the
 * text fields. Two private helpers build an explicit Intent from the stored context to open
 * another activity, and one of them passes the message's task id.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.database.bean.MessageBean;

import java.util.ArrayList;

/**
 * 消息分组详情列表适配器
 */
public class NewsTypeListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MessageBean> list = new ArrayList<MessageBean>();
	/**
	 * Set only through setData, together with the list.
	 */
	private boolean isSys = false;

	public NewsTypeListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Both arguments replace the previous values at once, then notifyDataSetChanged makes the list
	 * view rebind the visible rows.
	 */
	public void setData(ArrayList<MessageBean> list, boolean isSys) {
		this.list = list;
		this.isSys = isSys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_type_list, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.noticeType = (TextView) convertView.findViewById(R.id.notice_type);
			viewHolder.noticeContent = (TextView) convertView.findViewById(R.id.notice_content);
			viewHolder.noticeDetail = (TextView) convertView.findViewById(R.id.notice_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MessageBean bean = list.get(position);
		String msg_type = bean.getType();
		// The type string picks both the drawable and the label; for example "质量" gives the
		// quality background and text, while "审批" reuses the same background as "安全".
		if ("通知".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_notice);
			viewHolder.noticeType.setText("通知");
		} else if ("任务".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_task);
			viewHolder.noticeType.setText("任务");
		} else if ("安全".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_safe);
			viewHolder.noticeType.setText("安全");
		} else if ("质量".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_quality);
			viewHolder.noticeType.setText("质量");
		} else if ("日志".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_jaunty);
			viewHolder.noticeType.setText("日志");
		} else if ("材料".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_cailiao);
			viewHolder.noticeType.setText("材料");
		} else if ("计划".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_plan);
			viewHolder.noticeType.setText("计划");
		} else if ("审批".equals(msg_type)) {
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_safe);
			viewHolder.noticeType.setText("审批");
		} else if ("0".equals(msg_type)) {
			viewHolder.noticeDetail.setVisibility(View.INVISIBLE);
			viewHolder.noticeType.setBackgroundResource(R.drawable.common_corner_bg_blue);
			viewHolder.noticeType.setText("系统消息");
		}

		viewHolder.noticeContent.setText(bean.getMsg_content());
		viewHolder.time.setText(bean.getMsg_date());
		
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView noticeType;
		TextView noticeContent;
		TextView noticeDetail;
	}
	
	/**
	 * Starts the given activity class with the message's task id under the extra key "task_id".
	 */
	private void gotoDetialActivity(Class<?> c, MessageBean bean) {
		Intent intent = new Intent(context, c);
		intent.putExtra("task_id", bean.getTask_id());
		context.startActivity(intent);
	}
	
	/**
	 * Same as gotoDetialActivity but with no extras.
	 */
	private void gotoActivity(Class<?> c) {
		Intent intent = new Intent(context, c);
		context.startActivity(intent);
	}
}
