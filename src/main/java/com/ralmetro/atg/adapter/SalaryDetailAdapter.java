/*
 * Shows one salary row per worker with cumulative and monthly amounts, shifts and daily rate, and,
 * unless status is "3", "5" or "2", lets the user edit the month's paid amount and shift count in
 * place. Edits flow through per-row TextWatchers that recompute the unpaid and payable figures
 * with BigDecimal, write them into the row's views and list entry, and report them to
 * SalaryConfirmDeailActivity through GetChangeData and GetChangeGongsu. Because row views are
 * recycled, each bind removes the watcher left in a field's tag before attaching a new one, and
 * the shared pos field records which row the user touched. geshi formats every displayed amount to
 * two decimals, rounding half up.
 */
package com.ralmetro.atg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.SalaryConfirmDeailActivity;
import com.ralmetro.atg.bean.ChaldlistInfo;
import com.ralmetro.atg.interfaces.ModifySalaryCallBack;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SalaryDetailAdapter extends BaseAdapter {
    private ArrayList<ChaldlistInfo> list;
    private SalaryConfirmDeailActivity context;
    private LayoutInflater inflater;
    private ModifySalaryCallBack callBack;


    private String status;

    public SalaryDetailAdapter(SalaryConfirmDeailActivity context, ModifySalaryCallBack callBack) {
        this.list = new ArrayList<ChaldlistInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callBack = callBack;

    }

    /**
     * status is read on every later getView to decide whether rows are editable; the list is used
     * directly, not copied.
     */
    public void setData(ArrayList<ChaldlistInfo> list, String status) {
        this.list = list;
        this.status = status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_salary_detail, null);
            holder.name = (TextView) convertView.findViewById(R.id.persion_name);
            holder.totalMustPay = (TextView) convertView.findViewById(R.id.leiji_yingfa);
            holder.monthMustPay = (TextView) convertView.findViewById(R.id.benyue_yingfa);
            holder.totalRealPay = (TextView) convertView.findViewById(R.id.leiji_shifa);
            holder.monthRealPay = (EditText) convertView.findViewById(R.id.benyue_shifa);
            holder.totalUnPay = (TextView) convertView.findViewById(R.id.leiji_weifa);
            holder.monthUnPay = (TextView) convertView.findViewById(R.id.benyue_weifa);
            holder.modifySalary = (TextView) convertView.findViewById(R.id.modify_salary);
            holder.tvHdgs = (TextView) convertView.findViewById(R.id.tv_hdgs);
            holder.gongsu = (EditText) convertView.findViewById(R.id.gong_num);
            holder.gongzi = (TextView) convertView.findViewById(R.id.gongzi);
            holder.gongshi = (TextView) convertView.findViewById(R.id.gongshi);
            holder.gongsu_num = (TextView) convertView.findViewById(R.id.gongshu);
            holder.tvSm = (TextView) convertView.findViewById(R.id.tv_sm);
            holder.llZqlsgz = (LinearLayout) convertView.findViewById(R.id.ll_lszqgz);
            holder.ban_tag = (ImageView) convertView.findViewById(R.id.groupleader_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final ChaldlistInfo info = list.get(position);


        // Both watchers act only while their field has focus, so clearing focus first keeps the
        // setText calls below, which fire any watcher still attached from the view's previous row,
        // from being taken as user edits.
        holder.monthRealPay.clearFocus();
        holder.gongsu.clearFocus();
        holder.name.setText(info.getWorkerName());
        Double totalMust = info.getTotalSalary();
        Double totalReal = info.getTotalPaid();
        final Double totalWf = info.getAccumulatedDividend();
        // Amounts go through "" + Double and then geshi, e.g. 1234.5 becomes "1234.50"; a null
        // Double would become "null" and fail in BigDecimal.
        holder.totalUnPay.setText(geshi("" + totalWf));
        holder.totalRealPay.setText(geshi("" + totalReal));
        holder.totalMustPay.setText(geshi("" + totalMust));


        final Double monthMust = info.getMonthSalary();
        final Double monthReal = info.getMonthPaid();
        final Double notPaidSalary = info.getNotPaidSalary();


        // The tag icon shows only when the leader flag is exactly "1"; the flag is compared with
        // equals on the getter's result, so it must not be null.
        if (info.getLeaderFlag().equals("1")) {
            holder.ban_tag.setVisibility(View.VISIBLE);
        } else {
            holder.ban_tag.setVisibility(View.GONE);
        }


        holder.monthMustPay.setText(geshi("" + monthMust));
        holder.monthRealPay.setText(geshi("" + monthReal));
        holder.monthUnPay.setText(geshi("" + notPaidSalary));
        if (info.getCheckWorkShifts() != null) {
            holder.gongsu.setText(info.getCheckWorkShifts());
        } else {
            holder.gongsu.setText("0.0");
        }

        holder.gongzi.setText(Html.fromHtml("<font color='#333333'>" + geshi(info.getUnitSalary().toString()) + "</font><font color='#888888'>元/天</font>"));
        holder.gongshi.setText(Html.fromHtml("<font color='#333333'>" + info.getWorkHour().toString() + "</font><font color='#888888'>小时/天</font>"));
        holder.gongsu_num.setText(Html.fromHtml("<font color='#333333'>" + info.getWorkShifts().toString() + "</font><font color='#888888'>个工</font>"));

        final Double payMoney = info.getPayMoney();
        // The payMoney row appears only for a positive amount; payMoney is also subtracted in both
        // watchers below.
        if (payMoney > 0) {
            holder.llZqlsgz.setVisibility(View.VISIBLE);
            holder.tvSm.setText("" + payMoney);
        } else {
            holder.llZqlsgz.setVisibility(View.GONE);
        }


        // For these three statuses both edit links are hidden and both fields lose clickability
        // and focusability, so their watchers never see focus and no edits are reported.
        if ("3".equals(status) || "5".equals(status) || "2".equals(status)) {
            holder.modifySalary.setVisibility(View.GONE);
            holder.tvHdgs.setVisibility(View.GONE);
            holder.gongsu.setClickable(false);//设置不可点击
            holder.gongsu.setFocusable(false);//设置不可获取焦点
            holder.monthRealPay.setClickable(false);//设置不可点击
            holder.monthRealPay.setFocusable(false);//设置不可获取焦点

        } else {
            holder.modifySalary.setVisibility(View.VISIBLE);
            holder.tvHdgs.setVisibility(View.VISIBLE);

            // Toggles the soft keyboard off if an input method is active, focuses the paid field
            // with the cursor at the end, then toggles again; pos is set so the watcher writes
            // into this row's list entry.
            holder.modifySalary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
                    if (isOpen) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    pos = position;
                    holder.monthRealPay.requestFocus();

                    if (holder.monthRealPay.getText().length() > 0) {
                        LogUtils.e(holder.monthRealPay.getText().toString());
                        holder.monthRealPay.setSelection(holder.monthRealPay.getText().length());
                    }
                    InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            holder.tvHdgs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    holder.gongsu.requestFocus();

                    if (holder.gongsu.getText().length() > 0) {
                        LogUtils.e(holder.gongsu.getText().toString());
                        holder.gongsu.setSelection(holder.gongsu.getText().length());
                    }
                    InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });


            // Returning false leaves normal touch handling intact; the listener only records which
            // row was touched so the watcher updates the right list entry.
            holder.monthRealPay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pos = position;
                    }
                    return false;
                }
            });


            // The previous watcher is kept in the tag so it can be removed; without this a
            // recycled field would collect one watcher per bind, each tied to an old position.
            if (holder.monthRealPay.getTag() instanceof TextWatcher) {
                holder.monthRealPay.removeTextChangedListener((TextWatcher) holder.monthRealPay.getTag());
            }
            //添加新的TextWatcher
            TextWatcher textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (holder.monthRealPay.hasFocus()) {
                        if (s.toString().trim().length() >= 0) {

                            BigDecimal b2 = null;
                            // Unpaid = monthly payable (read back from the displayed text) minus
                            // payMoney minus the typed amount; e.g. payable 1000.00, payMoney 200,
                            // typed 700 gives 100.0.
                            BigDecimal b3 = new BigDecimal(payMoney.toString());
                            BigDecimal b1 = new BigDecimal(holder.monthMustPay.getText().toString());
                            // An empty field or a lone "." counts as zero; only then is the list
                            // entry left unchanged.
                            if (s.length() == 0 || ".".equals(s.toString())) {
                                b2 = new BigDecimal(0);
                            }


                            if (s.length() > 0 && !".".equals(s.toString())) {
                                b2 = new BigDecimal(s.toString());
                                holder.monthUnPay.setText(b1.subtract(b3).subtract(b2).doubleValue() + "");
                                // The loop writes only the entry whose index equals pos, the row
                                // last touched or opened for editing, which is not necessarily
                                // position.
                                for (int i = 0; i < list.size(); i++) {
                                    if (pos == i) {
                                        list.get(i).setMonthPaid(Double.parseDouble(s.toString()));
                                        list.get(i).setNotPaidSalary(b1.subtract(b3).subtract(b2).doubleValue());
                                    }
                                }
                            }

                            // Rejects a typed amount that with payMoney exceeds the payable:
                            // payable 1000, payMoney 200, typed 900 gives 900 + 200 - 1000 = 100 >
                            // 0, so the toast shows and both fields return to the bound values;
                            // setText re-enters this watcher with the restored text, and the bound
                            // monthReal is what gets reported.
                            if ((b2.add(b3).subtract(b1)).doubleValue() > 0) {
                                if (payMoney > 0) {
                                    ToastUtils.shortShowStr(context, "实发加临时支取不能大于应发");
                                    holder.monthRealPay.setText(geshi("" + monthReal));
                                    holder.monthUnPay.setText(geshi("" + notPaidSalary));
                                    b2 = new BigDecimal(monthReal.toString());
                                } else {
                                    ToastUtils.shortShowStr(context, "实发不能大于应发");
                                    holder.monthRealPay.setText(geshi("" + monthReal));
                                    holder.monthUnPay.setText(geshi("" + notPaidSalary));
                                    b2 = new BigDecimal(monthReal.toString());
                                }
                            }

                            if (b2 != null) {

                                // Reports this row's position and the accepted amount to the
                                // activity on every passing edit, including zero for an empty
                                // field.
                                context.GetChangeData(position, b2.doubleValue());
                            }
                        }
                    }
                }
            };
            //给刚刚获取的实发EditText绑定新的TextWatcher
            holder.monthRealPay.setTag(textWatcher);
            holder.monthRealPay.addTextChangedListener(textWatcher);
            if (holder.gongsu.getTag() instanceof TextWatcher) {
                holder.gongsu.removeTextChangedListener((TextWatcher) holder.gongsu.getTag());
            }
            // 添加新的TextWatcher
            //修改工数编辑框内容控制
            TextWatcher gsTextWatchernew = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (holder.gongsu.hasFocus()) {
                        if (s.toString().trim().length() >= 0) {

                            Double yingfa = 0.0d;
                            // Monthly payable = shifts × daily rate, e.g. "2.5" shifts at "300"
                            // gives 750.0 shown as "750.00"; empty or "." gives 0. The unpaid
                            // figure then subtracts payMoney and the paid amount stored on this
                            // row's record.
                            if (s.length() > 0 && !".".equals(s.toString())) {
                                yingfa = mul(Double.parseDouble(s.toString()), Double.parseDouble(info.getUnitSalary())) ;
                            }
                            holder.monthMustPay.setText(geshi("" + yingfa));
                            holder.monthUnPay.setText(geshi("" + sub(sub(yingfa, payMoney), info.getMonthPaid())));
                            // The raw shift text is passed along with the payable so the activity
                            // receives exactly what was typed.
                            context.GetChangeGongsu(position, yingfa, s.toString());
                        }
                    }

                }


            };

            holder.gongsu.setTag(gsTextWatchernew);
            holder.gongsu.addTextChangedListener(gsTextWatchernew);
        }


        return convertView;
    }

    /**
     * Shared across all rows; -1 until a paid field is touched or its edit link clicked, and while
     * it is -1 or out of range the paid watcher updates no list entry.
     */
    private int pos = -1;

    class ViewHolder {

        TextView name;
        TextView totalMustPay;
        TextView monthMustPay;
        TextView totalRealPay;
        EditText monthRealPay;
        TextView totalUnPay;
        TextView monthUnPay;
        TextView modifySalary;
        TextView tvHdgs;
        TextView tvSm;

        EditText gongsu;
        TextView gongzi;
        TextView gongshi;
        TextView gongsu_num;
        LinearLayout llZqlsgz;
        ImageView ban_tag;

    }


    /**
     * 提供精确的乘法运算
     */

    public double mul(double d1, double d2) {

        BigDecimal bd1 = new BigDecimal(Double.toString(d1));

        BigDecimal bd2 = new BigDecimal(Double.toString(d2));

        return bd1.multiply(bd2).doubleValue();
    }


    /**
     * Subtracts through the decimal string forms for the same reason as mul, e.g. sub(1.1, 0.2)
     * gives 0.9 instead of 0.9000000000000001.
     */
    public double sub(double d1, double d2) {

        BigDecimal bd1 = new BigDecimal(Double.toString(d1));

        BigDecimal bd2 = new BigDecimal(Double.toString(d2));

        return bd1.subtract(bd2).doubleValue();

    }

    /**
     * Rounds half up to exactly two decimals, e.g. "12.345" becomes "12.35" and "7.0" becomes
     * "7.00"; the input must be a number BigDecimal can parse.
     */
    private String geshi(String shuzu) {
        BigDecimal b = new BigDecimal(shuzu);
        shuzu = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        return shuzu;
    }
}
