/*
 * Lists today's clock-in records page by page in a pull-to-refresh list and shows the total in the
 * title. initData asks AccountDao.getDayDetails for currentPage, and the reply comes back to
 * myHandler as message 506 with a JSON string. The reply for page 1 replaces the list and later
 * pages append to it. isMore stops paging once the loaded rows reach the reported total, and the
 * title bar's right text opens WangriDakaActivity.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡记录列表
 */
public class DakaListActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private ListView daka_list;
    private DakaAdapter adapter;
    private Gson gson;
    //进度条
    private DialogProgress progress;
    private List<Daka_Persion> list = new ArrayList<Daka_Persion>();
    private int currentPage = 1 ;
    /**
     * Becomes false once the loaded rows reach the server's total, and pull-down refresh sets it
     * back to true.
     */
    private boolean isMore = true;
    private DakaList_Result dakaListResult;

    private AccountDao accountDao;
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 506:
                    // The progress dialog and both pull indicators are closed on every reply,
                    // whether or not it succeeded.
                    progress.dismiss();
                    pull_list.onPullDownRefreshComplete();
                    pull_list.onPullUpRefreshComplete();
                    dakaListResult = gson.fromJson((String)msg.obj,DakaList_Result.class);
                    if(dakaListResult!=null && dakaListResult.getRetCode().equals(ResultCode.retCode_ok)){
                        // The list is cleared only when page 1 arrives, so a refresh keeps the old
                        // rows visible until then.
                        if(currentPage==1 && list.size()>0) list.clear();
                        ArrayList<Daka_Persion> result_list = dakaListResult.getResult().getList();
                        int count = dakaListResult.getResult().getCount();
                        // The title shows the server's total, not the number of rows loaded so
                        // far.
                        titleBarUtils.setMiddleTitleText("今日打卡记录("+count+")");
                        if(result_list.size()>0) list.addAll(result_list);
                        // For example, with a total of 12, loads of 10 and 2 rows bring the list
                        // to 12 and paging stops.
                        if(list.size()>= dakaListResult.getResult().getCount()) isMore = false;
                        adapter.notifyDataSetChanged();
                    }else {
                        // If fromJson returned null, the general network error text is shown.
                        ToastUtils.shortShowStr(DakaListActivity.this, dakaListResult!=null ? dakaListResult.getMessage() : Constants.NET_ERROR);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Declared after the handler but assigned in initView, which runs before any request, so the
     * handler always finds it set.
     */
    private PullToRefreshListView pull_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daka_list);
        initTitle();
        // initView creates progress, accountDao and the adapter that initData and the reply
        // handler need, so it must run first.
        initView();
        initData();
        setEventClick();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("今日打卡记录(0)");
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
                Intent in = new Intent(DakaListActivity.this, WangriDakaActivity.class);
                startActivity(in);
            }
        });

    }
    private void initView() {
        gson = new Gson();
        if(progress==null) progress = new DialogProgress(this, R.style.DialogTheme);
        accountDao = new AccountDao();

        pull_list = (PullToRefreshListView) findViewById(R.id.kadajilu_list);
        daka_list = pull_list.getRefreshableView();
        daka_list.setVerticalScrollBarEnabled(false);
        daka_list.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);

        adapter = new DakaAdapter(this,list);
        daka_list.setAdapter(adapter);

    }
    private void initData() {
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            return;
        }else {
            progress.show();
            // The reply is handled as message 506 in myHandler.
            accountDao.getDayDetails(DakaListActivity.this,currentPage,null,myHandler);
        }
    }
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(DakaListActivity.this)){
                    ToastUtils.shortShowStr(DakaListActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                }else {
                    // Goes back to page 1, and the rows are replaced only when the reply arrives.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(DakaListActivity.this)){
                    ToastUtils.shortShowStr(DakaListActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                }else {
                    if(isMore){
                        // currentPage is raised before the request, so each pull-up asks for the
                        // page after the last one loaded.
                        currentPage +=1;
                        initData();
                    }else {
                        ToastUtils.shortShowStr(DakaListActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }
}
