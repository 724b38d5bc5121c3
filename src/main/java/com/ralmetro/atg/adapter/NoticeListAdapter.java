/*
 * Shows a notice feed, binding each NoticeListResultInfo to a row with author, position, title,
 * body, read and comment counts, head image and an optional new badge. setData supplies the list
 * together with a clickType string that decides whether the badge may appear. updateView patches
 * the read and comment counts of a row already on screen without rebinding. It finds the row's
 * child view in the pull-to-refresh list and reuses the ViewHolder stored in its tag.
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
import com.ralmetro.atg.bean.NoticeListResultInfo;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter {
	/**
	 * Set by setData; only the value "1" lets the new badge show, and null hides it.
	 */
	private String clickType;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NoticeListResultInfo> list = new ArrayList<NoticeListResultInfo>();

	public NoticeListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<NoticeListResultInfo> list, String clickType) {
		this.clickType = clickType;
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_notice, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.notice_time);
			viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.notice_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.notice_name);
			viewHolder.positon = (TextView) convertView.findViewById(R.id.notice_position);
			viewHolder.title = (TextView) convertView.findViewById(R.id.notice_title);
			viewHolder.detail = (TextView) convertView.findViewById(R.id.notice_detail);
			viewHolder.readNum = (TextView) convertView.findViewById(R.id.read_num);
			viewHolder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
			viewHolder.newIcon = (TextView) convertView.findViewById(R.id.new_notice);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		NoticeListResultInfo bean = list.get(position);
		
		viewHolder.date.setText(bean.getCreateDate());
		viewHolder.name.setText(bean.getName());
		viewHolder.positon.setText(bean.getPosition());
		viewHolder.title.setText(bean.getTitle());
		viewHolder.detail.setText(bean.getRemarks());
		// Counts are prefixed with a label; for example, a read count of 12 shows as 已读12.
		viewHolder.readNum.setText("已读" + bean.getReadNum());
		viewHolder.commentNum.setText("评论" + bean.getCommentNum());
		viewHolder.newIcon.setTag(bean.getId());
		// The badge becomes visible only for clickType "1", position 0 and readFlag "0"; the other
		// branches set it GONE so a recycled row does not keep it.
		if (clickType != null) {
			if (clickType.equals("1")) {
				if (position == 0) {
					String readFlag = bean.getReadFlag();
					if ("0".equals(readFlag)) {
						if (((bean.getId()).equals(viewHolder.newIcon.getTag()))) {
							viewHolder.newIcon.setVisibility(View.VISIBLE);
						}
					} else {
						viewHolder.newIcon.setVisibility(View.GONE);
					}
				} else {
					viewHolder.newIcon.setVisibility(View.GONE);
				}
			} else {
				viewHolder.newIcon.setVisibility(View.GONE);
			}
		} else {
			viewHolder.newIcon.setVisibility(View.GONE);
		}
		DisPlayImgHelper.displayImg(context, viewHolder.head, bean.getHeadImg());
		return convertView;
	}

	class ViewHolder {
		TextView date;
		XRoundAngleImageView head;
		TextView name;
		TextView positon;
		TextView title;
		TextView detail;
		TextView readNum;
		TextView commentNum;
		TextView newIcon;
	}

	/**
	 * itemIndex is the data position, and the row is updated only if it is at or after the first
	 * visible position. A non-empty readCount or commentCount replaces the whole text, without the
	 * 已读 or 评论 prefix that getView adds.
	 */
	public void updateView(int itemIndex, PullToRefreshListView mListView, String readCount, String commentCount) {
		//得到第一个可见条目的索引
		int firstVisiblePosition = mListView.getRefreshableView().getFirstVisiblePosition();
		//判断itemIndex
		if (itemIndex - firstVisiblePosition >= 0) {
			//得到position对应的条目视图
			View view = mListView.getRefreshableView().getChildAt(itemIndex + 1 - firstVisiblePosition);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (!TextUtils.isEmpty(readCount)) {
				holder.readNum.setText(readCount);
			}
			if (!TextUtils.isEmpty(commentCount)) {
				holder.commentNum.setText(commentCount);
			}
		}
	}
}
