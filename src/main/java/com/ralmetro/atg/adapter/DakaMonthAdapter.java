/*
 * Shows monthly attendance for each worker: group, name, job, shifts worked, counts from the late,
 * early, absent-times and absent-days getters, and a face image. Every value is read from
 * MonthPeopleInfo on each bind, so the view holds no state of its own. setData swaps the whole
 * list and redraws.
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
import com.ralmetro.atg.bean.personmonth.MonthPeopleInfo;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.view.XRoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

public class DakaMonthAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's infos and by setData; getCount and getItem assume it is
	 * non-null.
	 */
	private List<MonthPeopleInfo> list = new ArrayList<MonthPeopleInfo>();
	private Context context;

	public DakaMonthAdapter(Context context, List<MonthPeopleInfo> infos) {
		this.context = context;
		this.list = infos;
	}

	public void setData(List<MonthPeopleInfo> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	 * Caches one row's views so that findViewById runs only when a row is inflated.
	 */
	class viewHolder {
		TextView groupname, worktype, drection, chidao, zaotui, queka,
				kuanggong, peoplename;
		XRoundAngleImageView head;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh;
		if (convertView == null) {
			vh = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.monthdakaitem, null);
			vh.groupname = (TextView) convertView.findViewById(R.id.group_name);
			vh.peoplename = (TextView) convertView.findViewById(R.id.people_name);
			vh.worktype = (TextView) convertView.findViewById(R.id.work_type);
			vh.drection = (TextView) convertView.findViewById(R.id.direction);
			vh.chidao = (TextView) convertView.findViewById(R.id.chidao_num);
			vh.zaotui = (TextView) convertView.findViewById(R.id.zaotui_num);
			vh.queka = (TextView) convertView.findViewById(R.id.queka_num);
			vh.kuanggong = (TextView) convertView.findViewById(R.id.nocion_num);
			vh.head = (XRoundAngleImageView) convertView.findViewById(R.id.project_head);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		vh.groupname.setText(list.get(position).getGroupName());
		vh.peoplename.setText(list.get(position).getWorkerName());
		vh.worktype.setText(" / " + list.get(position).getJob());
		// Appends the unit 个工 to the shift value; for example, 3 shows as "3个工".
		vh.drection.setText(list.get(position).getWorkShiftsRevise() + "个工");
		// Concatenating with "" always yields a String, so the text overload of setText is used
		// even when the count is numeric.
		vh.chidao.setText(list.get(position).getLateTimes() + "");
		vh.zaotui.setText(list.get(position).getEarlyTimes() + "");
		vh.queka.setText(list.get(position).getAbsentTimes() + "");
		vh.kuanggong.setText(list.get(position).getAbsentDays() + "");
		// The face value decides between the placeholder alone and the placeholder followed by a
		// blended load.
		String head = list.get(position).getShowFace();
		if(TextUtils.isEmpty(head)){
			vh.head.setImageResource(R.mipmap.img_worker);
		}else{
			// The placeholder is set first in this branch too, so a recycled row shows it instead
			// of the previous worker's face until the helper sets the new image.
			vh.head.setImageResource(R.mipmap.img_worker);
			DisPlayImgHelper.displayBlendImg(context, vh.head, head);
		}
		return convertView;
	}

}
