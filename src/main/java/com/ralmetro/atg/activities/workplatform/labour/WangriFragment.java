/*
 * Shows one past day's attendance records for workers as a paged list, filtered by one of five
 * categories, with a count shown for each category. The "time" and "type" arguments pick the
 * starting date and tab. Tab clicks, the date picker and pull gestures each reset or advance the
 * shared state (timeString, type, currentPage, isMore) and then call initData. initData sends the
 * request through AccountDao, with myHandler as the callback. The handler parses the JSON reply,
 * updates the counts, puts the page into all_list (the same list the adapter displays) and
 * switches between the list and the empty view.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.wangri.PastDayDetails_Result;
import com.ralmetro.atg.bean.wangri.PresionInfo;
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

/**
 * 往日打卡
 * 
 */
@SuppressLint("SimpleDateFormat")
public class WangriFragment extends BaseFragment implements View.OnClickListener {

	private TitleBarUtils titleBarUtils;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * 全部打卡
	 */
	private RelativeLayout all_layout;
	private TextView all_text;
	private View all_view;

	/**
	 * 迟到打卡
	 */
	private RelativeLayout chidao_layout;
	private TextView chidao_text;
	private View chidao_view;

	/**
	 * 早退打卡
	 */
	private RelativeLayout zaotui_layout;
	private TextView zaotui_text;
	private View zaotui_view;

	/**
	 * 缺卡打卡
	 */
	private RelativeLayout queka_layout;
	private TextView queka_text;
	private View queka_view;

	/**
	 * 旷工打卡
	 */
	private RelativeLayout kuanggong_layout;
	private TextView kuanggong_text;
	private View kuanggong_view;

	private int currentTab;
	private TextView daka_time;
	private ListView gridMain;
	/**
	 * The date sent with every request, in yyyy-MM-dd form; if no "time" argument was passed,
	 * initView sets it to yesterday.
	 */
	private String timeString = null;
	/**
	 * 1-based page number for the request; each page asks for 20 rows.
	 */
	private int currentPage = 1;
	/**
	 * Category code sent with the request: 0 all, 1 chidao, 2 zaotui, 3 queka, 4 kuanggong,
	 * matching the late, early, absent-times and absent-days counts the handler shows.
	 */
	private int type = 0;
	private PullToRefreshListView pull_list;
	private PastDayDetails_Result pastDayDetails_result;
	private DialogProgress progress;
	private AccountDao accountDao;
	private WangriDakaAdapter adapter;
	private LinearLayout havedata;
	/**
	 * Raw "type" argument; only "chidao", "zaotui", "queka" and "kuangg" change the starting tab,
	 * and any other value, or none, keeps type 0.
	 */
	private String forice_type = null;
	private Gson gson;
	/**
	 * Set false once the loaded rows reach the total the server reports; pull-up then shows a
	 * toast instead of requesting another page.
	 */
	private boolean isMore = true;

