/*
 * Shows one month's attendance statistics: a year title that opens a year picker, a horizontal bar
 * of twelve month labels, summary totals and a pull-to-refresh list of per-group counts. Every
 * change of year or month rebuilds timeStirng as "year-month" and calls initData, which checks the
 * network, shows the progress dialog and asks AccountDao for that month, with the reply arriving
 * on myHandler. The handler parses the JSON reply, refills the list that MonthAdapter draws from
 * and writes the totals into their text views. initview must run before initData and
 * setEventClick, since both use the dialog, DAO and views it sets up.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.GalleryMonthAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.dateaccountbean.DateAccount_Result;
import com.ralmetro.atg.bean.dateaccountbean.DateAccount_iteminfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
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
 *这个Fragment是农民工 月花名册的界面
 */
@SuppressLint("NewApi")
public class MonthAccountFragment extends BaseFragment implements View.OnClickListener {

    private TextView account_year;
    private TextView account_month;
    private LinearLayout kaoqin, month_date;
    private TextView tital_time;
    private PullToRefreshListView pull_list;
    /**
     * Handed to MonthAdapter at construction; the handler clears and refills it in place on each
     * reply, then passes it again through setData.
     */
    private List<DateAccount_iteminfo> list = new ArrayList<>();
    private ListView account_listview;
    private MonthAdapter adapter;
    /**
     * isMore and currentPage are reset by pull-down and advanced by pull-up; the page number is
     * not sent with the request and only matters for the empty-result check in myHandler.
     */
    private boolean isMore = true;
    private int currentPage = 1;
    private GalleryMonthAdapter month_adapter;
    private TextView huizong, chidao, zaotui, queka, kuanggong;
    private TextView memberCount;
    private LinearLayout havedata;
    private TextView chidao_text, zaotui_text, queka_text, weida_text;
    private TextView gzValue;
    private RecyclerView month_view;
    /**
     * Labels for months one to twelve; a label's position plus one is the month number used in
     * timeStirng.
     */
    private String[] month_list = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月"
            , "11月", "12月"};
    private DateAccount_Result dateAccount_result;
    private Gson gson;
    private DialogProgress progress;
    private String month, year;
    private Calendar c;
    private AccountDao accountDao;
    /**
     * The "year-month" key sent to getStatisMonth and to MonthAdapter, with no zero padding, for
     * example "2024-3".
     */
    private String timeStirng;
    private TextView allcount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month_account,
                container, false);
        // initview comes first because initData needs the progress dialog, accountDao and
        // timeStirng it sets; the current month is then loaded as soon as the view is built.
        initview(view);
        initData();
        setEventClick();
        return view;
    }

    private void initview(View view) {
        gson = new Gson();
        // The dialog is kept across view recreation, so a rebuilt view reuses the one already
        // made.
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        accountDao = new AccountDao();
        c = Calendar.getInstance();
        year = c.get(c.YEAR) + "";
        // Calendar.MONTH is zero-based, so 1 is added to hold 1-12 here, as the month picker below
        // stores; for example, March gives "3".
        month = (c.get(c.MONTH) + 1) + "";
        havedata = (LinearLayout) view.findViewById(R.id.ishavedata);
        allcount = (TextView) view.findViewById(R.id.account_persion);
        chidao_text = (TextView) view.findViewById(R.id.chidao_num);
        zaotui_text = (TextView) view.findViewById(R.id.zaotui_num);
        queka_text = (TextView) view.findViewById(R.id.queka_num);
        weida_text = (TextView) view.findViewById(R.id.nocion_num);
        tital_time = (TextView) view.findViewById(R.id.tital_time);
        gzValue = (TextView) view.findViewById(R.id.gongzi_value);
        tital_time.setOnClickListener(this);
        // month already holds the calendar month; for example, year 2024 in March gives "2024-3".
        timeStirng = year + "-" + month;
        tital_time.setText(year + "年");
        month_view = (RecyclerView) view.findViewById(R.id.view_scrol);
        huizong = (TextView) view.findViewById(R.id.huizong_value);
        // chidao, zaotui and queka look up the same ids as chidao_text, zaotui_text and
        // queka_text, so each pair refers to one view.
        chidao = (TextView) view.findViewById(R.id.chidao_num);
        zaotui = (TextView) view.findViewById(R.id.zaotui_num);
        queka = (TextView) view.findViewById(R.id.queka_num);
        kuanggong = (TextView) view.findViewById(R.id.kuanggong_num);
        pull_list = (PullToRefreshListView) view.findViewById(R.id.month_list);
        account_listview = pull_list.getRefreshableView();
        account_listview.setVerticalScrollBarEnabled(false);
        account_listview.setDivider(null);
        account_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(false);
        // The adapter holds a reference to list, so the handler's in-place refill reaches it on
        // the next setData.
        adapter = new MonthAdapter(getContext(), list, 2,timeStirng);
        account_listview.setAdapter(adapter);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so month_dangq + 1 gives the adapter the current one-based
        // month, for example 3 in March.
        int month_dangq = calendar.get(calendar.MONTH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        month_view.setLayoutManager(linearLayoutManager);
        month_adapter = new GalleryMonthAdapter(getActivity(), month_list, month_dangq + 1);
        month_view.setAdapter(month_adapter);
        month_adapter.setOnItemClickLitener(new GalleryMonthAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String date) {
                // position is zero-based: tapping the third label stores 2 as the tag and requests
                // "2024-3" in 2024; month is updated too so that a later switch to a past year
                // keeps this month.
                month_adapter.setTag(position);
                timeStirng = year + "-" + (position + 1);
                month = (position + 1) + "";
                initData();
            }
        });
        // The test does not depend on i, so when the tag is above 6 the last call wins,
        // scrollToPosition(8) (11 minus 3); otherwise the bar is not scrolled.
        for (int i = 0; i < month_list.length; i++) {
            if (month_adapter.getTag() > 6) {
                month_view.scrollToPosition(i - 3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tital_time:
                // The picker is seeded with the year currently shown in the title.
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(getActivity(), false, false, false, Integer.parseInt(year));
                DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        String s = dates[0] + "-" + dates[1] + "-" + dates[2];
                        Date curDate = new Date(System.currentTimeMillis());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String curTime = formatter.format(curDate);
                        tital_time.setText(dates[0] + "年");
                        year = dates[0];
                        // A past year keeps the month already chosen, while the current or any
                        // later year falls back to the current month; in March 2024 with July
                        // chosen, picking 2022 requests "2022-7" and picking 2024 requests
                        // "2024-3".
                        if (Integer.parseInt(dates[0]) < c.get(Calendar.YEAR)) {
                            month_adapter.setData(true, c.get(Calendar.MONTH) + 1);
                            // month is always one-based, whether set in initview or by a tap.
                            timeStirng = dates[0] + "-" + month;
                        } else {
                            month_adapter.setData(false, c.get(Calendar.MONTH) + 1);
                            // Only timeStirng is reset here; month keeps its last value.
                            timeStirng = dates[0] + "-" + (c.get(Calendar.MONTH) + 1);
                        }
                        initData();

                    }
                }).create();
                picker.show();
                break;
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Without a network nothing is sent and the dialog is not shown; the pull listeners test
        // the network themselves and end their indicators, since myHandler would not be called.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
            return;
        } else {
            progress.show();
            // The reply comes later on myHandler; the dialog stays up until a message with what
            // 500 arrives.
            accountDao.getStatisMonth(getActivity(), timeStirng, myHandler);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    // The dialog and both refresh indicators are ended before parsing, so they
                    // close even when the reply is empty or not successful.
                    progress.dismiss();
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    dateAccount_result = gson.fromJson((String) msg.obj, DateAccount_Result.class);
                    // Gson returns null for an empty reply, which is dropped with the previous
                    // list and totals left on screen.
                    if (dateAccount_result == null) {
                        return;
                    }
                    if (dateAccount_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Each successful reply replaces the whole list rather than appending to
                        // it.
                        list.clear();
                        List<DateAccount_iteminfo> list_result = dateAccount_result.getResult().getGroupCounts();
                        list.addAll(list_result);
                        // The no-data view appears only for an empty first page; an empty result
                        // with currentPage above 1 keeps the empty list visible instead.
                        if (currentPage == 1 && list.size() == 0) {
                            pull_list.setVisibility(View.GONE);
                            havedata.setVisibility(View.VISIBLE);
                        } else {
                            pull_list.setVisibility(View.VISIBLE);
                            havedata.setVisibility(View.GONE);
                        }
                        adapter.setData(list, timeStirng);
                        huizong.setText(dateAccount_result.getResult().getProjMemberCount() + "");
                        gzValue.setText(dateAccount_result.getResult().getSal() + "");
                        chidao.setText(dateAccount_result.getResult().getLateCount() + "");
                        zaotui.setText(dateAccount_result.getResult().getEarlyCount() + "");
                        queka.setText(dateAccount_result.getResult().getAbsentTimesCount() + "");
                        kuanggong.setText(dateAccount_result.getResult().getAbsentDaysCount() + "");
                    }
                    break;
            }
        }
    };

    /**
     * 设置刷新事件监听
     */
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                    return;
                } else {
                    // Pull-down starts over from page one and allows paging again.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // With no network the pull-up indicator is ended here, since initData would
                    // not reach the handler.
                    pull_list.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        currentPage += 1;
                        initData();
                    } else {
                        // With isMore false no request is made and the indicator is closed at
                        // once.
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

}
