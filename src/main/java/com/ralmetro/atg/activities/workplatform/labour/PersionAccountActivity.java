/*
 * Shows one worker's attendance summary for a single day, next to a month calendar that marks days
 * returned by a month-level query. initView reads the intent extras, builds the views and sets
 * timeString; the month query and the day query are then both sent with myHandler as the callback.
 * The handler turns message 100 into red-marked calendar days and message 500 into the sign count,
 * the shift figure and the list of time records. Calendar taps, the date picker and pull-down
 * refresh all update or reuse timeString and then call initData again.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.PersionAccountAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.MonthErrorBean;
import com.ralmetro.atg.bean.persionbean.AccountTime;
import com.ralmetro.atg.bean.persionbean.PersionAccount_Result;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人日汇总
 */
public class PersionAccountActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener {

    private TextView dkCount, gsNum, persion_name;
    private TextView groupname;
    private TextView discription;
    private TextView timeview;
    private ListView gridMain;
    private XRoundAngleImageView ivTp;
    private Gson gson;

    private LinearLayout haveData;
    private AccountDao accountDao;
    private int currentPage = 1;

    private PullToRefreshListView pull_list;
    private boolean isMore = true;
    private PersionAccount_Result persionAccount_result;
    /**
     * Backing list shared with every PersionAccountAdapter built here; the handler clears it on
     * page 1 and appends later pages to it.
     */
    private List<AccountTime> list = new ArrayList<AccountTime>();

    private DialogProgress progress;
    private PersionAccountAdapter adapter;
    private String time, groupn, job, peoplename, bzjr, showface;
    private int workid, groupid;
    private TitleBarUtils titleBarUtils;
    private CalendarView cal;

    private SimpleDateFormat simpleDateFormat;
    private String[] split;
    private int today;
    private List<String> result;
    private long time2;

