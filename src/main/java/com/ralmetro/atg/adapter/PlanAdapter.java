/*
 * Shows plans as rows coloured by delay and progress. setData replaces the list and redraws, and
 * getView fills a recycled row through a holder stored in the view tag. A negative days value
 * takes precedence over the status code, so an overdue plan shows as delayed whatever its status.
 * Otherwise status "1", "2" and "3" pick the not-started, finished and started styles.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.PlanListResultInfo;

import java.util.ArrayList;

public class PlanAdapter extends BaseAdapter {
	ArrayList<PlanListResultInfo> list = new ArrayList<PlanListResultInfo>();
	private LayoutInflater inflater;
	private Context context;

	public PlanAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<PlanListResultInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equal to list.size() in every case; the list must be non-null.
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
			convertView = inflater.inflate(R.layout.item_new_plan, null);
			viewHolder.planLinear = (RelativeLayout) convertView
					.findViewById(R.id.relative);
			viewHolder.planName = (TextView) convertView
					.findViewById(R.id.plan_name);
			viewHolder.planDelayDays = (TextView) convertView
					.findViewById(R.id.plan_delay_days);
			viewHolder.planTime = (TextView) convertView
					.findViewById(R.id.plan_time);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.showType = (TextView) convertView.findViewById(R.id.show_type);
			viewHolder.over = (ImageView) convertView.findViewById(R.id.plan_over);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Stays null for not-started and finished rows. Passing null to setText clears the view,
		// so a recycled row does not keep an old day count.
		String statusValue = null;
		PlanListResultInfo info = list.get(position);
		viewHolder.planName.setText(info.getTitle());
		int days = info.getDays();
		String status =info.getStatus();
		
		// For example, days = -3 gives "(已延期3天)", because Math.abs removes the sign.
		if (days < 0) {
			statusValue = "(已延期"+Math.abs(days)+"天)";
			viewHolder.showType.setText("已延期");
			viewHolder.showType.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.img.setImageResource(R.mipmap.icon_mark_urgent);
			viewHolder.planLinear.setBackgroundResource(R.mipmap.bg_time_red);
			viewHolder.over.setVisibility(View.GONE);
			viewHolder.planDelayDays.setVisibility(View.VISIBLE);
		}else if (status.equals("1")) {
			viewHolder.showType.setText("未开工");
			viewHolder.showType.setTextColor(context.getResources().getColor(R.color.btn_gray));
			viewHolder.img.setImageResource(R.mipmap.icon_mark_gray);
			viewHolder.planLinear.setBackgroundResource(R.mipmap.bg_time_gray);
			viewHolder.over.setVisibility(View.GONE);
			viewHolder.planDelayDays.setVisibility(View.VISIBLE);
		}else if (status.equals("2")) {
			viewHolder.showType.setText("已完成");
			viewHolder.showType.setTextColor(context.getResources().getColor(R.color.btn_green));
			viewHolder.img.setImageResource(R.mipmap.icon_mark_green);
			viewHolder.planLinear.setBackgroundResource(R.mipmap.bg_time_green);
			// Finished plans show the completion badge and hide the day-count line. Every other
			// branch does the reverse.
			viewHolder.over.setVisibility(View.VISIBLE);
			viewHolder.planDelayDays.setVisibility(View.GONE);
		}else if (status.equals("3")) {//已开工
			// For example, days = 5 gives "(剩余5天)". With days = 0 this reads zero days remaining,
			// because only negative values count as delayed.
			statusValue = "(剩余"+days+"天)";
			viewHolder.showType.setText("已开工");
			viewHolder.showType.setTextColor(context.getResources().getColor(R.color.txt_blue));
			viewHolder.img.setImageResource(R.mipmap.icon_mark_blue);
			viewHolder.planLinear.setBackgroundResource(R.mipmap.bg_time_blue);
			viewHolder.over.setVisibility(View.GONE);
			viewHolder.planDelayDays.setVisibility(View.VISIBLE);
		}
		// Runs for every row. A status other than "1"–"3" with non-negative days leaves the
		// colours, icons and visibility of whatever row the recycled view last showed.
		viewHolder.planDelayDays.setText(statusValue);
		// The start and end dates are joined with "~" as given, with no parsing.
		viewHolder.planTime.setText(info.getStartDate() + "~" + info.getEndDate());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout planLinear;
		TextView planName;
		TextView planDelayDays;
		TextView planTime;
		ImageView img;
		TextView showType;
		ImageView over;
	}
}
