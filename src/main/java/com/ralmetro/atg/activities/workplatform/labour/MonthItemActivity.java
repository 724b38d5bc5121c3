/*
 * Shows one group's monthly per-person attendance records as a paged list, filtered by a category
 * type from 0 to 4, with a tab per category showing its total. onCreate runs initTitle, initView,
 * inittype, initData and setEventClick in that order. initView reads the intent extras and wires
 * the adapter to all_list. inittype may preselect a tab from the "type" extra, and initData sends
 * the first request. AccountDao.getMonthDetails answers on myHandler with a JSON string. The
 * handler parses it, refreshes the five tab totals, appends the page and clears isMore once every
 * row is loaded. Tab taps, date picks and pull-down reset currentPage to 1; pull-up moves to the
 * next page.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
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
import com.ralmetro.atg.adapter.DakaMonthAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.personmonth.Monpeople_Result;
import com.ralmetro.atg.bean.personmonth.MonthPeopleInfo;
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

public class MonthItemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One-based page index sent with each request. When page 1's response arrives, it replaces the
     * list instead of adding to it.
     */
    private int currentPage = 1;
    private AccountDao accountDao;
    private Gson gson;
    private ListView gridMain;
    private PullToRefreshListView pull_list;
    private DakaMonthAdapter adapter;
    private TextView daka_time;
    // 所有不同类型打卡：
    private RelativeLayout all_layout, chidao_layout, zaotui_layout,
            queka_layout, kuanggong_layout;
    private TextView all_text, chidao_text, zaotui_text, queka_text,
            kuanggong_text;
    private View all_view, chidao_view, zaotui_view, queka_view,
            kuanggong_view;
    private DialogProgress progress;
    private int type = 0;// 0 所有，1 迟到,2 早退,3 缺卡,4 旷工
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Seeded from today's date and used as the date picker's starting year and month; a picked
     * date updates both.
     */
    private int year, month;
    /**
     * Cleared by the handler once all_list holds the server's total row count. While false,
     * pull-up only shows a toast.
     */
    private boolean isMore = true;
    /**
     * Raw "type" extra from the launching intent; inittype maps it to a type code.
     */
    private String force_tag = null;
    /**
     * Sent with every request and forwarded to the detail screen. It defaults to a yyyy-MM string,
     * but after a date pick it holds a full yyyy-MM-dd date.
     */
    private String timestring;
    private Monpeople_Result monpeople_result;
    /**
     * The same list object is handed to DakaMonthAdapter. Every change to it is followed by
     * notifyDataSetChanged so the ListView stays in step.
     */
    private List<MonthPeopleInfo> all_list = new ArrayList<MonthPeopleInfo>();
    private String leadname;
    private int groupid;
    private TitleBarUtils titleBarUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_item);
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; March reads as 2 and is stored
        // as 3.
        month = cal.get(Calendar.MONTH) + 1;
        // initView must run before inittype, which uses the adapter and underline views. inittype
        // must run before initData so that the first request already carries the forced type.
        initTitle();
        initView();
        inittype();
        initData();
        setEventClick();
    }

    private void initTitle() {
        titleBarUtils  = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("班组月统计");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        // Created once and reused by every request's show and the handler's dismiss.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        force_tag = getIntent().getStringExtra("type");
        gson = new Gson();
        accountDao = new AccountDao();
        Calendar cal = Calendar.getInstance();
        // Stepping back one day means that on the first day of a month the default month becomes
        // the previous one.
        cal.add(Calendar.DAY_OF_MONTH, -1);// 日期减去1天
        String months = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
        timestring = getIntent().getStringExtra("time");
        // The default applies only when the caller passed no "time" extra.
        if (timestring == null) {
            timestring = months;
        }
        leadname = getIntent().getStringExtra("leadername");
        // Falls back to 0 when the extra is absent.
        groupid = getIntent().getIntExtra("groupid", 0);
        daka_time = (TextView) findViewById(R.id.daka_date);
        daka_time.setText(timestring);
        daka_time.setOnClickListener(this);
        // 所有打卡
        all_layout = (RelativeLayout) findViewById(R.id.all_daka);
        all_text = (TextView) findViewById(R.id.all_text);
        all_view = findViewById(R.id.all_view);
        all_layout.setOnClickListener(this);
        // 迟到统计
        chidao_layout = (RelativeLayout) findViewById(R.id.chidao_daka);
        chidao_text = (TextView) findViewById(R.id.chidao_text);
        chidao_view = findViewById(R.id.chidao_view);
        chidao_layout.setOnClickListener(this);
        // 早退
        zaotui_layout = (RelativeLayout) findViewById(R.id.zaotui_daka);
        zaotui_text = (TextView) findViewById(R.id.zaotui_text);
        zaotui_view = findViewById(R.id.zaotui_view);
        zaotui_layout.setOnClickListener(this);
        // 缺卡
        queka_layout = (RelativeLayout) findViewById(R.id.queka_daka);
        queka_text = (TextView) findViewById(R.id.queka_text);
        queka_view = findViewById(R.id.queka_view);
        queka_layout.setOnClickListener(this);
        // 旷工
        kuanggong_layout = (RelativeLayout) findViewById(R.id.kuanggong_daka);
        kuanggong_text = (TextView) findViewById(R.id.kuanggong_text);
        kuanggong_view = findViewById(R.id.kuanggong_view);
        kuanggong_layout.setOnClickListener(this);
        // 初始化PullToRefreshListView
        pull_list = (PullToRefreshListView) findViewById(R.id.list_daka);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A fully transparent selector hides the press highlight on list rows.
        gridMain.setSelector(new ColorDrawable(0x00000000));
        pull_list.setPullLoadEnabled(true);//支持上拉加载
        pull_list.setScrollLoadEnabled(true);//支持滚动加载
        adapter = new DakaMonthAdapter(this, all_list);
        gridMain.setAdapter(adapter);
        // 列表项的点击事件
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 跳转到人员详情界面，传递的参数有时间、人员id、班组id等
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(MonthItemActivity.this, LabourSalaryAndDetailActivity
                        .class);
                in.putExtra("id", workid);
                in.putExtra("time", timestring);
                // The group id is sent as a String under "workGroupId", while it arrived here as
                // an int.
                in.putExtra("workGroupId", "" + groupid);
                in.putExtra("tag", "month");
                in.putExtra("status", all_list.get(position).getStatus());
                startActivity(in);
            }
        });
    }

    private void inittype() {
        // Without a "type" extra the screen keeps type 0, and no underline is changed here.
        if (force_tag != null) {
            // These branches match the tab handlers in onClick but do not call initData, because
            // onCreate calls it right after. currentPage still holds its initial 1 at this point,
            // so the kuangg branch works without resetting it. Unknown strings leave type at 0.
            if (force_tag.equals("chidao")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;
            } else if (force_tag.equals("zaotui")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
            } else if (force_tag.equals("queka")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
            } else if (force_tag.equals("kuangg")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
            }
        }
    }

    private void initData() {
        // With no network, only a toast appears; no request is sent and the progress dialog is not
        // shown.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            // Runs asynchronously; its result reaches myHandler, which dismisses the progress
            // dialog.
            accountDao.getMonthDetails(this, groupid, timestring, currentPage,
                    type, myHandler);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only messages with what equal to 500 are processed here.
                case 500:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    // Both refresh indicators are completed whichever gesture started the request,
                    // so neither stays spinning.
                    pull_list.onPullDownRefreshComplete();//刷新完成
                    pull_list.onPullUpRefreshComplete();
                    // A null parse result skips all updates; parse errors from Gson are not caught
                    // here.
                    monpeople_result = gson.fromJson((String) msg.obj,
                            Monpeople_Result.class);
                    if (monpeople_result != null) {
                        if (monpeople_result.getRetCode().equals(
                                ResultCode.retCode_ok)) {
                            // A pull-down refresh keeps the old rows on screen until its page-1
                            // response arrives, then this clear swaps them out.
                            if ((currentPage == 1) && (all_list.size() > 0)) {
                                all_list.clear();
                            }
                            List<MonthPeopleInfo> pastDay_result = monpeople_result
                                    .getResult().getList();
                            // The five category totals come back with every page and are written
                            // to the tabs each time, whichever type is selected.
                            int all = monpeople_result.getResult()
                                    .getCounts().getAllCount();
                            int chidao = monpeople_result.getResult()
                                    .getCounts().getLateCount();
                            int zaotui = monpeople_result.getResult()
                                    .getCounts().getEarlyCount();
                            int quka = monpeople_result.getResult()
                                    .getCounts().getAbsentTimesCount();
                            int kuangg = monpeople_result.getResult()
                                    .getCounts().getAbsentDaysCount();
                            all_text.setText(all + "");
                            chidao_text.setText(chidao + "");
                            zaotui_text.setText(zaotui + "");
                            queka_text.setText(quka + "");
                            kuanggong_text.setText(kuangg + "");
                            if (pastDay_result.size() > 0) {
                                all_list.addAll(pastDay_result);
                            }
                            // getCount is the server's total for the current filter. If it is 25
                            // and pages bring 10, 10 and 5 rows, all_list reaches 25 after the
                            // third page and further pull-ups stop.
                            if (all_list.size() >= monpeople_result.getResult().getCount()) {
                                isMore = false;
                            }
                            // The adapter wraps all_list; notifying it keeps the scroll position.
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-ok retCode only the server message is shown, and the list
                            // and totals are left as they were.
                            ToastUtils.shortShowStr(MonthItemActivity.this,
                                    monpeople_result.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daka_date:
                // The picker opens at the stored year and month.
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(
                        this, false, false, year, month);
                DateAndTimerPicker picker = builder
                        .setOnDateAndTimeSelectedListener(
                                new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                                    @Override
                                    public void onDateAndTimeSelected(
                                            String[] dateArray) {
                                        // The substring calls below need this string in yyyy-MM-dd
                                        // form with a four-digit year and a two-digit month:
                                        // characters 0–4 hold the year and 5–7 the month.
                                        String time = dateArray[0] + "-"
                                                + dateArray[1] + "-"
                                                + dateArray[2];
                                        //选择时间不能超过当前系统时间
                                        Date curDate = new Date(System.currentTimeMillis());
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        String systemDate = formatter.format(curDate);
                                        // The toast branch treats a negative day difference
                                        // between the picked date and today as a date later than
                                        // today.
                                        long day = StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d");
                                        if (day < 0) {
                                            ToastUtils.shortShowStr(MonthItemActivity.this, "选择时间不能超过当前时间");
                                        } else {
                                            // The label shows only year and month, while
                                            // timestring keeps the full picked date for requests
                                            // and detail screens.
                                            daka_time.setText(time.substring(0, 4) + "-" +
                                                    time.substring(5, 7));
                                            year = Integer.valueOf(time.substring(0, 4));
                                            month = Integer.valueOf(time.substring(5, 7));
                                            timestring = time;
                                            all_list.clear();
                                            adapter.notifyDataSetChanged();
                                            // Paging starts again from the first page for the new
                                            // date.
                                            currentPage = 1;
                                            isMore = true;
                                            initData();
                                        }
                                    }
                                }).create();
                picker.show();
                break;
            // Each tab follows the same steps. It clears and redraws so the old category
            // disappears at once, then resets paging, moves the underline, stores the type for
            // later pages and pull-downs, and requests page 1.
            case R.id.all_daka:
                all_list.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                isMore = true;
                goneView();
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
                isMore = true;
                currentPage = 1;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
                initData();
                break;
            case R.id.queka_daka:
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
                initData();
                break;
            case R.id.kuanggong_daka:
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏所有的下划线
     */
    private void goneView() {
        // Hiding all five underlines before a caller shows one leaves exactly one tab marked.
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }

    /**
     * 设置列表的下拉上拉刷新事件
     */
    private void setEventClick() {
        // 下拉上拉刷新
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // With no network, the refresh indicator is completed here, since no response will
                // arrive to complete it.
                if (!Utils.getInstance().isNetworkAvailable(MonthItemActivity.this)) {
                    ToastUtils.shortShowStr(MonthItemActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();// 刷新完成
                } else {
                    // Resets paging without clearing the list; the handler's page-1 branch clears
                    // it when the response arrives.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(MonthItemActivity.this)) {
                    ToastUtils.shortShowStr(MonthItemActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    // The page counter moves forward only while more rows remain, so a pull-up
                    // never asks for a page past the total.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(MonthItemActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }
}
