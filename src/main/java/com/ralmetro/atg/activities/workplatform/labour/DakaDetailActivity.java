/*
 * Shows one day's clock-in records for a work group, with five count tabs that filter the list and
 * a panel of attendance rules that can be shown or hidden. The group id and leader name come from
 * intent extras, and the date starts as yesterday and can be changed with a picker. Every load
 * goes through AccountDao with myHandler, and the JSON replies come back as message 500 (records)
 * or 504 (rules) and are parsed with Gson. The fields currentPage, type, timestring and isMore
 * together describe the next records request. Tab clicks, date changes and pull gestures reset or
 * advance these fields and then call initData.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.guize.GuiZe_Resulr;
import com.ralmetro.atg.bean.guize.GuiZeitem;
import com.ralmetro.atg.bean.wangri.PastDayDetails_Result;
import com.ralmetro.atg.bean.wangri.PresionInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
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
 * 班组全员打卡明细（日）
 */
public class DakaDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private String leadname;
    private int groupid;
    private TextView daka_time,kaoqin,peoplename,guize_frush;
    private LinearLayout guize;
    private ListView guize_list;
    /**
     * Flipped by each tap on the attendance text; while true, the next tap hides the rules panel.
     */
    private boolean isout = true;
    /**
     * Page number sent with each records request, starting at 1; the reply for page 1 replaces the
     * rows and any later page appends to them.
     */
    private int currentPage = 1 ;
    /**
     * Filter code sent with each records request: 0 for all_daka, 1 for chidao_daka, 2 for
     * zaotui_daka, 3 for queka_daka and 4 for kuanggong_daka, set by the tab clicks.
     */
    private int type = 0;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private RelativeLayout all_layout;
    private TextView all_text;
    private View all_view;
    private RelativeLayout chidao_layout;
    private TextView chidao_text;
    private View chidao_view;
    private RelativeLayout zaotui_layout;
    private TextView zaotui_text;
    private View zaotui_view;
    private RelativeLayout queka_layout;
    private TextView queka_text;
    private View queka_view;
    private RelativeLayout kuanggong_layout;
    private TextView kuanggong_text;
    private View kuanggong_view;

    private AccountDao accountDao;
    private Gson gson;
    private PastDayDetails_Result pastDayDetails_result;
    private GuiZe_Resulr guiZe_resulr;
    private List<GuiZeitem> list_guize = new ArrayList<GuiZeitem>();
    private GuizeAdapter guize_adapter;
    /**
     * Date sent with each records request and handed to PersionAccountActivity, always in
     * yyyy-MM-dd form because both writers build it that way.
     */
    private String timestring;
    //列表
    private PullToRefreshListView pull_list;
    private ListView gridMain;
    private WangriDakaAdapter adapter;
    /**
     * Turns false once the loaded rows reach the server's total, so a pull-up shows a toast
     * instead of requesting another page.
     */
    private boolean isMore = true;
    /**
     * The adapter is built on this same list object, so rows are cleared or added in place and
     * then notified rather than the list being replaced.
     */
    private List<PresionInfo> all_list = new ArrayList<>();
    //进度条
    private DialogProgress progress;
    /**
     * Created while the activity is constructed, so DAO replies are handled on the main thread and
     * views can be updated directly; obj carries the raw JSON string.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 500:
                    //往日打卡明细
                    if(progress.isShowing()) progress.dismiss();
                    // Both pull indicators are ended whichever gesture started the load, since the
                    // reply does not say which one did.
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    pastDayDetails_result = gson.fromJson((String)msg.obj,PastDayDetails_Result.class);
                    if(pastDayDetails_result!=null &&
                            pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)){
                        // Clearing waits for the page-1 reply, so a pull-down refresh keeps the
                        // old rows visible until the fresh ones arrive.
                        if(currentPage==1 && all_list.size()>0) all_list.clear();
                        List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
                        // The five tab counts come from the counts object and are refreshed on
                        // every reply, whichever tab is selected.
                        int all = pastDayDetails_result.getResult().getCounts().getAllCount();
                        int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
                        int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
                        int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
                        int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();

                        all_text.setText(all+"");
                        chidao_text.setText(chidao+"");
                        zaotui_text.setText(zaotui+"");
                        queka_text.setText(quka+"");
                        kuanggong_text.setText(kuangg+"");
                        if(pastDay_result.size()>0) all_list.addAll(pastDay_result);
                        // getCount is the total for the current query; for example, with a total
                        // of 25, loads of 10, 10 and 5 rows bring all_list to 25 and paging stops.
                        if(all_list.size()>=pastDayDetails_result.getResult().getCount()){
                            LogUtils.e("aaaaaaaaaaaa");
                            isMore = false;
                        }
                        // The adapter wraps all_list; notifying it keeps the scroll position.
                        adapter.notifyDataSetChanged();
                    }else if(pastDayDetails_result!=null){
                        // Only a non-null reply with a non-ok code shows the server message.
                        ToastUtils.shortShowStr(DakaDetailActivity.this,pastDayDetails_result.getMessage());
                    }
                    break;
                case 504:
                    // Rules reply requested once by initguize; the rules are added to list_guize,
                    // which backs the rules adapter.
                    guiZe_resulr = gson.fromJson((String)msg.obj,GuiZe_Resulr.class);
                    if(guiZe_resulr!=null &&
                            guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)){
                        guiZe_resulr.getResult().getRules();
                        guize_frush.setText("规则更新时间  "+guiZe_resulr.getResult().getUpdateTime());
                        List<GuiZeitem> rules = guiZe_resulr.getResult().getRules();
                        if(rules.size()>0) list_guize.addAll(rules);
                        guize_adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daka_detail);
        // initView must run before initData and initguize because it creates progress, accountDao,
        // the adapters and timestring, which they use; setEventClick needs pull_list from
        // initView.
        initTitle();
        initView();
        initData();
        initguize();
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
        if(progress==null) progress = new DialogProgress(this, R.style.DialogTheme);
        gson = new Gson();
        accountDao = new AccountDao();
        Calendar cal = Calendar.getInstance();
        // Calendar rolls back across month and year boundaries, so the first day of a month yields
        // the last day of the previous month.
        cal.add(Calendar.DATE, -1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = format.format(cal.getTime());
        leadname = getIntent().getStringExtra("leadername");
        // With no groupid extra, 0 is sent as the group.
        groupid = getIntent().getIntExtra("groupid",0);

        daka_time = (TextView) findViewById(R.id.daka_date);
        kaoqin = (TextView) findViewById(R.id.account_text);
        guize = (LinearLayout) findViewById(R.id.guize_lay);
        peoplename = (TextView) findViewById(R.id.leader_name);
        peoplename.setText("班长: "+leadname);

        guize_frush = (TextView) findViewById(R.id.gengxin);

        guize_list = (ListView) findViewById(R.id.guize_item);
        guize_adapter = new GuizeAdapter(this,list_guize);
        guize_list.setAdapter(guize_adapter);

        daka_time.setText(yesterday);
        // Reading the text back keeps timestring and the shown date identical.
        timestring = daka_time.getText().toString();
        daka_time.setOnClickListener(this);
        kaoqin.setOnClickListener(this);

        guize_frush = (TextView) findViewById(R.id.gengxin);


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


        pull_list = (PullToRefreshListView) findViewById(R.id.list_daka);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        // Both pulling up and scrolling to the bottom trigger onPullUpToRefresh, which loads the
        // next page.
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(this,all_list);
        gridMain.setAdapter(adapter);
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into all_list, the list the adapter
                // displays.
                int workid =  all_list.get(position).getWorkerId();
                Intent in = new Intent(DakaDetailActivity.this, PersionAccountActivity.class);
                in.putExtra("workid",workid);
                in.putExtra("time",timestring);
                in.putExtra("groupid",groupid);
                in.putExtra("groupname",all_list.get(position).getGroupName());
                in.putExtra("peoplename",all_list.get(position).getWorkerName());
                startActivity(in);
            }
        });


    }

    private void initguize() {
        // Rules are requested only once per creation of the screen, and the reply arrives as
        // message 504.
        accountDao.getRule(this,groupid,myHandler);
    }

    private void initData() {
        // Without a network connection only a toast is shown, and currentPage, type and isMore
        // keep whatever the caller set.
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            return;
        }else {
            progress.show();
            // The request carries the current group, date, page and filter, and the reply is
            // handled as message 500.
            accountDao.getPastDayDetails(this,groupid,timestring,currentPage,type,myHandler);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //显示/隐藏考勤规则
            case R.id.account_text:
                // Only the visibility of the rules panel changes; no request is made.
                if(isout){
                    guize.setVisibility(View.GONE);
                    isout = false;
                }else {
                    guize.setVisibility(View.VISIBLE);
                    isout = true;
                }
                break;
            //日期
            case R.id.daka_date:
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(DakaDetailActivity.this, false, true);
                DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        // The picker's year, month and day parts are joined with dashes to match
                        // the yyyy-MM-dd strings used elsewhere.
                        String time = dates[0]+"-"+dates[1]+"-"+dates[2];
                        Date curDate = new Date(System.currentTimeMillis());
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String systemDate = formatter.format(curDate);
                        // A negative day difference from today is rejected with a toast, leaving
                        // the date and the list unchanged.
                        if(StringUtils.dateDiff(time,systemDate,"yyyy-MM-dd","d")<0){
                            ToastUtils.shortShowStr(DakaDetailActivity.this, "选择时间不能超过当前时间");
                        }else {
                            daka_time.setText(time);
                            timestring = time;
                            // Clears rows and resets paging before reloading but keeps type,
                            // so the next request asks for page one of the current tab on
                            // the new date.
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

            // Each tab clears and redraws the list first so old rows disappear at once, then shows
            // only its own indicator, resets paging and sets type before initData reads it.
            case R.id.all_daka:
                all_list.clear();
                adapter.notifyDataSetChanged();
                isMore = true;
                goneView();
                currentPage = 1;
                all_view.setVisibility(View.VISIBLE);
                type = 0;
                initData();
                break;
            // Same steps as the all tab, with filter code 1.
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
            // Same steps, with filter code 2.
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
            // Same steps, with filter code 3.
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
            // Same steps, with filter code 4.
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
     * Hides all five tab indicators so that the caller can show exactly one.
     */
    private void goneView() {
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(DakaDetailActivity.this)){
                    ToastUtils.shortShowStr(DakaDetailActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                }else {
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(DakaDetailActivity.this)){
                    ToastUtils.shortShowStr(DakaDetailActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                }else {
                    if(isMore){
                        currentPage +=1;
                        initData();
                    }else {
                        ToastUtils.shortShowStr(DakaDetailActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }
}
