/*
 * Lists clock-in records for each worker: group, name, job, a face image and a grid of clock
 * times. On every bind, a row splits the worker's comma-separated times string and gives the
 * pieces to a new TimeAdapter on that row's GridView. setData swaps the list and redraws. Each row
 * also switches between a data layout and a no-data layout according to whether the list has
 * entries.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class DakaAdapter extends BaseAdapter {

	private Context context;
	private List<Daka_Persion> list = new ArrayList<Daka_Persion>();

	public void setData(List<Daka_Persion> args) {
		this.list = args;
		notifyDataSetChanged();
	}
	public DakaAdapter(Context context, List<Daka_Persion> list) {

		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 instead of a record when the list is null.
		return list == null ? 0 : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dakaadapteritem, null);
			vh.groupname = (TextView) convertView.findViewById(R.id.group_name);
			vh.persionname = (TextView) convertView
					.findViewById(R.id.daka_persion_name);
			vh.jobtype = (TextView) convertView.findViewById(R.id.job_type_account);
			vh.project_head = (XRoundAngleImageView) convertView.findViewById(R.id.project_head);
			vh.time = (GridView) convertView.findViewById(R.id.daka_time);
			vh.llRtj = (LinearLayout) convertView.findViewById(R.id.ll_rtj);
			vh.havedata = (LinearLayout) convertView.findViewById(R.id.ishavedata);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();

		}
		if(list.size()>0) {
			vh.llRtj.setVisibility(View.VISIBLE);
			vh.havedata.setVisibility(View.GONE);
		}else {
			vh.llRtj.setVisibility(View.GONE);
			vh.havedata.setVisibility(View.VISIBLE);
		}
		// An empty or null showFace falls back to the bundled worker picture; otherwise the image
		// is loaded through DisPlayImgHelper's blended display.
		String showFace = list.get(position).getShowFace();
		if(TextUtils.isEmpty(showFace)){
			vh.project_head.setImageResource(R.mipmap.img_worker100);
		}else{
			DisPlayImgHelper.displayBlendImg(context, vh.project_head, list.get(position).getShowFace());
		}
		vh.groupname.setText(list.get(position).getGroupName());
		vh.persionname.setText(list
				.get(position).getWorkerName());
		vh.jobtype.setText("/" + list.get(position).getJob());
		String times = list.get(position).getTimes();
		// Example: "08:00,12:05" becomes two grid cells. String.split drops trailing empty
		// strings, so "08:00," gives one cell. A null times string throws a NullPointerException.
		String[] arrs = times.split(",");
		// A fresh TimeAdapter is built on every bind, including for recycled views, so the grid
		// always reflects the current row.
		TimeAdapter adapter = new TimeAdapter(context, arrs);
		vh.time.setAdapter(adapter);
		return convertView;
	}

	/**
	 * Caches one row's views so that lookups happen only at inflation.
	 */
	class ViewHolder {
		TextView groupname,jobtype;
		TextView persionname;
		GridView time;
		LinearLayout llRtj;
		LinearLayout havedata;
		XRoundAngleImageView project_head;
	}

}
