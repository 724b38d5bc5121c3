/*
 * Message centre screen with a fixed header row for system messages and project news, followed by
 * a paged list of projects that each open their own notice list. onCreate reads the unread count
 * from the intent, builds the title bar and header, requests the first page from ProjectDao and
 * then installs listeners. The reply comes back to handler as message 500; its JSON is parsed with
 * Gson into list, which is handed to NewsAdapter. Pull-up loads the next page while isMore holds,
 * and isMore turns false once the loaded total reaches the count the server reports. Page views
 * are reported to JAnalytics between onResume and onPause.
 */
package com.ralmetro.atg.activities.workplatform.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.IM.ProjNewsListActivity;
import com.ralmetro.atg.adapter.NewsAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectListInfoBean;
import com.ralmetro.atg.bean.ProjectListResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 新的通知
 *
 */
public class NewsActivity extends BaseActivity {

    private PullToRefreshListView newsListView;
    private ProjectDao projectDao;
    /**
     * 进度对话框
     */
    private DialogProgress progress;
    /**
     * 当前页
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    private ProjectListResultBean projectListResultBean;
    /**
     * Owned here and passed to the adapter through setData after each change; indexes are offset
     * by one from ListView positions because of the header.
     */
    private ArrayList<ProjectListInfoBean> list = null;
    private NewsAdapter adapter;
    private boolean isMore = true;
    private LinearLayout xm_layout;
    private TextView proj_msg_date;
    private XRoundAngleImageView systemHead;
    private TextView systemTitle;
    private TextView mesgN;
    /**
     * Unread count from the launching intent, 0 when the extra is absent; it drives the header
     * badge.
     */
    private int mesgNumb;

    /**
     * 标题栏
     */
    private TitleBarUtils titleBarUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // init must run before initView because the badge reads mesgNumb, and initView before
        // initData because initData shows progress.
        init();
        initTitle();
        initView();
        initData();
        setEventClick();
    }

    private void init() {
        mesgNumb = getIntent().getIntExtra("mesgNumb",0);
        titleBarUtils = new TitleBarUtils(this);
        list = new ArrayList<>();
        projectDao = ProjectDao.getInstance();
    }
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("消息中心");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            // The page number is sent as a string, for example "2" after one pull-up; the reply
            // arrives at handler as message 500.
            projectDao.allProject(this,"1", currentPage + "", "1", handler);

        }
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        newsListView = (PullToRefreshListView) findViewById(R.id.news_listview);
        View head = LayoutInflater.from(this).inflate(R.layout.head_news, null);
        // The header is added before the adapter is set, which older ListView versions require.
        newsListView.getRefreshableView().addHeaderView(head);
        xm_layout = (LinearLayout) head.findViewById(R.id.xm_layout);
        proj_msg_date = (TextView) head.findViewById(R.id.proj_msg_date);
        proj_msg_date.setVisibility(View.GONE);
        systemHead = (XRoundAngleImageView) head.findViewById(R.id.head_news_icon);
        mesgN=(TextView)head.findViewById(R.id.proj_new_number);
        systemTitle = (TextView) head.findViewById(R.id.head_new_title);

        systemHead.setBackgroundResource(R.mipmap.system_news);
        systemTitle.setText("系统消息");
        // The badge is shown only for a positive count, so 0 or a missing extra hides it.
        if (mesgNumb>0){
            mesgN.setVisibility(View.VISIBLE);
            mesgN.setText(mesgNumb+"");
        }else {
            mesgN.setVisibility(View.GONE);
        }
        // Pull-down is switched off, so new pages come only from pull-up loading.
        newsListView.setPullRefreshEnabled(false);
        newsListView.setPullLoadEnabled(true);
        adapter = new NewsAdapter(this);
        newsListView.getRefreshableView().setAdapter(adapter);


        // Tapping this area in the header opens the project news list.
        xm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewsActivity.this, ProjNewsListActivity.class);
                 startActivity(intent);
            }
        });

    }

    private void setEventClick() {
        newsListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Position 0 is the header row and opens the system message list; list rows are
                 // shifted by one, so position 3 reads list.get(2).
                 if(position==0){
                     Intent intent = new Intent(NewsActivity.this, NewsTypeListActivity.class);
                     intent.putExtra("type",true);
                     startActivity(intent);
                 }else{
                     Intent intent = new Intent(NewsActivity.this, NewsTypeListActivity.class);
                     intent.putExtra("projId",list.get(position-1).getProjId());
                     intent.putExtra("type",false);
                     startActivity(intent);
                 }

            }
        });
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(NewsActivity.this)) {
                    ToastUtils.shortShowStr(NewsActivity.this, Constants.NET_ERROR);
                    newsListView.onPullUpRefreshComplete();
                } else {
                    // Resetting the page and isMore lets the reply replace the list and lets
                    // paging start over.
                    currentPage = 1;
                    isMore = true;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加載 上拉加载
                if (!Utils.getInstance().isNetworkAvailable(NewsActivity.this)) {
                    ToastUtils.shortShowStr(NewsActivity.this, Constants.NET_ERROR);
                    newsListView.onPullUpRefreshComplete();
                } else if (isMore) {
                    // The page is advanced before the request, so the reply is appended to the
                    // rows already loaded.
                    currentPage += 1;
                    initData();
                } else {
                    // After the last page, pull-ups only show this toast and send no request.
                    ToastUtils.shortShowStr(NewsActivity.this, "暂无更多数据");
                    newsListView.onPullUpRefreshComplete();
                }
            }
        });
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The dialog and both refresh indicators are closed before parsing, whichever
                    // gesture started the request.
                    progress.dismiss();
                    newsListView.onPullDownRefreshComplete();
                    newsListView.onPullUpRefreshComplete();
                    projectListResultBean = gson.fromJson((String) msg.obj, ProjectListResultBean.class);
                    if (projectListResultBean != null && projectListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // An empty first page clears the list and the rows shown; an empty later
                        // page keeps what is already loaded.
                        if (projectListResultBean.getResult().getList().size() == 0) {
                            ToastUtils.shortShowStr(NewsActivity.this, "暂无数据");
                            if (1 == currentPage && list.size() > 0) {
                                list.clear();
                                adapter.setData(list);
                            }
                        } else {
                            if (1 == currentPage) {
                                if (list.size() > 0) {
                                    list.clear();
                                }
                            }
                            ArrayList<ProjectListInfoBean> result_list = projectListResultBean.getResult().getList();
                            // Example: with a count of 3 and pages of one item, the third reply
                            // brings list.size() to 3 and stops further paging.
                            list.addAll(result_list);
                            LogUtils.e("拉取的数据：" + list.size());
                            // Paging stops once the loaded total reaches count.
                            if (list.size() >= projectListResultBean.getResult().getCount()) {
                                isMore = false;
                            }
                            adapter.setData(list);
                        }
                    } else {
                        // This branch is also reached when parsing returns null; no message is
                        // shown in that case.
                        if (projectListResultBean != null) {
                            ToastUtils.shortShowStr(NewsActivity.this, projectListResultBean.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the canonical class name as the page name,
        // so each visible period is reported as one page view.
        JAnalyticsInterface.onPageStart(this,this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this,this.getClass().getCanonicalName());
    }

}
