/*
 * Shows one work group's clock-in records for the current day, with a panel of attendance rules
 * that expands and collapses. onCreateView runs initView, which reads the group arguments and
 * wires the views, and then sends two AccountDao requests: one for page currentPage of records and
 * one for the rules. Both replies come back to myHandler as JSON strings. Records go into
 * dadalist, which is shared with DakaAdapter, and rules go into list_guize, which is shared with
 * GuizeAdapter. Pull-down reloads page 1, and pull-up requests the next page while isMore is true.
 * Tapping a row opens PersionAccountActivity for that worker and today's date.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.bean.guize.GuiZe_Resulr;
import com.ralmetro.atg.bean.guize.GuiZeitem;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班组考勤记录
 */
public class ClassTodayFragment extends BaseFragment {

    private TextView groupname_txt;
    private TextView lead_txt;
    private TitleBarUtils titleBarUtils;
    private PullToRefreshListView pull_list;
    private ListView list;
    private DakaAdapter adapter;
    /**
     * Passed to DakaAdapter, so the handler changes it in place and then calls
     * notifyDataSetChanged.
     */
    private List<Daka_Persion> dadalist = new ArrayList<Daka_Persion>();
    private String groupname;
    private String leadername;
    private Gson gson;
    private DialogProgress progress;
    private DakaList_Result dakaListResult;
    private GuiZe_Resulr guiZe_resulr;
    private AccountDao accountDao;
    //记录
    private int currentPage = 1;//默认第一页
    /**
     * Read from the arguments with a default of 0; it is sent with both requests and passed on
     * when a row is tapped.
     */
    private int groupid;

    /**
     * Whether the rules panel is currently shown; each tap on kaoqinguize flips it together with
     * the panel's visibility.
     */
    private boolean isout = false;
    private boolean isMore = true;//上拉加载，默认有更多
    /**
     * Passed to GuizeAdapter, so it is refilled in place on each rules reply.
     */
    private List<GuiZeitem> list_guize = new ArrayList<GuiZeitem>();
    private ListView guize_list;
    private TextView kaoqinguize;
    private LinearLayout guige_lay;
    private GuizeAdapter guize_adapter;
    private TextView frush_guize;

