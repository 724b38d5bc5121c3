/*
 * Binds project members to selectable rows like the add adapter, but starts the selection from a
 * list passed in by the caller. The constructor copies preCheckList element by element into
 * checkList. getView binds each row through ViewHolder and shows a letter header on the first row
 * of each sort letter. Clicks on the row area or the checkbox go to check, which accepts only
 * members with a non-empty userId and otherwise shows a short toast. After each accepted toggle,
 * the callback receives checkList.
 */
package com.ralmetro.atg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.ralmetro.atg.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommonCopyAdapter extends BaseAdapter implements
		SectionIndexer {
	private Context mContext;
	private List<ProjectMemberInfo> list = null;
	private AddContactsCallBack callBack;
	/**
	 * Members already selected by the caller. Only their references are copied into checkList, so
	 * later toggles do not add to or remove from this list.
	 */
	private List<ProjectMemberInfo> preCheckList = null;//传过来的
	private List<ProjectMemberInfo> checkList = null;//选择的
	
	public CommonCopyAdapter(Context mContext, List<ProjectMemberInfo> list,List<ProjectMemberInfo> preCheckList,
			AddContactsCallBack callBack) {
		this.mContext = mContext;
		this.list = list;
		this.preCheckList = preCheckList;
		this.callBack = callBack;
		initView();
	}

	private void initView() {
		checkList = new ArrayList<>();
		// A null or empty preCheckList leaves checkList empty.
		if(preCheckList!=null && preCheckList.size()>0){
			for (int i = 0; i < preCheckList.size(); i++) {
				checkList.add(preCheckList.get(i));
			}
		}
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param select_list
	 */
	public void updateListView(List<ProjectMemberInfo> select_list) {
		// Replacing the list keeps checkList as it is, so selections made against an earlier list
		// carry over.
		this.list = select_list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return null == list ? 0 : list.size();
	}

	public Object getItem(int position) {
		// For a null or empty list this returns the Integer 0 instead of a member.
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
			viewHolder.mHeadImg = (TextView) convertView
					.findViewById(R.id.img);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Stores the member under a keyed tag, separate from the ViewHolder tag set above, so a
		// handler given only the View can read it.
		convertView.setTag(R.id.OPERATION_CARD, list.get(position));

		// One of the bg_color resource drawables is chosen at random on each bind, so the avatar
		// background can differ every time the row is rebound.
		Drawable bg_color = productRandom();
		viewHolder.mHeadImg.setBackgroundDrawable(bg_color);

		final ProjectMemberInfo model = list.get(position);

		int section = getSectionForPosition(position);
		// A header shows only when this row is the first whose upper-cased sort letter equals this
		// row's section. For letters B, B, C, row 1 finds index 0 and hides its header.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setText(model.getSortLetter());
			viewHolder.mLtTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLtTitle.setVisibility(View.GONE);
		}
		// The checkbox follows the model flag, not checkList. Members passed in through
		// preCheckList appear ticked only if their own isCheck is already true.
		if (model.isCheck()) {
			viewHolder.check.setChecked(true);
		} else {
			viewHolder.check.setChecked(false);
		}
		viewHolder.phone.setText(model.getMobile());
		String name = model.getName();
		if (!TextUtils.isEmpty(name)) {
			viewHolder.tvTitle.setText(model.getName());
			// The avatar text is the name's first character. An empty name clears both the title
			// and the avatar.
			String name_first = model.getName().substring(0, 1);
			viewHolder.mHeadImg.setText(name_first);
		} else {
			viewHolder.tvTitle.setText("");
			viewHolder.mHeadImg.setText("");
		}
		// Listeners are rebound on every call so that the captured position follows the recycled
		// view to its current row.
		setEventClick(viewHolder, position);

		return convertView;
	}

	public int getSectionForPosition(int position) {
		// Returns the raw first char of the sort letter as an int, for example 'B' gives 66.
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
		// Example: "  wang" gives "W" and "王" gives "#". An all-blank input throws, since there is
		// no first character.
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
	private Drawable productRandom() {
		TypedArray bg = mContext.getResources().obtainTypedArray(
				R.array.bg_color);
		Random rand = new Random();
		// The index is always 0 to 5, so the bg_color array needs at least six entries.
		int num = rand.nextInt(6);
		return bg.getDrawable(num);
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
		ProjectMemberInfo checkModel = list.get(position);
		//非空、已注册
		String userId = checkModel.getUserId();
		// Only registered members, those with a non-empty userId, can be toggled. Others leave all
		// state untouched and only trigger the toast.
		if(userId!=null && !TextUtils.isEmpty(userId) && !"".equals(userId)){
			if (checkModel.isCheck()) {
				viewHolder.check.setChecked(false);
				checkModel.setCheck(false);
				// Removal matches on mobile number rather than object identity, so entries copied
				// from preCheckList are removed even when they are different objects from the
				// row's member.
				for (int i = 0; i < checkList.size(); i++) {
					if(checkModel.getMobile().equals(checkList.get(i).getMobile())){
						checkList.remove(checkList.get(i));
					}
				}
				LogUtils.e("取消："+checkList.size());
			} else {
				viewHolder.check.setChecked(true);
				checkModel.setCheck(true);
				checkList.add(checkModel);
				LogUtils.e("选中："+checkList.size());
			}
			// The callback gets the shared checkList itself after each accepted toggle.
			callBack.getAddContacts(checkList);
		}else{
			ToastUtils.shortShowStr(mContext, "该用户未激活");
		}
		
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
		private TextView mHeadImg;
		private TextView phone;
	}
}
