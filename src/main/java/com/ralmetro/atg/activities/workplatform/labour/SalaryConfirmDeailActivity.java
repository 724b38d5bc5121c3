/*
 * Shows one work group's monthly salary report, lets the user set the percentage actually paid
 * out, and submits it for confirmation. onCreate reads the intent extras, builds the views and
 * requests the report; the reply comes back on the handler as message 500, and updateView fills
 * the totals, the rate field and the adapter, copying the worker rows into tempInfos. Editing the
 * rate recomputes the paid and unpaid totals and each row's paid amount in tempInfos, while
 * GetChangeData and GetChangeGongsu recompute totals after one row changes. The confirm button
 * checks the rate and rows, sends tempInfos through SalaryDao, and the reply comes back as message
 * 504.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.SalaryDetailAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ChaldlistInfo;
import com.ralmetro.atg.bean.YesHesuanChild_Result;
import com.ralmetro.atg.bean.YesHesuanChildlistIndo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.dao.SalaryDao;
import com.ralmetro.atg.interfaces.ModifySalaryCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工资确认报表明细
 */
public class SalaryConfirmDeailActivity extends BaseActivity {
	private PullToRefreshListView payList;
	private SalaryDetailAdapter adapter;
	private ArrayList<ChaldlistInfo> list;
	private List<HashMap> params;
	private YesHesuanChildlistIndo result;
	private TitleBarUtils titleBarUtils;
	private LabourDao labourDao;
	private Gson gson = new Gson();
	private TextView unPayTxt,tvName,mustPayTxt,  realPayTxt,tvLwgs,statusTxt;
	private DialogProgress progress;
	private String workerGroupId;
	private String reportId;
	private EditText rateTxt;
	private String type;
	private String time;
	/**
	 * Status passed in by the caller; it sets the first view state, which updateView later
	 * replaces with the server's audit status.
	 */
	private int status;
	private String timeValue;
	/**
	 * Running sum used only by GetChangeData to rebuild the paid total.
	 */
	private Double monthshifa = 0.0;
	private TextView sure;
	/**
	 * Set during each confirm click to true when any row's paid amount is above its salary, which
	 * blocks the submission.
	 */
	public static boolean sure_flag = false;

