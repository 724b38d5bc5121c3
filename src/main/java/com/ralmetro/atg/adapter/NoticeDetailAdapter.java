/*
 * Lists the comments under a notice, binding each NoticeCommentInfo to a row with author name,
 * time, position, text and head image, and offering a delete button to permitted users. When there
 * are no comments the adapter still reports one row. getView turns that row into an empty
 * placeholder by hiding the comment layout and showing the empty view. A tap on delete is not
 * handled here; it passes the row's comment to the DelCommentCallBack given at construction.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.NoticeCommentInfo;
import com.ralmetro.atg.interfaces.DelCommentCallBack;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.view.MultiImageView;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

public class NoticeDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<NoticeCommentInfo> list = new ArrayList<NoticeCommentInfo>();
	/**
	 * Id of the user whose account may delete any comment; it is compared with the logged-in user
	 * id on each bind, so it must not be null.
	 */
	private String managerId;
	private DelCommentCallBack callBack;

	public NoticeDetailAdapter(Context context, String managerId, DelCommentCallBack callBack) {
		this.context = context;
		this.managerId = managerId;
		this.callBack = callBack;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<NoticeCommentInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports one row when the list is empty so the placeholder can appear; for example, 0
		// comments gives a count of 1 and 3 comments gives 3.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_notice_comment, null);
			viewHolder.layoutComment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
			viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.comment_head);
			viewHolder.comment_project_name = (TextView) convertView.findViewById(R.id.comment_project_name);
			viewHolder.commnent_time = (TextView) convertView.findViewById(R.id.comment_time);
			viewHolder.comment_position = (TextView) convertView.findViewById(R.id.comment_position);
			viewHolder.comment_del = (TextView) convertView.findViewById(R.id.comment_del);
			viewHolder.commnet_commnet_content = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.comment_multi_image = (MultiImageView) convertView.findViewById(R.id.comment_multi_img);
			viewHolder.empty = (TextView) convertView.findViewById(R.id.empty);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Branches on the real list size rather than the position, since position 0 is also used
		// for the placeholder row.
		if (list.size() > 0) {
			viewHolder.layoutComment.setVisibility(View.VISIBLE);
			viewHolder.empty.setVisibility(View.GONE);
			final NoticeCommentInfo info = list.get(position);
			viewHolder.comment_project_name.setText(info.getUserName());
			viewHolder.commnent_time.setText(info.getCreateDate());
			viewHolder.comment_position.setText(info.getPosition());
			viewHolder.commnet_commnet_content.setText(info.getRemarks());
			String headPic = info.getHeadImg();
			if (!TextUtils.isEmpty(headPic)) {
				DisPlayImgHelper.displayBlendImg(context, viewHolder.head, headPic);
			}
			// Delete is shown when the comment's author is the logged-in user or when the
			// logged-in user is the manager. Both ids are compared with equals, so the comment's
			// user id must not be null.
			if (info.getUserId().equals(SesSharedReferences.getUserId(context)) || managerId.equals(SesSharedReferences.getUserId(context))) {
				viewHolder.comment_del.setVisibility(View.VISIBLE);
			} else {
				viewHolder.comment_del.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so a recycled row deletes the comment it
			// currently shows, captured through the final info.
			viewHolder.comment_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.delCallBack(info);
				}
			});
		} else {
			viewHolder.layoutComment.setVisibility(View.GONE);
			viewHolder.empty.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout layoutComment;
		XRoundAngleImageView head;
		TextView comment_project_name;
		TextView commnent_time;
		TextView comment_position;
		TextView comment_del;
		TextView commnet_commnet_content;
		MultiImageView comment_multi_image;
		TextView empty;
	}
}