	/**
	 * Backing list shared with the adapter, so every change must be followed by
	 * notifyDataSetChanged before the ListView lays out again.
	 */
	private List<PresionInfo> all_list = new ArrayList<PresionInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_wangri_daka, null);
		// The order matters: initView must run first because inittype touches the underline views,
		// and initData needs progress, accountDao and timeString, which initView sets.
		initView(view);
		inittype();// 判断选择类型
		initData();
		setEventClick();
		return view;
	}

	private void initView(View view) {
		// Assumes arguments were supplied; both "time" and "type" are read from the same bundle.
		timeString = getArguments().getString("time");// 接收打卡日期

		gson = new Gson();
		accountDao = new AccountDao();
		// Created only once per fragment instance and reused if the view is recreated.
		if (progress == null) {
			progress = new DialogProgress(getActivity(),
					R.style.DialogTheme);
		}

		havedata = (LinearLayout) view.findViewById(R.id.ishavedata);
		forice_type = getArguments().getString("type");

		// 获取前一天时间
		Calendar cal = Calendar.getInstance();
		// One day before the device's current date; used only when no "time" argument was given.
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yesterday = sdf.format(cal.getTime());

		all_layout = (RelativeLayout) view.findViewById(R.id.all_daka);
		all_text = (TextView) view.findViewById(R.id.all_text);
		all_view = view.findViewById(R.id.all_view);
		all_layout.setOnClickListener(this);

		view.findViewById(R.id.title_bar).setVisibility(View.GONE);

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
		if (timeString == null) {
			timeString = yesterday;
		}
		daka_time.setText(timeString);
		daka_time.setOnClickListener(this);

		pull_list = (PullToRefreshListView) view
				.findViewById(R.id.framelayout_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		// A transparent selector, so tapped rows show no highlight.
		gridMain.setSelector(new ColorDrawable(0));
		// Pull-up and scroll-to-bottom loading both end in onPullUpToRefresh, which loads the next
		// page.
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);

		adapter = new WangriDakaAdapter(getActivity(), all_list);
		gridMain.setAdapter(adapter);
		gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes all_list directly, so the list and the adapter must stay in
				// step.
				int workid = all_list.get(position).getWorkerId();

				Intent in = new Intent(getActivity(),
						PersionAccountActivity.class);
				in.putExtra("workid", workid);
				in.putExtra("time", timeString);
				in.putExtra("groupid", all_list.get(position).getGroupId());
				in.putExtra("groupname", all_list.get(position).getGroupName());
				in.putExtra("peoplename", all_list.get(position)
						.getWorkerName());
				startActivity(in);
			}
		});

	}

	/**
	 * Only sets state and moves the underline; it sends no request, because onCreateView calls
	 * initData right after.
	 */
	private void inittype() {
		if (forice_type != null) {
			if (forice_type.equals("chidao")) {
				all_list.clear();
				goneView();
				currentPage = 1;
				isMore = true;
				chidao_view.setVisibility(View.VISIBLE);
				type = 1;
			} else if (forice_type.equals("zaotui")) {
				all_list.clear();
				goneView();
				currentPage = 1;
				isMore = true;
				zaotui_view.setVisibility(View.VISIBLE);
				type = 2;
			} else if (forice_type.equals("queka")) {
				all_list.clear();
				goneView();
				currentPage = 1;
				isMore = true;
				queka_view.setVisibility(View.VISIBLE);
				type = 3;
			} else if (forice_type.equals("kuangg")) {
				all_list.clear();
				goneView();
				currentPage = 1;
				isMore = true;
				kuanggong_view.setVisibility(View.VISIBLE);
				type = 4;
			}
		}
	}
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.daka_date: // 日期选择
			// 日期选择
			DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(
					getActivity(), false, true);
			DateAndTimerPicker picker = builder
					.setOnDateAndTimeSelectedListener(
							new DateAndTimerPicker.OnDateAndTimeSelectedListener() {

								@Override
								public void onDateAndTimeSelected(String[] dates) {
									// The picker returns year, month and day as separate strings,
									// joined here with hyphens.
									String time = dates[0] + "-" + dates[1]
											+ "-" + dates[2];

									Date curDate = new Date(System
											.currentTimeMillis());// 获取当前时间
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd");
									String systemDate = formatter
											.format(curDate);

									// A negative difference means the chosen date is later than
									// today; it is rejected with a toast, and the date and list
									// stay unchanged.
									if (StringUtils.dateDiff(time, systemDate,
											"yyyy-MM-dd", "d") < 0) {
										ToastUtils.shortShowStr(getActivity(),
												"选择时间不能超过当前时间");
									} else {
										daka_time.setText(time);
										timeString = time;
										// all_list is the same instance the adapter holds, so it
										// is cleared and the adapter notified before reloading the
										// chosen date. Paging restarts from the first page.
										all_list.clear();
										currentPage = 1;
										isMore = true;
										adapter.notifyDataSetChanged();
										initData();
									}
								}
							}).create();
			picker.show();
			break;

		case R.id.all_daka: // 全部
			// Each tab clears the rows and notifies the adapter at once, so stale rows vanish
			// before the reply arrives; the count labels keep their old values until then.
			all_list.clear();
			currentPage = 1;
			isMore = true;
			adapter.notifyDataSetChanged();
			goneView();
			all_view.setVisibility(View.VISIBLE);
			type = 0;
			initData();
			break;

		case R.id.chidao_daka: // 迟到
			all_list.clear();
			goneView();
			currentPage = 1;
			isMore = true;
			adapter.notifyDataSetChanged();
			chidao_view.setVisibility(View.VISIBLE);
			type = 1;
			initData();
			break;

		case R.id.zaotui_daka: // 早退
			all_list.clear();
			goneView();
			currentPage = 1;
			isMore = true;
			adapter.notifyDataSetChanged();
			zaotui_view.setVisibility(View.VISIBLE);
			type = 2;
			initData();
			break;

		case R.id.queka_daka: // 缺卡
			all_list.clear();
			goneView();
			currentPage = 1;
			isMore = true;
			adapter.notifyDataSetChanged();
			queka_view.setVisibility(View.VISIBLE);
			type = 3;
			initData();
			break;

		case R.id.kuanggong_daka: // 旷工
			all_list.clear();
			goneView();
			currentPage = 1;
			isMore = true;
			adapter.notifyDataSetChanged();
			kuanggong_view.setVisibility(View.VISIBLE);
			type = 4;
			initData();
			break;
		}
	}

	private void goneView() {
		all_view.setVisibility(View.GONE);
		chidao_view.setVisibility(View.GONE);
		zaotui_view.setVisibility(View.GONE);
		queka_view.setVisibility(View.GONE);
		kuanggong_view.setVisibility(View.GONE);
	}

	@SuppressWarnings("static-access")
	private void initData() {
		// Without a network only a toast is shown; no request is sent and the progress dialog is
		// not opened.
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			// The page size is fixed at 20, which the isMore check relies on.
			accountDao.getPastDayDetails(getActivity(), timeString,
					currentPage, 20, type, myHandler);
		}
	}

	/**
	 * Created on the thread that builds the fragment (the main thread), so handleMessage can touch
	 * views directly.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only message code 500 is handled; no other code is processed here.
			case 500: // 异常考勤记录详情成功

				if (progress.isShowing()) {
					progress.dismiss();
				}
				// Both pull indicators are completed, whichever gesture started the load.
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();

				// msg.obj is expected to hold the JSON response body as a String.
				pastDayDetails_result = gson.fromJson((String) msg.obj,
						PastDayDetails_Result.class);
				if (pastDayDetails_result != null
						&& pastDayDetails_result.getRetCode().equals(
								ResultCode.retCode_ok)) {
					// Page 1 replaces the list, so a pull-down refresh, which does not clear
					// first, keeps the old rows on screen until this reply arrives.
					if (currentPage == 1) {
						if (all_list.size() > 0) {
							all_list.clear();
						}
					}
					List<PresionInfo> pastDay_result = pastDayDetails_result
							.getResult().getList();
					int all = pastDayDetails_result.getResult().getCounts()
							.getAllCount();
					int chidao = pastDayDetails_result.getResult().getCounts()
							.getLateCount();
					int zaotui = pastDayDetails_result.getResult().getCounts()
							.getEarlyCount();
					int quka = pastDayDetails_result.getResult().getCounts()
							.getAbsentTimesCount();
					int kuangg = pastDayDetails_result.getResult().getCounts()
							.getAbsentDaysCount();
					all_text.setText(all + "");
					chidao_text.setText(chidao + "");
					zaotui_text.setText(zaotui + "");
					queka_text.setText(quka + "");
					kuanggong_text.setText(kuangg + "");

					if (pastDay_result.size() > 0) { // 有列表数据
						all_list.addAll(pastDay_result);
					}
					// For example, with a total of 45: after page 1 there are 20 rows, after page
					// 2 there are 40, and page 3 brings 45, so isMore becomes false.
					if (all_list.size() >= pastDayDetails_result.getResult()
							.getCount()) {
						isMore = false;
					}
					// 是否有数据
					if (all_list.size() == 0) {
						pull_list.setVisibility(View.GONE);
						havedata.setVisibility(View.VISIBLE);
					} else {
						pull_list.setVisibility(View.VISIBLE);
						havedata.setVisibility(View.GONE);
					}

					// The existing adapter is notified on every successful response, so the list
					// keeps its scroll position.
					adapter.notifyDataSetChanged();
				} else if (pastDayDetails_result != null) {
					ToastUtils.shortShowStr(getActivity(),
							pastDayDetails_result.getMessage());
				}
				break;
			}

		}

	};

	/**
	 * Connects the pull gestures to the paging state; each branch must end the refresh animation
	 * itself when it sends no request.
	 */
	private void setEventClick() {
		pull_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(
								getActivity())) {
							ToastUtils.shortShowStr(getActivity(),
									Constants.NET_ERROR);
							pull_list.onPullDownRefreshComplete();
						} else {
							// Restarts from page 1; the handler replaces the rows when the reply
							// arrives.
							isMore = true;
							currentPage = 1;
							initData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(
								getActivity())) {
							ToastUtils.shortShowStr(getActivity(),
									Constants.NET_ERROR);
							pull_list.onPullUpRefreshComplete();
						} else {
							if (isMore) { // 如果后面还有数据
								// The page number is advanced before the request, so the reply is
								// appended after the rows already loaded.
								currentPage += 1;
								initData();
							} else {
								ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
								pull_list.onPullUpRefreshComplete();
							}
						}
					}
				});

	}
}
