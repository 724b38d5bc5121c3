/*
 * Binds a list of approval records to list rows, one PurchaseListResultInfo per row, showing the
 * process name, creation date, status remark and a round head image. A caller hands in data
 * through setData, and the list view then calls getCount and getView. getView inflates a row only
 * when no recycled view is offered; otherwise it reuses the ViewHolder stored in the view's tag.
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
import com.ralmetro.atg.bean.PurchaseListResultInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的审批适配器
 */
public class MyExamineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list by reference after setData, so it must not be null: getCount calls
	 * size() on it.
	 */
	private List<PurchaseListResultInfo> allList = new ArrayList<PurchaseListResultInfo>();

	public MyExamineAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the whole backing list with the caller's object and asks the list view to redraw;
	 * nothing is copied or merged.
	 */
	public void setData(List<PurchaseListResultInfo> list) {
		allList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allList.size() > 0 ? allList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated once and its child views are looked up once; the holder is
		// stored in the tag so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_examine, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.examine_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.examine_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.examine_status);
			viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.examine_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PurchaseListResultInfo bean = allList.get(position);
		viewHolder.title.setText(bean.getProcDefName());
		viewHolder.time.setText(bean.getCreateDate());
		viewHolder.status.setText(bean.getStatusRemark());
		// The head image is only loaded for a non-empty URL; otherwise it is cleared, so a recycled
		// row does not keep the previous row's picture.
		if (!TextUtils.isEmpty(bean.getHeadImg()) && bean.getHeadImg() != null && !"".equals(bean.getHeadImg())) {
			DisPlayImgHelper.displayBlendImg(context, viewHolder.head, bean.getHeadImg());
		} else {
			viewHolder.head.setImageDrawable(null);
		}
		return convertView;
	}
	

	class ViewHolder {
		TextView title;
		TextView time;
		TextView status;
		XRoundAngleImageView head;
	}
}
