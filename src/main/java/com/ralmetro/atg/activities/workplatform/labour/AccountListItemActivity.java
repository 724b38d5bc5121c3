/*
 * Shows one group's attendance records for today as a paged pull-to-refresh list, with a rules
 * panel above it that can be shown or hidden. onCreate reads groupid, groupname and leadername
 * from the Intent, then asks AccountDao for the first page of records and for the group's rules;
 * both replies come back as JSON strings on myHandler. Pull-down resets currentPage to 1 and
 * pull-up advances it while isMore holds, and each good reply fills dadalist, the list that
 * DakaAdapter shows. Tapping a row opens PersionAccountActivity for that worker and today's date,
 * and the title bar's right text opens DakaDetailActivity.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.base.BaseActivity;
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
 * 打卡记录
 */

public class AccountListItemActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private AccountDao accountDao;
    private DialogProgress progress;
    private Gson gson;
    //组id,组名称，组长名称
    private int groupid;
    private String groupname, leadername;
    //组名称
    private TextView groupname_txt;
    //组长名称
    private TextView lead_txt;
    //规则更新时间
    private TextView frush_guize;
    //考勤规则
    private TextView kaoqinguize;
    //规则布局
    private LinearLayout guige_lay;
    //规则列表
    private ListView guize_list;
    private GuizeAdapter guize_adapter;
    //记录列表的界面
    private PullToRefreshListView pull_list;
    //打卡记录
    private ListView list;
    /**
     * This is the same list object given to DakaAdapter, so it is only cleared or appended in
     * place and then notifyDataSetChanged is called; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<Daka_Persion> dadalist = new ArrayList<Daka_Persion>();
    private DakaAdapter adapter;
    private DakaList_Result dakaListResult;
    //规则布局显示与隐藏
    private boolean isout = true;
    /**
     * Set to false once the loaded rows reach the server's total count; a pull-down refresh sets
     * it back to true.
     */
    private boolean isMore = true;
    /**
     * Page number sent with each request; it starts at 1, and pull-down refresh resets it to 1.
     */
    private int currentPage = 1;
    //规则的结果
    private GuiZe_Resulr guiZe_resulr;
    /**
     * Shared with GuizeAdapter in the same way as dadalist, so the 504 reply refills it in place.
     */
    private List<GuiZeitem> list_guize = new ArrayList<GuiZeitem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list_item);
        // Order matters: initView creates accountDao and progress, reads groupid and builds both
        // adapters before initData and initguize send requests that use them, and before
        // setEventClick uses pull_list.
        initTitle();
        initView();
        initData();
        initguize();
        setEventClick();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("今日打卡记录");
        titleBarUtils.setRightText("往日明细");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(AccountListItemActivity.this, DakaDetailActivity.class);
                in.putExtra("leadername", leadername);
                in.putExtra("groupid", groupid);
                startActivity(in);
            }
        });
    }

    private void initView() {
        gson = new Gson();
        if (progress == null)
            progress = new DialogProgress(this, R.style.DialogTheme);
        accountDao = new AccountDao();
        // If the extra is missing, groupid is 0 and that value is still sent with every request
        // and passed on to the next screens.
        groupid = getIntent().getIntExtra("groupid", 0);
        groupname = getIntent().getStringExtra("groupname");
        leadername = getIntent().getStringExtra("leadername");
        groupname_txt = (TextView) findViewById(R.id.item_account_group_name);
        groupname_txt.setText(groupname);
        lead_txt = (TextView) findViewById(R.id.leader_name);
        lead_txt.setText("班长：" + leadername);
        frush_guize = (TextView) findViewById(R.id.frush_guize);
        kaoqinguize = (TextView) findViewById(R.id.account_text);
        guige_lay = (LinearLayout) findViewById(R.id.guize_layout);
        guize_list = (ListView) findViewById(R.id.guize_list);
        guize_adapter = new GuizeAdapter(this, list_guize);
        guize_list.setAdapter(guize_adapter);
        kaoqinguize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the visibility change together, so each tap reverses the previous
                // one, starting from isout being true.
                if (isout) {
                    guige_lay.setVisibility(View.GONE);
                    isout = false;
                } else {
                    guige_lay.setVisibility(View.VISIBLE);
                    isout = true;
                }
            }
        });
        pull_list = (PullToRefreshListView) findViewById(R.id.dakalist);
        // The adapter and the item listener go on the inner ListView, and the click handler uses
        // position directly as an index into dadalist.
        list = pull_list.getRefreshableView();
        //去除滚动条
        list.setVerticalScrollBarEnabled(false);
        //去掉划动时候的点击效果
        list.setSelector(new ColorDrawable(0));
        //开启上拉加载
        pull_list.setPullLoadEnabled(true);
        //禁止PullToRefreshListView自动请求数据
        pull_list.setScrollLoadEnabled(false);
        //打卡列表
        adapter = new DakaAdapter(this, dadalist);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(AccountListItemActivity.this, PersionAccountActivity.class);
                in.putExtra("workid", dadalist.get(position).getWorkerId());
                // The date passed on is the device's current date, formatted as yyyy-MM-dd.
                in.putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                in.putExtra("groupid", groupid);
                in.putExtra("status", dadalist.get(position).getStatus());
                in.putExtra("groupname", dadalist.get(position).getGroupName());
                in.putExtra("peoplename", dadalist.get(position).getWorkerName());
                startActivity(in);
            }
        });

    }

    private void initguize() {

        // The rules request skips the network check that initData makes and shows no progress
        // dialog; its reply arrives as message 504.
        accountDao.getRule(this, groupid, myHandler);
    }

    private void initData() {
        // When offline, only a toast is shown. The progress dialog is not opened, so nothing needs
        // to dismiss it.
        if (!Utils.getInstance().isNetworkAvailable(this)) {//判断网络连接
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            // Sends the current page with an empty string argument; the reply arrives as message
            // 506.
            accountDao.getDayDetails(this, currentPage, "", groupid, myHandler);
        }
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request goes out here, so the pull-down indicator has to be finished here or
                // it would keep spinning.
                if (!Utils.getInstance().isNetworkAvailable(AccountListItemActivity.this)) {
                    ToastUtils.shortShowStr(AccountListItemActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Going back to page 1 makes the 506 handler clear dadalist before adding
                    // rows, and isMore is turned back on so pull-up works again.
                    currentPage = 1;
                    isMore = true;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(AccountListItemActivity.this)) {
                    ToastUtils.shortShowStr(AccountListItemActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    // Once isMore is false, pull-up only shows a toast and finishes the indicator
                    // without a request.
                    if (isMore) {
                        // The page is advanced before the request is sent, and a failed response
                        // steps it back.
                        currentPage = currentPage + 1;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(AccountListItemActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * 异步请求加载data
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 506:
                    // Both pull indicators are finished for every reply, because the handler
                    // cannot tell whether a pull-down or a pull-up started the request.
                    progress.dismiss();
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    dakaListResult = gson.fromJson((String) msg.obj, DakaList_Result.class);
                    // A null parse result or a retCode other than ResultCode.retCode_ok counts as
                    // a failure.
                    if ((null == dakaListResult) || (!dakaListResult.getRetCode().equals(ResultCode.retCode_ok))) {
                        // Undoes the page step made by pull-up. For example, if the request for
                        // page 3 fails, currentPage goes back to 2, so the next pull-up asks for
                        // page 3 again. Page 1 is never lowered.
                        if (currentPage > 1) {
                            currentPage = currentPage - 1;
                        }
                        if (dakaListResult != null) {
                            ToastUtils.shortShowStr(AccountListItemActivity.this, dakaListResult.getMessage());
                        }
                    } else {
                        // A page-1 reply replaces the whole list; later pages are appended to it.
                        if (currentPage == 1) {
                            if (dadalist.size() > 0) {
                                dadalist.clear();
                            }
                        }
                        // The title shows the server's total count, not the number of rows loaded
                        // so far.
                        titleBarUtils.setMiddleTitleText("今日打卡记录(" + dakaListResult.getResult().getCount() + ")");
                        ArrayList<Daka_Persion> result_list = dakaListResult.getResult().getList();
                        if (result_list.size() > 0) {
                            dadalist.addAll(result_list);
                        }
                        // For example, if the count is 25 and dadalist has 25 rows after the
                        // latest page, isMore becomes false and further pull-ups stop sending
                        // requests.
                        if (dadalist.size() >= dakaListResult.getResult().getCount()) {
                            isMore = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 504:
                    // A failed rules reply is dropped without a toast, and the panel keeps
                    // whatever rules it had before.
                    guiZe_resulr = gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
                    if (null != guiZe_resulr && guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)) {
                        guiZe_resulr.getResult().getRules();
                        // The update time from the server is shown as it arrives, without
                        // reformatting.
                        frush_guize.setText("规则更新时间  " + guiZe_resulr.getResult().getUpdateTime());
                        List<GuiZeitem> list2 = guiZe_resulr.getResult().getRules();
                        // Each successful rules reply replaces the list, so repeated replies do
                        // not add duplicate rules.
                        if (list_guize.size() > 0) {
                            list_guize.clear();
                        }
                        if (list2.size() > 0) {
                            list_guize.addAll(list2);
                        }
                        guize_adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
