/*
 * Shows the current project's journal entries as a paged pull-to-refresh list, and lets the user
 * publish a new entry or delete one by long press. Requests go through JournalDao and ProjectDao,
 * and every reply comes back to the single handler. Because the list reply and the delete reply
 * both arrive with what 500, the isGet and isDel flags, set just before each request, decide how a
 * reply is parsed. currentPage, isMore and allList hold the paging state: page 1 replaces allList,
 * later pages append to it, and isMore becomes false once allList reaches the count the server
 * reports. A stored project status blocks both publishing and deleting, and it is refreshed from
 * the project detail only when the launching intent sets "load".
 */
package com.ralmetro.atg.activities.workplatform.journal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.JournalAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.JournalListResultBean;
import com.ralmetro.atg.bean.JournalListResultInfo;
import com.ralmetro.atg.bean.ProjectDetailResult;
import com.ralmetro.atg.bean.ProjectDetailResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.JournalDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.database.dao.MessageDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

public class JournalActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    /**
     * Request code for ReleaseJournalActivity; a RESULT_OK reply with this code reloads the list
     * from page 1.
     */
    private static int CODE = 1; //日志 用于发布
    /**
     * Passed to projectDetailInfo and matched as msg.what in handler to recognise the project
     * detail reply.
     */
    private static final int PCODE = 4;

    private TextView rightTitle;
    private ProjectDetailResult info;
    private PullToRefreshListView journalListView;
    private JournalAdapter adapter;
    private JournalDao journalDao;
    private DialogProgress progress;
    /**
     * Page number sent with each list request; it starts at 1 and is rolled back when a later page
     * fails.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    private ArrayList<JournalListResultInfo> allList;
    private boolean isMore = true;// 是否有下一页的标记
    private TextView addJournal;
    private View empty;
    private ImageView emptyImg;
    private TextView emptyTxt;

    /**
     * A user whose id equals manager may delete any entry, not only their own.
     */
    private String manager;
    /**
     * True only while a project detail request is pending, so a PCODE reply is parsed once.
     */
    private boolean pDetail = false;
    /**
     * Copied from the "load" intent extra; only when it is true does onCreate fetch the project
     * detail that refreshes the stored status.
     */
    private boolean load = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal);
        getPreData();
        init();
        initTitle();
        initView();
        // The first page is requested before the optional detail request; both replies come back
        // to handler independently.
        getJournalList();
        if (load) {

            getDetaiData(SesSharedReferences.getPid(JournalActivity.this) + "");

        }
        setEventClick();
    }

    private void getPreData() {
        // An empty or missing "manager" extra falls back to the manager id stored in shared
        // preferences.
        manager = getIntent().getStringExtra("manager");
        if (TextUtils.isEmpty(manager))
            manager = SesSharedReferences.getManagerId(JournalActivity.this);

        load = getIntent().getBooleanExtra("load", false);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        journalDao = JournalDao.getInstance();
        if (allList == null)
            allList = new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("日志");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null)
            progress = new DialogProgress(JournalActivity.this, R.style.DialogTheme);

        // Separate dialog for deletes, dismissed only by the delete branch of handler.
        if (delProgress == null)
            delProgress = new DialogProgress(JournalActivity.this, R.style.DialogTheme);


        journalListView = (PullToRefreshListView) findViewById(R.id.journal_view);
        // Both directions are enabled; the listener set in setEventClick decides what each pull
        // requests.
        journalListView.setPullRefreshEnabled(true);
        journalListView.setPullLoadEnabled(true);
        adapter = new JournalAdapter(JournalActivity.this);
        journalListView.getRefreshableView().setAdapter(adapter);

        addJournal = (TextView) findViewById(R.id.add_journal);
        addJournal.setOnClickListener(this);

        empty = findViewById(R.id.empty);
        emptyImg = (ImageView) findViewById(R.id.empty_icon);
        emptyTxt = (TextView) findViewById(R.id.empty_msg);


    }

    private void getJournalList() {
        // With no network no reply will come to stop the refresh indicators, so they are stopped
        // here, and a page advanced by a pull-up is undone: for example 3 goes back to 2, while
        // page 1 stays 1.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            if (currentPage > 1)
                currentPage -= 1;
            journalListView.onPullUpRefreshComplete();
            journalListView.onPullDownRefreshComplete();
        }else{
            // Marks the next what-500 reply as a list reply for handler.
            isGet = true;
            progress.show();
            journalDao.getJournalList(JournalActivity.this, "", SesSharedReferences.getPid(JournalActivity.this) + "",
                    currentPage + "", "10", handler);
        }
    }

    private void getDetaiData(String projId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            pDetail = true;
            ProjectDao.getInstance().projectDetailInfo(JournalActivity.this, projId, PCODE, handler);
        }
    }

    private void setEventClick() {

        journalListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: isMore is reset and page 1 will replace allList.
                isMore = true;
                currentPage = 1;
                getJournalList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last reply already filled allList to the server count, no request is
                // sent and only the indicator is stopped.
                if (isMore) {

                    // The page is advanced before the request; a failed request rolls it back.
                    currentPage += 1;
                    getJournalList();

                } else {
                    ToastUtils.shortShowStr(JournalActivity.this, "暂无更多数据");
                    journalListView.onPullUpRefreshComplete();
                }

            }
        });


        journalListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                //根据详情中的status判断该日志所属的项目组是否被删除
                if ("2".equals(SesSharedReferences.getStatus(JournalActivity.this))) {
                    ToastUtils.shortShowStr(JournalActivity.this, "项目组已经关闭，无法删除日志");
                } else {
                    delTaskId = allList.get(i).getId();

                    if (SesSharedReferences.getUserId(JournalActivity.this).equals(allList.get(i).getUserId()) || manager.equals(SesSharedReferences.getUserId(JournalActivity.this))) {
                        //只能删除自己，或者自己是项目组创建者的人发表的日志
                        showCustomMessage(allList.get(i).getId(), i);
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_journal://发布日志
                //根据详情中的status判断该日志所属的项目组是否被删除
                if ("2".equals(SesSharedReferences.getStatus(JournalActivity.this))) {
                    ToastUtils.shortShowStr(JournalActivity.this, "项目组已经关闭，无法进行评论");
                } else {
                    Intent intent = new Intent(JournalActivity.this, ReleaseJournalActivity.class);
                    startActivityForResult(intent, CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the publish request reloads; the page is reset so the reply
        // replaces allList.
        if (resultCode == RESULT_OK && requestCode == CODE) {
            currentPage = 1;
            getJournalList();
        }
    }

    /**
     * 自定义样式对话框
     */
    private void showCustomMessage(final String id, final int position) {
        // In the callback, which 1 only closes the dialog, and which 2 closes it and starts the
        // delete. delInfo is taken from allList by position at confirm time, so the handler can
        // later remove that same object.
        lDialog = DialogHelper.creatDialog(
                JournalActivity.this, "是否确定删除？",
                "确定", "取消", new DialogCallBack() {
                    @Override
                    public void opType(int which) {
                        switch (which) {
                            case 1:
                                lDialog.dismiss();
                                break;

                            case 2:
                                lDialog.dismiss();
                                delInfo = allList.get(position);
                                del(id);
                                break;
                        }
                    }
                });
        lDialog.show();
    }

    private boolean isGet;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The flag is cleared first, so a later what-500 reply, such as a delete
                    // result, is not parsed as a list.
                    if (isGet) {
                        isGet = false;
                        journalListView.onPullUpRefreshComplete();
                        journalListView.onPullDownRefreshComplete();
                        progress.dismiss();
                        JournalListResultBean bean = gson.fromJson((String) msg.obj, JournalListResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // A count of 0 hides the list and shows the empty view instead.
                            if (bean.getResult().getCount() == 0) {
                                showEmpty();
                            } else {
                                journalListView.setVisibility(View.VISIBLE);
                                empty.setVisibility(View.GONE);
                                // Page 1 replaces the accumulated entries; later pages are
                                // appended to them.
                                if (1 == currentPage) {
                                    if (allList.size() > 0) {
                                        allList.clear();
                                    }
                                }
                                ArrayList<JournalListResultInfo> result_list = bean.getResult().getList();
                                allList.addAll(result_list);
                                LogUtils.e("拉取的数据：" + allList.size());
                                // For example, if the server reports a count of 25 and three
                                // replies bring 10, 10 and 5 entries, allList reaches 25 after the
                                // third reply, isMore becomes false, and pull-up stops requesting.
                                if (allList.size() >= bean.getResult().getCount()) {
                                    isMore = false;
                                }
                                adapter.setData(allList);
                            }
                        } else if (currentPage > 1) {
                            currentPage -= 1;
                        }
                    } else if (isDel) {
                        isDel = false;
                        delProgress.dismiss();
                        CommonResultBean cbean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (cbean != null && cbean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(JournalActivity.this, cbean.getMessage());
                            // The entry is removed by object rather than position. Stored messages
                            // matching delTaskId and the current user are then deleted through
                            // MessageDao; the returned count is only logged.
                            allList.remove(delInfo);
                            adapter.notifyDataSetChanged();
                            //cancle Msg
                            MessageDao dao = new MessageDao(JournalActivity.this);
                            int count = dao.del(delTaskId, SesSharedReferences.getUserId(JournalActivity.this));
                            LogUtils.e("=====count:" + count);
                        }
                    }
                    break;
                case PCODE:
                    // The status saved here is the value the publish and delete checks read from
                    // shared preferences.
                    if (pDetail) {
                        pDetail = false;
                        ProjectDetailResultBean bean = gson.fromJson((String) msg.obj, ProjectDetailResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            info = bean.getResult();
                            SesSharedReferences.setStatus(JournalActivity.this, info.getStatus());
                        }
                    }

                    break;
            }
        }
    };

    private Dialog lDialog;

    private boolean isDel;
    private DialogProgress delProgress;
    private String delTaskId;

    private void del(String id) {
        // With no network isDel stays false and the list is unchanged.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            isDel = true;
            delProgress.show();
            journalDao.delJournal(JournalActivity.this, id, handler);
        }

    }

    private JournalListResultInfo delInfo;

    /**
     * Replaces the list with the empty view and its image and text.
     */
    private void showEmpty() {
        journalListView.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        emptyImg.setImageResource(R.mipmap.no_joural);
        emptyTxt.setText("还没有任何日志\n赶紧发布一个工作日志吧");
    }

    // 统计页面
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported to JAnalytics under the same canonical class name, so
        // onResume and onPause must stay paired.
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());
    }

    // 统计页面
    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the accumulated entries when the activity is destroyed.
        if (allList != null && allList.size() > 0)
            allList.clear();
    }
}
