/*
 * Shows a popup with a single wheel over a caller-given string array and, on confirm, reports the
 * chosen entry through PopCallBack. It reuses the address selector layout with the second and
 * third wheels hidden. The wheel starts on the given index, and the current choice is updated each
 * time it turns. Cancel only closes the popup.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.wheel.ArrayWheelAdapter;
import com.ralmetro.atg.wheel.OnWheelChangedListener;
import com.ralmetro.atg.wheel.WheelView;

public class PopowindowSexSelectors extends PopupWindow {

	WheelView mKindsWheelOne;
	WheelView mKindsWheelTwo;
	WheelView mKindWheelThree;
	private Activity mActivity;
	private View rootView;
	ArrayWheelAdapter<String> mAdapter;
	public PopCallBack callBack;
	private String mResult = null;
	private String[] mResults;
	/**
	 * Row selected when the wheel first appears; it must be a valid index into results whenever
	 * results is non-empty.
	 */
	private int index;

	public PopowindowSexSelectors(Activity context, String[] results, int index, PopCallBack callBack) {
		mActivity = context;
		this.callBack = callBack;
		this.index = index;
		// With results {"A","B"} and index 1, mResult starts as "B", so confirming without turning
		// the wheel still returns it. An empty array leaves mResult null.
		if (results.length > 0) {
			mResult = results[index];
		}
		rootView = LayoutInflater.from(context).inflate(R.layout.popowindow_address_selecter, null);
		// 设置宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		// 设置进出动画
		this.setAnimationStyle(R.style.popupAnimation);
		Drawable cloroDrawable = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
		this.setBackgroundDrawable(cloroDrawable);
		this.setContentView(rootView);
		// 设置可选择数组
		mResults = results;
		mKindsWheelOne = (WheelView) rootView.findViewById(R.id.wheelKindsOne);
		mKindsWheelTwo = (WheelView) rootView.findViewById(R.id.wheelKindsTwo);
		mKindWheelThree = (WheelView) rootView.findViewById(R.id.wheelKindsThree);
		mKindsWheelTwo.setVisibility(View.GONE);
		mKindWheelThree.setVisibility(View.GONE);
		setData(results);
		TextView mTxSure = (TextView) rootView.findViewById(R.id.txSure);
		TextView mTxCancel = (TextView) rootView.findViewById(R.id.txCancel);

		mKindsWheelOne.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The new row index reads from the same array the adapter displays.
				mResult = results[newValue];
			}
		});

		mKindsWheelTwo.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});

		mKindWheelThree.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
			}
		});
		mTxSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallBackValue();
			}
		});
		mTxCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				PopowindowSexSelectors.this.dismiss();
			}
		});
	}

	/**
	 * 把值传递出去，并消失选择器
	 */
	protected void CallBackValue() {
		dismiss();
		StringUtils.getInstance();
		// When StringUtils.isEmpty reports the choice as empty, it is replaced with an empty
		// string before the callback.
		if (StringUtils.isEmpty(mResult)) {
			mResult = "";
		}
		callBack.getSelect(mResult);
	}

	/**
	 * 设置选择器数据
	 */

	private void setData(String[] string) {
		if (mAdapter == null) {
			mAdapter = new ArrayWheelAdapter<String>(mActivity, string);
			mKindsWheelOne.setViewAdapter(mAdapter);
		}
		// Only two rows are visible at a time.
		mKindsWheelOne.setVisibleItems(2);
		// Applies the starting row passed to the constructor, matching the initial mResult.
		mKindsWheelOne.setCurrentItem(index);
	}
}
