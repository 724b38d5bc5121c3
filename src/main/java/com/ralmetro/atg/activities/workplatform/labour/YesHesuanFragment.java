/*
 * Shows a paged, pull-to-refresh list of completed salary accounting records and opens a detail
 * screen for a tapped row. onCreateView wires the views, then initData asks SalaryDao for one page
 * of "done" records, ten per page, with myhandler as the callback. myhandler parses the JSON reply
 * with Gson, replaces or extends hesuanInfoList depending on currentPage, and pushes the list into
 * the adapter. Pull-down resets currentPage and isMore before reloading, and pull-up advances
 * currentPage while isMore holds. isDetail is set just before each request and cleared when a 1001
 * reply is handled, so a 1001 message with no pending request is ignored.
 */
package com.ralmetro.atg.activities.workplatform.labour;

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

public class YesHesuanFragment extends BaseFragment {


    /**
     * Backing list shared by the adapter, the handler and the item click listener; row positions
     * index into it directly because the ListView has no header.
     */
    private List<HesuanInfo> hesuanInfoList;
    private PullToRefreshListView pull_list;
    private ListView gridMain;
    private CommonAdapter<HesuanInfo> hesuanAdapter;
    private DialogProgress progress;
    private SalaryDao salaryDao;
    private Gson gson = new Gson();
    private YesHesuan_Result yesHesuan_Result;
    /**
     * Page 1 replaces the list contents; any higher page appends to them.
     */
    private int currentPage = 1; // 当前加载页码
    /**
     * Cleared only when a page after the first comes back empty, and set again by pull-down.
     */
    private boolean isMore = true;// 是否存在更多
    /**
     * True from the moment a request is sent until its 1001 reply is handled.
     */
    private boolean isDetail = false;
    private LinearLayout havedata;   //请求接口 没有数据

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取核算完成列表状态
                case 1001:
                    // Without this guard, a reply with no outstanding request would dismiss the
                    // dialog and alter the list.
                    if (isDetail) {
                        isDetail = false;
                        progress.dismiss();
                        // Both completions are called because the reply may answer a pull-down, a
                        // pull-up or the initial load.
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        yesHesuan_Result = gson.fromJson(
                                (String) msg.obj,
                                YesHesuan_Result.class);
                        if (yesHesuan_Result != null
                                && yesHesuan_Result.getReCode().equals(
                                ResultCode.retCode_ok)) {
                            // A first-page reply replaces the old rows, so a refresh never shows
                            // stale entries.
                            if (1 == currentPage) {
                                hesuanInfoList.clear();
                            }
                            ArrayList<HesuanInfo> result_list = yesHesuan_Result
                                    .getResult().getHesuanlist();
                            if (result_list != null && result_list.size() > 0) {
                                hesuanInfoList.addAll(result_list);

                            }
                            LogUtils.e("拉取的数据：" + hesuanInfoList.size());
                            // The empty-data view appears only when the first page itself is
                            // empty; an empty later page leaves the loaded rows visible.
                            if(currentPage==1 &&hesuanInfoList.size()==0){
                                havedata.setVisibility(View.VISIBLE);
                            }else{
                                havedata.setVisibility(View.GONE);
                            }
                            // Example: pages 1 and 2 held rows and page 3 returns none, so isMore
                            // turns false and later pull-ups only show the toast without sending a
                            // request.
                            if (currentPage > 1 && (result_list == null || result_list.size() == 0)) {
                                isMore = false;
                                ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                                pull_list.onPullUpRefreshComplete();
                            }
                            hesuanAdapter.setData(hesuanInfoList);
                        } else if (yesHesuan_Result != null) {
                            // A null parse result shows no message.
                            ToastUtils.shortShowStr(getActivity(),
                                    yesHesuan_Result.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment container does not receive the view here.
        View view = inflater.inflate(R.layout.yes_hesuan_fg, null);
        // initView must run first because initData uses progress and salaryDao, and
        // initHesuanAdapter uses gridMain.
        initView(view);
        initData();
        setEventClick();
        initHesuanAdapter();
        return view;
    }

    private void initView(View view) {
        // The null checks keep the existing list and dialog if the view is rebuilt while this
        // fragment instance survives.
        if (hesuanInfoList == null) {
            hesuanInfoList = new ArrayList<>();
        }
        salaryDao = SalaryDao.getInstance();
        if (progress == null) {
            progress = new DialogProgress(getActivity(),
                    R.style.DialogTheme);
        }
        havedata=(LinearLayout)view.findViewById(R.id.ishavedata);
        pull_list = (PullToRefreshListView)view.findViewById(R.id.no_hesuan_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A fully transparent selector, so pressed rows show no highlight.
        gridMain.setSelector(new ColorDrawable(0));

        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);

    }

    private void initData() {

        // With no network, no request is sent and isDetail stays false.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // The page number travels as a string, for example "2" after one pull-up, with "10" as
            // the page size.
            salaryDao.getSalaryList(this.getContext(), "done", null, currentPage + "", "10", myhandler);
        }
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //判断网络 下拉刷新
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // No request follows, so the refresh header is closed here.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加載 上拉加载
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else if (isMore) {
                    // The page is advanced before the request, so the reply is appended after the
                    // rows already shown.
                    currentPage += 1;
                    initData();
                } else {
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }
            }

        });
    }

    private void initHesuanAdapter() {
        final String[] tital = new String[4];
        hesuanAdapter = new CommonAdapter<HesuanInfo>(getActivity(),
                hesuanInfoList, R.layout.yeshesuanfg_item) {
            @Override
            public void convert(ViewHolder helper, HesuanInfo item, int position) {
                String time = item.getSalaryMonth();
                // salaryMonth is split as a four-character year followed by the rest as month
                // (yyyyMM style); a value shorter than four characters throws here.
                final String year = time.substring(0, 4);
                final String month = time.substring(4);
                tital[0] = year;
                tital[1] = month;
                tital[2] = item.getGroupId()+"";
                tital[3] = item.getGroupName();
                helper.setText(R.id.time_name, year + "年" + month + "月" + "    " + item.getGroupName());
                // Amounts are turned into strings and rounded to two decimals by geshi before
                // display.
                helper.setText(R.id.yingfa, geshi(item.getMonthSalary().toString()));
                helper.setText(R.id.shifa, geshi(item.getMonthPaid().toString()));
                helper.setText(R.id.weifa, geshi(item.getMonthUnbilled().toString()));

                // The refuse mark is set for refused items and cleared otherwise, since row views
                // are recycled.
                if(hesuanInfoList.get(position).getAuditStatus().equals("4")){
                    helper.setImageResource(R.id.salary_refuse_cion, R.mipmap.icon_refuse_mark);
                } else {
                    helper.setImageResource(R.id.salary_refuse_cion, 0);
                }

            }
        };

        gridMain.setAdapter(hesuanAdapter);

        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转详情处理

                Intent intent = new Intent(getActivity(), YesHesuanChildActivity.class);
                intent.putExtra("hesuan","yes");
                // Year and month use the same split as the row text, read from the list by the
                // clicked position.
                intent.putExtra("year", hesuanInfoList.get(position).getSalaryMonth().substring(0, 4));
                intent.putExtra("month", hesuanInfoList.get(position).getSalaryMonth().substring(4));
                intent.putExtra("workerGroupId", hesuanInfoList.get(position).getGroupId()+"");
                intent.putExtra("gongzhong", hesuanInfoList.get(position).getGroupName());
                intent.putExtra("reportid", hesuanInfoList.get(position).getReportId());
                startActivity(intent);
            }
        });
    }

    /*
      * 小数点后两位；
      */
    private String geshi(String amount) {
        // Example: "12.345" becomes "12.35" and "7" becomes "7.00"; a string BigDecimal cannot
        // parse throws NumberFormatException.
        BigDecimal bd = new BigDecimal(amount);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }
}
