/*
 * A full-screen sort-order popup that shows itself below an anchor view as soon as it is
 * constructed and offers four choices, each paired with a checkbox. If the network is down,
 * tapping a choice only shows a toast and leaves the popup open. Otherwise it checks that choice's
 * box alone, passes its number 1 to 4 to the MultPhotoCallBack and dismisses. Checkbox state lives
 * only in this instance, so a new instance starts from the layout's defaults.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;

public class FileMoreOrderView extends PopupWindow{
	private View _view;
	private Context context;
	private LayoutInflater inflater;
	private TextView first;
	private TextView second;
	private TextView third;
	private TextView forth;
	private CheckBox firstCheck;
	private CheckBox secondCheck;
	private CheckBox thirdCheck;
	private CheckBox forthCheck;
	/**
	 * Assigned through setCallBack after construction. It must be set before the user taps a
	 * choice, because the handlers call it without a null check.
	 */
	public MultPhotoCallBack callBack;
	/**
	 * Values passed to photoValue for the first through fourth choices.
	 */
	private int FIRSTINDEX=1,SECONDINDEX=2,THIRDINDEX=3,FORTH=4;
	/**
	 * view is the anchor the popup drops down from. initView runs here, so the popup is already
	 * showing when the constructor returns.
	 */
	public FileMoreOrderView(Context context,View view) {
		this.context=context;
		this._view=view;
		inflater=LayoutInflater.from(context);
		initView();
	}

	private void initView(){
		View view=inflater.inflate(R.layout.file_order_select, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.popupAnimation);
		// An alpha of 0xb0 over black gives a dark overlay about 69 percent opaque behind the
		// choices.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		setOutsideTouchable(false);
		this.showAsDropDown(_view);
		first=(TextView) view.findViewById(R.id.first);
		second=(TextView) view.findViewById(R.id.second);
		third=(TextView) view.findViewById(R.id.third);
		forth=(TextView) view.findViewById(R.id.forth);
		firstCheck=(CheckBox) view.findViewById(R.id.first_check);
		secondCheck=(CheckBox) view.findViewById(R.id.second_check);
		thirdCheck=(CheckBox) view.findViewById(R.id.third_check);
		forthCheck=(CheckBox) view.findViewById(R.id.forth_check);
		first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The network check comes first, so while offline neither the checkboxes nor the
				// callback change.
				if (!Utils.getInstance().isNetworkAvailable(context)) {
					ToastUtils.shortShowStr(context, Constants.NET_ERROR);
				} else {
				// Exactly one checkbox ends up checked, so the four boxes act as a single choice.
				firstCheck.setChecked(true);
				secondCheck.setChecked(false);
				thirdCheck.setChecked(false);
				forthCheck.setChecked(false);
				callBack.photoValue(FIRSTINDEX);
				// dismiss runs after the callback, so the popup is still showing while the
				// callback runs.
				dismiss();}
			}
		});
		
		second.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.getInstance().isNetworkAvailable(context)) {
					ToastUtils.shortShowStr(context, Constants.NET_ERROR);
				} else {
				firstCheck.setChecked(false);
				secondCheck.setChecked(true);
				thirdCheck.setChecked(false);
				forthCheck.setChecked(false);
				callBack.photoValue(SECONDINDEX);
				dismiss();  }
			}
		});
		
		third.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Utils.getInstance().isNetworkAvailable(context)) {
					ToastUtils.shortShowStr(context, Constants.NET_ERROR);
				} else {
				firstCheck.setChecked(false);
				secondCheck.setChecked(false);
				thirdCheck.setChecked(true);
				forthCheck.setChecked(false);
				callBack.photoValue(THIRDINDEX);
				dismiss();  }
			}
		});
		
		forth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!Utils.getInstance().isNetworkAvailable(context)) {
					ToastUtils.shortShowStr(context, Constants.NET_ERROR);
				} else {
				firstCheck.setChecked(false);
				secondCheck.setChecked(false);
				thirdCheck.setChecked(false);
				forthCheck.setChecked(true);
				callBack.photoValue(FORTH);
				dismiss();}
			}
		});
	}

	public void setCallBack(MultPhotoCallBack callBack) {
		this.callBack = callBack;
	}

}
