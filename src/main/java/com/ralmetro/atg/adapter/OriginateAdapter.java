/*
 * Fills the list of originators, binding each OriginateBean to a row with the responsible person,
 * title, release time and end time. setData swaps in the list and notifies. getView reuses rows
 * through a ViewHolder kept in the view tag.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.OriginateBean;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;

/**
 *	发起人列表适配器
 */
public class OriginateAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by reference in setData; getCount calls size() on it, so a null list is not
	 * accepted.
	 */
	private ArrayList<OriginateBean> list = new ArrayList<OriginateBean>();

	public OriginateAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<OriginateBean> list) {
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
		// Inflation and the seven view lookups run only for a new row; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_originate, null);
			viewHolder.originateMan = (TextView) convertView.findViewById(R.id.originate_man);
			viewHolder.originateReleaseTime = (TextView) convertView.findViewById(R.id.originate_release_time);
			viewHolder.originateType = (TextView) convertView.findViewById(R.id.originate_type);
			viewHolder.originateTitle = (TextView) convertView.findViewById(R.id.originate_title);
			viewHolder.originateEndTime = (TextView) convertView.findViewById(R.id.originate_end_time);
			viewHolder.originateHead = (XRoundAngleImageView) convertView.findViewById(R.id.originate_head);
			viewHolder.finish = (TextView) convertView.findViewById(R.id.finish);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getCount reports exactly the list size, so the positions requested here fall within the
		// list.
		OriginateBean bean = list.get(position);
		
		// The finish label is shown only at index 1 and hidden on every other row.
		if (position == 1) {
			viewHolder.finish.setVisibility(View.VISIBLE);
		} else {
			viewHolder.finish.setVisibility(View.GONE);
		}
		viewHolder.originateMan.setText(bean.getChargeMan());
		viewHolder.originateTitle.setText(bean.getTitle());
		// The times are shown with fixed prefixes; string concatenation turns a null end or
		// release time into the text null, for example 截止null.
		viewHolder.originateEndTime.setText("截止" + bean.getEndTime());
		viewHolder.originateReleaseTime.setText("发布于" + bean.getReleaseTime());

		return convertView;
	}

	class ViewHolder {
		TextView originateMan;
		TextView originateReleaseTime;
		TextView originateType;
		TextView originateTitle;
		TextView originateEndTime;
		TextView finish;
		XRoundAngleImageView originateHead;
	}
}