    /**
     * Runs on the main thread and tells responses apart by msg.what; each branch first dismisses
     * the progress dialog, because initData and initErrorData show it before every request.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //月考勤错误数据
                case 100:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    monthError = gson.fromJson((String) msg.obj, MonthErrorBean.class);
                    // Only a non-null bean with the OK return code updates the calendar; a failed
                    // parse or an error code leaves the marked days as they were.
                    if (null != monthError && monthError.getRetCode().equals(ResultCode.retCode_ok)) {
                        result = monthError.getResult();
                        initDate();
                    }
                    break;
                case 500:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    persionAccount_result = gson.fromJson((String) msg.obj, PersionAccount_Result.class);
                    if (null != persionAccount_result && persionAccount_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // On page 1 the old records are dropped; on later pages new records are
                        // added after them, so page 2 of 10 records after page 1 of 10 gives 20
                        // rows.
                        if (currentPage == 1 && list.size() > 0) {
                            list.clear();
                        }

                        int num = persionAccount_result.getResult().getSignCount();
                        String str = persionAccount_result.getResult().getWorkDuration();
                        String gbs = persionAccount_result.getResult().getWorkShiftsRevise();
                        // A missing shift value shows as "0.0" rather than the text "null".
                        gsNum.setText(gbs == null ? "0.0" : gbs);
                        dkCount.setText(num + "");
                        List<AccountTime> times = new ArrayList<AccountTime>();
                        // A null times list is treated as empty, so a day with no records still
                        // refreshes the counters and rebinds an empty or unchanged list.
                        if (persionAccount_result.getResult().getTimes() != null) {
                            times = persionAccount_result.getResult().getTimes();
                        }
                        if (times.size() > 0) {
                            list.addAll(times);
                        }
                        // A new adapter is bound on every successful response rather than
                        // notifying the old one.
                        adapter = new PersionAccountAdapter(PersionAccountActivity.this, list);
                        gridMain.setAdapter(adapter);
                        gridMain.setFooterDividersEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_account);
        initView();
        initTitle();
        initErrorData();
        // The order matters: initView fills split, workid, groupid, timeString and progress, which
        // initErrorData and initData both read.
        initData();
        setEventClick();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        String tag = getIntent().getStringExtra("tag");
        // When opened with tag "PeopleMonthActivity" the right title text is blanked, so the month
        // summary link is not shown.
        if (null != tag && tag.equals("PeopleMonthActivity")) {
            titleBarUtils.setRightText("");
        } else {
            titleBarUtils.setRightText("月汇总");
        }
        titleBarUtils.setMiddleTitleText("个人日考勤统计");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(PersionAccountActivity.this, LabourSalaryAndDetailActivity.class);
                in.putExtra("time", timeString);
                in.putExtra("id", workid);
                in.putExtra("workGroupId", groupid + "");
                in.putExtra("tag", "month");
                // status comes from the intent in initView and is passed on unchanged, with
                // timeString as the currently shown day.
                in.putExtra("status", status);
                startActivity(in);
            }
        });
    }


    private void initView() {
        gson = new Gson();
        accountDao = new AccountDao();
        time = getIntent().getStringExtra("time");
        // The "time" extra must be "year-month-day" with numeric parts; anything else makes the
        // parseInt calls below and in initDate throw.
        split = time.split("-");
        groupn = getIntent().getStringExtra("groupname");
        bzjr = getIntent().getStringExtra("bzjr");
        job = getIntent().getStringExtra("job");
        showface = getIntent().getStringExtra("showface");
        peoplename = getIntent().getStringExtra("peoplename");
        // workid and groupid fall back to 1 when the extras are absent, and status falls back to
        // 0.
        workid = getIntent().getIntExtra("workid", 1);
        groupid = getIntent().getIntExtra("groupid", 1);
        status = getIntent().getIntExtra("status",0);
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        today = c.get(Calendar.DATE);

        groupname = (TextView) findViewById(R.id.item_account_group_name);
        if ("bzjr".equals(bzjr)) {
            groupname.setText(groupn + " | " + job);
        } else {
            groupname.setText(groupn);
        }
        persion_name = (TextView) findViewById(R.id.leader_name);
        dkCount = (TextView) findViewById(R.id.kada_count);
        gsNum = (TextView) findViewById(R.id.gongshi);
        haveData = (LinearLayout) findViewById(R.id.ishavedata);
        ivTp = (XRoundAngleImageView) findViewById(R.id.iv_tp);
        // The default worker image is always set first, so it stays visible if the face image is
        // empty or has not loaded yet.
        if (TextUtils.isEmpty(showface)) {
            ivTp.setImageResource(R.mipmap.img_worker100);
        } else {
            ivTp.setImageResource(R.mipmap.img_worker100);
            DisPlayImgHelper.displayBlendImg(this, ivTp, showface);
        }

        cal = (CalendarView) findViewById(R.id.calendarView);
        cal.setWeekStarWithMon();
        // The range is only limited when the passed date lies in the current month: the last
        // selectable day is yesterday, so on day 15 the range is days 1 to 14, and on day 1 it is
        // day 1 only.
        if (year == Integer.parseInt(split[0]) && month + 1 == Integer.parseInt(split[1])) {
            cal.setRange(Integer.parseInt(split[0]), Integer.parseInt(split[1]), 1, Integer.parseInt(split[0]), Integer.parseInt(split[1]), ((today == 1) ? today : today - 1));
        }

        persion_name.setText(peoplename);
        timeview = (TextView) findViewById(R.id.account_text);
        // Disabled, so the click listener below does not react to taps while this stays false; the
        // day is chosen through the calendar instead.
        timeview.setEnabled(false);
        discription = (TextView) findViewById(R.id.direcition);
        discription.setVisibility(View.GONE);

        timeview.setText(time);
        timeString = time;
        timeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(PersionAccountActivity.this, false, true);
                DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String systemDate = formatter.format(curDate);
                        // The picked day is compared with today's date in yyyy-MM-dd; a negative
                        // difference is rejected with a toast, and otherwise the day is shown and
                        // reloaded.
                        long dateDiff = StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d");
                        if (dateDiff < 0) {
                            ToastUtils.shortShowStr(PersionAccountActivity.this, "选择时间不能超过当前时间");
                        } else {
                            timeview.setText(time);
                            timeString = time;
                            initData();
                        }

                    }
                }).create();
                picker.show();
            }
        });
        pull_list = (PullToRefreshListView) findViewById(R.id.presion_dakalist);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        gridMain.setDivider(null);
        pull_list.setPullLoadEnabled(false);//上拉
        pull_list.setScrollLoadEnabled(false);
        adapter = new PersionAccountAdapter(this, list);
        gridMain.setAdapter(adapter);

        cal.setOnCalendarSelectListener(this);
        // Moves the calendar to the passed day; the month also decides which year and month
        // initDate uses for its marks.
        cal.scrollToCalendar(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        // The scrollToCalendar call above fires onCalendarSelect once, unless the day is out of
        // range; flag makes that callback, not a tap, keep the "time" string from the intent
        // instead of rebuilding it from the calendar's numeric fields.
        flag = true;
    }

    private int status;

    private void initDate() {
        // Marks are built in the month of the passed date, not the month the user may have
        // scrolled to.
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        if (null != result) {
            for (int i = 0; i < result.size(); i++) {
                // Each result entry must be a plain day number; duplicates give equal keys and
                // collapse into one mark.
                int day = Integer.parseInt(result.get(i));
                // The map key is the calendar's own string form, and the value is an equal
                // calendar holding the opaque red scheme color with empty scheme text.
                map.put(getSchemeCalendar(year, month, day, Color.argb(255, 255, 53, 53),
                        "").toString(),
                        getSchemeCalendar(year, month, day, Color.argb(255, 255, 53, 53),
                                ""));
            }
        }
        cal.setSchemeDate(map);
    }

    /**
     * 获取任意日期
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network the refresh header is closed right away, so it never waits for
                // a response that was not requested.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Pull-down starts again from page 1, which makes the handler clear the list
                    // before adding the reply.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    // isMore is never set to false in the handler, so this branch always advances
                    // the page when the network is up.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(getApplicationContext(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });

    }

    /**
     * 网络数据
     */
    public void initData() {
        if (progress != null) {
            progress.show();
        }
        // Requests the day summary for timeString with the worker and group ids; the reply is
        // expected by myHandler as message 500.
        accountDao.getPersionAccount(this, timeString, workid, groupid, myHandler);
    }

    /**
     * 错提示
     */
    public void initErrorData() {
        if (null != progress) {
            progress.show();
        }
        // A one-digit month is padded, so "3" becomes "03" for the month request; split is changed
        // in place, and later parseInt calls still read 3.
        if (split[1].length() == 1) {
            split[1] = "0" + split[1];
        }
        String currentTiem = split[0] + "-" + split[1];
        accountDao.getCurrMonth(this, currentTiem, workid, myHandler);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    private boolean flag = false;
    private MonthErrorBean monthError;
    private String timeString;

    /**
     * 日历
     *
     * @param calendar
     * @param isClick
     */
    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        //到哪一天选择那一天
        if (timeString != null && flag && !isClick) {
            // flag is cleared after its first use, so every later selection rebuilds timeString
            // from the calendar.
            flag = false;
            timeview.setText(timeString);
        } else {
            // Built without zero padding, so month 3, day 5 gives "year-3-5"; the passed intent
            // string may be formatted differently.
            timeString = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();
            timeview.setText(timeString);
        }
        // Every selection, whether programmatic or from a tap, sends a new day request and shows
        // the progress dialog.
        initData();
    }
}
