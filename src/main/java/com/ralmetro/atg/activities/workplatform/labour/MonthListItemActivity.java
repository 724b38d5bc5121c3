/*
 * Shows a work group's monthly attendance statistics for one month: five count tabs, salary and
 * shift totals, and a paged pull-to-refresh list of workers. Every change of tab, year, month or
 * page updates type, timestring or currentPage and then calls initData. initData asks AccountDao
 * for that page and passes myHandler for the reply. myHandler parses the JSON reply, fills the
 * counts, and either replaces or extends all_list. currentPage and isMore are reset together on
 * each new query, so paging starts over and the page-1 reply replaces stale rows. Tapping a worker
 * opens LabourSalaryAndDetailActivity for the month being viewed.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaMonthAdapter;
import com.ralmetro.atg.adapter.GalleryMonthAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.personmonth.Monpeople_Result;
import com.ralmetro.atg.bean.personmonth.MonthPeopleInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as its own click listener for the year label and the five tab layouts, and onClick tells
 * them apart by view id.
 */
public class MonthListItemActivity extends BaseActivity implements
		OnClickListener {

	private TextView daka_time, all_text, tvZgz, tvZgs, chidao_text,
			zaotui_text, queka_text, kuanggong_text;
	private RelativeLayout all_layout, chidao_layout, zaotui_layout,
			queka_layout, kuanggong_layout;
	private View all_view, chidao_view, zaotui_view, queka_view, kuanggong_view;
	private Calendar cal;
	/**
	 * year and month are held as strings; month keeps the last tapped month so the year picker can
	 * reuse it when building timestring for a past year.
	 */
	private String year, month;
	/**
	 * timestring is the query month sent to the server and to the detail screen, written as
	 * year-month with no zero padding, so month 3 gives a suffix of -3.
	 */
	private String timestring;
	private String leadname;
	private TitleBarUtils titleBarUtils;
	private ListView gridMain;
	private PullToRefreshListView pull_list;
	/**
	 * currentPage is the 1-based page requested next; the handler treats page 1 as a fresh query
	 * and clears all_list before adding.
	 */
	private int currentPage = 1;
	private Gson gson;
	/**
	 * type is the tab filter sent with each request: 0 for all_daka, 1 for chidao, 2 for zaotui, 3
	 * for queka and 4 for kuanggong.
	 */
	private int type = 0;
	private AccountDao accountDao;
	private DialogProgress progress;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * isMore turns false once all_list holds at least the total count the server reports, and that
	 * stops pull-up paging.
	 */
	private boolean isMore = true;
	/**
	 * Read from the type extra; when it matches a tab name, inittype preselects that tab before
	 * the first request.
	 */
	private String force_tag = null;
	/**
	 * The same list object is handed to DakaMonthAdapter; it is cleared and refilled in place, and
	 * item clicks read workers from it by position.
	 */
	private List<MonthPeopleInfo> all_list = new ArrayList<MonthPeopleInfo>();
	private DakaMonthAdapter adapter;
	private Monpeople_Result monpeople_result;
	private GalleryMonthAdapter month_adapter;
	private RecyclerView month_view;
	private int groupid;
	private String[] month_list = { "1月", "2月", "3月", "4月", "5月", "6月", "7月",
			"8月", "9月", "10月", "11月", "12月" };
	/**
	 * Created on the first successful reply; it formats totals with two decimals, so 1234.5
	 * becomes 1234.50.
	 */
	NumberFormat nf = null;

	/**
	 * initView must run before inittype, which uses the adapter and indicator views and sets type.
	 * That order lets the first initData already use a tab chosen by the type extra; setEventClick
	 * then wires pull refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_list_item);
		initTitle();
		initView();
		inittype();
		initData();
		setEventClick();
	}

	private void initTitle() {
		titleBarUtils = new TitleBarUtils(MonthListItemActivity.this);
		titleBarUtils.setMiddleTitleText("班组月统计");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MonthListItemActivity.this.finish();
			}
		});
	}

	private void initView() {
		if (progress == null) {
			progress = new DialogProgress(MonthListItemActivity.this,
					R.style.DialogTheme);
		}
		force_tag = getIntent().getStringExtra("type");

		gson = new Gson();
		accountDao = new AccountDao();
		cal = Calendar.getInstance();
		year = "" + cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to hold the current month until a month
		// tile is tapped; the year picker reuses it for past years.
		month = "" + (cal.get(Calendar.MONTH) + 1);
		// A time extra, when present, replaces the current month for the first query; otherwise
		// the current year and 1-based month are used.
		timestring = getIntent().getStringExtra("time");
		if (timestring == null) {
			timestring = cal.get(Calendar.YEAR) + "-"
					+ (cal.get(Calendar.MONTH) + 1);
		}

		leadname = getIntent().getStringExtra("leadername");
		// groupid falls back to 0 when the extra is absent and is sent with every request.
		groupid = getIntent().getIntExtra("groupid", 0);
		daka_time = (TextView) findViewById(R.id.daka_date);
		daka_time.setText(cal.get(Calendar.YEAR) + "年");
		daka_time.setOnClickListener(this);
		all_layout = (RelativeLayout) findViewById(R.id.all_daka);
		all_text = (TextView) findViewById(R.id.all_text);
		tvZgz = (TextView) findViewById(R.id.tv_zgz);
		tvZgs = (TextView) findViewById(R.id.tv_zgs);
		all_view = findViewById(R.id.all_view);
		all_layout.setOnClickListener(this);
		chidao_layout = (RelativeLayout) findViewById(R.id.chidao_daka);
		chidao_text = (TextView) findViewById(R.id.chidao_text);
		chidao_view = findViewById(R.id.chidao_view);
		chidao_layout.setOnClickListener(this);
		zaotui_layout = (RelativeLayout) findViewById(R.id.zaotui_daka);
		zaotui_text = (TextView) findViewById(R.id.zaotui_text);
		zaotui_view = findViewById(R.id.zaotui_view);
		zaotui_layout.setOnClickListener(this);
		queka_layout = (RelativeLayout) findViewById(R.id.queka_daka);
		queka_text = (TextView) findViewById(R.id.queka_text);
		queka_view = findViewById(R.id.queka_view);
		queka_layout.setOnClickListener(this);
		kuanggong_layout = (RelativeLayout) findViewById(R.id.kuanggong_daka);
		kuanggong_text = (TextView) findViewById(R.id.kuanggong_text);
		kuanggong_view = findViewById(R.id.kuanggong_view);
		kuanggong_layout.setOnClickListener(this);
		month_view = (RecyclerView) findViewById(R.id.view_scrol);

		pull_list = (PullToRefreshListView) findViewById(R.id.list_daka);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		// A transparent selector removes the default highlight on pressed rows.
		gridMain.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setPullRefreshEnabled(true);

		adapter = new DakaMonthAdapter(this, all_list);
		gridMain.setAdapter(adapter);

		gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is read straight from all_list to get the worker id and status.
				int workid = all_list.get(position).getWorkerId();
				Intent in = new Intent(MonthListItemActivity.this,
						LabourSalaryAndDetailActivity.class);
				in.putExtra("id", workid);
				in.putExtra("time", timestring);
				// groupid is passed on as a string here, although this screen received it as an
				// int.
				in.putExtra("workGroupId", "" + groupid);
				in.putExtra("tag", "month");
				in.putExtra("status", all_list.get(position).getStatus());
				startActivity(in);
			}
		});

		Calendar calendar = Calendar.getInstance();
		int month_dangq = calendar.get(Calendar.MONTH);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		month_view.setLayoutManager(linearLayoutManager);
		String split[] = timestring.split("-");
		// The highlighted month is the month part of timestring if it has one, else the current
		// month; a timestring ending in -7 opens the strip on 7月.
		month_adapter = new GalleryMonthAdapter(this, month_list, split.length > 1 ? Integer.parseInt(split[1]) : month_dangq+1);
		month_view.setAdapter(month_adapter);

		month_adapter
				.setOnItemClickLitener(new GalleryMonthAdapter.OnItemClickLitener() {
					@Override
					public void onItemClick(View view, int position, String date) {
						// A tapped tile keeps the current year and tab. Position 0 is 1月, so
						// position 2 yields month 3 and a timestring suffix of -3, and paging
						// restarts before reloading; the page-1 reply replaces the list.
						month_adapter.setTag(position);
						timestring = year + "-" + (position + 1);
						month = "" + (position + 1);
						currentPage = 1;
						isMore = true;
						initData();
					}
				});
		// When the highlighted month is after 6月, the strip is scrolled toward later months; the
		// last call in the loop passes position 8.
		for (int i = 0; i < month_list.length; i++) {
			if (month_adapter.getTag() > 6) {
				month_view.scrollToPosition(i - 3);
			}
		}
	}

	/**
	 * Maps force_tag to a tab the same way the tab clicks in onClick do, but leaves the request to
	 * the initData call in onCreate; a null or unmatched tag keeps type 0.
	 */
	@SuppressWarnings("static-access")
	private void inittype() {
		if (force_tag != null) {
			if (force_tag.equals("chidao")) {
				all_list.clear();
				adapter.notifyDataSetChanged();
				goneView();
				currentPage = 1;
				isMore = true;
				chidao_view.setVisibility(chidao_view.VISIBLE);
				type = 1;
			} else if (force_tag.equals("zaotui")) {
				all_list.clear();
				adapter.notifyDataSetChanged();
				goneView();
				isMore = true;
				currentPage = 1;
				zaotui_view.setVisibility(zaotui_view.VISIBLE);
				type = 2;
			} else if (force_tag.equals("queka")) {
				all_list.clear();
				adapter.notifyDataSetChanged();
				goneView();
				isMore = true;
				currentPage = 1;
				queka_view.setVisibility(queka_view.VISIBLE);
				type = 3;
			} else if (force_tag.equals("kuangg")) {
				all_list.clear();
				adapter.notifyDataSetChanged();
				goneView();
				isMore = true;
				kuanggong_view.setVisibility(kuanggong_view.VISIBLE);
				type = 4;
			}
		}
	}

	/**
	 * Without a network it only shows a toast and sends nothing, so callers that started a pull
	 * must end it themselves, as setEventClick does. Otherwise the progress dialog is shown and
	 * later dismissed by myHandler.
	 */
	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(MonthListItemActivity.this)) {
			ToastUtils.shortShowStr(MonthListItemActivity.this,
					Constants.NET_ERROR);
		} else {
			progress.show();
			accountDao.getMonthDetails(MonthListItemActivity.this, groupid,
					timestring, currentPage, type, myHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.daka_date:
			// The picker opens at the year currently shown.
			DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(
					MonthListItemActivity.this, false, false, false,
					Integer.parseInt(year));
			DateAndTimerPicker picker = builder
					.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {

						@Override
						public void onDateAndTimeSelected(String[] dateAndTime) {
							String time = dateAndTime[0] + "-" + dateAndTime[1]
									+ "-" + dateAndTime[2];
							Date curDate = new Date(System.currentTimeMillis());
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							String time_today = formatter.format(curDate);
							daka_time.setText(dateAndTime[0] + "年");
							year = dateAndTime[0];
							all_list.clear();
							adapter.notifyDataSetChanged();
							currentPage = 1;
							isMore = true;
							// A past year passes true to the month adapter and reuses the last
							// tapped month. The current or a later year passes false and resets to
							// the current month, so picking an earlier year after tapping 3月
							// queries that year with -3.
							if (Integer.parseInt(dateAndTime[0]) < cal
									.get(cal.YEAR)) {
								month_adapter.setData(true, cal
										.get(cal.MONTH) + 1);
								timestring = dateAndTime[0] + "-"
										+ month;
							} else {
								month_adapter.setData(false, cal
										.get(cal.MONTH) + 1);
								timestring = dateAndTime[0] + "-"
										+ (cal.get(cal.MONTH) + 1);
							}
							initData();
						}

					}).create();
			picker.show();
			break;
		// Each tab case clears the list at once, resets paging, moves the indicator with goneView
		// and sets type before requesting page 1.
		case R.id.all_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			currentPage = 1;
			isMore = true;
			goneView();
			all_view.setVisibility(all_view.VISIBLE);
			type = 0;
			initData();
			break;
		case R.id.chidao_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			currentPage = 1;
			isMore = true;
			chidao_view.setVisibility(chidao_view.VISIBLE);
			type = 1;
			initData();
			break;
		case R.id.zaotui_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			isMore = true;
			currentPage = 1;
			zaotui_view.setVisibility(zaotui_view.VISIBLE);
			type = 2;
			initData();
			break;
		case R.id.queka_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			isMore = true;
			currentPage = 1;
			queka_view.setVisibility(queka_view.VISIBLE);
			type = 3;
			initData();
			break;
		case R.id.kuanggong_daka:
			all_list.clear();
			adapter.notifyDataSetChanged();
			goneView();
			isMore = true;
			currentPage = 1;
			kuanggong_view.setVisibility(kuanggong_view.VISIBLE);
			type = 4;
			initData();
			break;
		}
	}

	/**
	 * Hides all five tab indicators so the caller can then show exactly one.
	 */
	private void goneView() {
		all_view.setVisibility(all_view.GONE);
		chidao_view.setVisibility(chidao_view.GONE);
		zaotui_view.setVisibility(zaotui_view.GONE);
		queka_view.setVisibility(queka_view.GONE);
		kuanggong_view.setVisibility(kuanggong_view.GONE);
	}

	/**
	 * Bound to the thread that creates the activity. It handles only message code 500; any other
	 * code leaves the progress dialog and the pull state as they are.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// Both pull directions are completed because the reply does not say which one
				// started the request.
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				monpeople_result = gson.fromJson((String) msg.obj,
						Monpeople_Result.class);
				if (monpeople_result != null
						&& monpeople_result.getRetCode().equals(
								ResultCode.retCode_ok)) {
					// On page 1 the old rows are dropped before adding, so a refresh or a new
					// filter replaces the list instead of appending to it.
					if (currentPage == 1) {
						if (all_list.size() > 0) {
							all_list.clear();
						}
					}
					List<MonthPeopleInfo> pastDay_result = monpeople_result
							.getResult().getList();
					// The tab counts come from the counts block: chidao from getLateCount, zaotui
					// from getEarlyCount, queka from getAbsentTimesCount and kuanggong from
					// getAbsentDaysCount.
					int all = monpeople_result.getResult().getCounts()
							.getAllCount();
					int chidao = monpeople_result.getResult().getCounts()
							.getLateCount();
					int zaotui = monpeople_result.getResult().getCounts()
							.getEarlyCount();
					int quka = monpeople_result.getResult().getCounts()
							.getAbsentTimesCount();
					int kuangg = monpeople_result.getResult().getCounts()
							.getAbsentDaysCount();
					double zgz = monpeople_result.getResult().getCounts()
							.getSumSalary();
					double zgs = monpeople_result.getResult().getCounts()
							.getSumWorkShiftsRevise();

					if (nf == null) {
						nf = new DecimalFormat("0.00");
					}
					all_text.setText(all + "");
					chidao_text.setText(chidao + "");
					zaotui_text.setText(zaotui + "");
					queka_text.setText(quka + "");
					kuanggong_text.setText(kuangg + "");
					tvZgz.setText(nf.format(zgz) + "元");
					tvZgs.setText(nf.format(zgs) + "个工");

					if (pastDay_result.size() > 0) {
						all_list.addAll(pastDay_result);
					}
					// getCount is the total row count; with a total of 25, isMore drops once the
					// loaded pages hold 25 rows.
					if (all_list.size() >= monpeople_result.getResult()
							.getCount()) {
						isMore = false;
					}
					// The adapter is already built in initView, so setData on the shared list is
					// the usual path.
					if (adapter == null) {
						adapter = new DakaMonthAdapter(
								MonthListItemActivity.this, all_list);
						gridMain.setAdapter(adapter);
					} else {
						adapter.setData(all_list);
					}

				} else {
					// This also runs when monpeople_result is null, so a general error is shown in
					// that case.
					ToastUtils.shortShowStr(MonthListItemActivity.this,
							monpeople_result != null ? monpeople_result.getMessage()
									: Constants.NET_ERROR);
				}
				break;
			}
		};
	};

	private void setEventClick() {
		pull_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without a network the pull is completed here, because no reply will reach
				// myHandler to end it.
				if (!Utils.getInstance().isNetworkAvailable(
						MonthListItemActivity.this)) {
					ToastUtils.shortShowStr(MonthListItemActivity.this,
							Constants.NET_ERROR);
					pull_list.onPullDownRefreshComplete();
				} else {
					// Pull-down restarts at page 1 and keeps the current tab, year and month.
					isMore = true;
					currentPage = 1;
					initData();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(
						MonthListItemActivity.this)) {
					ToastUtils.shortShowStr(MonthListItemActivity.this,
							Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				} else if (isMore) {
					currentPage++;
					initData();
				} else {
					ToastUtils.shortShowStr(MonthListItemActivity.this, "暂无更多数据");
					pull_list.onPullUpRefreshComplete();
				}
			}
		});
	}
}
