/*
 * Backs a list of project members sorted by sort letter. Each row shows a letter header on the
 * first row of its group, a coloured initial badge, the name, the mobile number and a checkbox.
 * getView asks getSectionForPosition for the row's first sort character and getPositionForSection
 * for the first index with that character, and shows the header only when the two match.
 * updateListView replaces the whole list. Each checkbox click appends that row's member to
 * checkList and hands the list to the DelContactsCallBack. The tick shown comes from the member's
 * isCheck flag, which this adapter reads but never sets.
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
 * 选择负责人  adapter
 */
public class CommonSelectSortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Rows in display order, grouped by sort letter so that the header logic finds each group's
	 * first row; when null, getCount reports zero rows.
	 */
	private List<ProjectMemberInfo> list = null;
	private Context mContext;
	private List<ProjectMemberInfo> checkList = null;
	/**
	 * Receives checkList after every checkbox click.
	 */
	private DelContactsCallBack callBack;
	
	public CommonSelectSortAdapter(Context mContext, List<ProjectMemberInfo> list, DelContactsCallBack callBack) {
		this.mContext = mContext;
		this.list = list;
		this.callBack = callBack;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<ProjectMemberInfo> list){
		// The caller's list is kept by reference, not copied, so the caller's later edits show on
		// the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed Integer 0 instead of a member when there are no rows, so callers must
		// check the type before casting.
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
		
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// ViewHolder stored as the view's plain tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_list_select_charge, null);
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
		// Stores the member under a keyed tag so code holding only the row view can reach its
		// data; this keyed slot is separate from the plain tag that holds the ViewHolder.
		view.setTag(R.id.OPERATION_CARD, list.get(position));
		
		/**创建一个Drawable对象**/
		Drawable bg_color = productRandom();
    	// A colour is drawn at random on every bind, so the same row can change colour when
    	// scrolled away and back.
    	viewHolder.mHeadImg.setBackgroundDrawable(bg_color);
		
		final ProjectMemberInfo model = list.get(position);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Example: with sort letters A, A, B, the row at position 2 has section 66 and
			// getPositionForSection(66) returns 2, so it gets a header; position 1 maps to 0 and
			// hides it.
			viewHolder.tvLetter.setText(mContent.getSortLetter());
			viewHolder.mLtTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mLtTitle.setVisibility(View.GONE);
		}
		// Set on every bind so that a recycled view does not keep the previous row's tick.
		viewHolder.check.setChecked(model.isCheck());
		viewHolder.phone.setText(model.getMobile());
		String name = model.getName();
	    if(!TextUtils.isEmpty(name)){
	    	viewHolder.tvTitle.setText(model.getName());
	  	  	// The isEmpty check above keeps substring(0, 1) from running on a null or empty name.
	  	  	String name_first = model.getName().substring(0, 1);
	  	  	viewHolder.mHeadImg.setText(name_first);
	      }else{
	    	  // Cleared explicitly so that a recycled view does not show the previous member's
	    	  // name or initial.
	    	  viewHolder.tvTitle.setText("");
		      viewHolder.mHeadImg.setText("");
	      }
		setEventClick(viewHolder, position);
		return view;

	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character as its char code, for example 'B' gives 66, which getView
		// then passes to getPositionForSection.
		return list.get(position).getSortLetter().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top that returns the first row whose upper-cased first sort
		// character equals the section code, or -1 when none does; getView runs it once per bound
		// row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * Caches one row's child views so that findViewById runs only at inflation.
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
	    	// nextInt(6) yields 0 to 5, so the bg_color array resource needs at least six
	    	// drawables.
	    	TypedArray bg = mContext.getResources().obtainTypedArray(R.array.bg_color);
	    	Random random = new Random();
	    	int num  = random.nextInt(6);
	    	return bg.getDrawable(num);
	    }
	/** 点击监听 */
	private void setEventClick(final ViewHolder viewHolder, final int position) {
		// checkList is replaced on every bind of any row, so a click appends to the list created
		// by the most recent getView call.
		checkList = new ArrayList<ProjectMemberInfo>();
		
		viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	LogUtils.e("1111111111:"+list.get(position));
            	// Nothing stops duplicates: clicking the same row twice adds the member twice.
            	checkList.add(list.get(position));
            	
            	callBack.getAddContacts(checkList);
            	
            }
        });
	}
}