    /**
     * Handles two replies on one handler: what 506 is the day's clock-in page, what 504 is the
     * attendance rules.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 506://当日打卡记录
                    progress.dismiss();
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();


                    // A null reply or a non-ok code returns early, leaving the list unchanged
                    // and stepping a failed page back.
                    dakaListResult = gson.fromJson((String) msg.obj,
                            DakaList_Result.class);
                    if (dakaListResult == null
                            || !dakaListResult.getRetCode().equals(
                            ResultCode.retCode_ok)) {
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        if (dakaListResult != null) {
                            ToastUtils.shortShowStr(getActivity(), dakaListResult.getMessage());
                        }
                        return;
                    }

                    // Clearing happens only after a successful page-1 reply, so a failed pull-down
                    // keeps the rows already shown.
                    if (currentPage == 1 && dadalist.size() > 0) {
                        dadalist.clear();
                    }
                    ArrayList<Daka_Persion> result_list = dakaListResult.getResult()
                            .getList();
                    if (result_list.size() > 0) {
                        dadalist.addAll(result_list);
                    }

                    // Paging stops once the rows held reach the server's total; for example, with
                    // count 25 and 25 rows loaded, isMore turns false and the next pull-up only
                    // shows a toast.
                    if (dadalist.size() >= dakaListResult.getResult().getCount()) {
                        isMore = false;
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case 504: //看规则
                    guiZe_resulr = gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
                    // A null or non-ok rules reply is ignored silently, leaving the panel and its
                    // update time unchanged.
                    if(guiZe_resulr == null || !guiZe_resulr.getRetCode().equals(
                            ResultCode.retCode_ok))
                    {

                    }else
                    {
                        guiZe_resulr.getResult().getRules();
                        // The update time shown comes from the same reply as the rules listed
                        // below it.
                        frush_guize.setText("规则更新时间  "+guiZe_resulr.getResult().getUpdateTime());
                        List<GuiZeitem> list2 = guiZe_resulr.getResult().getRules();
                        // Each successful reply replaces the previous rules instead of adding to
                        // them.
                        if(list_guize.size() > 0)
                        {
                            list_guize.clear();
                        }
                        if(list2.size() > 0)
                        {
                            list_guize.addAll(list2);
                        }
                        guize_adapter.notifyDataSetChanged();
                    }
                    break;
            }

        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.activity_account_list_item,
                null);
        // initView must run first, because it creates gson, progress and accountDao and reads the
        // groupid that both requests use.
        initView(layoutView);
        initData();
        initguize();
        setEventClick();
        return layoutView;
    }

    private void initView(View v) {

        gson = new Gson();
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        accountDao = new AccountDao();
        //获取数据
        groupid = getArguments().getInt("groupid",0);
        groupname = getArguments().getString("groupname");
        leadername = getArguments().getString("leadername");
        // The shared layout has its own title bar, which is hidden here.
        v.findViewById(R.id.title_bar).setVisibility(View.GONE);
        groupname_txt = (TextView) v.findViewById(R.id.item_account_group_name);
        groupname_txt.setText(groupname);
        lead_txt = (TextView) v.findViewById(R.id.leader_name);
        lead_txt.setText("班长：" + leadername);
        //规则
        frush_guize = (TextView) v.findViewById(R.id.frush_guize);
        kaoqinguize = (TextView) v.findViewById(R.id.account_text);
        guige_lay = (LinearLayout) v.findViewById(R.id.guize_layout);
        guize_list = (ListView) v.findViewById(R.id.guize_list);
        guize_adapter = new GuizeAdapter(getActivity(),list_guize);
        guize_list.setAdapter(guize_adapter);

        kaoqinguize.setOnClickListener(new View.OnClickListener() {
            //点击展开或收起规则
            @Override
            public void onClick(View v) {
                if (isout) {
                    guige_lay.setVisibility(View.GONE);
                    isout = false;
                } else {
                    guige_lay.setVisibility(View.VISIBLE);
                    isout = true;
                }
            }
        });
        pull_list = (PullToRefreshListView) v.findViewById(R.id.dakalist);
        list = pull_list.getRefreshableView();
        list.setVerticalScrollBarEnabled(false);
        // A transparent selector, so tapping a row shows no highlight.
        list.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        // Unlike pull-down, the next page loads only on an explicit pull-up and not when the list
        // is scrolled to its end.
        pull_list.setScrollLoadEnabled(false);
        adapter = new DakaAdapter(getActivity(), dadalist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //点击跳到个人考勤记录
                Intent in = new Intent(getActivity(), PersionAccountActivity.class);
                in.putExtra("workid", dadalist.get(position).getWorkerId());
                // Today's date from the device clock in yyyy-MM-dd form, sent with the row's
                // worker, group, status and names.
                in.putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                in.putExtra("groupid", groupid);
                in.putExtra("status", dadalist.get(position).getStatus());
                in.putExtra("groupname", dadalist.get(position).getGroupName());
                in.putExtra("peoplename", dadalist.get(position).getWorkerName());
                startActivity(in);
            }
        });

    }

    /**初始化规则*/
    private void initguize()
    {
        // Requested once per view creation with no progress dialog; the reply arrives as what 504.
        accountDao.getRule(getActivity(), groupid,myHandler);
    }

    private void initData() {
        // This check matters mainly for the first load from onCreateView, since both pull handlers
        // check the network before calling here.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);

        } else {
            progress.show();
            // The progress dialog shown here is dismissed by myHandler in the 506 case.
            accountDao.getDayDetails(getActivity(), currentPage, "",groupid,myHandler);
        }
    }

    private void setEventClick() {
        pull_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                            ToastUtils.shortShowStr(getActivity(),
                                    Constants.NET_ERROR);
                            pull_list.onPullDownRefreshComplete();

                        } else {
                            //下拉刷新逻辑
                            isMore = true;
                            // Reset before the request so the successful reply clears dadalist and
                            // refills it from page 1.
                            currentPage = 1;
                            initData();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                            ToastUtils.shortShowStr(getActivity(),
                                    Constants.NET_ERROR);
                            pull_list.onPullUpRefreshComplete();

                        } else {
                            // currentPage advances before the request; a failed reply steps it
                            // back.
                            if (isMore) {
                                currentPage++;
                                initData();
                            } else {
                                // When isMore is false no request is sent, so the footer is closed
                                // here rather than in the handler.
                                ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                                pull_list.onPullUpRefreshComplete();
                            }
                        }
                    }
                });

    }

}
