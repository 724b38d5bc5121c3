/*
 * Shows one work group's attendance rows for a chosen date as a paged, pull-to-refresh list
 * filtered by a type code, plus a rules panel that can be shown or hidden. onCreateView wires the
 * views and then asks AccountDao for page 1 of the details and for the rules. Both replies come
 * back through myHandler as JSON strings in msg.obj. The handler parses them with Gson and refills
 * all_list and list_guize in place, so the two adapters that wrap those lists see the change. Tab
 * clicks, date picks and pull-down reset currentPage to 1 and isMore to true before asking again,
 * while pull-up moves currentPage on only while isMore holds.
 */
package com.ralmetro.atg.fragments.labour;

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
import com.ralmetro.atg.activities.workplatform.labour.PersionAccountActivity;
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
import com.ralmetro.atg.utils.SesSharedReferences;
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
 * 考勤报表
 */
public class GroupMonthAccount extends BaseFragment implements View.OnClickListener {
    private TextView daka_time;
    private LinearLayout guize;
    /**
     * Tracks whether the rules panel guize is visible; onClick flips it together with the
     * visibility.
     */
    private boolean isout = false;
    private TextView guize_frush, kaoqin;
    private TitleBarUtils titleBarUtils;
    private ListView guize_list;
    private PullToRefreshListView pull_list;
    private DialogProgress progress;
    /**
     * Read once in initView from the work group id in shared preferences; it is sent with both
     * requests and passed on to PersionAccountActivity.
     */
    private int groupid;
    /**
     * One-based page of details to request next; a reply that arrives while this is 1 replaces
     * all_list instead of appending to it.
     */
    private int currentPage = 1;
    private int type = 0;//0全部1迟到2早退3缺卡4旷工
    /**
     * Date in yyyy-MM-dd sent with every details request and passed to the detail screen; it
     * starts as yesterday and changes only through the date picker.
     */
    private String timestring;
    private RelativeLayout all_layout, chidao_layout, zaotui_layout, queka_layout, kuanggong_layout;
    private TextView all_text, chidao_text, zaotui_text, queka_text, kuanggong_text;
    private View all_view, chidao_view, zaotui_view, queka_view, kuanggong_view;
    public List<Fragment> fragments = new ArrayList<>();
    private List<GuiZeitem> list_guize = new ArrayList<>();
    private String leadname;
    /**
     * Becomes false once the loaded rows reach the server's total count; after that, pull-up stops
     * requesting until a reset sets it back to true.
     */
    private boolean isMore = true;
    private ListView gridMain;
    private TextView peoplename;
    private WangriDakaAdapter adapter;

    private int currentTab;

    private Gson gson;
    private AccountDao accountDao;

