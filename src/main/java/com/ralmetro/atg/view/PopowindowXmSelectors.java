/*
 * Shows a full-screen popup list of strings and reports which one the user taps. The constructor
 * copies the given array into a list and builds the adapter on that list. It then wires the cancel
 * text and row clicks, and sets size, focus, the slide animation and a half-transparent
 * background. A row tap passes that row's string to PopCallBack.getSelect and dismisses the popup,
 * while cancel only dismisses it. updateData refills the same list, so later taps read the new
 * entries.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.interfaces.PopCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * popwindow项目选择器
 */
public class PopowindowXmSelectors extends PopupWindow {

	private View rootView;
	private Activity context;
	private TextView cancel;
	private ListView listView;
	private CommonAdapter<String> adapter;

	private PopCallBack callBack;

	/**
	 * The adapter and the row-click handler share this list, so the position from a click maps
	 * straight to its string.
	 */
	private List<String> list;

	public PopowindowXmSelectors(Activity context,String[] sort,PopCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		list = new ArrayList<String>();
		LayoutInflater inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.popowindow_xm_selecter, null);
		for (int j = 0; j < sort.length; j++) {
			list.add(sort[j]);
		}
		// initView must run before setClick, because setClick attaches listeners to cancel and
		// listView, and initView is what looks them up.
		initView(rootView);
		setClick();
		this.setContentView(rootView);
		// 设置弹出窗体的宽高
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);

		// 设置动画
		this.setAnimationStyle(R.style.popupAnimation_right);
		// 实例化一个颜色的drawable对象
		Drawable cloroDrawable = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(cloroDrawable);
	}

	// 初始化组建
	private void initView(View rootView) {
		cancel = (TextView) rootView.findViewById(R.id.cancel);
		listView = (ListView) rootView.findViewById(R.id.company_info_listview);
		adapter = new CommonAdapter<String>(context,list,R.layout.item_type_selector) {
			@Override
			public void convert(ViewHolder helper, String item,int position) {
				helper.setText(R.id.company_info_item, item);
			}
		};
		listView.setAdapter(adapter);
	}

	// 设置事件
	private void setClick() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				callBack.getSelect(list.get(position));
				dismiss();
			}
		});
	}
	// 设置数据
	public void updateData(String[] Data){
		// The list is cleared in place rather than replaced, which keeps the adapter and the click
		// handler on one object. Data must not be null, since its length is read.
		if(list!=null&&list.size()>0){
			list.clear();
		}
		for (int i = 0; i < Data.length; i++) {
			list.add(Data[i]);
		}
		adapter.setData(list);
	}
	
	
}
