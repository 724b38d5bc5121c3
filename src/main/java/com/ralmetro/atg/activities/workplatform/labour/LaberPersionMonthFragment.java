/*
 * Shows one worker's attendance for a single month and lets the user switch the month or the year.
 * initView reads the worker and group ids and an optional "time" argument, sets year, month and
 * timeString, and wires up a horizontal month strip, a year picker and the day list. initData
 * sends timeString with the two ids through AccountDao, and myHandler turns the message-500 reply
 * into rows of time_list and the summary counts in the header. The strip and the picker both
 * rewrite timeString before calling initData again, so timeString is the single value every
 * request reads. initView has to run before initData, because initData and myHandler use the
 * dialog, DAO, Gson and views it creates.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.GalleryMonthAdapter;
import com.ralmetro.atg.adapter.PeopleMonthAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.personmonth.PersonInfo;
import com.ralmetro.atg.bean.personmonth.PersonMonth_result;
import com.ralmetro.atg.bean.personmonth.TimeInfo;
import com.ralmetro.atg.bean.personmonth.TimeList;
import com.ralmetro.atg.bean.personmonth.Timeclass;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 描述：
 * 工人考勤月详情
 */
public class LaberPersionMonthFragment extends BaseFragment {
	private PeopleMonthAdapter adapter;
	private AccountDao accountDao;
	private Gson gson;
	private DialogProgress progress;
	private RelativeLayout tital;
	private TitleBarUtils titleBarUtils;
	private RecyclerView month_view;
	private TextView worktype_txt;
	private TextView person_nametxt;
	private TextView groupname_txt;
	private ListView gridMain;
	private PullToRefreshListView pull_list;
	private GalleryMonthAdapter month_adapter;
	/**
	 * Held as text and one-based once initView finishes, e.g. "3" for March; it is concatenated
	 * into timeString rather than parsed.
	 */
	private String month;
	private String year;
	private String groupname;
	private PersonMonth_result persionAccount_result;// 处理状态返回的实体基类
	private int workId;
	private int groupId;
	private TextView month_chuqin;
	private TextView month_gonshi;
	private TextView month_chidao;
	private TextView month_zaotui;
	private TextView num_chidao;
	private TextView num_zaotui;
	private TextView num_queka;
	private TextView num_kuangg;
	private Calendar c;
	/**
	 * The year-month key sent by initData; initView, the year picker and the month strip each
	 * rewrite it before requesting.
	 */
	private String timeString;
	/**
	 * Index 0 is January, so strip position p stands for month p+1.
	 */
	private String[] month_list={"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	/**
	 * Rebuilt by myHandler with one row per day of the reply, each holding alternating in and out
	 * punches; a row's position is also the index read when that row is tapped.
	 */
	private List<TimeList> time_list=new ArrayList<TimeList>();
	private TextView choose_timetxt;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the returned view is attached only by the fragment
		// machinery.
		View view = inflater.inflate(R.layout.activity_people_month,null);
		initView(view);
		initData();
		return view;
	}
	
