/*
 * Builds a full-width popup holding a grid of units for single selection. The checked unit is
 * drawn red on a chosen background and the rest grey on white. Tapping an item marks only that
 * item checked in the caller's list, redraws the grid, and passes its unit to the callback. The
 * popup is returned without being shown, so the caller decides where to display it.
 */
package com.ralmetro.atg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.bean.ChooseUnitBean;
import com.ralmetro.atg.interfaces.ChooseUnitCallback;

import java.util.ArrayList;

public class ChooseUnitPop{
	/**
	 * Replaced on each creatPop call, so only the latest popup is kept here.
	 */
	private PopupWindow pop;
	CommonAdapter<ChooseUnitBean> adapter;
	private GridView gridView;
	/**
	 * 
	 * 创建选择单位的popupwindow
	 * 
	 */

		public  PopupWindow  creatPop(final Context context,final ArrayList<ChooseUnitBean> list,final ChooseUnitCallback callback) {
			pop = new PopupWindow(context);
			View view = LayoutInflater.from(context).inflate(R.layout.pop_choose_unit, null);
			pop.setContentView(view);
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setOutsideTouchable(true);
			// A background is set together with outside touch so that touching outside the popup
			// can dismiss it.
			BitmapDrawable mBg = new BitmapDrawable();
			pop.setBackgroundDrawable(mBg);
		
			gridView=(GridView) view.findViewById(R.id.choose_unit_grid);
			
			 // The adapter reads the same list the click listener changes, so notifyDataSetChanged
			 // shows the new check marks.
			 adapter=new CommonAdapter<ChooseUnitBean>(context, list, R.layout.item_choose_unit) {

				@Override
				public void convert(ViewHolder helper, ChooseUnitBean item, int position) {
					TextView unit=(TextView) helper.getView(R.id.unit);
					unit.setText(item.getUnit());
					if(item.isCheck()){
						unit.setTextColor(context.getResources().getColor(R.color.red));
						unit.setBackgroundResource(R.drawable.choose_unit_choosed);
					}else{
						unit.setTextColor(context.getResources().getColor(R.color.color_8));
						unit.setBackgroundResource(R.drawable.common_corner_bg_white);
					}
					
					
				}
			};
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clearing every other item keeps at most one unit checked, whatever was
					// checked before.
					for(int i=0;i<list.size();i++){
						if(i==position){
							list.get(i).setCheck(true);
						}else{
							list.get(i).setCheck(false);
						}
						
					}
					adapter.notifyDataSetChanged();
					// The callback receives the unit string only after the grid has been told to
					// redraw.
					callback.onUnitChosen(list.get(position).getUnit());

				}
			});
			return pop;

		}
	

}
