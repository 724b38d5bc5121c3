/*
 * Shows a project's attendance for one chosen day. The screen has a month title, a horizontal
 * strip of day cells built by DateUtils, and one of two pull-to-refresh lists. The selected date
 * string timeStirng drives the choice: when it equals today's string jrTime, initData pages
 * through today's clock-in list through getDayDetails; otherwise rtjData fetches that day's
 * per-group statistics through getStatisDay. Both requests answer through myHandler, which parses
 * the JSON with Gson on message 500 or 506 and switches which list, the empty view and the summary
 * block are visible. Tapping a summary tile opens WrActivity with the current date and day cells.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.AccountAdapter;
import com.ralmetro.atg.adapter.GalleryAdapter;
import com.ralmetro.atg.adapter.GalleryAdapter.OnItemClickLitener;
import com.ralmetro.atg.adapter.TodayAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.bean.dateaccountbean.DateAccount_Result;
import com.ralmetro.atg.bean.dateaccountbean.DateAccount_iteminfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DateAndTimerPicker.OnDateAndTimeSelectedListener;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MyProgressView;
import com.ralmetro.atg.view.caleaner.Cell;
import com.ralmetro.atg.view.caleaner.DateUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 劳务统计
 */
public class DateAccountFragment extends BaseFragment implements OnClickListener {
	private PullToRefreshListView pull_list;

	private ListView account_listview;

	private LinearLayout havedata, tongji_layout;

	private AccountAdapter adapter;

	private RecyclerView scrol_view;

	private GalleryAdapter riqiadapter;

	private TextView tital_time;
	private TextView memberCount;
	private TextView allcount;
	private TextView chidao_text;
	private TextView zaotui_text;
	private TextView queka_text;
	private TextView weida_text;
	private TextView tvCkjr;

	private ImageView xiala;

	/**
	 * Rows of the day statistics. The same instance is handed to AccountAdapter, so the handler
	 * clears and refills it in place rather than replacing it.
	 */
	private List<DateAccount_iteminfo> list = new ArrayList<DateAccount_iteminfo>();

	/**
	 * Paging flag and page counter for the statistics list. Day taps and pull-down reset them, and
	 * pull-up increments currentPage only while isMore holds, but rtjData sends only the date.
	 */
	private boolean isMore = true;

	private int currentPage = 1;

	private Gson gson;

	private DateAccount_Result dateAccount_result;

	/**
	 * Selected date as year-month-day with no zero padding. Comparing it with jrTime as strings
	 * decides whether the today list or the statistics are loaded, so both must be built the same
	 * way.
	 */
	private String timeStirng;

	/**
	 * month is 1-based (Calendar.MONTH plus one). day is the selected day of month, and it is kept
	 * when the picker changes the month.
	 */
	private int year, month, day;

	private String proId;

	private DialogProgress progress;

	private LinearLayout chidao_lay, zaotui_lay, queka_lay, kuangg_lay;

	/**
	 * Day cells of the shown month, where each cell's select flag marks the highlighted day. The
	 * list is replaced when a new month is picked, and it is handed both to the strip adapter and
	 * to WrActivity.
	 */
	private ArrayList<Cell> list_riqi = new ArrayList<Cell>();

	private LinearLayout riqi_layout;

	private MyProgressView myView;

	private View zhanwei;
	private RelativeLayout rlRtj;

	private AccountDao accountDao;

