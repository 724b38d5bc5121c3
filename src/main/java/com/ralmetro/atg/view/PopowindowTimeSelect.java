/*
 * Shows a bottom popup with up to three wheels for picking a time or a pair of numbers, and
 * returns the choice through PopTimeCallBack.getSelect. The text code picks the mode: "5" uses two
 * wheels of 1–9, "2" and "4" use a 48-entry hour list whose second half is the next day, and any
 * other code uses 24 hours; only "1" and "2" keep the third sign-in/sign-out type wheel. The
 * constructor fills the value arrays, turns the incoming time string into wheel positions and
 * builds the wheels through setData. Wheel listeners then record what the user picks, and the
 * confirm button runs CallBackValue, which fills any untouched wheel from those starting positions
 * or from defaults.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.PopTimeCallBack;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.wheel.ArrayWheelAdapter;
import com.ralmetro.atg.wheel.OnWheelChangedListener;
import com.ralmetro.atg.wheel.WheelView;

public class PopowindowTimeSelect extends PopupWindow{
	
	private Activity	mActivity;
	private View rootView;
	public PopTimeCallBack callBack;
	
	//弹窗内部滚轮控件以及结果数据
	WheelView mKindsWheelOne, mKindsWheelTwo,mKindWheelThree;
	ArrayWheelAdapter<String> mAdapter;
	private ArrayWheelAdapter<String> minuteAdapter,typeAdapter;
	/**
	 * A value of -1 in minutePos, qdType or hoursPos means the incoming time did not match any
	 * entry, so CallBackValue falls back to a fixed default.
	 */
	private int minutePos = -1;
	private int qdType = -1;
	private int hoursPos = -1;
	/**
	 * These are set only by the wheel change listeners, so null means the user never moved that
	 * wheel.
	 */
	private String mResult1 = null,mResult2 = null,mResult3 = null;
	private String[] mResults1,mResults2,mResults3;
	private String text;
	
	// 时（2、4 类型含次日）
	private String[] hours = new String[48];
	/**
	 * hourss holds "00".."23" for modes other than "2" and "4"; in those two modes only hours is
	 * filled, and hourss stays all null.
	 */
	private String[] hourss = new String[24];
	private String[] minute = new String[60]; // 分
	private String[] type = new String[2]; // 签到/签退类型
	/**
	 * bdsws holds "1".."9", with index i holding i+1.
	 */
	private String[] bdsws = new String[9]; // 1-9
	
	public PopowindowTimeSelect(Activity context,String text,String time,Boolean iscr,PopTimeCallBack callBack) {
		mActivity = context;
		this.callBack = callBack;
		this.text = text;
		
		// Hour reads text, so it must run after text is assigned above.
		Hour();
		Minute();
		bdsw();
		if ("1".equals(text)) {
			type[0] = "需签到";
			type[1] = "无需签到";
		}else if ("2".equals(text)) {
			type[0] = "需签退";
			type[1] = "无需签退";
		}
		if (!TextUtils.isEmpty(time)) {
			if ("5".equals(text)) {
				// In mode "5" the time is "a/b", and each part is matched against bdsws. For
				// example, "3/7" gives hoursPos 2 and minutePos 6.
				String[] ss = time.split("/");
				for (int i = 0; i < bdsws.length; i++) {
					if (bdsws[i].equals(ss[0])) {
						hoursPos = i;
					}
					if (bdsws[i].equals(ss[1])) {
						minutePos = i;
					}
				}
			}else {
				int length;
				String[] ss;
				if ("2".equals(text) || "4".equals(text)) {
					length = hours.length;
				}else {
					length = hourss.length;
				}
				// In the longer form, the first character is dropped and the rest, up to index 12
				// or 13, is split on '|'. The first part is "HH:mm" and the second, trimmed, is
				// matched against the type labels to set qdType.
				if (time.length()>6) {
					if (time.length()>13) {
						ss = time.substring(1, 13).split("[|]");
					}else {
						ss = time.substring(1, 12).split("[|]");
					}
					String[] split = ss[0].split(":");
					for (int i = 0; i < length; i++) {
						if ("2".equals(text) || "4".equals(text)) {
							if (iscr) {
								// When iscr is set, the hour is looked up among the next-day
								// entries, so "08" matches "08(次日)" at index 32 instead of index
								// 8.
								if (hours[i].equals(split[0]+"(次日)")) {
									hoursPos = i;
								}
							}else {
								if (hours[i].equals(split[0])) {
									hoursPos = i;
								}
							}
						}else {
							if (hourss[i].equals(split[0])) {
								hoursPos = i;
							}
						}
					}
					for (int i = 0; i < minute.length; i++) {
						if (minute[i].equals(split[1].trim())) {
							minutePos = i;
						}
					}
					for (int i = 0; i < type.length; i++) {
						if (type[i].equals(ss[1].trim())) {
							qdType = i;
						}
					}
				}else {
					// In the short "HH:mm" form, "08:30" in mode "1" gives hoursPos 8 and
					// minutePos 30, and qdType stays -1.
					String[] split = time.split(":");
					for (int i = 0; i < length; i++) {
						if ("2".equals(text) || "4".equals(text)) {
							if (iscr) {
								if (hours[i].equals(split[0]+"(次日)")) {
									hoursPos = i;
								}
							}else {
								if (hours[i].equals(split[0])) {
									hoursPos = i;
								}
							}
						}else {
							if (hourss[i].equals(split[0])) {
								hoursPos = i;
							}
						}
					}
					for (int i = 0; i < minute.length; i++) {
						if (minute[i].equals(split[1])) {
							minutePos = i;
						}
					}
				}
				
			}
		}
		
		rootView = LayoutInflater.from(context).
				inflate(R.layout.popowindow_address_selecter, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setAnimationStyle(R.style.popupAnimation);

		Drawable cloroDrawable = new ColorDrawable(
				mActivity.getResources().getColor(R.color.half_transparent));
		setBackgroundDrawable(cloroDrawable);
		setContentView(rootView);
		//初始化视图
		mKindsWheelOne = (WheelView) rootView.findViewById(R.id.wheelKindsOne);
		mKindsWheelTwo = (WheelView) rootView.findViewById(R.id.wheelKindsTwo);
		mKindWheelThree= (WheelView) rootView.findViewById(R.id.wheelKindsThree);

		// Mode "5" passes type to setData as well, but the third wheel is hidden just below.
		if ("5".equals(text)) {
			mResults1 = bdsws;
			mResults2 = bdsws;
			setData(bdsws, bdsws,type);
		}else {
			if ("2".equals(text) || "4".equals(text)) {
				mResults1 = hours;
			}else {
				mResults1 = hourss;
			}
			mResults2 = minute;
			if ("2".equals(text) || "4".equals(text)) {
				setData(hours, minute,type);
			}else {
				setData(hourss, minute,type);
			}
		}
		
		if ("3".equals(text) || "4".equals(text) || "5".equals(text)) {
			mKindWheelThree.setVisibility(View.GONE);
		}else {
			mKindWheelThree.setVisibility(View.VISIBLE);
			mResults3 = type;
		}
			TextView mTxSure = (TextView) rootView.findViewById(R.id.txSure);
			TextView mTxCancel = (TextView) rootView.findViewById(R.id.txCancel);
			
		// The listener copies the label under the new index from the same array the wheel was
		// given in setData, so the indexes line up.
		mKindsWheelOne.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if ("5".equals(text)) {
					mResult1 = bdsws[newValue];
				}else {
					if ("2".equals(text) || "4".equals(text)) {
						mResult1 = hours[newValue];
					}else {
						mResult1 = hourss[newValue];
					}
				}
			}
		});
			
		mKindsWheelTwo.addChangingListener(new OnWheelChangedListener() {
				
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if ("5".equals(text)) {
					mResult2 = bdsws[newValue];
				}else {
					mResult2 = minute[newValue];
				}
			}
		});
		
		mKindWheelThree.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mResult3 = type[newValue];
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
				dismiss();
			}
		});
	}
    
	/**
	 * 获取到参数传递给调用地点
	 * 
	 */
	protected void CallBackValue() {
		// The popup is dismissed first, and then each missing result is filled in before the
		// callback fires.
		dismiss();
		// Fallback order for the first wheel: the parsed hoursPos, or else "00". Mode "5" uses
		// bdsws and falls back to "1" instead.
		if (mResult1==null && !"5".equals(text)) {
			if (hoursPos!=-1) {
				if ("2".equals(text) || "4".equals(text)) {
					for (int i = 0; i < hours.length; i++) {
						if (i==hoursPos) {
							mResult1 = hours[hoursPos];
						}
					}
				}else {
					for (int i = 0; i < hourss.length; i++) {
						if (i==hoursPos) {
							mResult1 = hourss[hoursPos];
						}
					}
				}
				
			}else {
				mResult1 = "00";
			}
		}else if (mResult1==null && "5".equals(text)) {
			if (hoursPos!=-1) {
				for (int i = 0; i < bdsws.length; i++) {
					if (i==hoursPos) {
						mResult1 = bdsws[hoursPos];
					}
				}
			}else {
				mResult1 = "1";
			}
		}
		if (mResult2==null && !"5".equals(text)) {
			if (minutePos!=-1) {
				for (int i = 0; i < minute.length; i++) {
					if (i==minutePos) {
						mResult2 = minute[minutePos];
					}
				}
				
			}else {
				mResult2 = "00";
			}
		}else if (mResult2==null && "5".equals(text)) {
			if (minutePos!=-1) {
				for (int i = 0; i < bdsws.length; i++) {
					if (i==minutePos) {
						mResult2 = bdsws[minutePos];
					}
				}
			}else {
				mResult2 = "1";
			}
		}
		// With no parsed type, the third result falls back to the "need sign-in" label for mode
		// "1" and to the "need sign-out" label for every other mode.
		if (mResult3==null) {
			if (qdType!=-1) {
				for (int i = 0; i < type.length; i++) {
					if (i==qdType) {
						mResult3 = type[qdType];
					}
				}
			}else {
				if ("1".equals(text)) {
					mResult3 = "需签到";
				}else {
					mResult3 = "需签退";
				}
			}
		}
		
		// This branch is reached only if both results are still empty after the fallbacks. It then
		// takes the first entry of each wheel's array.
		if (StringUtils.getInstance().isEmpty(mResult1) && StringUtils.getInstance().isEmpty(mResult2)) {
			mResult1 = mResults1[0];
			mResult2 = mResults2[0];
			if (!"3".equals(text) || !"4".equals(text) || !"5".equals(text)) {
				mResult3 = mResults3[0];
			}
    	}
		// Modes "3", "4" and "5" have no type wheel, so an empty string is sent as the third
		// value.
		if ( "3".equals(text) || "4".equals(text) || "5".equals(text)) {
			callBack.getSelect(mResult1,mResult2, "");
		}else {
			callBack.getSelect(mResult1,mResult2, mResult3);
		}
		
	}
	
	/**
	 * 为每一列的滚轮加上数据
	 * 
	 * @param first
	 * @param second
	 */
	private void setData(String[] first, String[] second, String[] type) {
		// Each adapter is created only once, so a later call does not replace the data that the
		// wheels already show.
		if (mAdapter == null) {
			mAdapter = new ArrayWheelAdapter<String>(mActivity,first);
			mKindsWheelOne.setViewAdapter(mAdapter);
		}
		if (minuteAdapter == null) {
			minuteAdapter = new ArrayWheelAdapter<String>(mActivity,second);
			mKindsWheelTwo.setViewAdapter(minuteAdapter);
		}
		if (!"3".equals(text) || !"4".equals(text) || !"5".equals(text)) {
			if (typeAdapter == null) {
				typeAdapter = new ArrayWheelAdapter<String>(mActivity,type);
				mKindWheelThree.setViewAdapter(typeAdapter);
			}
			mKindWheelThree.setVisibleItems(2);
		}
		
		mKindsWheelOne.setVisibleItems(2);
		mKindsWheelTwo.setVisibleItems(2);
		// The wheels start at the positions parsed in the constructor. The third wheel's position
		// is set only for modes "1" and "2".
		mKindsWheelOne.setCurrentItem(hoursPos);
		mKindsWheelTwo.setCurrentItem(minutePos);
		if ("1".equals(text) || "2".equals(text)) {
			mKindWheelThree.setCurrentItem(qdType);
		}
		
	}
	
	/**
	 * In modes "2" and "4", entries 0–23 are "00".."23" and entries 24–47 add the next-day suffix.
	 * For example, index 30 is "06(次日)".
	 */
	private void Hour() {
		if ("2".equals(text) || "4".equals(text)) {
			for (int i = 0; i < 24; i++) {
				if (i<10) {
					hours[i] = "0"+i;
				}else {
					hours[i] = ""+i;
				}
			}
			for (int i = 0; i < 24; i++) {
				if (i<10) {
					hours[i+24] = "0"+i+"(次日)";
				}else {
					hours[i+24] = i+"(次日)";
				}
			}
		}else {
			for (int i = 0; i < 24; i++) {
				if (i<10) {
					hourss[i] = "0"+i;
				}else {
					hourss[i] = ""+i;
				}
			}
		}
		
	}

	private void Minute() {
		for (int i = 0; i < 60; i++) {
			if (i<10) {
				minute[i] = "0"+i;
			}else {
				minute[i] = ""+i;
			}
		}
	}
	
	private void bdsw() {
		for (int i = 0; i < 9; i++) {
			bdsws[i] = ""+(i+1);
		}
	}

}
