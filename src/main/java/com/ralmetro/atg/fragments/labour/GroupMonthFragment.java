/*
 * Shows a work group's monthly attendance list for one chosen month, with five tabs that each set
 * a type filter, a month picker and pull-to-refresh paging. Every reload path (tab click, month
 * pick, pull down, pull up) resets or advances the shared paging fields currentPage and isMore and
 * then calls initData. initData sends the month, page and type to AccountDao along with myHandler.
 * The handler parses the reply, updates the five tab counts and adds rows to all_list, which the
 * adapter displays. Tapping a row opens PeopleMonthActivity for that worker and month.
 */
package com.ralmetro.atg.fragments.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.PeopleMonthActivity;
import com.ralmetro.atg.adapter.GroupMonthAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.wangri.PastDayDetails_Result;
import com.ralmetro.atg.bean.wangri.PresionInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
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

public class GroupMonthFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout all_layout, chidao_layout, zaotui_layout,
			queka_layout, kuanggong_layout;

	private TitleBarUtils titleBarUtils;
	private GroupMonthAdapter adapter;
	private ListView gridMain;
	private Gson gson;

	private PullToRefreshListView pull_list;
	private AccountDao accountDao;

	private TextView all_text, chidao_text, zaotui_text, queka_text,
			kuanggong_text;

	private View all_view, chidao_view, zaotui_view, queka_view, kuanggong_view;

	private TextView daka_time;
	/**
	 * Read once from shared preferences in initView; every month request sends this value.
	 */
	private int groupid;
	private PastDayDetails_Result pastDayDetails_result;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * The yyyy-MM month sent with every request and passed to PeopleMonthActivity; the picker
	 * overwrites it only after its future-month check passes.
	 */
	private String timeString;
	private int currentTab;
	/**
	 * Page to request next; a reply to page 1 replaces all_list instead of extending it.
	 */
	private int currentPage = 1;
	/**
	 * Tab filter sent with each request, set in onClick: 0 for the all tab, then 1 to 4 for the
	 * chidao, zaotui, queka and kuanggong tabs in that order.
	 */
	private int type = 0;
	/**
	 * Cleared by the handler once all_list holds the reply's total count; pull-up then only toasts
	 * instead of requesting.
	 */
	private boolean isMore = true;
	private DialogProgress progress;
	/**
	 * Shared by the handler, the tab and month resets, and the row click lookup by position.
	 */
	private List<PresionInfo> all_list = new ArrayList<PresionInfo>();
	/**
	 * Start as the current calendar month (Calendar.MONTH is zero-based, hence the +1) and are
	 * handed to the month picker; a valid pick overwrites both.
	 */
	private int year, month;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run first, because initData uses the progress, accountDao, groupid and
		// timeString it sets, and setEventClick needs pull_list.
		View view = inflater.inflate(R.layout.month_fragment_daka, null);
		initView(view);
		initData();
		setEventClick();
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		accountDao = new AccountDao();

		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}

		groupid = Integer.valueOf(SesSharedReferences.getWorkGroupId(getActivity()));
		
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH)+1;;
		int day = c.get(Calendar.DAY_OF_MONTH);

		// The initial month comes from yesterday's date, so on the first day of a month, e.g. 1
		// March, the list opens on February while year and month still hold March.
		Calendar cal = Calendar.getInstance();
	    cal.add(Calendar.DAY_OF_MONTH, -1);  
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
	    String yesterday = formatter.format(cal.getTime());  
		
		all_layout = (RelativeLayout) view.findViewById(R.id.all_daka);
		all_text = (TextView) view.findViewById(R.id.all_text);
		all_view = view.findViewById(R.id.all_view);
		all_layout.setOnClickListener(this);

		chidao_layout = (RelativeLayout) view.findViewById(R.id.chidao_daka);
		chidao_text = (TextView) view.findViewById(R.id.chidao_text);
		chidao_view = view.findViewById(R.id.chidao_view);
		chidao_layout.setOnClickListener(this);

		zaotui_layout = (RelativeLayout) view.findViewById(R.id.zaotui_daka);
		zaotui_text = (TextView) view.findViewById(R.id.zaotui_text);
		zaotui_view = view.findViewById(R.id.zaotui_view);
		zaotui_layout.setOnClickListener(this);

		queka_layout = (RelativeLayout) view.findViewById(R.id.queka_daka);
		queka_text = (TextView) view.findViewById(R.id.queka_text);
		queka_view = view.findViewById(R.id.queka_view);
		queka_layout.setOnClickListener(this);

		kuanggong_layout = (RelativeLayout) view
				.findViewById(R.id.kuanggong_daka);
		kuanggong_text = (TextView) view.findViewById(R.id.kuanggong_text);
		kuanggong_view = view.findViewById(R.id.kuanggong_view);
		kuanggong_layout.setOnClickListener(this);

		daka_time = (TextView) view.findViewById(R.id.daka_date);
		daka_time.setText(yesterday);
		timeString=yesterday;
		daka_time.setOnClickListener(this);
		pull_list = (PullToRefreshListView) view
				.findViewById(R.id.framelayout_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		gridMain.setSelector(new ColorDrawable(0));
		// Pull-up loading is enabled here; the listeners that react to the pulls are set in
		// setEventClick.
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		adapter = new GroupMonthAdapter(getActivity(), all_list);
		gridMain.setAdapter(adapter);
		
		gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes all_list directly, and the group id is read again from
				// preferences rather than taken from the field.
				int workid=all_list.get(position).getWorkerId();
				Intent in=new Intent(getActivity(),PeopleMonthActivity.class);
				in.putExtra("workid", workid);
				in.putExtra("time", timeString);
				in.putExtra("groupid", Integer.valueOf(SesSharedReferences.getWorkGroupId(getActivity())));
				in.putExtra("groupname", all_list.get(position).getGroupName());
				in.putExtra("peoplename", all_list.get(position).getWorkerName());
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daka_date:
			DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(
					getActivity(), false, false,year,month)
					.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {

						@Override
						public void onDateAndTimeSelected(String[] dates) {

							// dates[0] and dates[1] are joined as year-month, so the result has to
							// fit the yyyy-MM pattern used for the comparison and for the request.
							String time=dates[0]+"-"+dates[1];
							Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
					        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");  
					        String systemDate = formatter.format(curDate);  
							long between = StringUtils.dateDiff(time,
									systemDate, "yyyy-MM", "d");
							// A negative difference means the picked month lies after the current
							// one; the toast rejects it and leaves the shown month, the list and
							// paging untouched.
							if (between < 0) {
								ToastUtils.shortShowStr(getActivity(),
										"选择时间不能超过当前时间");
							} else {
								daka_time.setText(time);
								timeString=time;
								year=Integer.valueOf(dates[0]);
								month=Integer.valueOf(dates[1]);
								// A new month restarts paging at page 1 but keeps the current type
								// tab.
								all_list.clear();
								adapter.notifyDataSetChanged();
								currentPage = 1;
								isMore = true;
								initData();
							}
						}

					});
			DateAndTimerPicker dialog = builder.create();
			dialog.show();
			break;
		// Each tab case clears the list at once so old rows don't show under the new tab, moves
		// the underline with goneView, resets paging and requests page 1 with its type.
		case R.id.all_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			currentPage = 1;
			isMore = true;
			all_view.setVisibility(View.VISIBLE);
			type = 0;
			initData();
			break;
		case R.id.chidao_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			currentPage = 1;
			isMore = true;
			chidao_view.setVisibility(View.VISIBLE);
			type = 1;
			initData();
			break;
		case R.id.zaotui_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			currentPage = 1;
			isMore = true;
			zaotui_view.setVisibility(View.VISIBLE);
			type = 2;
			initData();
			break;
		case R.id.queka_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			currentPage = 1;
			isMore = true;
			queka_view.setVisibility(View.VISIBLE);
			type = 3;
			initData();
			break;
		case R.id.kuanggong_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			currentPage = 1;
			isMore = true;
			kuanggong_view.setVisibility(View.VISIBLE);
			type = 4;
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all five tab underlines; the caller then shows the selected one, so after a tab click
	 * only that tab's underline is visible.
	 */
	private void goneView() {
		all_view.setVisibility(View.GONE);
		chidao_view.setVisibility(View.GONE);
		zaotui_view.setVisibility(View.GONE);
		queka_view.setVisibility(View.GONE);
		kuanggong_view.setVisibility(View.GONE);
	}

	/**
	 * When offline it only toasts: no dialog, no request, and no pull is ended here, so the pull
	 * listeners check the network themselves to end the pull state in that case.
	 */
	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			accountDao.getMonthDetails(getActivity(), groupid, timeString,
					currentPage, type, myHandler);
		}
	}

	private void setEventClick() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullDownRefreshComplete();
				} else {
					// Page 1 is requested without clearing all_list; the handler clears it only
					// when the reply arrives, so old rows stay visible meanwhile.
					isMore=true;
					currentPage = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				} else {
					// The page is advanced before the request; after isMore turns false, further
					// pulls only end the pull and show a no-more-data toast.
					if (isMore) {
						currentPage++;
						initData();
					} else {
						ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
				}
			
			}
		});
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reply to the month request, with the raw JSON string in msg.obj.
			case 500:
				
				if (progress.isShowing()) {
					progress.dismiss();
				}
				
				// Both pull states are ended because the handler can't tell which gesture, if any,
				// started the request.
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();

				pastDayDetails_result = gson.fromJson((String) msg.obj,
						PastDayDetails_Result.class);
				if (pastDayDetails_result != null
						&& pastDayDetails_result.getRetCode().equals(
								ResultCode.retCode_ok)) {
					// Page 1 replaces the list, which covers pull-down reloads that left the old
					// rows in place.
					if(currentPage==1){
						if(all_list.size()>0){
							all_list.clear();
						}
					}
					List<PresionInfo> pastDay_result = pastDayDetails_result
							.getResult().getList();

					// The five counts are refreshed from every reply, whatever tab or page was
					// asked for, and fill the tab labels.
					int all = pastDayDetails_result.getResult()
							.getCounts().getAllCount();
					int chidao = pastDayDetails_result.getResult()
							.getCounts().getLateCount();
					int zaotui = pastDayDetails_result.getResult()
							.getCounts().getEarlyCount();
					int quka = pastDayDetails_result.getResult()
							.getCounts().getAbsentTimesCount();
					int kuangg = pastDayDetails_result.getResult()
							.getCounts().getAbsentDaysCount();

					all_text.setText(all+"");
					chidao_text.setText(chidao+"");
					zaotui_text.setText(zaotui+"");
					queka_text.setText(quka+"");
					kuanggong_text.setText(kuangg+"");

					if (pastDay_result.size() > 0) {
						all_list.addAll(pastDay_result);
					} 
					
					// Paging stops once the rows held reach the reply's total; e.g. with
					// getCount() of 25 and pages of 10, 10 and 5 rows, the third reply sets isMore
					// false.
					if(all_list.size()>=pastDayDetails_result.getResult().getCount()){
						isMore=false;
					}

					// The adapter wraps all_list; notifying it keeps the scroll position.
					adapter.notifyDataSetChanged();
				} else if (pastDayDetails_result != null) {
					// Only a non-null reply with a non-ok code shows the server message.
					ToastUtils.shortShowStr(getActivity(),
							pastDayDetails_result.getMessage());
				}
				break;

			default:
				break;
			}
		};
	};
}