	private DakaList_Result dakaListResult;
	/**
	 * Shows listDk, the rows of today's clock-in list gathered across pages; the adapter holds the
	 * same list instance.
	 */
	TodayAdapter todayAdapter;
	ArrayList<Daka_Persion> listDk = new ArrayList<Daka_Persion>();
	/**
	 * Today's date, taken once when the view is built, in the same unpadded format as timeStirng.
	 */
	private String jrTime;
	private String today_riqi;

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 日统计数据
			case 500:
				// The dialog and both refresh indicators are closed before the retCode check, so a
				// non-ok reply still ends the pull gesture, but only an ok reply changes the shown
				// data.
				progress.dismiss();
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				dateAccount_result = gson.fromJson((String) msg.obj,
						DateAccount_Result.class);
				if (dateAccount_result != null
						&& dateAccount_result.getRetCode().equals(
								ResultCode.retCode_ok)) {
					// rtjData sends no page number, so each reply replaces the whole statistics
					// list instead of appending to it.
					list.clear();
					// 获取分组统计数据
					List<DateAccount_iteminfo> list_result = dateAccount_result
							.getResult().getGroupCounts();
					list.addAll(list_result);
					// 如果为零则显示没有数据
					if (list.size() == 0) {
						pull_list.setVisibility(View.GONE);
						havedata.setVisibility(View.VISIBLE);
						// rlRtj, the summary block, belongs to statistics mode, so it stays
						// visible in both branches while the today list is hidden.
						rlRtj.setVisibility(View.VISIBLE);
						today_daka_list.setVisibility(View.GONE);
					} else {
						pull_list.setVisibility(View.VISIBLE);
						havedata.setVisibility(View.GONE);
						rlRtj.setVisibility(View.VISIBLE);
						today_daka_list.setVisibility(View.GONE);
					}
					// 界面数据设置
					adapter.setData(list, timeStirng, list_riqi);
					memberCount.setText(" / "
							+ dateAccount_result.getResult()
									.getProjMemberCount());
					allcount.setText(dateAccount_result.getResult()
							.getAllCount() + "");
					chidao_text.setText(dateAccount_result.getResult()
							.getLateCount() + "");
					zaotui_text.setText(dateAccount_result.getResult()
							.getEarlyCount() + "");
					queka_text.setText(dateAccount_result.getResult()
							.getAbsentTimesCount() + "");
					weida_text.setText(dateAccount_result.getResult()
							.getAbsentDaysCount() + "");
					// When either count is zero the ring shows 0 instead of dividing.
					if (dateAccount_result.getResult().getAllCount() == 0
							|| dateAccount_result.getResult()
									.getProjMemberCount() == 0) {
						myView.setmShowProgress(0);
					} else {
						// Share of members counted, in whole percent by integer division: 7
						// counted of 20 members gives 700 / 20 = 35, and 3 of 7 gives 300 / 7 =
						// 42.
						int progess = (dateAccount_result.getResult()
								.getAllCount() * 100)
								/ (dateAccount_result.getResult()
										.getProjMemberCount());
						myView.setmShowProgress(progess);
					}

				}
				break;
			// 当日打卡列表
			case 506:
				// Today-list reply. The indicators are closed first for the same reason as in case
				// 500; which views show then depends on the page number and on whether rows came
				// back.
				progress.dismiss();
				today_daka_list.onPullDownRefreshComplete();
				today_daka_list.onPullUpRefreshComplete();
				dakaListResult = gson.fromJson((String) msg.obj,
						DakaList_Result.class);
				if (dakaListResult != null
						&& dakaListResult.getRetCode().equals(
								ResultCode.retCode_ok)) {
					ArrayList<Daka_Persion> list = dakaListResult.getResult()
							.getList();
					// Page 1 replaces earlier rows; later pages append to listDk.
					if (todayCurrentPage == 1 && listDk.size() > 0) {
						listDk.clear();
					}
					//判断列表数据是否存在
					if (list.size() > 0) {
						listDk.addAll(list);
						today_daka_list.setVisibility(View.VISIBLE);
						pull_list.setVisibility(View.GONE);
						havedata.setVisibility(View.GONE);
						rlRtj.setVisibility(View.GONE);
					} else {
						// An empty later page leaves the current rows and views untouched; only an
						// empty first page switches to the no-data view.
						if(todayCurrentPage == 1){
							pull_list.setVisibility(View.GONE);
							havedata.setVisibility(View.VISIBLE);
							today_daka_list.setVisibility(View.GONE);
							rlRtj.setVisibility(View.GONE);
						}
					}
					// An empty page after the first one clears hasMoreToday, so further pull-ups only
					// show the "no more data" toast until a pull-down refresh or picking today
					// again sets it again.
					if (todayCurrentPage > 1 && list.size() == 0) {
						hasMoreToday = false;
						ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
					todayAdapter.setData(listDk);
				} else {
					// A non-ok reply shows the server message, and a null parse result shows the
					// fallback text; the list stays as it was.
					ToastUtils.shortShowStr(getActivity(),
							dakaListResult != null ? dakaListResult.getMessage() : "暂无数据");
				}
				break;

			default:
				break;
			}
		}
	};
	private PullToRefreshListView today_daka_list;
	private ListView today_listview;

	private boolean hasMoreToday = true;

	private int todayCurrentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_date_account, container,
				false);
		// initview must run first, because initData uses the dialog, dao and timeStirng it sets
		// up, and setEventClick attaches listeners to lists it finds.
		initview(view);
		initData();
		setEventClick();
		return view;
	}

	private void initview(View view) {
		gson = new Gson();
		// Created only when null, so a view built again on the same fragment reuses the existing
		// dialog.
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		accountDao = new AccountDao();
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);

		havedata = (LinearLayout) view.findViewById(R.id.ishavedata);
		myView = (MyProgressView) view.findViewById(R.id.progess_view);
		myView.setmShowProgress(0);
		xiala = (ImageView) view.findViewById(R.id.xiala);
		scrol_view = (RecyclerView) view.findViewById(R.id.view_scrol);
		riqi_layout = (LinearLayout) view.findViewById(R.id.riqi_layout);
		zhanwei = view.findViewById(R.id.zhanwei);
		tongji_layout = (LinearLayout) view.findViewById(R.id.tongji_layout);
		tongji_layout.setOnClickListener(this);
		chidao_lay = (LinearLayout) view.findViewById(R.id.tital_chidao);
		zaotui_lay = (LinearLayout) view.findViewById(R.id.tital_zaotui);
		queka_lay = (LinearLayout) view.findViewById(R.id.tital_queka);
		kuangg_lay = (LinearLayout) view.findViewById(R.id.tital_kuangg);

		chidao_lay.setOnClickListener(this);
		zaotui_lay.setOnClickListener(this);
		queka_lay.setOnClickListener(this);
		kuangg_lay.setOnClickListener(this);
		memberCount = (TextView) view.findViewById(R.id.account_persionnum);
		allcount = (TextView) view.findViewById(R.id.account_persion);
		chidao_text = (TextView) view.findViewById(R.id.chidao_num);
		zaotui_text = (TextView) view.findViewById(R.id.zaotui_num);
		queka_text = (TextView) view.findViewById(R.id.queka_num);
		weida_text = (TextView) view.findViewById(R.id.nocion_num);
		tital_time = (TextView) view.findViewById(R.id.tital_time);
		rlRtj = (RelativeLayout) view.findViewById(R.id.rl_rtj);
		tvCkjr = (TextView) view.findViewById(R.id.tv_ckjr);

		// The title shows year and month, while timeStirng and jrTime both start as today's full
		// date, so the first initData loads today's clock-in list.
		tital_time.setText(year + "年" + month + "月");
		timeStirng = year + "-" + month + "-" + day;
		jrTime = year + "-" + month + "-" + day;
		adapter = new AccountAdapter(getContext(), list, 1, timeStirng);

		pull_list = (PullToRefreshListView) view.findViewById(R.id.account_list);
		today_daka_list = (PullToRefreshListView) view
				.findViewById(R.id.today_daka_list);
		account_listview = pull_list.getRefreshableView();
		today_listview = today_daka_list.getRefreshableView();
		// 去掉滚动条
		account_listview.setVerticalScrollBarEnabled(false);
		// A ColorDrawable of 0 is fully transparent, which removes the visible press highlight on
		// rows.
		account_listview.setSelector(new ColorDrawable(0));
		// On both lists pull-up loading is enabled and scroll loading is disabled, so further
		// pages load only by an explicit pull.
		pull_list.setPullLoadEnabled(true);
		//当日打卡列表
		today_daka_list.setPullLoadEnabled(true);
		today_daka_list.setScrollLoadEnabled(false);
		pull_list.setScrollLoadEnabled(false);
		account_listview.setAdapter(adapter);
		//当日打卡 adapter
		todayAdapter = new TodayAdapter(getContext(), listDk);
		today_listview.setAdapter(todayAdapter);
		tvCkjr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CheckToday.class);
				startActivity(intent);
			}
		});

		// Swaps the horizontal day strip for the riqi_layout panel and back, showing zhanwei only
		// together with that panel.
		xiala.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (riqi_layout.getVisibility() == View.VISIBLE) {
					scrol_view.setVisibility(View.VISIBLE);
					zhanwei.setVisibility(View.GONE);
					riqi_layout.setVisibility(View.GONE);
				} else {
					scrol_view.setVisibility(View.GONE);
					zhanwei.setVisibility(View.VISIBLE);
					riqi_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		tital_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(
						getActivity(), false, false, year, month);
				DateAndTimerPicker picker = builder
						.setOnDateAndTimeSelectedListener(
								new OnDateAndTimeSelectedListener() {

									@Override
									public void onDateAndTimeSelected(
											String[] dates) {

										// dates[0] is taken as the year and dates[1] as the month,
										// as the Integer.valueOf calls below use them.
										String time = dates[0] + "-"
												+ dates[1];
										Date curDate = new Date(System
												.currentTimeMillis());// 获取当前时间
										SimpleDateFormat formatter = new SimpleDateFormat(
												"yyyy-MM");
										String systemDate = formatter
												.format(curDate);

										// The picked year-month is compared with the current one;
										// when StringUtils.dateDiff returns a negative value, a
										// toast is shown and year, month and the day cells stay
										// unchanged.
										long diff = StringUtils.dateDiff(time,
												systemDate, "yyyy-MM", "d");
										if (diff < 0) {
											ToastUtils
													.shortShowStr(
															getActivity(),
															"选择时间不能超过当前时间");
											return;
										} else {
											year = Integer.valueOf(dates[0]);
											month = Integer.valueOf(dates[1]);
											// The remembered day is carried over into the newly
											// picked month.
											timeStirng = year + "-" + month
													+ "-" + day;
											tital_time.setText(year + "年"
													+ month + "月");
											DateUtils dateUtils = new DateUtils(
													Integer.valueOf(dates[0]),
													Integer.valueOf(dates[1]));
											list_riqi = dateUtils.init();
											for (int i = 0; i < list_riqi
													.size(); i++) {
												list_riqi.get(i).setSelect(
														false);
											}

											// The test does not depend on i, so every cell takes
											// the same branch. If the new month is the current one
											// and the remembered day lies after today, the date
											// falls back to today and today's cell is selected;
											// otherwise the cell with the remembered day is
											// selected. Example: day 25 kept while returning to
											// the current month when today is the 10th selects the
											// 10th and loads today's list.
											for (int i = 0; i < list_riqi
													.size(); i++) {
												if (year == DateUtils.getYear()
														&& month == DateUtils
																.getMonth()
														&& day > DateUtils
																.getDay()) {
													timeStirng = jrTime;
													if (list_riqi.get(i).getDay() == DateUtils
															.getDay()) {
														list_riqi.get(i)
																.setSelect(true);
														day = DateUtils
																.getDay();
													} else {
														list_riqi.get(i)
																.setSelect(
																		false);
													}
												} else {
													if (list_riqi.get(i)
															.getDay() == day) {
														list_riqi.get(i)
																.setSelect(true);
													} else {
														list_riqi.get(i)
																.setSelect(
																		false);
													}
												}
											}
											riqiadapter.setList(list_riqi);
											riqiadapter.notifyDataSetChanged();
											// Old statistics rows are dropped before the new date
											// is loaded.
											list.clear();
											// Today's list restarts at page 1 with paging enabled
											// again, so the 506 handler replaces rows; any other
											// date loads the statistics.
											if (timeStirng.equals(jrTime)) {
												hasMoreToday = true;
												todayCurrentPage = 1;
												initData();
											} else {
												rtjData();
											}
										}

									}
								}).create();
				picker.show();

			}

		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		scrol_view.setLayoutManager(linearLayoutManager);
		// The strip starts with today's month. Its item listener below rewrites the selection and
		// reloads data for the tapped day.
		riqiadapter = new GalleryAdapter(getActivity());
		scrol_view.setAdapter(riqiadapter);
		DateUtils dateUtils = new DateUtils(Integer.valueOf(year),
				Integer.valueOf(month));
		list_riqi = dateUtils.init();
		riqiadapter.setList(list_riqi); // 添加数据
		// 点击事件
		riqiadapter.setOnItemClickLitener(new OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position, String riqi) {
				// A new day restarts statistics paging.
				currentPage = 1;
				isMore = true;
				// Only the tapped position ends up selected, and day and timeStirng come from that
				// cell; year and month stay as last picked.
				for (int i = 0; i < list_riqi.size(); i++) {
					if (i == position) {
						list_riqi.get(i).setSelect(true);
						day = list_riqi.get(i).getDay();
						timeStirng = year + "-" + month + "-"
								+ list_riqi.get(i).getDay();
					} else {
						list_riqi.get(i).setSelect(false);
					}
				}
				riqiadapter.notifyDataSetChanged();
				if (timeStirng.equals(jrTime)) {
					hasMoreToday = true;
					todayCurrentPage = 1;
					initData();
				} else {
					rtjData();
				}

			}
		});
		// If DateUtils marked a cell beyond index 6 as selected, the strip brings the cell three
		// positions earlier into view; for example, selected index 12 scrolls to position 9.
		for (int i = 0; i < list_riqi.size(); i++) {
			if (list_riqi.get(i).isSelect()) {
				if (i > 6) {
					scrol_view.scrollToPosition(i - 3);
				}
			}
		}
	}

	/**
	 * Loads one page of today's list for timeStirng at todayCurrentPage; without network it only
	 * shows a toast and makes no request.
	 */
	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			// 当天打卡数据
			accountDao.getDayDetails(getActivity(), todayCurrentPage, timeStirng, myHandler);
		}
	}

	/**
	 * 日统计数据获取
	 */
	private void rtjData() {
		// Unlike initData, this method neither checks the network nor shows the dialog, so the
		// pull listeners do the network check themselves.
		accountDao.getStatisDay(getActivity(), timeStirng, myHandler);
	}

	/**
	 * Wires paging for both lists. Pull-down resets to page 1, and pull-up advances a page only
	 * while its has-more flag holds.
	 */
	private void setEventClick() {
		// 日统计
		pull_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					// Without network no reply will come back to close the indicator in myHandler,
					// so it is closed here.
					pull_list.onPullDownRefreshComplete();
				} else {
					isMore = true;
					currentPage = 1;
					rtjData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				} else {
					if (isMore) {
						currentPage++;
						rtjData();
					} else {
						ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
				}
			}

		});
		// 当日统计
		today_daka_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					today_daka_list.onPullDownRefreshComplete();
				} else {
					// Restarting at page 1 makes the 506 handler replace the old rows instead of
					// appending.
					hasMoreToday = true;
					todayCurrentPage = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					today_daka_list.onPullUpRefreshComplete();
				} else {
					// hasMoreToday becomes false once an empty later page arrives. Only a pull-down
					// refresh or picking today again enables loading more again.
					if (hasMoreToday) {
						// The counter is advanced before the request, so the handler sees the new
						// page number when the reply arrives.
						todayCurrentPage++;
						initData();
					} else {
						ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
						today_daka_list.onPullUpRefreshComplete();
					}
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		// type stays null for any other view id, and WrActivity is still started with it.
		String type = null;
		switch (v.getId()) {
		case R.id.tital_chidao:
			type = "chidao";
			break;
		case R.id.tital_zaotui:
			type = "zaotui";
			break;
		case R.id.tital_queka:
			type = "queka";
			break;
		case R.id.tital_kuangg:
			type = "kuangg";
			break;
		case R.id.tongji_layout:
			type = "other";
			break;
		default:
			break;
		}
		// Passes the selected date, the current month's day cells and the tapped tile's type to
		// WrActivity.
		Intent Today = new Intent(getActivity(), WrActivity.class);
		Today.putExtra("time", timeStirng);
		Today.putExtra("list", list_riqi);
		Today.putExtra("type", type);
		startActivity(Today);
	}
}
