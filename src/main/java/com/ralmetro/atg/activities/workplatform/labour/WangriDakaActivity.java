/*
 * Shows one day's clock-in records for workers as a paged list, filtered by category tab, with a
 * count for each category. onCreate sets up the views and then initData asks AccountDao for page
 * currentPage (20 rows) of timeString and type, passing myHandler. Case 500 of that handler parses
 * the JSON, refreshes the five count labels and fills all_list, which backs the adapter. It clears
 * isMore once the loaded rows reach the reported total. Tab clicks, date picks and pull-down reset
 * the page state before requesting; pull-up asks for the next page only while isMore holds, and
 * tapping a row opens PersionAccountActivity.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseActivity;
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
 * 打卡考勤
 * <p/>
 * 点击需要进入详情页去请求
 */
public class WangriDakaActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private RelativeLayout all_layout, chidao_layout, zaotui_layout, queka_layout, kuanggong_layout;//所有  迟到  早退   缺卡   旷工
    private TextView daka_time;//时间

    private TextView all_text;//全部打卡
    private TextView chidao_text;//迟到次数
    private TextView zaotui_text;//早退次数
    private TextView queka_text;//缺卡次数
    private TextView kuanggong_text;//旷工次数
    /**
     * Underlines under the five tabs; every tab click hides all of them through goneView and then
     * shows only the clicked tab's line.
     */
    private View all_view, chidao_view, zaotui_view, queka_view, kuanggong_view;//底部横线

    private Gson gson;
    private DialogProgress progress;
    private AccountDao accountDao;

    private ListView gridMain;
    private PullToRefreshListView pull_list;//刷新控件

    private WangriDakaAdapter adapter;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private int currentTab;
    /**
     * One-based page number sent with each request; going back to 1 also tells the handler to
     * replace all_list instead of appending to it.
     */
    private int currentPage = 1;//当前页
    /**
     * Sent as the filter argument of getPastDayDetails; only tab clicks change it, so date changes
     * and pull-to-refresh keep the current filter.
     */
    private int type = 0;//默认为0   0级全部    1级迟到     2级早退      3级缺卡      4级旷工
    /**
     * Set to false by the handler once all_list holds the total reported count, after which
     * pull-up shows a toast instead of requesting.
     */
    private boolean isMore = true;
    /**
     * Rows shown by the adapter, also indexed by position in the row click handler; the code only
     * changes it in place and then calls notifyDataSetChanged.
     */
    private List<PresionInfo> all_list = new ArrayList<>();

    /**
     * Starts as yesterday in yyyy-MM-dd, is replaced by a picked date, and is sent with each
     * request and passed on to the detail screen.
     */
    private String timeString;//顶部显示时间
    private PastDayDetails_Result pastDayDetails_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wangri_daka);
        // initView must run before initData because it creates progress, gson and accountDao and
        // sets timeString, all of which the first request and its reply use.
        initView();
        initTitle();
        initData();
        setEventClick();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("打卡明细/日");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        gson = new Gson();
        accountDao = new AccountDao();
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }

        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls back across month and year bounds, so on the first of a month this
        // gives the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

        all_layout = (RelativeLayout) findViewById(R.id.all_daka);
        all_text = (TextView) findViewById(R.id.all_text);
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
        daka_time = (TextView) findViewById(R.id.daka_date);
        daka_time.setText(yesterday);
        timeString = yesterday;
        daka_time.setOnClickListener(this);

        pull_list = (PullToRefreshListView) findViewById(R.id.framelayout_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A colour of 0 is fully transparent, which hides the default highlight when a row is
        // pressed.
        gridMain.setSelector(new ColorDrawable(0));
        // Lets the user load further pages from the bottom of the list; both settings lead to
        // onPullUpToRefresh, which pages through isMore.
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);

        adapter = new WangriDakaAdapter(this, all_list);
        gridMain.setAdapter(adapter);
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The worker id, group id, group name, worker name and current date from the
                // tapped row go to the detail screen as extras.
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(WangriDakaActivity.this, PersionAccountActivity.class);
                in.putExtra("workid",workid);
                in.putExtra("time",timeString);
                in.putExtra("groupid", all_list.get(position).getGroupId());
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
                //选择日期
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
                DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dateAndTime) {
                        String time = dateAndTime[0] + "-" + dateAndTime[1] + "-" + dateAndTime[2];

                        Date curDate = new Date(System.currentTimeMillis());//获取当前系统时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String systemDate = formatter.format(curDate);  //当前系统 日期

                        //选择的时间年月日-当前系统时间年月日 天数  <0为选了未来期
                        long days = StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d");

                        // Only dates after today are rejected; today gives 0 and is accepted, even
                        // though the screen opens on yesterday.
                        if (days < 0) {
                            ToastUtils.shortShowStr(WangriDakaActivity.this, "选择时间不能超过当前时间");
                        } else {
                            // A new date starts again from page 1 with an empty list, but keeps
                            // the selected tab because type is not touched.
                            daka_time.setText(time);
                            timeString = time;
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
            case R.id.all_daka:
                // Each tab clears the rows and notifies the adapter right away, so old rows from
                // another filter don't show while the new page loads.
                all_list.clear();
                currentPage = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                goneView();
                all_view.setVisibility(View.VISIBLE);
                // type has to be set before initData, because initData reads it when building the
                // request.
                type = 0;
                initData();
                break;
            case R.id.chidao_daka:
                all_list.clear();
                // Same reset as the "all" tab; only the underline and the type value differ.
                goneView();
                currentPage = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;
                initData();
                break;
            case R.id.zaotui_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
                initData();
                break;
            case R.id.queka_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
                initData();
                break;
            case R.id.kuanggong_daka:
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

    /**
     * Hides every tab underline so the caller can show just the selected one.
     */
    private void goneView() {
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }

    /**
     * With no network this only shows a toast: no progress dialog, no request, and the list stays
     * as the caller left it (empty after a tab or date change).
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(WangriDakaActivity.this)) {
            ToastUtils.shortShowStr(WangriDakaActivity.this, Constants.NET_ERROR);
        } else {
            // Dismissed only in the handler's case 500, once a response arrives.
            progress.show();
            accountDao.getPastDayDetails(WangriDakaActivity.this, timeString, currentPage, 20, type, myHandler);
        }

    }

    /**
     * 为控件绑定事件
     */
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network no request is made, so the refresh indicator has to be completed
                // here or it would keep spinning.
                if (!Utils.getInstance().isNetworkAvailable(WangriDakaActivity.this)) {
                    ToastUtils.shortShowStr(WangriDakaActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // The list is not cleared here; the old rows stay visible until the page-1
                    // response replaces them in the handler.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(WangriDakaActivity.this)) {
                    ToastUtils.shortShowStr(WangriDakaActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        // The page is advanced before the request; with a total of 45, pages 1 and
                        // 2 give 40 rows, page 3 adds 5, and the handler then clears isMore.
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(WangriDakaActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Made with no looper argument while the activity is being built on the main thread, so its
     * callbacks run there and can touch the views directly.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    //获取能够获取到的数据
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    // Both indicators are completed because this reply may come from a pull-down
                    // or a pull-up.
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    // msg.obj is expected to hold the JSON text; Gson gives null for empty input,
                    // which the next check covers.
                    pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);
                    if (pastDayDetails_result != null && pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // A page-1 reply replaces the list, and later pages are appended to it.
                        if (currentPage == 1) {
                            if (all_list.size() > 0) {
                                all_list.clear();
                            }
                        }
                        List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
                        // The counts are refreshed from every page, whatever tab is selected, so
                        // all five labels always show the day's totals.
                        int all = pastDayDetails_result.getResult().getCounts().getAllCount();
                        int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
                        int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
                        int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
                        int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();
                        all_text.setText("" + all);
                        chidao_text.setText("" + chidao);
                        zaotui_text.setText("" + zaotui);
                        queka_text.setText("" + quka);
                        kuanggong_text.setText("" + kuangg);
                        if (pastDay_result.size() > 0) {
                            all_list.addAll(pastDay_result);
                        }
                        // getCount is the total the server reports; with 20 rows per page and a
                        // total of 45, isMore stays true at 20 and 40 and turns false at 45, and
                        // an empty day with a total of 0 turns it false at once.
                        if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
                            isMore = false;
                        }
                        // The existing adapter is notified on each response, so the list keeps
                        // its scroll position after every page loaded.
                        adapter.notifyDataSetChanged();
                    } else if (pastDayDetails_result != null) {
                        // A reply that is not ok shows the server's message; a reply that cannot
                        // be parsed shows nothing.
                        ToastUtils.shortShowStr(WangriDakaActivity.this, pastDayDetails_result.getMessage());
                    }
                    break;
            }
        }
    };
}