	/**
	 * Working rows that are edited and submitted; addAll copies references, so these are the same
	 * row objects the adapter was first given.
	 */
	ArrayList<ChaldlistInfo> tempInfos = new ArrayList<ChaldlistInfo>();
	private SalaryDao salaryDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_confirm_deail);
		getPreData();
		init();
		initTitle();
		initView();
		initData();

	}

	/**
	 * The time extra is expected to start with yyyyMM; for example "202403" becomes the year
	 * "2024" and month "03" in the title, while shorter strings are shown unchanged.
	 */
	private void getPreData() {
		reportId = getIntent().getStringExtra("report_id");
		time = getIntent().getStringExtra("time");
		type = getIntent().getStringExtra("type");
		workerGroupId = getIntent().getStringExtra("workerGroupId");
		status = getIntent().getIntExtra("status", 0);

		if (time.length() >= 6) {
			String year = time.substring(0, 4);
			String month = time.substring(4, 6);
			timeValue = year + "年" + month + "月";
		} else {
			timeValue = time;
		}
	}

	private void init() {
		titleBarUtils = new TitleBarUtils(this);
		list = new ArrayList<ChaldlistInfo>();
		params = new ArrayList<HashMap>();
		labourDao = LabourDao.getInstance();
	}

	private void initTitle() {
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		salaryDao = SalaryDao.getInstance();
		if (progress == null)
			progress = new DialogProgress(SalaryConfirmDeailActivity.this,
					R.style.DialogTheme);
		statusTxt = (TextView) findViewById(R.id.shenhechaild_staus);
		rateTxt = (EditText) findViewById(R.id.salary_scale);
		mustPayTxt = (TextView) findViewById(R.id.yingfa);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvLwgs = (TextView) findViewById(R.id.tv_lwgs);
		realPayTxt = (TextView) findViewById(R.id.shifa);
		unPayTxt = (TextView) findViewById(R.id.weifa);
		sure = (TextView)findViewById(R.id.sure);

		// Statuses 2, 3 and 5 are read-only: the confirm button is hidden and the rate field
		// cannot be focused, so its watcher never recalculates.
		if (status == 1) {
			statusTxt.setText("未确认");
			statusTxt.setVisibility(View.GONE);
		} else if (status == 2) {
			statusTxt.setText("审核中");
			sure.setVisibility(View.GONE);
			rateTxt.setClickable(false);
			rateTxt.setFocusable(false);
		} else if (status == 3) {
			statusTxt.setText(Html.fromHtml("<font color='#ff3333'>审核通过</font>"));
			sure.setVisibility(View.GONE);
			rateTxt.setClickable(false);
			rateTxt.setFocusable(false);
		} else if (status == 4) {
			statusTxt.setText("审核被拒");
		} else if (status == 5) {
			statusTxt.setText("劳务公司已确认");
			sure.setVisibility(View.GONE);
			rateTxt.setClickable(false);
			rateTxt.setFocusable(false);
		}

		// 监听 要发放比例
		rateTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 当输入之后调用, 重新计算待发费比例
			@Override
			public void afterTextChanged(Editable s) {
				// Recalculate only while the user is typing in the field, once the report has
				// loaded. updateView sets this text before the must-pay text is filled, so loading
				// the report does not overwrite the server's paid amounts.
				if (rateTxt.hasFocus() && result != null && mustPayTxt.length() > 0) {
					// Empty text and a lone "." are skipped because BigDecimal cannot parse them.
					if(s.length()>0 && !".".equals(s.toString())) {
						String yingfa_sum = mustPayTxt.getText().toString();
						BigDecimal b1 = new BigDecimal(yingfa_sum);
						BigDecimal b2 = new BigDecimal(s.toString());
						Double shifa = b1.multiply(b2).doubleValue();
						// Paid total is must-pay times rate divided by 100, rounded half-up to two
						// places; for example 1000 at rate 85 gives 850.00 paid and 150.00 unpaid.
						BigDecimal b10 = new BigDecimal(shifa.doubleValue());
						BigDecimal b20 = new BigDecimal(100);
						shifa = b10.divide(b20, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
						realPayTxt.setText(geshi(shifa + ""));

						BigDecimal b12 = new BigDecimal(Double.toString(shifa));
						BigDecimal b13 = new BigDecimal(mustPayTxt.getText().toString().trim());
						unPayTxt.setText(geshi( "" + b13.subtract(b12).doubleValue()));

						// Each row's paid amount is its salary scaled by the same rate, so a 3000
						// salary at 85 becomes 2550.00.
						for (int i = 0; i < tempInfos.size(); i++) {
							ChaldlistInfo info = list.get(i);
							BigDecimal b11 = new BigDecimal(tempInfos.get(i)
									.getMonthSalary().doubleValue());
							BigDecimal b21 = new BigDecimal(s.toString());
							Double shifa1 = b11.multiply(b21).doubleValue();
							BigDecimal b100 = new BigDecimal(shifa1.toString());
							BigDecimal b200 = new BigDecimal(100);
							shifa = b100.divide(b200, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
							tempInfos.get(i).setMonthPaid(shifa);
						}

						adapter.setData(tempInfos,result.getAuditStatus());
					}
				}
			}
		});

		// 初始化
		payList = (PullToRefreshListView) findViewById(R.id.salary_detail_list);
		payList.setPullLoadEnabled(false);
		payList.setScrollLoadEnabled(false);
		payList.setPullRefreshEnabled(false);
		payList.getRefreshableView().setDescendantFocusability(
				ViewGroup.FOCUS_AFTER_DESCENDANTS);

		adapter = new SalaryDetailAdapter(SalaryConfirmDeailActivity.this,
				new ModifySalaryCallBack() {

					@Override
					public void modifySalaryCallback(int position, double value) {
					}
				});
		payList.getRefreshableView().setAdapter(adapter);

		// 监听 确认点击,提交确认比例
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset each click so an earlier failed check does not block a corrected
				// submission.
				sure_flag = false;
				for (int i = 0; i < tempInfos.size(); i++) {
					if (tempInfos.get(i).getMonthPaid()
							- (tempInfos.get(i).getMonthSalary()) > 0) {
						sure_flag = true;
					}
				}
				// Only the integer part is compared, so "59.9" is refused as 59 while "100.5"
				// passes as 100.
				if(rateTxt.getText().length()<1 || new Double(rateTxt.getText().toString()).intValue()<60 || new Double(rateTxt.getText().toString()).intValue()>100){
					ToastUtils.shortShowStr(SalaryConfirmDeailActivity.this,"实发工资比例请输入60到100之间的数字");
				}else{
					if (sure_flag) {
						ToastUtils.shortShowStr(SalaryConfirmDeailActivity.this,
								"实发不能大于应发");
					} else {
						// Cleared before rebuilding so repeated clicks do not send rows twice;
						// each map carries one worker's id, paid, salary and shifts.
						params.clear();
						for (int i = 0; i < tempInfos.size(); i++) {
							HashMap hashMap = new HashMap();
							hashMap.put("workerId", tempInfos.get(i)
									.getWorkerId());
							hashMap.put("monthPaid", tempInfos.get(i)
									.getMonthPaid());
							hashMap.put("monthSalary", tempInfos.get(i)
									.getMonthSalary());
							hashMap.put("checkWorkShifts",
									tempInfos.get(i).getCheckWorkShifts());
							params.add(hashMap);
						}
						// The report id extra must be an integer string, or Integer.valueOf
						// throws.
						salaryDao.getSalaryConfirm(SalaryConfirmDeailActivity.this,
								Integer.valueOf(reportId),
								Double.valueOf(rateTxt.getText().toString()),
								params, handler);
						// The activity finishes from the 504 case once the server accepts the
						// submission, so a rejected submission can be corrected and sent again.
					}

				}
			}
		});
	}


	/**
	 * Sets one row's paid amount, then rebuilds the paid total as the sum of every row's paid
	 * amount plus its payMoney; with rows of 800+0 and 900+50 the paid total is 1750.00, and
	 * unpaid is must-pay minus that.
	 */
	public  void GetChangeData(int position,Double value){
		monthshifa = 0.0;
		tempInfos.get(position).setMonthPaid(value);
		for (int i = 0; i < tempInfos.size(); i++) {
			monthshifa = monthshifa + tempInfos.get(i).getMonthPaid() + tempInfos.get(i).getPayMoney();
		}
		realPayTxt.setText(geshi( monthshifa + ""));
		BigDecimal b2 = new BigDecimal(Double.toString(monthshifa));
		BigDecimal b1 = new BigDecimal(mustPayTxt.getText().toString().trim());
		unPayTxt.setText(geshi("" + b1.subtract(b2).doubleValue()));
	}
	/**
	 * Stores one row's new salary and shift count, then rebuilds must-pay as the sum of all row
	 * salaries and unpaid as must-pay minus the paid total already on screen.
	 */
	public void GetChangeGongsu(int position, Double s,String gong_num){
		tempInfos.get(position).setMonthSalary(s);
		tempInfos.get(position).setCheckWorkShifts(gong_num);
		// Each salary goes through Double.toString so the sum keeps the decimal digits as printed
		// rather than the exact binary value.
		BigDecimal yingfa =new BigDecimal(Double.toString(0));
		for (int i = 0; i < tempInfos.size(); i++) {
			BigDecimal b2 = new BigDecimal(Double.toString(tempInfos.get(i).getMonthSalary()));
			yingfa = yingfa.add(b2);
		}
		// Unlike the other totals, this one is not passed through geshi, so it may show fewer than
		// two decimals.
		mustPayTxt.setText(""+yingfa.doubleValue());
		BigDecimal b2 = new BigDecimal(realPayTxt.getText().toString().trim());
		BigDecimal b1 = new BigDecimal(mustPayTxt.getText().toString().trim());
		unPayTxt.setText(geshi("" + b1.subtract(b2).doubleValue()));
	}

	// 初始化数据
	private void initData() {
		// Without a network only a toast is shown, the progress dialog is never opened and no
		// report loads.
		boolean isNetConnected = Utils.getInstance().isNetworkAvailable(
				SalaryConfirmDeailActivity.this);
		if (!isNetConnected) {
			ToastUtils.shortShowStr(SalaryConfirmDeailActivity.this,
					Constants.NET_ERROR);
		} else {
			progress.show();
			// Falls back to the work group stored in shared preferences when the caller did not
			// pass one.
			if (workerGroupId == null) {
				workerGroupId = SesSharedReferences.getWorkGroupId(this);
			}
			labourDao.salaryDetail(SalaryConfirmDeailActivity.this,
					workerGroupId, time, handler);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 工资详情界面 初始化
			case 500:
				progress.dismiss();

				// The reply body is JSON text in msg.obj; if the code is not ok, nothing more is
				// shown.
				YesHesuanChild_Result bean = gson.fromJson((String) msg.obj,
						YesHesuanChild_Result.class);
				if (bean != null
						&& bean.getRetCode().equals(ResultCode.retCode_ok)) {
					result = bean.getResult();
					if (result != null) {
						updateView(result);
					} else {
						ToastUtils.shortShowStr(
								SalaryConfirmDeailActivity.this, bean
										.getMessage().toString());
					}
				}
				break;

			// 劳资提交比例
			case 504:
				// On success a user whose role id is "100" is taken to LabMoneyActivity, and the
				// screen closes for every role.
				YesHesuanChild_Result bean1 = gson.fromJson((String) msg.obj,
						YesHesuanChild_Result.class);
				if (bean1 != null
						&& bean1.getRetCode().equals(ResultCode.retCode_ok)) {
					if("100".equals(SesSharedReferences.getUserRoleId(SalaryConfirmDeailActivity.this))){
						Intent intent = new Intent(SalaryConfirmDeailActivity.this,LabMoneyActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					// A null parse result shows the network error text instead of a server
					// message.
					ToastUtils
							.shortShowStr(SalaryConfirmDeailActivity.this,
									bean1 != null ? bean1.getMessage() : Constants.NET_ERROR);
				}
				break;
			}
		}
	};

	/**
	 * Runs only for a successful report reply, after which the rate watcher is allowed to
	 * recalculate.
	 */
	private void updateView(YesHesuanChildlistIndo result) {
		if (list.size() > 0) {// 重要
			list.clear();
		}
		titleBarUtils.setMiddleTitleText(timeValue + result.getGroupName()
				+ "工资报表");
		// The server's audit status overrides the view state chosen from the intent status; status
		// 4 shows the rejection remarks in red.
		String status = result.getAuditStatus();
		if ("1".equals(status)) {
			statusTxt.setText("未审核");
			statusTxt.setVisibility(View.GONE);
		} else if ("2".equals(status)) {
			statusTxt.setText("审核中");
			sure.setVisibility(View.GONE);
			rateTxt.setClickable(false);
			rateTxt.setFocusable(false);
		} else if ("3".equals(status)) {
			statusTxt.setText(Html.fromHtml("<font color='#ff3333'>审核通过</font>"));
			sure.setVisibility(View.GONE);
			rateTxt.setClickable(false);
			rateTxt.setFocusable(false);
		} else if ("4".equals(status)) {
			String text1 = "<font color='#333333'>拒绝理由：</font>";
			String text2 = "<font color='#ff3333'>"+result.getFailedRemarks()+"</font>";
			statusTxt.setText(Html.fromHtml(text1+text2));
		} else if ("5".equals(status)) {
			statusTxt.setText("劳务公司已确认");
			sure.setVisibility(View.GONE);
			rateTxt.setClickable(false);
			rateTxt.setFocusable(false);
		}

		// 输出比例
		double rate = result.getPaidRate();
		if (rate != 0) {
			rateTxt.setText(rate + "");
			rateTxt.setSelection((rate + "").length());
		} else {
			rateTxt.setText(new Double(60) + "");
		}

		tvName.setText(result.getGroupName());
		tvLwgs.setText(result.getCompanyName());

		Double mustPay = result.getMonthSalary();
		Double realPay = result.getMonthPaid();
		Double unPay = result.getMonthUnbilled();
		mustPayTxt.setText(geshi(mustPay + ""));
		realPayTxt.setText(geshi(realPay + ""));
		unPayTxt.setText(geshi(unPay + ""));

		// The adapter receives the server's list, while tempInfos gets the same row objects, so
		// edits through either reach both.
		list = result.getList();

		tempInfos.addAll(result.getList());

		adapter.setData(list,result.getAuditStatus());
	}

	/**
	 * Formats a numeric string to two decimals rounded half-up; for example "850.005" becomes
	 * "850.01" and "1000.0" becomes "1000.00". Non-numeric text makes BigDecimal throw.
	 */
	private String geshi(String s){
		return  new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}
}
