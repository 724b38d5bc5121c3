/*
 * Builds a small options popup with three entries that report 1, 2 or 3 through
 * DialogCallBack.opType. The popup is returned unshown, so the caller must position and show it;
 * tapping an entry does not dismiss it.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.utils.Utils;

public class ExamineMorePop {
	private PopupWindow pop;
	private TextView second;
	private TextView first;
	private TextView third;
	private View firtView;
	/**
	 * Each call creates a new popup and replaces the stored views. bgId becomes the content
	 * background, and the width is 100 dp converted to pixels.
	 */
	public PopupWindow creatSearchPop(Context context, int bgId,
			boolean isPurity, DialogCallBack callback) {
		pop = new PopupWindow(context);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.pop_examine_top, null);
		view.setBackgroundResource(bgId);
		pop.setContentView(view);
		pop.setWidth(Utils.getInstance().dip2px(context, 100));
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);

		BitmapDrawable mBg = new BitmapDrawable();
		pop.setBackgroundDrawable(mBg);

		first = (TextView) view.findViewById(R.id.iBtProduct);
		second = (TextView) view.findViewById(R.id.iBtSeller);
		third = (TextView) view.findViewById(R.id.thirdTxt);
		firtView=view.findViewById(R.id.firstBtn);
		// When isPurity is true, the container of the first entry is hidden, leaving only entries
		// 2 and 3.
		if (isPurity) {
			firtView.setVisibility(View.GONE);
		}else {
			firtView.setVisibility(View.VISIBLE);
		}
		first.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.opType(1);
			}
		});
		second.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.opType(2);
			}
		});
		
		third.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.opType(3);
			}
		});
		return pop;
	}
}
