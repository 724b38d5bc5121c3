/*
 * Full-screen popup that collects a name and a number and hands them to a VisasInfoCallBack. The
 * constructor inflates visasinfopop, sets up the window and shows it at the bottom of the given
 * parent at once, so callers need no separate show call. OK reads both fields, passes them to
 * getnameandnum and dismisses; cancel only dismisses.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;

public class AddVisasInfoPopHelper extends PopupWindow {
	private Activity context;
	private LayoutInflater inflater;
	private View parent;
	private EditText nameEdit,numEdit;
	private String name,num;
	private VisasInfoCallBack callBack;
	private TextView ok_view,cancel_view;
	public AddVisasInfoPopHelper(Activity context,View parent,VisasInfoCallBack callBack){
		super();
		this.context = context;
		this.parent = parent;
		this.callBack=callBack;
		inflater = LayoutInflater.from(context);
		initView();
	}
	
	private void initView() {
		View view = inflater.inflate(R.layout.visasinfopop, null);
		this.setContentView(view);
		// 设置弹窗 宽 ，高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出 隐藏的动画
		this.setAnimationStyle(R.style.popupAnimation);
		// 设置点击其他区域是否可以被关掉
		this.setOutsideTouchable(false);
		// 设置popWindow可获取焦点
		this.setFocusable(true);
		// 设置popWindow的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// The popup is shown before its child views are looked up. The listeners are attached in
		// the same constructor call, before control returns to the UI loop, so the buttons already
		// work when the user first sees them.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		nameEdit = (EditText) view.findViewById(R.id.visas_name);
		numEdit=(EditText) view.findViewById(R.id.visas_num);
		cancel_view=(TextView) view.findViewById(R.id.cancel_view);
		ok_view=(TextView) view.findViewById(R.id.ok_view);
		cancel_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AddVisasInfoPopHelper.this.dismiss();
			}
		});
		ok_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Text is read at tap time and passed on without checks, so an empty field arrives
				// as "".
				name=nameEdit.getText().toString();
				num=numEdit.getText().toString();
				callBack.getnameandnum(name, num);
				AddVisasInfoPopHelper.this.dismiss();
			}
		});
	}
	
}
