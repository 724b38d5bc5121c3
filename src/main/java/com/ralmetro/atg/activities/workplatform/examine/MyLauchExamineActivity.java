/*
 * Shows a pull-to-refresh, paged list of approvals fetched through ExamineDao and rendered by
 * MyLauchExamineAdapter. getData asks for page currentPage, and the reply arrives in handler as
 * message 500; the handler then adds it to allList, or replaces allList, and passes allList to the
 * adapter. Pull-down, a RESULT_OK return from ExamineDetailActivity and an "examine_update"
 * broadcast all set currentPage to 1 and isMore to true before calling getData, so the next reply
 * replaces the list. Pull-up raises currentPage while isMore holds. currentPage, isMore and
 * allList are shared by all of these paths.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.MyLauchExamineAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.PurchaseListResultBean;
import com.ralmetro.atg.bean.PurchaseListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/***
 * 我发起的审批
 */

public class MyLauchExamineActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private PullToRefreshListView lauchListview;
    private XClearEditText search;  //搜索框
    private TextView searchTxt;
    private MyLauchExamineAdapter adapter;
    /**
     * Page number sent to the server, counted from 1. A full reload sets it back to 1 and each
     * pull-up raises it by one.
     */
    private int currentPage = 1;
    /**
     * Set to false once allList holds at least the server's total count. While it is false,
     * pull-up only shows a toast and sends no request.
     */
    private boolean isMore = true;
    private DialogProgress progress;
    private ExamineDao examineDao;
    private Gson gson = new Gson();
    /**
     * Request code for ExamineDetailActivity. onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private static final int CODE = 5;
    /**
     * Collects every page received since the last reset. The adapter shows it and item clicks read
     * from it by position.
     */
    private List<PurchaseListResultInfo> allList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lauch_examine);
        // Order matters here. init creates titleBarUtils and allList, and initView creates the
        // progress dialog and the adapter; all of these must exist before getData shows progress
        // and the handler fills the adapter.
        init();
        initTitle();
        initView();
        getData();
        setEventClick();
        // Registered last. onDestroy unregisters this same receiver instance.
        registerBoradcastReceiver();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        examineDao=ExamineDao.getInstance();
        allList=new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("我发起的");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        search = (XClearEditText) findViewById(R.id.search);
        searchTxt = (TextView) findViewById(R.id.search_txt);
        searchTxt.setOnClickListener(this);
        lauchListview = (PullToRefreshListView) findViewById(R.id.my_launch_listview);
        // Both calls clear separators, one on the inner ListView and one on the pull-to-refresh
        // wrapper.
        lauchListview.getRefreshableView().setDivider(null);
        lauchListview.setDividerDrawable(null);
        lauchListview.setPullRefreshEnabled(true);
        lauchListview.setPullLoadEnabled(true);
        adapter = new MyLauchExamineAdapter(this);
        lauchListview.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_txt:  //关键字搜索
                // Resets paging so that the next load starts again from page 1.
                currentPage = 1;
                isMore = true;
                KeyBoradHelper keyBoradHelper = new KeyBoradHelper(MyLauchExamineActivity.this);
                keyBoradHelper.hideKeyBoard(search);
                String name = search.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.shortShowStr(this, "请输入关键字");
                }
                break;
        }
    }

    private void setEventClick() {
        lauchListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the pull-down gesture is closed without loading anything, and the
                // current list stays.
                if (!Utils.getInstance().isNetworkAvailable(MyLauchExamineActivity.this)) {
                    ToastUtils.shortShowStr(MyLauchExamineActivity.this, Constants.NET_ERROR);
                    lauchListview.onPullDownRefreshComplete();
                } else {
                    // Reset before getData, so the reply is treated as page 1 and replaces allList
                    // instead of adding to it.
                    currentPage = 1;
                    isMore = true;
                    String name = search.getText().toString().trim(); //判断是否有关键字
                    if (TextUtils.isEmpty(name)) {
                        getData();
                    } else {
                        // When a keyword is present no request is made, and the gesture is simply
                        // closed.
                        lauchListview.onPullDownRefreshComplete();
                    }
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(MyLauchExamineActivity.this)) {
                    ToastUtils.shortShowStr(MyLauchExamineActivity.this, Constants.NET_ERROR);
                    lauchListview.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        String name = search.getText().toString().trim();  //判断是否有关键字
                        if (TextUtils.isEmpty(name)) {
                            // The page number is raised before the request. For example, after two
                            // pages have loaded, currentPage goes from 2 to 3 and getData sends
                            // "3".
                            currentPage = currentPage + 1;
                            getData();
                        } else {
                            lauchListview.onPullUpRefreshComplete();
                        }
                    } else {
                        // No more pages. Both gestures are closed because either one may be
                        // active, and nothing is requested.
                        lauchListview.onPullUpRefreshComplete();
                        lauchListview.onPullDownRefreshComplete();
                        ToastUtils.shortShowStr(MyLauchExamineActivity.this, "暂无更多数据");
                    }
                }
            }
        });
        lauchListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the detail screen with type 2 and the tapped record. It is started for
                // result with CODE, so a RESULT_OK return reloads the list.
                Intent intent=new Intent(MyLauchExamineActivity.this, ExamineDetailActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("info",allList.get(i));
                startActivityForResult(intent,CODE);
            }
        });
    }

    /***
     * 获得列表数据
     */
    private void getData(){
        // When offline, only a toast appears. The progress dialog is not shown and currentPage
        // keeps its value.
        if (!Utils.getInstance().isNetworkAvailable(MyLauchExamineActivity.this)) {
            ToastUtils.shortShowStr(MyLauchExamineActivity.this, Constants.NET_ERROR);
        } else {
            progress.show();
            // All arguments are passed as strings: "3", the stored pid and the page number (page 2
            // becomes "2"). The response is delivered to handler.
            examineDao.getPurchaseList(MyLauchExamineActivity.this,"3", SesSharedReferences.getPid(MyLauchExamineActivity.this)+"",currentPage+"",handler);
        }
    }


    /**
     * Receives the ExamineDao response. Only message 500 is handled, and msg.obj holds the JSON
     * string.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The progress dialog and both gestures are ended before parsing, so they
                    // close even when retCode is not ok.
                    progress.dismiss();
                    lauchListview.onPullUpRefreshComplete();
                    lauchListview.onPullDownRefreshComplete();
                    PurchaseListResultBean bean= gson.fromJson((String)msg.obj,PurchaseListResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Page 1 means a reset, so the earlier rows are dropped before the new
                        // page is added.
                        if (1==currentPage&&allList.size()>0){
                            allList.clear();
                        }
                        if (bean.getResult().getCount()!=0){
                            if (1==currentPage&&allList.size()>0){
                                allList.clear();
                            }
                            ArrayList<PurchaseListResultInfo> result_list=bean.getResult().getList();
                            allList.addAll(result_list);
                            LogUtils.e("拉取的数据："+allList.size());
                            // getCount is the server's total. For example, with a count of 25 and
                            // replies that bring allList to 10, 20 and then 25 rows, isMore turns
                            // false only on the third reply.
                            if (allList.size()>=bean.getResult().getCount()){
                                isMore=false;
                            }
                            adapter.setData(allList);
                        } else {
                            // A count of zero still refreshes the adapter. On page 1, allList was
                            // cleared above, so the list shows empty.
                            adapter.setData(allList);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the CODE request reloads from page 1. Any other result leaves the
        // list as it is.
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    case CODE:
                        currentPage=1;
                        isMore=true;
                        getData();
                        break;
                }
                break;
        }
    }

    /**
     * 注册广播接收者
     */
    public void registerBoradcastReceiver() {
        // The receiver lives from onCreate until onDestroy, so updates are only seen while this
        // activity exists.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("examine_update"); //审批状态修改成功提示
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /***
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Same reset as pull-down: page 1 and isMore true, so the reply replaces allList.
            if (intent.getAction().equals("examine_update")){  //更改之后刷新列表
                isMore=true;
                currentPage=1;
                getData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Android throws IllegalArgumentException when
        // asked to unregister a receiver that is not registered.
        unregisterReceiver(mBroadcastReceiver);
        if (allList!=null&&allList.size()>0){
            allList.clear();
        }
    }
}