	private void initView(View view) {
		gson = new Gson();
		accountDao = new AccountDao();
		// Created only once per fragment instance, even if the view is built again.
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		// Both ids arrive as strings in the arguments; a missing or non-numeric value makes
		// Integer.valueOf throw here.
		workId = Integer.valueOf(this.getArguments().getString("workerId"));
		groupId=Integer.valueOf(this.getArguments().getString("workGroupId"));
		tital=(RelativeLayout) view.findViewById(R.id.title_bar);
		tital.setVisibility(View.GONE);
		month_view = (RecyclerView)view.findViewById(R.id.view_scrol);
		choose_timetxt=(TextView) view.findViewById(R.id.daka_date);
		c = Calendar.getInstance();
		year=c.get(Calendar.YEAR) + "";
		// Calendar.MONTH is zero-based, so in March this holds "2". It is made one-based below
		// unless a "time" argument overwrites it, and the month picked from the strip is one-based.
		month=c.get(Calendar.MONTH)+"";
		// timeString comes from the "time" argument when present; without one it defaults to the
		// current month.
		if(this.getArguments().getString("time")!=null){
			// The first two '-' separated parts become year and month exactly as given, so a
			// zero-padded month stays padded; any day part after the month is dropped.
			String[] str=this.getArguments().getString("time").split("-");
			if(str.length>0){
				timeString=str[0]+"-"+str[1];
				year = str[0];
			    month=str[1];
			}else{
				timeString=year+"-"+(Integer.valueOf(month)+1);
			}
		}else{
			month=(c.get(Calendar.MONTH)+1)+"";
			timeString=year+"-"+month;
		}
		// Only the year is shown here; the month is shown by the strip.
		choose_timetxt.setText(year+"年");
		choose_timetxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker at the year currently held; of the returned parts only
				// dates[0], the year, changes any state below.
				DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(getActivity(), false, false, false,Integer.parseInt(year));
				DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {

					@Override
					public void onDateAndTimeSelected(String[] dates) {
						String s = dates[0] + "-" + dates[1] + "-" + dates[2];
						Date curDate = new Date(System.currentTimeMillis());

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String str = formatter.format(curDate);
						choose_timetxt.setText(dates[0]+"年");
						// Empties the list and redraws before the new request, so rows of the old
						// year do not stay on screen while loading.
						time_list.clear();
						adapter.notifyDataSetChanged();
						year=dates[0];
						// For an earlier year the month already held is kept, so timeString
						// becomes the picked year plus that month; otherwise it is reset to the
						// real current month (zero-based MONTH plus one). The strip gets the real
						// current month in both branches, with a flag that differs between them.
						if(Integer.parseInt(dates[0])<c.get(Calendar.YEAR)){
							month_adapter.setData(true,c.get(Calendar.MONTH)+1);
							timeString=dates[0]+"-"+month;
						}else {
							month_adapter.setData(false,c.get(Calendar.MONTH)+1);
							timeString=dates[0]+"-"+(c.get(Calendar.MONTH)+1);
						}

						// Requests the month now in timeString.
						initData();
					}
				}).create();

