/*
 * Shows one day's attendance records, either as today's check-in list or as a past day's list with
 * five per-category counts. The date starts from the launching intent's "time" extra or the
 * current date. It changes through the horizontal day strip or the month picker, and each change
 * resets paging and calls initData again. initData picks one of four AccountDao requests,
 * depending on whether the date equals today and whether a group id is set. Replies reach
 * myHandler as JSON strings under codes 500 (history), 504 (rules) and 506 (today), and are parsed
 * with Gson into the adapters' backing lists.
 */
package com.ralmetro.atg.fragments.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.ralmetro.atg.activities.workplatform.labour.CheckToday;
import com.ralmetro.atg.activities.workplatform.labour.PersionAccountActivity;
import com.ralmetro.atg.adapter.GalleryAdapter;
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.adapter.TodayAdapter;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseFragment;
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
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.caleaner.Cell;
import com.ralmetro.atg.view.caleaner.DateUtils;
import com.google.gson.Gson;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the month header, the five filter tabs and the CheckToday link;
 * all other views get anonymous listeners.
 */
public class BzDateAccountFragment extends BaseFragment implements View.OnClickListener{
    private ListView gridMain;
    private WangriDakaAdapter adapter;
    private TextView daka_time,peoplename,tvCkjr;
    private Gson gson;
    private PullToRefreshListView pull_list_wr,pull_list_today;
    private PastDayDetails_Result pastDayDetails_result;
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Read from shared preferences in initView; 0 selects the request variants without a group id,
     * hides the rule button and skips loading rules.
     */
    private int groupid = 0;
    /**
     * One-based page of the history list; a reply for page 1 replaces all_list, and a reply for
     * any later page appends to it.
     */
    private int currentPage = 1;
    /**
     * One-based page of the today list, kept apart from currentPage so each list pages on its own.
     */
    private int currentPage_today = 1;
    /**
     * Filter sent only with history requests: 0 for the all tab, then 1 to 4 for the chidao,
     * zaotui, queka and kuanggong tabs in that order.
     */
    private int type = 0;
    private TodayAdapter adapter_toady;
    private ArrayList<Daka_Persion> list_today = new ArrayList<>();
    private LinearLayout tital_ritongji,haveData;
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
    private ImageView guize_img;
    private View parent;
    private PopupWindow popupWindow;
    private ImageView del_img;
    private TextView guize_tital;
    private ListView guize_view;
    private GuizeAdapter guize_adapter;
    private AccountDao accountDao;
    private String groupname;
    private DialogProgress progress;
    private String leadname,guize_frushtime;
    private List<GuiZeitem> list_guize = new ArrayList<>();
    private GuiZe_Resulr guiZe_resulr;
    private GalleryAdapter riqiadapter;
    private RecyclerView scrol_view;
    /**
     * month is one-based (Calendar.MONTH plus one), and day is the day selected in the strip.
     */
    private int year,month,day;
    private LinearLayout riqi_layout;
    private ImageView xiala;
    /**
     * Turns false once a history page after the first comes back empty, and blocks further pull-up
     * loads until a reset.
     */
    private boolean isMore = true;
    private View zhanwei;
    /**
     * Filter name from the intent's "type" extra, applied once by inittype before the first
     * request.
     */
    private String force_tag = null;
    /**
     * Backing list of WangriDakaAdapter; it is mutated in place and then the adapter is notified.
     */
    private List<PresionInfo> all_list  = new ArrayList<>();
    /**
     * Selected date as unpadded year-month-day; for example, the fifth day of the third month ends
     * in -3-5. It is compared with today_riqi and is also passed on to PersionAccountActivity.
     */
    private String timestring;
    /**
     * Built in the same unpadded form as timestring, so a plain equals() tells whether the
     * selected date is today.
     */
    private String today_riqi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bzactivity_wang_ri_da_ka_new, container,false);
        // initView must run first because it creates the adapters and views and reads force_tag.
        // inittype must then run before initData, so that the first request already carries the
        // forced filter type.
        initView(view);
        inittype();
        initData();
        initguize();
        setEventClick();
        return view;
    }

    //初始化
    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        Calendar calendar = Calendar.getInstance();
        // No zero padding, to match how timestring is assembled everywhere; a padded form would
        // never equal it, and the history path would be used for today.
        today_riqi = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)
                +"-"+calendar.get(Calendar.DAY_OF_MONTH);
        parent = view.findViewById(R.id.title_bar);
        force_tag = getActivity().getIntent().getStringExtra("type");//传入的筛选类型
        timestring =  getActivity().getIntent().getStringExtra("time");//传入的时间
        list = (ArrayList) getActivity().getIntent().getSerializableExtra("list");
        if (timestring != null){
            // The "time" extra must hold three dash-separated integers; a part like 03 parses as
            // 3, and a non-numeric part makes Integer.valueOf throw.
            year = Integer.valueOf(timestring.split("-")[0]);
            month = Integer.valueOf(timestring.split("-")[1]);
            day = Integer.valueOf(timestring.split("-")[2]);
        }else {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH)+1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            // Rebuilt in the same form as today_riqi, so with no extra the fragment opens on
            // today's list.
            timestring = year+"-"+month+"-"+day;
        }
        leadname = getActivity().getIntent().getStringExtra("leadername");//获取带班长姓名
        // The stored group id is a string, so it must parse as an integer or this line throws.
        groupid = Integer.valueOf(SesSharedReferences.getWorkGroupId(getActivity()));
        groupname = getActivity().getIntent().getStringExtra("groupname");
        gson = new Gson();
        accountDao = new AccountDao();
        daka_time = (TextView) view.findViewById(R.id.daka_date);//时间控件
        peoplename = (TextView) view.findViewById(R.id.banzuz_name);//班组长
        guize_img = (ImageView) view.findViewById(R.id.rule_btn);
        // The header shows only year and month; the day is chosen in the strip.
        daka_time.setText(year+"年"+month+"月");
        daka_time.setOnClickListener(this);
        tital_ritongji = (LinearLayout) view.findViewById(R.id.tital_ri_tongji);
        all_layout = (RelativeLayout) view.findViewById(R.id.all_daka);
        all_text = (TextView) view.findViewById(R.id.all_text);
        all_view = view.findViewById(R.id.all_view);
        all_layout.setOnClickListener(this);
        chidao_layout = (RelativeLayout) view.findViewById(R.id.chidao_daka);
        chidao_text = (TextView) view.findViewById(R.id.chidao_text);
        tvCkjr = (TextView)view.findViewById(R.id.tv_ckjr);
        tvCkjr.setOnClickListener(this);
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
        kuanggong_layout = (RelativeLayout) view.findViewById(R.id.kuanggong_daka);
        kuanggong_text = (TextView) view.findViewById(R.id.kuanggong_text);
        kuanggong_view = view.findViewById(R.id.kuanggong_view);
        kuanggong_layout.setOnClickListener(this);
        scrol_view = (RecyclerView) view.findViewById(R.id.view_scrol);
        xiala = (ImageView) view.findViewById(R.id.xiala);
        haveData = (LinearLayout) view.findViewById(R.id.ishavedata);
        zhanwei = view.findViewById(R.id.zhanwei);
        riqi_layout = (LinearLayout) view.findViewById(R.id.riqi_layout);
        xiala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the day strip and riqi_layout, with zhanwei shown only while
                // riqi_layout is; the strip and riqi_layout are never visible together after a
                // tap.
                if (riqi_layout.getVisibility()==View.VISIBLE){
                    scrol_view.setVisibility(View.VISIBLE);
                    zhanwei.setVisibility(View.GONE);
                    riqi_layout.setVisibility(View.GONE);
                }else {
                    scrol_view.setVisibility(View.GONE);
                    zhanwei.setVisibility(View.VISIBLE);
                    riqi_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        //初始话网日统计
        pull_list_wr = (PullToRefreshListView) view.findViewById(R.id.framelayout_list);
        gridMain = pull_list_wr.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        // With both pull and scroll loading enabled, reaching the bottom also triggers
        // onPullUpToRefresh, which loads the next history page.
        pull_list_wr.setPullLoadEnabled(true);
        pull_list_wr.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(getActivity(),all_list);
        gridMain.setAdapter(adapter);
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's record supplies the worker id, group, status, job, face flag
                // and names, and the current timestring goes with them, so the detail screen opens
                // on the same day.
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(getActivity(),PersionAccountActivity.class);
                in.putExtra("workid",workid);
                in.putExtra("time",timestring);
                in.putExtra("groupid",all_list.get(position).getGroupId());
                in.putExtra("status",all_list.get(position).getStatus());
                in.putExtra("job",all_list.get(position).getJob());
                in.putExtra("showface",all_list.get(position).getShowFace());
                in.putExtra("groupname",all_list.get(position).getGroupName());
                in.putExtra("peoplename",all_list.get(position).getWorkerName());
                startActivity(in);
            }
        });

        //初始话今日出勤
        pull_list_today = (PullToRefreshListView) view.findViewById(R.id.framelayout_list_today);
        pull_list_today.getRefreshableView().setVerticalScrollBarEnabled(false);
        pull_list_today.getRefreshableView().setSelector(new ColorDrawable(0));
        pull_list_today.setPullLoadEnabled(true);
        pull_list_today.setScrollLoadEnabled(true);
        adapter_toady = new TodayAdapter(getActivity(),list_today);
        pull_list_today.getRefreshableView().setAdapter(adapter_toady);
        pull_list_today.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //判断是不是班组长
        if (groupid!= 0){
            peoplename.setVisibility(View.VISIBLE);
            guize_img.setVisibility(View.VISIBLE);
            peoplename.setVisibility(View.GONE);
        }else{
            peoplename.setVisibility(View.GONE);
            guize_img.setVisibility(View.GONE);
        }
        // Chooses the today or history list before any data arrives, so the first reply fills the
        // list that is already visible.
        setWrView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        scrol_view.setLayoutManager(linearLayoutManager);

        riqiadapter = new GalleryAdapter(getActivity());
        scrol_view.setAdapter(riqiadapter);
        // Strip cells come from DateUtils for the current year and month. If the selected cell
        // lies past index 6, the strip scrolls to three cells before it; for example, index 10
        // scrolls to 7, so the selection is not hidden at the left edge.
        DateUtils dateUtils = new DateUtils(year,month);
        list = dateUtils.init();
        riqiadapter.setList(list);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()&&i>6){
                scrol_view.scrollToPosition(i-3);
            }
        }
        riqiadapter.setOnItemClickLitener(new GalleryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String date) {
                // Marks only the tapped cell as selected and rebuilds timestring from its day,
                // keeping year and month.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position){
                        list.get(i).setSelect(true);
                        day = list.get(i).getDay();
                        timestring = year+"-"+month+"-"+list.get(i).getDay();
                    }else {
                        list.get(i).setSelect(false);
                    }
                }
                riqiadapter.notifyDataSetChanged();
                // Switches between the today and history views before the request, so the reply
                // lands in the list that is shown.
                setWrView();
                // The page counters are reset here, but the lists are not. A new day's first
                // response clears the list because the current page is 1.
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                hasMoreToday = true;
                initData();//日期改变重载数据
            }
        });
        //规则按钮点击事件
        guize_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup from the rules cached in list_guize; these are
                // fetched only once at creation, through the 504 reply.
                popupWindow = show_guizelayout();
                popupWindow.showAsDropDown(parent);
            }
        });
    }

    //选择日期显示问题
    private void setWrView() {
        // Hides the empty-data notice on every date change; the 506 handler shows it again only
        // when today's first page is empty. Past dates show the count bar and history list, and
        // today shows only the today list.
        haveData.setVisibility(View.GONE);
        if (timestring.equals(today_riqi)){
            tital_ritongji.setVisibility(View.GONE);
            pull_list_wr.setVisibility(View.GONE);
            pull_list_today.setVisibility(View.VISIBLE);
        }else {
            tital_ritongji.setVisibility(View.VISIBLE);
            pull_list_wr.setVisibility(View.VISIBLE);
            pull_list_today.setVisibility(View.GONE);
        }
    }
    //获取规则数据
    private void initguize() {
        // The reply arrives as message 504 and is appended to list_guize.
        if (groupid!=0) {
            accountDao.getRule(getActivity(),groupid,myHandler);//获取规则
        }
    }
    private PopupWindow show_guizelayout() {
        // Assigns the field as well as returning it, because the close button's listener dismisses
        // through popupWindow.
        popupWindow = new PopupWindow();
        //加载弹出框的布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.guize_layout, null);
        // 将布局与PopupWindow建立连接
        popupWindow.setContentView(view);
        // 设置弹出框的宽高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出框可以获取焦点
        popupWindow.setFocusable(true);
        //设置区域可以触发事件
        popupWindow.setTouchable(true);
        guize_tital = (TextView) view.findViewById(R.id.refresh_time);
        guize_view = (ListView) view.findViewById(R.id.guize_list);
        del_img = (ImageView) view.findViewById(R.id.del_img);
        // guize_frushtime holds the update time from the last 504 reply.
        guize_tital.setText("规则更新时间:" + guize_frushtime);
        guize_adapter = new GuizeAdapter(getActivity(),list_guize);
        guize_view.setAdapter(guize_adapter);
        del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Shows the new popup anchored below riqi_layout before returning it to the caller.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(riqi_layout, 0, 0);
        }
        return popupWindow;
    }



    //数据请求
    private void initData() {
        // When offline, only a toast appears; no request is sent and the progress dialog stays
        // closed.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        }else {
            // Closed again by the 500 and 506 handlers.
            progress.show();
            // Today's requests page with currentPage_today and carry no filter type; past-day
            // requests page with currentPage and send type. Their replies are handled as 506 and
            // 500 respectively.
            if (timestring.equals(today_riqi)){
                //如果选择的时间是当前，那么调用获取当天考勤接口
                if (groupid !=0){
                    accountDao.getDayDetails(getActivity(),currentPage_today,timestring,groupid,myHandler);
                }else{
                    accountDao.getDayDetails(getActivity(),currentPage_today,timestring,myHandler);
                }
            }else{
                //否则调用历史考勤接口
                if (groupid != 0) {
                    accountDao.getPastDayDetails(getActivity(),groupid,timestring,currentPage,type,myHandler);
                } else {
                    accountDao.getPastDayDetails(getActivity(),timestring,currentPage,type,myHandler);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.daka_date://选择时间
                LogUtil.e("aaa======================","日选择时间");
                // Opens the picker on the currently shown year and month.
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(getActivity(), false, false, year, month);
                DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        // dates[0] is the year and dates[1] the month. When dateDiff against the
                        // current year-month returns a negative value, the pick is rejected with a
                        // toast and no state changes.
                        String time = dates[0]+"-"+dates[1];
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                        String systemDate = formatter.format(curDate);
                        long time_size = StringUtils.dateDiff(time,systemDate,"yyyy-MM","d");
                        if (time_size<0){
                            ToastUtils.shortShowStr(getActivity(), "选择时间不能超过当前时间");
                        }else {
                            // Integer.valueOf drops a leading zero, so a month of "03" shows and
                            // is stored as 3.
                            daka_time.setText(dates[0] + "年" + Integer.valueOf(dates[1])+"月");
                            year = Integer.valueOf(dates[0]);
                            month = Integer.valueOf(dates[1]);
                            Calendar maxCal = Calendar.getInstance();
                            // Calendar months are zero-based, and setting day 1 avoids rollover
                            // while reading the month's length. For example, day 31 moved to a
                            // 30-day month becomes 30, and to a 28-day February becomes 28.
                            maxCal.set(year, month - 1, 1);
                            // The previous day is kept, limited to the new month's length, and may
                            // be clamped to today in the loop below. timestring is rebuilt after it.
                            day = Math.min(day, maxCal.getActualMaximum(Calendar.DAY_OF_MONTH));
                            timestring = year+"-"+month+"-"+day;
                            DateUtils dateUtils = new DateUtils(Integer.valueOf(dates[0]),Integer.valueOf(dates[1]));
                            list = dateUtils.init();
                            // The first loop clears every selection. In the second, when year and
                            // month equal DateUtils' values and day is past DateUtils.getDay(),
                            // that day's cell is selected and day is set to it; otherwise the cell
                            // matching day is selected. For example, a kept day of 25 against a
                            // getDay() of 10 becomes 10.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setSelect(false);
                            }
                            for (int i = 0; i < list.size(); i++) {
                                if (year==DateUtils.getYear()&&month==DateUtils.getMonth()&&day>DateUtils.getDay()){
                                    if (list.get(i).getDay() == DateUtils.getDay()){
                                        list.get(i).setSelect(true);
                                        day = DateUtils.getDay();
                                    }else {
                                        list.get(i).setSelect(false);
                                    }
                                }else {
                                    if (list.get(i).getDay() == day){
                                        list.get(i).setSelect(true);
                                    }else {
                                        list.get(i).setSelect(false);
                                    }
                                }
                            }
                            timestring = year+"-"+month+"-"+day;
                            setWrView();
                            riqiadapter.setList(list);
                            //移除显示的数据
                            all_list.clear();
                            list_today.clear();
                            adapter.notifyDataSetChanged();
                            adapter_toady.notifyDataSetChanged();
                            currentPage = 1;
                            currentPage_today = 1;
                            isMore = true;
                            hasMoreToday = true;
                            initData();//数据请求
                        }
                    }
                }).create();
                picker.show();
                break;
            // Each tab clears the history list, resets both page counters and isMore, shows only
            // its own underline through goneView, sets type and refetches. On today's date the
            // refetch is today's page 1, and type has no effect.
            case R.id.all_daka://点击所有打卡
                all_list.clear();
                adapter.notifyDataSetChanged();
                isMore = true;
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                all_view.setVisibility(View.VISIBLE);
                //初始化请求
                type = 0;
                initData();
                break;
            // Same reset sequence as the all tab, with filter type 1.
            case R.id.chidao_daka://点击迟到打卡
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;
                initData();
                break;
            case R.id.zaotui_daka://点击早退打卡
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
                initData();
                break;
            // Same reset sequence with filter type 3; hasMoreToday is left unchanged by every tab.
            case R.id.queka_daka://点击缺卡打卡
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
                initData();
                break;
            case R.id.kuanggong_daka://点击旷工打卡
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
                initData();
                break;
            case R.id.tv_ckjr:
                Intent intent = new Intent(getActivity(), CheckToday.class);
                // Passes the stored group id as the raw preference string, with the fixed "bzz"
                // marker extra.
                intent.putExtra("workerGroupId", SesSharedReferences.getWorkGroupId(getActivity()));
                intent.putExtra("bzz", "bzz");
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps the intent's filter name to a tab with the same resets as a tap, but sends no request,
     * because onCreateView calls initData right afterwards. A null or unknown name leaves type 0
     * and the underlines as inflated.
     */
    private void inittype() {
        if (force_tag !=null) {
            if (force_tag.equals("chidao")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;

            } else if (force_tag.equals("zaotui")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
            } else if (force_tag.equals("queka")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
            } else if (force_tag.equals("kuangg")) {
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                currentPage_today = 1;
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
            }
        }
    }

    //隐藏所有的view
    private void goneView() {
        // Callers show one underline right after this, so at most one tab is marked.
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }

    //下拉刷新与上拉加载
    private void setEventClick() {
        // Pull-down resets to page 1 so the 500 reply replaces the list. When offline, the
        // indicator is completed at once so it does not keep spinning.
        pull_list_wr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list_wr.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list_wr.onPullUpRefreshComplete();
                } else {
                    // For example, after pages 1 and 2, a pull-up asks for page 3. If it comes
                    // back empty, the handler sets isMore false, and later pull-ups only toast and
                    // close the footer.
                    if (isMore){
                        currentPage ++;
                        initData();
                    }else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list_wr.onPullUpRefreshComplete();
                    }
                }
            }
        });
        // Mirrors the history listeners, but drives currentPage_today and hasMoreToday, whose
        // replies arrive as 506.
        pull_list_today.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list_today.onPullDownRefreshComplete();
                } else {
                    // hasMoreToday plays the same role for the today list that isMore plays for the
                    // history list.
                    hasMoreToday = true;
                    currentPage_today = 1;
                    initData();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list_today.onPullUpRefreshComplete();
                } else {
                    if (hasMoreToday){
                        currentPage_today ++;
                        initData();
                    }else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list_today.onPullUpRefreshComplete();
                    }

                }
            }
        });
    }
    /**
     * Turns false once a today page after the first comes back empty; it is reset by pull-down and
     * by date changes.
     */
    private boolean hasMoreToday = true;
    /**
     * Cells behind the day strip. A month change replaces the list, and a day tap changes the
     * selection flags in place.
     */
    private List<Cell> list = new ArrayList<>();


    //handler请求
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 500://历史考勤接口
                    // The progress dialog and both refresh indicators are stopped before parsing,
                    // so they stop even when the reply carries an error code.
                    if (progress.isShowing()) progress.dismiss();
                    pull_list_wr.onPullDownRefreshComplete();
                    pull_list_wr.onPullUpRefreshComplete();
                    pastDayDetails_result = gson.fromJson((String) msg.obj,PastDayDetails_Result.class);
                    if (pastDayDetails_result!=null){
                        if (pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)){
                            // Page 1 replaces the list; this is how day changes, pull-down and tab
                            // taps swap the content. The five counts are rewritten from every
                            // page's reply.
                            if (currentPage == 1 && all_list.size()>0){
                                all_list.clear();
                            }
                            List<PresionInfo> list_persion = pastDayDetails_result.getResult().getList();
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
                            if (list_persion.size()>0){
                                all_list.addAll(list_persion);
                            }
                            // An empty later page ends paging. An empty first page just leaves the
                            // list empty while the counts still show.
                            if (currentPage>1 && list_persion.size()==0){
                                isMore = false;
                                ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                                pull_list_wr.onPullUpRefreshComplete();
                            }

                            // The adapter wraps all_list; notifying it keeps the scroll position.
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtils.shortShowStr(getActivity(),pastDayDetails_result.getMessage());
                        }
                    }
                    break;
                case 504:
                    // Rules are appended, not replaced, so a second 504 reply would duplicate
                    // entries in list_guize.
                    guiZe_resulr = gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
                    if (guiZe_resulr != null){
                        if (guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)){
                            List<GuiZeitem> list = guiZe_resulr.getResult().getRules();
                            guize_frushtime = guiZe_resulr.getResult().getUpdateTime();
                            List<GuiZeitem> list_new = guiZe_resulr.getResult().getRules();
                            if (list_new.size()>0){
                                list_guize.addAll(list_new);
                            }
                        }
                    }
                    break;
                case 506://获取当日接口

                    // Today replies follow the same rules as history replies: stop the indicators,
                    // replace the list on page 1 and append on later pages.
                    progress.dismiss();
                    pull_list_today.onPullDownRefreshComplete();
                    pull_list_today.onPullUpRefreshComplete();
                    DakaList_Result daka_result = gson.fromJson((String) msg.obj, DakaList_Result.class);
                    if (daka_result != null){
                        if (daka_result.getRetCode().equals(ResultCode.retCode_ok)){
                            if (currentPage_today == 1 && list_today.size()>0){
                                list_today.clear();
                            }
                            ArrayList<Daka_Persion> list_new = daka_result.getResult().getList();
                            if (list_new.size()>0){
                                list_today.addAll(list_new);
                            }else {
                                // An empty first page hides both lists and shows the notice, until
                                // setWrView hides it on the next date change.
                                if (currentPage_today == 1){
                                    haveData.setVisibility(View.VISIBLE);
                                    pull_list_today.setVisibility(View.GONE);
                                    pull_list_wr.setVisibility(View.GONE);
                                }

                            }
                            if (currentPage_today>1 && list_new.size()==0){
                                hasMoreToday = false;
                                ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                                pull_list_today.onPullUpRefreshComplete();
                            }
                            // Hands the updated list_today to the adapter, which was constructed
                            // with the same list.
                            adapter_toady.setData(list_today);
                        }else {
                            ToastUtils.shortShowStr(getActivity(), daka_result.getMessage());
                        }
                    }
                    break;
            }
        }
    };

}
