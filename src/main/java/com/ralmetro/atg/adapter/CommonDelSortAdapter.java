/*
 * Binds project members to rows with a checkbox so the user can mark members for removal. A group
 * name line under each row appears only when the constructor's tag is non-null. getView reuses
 * rows through ViewHolder, shows a letter header on the first row of each sort letter, and wires
 * both the checkbox and its layout to check. check flips the member's isCheck flag, keeps
 * checkList in step by reference, and passes checkList to the DelContactsCallBack after every
 * toggle.
 */
package com.ralmetro.atg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.interfaces.DelContactsCallBack;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.view.CircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommonDelSortAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context mContext;
	private List<ProjectMemberInfo> list = null;
	private DelContactsCallBack callBack;
	/**
	 * Created with the adapter and never reset, so it keeps its entries across calls to
	 * updateListView.
	 */
	private List<ProjectMemberInfo> checkList = new ArrayList<>();
	/**
	 * Only null versus non-null matters here. The tag's text is never read.
	 */
	private String tag = null;//如果tag为null就隐藏groupname

	public CommonDelSortAdapter(Context mContext,String tag, List<ProjectMemberInfo> list,
			DelContactsCallBack callBack) {
		this.mContext = mContext;
		this.list = list;
		this.tag = tag;
		this.callBack = callBack;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<ProjectMemberInfo> list) {
		// Swaps the backing list and redraws. Rows then index the new list, while checkList keeps
		// its earlier entries.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return null == list ? 0 : list.size();
	}

	public Object getItem(int position) {
		// A null or empty list makes this return the Integer 0 rather than a member.
		return (null == list || list.size() <= 0) ? 0 : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		ProjectMemberInfo mContent = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_del_contact, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.iTxLetter);
			viewHolder.mLtTitle = (LinearLayout) convertView
					.findViewById(R.id.iLtTitle);
			viewHolder.layoutCheck = (RelativeLayout) convertView
					.findViewById(R.id.layout_check);
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.check);
			viewHolder.mHeadImg = (CircleView) convertView
					.findViewById(R.id.img);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			viewHolder.groupname = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Keyed tag carrying the member, set on every bind so a reused view points at its current
		// row's data.
		convertView.setTag(R.id.OPERATION_CARD, list.get(position));

		// When tag is set, the group line shows the member's getPosition text. Otherwise it is
		// hidden so recycled rows do not keep an old value.
		if(tag!=null){
			viewHolder.groupname.setVisibility(View.VISIBLE);
			viewHolder.groupname.setText(list.get(position).getPosition());
		}else{
			viewHolder.groupname.setVisibility(View.GONE);
		}
		
		// The avatar color is picked at random on each bind, so it is not stable for a given
		// member.
		String bg_color = productRandom();
		viewHolder.mHeadImg.setBackgroundColor(Color.parseColor(bg_color));

		final ProjectMemberInfo model = list.get(position);

		int section = getSectionForPosition(position);
		// With sort letters C, D, D, row 2 finds the first D at index 1 and hides its header,
		// while rows 0 and 1 show theirs.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setText(mContent.getSortLetter());
			viewHolder.mLtTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLtTitle.setVisibility(View.GONE);
		}
		// The checked state always comes from the model, so a recycled row does not keep the
		// previous member's tick.
		viewHolder.check.setChecked(model.isCheck());
		viewHolder.phone.setText(model.getMobile());
		String name = model.getName();
		if (!TextUtils.isEmpty(name)) {
			viewHolder.tvTitle.setText(model.getName());
			// The avatar shows the name's first character. A null or empty name blanks both the
			// title and the avatar.
			String name_first = model.getName().substring(0, 1);
			viewHolder.mHeadImg.setText(name_first);
		} else {
			viewHolder.tvTitle.setText("");
			viewHolder.mHeadImg.setText("");
		}
		// Rebinding listeners on every call keeps the captured position equal to the row this view
		// now displays.
		setEventClick(viewHolder, position);

		return convertView;
	}

	public int getSectionForPosition(int position) {
		// Returns the first sort-letter char as its code, for example 'C' gives 67.
		return list.get(position).getSortLetter().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@SuppressLint("DefaultLocale")
	public String getAlpha(String str) {
		// Example: " li" gives "L" and "_x" gives "#". A blank string throws, because substring(0,
		// 1) needs one character.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	private String productRandom() {
		mContext.getResources().obtainTypedArray(
				R.array.bg_color);
		String[] color = new String[] { "#ffb534", "#6dadf6", "#ff6b6b",
				"#fa9563", "#b47ede", "#75dcb4" };
		Random rand = new Random();
		// nextInt(6) gives an index from 0 to 5 into the six colors.
		int num = rand.nextInt(6);
		return color[num];
	}

	private void setEventClick(final ViewHolder viewHolder, final int position) {
		viewHolder.layoutCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check(viewHolder, position);
			}
		});

		viewHolder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check(viewHolder, position);
			}
		});
	}

	private void check(final ViewHolder viewHolder, final int position) {
		// Toggles the member. Setting both the checkbox and the model flag keeps the screen and
		// later rebinds in agreement. checkList.remove relies on ProjectMemberInfo equality, or on
		// identity if equals is not overridden.
		ProjectMemberInfo checkModel = list.get(position);
		if (checkModel.isCheck()) {
			viewHolder.check.setChecked(false);
			checkModel.setCheck(false);
			checkList.remove(checkModel);
			LogUtils.e("取消："+checkList.size());
		} else {
			viewHolder.check.setChecked(true);
			checkModel.setCheck(true);
			checkList.add(checkModel);
			LogUtils.e("选中："+checkList.size());
		}
		// The callback always receives the complete current checkList after each toggle.
		callBack.getAddContacts(checkList);
	}

	public List<ProjectMemberInfo> getCheckList() {
		return list;
	}

	static final class ViewHolder {
		private RelativeLayout layoutCheck;
		private LinearLayout mLtTitle;
		private TextView tvTitle;
		private TextView tvLetter;
		private CheckBox check;
		private CircleView mHeadImg;
		private TextView phone;
		private TextView groupname;
	}
}