		        picker.show();

			}
		});
		groupname_txt=(TextView) view.findViewById(R.id.month_group_name);
		person_nametxt=(TextView) view.findViewById(R.id.month_person_name);
		month_chuqin=(TextView) view.findViewById(R.id.month_chuqin);
		month_gonshi=(TextView) view.findViewById(R.id.month_gonghsi);
		month_chidao=(TextView) view.findViewById(R.id.month_chidao);
		month_zaotui=(TextView) view.findViewById(R.id.month_zaotui);
		num_chidao=(TextView) view.findViewById(R.id.chidao_count);
		num_zaotui=(TextView) view.findViewById(R.id.zaotui_count);
		num_queka=(TextView) view.findViewById(R.id.qk_count);
		num_kuangg=(TextView) view.findViewById(R.id.kuangg_count);
		pull_list=(PullToRefreshListView) view.findViewById(R.id.people_daka_list);
		// The pull-to-refresh wrapper is used only for its inner ListView; pulling, loading and
		// scroll loading are all switched off just below.
		gridMain=pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);// 取消滚动条
		gridMain.setDivider(null);// 取消分割线
		gridMain.setSelector(new ColorDrawable(0));// 取消选中效果
		pull_list.setPullLoadEnabled(false);
		pull_list.setPullRefreshEnabled(false);
		pull_list.setScrollLoadEnabled(false);

		adapter=new PeopleMonthAdapter(getActivity(),time_list);
		gridMain.setAdapter(adapter);
		gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
						// Opens the day view for the tapped row, passing that row's date, both
						// ids, the names currently shown in the header and a fixed "tag" string.
						Intent in = new Intent(getActivity(),PersionAccountActivity.class);
						in.putExtra("workid", workId);
						in.putExtra("time", time_list.get(position).getDate());
						in.putExtra("groupid", groupId);
						in.putExtra("tag", "PeopleMonthActivity");
						in.putExtra("groupname", groupname_txt.getText().toString());
						in.putExtra("peoplename", person_nametxt.getText().toString());
						startActivity(in);
			}
		});

		Calendar calendar = Calendar.getInstance();  
	    // Zero-based real month; the adapter below receives it plus one.
	    int month_dangq = calendar.get(Calendar.MONTH);
	    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
	  	linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	  	month_view.setLayoutManager(linearLayoutManager);
	    // Starts from the real current month (zero-based + 1) and from the "time" argument, which
	    // may be null; only a given one opens the strip with every month selectable.
	    month_adapter = new GalleryMonthAdapter(getActivity(),month_list,month_dangq+1,this.getArguments().getString("time"));
	    month_view.setAdapter(month_adapter);
		    month_adapter.setOnItemClickLitener(new GalleryMonthAdapter.OnItemClickLitener()
		    {
		        @Override
		        public void onItemClick(View view, int position, String date)
		        {
		        	// Strip positions are zero-based, so tapping position 4 sets month to "5" and
		        	// timeString to the year plus "-5", then sends a fresh request.
		        	month_adapter.setTag(position);
		        	timeString=year+"-"+(position+1);
		        	month=(position+1)+"";
		        	initData();
		        }
		    });
	    //滑动到当前的第几个
	    for(int i=0;i<month_list.length;i++){
	    	if(month_adapter.getTag()>6){
	    		month_view.scrollToPosition(i-3);
	    	}
	    }
	}
	
	
	private void initData() {
		// Without a network only a toast is shown; no request is sent, and the list keeps whatever
		// rows it holds, which may already have been emptied by the year picker.
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			// Shown before each request and dismissed only in the 500 branch of myHandler.
			progress.show();
			// 联网
			accountDao.getPersionMonthAccount(getActivity(),timeString,workId,groupId, myHandler);
		}
	}
	 /**
	  * Built without a Looper argument, so it handles messages on the thread that creates the
	  * fragment; only what == 500 is acted on.
	  */
	 @SuppressLint("HandlerLeak")
	    private Handler myHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case 500:
	                    progress.dismiss();
	                    pull_list.onPullDownRefreshComplete();
	                    pull_list.onPullUpRefreshComplete();
	                    // The reply arrives as a JSON string in msg.obj. Rows and summary change
	                    // only when parsing gives an object whose retCode equals the success code,
	                    // so any other reply leaves the previous data on screen.
	                    persionAccount_result = gson.fromJson((String) msg.obj,PersonMonth_result.class);
	                    LogUtil.e("result = ", msg.obj + "");
	                    if (persionAccount_result != null && persionAccount_result.getRetCode().equals(ResultCode.retCode_ok)) {
	                    	List<TimeInfo> list_result=persionAccount_result.getResult().getList();
	                    	// Old rows are removed before the new month's are added.
	                    	if(time_list.size()>0){
	                    		time_list.clear();
	                    	}
	                    	if(list_result.size()>0){
	                    		for(int i=0;i<list_result.size();i++){
	                    			TimeList time=new TimeList();
	                    			time.setDate(list_result.get(i).getDate());
	                    			time.setWeek(list_result.get(i).getWeek());
	                    			// Each detail entry becomes two Timeclass items, check-in then
	                    			// check-out, so a day with two entries holds in1, out1, in2,
	                    			// out2.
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
	                    	
	                    	// The header and counters come from the reply's worker summary. The
	                    	// group line reads group name, " | ", then job, and every number is
	                    	// shown exactly as its getter returns it, through string
	                    	// concatenation.
	                    	PersonInfo personInfo=persionAccount_result.getResult().getWorkerCount();
	                    	groupname_txt.setText(personInfo.getGroupName()+" | "+personInfo.getJob());
	                        person_nametxt.setText(personInfo.getWorkerName());
	                        
	                        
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
