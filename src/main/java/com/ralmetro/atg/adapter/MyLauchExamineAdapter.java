/*
 * Shows the approval records the user started, one PurchaseListResultInfo per row with process
 * name, creation date, status remark and head image. Data arrives through setData, which swaps the
 * list reference and notifies. getView then reuses row views through a ViewHolder kept in each
 * view's tag.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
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
 * 我发起的审批适配器
 */
public class MyLauchExamineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-private, so classes in the same package can read or replace it directly, bypassing
	 * setData and its notify call.
	 */
	List<PurchaseListResultInfo> allList = new ArrayList<PurchaseListResultInfo>();

	public MyLauchExamineAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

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
		// Only a brand-new row runs inflate and the findViewById lookups; a recycled row gets its
		// holder back from getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_lauch_examine, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.lauch_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.lauch_time);
			viewHolder.status = (TextView) convertView.findViewById(R.id.lauch_status);
			viewHolder.head = (XRoundAngleImageView) convertView.findViewById(R.id.lauch_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PurchaseListResultInfo bean = allList.get(position);
		viewHolder.title.setText(bean.getProcDefName());
		viewHolder.time.setText(bean.getCreateDate());
		viewHolder.status.setText(bean.getStatusRemark());
		// Unlike the text fields, the image goes through DisPlayImgHelper, which receives the URL
		// on every bind, including empty ones.
		DisPlayImgHelper.displayBlendImg(context, viewHolder.head, bean.getHeadImg());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView status;
		XRoundAngleImageView head;
	}
}
