/*
 * Shows one date's per-worker attendance records in a pull-to-refresh list, for either the whole
 * scope or one group, and fills five summary counters in the host activity from the same reply.
 * onCreateView builds the list from the fragment arguments. initData asks AccountDao for the
 * current page, and myHandler parses the JSON reply, appends rows to all_list (which the adapter
 * wraps) and decides whether more pages exist. Pull-down, pull-up and settime all share
 * currentPage, isMore and all_list.
 */
package com.ralmetro.atg.fragments.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.PersionAccountActivity;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.wangri.PastDayDetails_Result;
import com.ralmetro.atg.bean.wangri.PresionInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ZaoTuifragment extends BaseFragment {

    private PullToRefreshListView pull_list;
    private ListView list;
    private DialogProgress progress;
    private List<PresionInfo> all_list = new ArrayList<>();
    /**
     * 1-based page number sent with each request; a page-1 reply replaces the rows instead of
     * appending to them.
     */
    private int currentPage = 1;
    private WangriDakaAdapter adapter;
    private Gson gson;
    private int tag = 0;
    private AccountDao accountDao;
    private String timeString;
    private PastDayDetails_Result pastDayDetails_result;
    private boolean isgroup;
    private int groupid;
    private boolean isflush = false;
    /**
     * Cleared once the loaded rows reach the server's total, so later pull-ups show a toast
     * instead of sending a request.
     */
    private boolean isMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dakafragment, container, false);
        initView(view);
        initData();
        setEventClick();
        return view;
    }

    private void initView(View view) {
        gson = new Gson();
        accountDao = new AccountDao();
        // getArguments() must be non-null here; the date, the group flag and the id under the key
        // "grouid" decide which request initData sends.
        timeString = getArguments().getString("time");
        isgroup = getArguments().getBoolean("isgroup");
        groupid = getArguments().getInt("grouid");
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.daka_pulllist);
        list = pull_list.getRefreshableView();
        list.setVerticalScrollBarEnabled(false);
        list.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(getActivity(), all_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(getActivity(), PersionAccountActivity.class);
                in.putExtra("workid", workid);
                // The detail screen gets the same date string as this list.
                in.putExtra("time", timeString);
                in.putExtra("groupname", all_list.get(position).getGroupName());
                in.putExtra("peoplename", all_list.get(position).getWorkerName());
                startActivity(in);
            }
        });

    }


    public void initData() {
        if (progress != null) {
            // Only myHandler's code-500 branch dismisses this dialog.
            progress.show();
        }
        // Without a group the request carries the page size 20; with one it carries groupid
        // instead. Both forms send currentPage and the same final value 2, and name myHandler as
        // the reply target.
        if (!isgroup) {
            accountDao.getPastDayDetails(getActivity(), timeString, currentPage, 20, 2, myHandler);
        } else {
            accountDao.getPastDayDetails(getActivity(), groupid, timeString, currentPage, 2, myHandler);
        }
    }


    /**
     * Bound to the looper of the thread that builds the fragment; any message code other than 500
     * is ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    // The progress dialog and both pull indicators are reset before the detached
                    // check, so they stop spinning even when the reply is dropped.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    // After the fragment is detached getActivity() is null, so the reply is
                    // discarded rather than written to views that no longer exist.
                    if (getActivity() == null) {
                        break;
                    }
                    // If the parse yields null or retCode is not ok, the rows and counters stay
                    // unchanged.
                    pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);
                    if (pastDayDetails_result != null && pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
                        // A page-1 reply, from the first load or from a pull-down, clears the old
                        // rows first, even when the new page is empty.
                        if (currentPage == 1 && all_list.size() > 0) {
                            all_list.clear();
                        }
                        List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
                        // The five totals come from the reply's counts object. They are written
                        // into TextViews looked up in the host activity's layout, not in this
                        // fragment's view, so that activity must contain those ids.
                        int all = pastDayDetails_result.getResult().getCounts().getAllCount();
                        int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
                        int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
                        int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
                        int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();

                        ((TextView) getActivity().findViewById(R.id.all_text)).setText(all + "");
                        ((TextView) getActivity().findViewById(R.id.chidao_text)).setText(chidao + "");
                        ((TextView) getActivity().findViewById(R.id.zaotui_text)).setText(zaotui + "");
                        ((TextView) getActivity().findViewById(R.id.queka_text)).setText(quka + "");
                        ((TextView) getActivity().findViewById(R.id.kuanggong_text)).setText(kuangg + "");

                        if (pastDay_result.size() > 0) {
                            all_list.addAll(pastDay_result);
                        }
                        // getCount() is the server's total. Example with page size 20 and a total
                        // of 45: the pages bring the list to 20, 40 and then 45 rows, and 45 >= 45
                        // clears isMore.
                        if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
                            isMore = false;
                        }
                        // The adapter wraps all_list; notifying it keeps the scroll position.
                        adapter.notifyDataSetChanged();
                    } else if (pastDayDetails_result != null) {
                        // Only a non-null reply with a non-ok code shows the server message.
                        ToastUtils.shortShowStr(getActivity(), pastDayDetails_result.getMessage());
                    }
                    break;
            }
        }
    };


    /**
     * Only clears rows, stores the date and restarts paging at page 1; nothing is requested here,
     * so the caller must start a load.
     */
    public void settime(String time) {
        all_list.clear();
        // adapter is still null if this runs before onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        timeString = time;
        currentPage = 1;
        isMore = true;
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the indicator is completed at once, because no reply will arrive
                // to reset it.
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    isflush = true;
                    // Re-enables paging and restarts at page 1, so the reply replaces the rows.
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
                    if (isMore) {
                        // currentPage advances before the request, so the reply is appended as the
                        // next page.
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

}
