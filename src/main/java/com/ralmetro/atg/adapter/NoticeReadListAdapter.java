/*
 * Lists who has read a notice, binding each NoticeReadRecordInfo to a row with name, position,
 * head image, an optional read date and a publisher mark. A type string passed to the constructor,
 * and changeable through setType, selects whether read dates are shown. Both setData and setType
 * trigger a redraw.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.NoticeReadRecordInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class NoticeReadListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NoticeReadRecordInfo> list = new ArrayList<NoticeReadRecordInfo>();
	/**
	 * Must not be null, since getView calls equals on it; "1" shows read dates.
	 */
	private String type;

	public NoticeReadListAdapter(Context context, String type) {
		this.context = context;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<NoticeReadRecordInfo> list) {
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
			convertView = inflater.inflate(R.layout.item_notice_read_record, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.notice_time);
			viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.notice_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.notice_name);
			viewHolder.positon = (TextView) convertView.findViewById(R.id.notice_position);
			viewHolder.creater = (TextView) convertView.findViewById(R.id.notice_creater);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		NoticeReadRecordInfo bean = list.get(position);
		
		// For any type other than "1" the date is made INVISIBLE rather than GONE, so the row
		// keeps the space the date occupies.
		if (type.equals("1")) {
			viewHolder.date.setVisibility(View.VISIBLE);
			viewHolder.date.setText(bean.getReadDate());
		} else {
			viewHolder.date.setVisibility(View.INVISIBLE);
		}
		viewHolder.name.setText(bean.getUserName());
		viewHolder.positon.setText(bean.getPosition());
		// Rows whose publisherFlag is "1" show the creator label; null or any other value hides
		// it.
		if ("1".equals(bean.getPublisherFlag())) {
			viewHolder.creater.setVisibility(View.VISIBLE);
		} else {
			viewHolder.creater.setVisibility(View.GONE);
		}
		DisPlayImgHelper.displayImg(context, viewHolder.head, bean.getHeadImg());
		return convertView;
	}

	class ViewHolder {
		TextView date;
		XRoundAngleImageView head;
		TextView name;
		TextView positon;
		TextView creater;
	}

	/**
	 * Changing the type rebinds the visible rows, so the date column follows the new mode
	 * immediately.
	 */
	public void setType(String type) {
		this.type = type;
		notifyDataSetChanged();
	}
}
