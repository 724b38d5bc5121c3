/*
 * Shows people with their group name, name and job, and marks chosen people with a visible choose
 * icon. The icon follows each PersionInfo's choose flag on every bind. When the adapter is built
 * with an AddPersonCallBack, tapping a row's check_layout flips that flag, adds or removes the
 * person in checkList and passes checkList to the callback. When it is built without one, no click
 * listener is ever attached.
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
import com.ralmetro.atg.bean.PersionInfo;
import com.ralmetro.atg.interfaces.AddPersonCallBack;

import java.util.ArrayList;
import java.util.List;

public class ComplementCardAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the constructor's plist and by setData; getCount, getItem and getView assume it
	 * is non-null.
	 */
	private List<PersionInfo> list = new ArrayList<PersionInfo>();
	private AddPersonCallBack callBack = null;
	/**
	 * Collects people chosen by taps since construction; setData does not clear it.
	 */
	private List<PersionInfo> checkList = new ArrayList<PersionInfo>();

	public ComplementCardAdapter(Context context, List<PersionInfo> plist) {
		this.context = context;
		this.list = plist;
	}

	public ComplementCardAdapter(Context context, List<PersionInfo> plist,
			AddPersonCallBack callBack) {
		this.context = context;
		this.list = plist;
		this.callBack = callBack;
	}

	// 设置数据
	public void setData(List<PersionInfo> plist) {
		list = plist;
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
	 * Caches one row's views so that lookups happen only at inflation.
	 */
	class viewHolder {
		TextView groupname, workname, wprktype;
		ImageView choose;
		RelativeLayout check_layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder vh;
		if (convertView == null) {
			vh = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.complementcardadapteritem, null);
			vh.groupname = (TextView) convertView
					.findViewById(R.id.group_name);
			vh.workname = (TextView) convertView
					.findViewById(R.id.people_name);
			vh.wprktype = (TextView) convertView.findViewById(R.id.work_type);
			vh.choose = (ImageView) convertView.findViewById(R.id.choose);
			vh.check_layout = (RelativeLayout) convertView
					.findViewById(R.id.check_layout);
			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind so that a recycled view matches the current item's
		// flag.
		if (list.get(position).getChoose()) {
			vh.choose.setVisibility(View.VISIBLE);
		} else {
			vh.choose.setVisibility(View.GONE);
		}

		vh.groupname.setText(list.get(position).getGroupName());
		vh.workname.setText(list.get(position).getName());
		// String concatenation turns a null job into "/null".
		vh.wprktype.setText("/" + list.get(position).getJob());

		if (callBack != null) {

			// A new listener capturing this position is attached on every bind, so a recycled view
			// acts on the item it currently shows.
			vh.check_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PersionInfo checkModel = list.get(position);
					if (checkModel.getChoose()) {
						vh.choose.setVisibility(View.GONE);
						checkModel.setChoose(false);
						// List.remove matches by equals and removes only the first match.
						checkList.remove(checkModel);
						list.get(position).setChoose(false);
					} else {
						vh.choose.setVisibility(View.VISIBLE);
						checkModel.setChoose(true);
						checkList.add(checkModel);
						list.get(position).setChoose(true);
					}
					// Passes the live checkList, not a copy.
					callBack.getAddContacts(checkList);
				}
			});
		}
		return convertView;
	}
}
