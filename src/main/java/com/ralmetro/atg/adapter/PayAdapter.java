/*
 * Turns a list of GroupSalaryInfo into salary rows, one row per entry. setData swaps in a new list
 * and asks the list view to redraw. getView fills a recycled row through a ViewHolder kept in the
 * view's tag. Each row shows the salary month, an audit-status label or the group name (depending
 * on the stored user role), and three amounts rounded to two decimals by geshi.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.bean.GroupSalaryInfo;
import com.ralmetro.atg.utils.SesSharedReferences;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setData is called. setData replaces this reference
	 * without copying, so the adapter reads the caller's list directly.
	 */
	private ArrayList<GroupSalaryInfo> list = new ArrayList<GroupSalaryInfo>();
	private LayoutInflater inflater;
	private Context context;

	public PayAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<GroupSalaryInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and findViewById run only for a fresh row view. A recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_confirm, null);
			viewHolder.timeTxt = (TextView) convertView
					.findViewById(R.id.pay_time);
			viewHolder.payStatus = (TextView) convertView
					.findViewById(R.id.pay_status);
			viewHolder.mustPay = (TextView) convertView.findViewById(R.id.yingfa);
			viewHolder.realPay = (TextView) convertView.findViewById(R.id.shifa);
			viewHolder.unPay = (TextView) convertView.findViewById(R.id.weifa);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GroupSalaryInfo info = list.get(position);
		if (info != null) {
			String time = info.getSalaryMonth();
			// When there are at least six characters, characters 0–3 become the year and 4–5 the
			// month; anything after the sixth character is dropped. Shorter values are shown
			// unchanged.
			if (time.length() >= 6) {
				String year = time.substring(0, 4);
				String month = time.substring(4, 6);
				viewHolder.timeTxt.setText(year + "年" + month + "月");
			} else {
				viewHolder.timeTxt.setText(time);
			}
			//审核状态 1、未确认 2、审核中 3、已审核 4、审核被拒 5、劳务公司已确认
			int status=info.getAuditStatus();
			// The role id is read twice from shared preferences. Only ids "9" and "200" get the
			// audit label; every other role sees the group name in the same field. A status
			// outside 1–5 sets no text, so a recycled row keeps its old label.
			if("9".equals(SesSharedReferences.getUserRoleId(context))||"200".equals(SesSharedReferences.getUserRoleId(context))){
				if(1==status){
					viewHolder.payStatus.setText("未确认");
					viewHolder.payStatus.setTextColor(0xffff0000);
				}else if(2==status){
					viewHolder.payStatus.setText("审核中");
				}else if(3==status){
					viewHolder.payStatus.setText("已审核");
				}else if(4==status){
					viewHolder.payStatus.setText("审核被拒");
				}else if(5==status){
					viewHolder.payStatus.setText("劳务公司已确认");
				}
			}else {
				viewHolder.payStatus.setText(info.getGroupName());
			}
			

			// The doubles are turned into strings by concatenation before geshi parses them back
			// as BigDecimal.
			double must = info.getMonthSalary();
			double real = info.getMonthPaid();
			double Unbilled = info.getMonthUnbilled();

			viewHolder.mustPay.setText(""+geshi(must + ""));
			viewHolder.realPay.setText(""+geshi(real + ""));
			viewHolder.unPay.setText(""+geshi(Unbilled + ""));

		}

		return convertView;
	}
	/**
	 * Rounds half-up to two places from the double's string form. For example, "1234.565" becomes
	 * "1234.57" and "100.0" becomes "100.00", and an exponent form such as "1.0E7" gives
	 * "10000000.00". NaN or Infinity text makes the BigDecimal constructor throw
	 * NumberFormatException.
	 */
	private String geshi(String pay){
		BigDecimal large = new BigDecimal(pay);
		return large.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	class ViewHolder {
		TextView timeTxt;
		TextView payStatus;
		TextView mustPay;
		TextView realPay;
		TextView unPay;
	}

}