    /**
     * Backing list of WangriDakaAdapter; it is only cleared and appended, never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<PresionInfo> all_list = new ArrayList<>();

    private GuiZe_Resulr guiZe_resulr;

    private PastDayDetails_Result pastDayDetails_result;

    private GuizeAdapter guize_adapter;

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the fragment; replies from AccountDao are handled there, which lets the code
     * below touch views directly.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Details reply: the progress dialog is dismissed and both pull indicators are
                // completed before parsing, so they stop even when the reply is not OK or fails to
                // parse.
                case 500:
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    // A null parse result matches neither branch below, so the list and counts
                    // stay as they were and no message is shown.
                    pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);
                    if (pastDayDetails_result != null&&pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Clearing on page 1 makes a refresh or a new filter replace the rows
                        // instead of stacking them on the previous ones.
                        if (currentPage == 1) {
                            if (all_list.size() > 0) {
                                all_list.clear();
                            }
                        }
                        List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
                        // The five per-category counts are rewritten into the tab labels on every
                        // reply, including later pages.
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
                        // Example: if getCount() is 45 and the pages bring 20, 20 and 5 rows,
                        // all_list reaches 45 after the third reply and isMore turns false.
                        if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
                            isMore = false;
                        }
                        // The adapter wraps all_list; notifying it keeps the scroll position.
                        adapter.notifyDataSetChanged();

                    } else if (pastDayDetails_result != null) {
                        // For a parsed reply whose retCode is not OK, the server message is shown
                        // as a toast and the rows already loaded are kept.
                        ToastUtils.shortShowStr(getActivity(), pastDayDetails_result.getMessage());
                    }
                    break;
                // Rules reply: it sets the update-time label and replaces the contents of
                // list_guize; a failed reply is ignored without any message.
                case 504:
                    guiZe_resulr = gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
                    if (guiZe_resulr != null && guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)) {
                        guiZe_resulr.getResult().getRules();
                        guize_frush.setText("规则更新时间  " + guiZe_resulr.getResult().getUpdateTime());
                        List<GuiZeitem> list = guiZe_resulr.getResult().getRules();
                        // Clear-then-addAll keeps the same list instance that GuizeAdapter was
                        // built with.
                        if (list_guize.size() > 0) {
                            list_guize.clear();
                        }
                        if (list.size() > 0) {
                            list_guize.addAll(list);
                        }
                        guize_adapter.notifyDataSetChanged();
                    }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.month_account_fragment, null);
        // Order matters: initView creates progress, gson, accountDao, groupid, timestring and
        // pull_list, which initData, initguize and setEventClick all rely on.
        initView(view);
        initData();
        initguize();
        setEventClick();
        return view;
    }

    private void initView(View view) {
        // The dialog is built only once, so a second onCreateView on the same instance reuses it.
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        gson = new Gson();
        accountDao = new AccountDao();
        //默认选中昨天
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int data = c.get(Calendar.DATE);
        Calendar cal1 = Calendar.getInstance();
        // Subtracting one day from now lets Calendar roll across month and year edges, for example
        // 1 March gives the last day of February.
        cal1.add(Calendar.DATE, -1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = sdf1.format(cal1.getTime());

        // Integer.valueOf throws NumberFormatException if the stored id is not a plain integer,
        // and the view setup then stops here.
        groupid = Integer.valueOf(SesSharedReferences.getWorkGroupId(getActivity()));
        daka_time = (TextView) view.findViewById(R.id.daka_date);
        kaoqin = (TextView) view.findViewById(R.id.account_text);
        guize = (LinearLayout) view.findViewById(R.id.guize_lay);
        guize_frush = (TextView) view.findViewById(R.id.gengxin);
        guize_list = (ListView) view.findViewById(R.id.guize_item);
        guize_adapter = new GuizeAdapter(getActivity(), list_guize);
        guize_list.setAdapter(guize_adapter);
        daka_time.setText(yesterday);
        // Read back from the label, so the request date and the shown date start out identical.
        timestring = daka_time.getText().toString();
        daka_time.setOnClickListener(this);
        kaoqin.setOnClickListener(this);

        guize_frush = (TextView) view.findViewById(R.id.gengxin);

        all_layout = (RelativeLayout) view.findViewById(R.id.all_daka);
        all_text = (TextView) view.findViewById(R.id.all_text);
        all_view = view.findViewById(R.id.all_view);
        all_layout.setOnClickListener(this);
        chidao_layout = (RelativeLayout) view.findViewById(R.id.chidao_daka);
        chidao_text = (TextView) view.findViewById(R.id.chidao_text);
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

        pull_list = (PullToRefreshListView) view.findViewById(R.id.list_daka);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A fully transparent selector hides the row press highlight.
        gridMain.setSelector(new ColorDrawable(0x00000000));
        // With both pull and scroll loading on, dragging up or scrolling to the bottom calls
        // onPullUpToRefresh, which pages in more rows.
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(getActivity(), all_list);
        gridMain.setAdapter(adapter);
        // The row at position in all_list supplies the worker id and names; the current timestring
        // and groupid go along, so the detail screen opens for the same date and group.
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(getActivity(), PersionAccountActivity.class);
                in.putExtra("workid", workid);
                in.putExtra("time", timestring);
                in.putExtra("groupid", groupid);
                in.putExtra("groupname", all_list.get(position).getGroupName());
                in.putExtra("peoplename", all_list.get(position).getWorkerName());
                startActivity(in);
            }
        });
    }

    private void initguize() {
        // The reply arrives on myHandler as message 504.
        accountDao.getRule(getActivity(), groupid, myHandler);
    }

    private void initData() {
        // When offline, only a toast is shown: no request is sent and the dialog stays hidden, so
        // a list a caller has just cleared stays empty.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            progress.show();
            // Sends the current groupid, timestring, currentPage and type; the reply arrives as
            // message 500.
            accountDao.getPastDayDetails(getActivity(), groupid, timestring, currentPage, type, myHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_text:
                if (isout) {
                    guize.setVisibility(View.GONE);
                    isout = false;
                } else {
                    guize.setVisibility(View.VISIBLE);
                    isout = true;
                }
                break;
            case R.id.daka_date:
                // The picked year, month and day are joined with dashes into the same yyyy-MM-dd
                // form as timestring.
                DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(getActivity(), false, true);
                DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String systemDate = formatter.format(curDate);
                        // The pick is compared with today's date in the same format; a negative
                        // difference is refused with a toast, and today itself, with a difference
                        // of 0, is accepted.
                        long diff = StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d");
                        if (diff < 0) {
                            ToastUtils.shortShowStr(getActivity(), "选择时间不能超过当前时间");
                        } else {
                            daka_time.setText(time);
                            timestring = time;
                            // The old rows are cleared and the list redrawn before the request, so
                            // the previous date's rows are not shown while the new page loads.
                            all_list.clear();
                            adapter.notifyDataSetChanged();
                            currentPage = 1;
                            isMore = true;
                            initData();
                        }
                    }
                }).create();
                picker.show();
                break;
            // Each tab case runs the same steps: clear the rows, hide all underlines, reset
            // paging, show its own underline, set type, then request. type must be set before
            // initData because it goes into the request.
            case R.id.all_daka://全部考勤
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                all_view.setVisibility(View.VISIBLE);
                type = 0;
                initData();
                break;
            case R.id.chidao_daka://迟到考勤
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                chidao_view.setVisibility(View.VISIBLE);
                type = 1;
                initData();
                break;
            case R.id.zaotui_daka://早退考勤
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                zaotui_view.setVisibility(View.VISIBLE);
                type = 2;
                initData();
                break;
            case R.id.queka_daka://缺卡考勤
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                queka_view.setVisibility(View.VISIBLE);
                type = 3;
                initData();
                break;
            case R.id.kuanggong_daka://旷工考勤
                all_list.clear();
                adapter.notifyDataSetChanged();
                goneView();
                currentPage = 1;
                isMore = true;
                kuanggong_view.setVisibility(View.VISIBLE);
                type = 4;
                initData();
                break;
        }
    }

    /**
     * Hides all five tab underlines; callers then show the single one that matches type.
     */
    private void goneView() {
        all_view.setVisibility(View.GONE);
        chidao_view.setVisibility(View.GONE);
        zaotui_view.setVisibility(View.GONE);
        queka_view.setVisibility(View.GONE);
        kuanggong_view.setVisibility(View.GONE);
    }

    //刷新pull_list
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the pull-down indicator is completed here, because no reply will
                // arrive to complete it.
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Keeps type and timestring and restarts at page 1; the old rows are cleared
                    // only when the reply lands, through the currentPage == 1 branch.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();

                } else {
                    // currentPage is raised before the request so the next page is fetched; the
                    // offline check above runs first, so the page number is not moved when nothing
                    // is sent.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        // When no more rows are left, the indicator is ended at once, since no
                        // request is made.
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();

                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the underline that matches the current type on each resume; a type outside 0 to
        // 4 would leave every underline hidden.
        goneView();
        switch (type) {
            case 0:
                all_view.setVisibility(View.VISIBLE);
                break;
            case 1:
                chidao_view.setVisibility(View.VISIBLE);
                break;
            case 2:
                zaotui_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                queka_view.setVisibility(View.VISIBLE);
                break;
            case 4:
                kuanggong_view.setVisibility(View.VISIBLE);
                break;
        }
    }
}
