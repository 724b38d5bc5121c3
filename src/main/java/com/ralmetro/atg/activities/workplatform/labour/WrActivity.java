/*
 * Shows attendance for one chosen day. For the current day it shows a punch list; for an earlier
 * day it shows counts and a filtered, paged list. Requests are scoped to a group when a non-zero
 * groupid arrives in the Intent. onCreate reads the date, day cells and group data from the
 * Intent, wires the views, applies any preset filter, then requests the day's data and, for a
 * group, its rules. Every request goes through AccountDao with myHandler, which parses the JSON
 * reply, appends one page to all_list or list_today and refreshes texts and adapters. Picking a
 * day, a month or a filter tab resets paging state before initData runs again, while pull gestures
 * restart or advance paging.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.adapter.GalleryAdapter;
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.bean.guize.GuiZe_Resulr;
import com.ralmetro.atg.bean.guize.GuiZeitem;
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
import com.ralmetro.atg.view.caleaner.Cell;
import com.ralmetro.atg.view.caleaner.DateUtils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WrActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout all_layout;
    private TextView all_text;
    private View all_view;
    private LinearLayout riqi_layout;
    private RelativeLayout chidao_layout;
    private RelativeLayout zaotui_layout;
    private TextView chidao_text;
    private TextView zaotui_text;
    private TextView queka_text;
    private TextView leader_name;
    private int year;
    private int month;
    private int day;
    /**
     * Zero means no group: requests go through the AccountDao overloads without a group id, and
     * the group header and rule button are hidden.
     */
    private int groupid = 0;
    /**
     * Page of the past-day list, starting at 1; page 1 makes the reply handler replace all_list
     * instead of appending to it.
     */
    private int currentPage = 1;
    private Gson gson;
    /**
     * Selected day as year-month-day; it is the key setWrView and initData compare with today_riqi
     * to choose between the today list and the past-day list.
     */
    private String timestring;
    private RelativeLayout queka_layout;
    private RelativeLayout kuanggong_layout;
    private TextView kuanggong_text;
    private View chidao_view;
    private View zaotui_view;
    private View queka_view;
    private View kuanggong_view;
    private TextView daka_time;
    /**
     * Filter sent with past-day requests: 0 for the all tab, then 1 to 4 for the chidao, zaotui,
     * queka and kuanggong tabs in that order.
     */
    private int type = 0;
    private WangriDakaAdapter adapter;
    public List<Fragment> fragments = new ArrayList<Fragment>();

    private AccountDao accountDao;
    private PullToRefreshListView pull_list_wr;
    private PullToRefreshListView pull_list_today;
    private LinearLayout tital_ritongji;
    private PastDayDetails_Result pastDayDetails_result;
    private DakaAdapter adapter_toady;
    private String leadname;
    private RecyclerView scrol_view;
    private ImageView xiala;
    private View zhanwei;
    private String today_riqi;
    private String guize_frushtime;
    private ImageView del_img;
    private GuizeAdapter guize_adapter;
    private TextView guize_tital;
    private PopupWindow popupWindow;
    private ListView guize_view;
    private ImageView guize_img;
    private View parent;
    private TextView peoplename;
    private String groupname;
    /**
     * Page of the today list, kept apart from currentPage so the two lists page on their own.
     */
    private int currentPage_today = 1;
    private GuiZe_Resulr guiZe_resulr;
    private List<GuiZeitem> list_guize = new ArrayList<GuiZeitem>();

    /**
     * Read from the "type" extra; inittype turns the four known strings into filters 1 to 4, and
     * any other value or null leaves filter 0.
     */
    private String force_tag = null;
    private ListView gridMain;


    /**
     * worker the list of information of the all_list
     */
    private List<PresionInfo> all_list = new ArrayList<PresionInfo>();
    /**
     * Rows of the today list, filled page by page from the reply handled in case 506.
     */
    private List<Daka_Persion> list_today = new ArrayList<Daka_Persion>();
    /**
     * Day cells shown in the horizontal strip; the cell marked selected is the current day, and it
     * is replaced whenever a new month is picked.
     */
    private List<Cell> list = new ArrayList<Cell>();

    /**
     * progress
     */
    private DialogProgress progress;

    /**
     * Handler created during field setup, so it is bound to the looper of the thread building the
     * activity, and replies update views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Handles a past-day details reply. Both pull states are closed first, so the list
                // leaves its loading state whatever the reply holds.
                case 500:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    pull_list_wr.onPullDownRefreshComplete();
                    pull_list_wr.onPullUpRefreshComplete();
                    // A null result here means the response body could not be parsed. The null
                    // check guards both the list handling and the message shown on failure.
                    pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);

                    if (pastDayDetails_result != null && pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // On page 1 the old rows are dropped, so a pull-down refresh or a new
                        // filter replaces the list rather than adding duplicates after it.
                        if (currentPage == 1 && all_list.size() > 0) {
                            all_list.clear();
                        }
                        List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
                        // The five counters come from the reply's counts object: total, late,
                        // early, absent times and absent days. They are shown in the all, chidao,
                        // zaotui, queka and kuanggong texts.
                        int all = pastDayDetails_result.getResult().getCounts().getAllCount();
                        int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
                        int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
                        int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
                        int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();
                        all_text.setText(all + "");
                        chidao_text.setText(chidao + "");
                        zaotui_text.setText(zaotui + "");
                        queka_text.setText(quka + "");
                        kuanggong_text.setText(kuangg + "");
                        if (pastDay_result.size() > 0) {
                            all_list.addAll(pastDay_result);
                        }
                        // Paging stops once the collected rows reach the total the server reports.
                        // For example, with a total of 25, the page that brings all_list to 25
                        // rows sets isMore to false, and the next pull-up only shows a toast.
                        if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
                            isMore = false;
                        }
                        adapter.setData(all_list);
                    } else if (pastDayDetails_result != null) {
                        ToastUtils.shortShowStr(WrActivity.this, pastDayDetails_result.getMessage());
                    }
                    break;
                // Handles a today punch-list reply in the same way as case 500, with
                // currentPage_today and isDayMore instead of currentPage and isMore.
                case 506:
                    progress.dismiss();
                    pull_list_today.onPullDownRefreshComplete();
                    pull_list_today.onPullUpRefreshComplete();
                    DakaList_Result dakaListResult = gson.fromJson((String) msg.obj, DakaList_Result.class);
                    if (dakaListResult != null && dakaListResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (currentPage_today == 1 && list_today.size() > 0) {
                            list_today.clear();
                        }
                        ArrayList<Daka_Persion> result_list = dakaListResult.getResult().getList();
                        if (result_list.size() > 0) {
                            list_today.addAll(result_list);
                        }
                        if (list_today.size() >= dakaListResult.getResult().getCount()) {
                            isDayMore = false;
                        }
                        adapter_toady.notifyDataSetChanged();
                    } else if (dakaListResult != null) {
                        ToastUtils.shortShowStr(WrActivity.this, dakaListResult.getMessage());
                    }

                    break;
                // Handles a rules reply: the update time is kept for the popup header, and the
                // rules are appended to list_guize, which the popup's adapter is built on.
                case 504:
                    guiZe_resulr = gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
                    if (guiZe_resulr != null && guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)) {
                        guiZe_resulr.getResult().getRules();
                        guize_frushtime = guiZe_resulr.getResult().getUpdateTime();
                        List<GuiZeitem> list = guiZe_resulr.getResult().getRules();
                        if (list.size() > 0) {
                            list_guize.addAll(list);
                        }
                    }
                    break;
            }
        }

    };

    /**
     * True while more pages of the today list may exist; set false in case 506 and set true again
     * by a pull-down refresh or a new day or month.
     */
    private boolean isDayMore = true;
    /**
     * True while more pages of the past-day list may exist; set false in case 500 and set true
     * again by refreshes, filter tabs, inittype and date changes.
     */
    private boolean isMore = true;


    /**
     * The order matters: initView reads groupid and timestring from the Intent, and initTital and
     * initData need them. inittype must set type before initData sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wang_ri_da_ka_new);
        initView();
        initTital();
        inittype();
        initData();
        initguize();
        setEventClick();
    }

    /**
     * init view of the tital
     */
    private void initTital() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        // groupid is already set by initView here; a group gets a different title and shows the
        // leader name view.
        if (groupid != 0) {
            leader_name.setVisibility(View.VISIBLE);
            titleBarUtils.setMiddleTitleText("班组日统计");
        } else {
            titleBarUtils.setMiddleTitleText("日统计");
            leader_name.setVisibility(View.GONE);
        }

        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * find view from layout
     */
    private void initView() {
        // Created only once, so later initData calls reuse the same dialog.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }

        Calendar calendar = Calendar.getInstance();
        // Built without zero padding, so month 3 and day 5 end in "-3-5"; setWrView and initData
        // compare it to timestring as text.
        today_riqi = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        parent = findViewById(R.id.title_bar);
        //得到传递过来的参数
        force_tag = getIntent().getStringExtra("type");
        timestring = getIntent().getStringExtra("time");
        // The cells arrive already marked, and the selected one is the day to show; they feed the
        // strip set up below.
        list = (ArrayList<Cell>) getIntent().getSerializableExtra("list");

        // The time extra must hold three dash-separated integers, or this parsing throws during
        // onCreate.
        year = Integer.valueOf(timestring.split("-")[0]);
        month = Integer.valueOf(timestring.split("-")[1]);
        day = Integer.valueOf(timestring.split("-")[2]);
        leadname = getIntent().getStringExtra("leadername");
        groupid = getIntent().getIntExtra("groupid", 0);
        groupname = getIntent().getStringExtra("groupname");

        gson = new Gson();
        accountDao = new AccountDao();
        daka_time = (TextView) findViewById(R.id.daka_date);
        peoplename = (TextView) findViewById(R.id.banzuz_name);

        guize_img = (ImageView) findViewById(R.id.rule_btn);
        // The header shows only year and month; tapping it opens the month picker handled in
        // onClick.
        daka_time.setText(year + "年" + month + "月");
        daka_time.setOnClickListener(this);
        tital_ritongji = (LinearLayout) findViewById(R.id.tital_ri_tongji);
        leader_name = (TextView) findViewById(R.id.banzuz_name);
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
        scrol_view = (RecyclerView) findViewById(R.id.view_scrol);
        xiala = (ImageView) findViewById(R.id.xiala);
        zhanwei = findViewById(R.id.zhanwei);
        riqi_layout = (LinearLayout) findViewById(R.id.riqi_layout);

        // Toggles between the horizontal day strip and riqi_layout, showing zhanwei together with
        // riqi_layout and hiding it together with the strip.
        xiala.setOnClickListener(new View.OnClickListener() {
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
        pull_list_wr = (PullToRefreshListView) findViewById(R.id.framelayout_list);

        gridMain = pull_list_wr.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Enables both pull-up and scroll-to-end loading; both call onPullUpToRefresh, which pages
        // only while isMore is true.
        pull_list_wr.setPullLoadEnabled(true);
        pull_list_wr.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(WrActivity.this, all_list);
        gridMain.setAdapter(adapter);
        // Opens the person view for the tapped row, passing that row's own group id and the extra
        // flag "bzjr". The today list below instead passes the activity's groupid and no such
        // flag.
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(WrActivity.this, PersionAccountActivity.class);
                in.putExtra("workid", workid);
                in.putExtra("time", timestring);
                in.putExtra("groupid", all_list.get(position).getGroupId());
                in.putExtra("job", all_list.get(position).getJob());
                in.putExtra("showface", all_list.get(position).getShowFace());
                in.putExtra("status", all_list.get(position).getStatus());
                in.putExtra("groupname", all_list.get(position).getGroupName());
                in.putExtra("peoplename", all_list.get(position).getWorkerName());
                in.putExtra("bzjr", "bzjr");
                startActivity(in);
            }
        });


        pull_list_today = (PullToRefreshListView) findViewById(R.id.framelayout_list_today);
        pull_list_today.getRefreshableView().setVerticalScrollBarEnabled(false);
        pull_list_today.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        pull_list_today.setPullLoadEnabled(true);
        pull_list_today.setScrollLoadEnabled(true);
        adapter_toady = new DakaAdapter(WrActivity.this, list_today);
        pull_list_today.getRefreshableView().setAdapter(adapter_toady);
        pull_list_today.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int workid = list_today.get(position).getWorkerId();
                Intent in = new Intent(WrActivity.this, PersionAccountActivity.class);
                in.putExtra("workid", workid);
                in.putExtra("time", timestring);
                in.putExtra("groupid", groupid);
                in.putExtra("status", list_today.get(position).getStatus());
                in.putExtra("groupname", list_today.get(position).getGroupName());
                in.putExtra("peoplename", list_today.get(position).getWorkerName());
                startActivity(in);
            }
        });
        // For a group, the header shows the group name and leader and reveals the rule button;
        // otherwise both are hidden.
        if (groupid != 0) {
            peoplename.setVisibility(View.VISIBLE);
            guize_img.setVisibility(View.VISIBLE);
            peoplename.setText(groupname + " | 班长: " + leadname);
        } else {
            peoplename.setVisibility(View.GONE);
            guize_img.setVisibility(View.GONE);
        }


        // Picks which list is visible before any data arrives, so only the list that initData will
        // fill is shown.
        setWrView();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scrol_view.setLayoutManager(linearLayoutManager);
        riqiadapter = new GalleryAdapter(this);
        scrol_view.setAdapter(riqiadapter);
        riqiadapter.setList(list);

        // Scrolls the strip so a selected cell past index 6 is not off screen. For example,
        // selected index 10 scrolls to position 7; cells 0 to 6 leave the strip at its start.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                if (i > 6) {
                    scrol_view.scrollToPosition(i - 3);
                }
            }
        }
        // Marks only the tapped cell as selected and rebuilds timestring from the current year and
        // month with that cell's day. The resets below follow before the new request.
        riqiadapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int id, String date) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == id) {
                        list.get(i).setSelect(true);
                        day = list.get(i).getDay();
                        timestring = year + "-" + month + "-" + list.get(i).getDay();
                    } else {
                        list.get(i).setSelect(false);
                    }

                }
                riqiadapter.notifyDataSetChanged();

                // A new day starts both lists again from page 1.
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                isDayMore = true;
                all_list.clear();
                list_today.clear();
                adapter.notifyDataSetChanged();
                adapter_toady.notifyDataSetChanged();

                // Visibility is switched before initData, since the new day may be today or a past
                // day.
                setWrView();
                initData();
            }
        });

        // The popup is built on the first tap only; later taps show the same window again under
        // the title bar.
        guize_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) {
                    popupWindow = show_guizelayout();
                }
                popupWindow.showAsDropDown(parent);

            }
        });
    }

    private GalleryAdapter riqiadapter;

    /**
     * Builds a full-screen, focusable popup from guize_layout. The header text is set from
     * guize_frushtime only here, when the popup is built, and the list shows list_guize through
     * GuizeAdapter. The close icon only dismisses it, so the popup can be shown again.
     */
    private PopupWindow show_guizelayout() {
        popupWindow = new PopupWindow();
        View view = LayoutInflater.from(getApplication()).inflate(R.layout.guize_layout, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        guize_tital = (TextView) view.findViewById(R.id.refresh_time);
        guize_view = (ListView) view.findViewById(R.id.guize_list);
        del_img = (ImageView) view.findViewById(R.id.del_img);

        guize_tital.setText("规则更新时间:" + guize_frushtime);

        guize_adapter = new GuizeAdapter(this, list_guize);
        guize_view.setAdapter(guize_adapter);

        del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(riqi_layout, 0, 0);
        }

        return popupWindow;
    }

    /**
     * Today shows only the punch list; any other day shows the counter row and the filtered
     * past-day list. The comparison is textual, so both strings must use the same unpadded form.
     */
    private void setWrView() {
        if (timestring.equals(today_riqi)) {
            xiala.setVisibility(View.GONE);
            tital_ritongji.setVisibility(View.GONE);
            pull_list_wr.setVisibility(View.GONE);
            pull_list_today.setVisibility(View.VISIBLE);

        } else {
            xiala.setVisibility(View.GONE);
            tital_ritongji.setVisibility(View.VISIBLE);
            pull_list_wr.setVisibility(View.VISIBLE);
            pull_list_today.setVisibility(View.GONE);
        }
    }


    /**
     * Rules are fetched once, in onCreate, and only for a group; the reply fills list_guize
     * through case 504.
     */
    private void initguize() {
        if (groupid != 0) {
            accountDao.getRule(this, groupid, myHandler);
        }
    }

    /**
     * init the data of the daily and today information
     */
    private void initData() {
        //判断网络连接
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            // When offline, only a toast is shown: no request is sent and the progress dialog
            // stays hidden.
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {

            // Dismissed by the reply handler in case 500 or 506.
            progress.show();

            // Chooses one of four requests by today versus past day and by group versus no group;
            // only the past-day requests carry type and currentPage.
            if (timestring.equals(today_riqi)) {
                if (groupid != 0) {
                    accountDao.getDayDetails(this, currentPage_today, timestring, groupid, myHandler);
                } else {
                    accountDao.getDayDetails(this, currentPage_today, timestring, myHandler);
                }
            } else {
                if (groupid != 0) {
                    accountDao.getPastDayDetails(this, groupid, timestring, currentPage, type, myHandler);
                } else {
                    accountDao.getPastDayDetails(this, timestring, currentPage, type, myHandler);
                }
            }
        }
    }


    /**
     * Event Click
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // The date header opens the month picker; each counter tab sets a filter and reloads the
        // past-day list from page 1.
        switch (v.getId()) {
            case R.id.daka_date:
                // The picker starts on the year and month currently shown.
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, false, year, month);
                DateAndTimerPicker date = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        String time = dates[0] + "-" + dates[1];
                        Date curDate = new Date(System.currentTimeMillis());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                        String systemDate = formatter.format(curDate);

                        /**
                         * judge the time over your current time
                         */
                        long diff_time = StringUtils.dateDiff(time, systemDate, "yyyy-MM", "d");
                        // A negative difference makes the pick be rejected with a toast, leaving
                        // year, month, day and the lists as they were.
                        if (diff_time < 0) {
                            ToastUtils.shortShowStr(WrActivity.this, "选择时间不能超过当前时间");
                        } else {
                            // Integer.valueOf drops any leading zero, so the header and the later
                            // timestring stay unpadded.
                            daka_time.setText(dates[0] + "年" + Integer.valueOf(dates[1]) + "月");
                            year = Integer.valueOf(dates[0]);
                            month = Integer.valueOf(dates[1]);
                            // Keeps the previously selected day, moved back to the last day of the
                            // new month when that month is shorter.
                            Calendar monthCal = Calendar.getInstance();
                            // Calendar months are zero-based, hence month - 1. For example, a kept
                            // day of 31 with a new month of 30 days becomes 30.
                            monthCal.set(year, month - 1, 1);
                            int maxDay = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                            if (day > maxDay) {
                                day = maxDay;
                            }

                            // DateUtils builds fresh cells for the picked month; every selection
                            // is cleared first, and then exactly one cell is chosen below.
                            DateUtils dateUtils = new DateUtils(Integer.valueOf(dates[0]), Integer.valueOf(dates[1]));
                            list = dateUtils.init();
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setSelect(false);
                            }

                            for (int i = 0; i < list.size(); i++) {
                                // For the month DateUtils.getYear and getMonth report, the day
                                // DateUtils.getDay reports is selected and becomes day. For any
                                // other month, the kept or clamped day is selected.
                                if (year == DateUtils.getYear() && month == DateUtils.getMonth()) {
                                    if (list.get(i).getDay() == DateUtils.getDay()) {
                                        list.get(i).setSelect(true);
                                        day = DateUtils.getDay();
                                    }
                                } else {
                                    if (list.get(i).getDay() == day) {
                                        list.get(i).setSelect(true);
                                    } else {
                                        list.get(i).setSelect(false);
                                    }
                                }

                            }
                            // Rebuilt after day is final, so setWrView and initData see the new
                            // month and day.
                            timestring = year + "-" + month + "-" + day;
                            setWrView();

                            riqiadapter.setList(list);


                            // Both lists are cleared because the new month may switch between the
                            // today view and the past-day view. The page counters and flags are
                            // reset as well.
                            all_list.clear();
                            list_today.clear();
                            adapter.notifyDataSetChanged();
                            adapter_toady.notifyDataSetChanged();
                            currentPage = 1;
                            currentPage_today = 1;
                            isMore = true;
                            isDayMore = true;
                            initData();
                        }


                    }
                }).create();
                date.show();
                break;
            //init different view
            case R.id.all_daka:
                // Each tab clears only the past-day rows and paging state and shows its own
                // underline before reloading; list_today and isDayMore are left as they are.
                all_list.clear();
                isMore = true;
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                all_view.setVisibility(View.VISIBLE);
                type = 0;
                initData();
                break;
            // Filter 1, shown by the chidao underline.
            case R.id.chidao_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;
                initData();
                break;
            // Filter 2, shown by the zaotui underline.
            case R.id.zaotui_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
                initData();
                break;
            // Filter 3, shown by the queka underline.
            case R.id.queka_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
                initData();
                break;
            // Filter 4, shown by the kuanggong underline.
            case R.id.kuanggong_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                adapter.notifyDataSetChanged();
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
                initData();
                break;
            default:
                break;
        }

    }

    /**
     * the role of init the type and which item you choice
     */
    private void inittype() {
        // Only sets state and the underline: no request is sent here, because onCreate calls
        // initData right after. Without a match, no underline is changed.
        if (force_tag != null) {
            if (force_tag.equals("chidao")) {
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);

                type = 1;
            } else if (force_tag.equals("zaotui")) {
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
            } else if (force_tag.equals("queka")) {
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
            } else if (force_tag.equals("kuangg")) {
                all_list.clear();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
            }
        }

    }


    /**
     * gone the view of they are gone
     */
    private void goneView() {
        // Hides all five underlines so that the caller can show exactly one for the chosen filter.
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }

    /**
     * Event
     */
    private void setEventClick() {
        // Pull-down restarts from page 1, which makes case 500 replace the rows. Pull-up asks for
        // the next page only while isMore is true.
        pull_list_wr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(WrActivity.this)) {
                    ToastUtils.shortShowStr(WrActivity.this, Constants.NET_ERROR);
                    pull_list_wr.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    currentPage = 1;
                    initData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(WrActivity.this)) {
                    ToastUtils.shortShowStr(WrActivity.this, Constants.NET_ERROR);
                    pull_list_wr.onPullUpRefreshComplete();
                } else {
                    // currentPage is advanced before the request and is not rolled back if that
                    // request fails.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(WrActivity.this, "暂无更多数据");
                        pull_list_wr.onPullUpRefreshComplete();
                    }
                }
            }
        });

        // The same paging rules for the today list, using currentPage_today and isDayMore.
        pull_list_today.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(WrActivity.this)) {
                    ToastUtils.shortShowStr(WrActivity.this, Constants.NET_ERROR);
                    pull_list_today.onPullDownRefreshComplete();
                } else {
                    isDayMore = true;
                    currentPage_today = 1;
                    initData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!Utils.getInstance().isNetworkAvailable(WrActivity.this)) {
                    ToastUtils.shortShowStr(WrActivity.this, Constants.NET_ERROR);
                    pull_list_today.onPullUpRefreshComplete();
                } else {
                    // currentPage_today is advanced before the request and is not rolled back if
                    // that request fails.
                    if (isDayMore) {
                        currentPage_today++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(WrActivity.this, "暂无更多数据");
                        pull_list_today.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

}
