/*
 * Shows one group's attendance records for a single day as a paged, pull-to-refresh list with five
 * filter tabs, plus a collapsible rules panel. The arguments supply the date (yesterday by
 * default), the leader name, the group id and an optional tag that preselects a tab. onCreateView
 * wires the views, applies the tag, and then requests the first page and the rules through
 * AccountDao. Both replies reach myHandler as JSON strings, which Gson parses into all_list and
 * list_guize for the two adapters to show. Tab clicks, date picks and pull gestures reset or
 * advance currentPage, type and isMore before calling initData again, and tapping a row opens
 * PersionAccountActivity for that worker.
 */
package com.ralmetro.atg.activities.workplatform.labour;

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
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseFragment;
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
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClassWangriFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout guize;
    private ListView guize_list; //规则列表
    private TitleBarUtils titleBarUtils;
    private RelativeLayout all_layout,chidao_layout,zaotui_layout,queka_layout,kuanggong_layout;
    private TextView daka_time,kaoqin;//日考勤
    private View all_view,chidao_view,zaotui_view,queka_view,kuanggong_view;
    private PullToRefreshListView pull_list;
    private TextView all_text,chidao_text,zaotui_text,queka_text,kuanggong_text,guize_frush,peoplename;
    private List<GuiZeitem> list_guize = new ArrayList<GuiZeitem>();
    private ListView gridMain;
    private Gson gson;
    private DialogProgress progress;
    /**
     * One-based page number sent with each detail request; every tab, date or pull-down change
     * resets it to 1, and only pull-up increments it.
     */
    private int currentPage = 1;
    /**
     * Filter code sent with the detail request: 0 for all_daka, 1 chidao, 2 zaotui, 3 queka and 4
     * kuanggong, as set in onClick and inittype.
     */
    private int type=0; //默认0，全部
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private AccountDao accountDao;
    private PastDayDetails_Result pastDayDetails_result;
    private WangriDakaAdapter adapter;
    /**
     * Cleared in the 500 reply branch once all_list holds at least the reply's total count, after
     * which pull-up stops requesting; it is set back to true whenever the list restarts.
     */
    private boolean isMore = true;      //保证不是全局最后一条就可以上拉
    /**
     * all_list is the list given to adapter and read by the row click listener, so tab and date
     * changes clear and refill it in place.
     */
    private List<PresionInfo> all_list = new ArrayList<PresionInfo>();  //各列表共用的数据

    private GuiZe_Resulr guiZe_resulr;
    private GuizeAdapter guize_adapter; //规则的适配器
    private String timestring,leadname;    //用来保存和获取传过来的时间
    private int groupid;

    /**
     * Tracks whether the guize panel is currently shown; each account_text click flips it.
     */
    private boolean isout=false;

    /**
     * Taken from the "type" argument; inittype maps it to the tab shown first.
     */
    private String force_tag=null; //标签，判断是否跳转到指定列表
    //初始化界面布局
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_daka_detail, null);
        // The order matters. initView reads the arguments and finds the views that inittype
        // touches, and inittype must set type before initData sends the first request.
        initView(view);
        inittype();
        initData();
        initguize();
        setEventClick();
        return view;
    }

    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        force_tag=getArguments().getString("type");
        gson = new Gson();
        accountDao = new AccountDao();
        // 计算时间
        Calendar cal = Calendar.getInstance();
        // The default date is one calendar day before now, formatted yyyy-MM-dd, and is used only
        // when no "time" argument is given.
        cal.add (Calendar.DATE , -1);
        String yesterday = new SimpleDateFormat( "yyyy-MM-dd" ).format(cal.getTime());

        timestring=getArguments().getString("time");
        if(timestring==null){
            timestring=yesterday;
        }
        leadname = getArguments().getString("leadername");
        // Defaults to 0 when absent; it is sent with both requests and passed on to
        // PersionAccountActivity.
        groupid = getArguments().getInt("groupid",0);

        view.findViewById(R.id.title_bar).setVisibility(View.GONE);
        daka_time = (TextView) view.findViewById(R.id.daka_date);
        kaoqin = (TextView) view.findViewById(R.id.account_text);

        guize = (LinearLayout) view.findViewById(R.id.guize_lay);
        peoplename = (TextView) view.findViewById(R.id.leader_name);
        // A missing "leadername" argument makes string concatenation show the literal text null
        // after the fixed prefix.
        peoplename.setText("\u73ed\u957f: "+leadname);
        guize_frush = (TextView) view.findViewById(R.id.gengxin);
        guize_list = (ListView) view.findViewById(R.id.guize_item);
        guize_adapter = new GuizeAdapter(getActivity(), list_guize);
        guize_list.setAdapter(guize_adapter);
        daka_time.setText(timestring);
        daka_time.setOnClickListener(this);
        kaoqin.setOnClickListener(this);
        guize_frush = (TextView) view.findViewById(R.id.gengxin);
        //全部
        all_layout = (RelativeLayout) view.findViewById(R.id.all_daka);
        all_text  = (TextView) view.findViewById(R.id.all_text);
        all_view = view.findViewById(R.id.all_view);
        all_layout.setOnClickListener(this);
        //迟到
        chidao_layout = (RelativeLayout) view.findViewById(R.id.chidao_daka);
        chidao_text = (TextView) view.findViewById(R.id.chidao_text);
        chidao_view = view.findViewById(R.id.chidao_view);
        chidao_layout.setOnClickListener(this);
        //早退
        zaotui_layout = (RelativeLayout) view.findViewById(R.id.zaotui_daka);
        zaotui_text = (TextView) view.findViewById(R.id.zaotui_text);
        zaotui_view = view.findViewById(R.id.zaotui_view);
        zaotui_layout.setOnClickListener(this);
        //缺卡
        queka_layout = (RelativeLayout) view.findViewById(R.id.queka_daka);
        queka_text = (TextView) view.findViewById(R.id.queka_text);
        queka_view = view.findViewById(R.id.queka_view);
        queka_layout.setOnClickListener(this);
        //旷工
        kuanggong_layout = (RelativeLayout) view.findViewById(R.id.kuanggong_daka);
        kuanggong_text = (TextView) view.findViewById(R.id.kuanggong_text);
        kuanggong_view = view.findViewById(R.id.kuanggong_view);
        kuanggong_layout.setOnClickListener(this);

        pull_list = (PullToRefreshListView) view.findViewById(R.id.list_daka);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A ColorDrawable with colour 0 is fully transparent, so pressed rows get no highlight.
        gridMain.setSelector(new ColorDrawable(0));
        // Both pull directions are enabled here; their handlers are attached in setEventClick.
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(getActivity(), all_list);
        gridMain.setAdapter(adapter);

        //item的点击事件
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes all_list directly. The extras carry that row's worker id,
                // status, group name and worker name, plus this fragment's date and groupid.
                int workid = all_list.get(i).getWorkerId();     //当前人id
                Intent in = new Intent(getActivity(),PersionAccountActivity.class);
                in.putExtra("workid",workid);
                in.putExtra("time",timestring);
                in.putExtra("groupid",groupid);
                in.putExtra("status",all_list.get(i).getStatus());
                in.putExtra("groupname",all_list.get(i).getGroupName());//班组名
                in.putExtra("peoplename",all_list.get(i).getWorkerName());//点击一项的工作人员名字
                startActivity(in);
            }
        });
    }

    //初始化规则
    private void initguize() {
        accountDao.getRule(getActivity(),  groupid,myHandler);
    }

    //初始化考勤详细
    private void initData() {
        // Without a network the request is skipped and the progress dialog is never shown, so no
        // 500 reply follows.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
            return;
        } else {
            // The 500 branch of myHandler dismisses this dialog when the reply arrives.
            progress.show();
            accountDao.getPastDayDetails(getActivity(), groupid,timestring,currentPage,type, myHandler);
        }
    }
    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.account_text:
                // Each click flips the guize panel between hidden and shown.
                if(isout){
                    guize.setVisibility(View.GONE);
                    isout=false;
                }else {
                    guize.setVisibility(View.VISIBLE);
                    isout=true;
                }
                break;
            case R.id.daka_date:
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(getActivity(), false, true);
                DateAndTimerPicker.OnDateAndTimeSelectedListener listener = new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] strings) {
                        // The picked year, month and day parts are joined with dashes to match the
                        // yyyy-MM-dd pattern used below.
                        String time = strings[0] + "-" + strings[1] + "-" + strings[2];
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String systemDate = formatter.format(curDate);
                        // If StringUtils.dateDiff between the picked date and today's date is
                        // negative, only a toast appears, and the current date, rows and page stay
                        // unchanged.
                        if (StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d") < 0) {
                            ToastUtils.shortShowStr(getActivity(), "\u9009\u62e9\u65f6\u95f4\u4e0d\u80fd\u8d85\u8fc7\u5f53\u524d\u65f6\u95f4");
                        } else {
                            daka_time.setText(time);
                            timestring = time;
                            // Rows are cleared and the adapter is notified before the request, so
                            // the previous date's rows vanish at once; the page-1 reply then fills
                            // the list.
                            all_list.clear();
                            currentPage = 1;
                            isMore = true;
                            adapter.notifyDataSetChanged();
                            initData();
                        }
                    }
                };
                builder.setOnDateAndTimeSelectedListener(listener);
                DateAndTimerPicker picker = builder.create();
                picker.show();
                break;
            case R.id.all_daka:
                // Every tab case repeats the same reset: empty the list, return to page 1, set
                // isMore, hide all indicators through goneView and show its own, set type, refresh
                // the adapter and request. For example, tapping zaotui_daka requests page 1 with
                // type 2.
                all_list.clear();
                isMore = true;
                goneView();
                currentPage = 1;
                all_view.setVisibility(View.VISIBLE);
                type=0;
                adapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.chidao_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type=1;
                adapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.zaotui_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                zaotui_view.setVisibility(View.VISIBLE);
                type=2;
                adapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.queka_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                queka_view.setVisibility(View.VISIBLE);
                type=3;
                adapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.kuanggong_daka:
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type=4;
                adapter.notifyDataSetChanged();
                initData();
                break;
        }
    }

    //跳转到指定列表
    private void inittype(){
        // Called only from onCreateView and sends no request of its own, since initData follows it
        // there. A null or unrecognised tag leaves type at 0; the tag "kuangg" selects the
        // kuanggong indicator.
        if(force_tag!=null){
            if(force_tag.equals("chidao")){
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type=1;
            }else if(force_tag.equals("zaotui")){
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                zaotui_view.setVisibility(View.VISIBLE);
                type=2;
            }else if(force_tag.equals("queka")){
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                queka_view.setVisibility(View.VISIBLE);
                type=3;
            }else if(force_tag.equals("kuangg")){
                all_list.clear();
                goneView();
                currentPage = 1;
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type=4;
            }
        }
    }
    /**
     * Hides every tab indicator so that the caller can show exactly one.
     */
    private void goneView(){
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }
    /**
     * what 500 carries the detail JSON and 504 the rule JSON; msg.obj is cast to String, so any
     * other payload type throws ClassCastException.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 500: //考勤详细返回
                    // The dialog and both pull indicators are closed before parsing, so they also
                    // end when the reply is unusable.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    // A null payload makes Gson return null, which skips both branches below.
                    pastDayDetails_result = gson.fromJson((String)msg.obj, PastDayDetails_Result.class);
                    if (pastDayDetails_result != null && pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Pull-down sets currentPage to 1 without clearing all_list, so the old
                        // rows are dropped here when the page-1 reply arrives; later pages are
                        // appended instead.
                        if (currentPage == 1 && all_list.size() > 0) {
                            all_list.clear();
                        }
                        List<PresionInfo> pastDay_result=pastDayDetails_result.getResult().getList();
                        // All five counts are shown on every reply whatever type is selected, so
                        // each tab label stays current while one filter is active.
                        int all = pastDayDetails_result.getResult().getCounts().getAllCount();
                        int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
                        int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
                        int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
                        int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();
                        //设置显示
                        all_text.setText(all+"");
                        chidao_text.setText(chidao+"");
                        zaotui_text.setText(zaotui+"");
                        queka_text.setText(quka+"");
                        kuanggong_text.setText(kuangg+"");
                        if (pastDay_result.size() > 0) {
                            all_list.addAll(pastDay_result);
                        }
                        // For example, if getCount() is 25, isMore turns false once the appended
                        // pages bring all_list to 25 rows, and the next pull-up shows a toast
                        // instead of requesting.
                        if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
                            isMore = false;
                        }
                        // The adapter created in initView is notified on every reply, so the list
                        // keeps its scroll position after every page loaded.
                        adapter.notifyDataSetChanged();
                    } else if (pastDayDetails_result != null) {
                        // Only a parsed reply with an error code reaches this branch.
                        ToastUtils.shortShowStr(getActivity(), pastDayDetails_result.getMessage());
                    }
                    break;
                case 504: //规则返回
                    guiZe_resulr = gson.fromJson((String)msg.obj, GuiZe_Resulr.class);
                    // A rule reply that fails to parse or carries an error code is ignored and
                    // shows no message.
                    if (guiZe_resulr != null && guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)) {
                        guiZe_resulr.getResult().getRules();
                        // The rules' update time from the reply is shown after a fixed label
                        // prefix.
                        guize_frush.setText("\u89c4\u5219\u66f4\u65b0\u65f6\u95f4  "+guiZe_resulr.getResult().getUpdateTime());
                        List<GuiZeitem> rules= guiZe_resulr.getResult().getRules();
                        // Each rule reply replaces the rules held in list_guize.
                        list_guize.clear();
                        if (rules.size() > 0) {
                            list_guize.addAll(rules);
                        }
                        guize_adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    //上拉下拉刷新事件
    private void setEventClick(){
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull indicator must be completed here, because initData would return without
                // sending a request, so no reply would ever complete it.
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                    return;
                }
                // The current rows stay visible until the page-1 reply, which clears them in the
                // 500 branch.
                isMore = true;
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                    return;
                }
                if (isMore) {
                    // The page is incremented before the request, and the reply's rows are
                    // appended to all_list.
                    currentPage++;
                    initData();
                } else {
                    // No request is made here, so the pull is completed at once after the toast.
                    ToastUtils.shortShowStr(getActivity(), "\u6682\u65e0\u66f4\u591a\u6570\u636e");
                    pull_list.onPullUpRefreshComplete();
                }
            }
        });
    }
}
