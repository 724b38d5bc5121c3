/*
 * Backs the contacts list, in which members are sorted by sort letter. Each row shows a header on
 * the first row of its letter, a randomly coloured initial badge, the name, the mobile number and
 * a checkbox. Headers are placed as getView decides: getSectionForPosition gives the row's first
 * sort character, and getPositionForSection gives the first row that has it. Tapping the checkbox
 * or the layout around it runs check, which flips the member's isCheck flag, adds or removes the
 * member in checkList and passes that list to the DelContactsCallBack. checkList lives as long as
 * the adapter and survives updateListView.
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
import com.ralmetro.atg.interfaces.DelContactsCallBack;
import com.ralmetro.atg.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 
 * 通讯录  adapter
 */
public class CommonSortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Starts as an empty list rather than null, but updateListView may later set it to null;
	 * getCount handles that case.
	 */
	private List<ProjectMemberInfo> list = new ArrayList<ProjectMemberInfo>();
	private Context mContext;
	/**
	 * Selected members in the order they were ticked; created in the constructor and kept across
	 * list updates.
	 */
	private List<ProjectMemberInfo> checkList = null;
	private DelContactsCallBack callBack;
	
	public CommonSortAdapter(Context mContext, DelContactsCallBack callBack) {
		this.mContext = mContext;
		this.callBack = callBack;
		if(checkList == null){
			checkList = new ArrayList<ProjectMemberInfo>();
        }
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<ProjectMemberInfo> list){
		// Kept by reference, so the caller's later edits show on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 when there are no rows, so callers must check the type
		// before casting.
		return this.list == null || this.list.size() <= 0 ? 0 : this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View view, ViewGroup parent) {
		final ProjectMemberInfo mContent = list.get(position);
		final ViewHolder viewHolder;
		
		// Inflation and view lookups happen only for new rows; recycled rows get their ViewHolder
		// back from the plain tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_list_all_card_contact, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.iTxLetter);
			viewHolder.mLtTitle = (LinearLayout) view.findViewById(R.id.iLtTitle);
			viewHolder.layoutCheck = (RelativeLayout) view.findViewById(R.id.layout_check);
            viewHolder.check = (CheckBox) view.findViewById(R.id.check);
            viewHolder.mHeadImg = (TextView) view.findViewById(R.id.img);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The keyed tag lets code that holds only the row view reach its member.
		view.setTag(R.id.OPERATION_CARD, list.get(position));
		/**创建一个Drawable对象**/
		Drawable bg_color = productRandom();
    	// The colour is re-rolled on every bind, so a row's badge colour is not stable across
    	// scrolling.
    	viewHolder.mHeadImg.setBackgroundDrawable(bg_color);
		final ProjectMemberInfo model = list.get(position);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example: with sort letters A, B, B, position 1 has section 66 and is the first row
			// with B, so it shows "B"; position 2 hides the header.
			viewHolder.tvLetter.setText(mContent.getSortLetter());
			viewHolder.mLtTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLtTitle.setVisibility(View.GONE);
		}
		// Refreshed from the model on every bind so that recycled views never carry over another
		// row's tick.
		viewHolder.check.setChecked(model.isCheck());
		viewHolder.phone.setText(model.getMobile());
		String name = model.getName();
	    if(!TextUtils.isEmpty(name)){
	    	viewHolder.tvTitle.setText(model.getName());
	  	  	// Guarded by the isEmpty check, so substring never sees a null or empty name.
	  	  	String name_first = model.getName().substring(0, 1);
	  	  	viewHolder.mHeadImg.setText(name_first);
	      }else{
	    	  viewHolder.tvTitle.setText("");
		      viewHolder.mHeadImg.setText("");
	      }
		setEventClick(viewHolder, position);
		return view;

	}

	@Override
	public int getSectionForPosition(int position) {
		// The char code of the first sort character, for example 'A' gives 65.
		return list.get(position).getSortLetter().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first match, or -1 when none is found; this costs
		// O(n) on each getView call.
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
	public String getAlpha(String text) {
		// Upper-cases the first character after trimming. For example, " bob" gives "B" and "9am"
		// falls through to "#". Text that is empty after trimming makes substring throw.
		String  sortStr = text.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied.
		return null;
	}
	/**
	 * Holds one row's child views so that lookups happen only at inflation.
	 */
	final static class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        TextView mHeadImg;
        LinearLayout mLtTitle;
        RelativeLayout layoutCheck;
        CheckBox check;
        TextView phone;
    }
	 private Drawable productRandom(){
	    	// nextInt(6) returns 0 to 5, so the bg_color array must have at least six entries.
	    	TypedArray bg = mContext.getResources().obtainTypedArray(R.array.bg_color);
	    	Random random = new Random();
	    	int num  = random.nextInt(6);
	    	return bg.getDrawable(num);
	    }
	/** CheckBox点击监听 */
	private void setEventClick(final ViewHolder viewHolder, final int position) {
		
		
		// The layout and the box share the same handler, so either one toggles the row.
		viewHolder.layoutCheck.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                check(viewHolder, position);  
            }  
        });
		// The CheckBox toggles itself before this listener runs; check then sets it from the
		// opposite of the old model flag, which leaves view and model in step.
		viewHolder.check.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                check(viewHolder, position);  
            }  
        });      
	}
	
	private void check(ViewHolder viewHolder, int position) {  
		
        ProjectMemberInfo checkModel = list.get(position);  
        // The model flag, not the checkbox, decides the direction. For example, a member with
        // isCheck true is unticked and removed, and checkList shrinks by one.
        if(checkModel.isCheck()){  
            viewHolder.check.setChecked(false);  
            checkModel.setCheck(false);  
            // List.remove uses equals and drops only the first matching entry.
            checkList.remove(checkModel);
            LogUtils.e("取消："+checkList.size());
        }else{  
            viewHolder.check.setChecked(true);  
            checkModel.setCheck(true);  
            checkList.add(checkModel); 
            LogUtils.e("选中："+checkList.size());
        }  
        // The callback receives the live checkList itself, not a copy.
        callBack.getAddContacts(checkList);
    } 
	
	public List<ProjectMemberInfo> getCheckList(){
		
		// Returns the same list object that check mutates, so later toggles change what the caller
		// holds.
		return checkList;
	}
}
