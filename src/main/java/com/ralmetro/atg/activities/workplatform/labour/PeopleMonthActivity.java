/*
 * Shows one worker's attendance for a month: a per-day list of clock-in and clock-out entries plus
 * monthly totals. The worker, group and starting date come from the launching Intent. initData
 * sends timeString, workId and groupId through AccountDao, and the reply arrives as message 500 on
 * myHandler. The handler rebuilds time_list, which PeopleMonthAdapter renders, from each day's
 * detail entries, then fills the summary TextViews. Picking another month or pulling down repeats
 * the request, and tapping a day opens PersionAccountActivity for that date.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.PeopleMonthAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.personmonth.MustTimeInfo;
import com.ralmetro.atg.bean.personmonth.PersonInfo;
import com.ralmetro.atg.bean.personmonth.PersonMonth_result;
import com.ralmetro.atg.bean.personmonth.TimeInfo;
import com.ralmetro.atg.bean.personmonth.TimeList;
import com.ralmetro.atg.bean.personmonth.Timeclass;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeopleMonthActivity extends BaseActivity {


	private ListView gridMain;
	/**
	 * The adapter was built on this same list, so the list is cleared and refilled in place and
	 * never reassigned.
	 */
	private List<TimeList> time_list=new ArrayList<>();
	private PeopleMonthAdapter adapter;
	private Gson gson;
	private AccountDao accountDao;
	private DialogProgress progress;
	private PersonMonth_result persionAccount_result;
	private boolean isMore = true;
	private TitleBarUtils titleBarUtils;
	private int workId,groupId;
	private String timeString,groupname;
	private PullToRefreshListView pull_list;
	/**
	 * The pull listeners change this value, but the request in initData does not include it, and
	 * the handler never sets isMore to false.
	 */
	private int currentPage = 1;//分页界面 默认第一页
	private TextView groupname_txt,person_nametxt,worktype_txt, choose_timetxt, month_chuqin, month_gonshi, month_chidao, month_zaotui, num_chidao, num_zaotui, num_queka, num_kuangg;
	/**
	 * Both start at the current year and month and seed the date picker; a valid pick overwrites
	 * them.
	 */
	private int year,month;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_month);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added; March gives 3.
		month = calendar.get(Calendar.MONTH) + 1;
		// initView must come before initData, which uses progress, accountDao and the Intent
		// values that initView reads.
		initView();
		initTitle();
		initData();
		setEventClick();
	}
	private void initTitle(){
		titleBarUtils=new TitleBarUtils(this);
		titleBarUtils.setMiddleTitleText("个人月考勤统计");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PeopleMonthActivity.this.finish();
			}
		});
	}
	private void initView(){
		gson=new Gson();
		accountDao=new AccountDao();
		if(progress == null){
			progress = new DialogProgress(this, R.style.DialogTheme);
		}
		// Both ids fall back to 1 when the extra is absent.
		workId=getIntent().getIntExtra("workid",1);
		groupId=getIntent().getIntExtra("groupid",1);
		timeString=getIntent().getStringExtra("time");
		groupname=getIntent().getStringExtra("groupname");
		choose_timetxt = (TextView) findViewById(R.id.daka_date);
		// timeString must be at least seven characters; for example, "2024-03-15" is shown as
		// "2024-03".
		choose_timetxt.setText(timeString.substring(0, 7));
		choose_timetxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(PeopleMonthActivity.this, false, false, year, month);
				DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
					@Override
					public void onDateAndTimeSelected(String[] dates) {
						// Joins the picker's three parts with dashes into the yyyy-MM-dd form that
						// dateDiff is asked to parse.
						final String time = dates[0] + "-" + dates[1] + "-" + dates[2];
						Date curDate = new Date(System.currentTimeMillis());
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String systemDate = formatter.format(curDate);
						// When StringUtils.dateDiff against today's date returns a negative value,
						// the pick is rejected with a toast and the shown month stays unchanged.
						if (StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d") < 0) {
							ToastUtils.shortShowStr(PeopleMonthActivity.this, "选择时间不能超过当前时间");
						} else {
							// substring(5, 7) assumes a two-digit month; "2024-03-15" gives year
							// 2024 and month 3.
							choose_timetxt.setText(time.substring(0, 4) + "-" + time.substring(5, 7));
							year = Integer.valueOf(time.substring(0, 4));
							month = Integer.valueOf(time.substring(5, 7));
							// Old rows are cleared and redrawn before the request, so the previous
							// month is not shown while the new one loads.
							time_list.clear();
							adapter.notifyDataSetChanged();
							timeString = time;
							initData();
						}
					}
				}).create();
				picker.show();
			}
		});
		groupname_txt=(TextView) findViewById(R.id.month_group_name);
		person_nametxt=(TextView) findViewById(R.id.month_person_name);
		groupname_txt.setText(groupname);
		month_chuqin = (TextView) findViewById(R.id.month_chuqin);
		month_gonshi = (TextView) findViewById(R.id.month_gonghsi);
		month_chidao = (TextView) findViewById(R.id.month_chidao);
		month_zaotui = (TextView) findViewById(R.id.month_zaotui);
		num_chidao = (TextView) findViewById(R.id.chidao_num);
		num_zaotui = (TextView) findViewById(R.id.zaotui_num);
		num_queka = (TextView) findViewById(R.id.queka_num);
		num_kuangg = (TextView) findViewById(R.id.nocion_num);


		pull_list = (PullToRefreshListView) findViewById(R.id.people_daka_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		gridMain.setDivider(null);
		gridMain.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);//支持上拉加载
		pull_list.setScrollLoadEnabled(false);//不支持滚动到底部自动加载
		adapter=new PeopleMonthAdapter(this,time_list);
		gridMain.setAdapter(adapter);
		gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The group and person names are read from the TextViews, which the last reply
				// filled, not from the Intent.
				Intent in=new Intent(PeopleMonthActivity.this,PersionAccountActivity.class);
				in.putExtra("tag","PeopleMonthActivity");
				in.putExtra("workid",workId);
				in.putExtra("time",time_list.get(position).getDate());
				in.putExtra("groupid",groupId);
				in.putExtra("groupname",groupname_txt.getText().toString());
				in.putExtra("peoplename",person_nametxt.getText().toString());
				startActivity(in);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch event that reaches the activity without being
		// handled by a view.
		return true;
	}
	private void initData(){
		// Without a network only a toast appears; no request is sent, so no message 500 follows.
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		} else {
			progress.show();
			// The reply must come to myHandler as message 500 carrying the JSON string.
			accountDao.getPersionMonthAccount(this,timeString,workId,groupId,myHandler);
		}
	}

	private void setEventClick() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
				if (!Utils.getInstance().isNetworkAvailable(PeopleMonthActivity.this)) {
					ToastUtils.shortShowStr(PeopleMonthActivity.this, Constants.NET_ERROR);
					// Closed here because no request is sent, so the handler would never close the
					// spinner.
					pull_list.onPullDownRefreshComplete();
				} else {
					isMore = true;
					currentPage = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
				if (!Utils.getInstance().isNetworkAvailable(PeopleMonthActivity.this)) {
					ToastUtils.shortShowStr(PeopleMonthActivity.this, Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				} else {
					if (isMore) {
						currentPage++;
						initData();
					} else {
						ToastUtils.shortShowStr(PeopleMonthActivity.this, "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
				}
			}
		});
	}

	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 500://成功后加载数据
					// The progress dialog and both refresh states are closed first, so they end
					// even when the reply fails. A null or non-ok result leaves the list and
					// totals unchanged.
					progress.dismiss();
					pull_list.onPullDownRefreshComplete();
					pull_list.onPullUpRefreshComplete();
					persionAccount_result = gson.fromJson((String) msg.obj, PersonMonth_result.class);
					if(persionAccount_result!=null&& persionAccount_result.getRetCode().equals(ResultCode.retCode_ok)){
						// Assumes getResult and its list are present whenever the code is ok.
						List<TimeInfo> list_result=persionAccount_result.getResult().getList();
						//数据转换
						if(time_list.size()>0){
							time_list.clear();
						}
						if(list_result.size()>0){
							for(int i=0;i<list_result.size();i++){
								TimeList time=new TimeList();
								time.setDate(list_result.get(i).getDate());
								time.setWeek(list_result.get(i).getWeek());
								// Every detail entry adds two Timeclass items, clock-in then
								// clock-out. A day with two entries yields four items: in1, out1,
								// in2, out2.
								for(int j=0;j<list_result.get(i).getDetailVOList().size();j++){
									Timeclass cla1=new Timeclass();
									Timeclass cla2=new Timeclass();
									cla1.setTime(list_result.get(i).getDetailVOList().get(j).getInTime());
									cla1.setStatus(list_result.get(i).getDetailVOList().get(j).getInStatus());
									cla2.setTime(list_result.get(i).getDetailVOList().get(j).getOutTime());
									cla2.setStatus(list_result.get(i).getDetailVOList().get(j).getOutStatus());
									time.getList().add(cla1);
									time.getList().add(cla2);
								}
								time_list.add(time);
							}
						}
						adapter.notifyDataSetChanged();
						// The summary figures all come from getWorkerCount and are turned into
						// text by concatenating an empty string.
						PersonInfo personInfo=persionAccount_result.getResult().getWorkerCount();
						// The group name from the reply replaces the one passed in the Intent.
						groupname_txt.setText(personInfo.getGroupName());
						person_nametxt.setText(personInfo.getWorkerName());
						// worktype_txt is never bound to a view
						if(worktype_txt!=null){
							worktype_txt.setText("/"+personInfo.getJob());
						}
						month_chuqin.setText(personInfo.getAllCount()+"");
						month_gonshi.setText(personInfo.getWorkShiftsRevise()+"");
						month_chidao.setText(personInfo.getLateDuration()+"");
						month_zaotui.setText(personInfo.getEarlyDuration()+"");
						num_chidao.setText(personInfo.getLateTimes()+"");
						num_zaotui.setText(personInfo.getEarlyTimes()+"");
						num_queka.setText(personInfo.getAbsentTimes()+"");
						num_kuangg.setText(personInfo.getAbsentDays()+"");
					}
					break;

			}
		}
	};
}
