/*
 * Binds a list of project members to rows with a letter header, a name, a phone number, a colored
 * avatar initial and a checkbox, letting the user tick members to add. getView builds or reuses a
 * row through ViewHolder, shows the header only on the first row of each sort letter, and attaches
 * click listeners that route to check. check flips the member's isCheck flag, keeps checkList in
 * step, and passes checkList to the AddContactsCallBack after every toggle. Members marked as
 * exited get a disabled checkbox with a fixed checked image.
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
import com.ralmetro.atg.interfaces.AddContactsCallBack;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.view.CircleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommonAddSortAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context mContext;
	private List<ProjectMemberInfo> list = new ArrayList<>();
	private AddContactsCallBack callBack;
	/**
	 * Members ticked in this adapter, in click order. It starts empty in initView and the same
	 * list object is handed to the callback after every toggle.
	 */
	private List<ProjectMemberInfo> checkList = null;//选择的
	
	public CommonAddSortAdapter(Context mContext, List<ProjectMemberInfo> list,
			AddContactsCallBack callBack) {
		this.mContext = mContext;
		this.list = list;
		this.callBack = callBack;
		initView();
	}

	private void initView() {
		checkList = new ArrayList<>();
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param select_list
	 */
	public void updateListView(List<ProjectMemberInfo> select_list) {
		// Only the list reference is replaced. checkList is not cleared, so members ticked earlier
		// stay in it even if the new list no longer holds them.
		this.list = select_list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return null == list ? 0 : list.size();
	}

	public Object getItem(int position) {
		// When the list is null or empty the result is the Integer 0, not a member, so callers
		// must check the type before casting.
		return (null == list || list.size() <= 0) ? 0 : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_add_contact, null);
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Besides the ViewHolder tag, the row carries its member under a keyed tag so code holding
		// only the View can reach the data.
		convertView.setTag(R.id.OPERATION_CARD, list.get(position));

		// A color is drawn afresh on every bind, so a row's avatar can change color when it
		// scrolls out and back into view.
		String bg_color = productRandom();
		viewHolder.mHeadImg.setBackgroundColor(Color.parseColor(bg_color));

		final ProjectMemberInfo model = list.get(position);

		// Example with sort letters A, A, B: position 1 gives section 65, whose first index is 0,
		// so its header is hidden. Positions 0 and 2 are the first of their letters, so their
		// headers show.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setText(model.getSortLetter());
			viewHolder.mLtTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLtTitle.setVisibility(View.GONE);
		}
		// Exited members show a disabled checkbox with a fixed checked image, and the surrounding
		// layout is disabled too, so neither click path reaches check.
		if(model.isExit()){
			viewHolder.check.setEnabled(false);
			viewHolder.layoutCheck.setEnabled(false);
			viewHolder.check.setBackgroundResource(R.mipmap.checked);
		}else{
			viewHolder.check.setEnabled(true);
			viewHolder.layoutCheck.setEnabled(true);
			viewHolder.check.setBackgroundResource(R.drawable.contacts_chooser_selector);
		}
		// State is rebound from the model on each call because a recycled view still shows the
		// previous row's checkbox.
		viewHolder.check.setChecked(model.isCheck());
		viewHolder.phone.setText(model.getMobile());
		String name = model.getName();
		if (!TextUtils.isEmpty(name)) {
			viewHolder.tvTitle.setText(model.getName());
			// The avatar shows the first character of the name. An empty or null name clears both
			// the title and the avatar text.
			String name_first = model.getName().substring(0, 1);
			viewHolder.mHeadImg.setText(name_first);
		} else {
			viewHolder.tvTitle.setText("");
			viewHolder.mHeadImg.setText("");
		}
		// Listeners are set again on each bind so that the captured position matches the row this
		// recycled view now shows.
		setEventClick(viewHolder, position);

		return convertView;
	}

	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, for example "A" gives 65.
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
		// Trims the string and upper-cases its first character, so " zhang" gives "Z" and "3x"
		// gives "#". A blank string throws, because substring(0, 1) needs at least one character.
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
		// nextInt(6) returns 0 to 5, one index for each of the six colors.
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
	
	/**
	 * Toggles the row's member. The model flag and the on-screen checkbox are both updated so that
	 * a later rebind shows the same state. The member is added to or removed from checkList by
	 * reference.
	 */
	private void check(final ViewHolder viewHolder, final int position) {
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
		// Reports the whole current selection, not just the changed member, so the receiver sees
		// the running total.
		callBack.getAddContacts(checkList);
	}
	
	public List<ProjectMemberInfo> getCheckList() {
		return checkList;
	}
	
	static final class ViewHolder {
		private RelativeLayout layoutCheck;
		private LinearLayout mLtTitle;
		private TextView tvTitle;
		private TextView tvLetter;
		private CheckBox check;
		private CircleView mHeadImg;
		private TextView phone;
	}
}
