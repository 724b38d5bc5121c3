/*
 * Shows a bottom popup for entering an in-stock or out-stock quantity for one StockListInfo item
 * and returns it through StuffOutCallback. The constructor copies the item into an InRecordInfo
 * and reads its balance as the out limit. It then shows the popup at once and fills in name, spec,
 * stock and quantity. Plus and minus edit the number in the text field, while finish validates it
 * and hands back the position, the text, the last step direction and the record. setData reloads
 * the same popup for another item.
 */
package com.ralmetro.atg.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.bean.StockListInfo;
import com.ralmetro.atg.interfaces.StuffOutCallback;
import com.ralmetro.atg.utils.ToastUtils;

public class StuffOutPop extends PopupWindow implements View.OnClickListener{

	private Activity context;
	private ImageView close, subBtn, addBtn;
	private TextView finishBtn;
	private StuffOutCallback callBack;

	/**
	 * Working quantity, parsed again from the text field on each plus or minus press.
	 */
	private int num = 1;
	private int maxNum = 0;
	/**
	 * True if the last step button pressed was plus and false after minus; it is passed to the
	 * callback as is.
	 */
	private boolean isAdd = false;
	private boolean out = false;

	private EditText addNum;
	private TextView name, format, storeNum,  numTxt;

	/**
	 * Index of the item in the caller's list, passed back unchanged by finish.
	 */
	private int position;
	
	private LayoutInflater inflater;
	private View parent;
	
	StockListInfo info;
	

	int balance = 0;//库存
	

	InRecordInfo backInfo;

	public StuffOutPop(Activity context, View parent, int position, boolean out, StockListInfo info,
			StuffOutCallback callBack) {
		this.context = context;
		this.parent = parent;
		this.position = position;
		this.info = info;
		this.callBack = callBack;
		this.out = out;
		inflater = LayoutInflater.from(context);
		// initData runs first, so balance is known when initView displays it.
		initData(info);
		initView();
	}
	
	/**
	 * If a parse fails, the rest of the block is skipped, so balance and maxNum keep their earlier
	 * values, which are 0 on first use. An out popup then refuses every positive quantity.
	 */
	private void initData(StockListInfo info) {
		try {
			backInfo = new InRecordInfo();
			backInfo.setClassifyId(Long.parseLong(info.getClassifyId()));
			backInfo.setPrice(info.getPrice());
			backInfo.setUnit(info.getUnit());
			backInfo.setBrand(info.getBrand());
			backInfo.setId("" + info.getId());
			backInfo.setName(info.getName());
			backInfo.setSpec(info.getSpec());

			balance = Integer.parseInt(info.getBalance());
			maxNum = balance;//最大

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		View view = inflater.inflate(R.layout.item_stuff_out, null);
		setContentView(view);
		// 设置弹出窗体的宽高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置动画
		this.setAnimationStyle(R.style.popupAnimation);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点窗口外边窗口不消失
		this.setOutsideTouchable(false);
		// The popup is shown before its child views are looked up, and both happen inside the
		// constructor.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); 
		
		name = (TextView) view.findViewById(R.id.name);
		format = (TextView) view.findViewById(R.id.format_model);
		storeNum = (TextView) view.findViewById(R.id.stock_num);

		addNum = (EditText) view.findViewById(R.id.out_num);
		numTxt = (TextView) view.findViewById(R.id.type_num);

		subBtn = (ImageView) view.findViewById(R.id.sub);
		addBtn = (ImageView) view.findViewById(R.id.add);

		close = (ImageView) view.findViewById(R.id.close);

		finishBtn = (TextView) view.findViewById(R.id.finish);
		
		if (out) {
			numTxt.setText("出库数量");
		} else {
			numTxt.setText("入库数量");
		}
		
		updateView(info);
		// 光标切换到末尾
		addNum.setSelection(addNum.getText().length());
		close.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
	}
	private void updateView(StockListInfo info) {
		if (null != info) {
			// The field shows the item's own addNum, which also replaces any value setData wrote
			// just before.
			addNum.setText(""+info.getAddNum());
			
			if (out) {
				numTxt.setText("出库数量");
			} else {
				numTxt.setText("入库数量");
			}
			// The stock line is HTML, with grey labels, the balance in red and then the unit.
			storeNum.setText(Html.fromHtml("<font color='#aaaaaa'>库存   " + "</font>" + "<font color='#ff3333'>  "
			+ balance+"</font><font color='#aaaaaa'>"+info.getUnit()+"</font>"));
			
			String nameValue = info.getName();
			String brand = info.getBrand();
			if(!TextUtils.isEmpty(brand)){
				name.setText(nameValue+"  |  "+brand);
				
			}else{
				name.setText(nameValue);
				
			}
			format.setText("规格/型号   " + info.getSpec());
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			try {
				isAdd = true;
				if (TextUtils.isEmpty(addNum.getText().toString())) {
				} else {
					num = Integer.parseInt(addNum.getText().toString());
					if (out) {
						// Out quantities stop at the stock level: with maxNum 5, a text of 5 stays
						// 5 and 4 becomes 5. In quantities have no upper limit, and empty text is
						// ignored.
						if (num >= maxNum){
							break;
						}
					}
					num++;
					addNum.setText(""+num);
					addNum.setSelection(addNum.getText().length());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.finish:
			try {
				String numValue = addNum.getText().toString();
				// Empty or non-numeric text throws NumberFormatException here, and the catch below
				// leaves the popup open with no message.
				if(0==Long.parseLong(numValue)){
					if(out){
						ToastUtils.shortShowStr(context, "请选择出库数量");
					}else{
						ToastUtils.shortShowStr(context, "请选择入库数量");
					}
				}else if(out && Long.parseLong(numValue) > maxNum){
					// Example with maxNum 10: an out text of 12 is refused, while an in text of 12
					// is accepted.
					ToastUtils.shortShowStr(context, "出库数量不能超过库存");
				}else {
					backInfo.setNum(Long.parseLong(numValue));
					// 回调出入库数量
					callBack.stuffOut(position, numValue, isAdd, backInfo);
					
					if(isShowing()){
						this.dismiss();
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		case R.id.close:
			// Close resets the working count and dismisses without calling back.
			num = 1;
			if(isShowing()){
				this.dismiss();
			}
			break;
		case R.id.sub:
			isAdd = false;
			// 判断是否可点
			if (TextUtils.isEmpty(addNum.getText().toString())) {
			} else {
				num = Integer.parseInt(addNum.getText().toString());
				// Minus stops at 1: a text of 1 is left alone, and 3 becomes 2.
				if (num <= 1) {
					break;
				}
				num--;
				addNum.setText(""+num);
				addNum.setSelection(addNum.getText().length());
			}
			break;
		default:
			break;
		}
	}
	
	/***
	 * 设置弹窗数据
	 * @param num  是动态设置 添加的产品数量
	 * @param position 是数据的索引
	 * @param out 入库还是出库
	 */
	public void setData(int num, int position, StockListInfo info, boolean out) {
		this.num = num;
		
		this.position = position;
		this.out = out;
		this.info = info;
		
		addNum.setText(""+num);
		
		addNum.setSelection(addNum.getText().length());
		// info must not be null, since initData reads it directly. initData then rebuilds backInfo
		// and the stock limit for the new item.
		initData(info);
		updateView(info);
	}

}
