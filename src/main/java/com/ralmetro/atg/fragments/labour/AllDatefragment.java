/*
 * Shows a paged, pull-to-refresh list of attendance records for one day, covering either every
 * worker or a single group as chosen by the fragment arguments. initView reads the arguments and
 * builds the list, then initData asks AccountDao for page currentPage, and the reply comes back as
 * JSON on myHandler. The handler replaces the rows on page 1 and appends them on later pages,
 * writes five summary counts into text views found in the host activity, and stops paging once the
 * loaded rows reach the server's total. A pull-down resets to page 1, a pull-up moves to the next
 * page while isMore holds, and settime lets the host switch the day but leaves the fetch to the
 * caller.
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
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AllDatefragment extends BaseFragment {
    private Gson gson;
    private ListView list;
    private TextView all_text, chidao_text, zaotui_text, queka_text, kuanggong_text;
    private PullToRefreshListView pull_list;
    private AccountDao accountDao;
    private PastDayDetails_Result pastDayDetails_result;
    private DialogProgress progress;
    /**
     * Rows backing the list; it is mutated in place and never reassigned, and row clicks look up
     * records in it by position.
     */
    private List<PresionInfo> all_list = new ArrayList<PresionInfo>();
    private String timeString;
    private WangriDakaAdapter adapter;
    /**
     * One-based page index; pull-down and settime reset it to 1 and a successful pull-up request
     * increments it.
     */
    private int currentPage = 1;
    private int groupid;
    private boolean isgroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dakafragment, container, false);
        initView(view);
        initData();
        setEventClick();
        return view;
    }

    private int tag = 0;
    private boolean isflush = false;
    /**
     * True until the loaded row count reaches the server's total; while false, a pull-up only
     * shows a toast.
     */
    private boolean isMore = true;

    private void initView(View view) {
        gson = new Gson();
        accountDao = new AccountDao();
        // The fragment must be created with an arguments bundle carrying "time", "isgroup" and the
        // group id under the key "grouid" as spelled here.
        timeString = getArguments().getString("time");
        isgroup = getArguments().getBoolean("isgroup");
        groupid = getArguments().getInt("grouid");
        // The progress dialog is created once and then reused by every initData call.
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.daka_pulllist);
        list = pull_list.getRefreshableView();
        list.setVerticalScrollBarEnabled(false);
        // A transparent ColorDrawable removes the row press highlight.
        list.setSelector(new ColorDrawable(0));
        // Enables loading the next page from the bottom of the list as well as refreshing by
        // pulling down.
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
        adapter = new WangriDakaAdapter(getActivity(), all_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's worker id, group name and worker name, together with the current day,
                // are passed to the per-worker screen.
                int workid = all_list.get(position).getWorkerId();
                Intent in = new Intent(getActivity(), PersionAccountActivity.class);
                in.putExtra("workid", workid);
                in.putExtra("time", timeString);
                in.putExtra("groupname", all_list.get(position).getGroupName());
                in.putExtra("peoplename", all_list.get(position).getWorkerName());
                startActivity(in);
            }
        });
    }

    public void initData() {
        if (progress != null) {
            // Shown on every fetch and dismissed when the 500 reply arrives.
            progress.show();
        }
        // isgroup picks between the two getPastDayDetails overloads: one for all workers and one
        // that takes groupid; both reply to myHandler with what == 500.
        if (!isgroup) {
            accountDao.getPastDayDetails(getActivity(), timeString, currentPage, 20, 0, myHandler);
        } else {
            accountDao.getPastDayDetails(getActivity(), groupid, timeString, currentPage, 0, myHandler);
        }
    }

    /**
     * Clears rows, sets the day and resets currentPage and isMore but does not fetch again; the
     * caller must call initData.
     */
    public void settime(String time) {
        LogUtils.e("aaaaa=" + time);
        // Clearing and notifying at once empties the visible list before the new day's data
        // arrives.
        all_list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Resetting the page and isMore lets the next initData start the new day from page 1 with
        // paging enabled.
        currentPage = 1;
        isMore = true;
        timeString = time;

    }

    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 500:
                    // The dialog and both refresh indicators are closed before any other check, so
                    // loading feedback stops even if the fragment is detached or parsing fails.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    // After detach getActivity() is null, so the handler stops before touching the
                    // activity's views.
                    if (getActivity() == null) {
                        break;
                    }
                    pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);
                    if (pastDayDetails_result != null) {
                        if (pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {


                            // 返回处理成功
                            if (currentPage == 1 && all_list.size() > 0) {
                                // On page 1 the old rows are dropped, so a pull-down refresh
                                // replaces the list instead of appending a second copy.
                                all_list.clear();
                            }
                            List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
                            // The five summary counts come from the reply's counts object and are
                            // written as text into views that belong to the host activity, not the
                            // fragment's own layout.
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

                            // For example, with a getCount() of 45 and pages of 20, 20 and 5 rows,
                            // all_list reaches 45 after the third reply, isMore turns false and
                            // further pull-ups stop requesting.
                            if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
                                isMore = false;
                            }

                            // The adapter wraps all_list; notifying it keeps the scroll position.
                            adapter.notifyDataSetChanged();
                        } else {
                            // 返回处理失败
                            ToastUtils.shortShowStr(getActivity(), pastDayDetails_result.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline a toast is shown and the pull-down indicator is completed so it
                // does not stay spinning.
                if (!(Utils.getInstance().isNetworkAvailable(getActivity()))) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Resetting isMore and the page makes the refresh reload page 1, which the
                    // handler then uses to replace the rows.
                    isflush = true;
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!(Utils.getInstance().isNetworkAvailable(getActivity()))) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    // While more rows remain the page advances and is fetched; otherwise a toast
                    // is shown and the indicator is closed without a request.
                    if (isMore) {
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
