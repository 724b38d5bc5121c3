/*
 * Shows a paged, pull-to-refresh list of HesuanInfo records fetched through SalaryDao with the
 * status argument "doing", ten rows per page. Each fetch starts in initData and comes back as
 * message 1001 on myhandler. The handler parses the JSON and merges it into hesuanInfoList, the
 * same list the adapter renders. currentPage and isMore are shared by the pull listeners, onResume
 * and the handler: page 1 replaces the list, later pages append to it, and an empty later page
 * stops further pull-up loads. Tapping a row opens YesHesuanChildActivity with that record's
 * month, group and report id.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.HesuanInfo;
import com.ralmetro.atg.bean.YesHesuan_Result;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.SalaryDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 功    能：未核算fragment
 */
public class NoHesuanFragment extends BaseFragment {
    private LinearLayout havedata;
    private PullToRefreshListView pull_list;
    private ListView gridMain;
    private Gson gson = new Gson();
    private CommonAdapter<HesuanInfo> hesuanAdapter;
    /**
     * Created once in initView and kept for the fragment's life. The adapter and the item click
     * listener both read this same instance, so the handler changes it in place instead of
     * replacing it.
     */
    private List<HesuanInfo> hesuanInfoList;
    private YesHesuan_Result yesHesuan_Result;
    /**
     * 1-based page number sent with each request. Pull-down and onResume reset it to 1, and
     * pull-up increments it.
     */
    private int currentPage = 1;
    /**
     * The handler clears this when a page after the first comes back empty; while it is false,
     * pull-up only shows a toast.
     */
    private boolean isMore = true;
    /**
     * Set just before each request and cleared by the first 1001 message that is handled. A 1001
     * message arriving while it is false is ignored.
     */
    private boolean isDetail = false;
    private SalaryDao salaryDao;
    private DialogProgress progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yes_hesuan_fg, null);
        // initView must run first: initData uses progress and salaryDao, and the listener and
        // adapter setup need pull_list and gridMain.
        initView(view);
        initData();
        setEventClick();
        initHesuanAdapter();
        return view;
    }

    private void initView(View view) {
        // The null checks reuse the list and the dialog when onCreateView runs again on the same
        // fragment instance.
        if (hesuanInfoList == null) {
            hesuanInfoList = new ArrayList<>();
        }
        salaryDao = SalaryDao.getInstance();
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        havedata = view.findViewById(R.id.ishavedata);
        pull_list = view.findViewById(R.id.no_hesuan_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A fully transparent color removes the visible highlight on touched rows.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
    }

    private void initData() {
        // Without a network only a toast is shown and no request starts, so no 1001 message
        // follows this call. The pull listeners check the network themselves and close their own
        // spinner.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // The page number is sent as a string with a fixed page size of "10", and the reply is
            // posted to myhandler.
            salaryDao.getSalaryList(getContext(), "doing", null, currentPage + "", "10", myhandler);
        }
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // Completing here is required because no request is sent, so the handler would
                    // never stop the spinner.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Restarting at page 1 makes the handler clear the list before adding the
                    // fresh rows.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉加载
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        // Incremented before the request so the handler sees the page being
                        // loaded; for example, after pages 1 and 2 this asks for 3.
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

    private void initHesuanAdapter() {
        hesuanAdapter = new CommonAdapter<HesuanInfo>(getActivity(), hesuanInfoList, R.layout.yeshesuanfg_item) {
            @Override
            public void convert(ViewHolder helper, HesuanInfo item, int position) {
                // salaryMonth must be at least four characters in yyyyMM form. For example,
                // "202403" gives year "2024" and month "03", and the label shows them with the
                // group name.
                String time = item.getSalaryMonth();
                String year = time.substring(0, 4);
                String month = time.substring(4);
                helper.setText(R.id.time_name, year + "年" + month + "月    " + item.getGroupName());
                // All three amounts are rendered through geshi, so each shows exactly two
                // decimals.
                helper.setText(R.id.yingfa, geshi(item.getMonthSalary().toString()));
                helper.setText(R.id.shifa, geshi(item.getMonthPaid().toString()));
                helper.setText(R.id.weifa, geshi(item.getMonthUnbilled().toString()));
            }
        };
        gridMain.setAdapter(hesuanAdapter);
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), YesHesuanChildActivity.class);
                intent.putExtra("hesuan", "no");
                // The month string is split the same way as in convert, so the child screen
                // receives year and month separately.
                intent.putExtra("year", hesuanInfoList.get(position).getSalaryMonth().substring(0, 4));
                intent.putExtra("month", hesuanInfoList.get(position).getSalaryMonth().substring(4));
                // The group id is concatenated with an empty string so it is sent as a String
                // extra.
                intent.putExtra("workerGroupId", hesuanInfoList.get(position).getGroupId() + "");
                intent.putExtra("gongzhong", hesuanInfoList.get(position).getGroupName());
                intent.putExtra("reportid", hesuanInfoList.get(position).getReportId());
                startActivity(intent);
            }
        });
    }

    /**
     * The lint warning is suppressed because this anonymous Handler holds an implicit reference to
     * the enclosing fragment.
     */
    @SuppressLint("HandlerLeak")
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (isDetail) {
                        isDetail = false;
                        // The progress dialog and both refresh states are closed before parsing,
                        // so they end whether or not the reply succeeds.
                        progress.dismiss();
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        // msg.obj must hold the reply's raw JSON string.
                        yesHesuan_Result = gson.fromJson((String) msg.obj, YesHesuan_Result.class);
                        if (yesHesuan_Result != null && yesHesuan_Result.getReCode().equals(ResultCode.retCode_ok)) {
                            // Page 1 replaces the list; any other page is appended to it.
                            if (1 == currentPage) {
                                hesuanInfoList.clear();
                            }
                            ArrayList<HesuanInfo> result_list = yesHesuan_Result.getResult().getHesuanlist();
                            if (result_list != null && result_list.size() > 0) {
                                hesuanInfoList.addAll(result_list);
                            }
                            LogUtils.e("拉取的数据：" + hesuanInfoList.size());
                            // The empty-data view appears only when the first page yields no rows.
                            // An empty later page leaves the already loaded rows visible.
                            if (currentPage == 1 && hesuanInfoList.size() == 0) {
                                havedata.setVisibility(View.VISIBLE);
                            } else {
                                havedata.setVisibility(View.GONE);
                            }
                            // A null or empty later page ends paging until the next pull-down.
                            if (currentPage > 1 && (result_list == null || result_list.size() == 0)) {
                                isMore = false;
                                ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                                pull_list.onPullUpRefreshComplete();
                            }
                            // Hands the merged list back to the adapter after every successful
                            // reply.
                            hesuanAdapter.setData(hesuanInfoList);
                        } else if (yesHesuan_Result != null) {
                            ToastUtils.shortShowStr(getActivity(), yesHesuan_Result.getMessage());
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1 and re-enables paging, so the list
        // reflects the server's current first page.
        isMore = true;
        currentPage = 1;
        initData();
    }

    private String geshi(String s) {
        // Rounds half-up to exactly two decimals: "1234.565" gives "1234.57" and "12" gives
        // "12.00". A string that is not a valid decimal makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
