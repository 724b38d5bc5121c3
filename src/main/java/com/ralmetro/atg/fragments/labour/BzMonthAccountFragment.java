/*
 * Shows one work group's monthly attendance. The screen has a year label, a strip of twelve
 * months, five category tabs with head counts, pay and shift totals, and a paged, pull-to-refresh
 * list of workers. A change of tab, month or year resets the paging state (currentPage, isMore,
 * type, timestring) and calls initData, which asks AccountDao for one page. The reply comes back
 * as message 500 on myHandler, which parses it with Gson, fills the counts and totals, and adds
 * the page to all_list, the list shown by DakaMonthAdapter. Tapping a worker opens
 * LabourSalaryAndDetailActivity for the month being shown. onCreateView must run initView, then
 * inittype, then initData, because each step uses fields set by the one before it.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.LabourSalaryAndDetailActivity;
import com.ralmetro.atg.adapter.DakaMonthAdapter;
import com.ralmetro.atg.adapter.GalleryMonthAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.personmonth.Monpeople_Result;
import com.ralmetro.atg.bean.personmonth.MonthPeopleInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.videogo.util.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BzMonthAccountFragment extends BaseFragment implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    /**
     * Month key sent to the server and passed to the detail screen: the year, a hyphen and the
     * 1-based month with no zero padding. It is rebuilt from year each time a month is tapped or a
     * year is picked.
     */
    private String timestring;
    private DialogProgress progress;
    private TextView month_daka_time;//年份选择
    private RecyclerView month_view;//月份选择
    private PullToRefreshListView daka_list;
    private GalleryMonthAdapter month_adapter;
    private RelativeLayout all_layout, chidao_layout, zaotui_layout, queka_layout, kuanggong_layout;//各个布局
    private TextView all_text, chidao_text, zaotui_text, queka_text, kuanggong_text;//人的数量
    private TextView tvZgz,tvZgs;
    private View all_view, chidao_view, zaotui_view, queka_view, kuanggong_view;
    private Gson gson;
    private DakaMonthAdapter adapter;
    /**
     * Set back to 1 whenever the tab, month or year changes and on pull-down. Only pull-up raises
     * it, and only while isMore is true.
     */
    private int currentPage = 1;//请求页数  默认第1页
    private int type = 0;//默认全部展示的，0 全部，1 迟到 ，2 早退，3 缺卡，4 旷工
    private ListView gridMain;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Becomes false once all_list holds at least the server's total count. Pull-up then shows a
     * toast instead of sending a request.
     */
    private boolean isMore = true;//判断请求的数据是否大于总条数
    private AccountDao accountDao;
    private Monpeople_Result monpeople_result;
    /**
     * Both are kept as strings. month is 1-based, so it can be joined straight into timestring.
     */
    private String year, month;//默认当前年
    private String force_tag = null;//从Intent传入的type
    private Calendar cal;
    /**
     * The rows the adapter renders. The handler and the tab and year handlers change it and then
     * call adapter.notifyDataSetChanged().
     */
    private List<MonthPeopleInfo> all_list = new ArrayList<>();
    private String leadname;
    /**
     * The strip item at position p stands for month p + 1. That is why the tap handler adds 1 to
     * the position.
     */
    private String[] month_list = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月",};
    private int groupid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bzactivity_month_list_item, container, false);
        initView(view);
        inittype();
        initData();
        setEventClick();
        return view;
    }


    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        // Every starting value (type tag, time, leader name) comes from the host activity's
        // Intent, not from fragment arguments.
        force_tag = this.getActivity().getIntent().getStringExtra("type");
        gson = new Gson();
        accountDao = new AccountDao();
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR) + "";//获得当前年
        // Calendar.MONTH is zero-based, so 1 is added to hold the current month 1-based, as a tap
        // on a month strip item stores it.
        month = (cal.get(Calendar.MONTH) + 1) + "";//当前月
        timestring = this.getActivity().getIntent().getStringExtra("time");
        // If there is no "time" extra, the current year and 1-based month are used, in the same
        // unpadded form as a month tap produces.
        if (timestring == null) {
            timestring = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        }
        leadname = this.getActivity().getIntent().getStringExtra("leadername");
        groupid = Integer.valueOf(SesSharedReferences.getWorkGroupId(getActivity()));
        month_daka_time = (TextView) view.findViewById(R.id.month_daka_date);
        tvZgz = (TextView)view.findViewById(R.id.tv_zgz);
        tvZgs = (TextView)view.findViewById(R.id.tv_zgs);
        month_daka_time.setText(year + "年");
        month_daka_time.setOnClickListener(this);
        //全部
        all_layout = (RelativeLayout) view.findViewById(R.id.all_daka);
        all_text = (TextView) view.findViewById(R.id.all_text);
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
        month_view = (RecyclerView) view.findViewById(R.id.view_scrol);
        daka_list = (PullToRefreshListView) view.findViewById(R.id.list_daka);
        // The inner ListView carries the adapter, the row clicks and the look settings below. The
        // wrapper only handles the refresh gestures.
        gridMain = daka_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A colour value of zero has zero alpha, so the pressed-row highlight is fully
        // transparent.
        gridMain.setSelector(new ColorDrawable(0x00000));
        // Loading more happens only through the pull-up gesture and not automatically when the
        // list reaches its end.
        daka_list.setPullLoadEnabled(true);
        daka_list.setScrollLoadEnabled(false);
        adapter = new DakaMonthAdapter(getActivity(), all_list);
        gridMain.setAdapter(adapter);
        //点击某人查看详情
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used as an index into all_list, so the list has to match
                // what the adapter is showing when the tap happens.
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(getActivity(), LabourSalaryAndDetailActivity.class);
                in.putExtra("id",workid);
                // The detail screen gets the same month key, group id and the worker's status, so
                // it opens on the month being shown.
                in.putExtra("time",timestring);
                in.putExtra("workGroupId",groupid+"");
                in.putExtra("tag","month");
                in.putExtra("status",all_list.get(position).getStatus());
                startActivity(in);
            }
        });
        //月份操作
        Calendar calendar = Calendar.getInstance();
        //当前日期月份
        final int month_dangq = calendar.get(Calendar.MONTH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        month_view.setLayoutManager(linearLayoutManager);
        //设置适配器
        month_adapter = new GalleryMonthAdapter(getActivity(), month_list, month_dangq + 1);
        month_view.setAdapter(month_adapter);
        month_adapter.setOnItemClickLitener(new GalleryMonthAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, String date) {
                // Changes only the month. The year and the selected tab stay as they are. all_list
                // is not cleared here: the handler clears it when the page-1 reply arrives, so the
                // old rows stay visible until then.
                month_adapter.setTag(position);
                timestring = year + "-" + (position + 1);
                month = (position + 1) + "";
                currentPage = 1;
                isMore = true;
                initData();
            }
        });
        // The condition does not depend on i, so when the tag is above 6 every pass scrolls and
        // the last one, with i = 11, wins. It scrolls to position 8.
        for (int i = 0; i < month_list.length; i++) {
            if (month_adapter.getTag() > 6) {
                month_view.scrollToPosition(i - 3);
            }
        }
    }

    /**
     * 根据传入的type初始化选中项
     */
    private void inittype() {
        // Only sets the starting state and the tab underline. The request itself is sent by
        // initData, which onCreateView calls next. A null tag or one that is not recognized leaves
        // type at 0, the "all" tab.
        if (force_tag != null) {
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

    /**
     * 处理月统计数据的返回结果
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 500 is handled. Any other what value is ignored and leaves the progress
            // dialog and refresh state as they are.
            switch (msg.what) {
                case 500:
                    // The dialog and both refresh indicators are ended before parsing, so
                    // whichever gesture started the request finishes even when the reply fails.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    daka_list.onPullDownRefreshComplete();
                    daka_list.onPullUpRefreshComplete();
                    // Gson returns null for a null or empty body. The null checks below then skip
                    // the update and show no toast.
                    monpeople_result = gson.fromJson((String) msg.obj, Monpeople_Result.class);
                    if (monpeople_result != null && monpeople_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        //第一页时清空旧数据
                        if (currentPage == 1 && all_list.size() > 0) {
                            all_list.clear();
                        }
                        //请求成功
                        List<MonthPeopleInfo> pastDay_result = monpeople_result.getResult().getList();
                        // The counts and totals cover the whole month for the group, not just this
                        // page, so every page reply rewrites them with the same kind of figures.
                        int all = monpeople_result.getResult().getCounts().getAllCount();
                        int chidao = monpeople_result.getResult().getCounts().getLateCount();
                        int zaotui = monpeople_result.getResult().getCounts().getEarlyCount();
                        int quka = monpeople_result.getResult().getCounts().getAbsentTimesCount();
                        int kuangg = monpeople_result.getResult().getCounts().getAbsentDaysCount();
                        double sumZgz= monpeople_result.getResult().getCounts().getSumSalary();
                        double sumZgs= monpeople_result.getResult().getCounts().getSumWorkShiftsRevise();
                        // BigDecimal of the double is formatted to two decimals with
                        // DecimalFormat's default HALF_EVEN rounding. For example, 1234.5 shows as
                        // "1234.50" and 0 as "0.00".
                        NumberFormat nf = new DecimalFormat("0.00");
                        BigDecimal big1=new BigDecimal(sumZgz);
                        BigDecimal big2=new BigDecimal(sumZgs);
                        all_text.setText(all + "");
                        chidao_text.setText(chidao + "");
                        zaotui_text.setText(zaotui + "");
                        queka_text.setText(quka + "");
                        kuanggong_text.setText(kuangg + "");
                        tvZgz.setText(nf.format(big1));
                        tvZgs.setText(nf.format(big2)+"个工");
                        // An empty page adds nothing, but the count check below still runs.
                        if (pastDay_result.size() > 0) { //追加本页数据
                            all_list.addAll(pastDay_result);
                        }
                        // Compares against the server's total row count. If the total is 25 and
                        // all_list reaches 25 after this page, isMore turns false and the next
                        // pull-up only shows a toast.
                        if (all_list.size() >= monpeople_result.getResult().getCount()) {
                            isMore = false;
                        }
                        // The adapter wraps all_list; notifying it keeps the scroll position.
                        adapter.notifyDataSetChanged();
                    } else if (monpeople_result != null) {
                        ToastUtils.shortShowStr(getActivity(), monpeople_result.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * 请求网络数据
     */
    private void initData() {
        // When offline, the request is dropped: a toast is shown and the progress dialog is never
        // opened, so nothing is left for the handler to dismiss.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // The dialog is shown before the call because the result arrives later on myHandler,
            // which dismisses it.
            progress.show();
            accountDao.getMonthDetails(getActivity(), groupid, timestring, currentPage, type, myHandler);
        }
    }

    /**
     * 事件点击
     *
     * @param v
     * 板块点击是查看对应的type
     */
    @Override
    public void onClick(View v) {
        // Each tab case empties the list and notifies the adapter at once, so the old category's
        // rows disappear before the reply. It resets paging, moves the underline with goneView,
        // sets type to the tab's code and sends a page-1 request.
        switch (v.getId()) {
            case R.id.all_daka://全部
                all_list.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                isMore = true;
                goneView();
                all_view.setVisibility(View.VISIBLE);
                type = 0;
                initData();
                break;
            case R.id.chidao_daka://迟到
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;
                initData();
                break;
            case R.id.zaotui_daka://早退
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
                initData();
                break;
            case R.id.queka_daka://缺卡
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
                initData();
                break;
            case R.id.kuanggong_daka://旷工
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                isMore = true;
                currentPage = 1;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
                initData();
                break;
            case R.id.month_daka_date://月选择时间
                LogUtil.e("aaa======================", "月选择时间");
                // The picker opens on the year currently held in year. The label, year and paging
                // state change only in the selection callback.
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(getActivity(), false, false, false, Integer.parseInt(year));
                DateAndTimerPicker picker = builder
                        .setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                            @Override
                            public void onDateAndTimeSelected(String[] dates) {
                                String s = dates[0] + "-" + dates[1] + "-" + dates[2];
                                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                String str = formatter.format(curDate);
                                month_daka_time.setText(dates[0] + "年");
                                // Picking a year empties the list and resets paging, like a tab
                                // change, but keeps the current type.
                                year = dates[0];
                                all_list.clear();
                                adapter.notifyDataSetChanged();
                                currentPage = 1;
                                isMore = true;
                                // For an earlier year, the strip is set up with the flag true and
                                // the request keeps the month held in month. For the current year
                                // or a later one, the flag is false and the request goes back to
                                // the current month. For example, if month is "2" and an earlier
                                // year is picked, the key becomes that year, a hyphen and 2.
                                if (Integer.parseInt(dates[0]) < cal.get(cal.YEAR)) {
                                    month_adapter.setData(true, cal.get(cal.MONTH) + 1);//1-12
                                    timestring = year + "-" + month;
                                } else {
                                    month_adapter.setData(false, cal.get(cal.MONTH) + 1);//1-12
                                    timestring = year + "-" + (cal.get(cal.MONTH) + 1);
                                }
                                initData();
                            }
                        }).create();
                picker.show();

                break;
        }
    }


    /**
     * 所有下方的view全部为隐藏
     */
    private void goneView() {
        // Hides all five tab underlines. Each caller then shows only the one for the chosen type,
        // so exactly one stays visible.
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }

    /**
     * 刷新和加载
     */
    private void setEventClick() {
        // Gestures repeat initData's network check so that, when offline, they can end their own
        // indicator. That is needed because myHandler, which normally ends it, will receive no
        // reply.
        daka_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    daka_list.onPullDownRefreshComplete();
                } else {
                    // Pull-down keeps the type, month and current rows. The rows are swapped out
                    // only when the page-1 reply arrives.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    daka_list.onPullUpRefreshComplete();
                } else {
                    // The page number is raised before the request, so the handler sees
                    // currentPage above 1 and adds the reply to the end rather than clearing the
                    // list.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        daka_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

}
