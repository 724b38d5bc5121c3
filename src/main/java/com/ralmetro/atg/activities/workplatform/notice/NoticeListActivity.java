/*
 * Lists the current project's notices ten at a time. Pull-down reloads page 1 and pull-up asks for
 * the next page, while currentPage, isMore and list are shared across requests and the single
 * handler. Reply 500 fills or extends the list, 504 supplies the manager id and PCODE refreshes
 * the stored project status. The release and detail screens return through onActivityResult, which
 * reloads page 1 or removes a deleted notice locally.
 */
package com.ralmetro.atg.activities.workplatform.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.NoticeListAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ManagerResultBean;
import com.ralmetro.atg.bean.NoticeListResultBean;
import com.ralmetro.atg.bean.NoticeListResultInfo;
import com.ralmetro.atg.bean.ProjectDetailResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.NoticeDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 通知公告: the project's notices, ten a page. A tap opens NoticeDetailActivity, and the title
 * bar's "发布" opens ReleaseNoticeActivity; both come back here for a result.
 */
public class NoticeListActivity extends BaseActivity {
    /**
     * Request code for ReleaseNoticeActivity; RESULT_OK reloads page 1.
     */
    private static final int RELEASE_CODE = 1;
    /**
     * Request code for NoticeDetailActivity; a "del_info" extra removes that notice, otherwise
     * page 1 is reloaded so the read and comment counts are current.
     */
    private static final int DETAIL_CODE = 2;
    /**
     * Message code for the project detail reply, apart from 500 used by the list reply.
     */
    private static final int PCODE = 4;

    private TitleBarUtils titleBarUtils;
    private PullToRefreshListView noticeListView;
    private NoticeListAdapter adapter;
    private TextView empty;
    private NoticeDao noticeDao;
    private DialogProgress progress;
    private Gson gson = new Gson();
    /**
     * Every loaded page in order. Item clicks index into it by position, and the adapter is always
     * given this same list.
     */
    private ArrayList<NoticeListResultInfo> list;
    /**
     * The page last requested. It is rolled back on failure, so the next pull-up asks for the same
     * page again.
     */
    private int currentPage = 1;
    /**
     * Set false once the loaded count reaches the server's total, which stops further pull-up
     * requests.
     */
    private boolean isMore = true;
    /**
     * Passed to the detail screen as "manager_id". It may still be empty if every source fails.
     */
    private String manager;
    private boolean load = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        getPreData();
        init();
        initTitle();
        initView();
        setEventClick();
        // The first request is for page 1, because currentPage starts at 1.
        getNoticeList();
        // The detail screen needs the project manager; when neither the caller nor the stored
        // session knows it, it is asked of the server.
        if (TextUtils.isEmpty(manager)) {
            // The reply arrives as 504. The handler also writes it to the session, so later
            // screens find it there.
            ProjectDao.getInstance().getManagerId(this, SesSharedReferences.getPid(this) + "", handler);
        }
        // As on the other work screens, "load" asks for the project detail so the stored status
        // that gates publishing is current.
        if (load) {
            getDetailData(SesSharedReferences.getPid(this) + "");
        }
    }

    private void getPreData() {
        // The caller's extra wins; the stored session value is only a fallback.
        manager = getIntent().getStringExtra("manager");
        if (TextUtils.isEmpty(manager)) {
            manager = SesSharedReferences.getManagerId(this);
        }
        load = getIntent().getBooleanExtra("load", false);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        noticeDao = NoticeDao.getInstance();
        list = new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("通知公告");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("发布");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is blocked while the stored project status is "2". That status is
                // refreshed by the PCODE reply when "load" is set.
                if ("2".equals(SesSharedReferences.getStatus(NoticeListActivity.this))) {
                    ToastUtils.shortShowStr(NoticeListActivity.this, "项目组已经关闭，无法进行操作");
                } else {
                    Intent intent = new Intent(NoticeListActivity.this, ReleaseNoticeActivity.class);
                    startActivityForResult(intent, RELEASE_CODE);
                }
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        noticeListView = (PullToRefreshListView) findViewById(R.id.notice_list_view);
        noticeListView.setPullRefreshEnabled(true);
        noticeListView.setPullLoadEnabled(true);
        adapter = new NoticeListAdapter(this);
        noticeListView.getRefreshableView().setAdapter(adapter);
        empty = (TextView) findViewById(R.id.empty);
    }

    private void setEventClick() {
        noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting isMore lets pull-up work again after the end of the list had been
                // reached.
                isMore = true;
                currentPage = 1;
                getNoticeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once isMore is false, no request is made.
                if (isMore) {
                    currentPage += 1;
                    getNoticeList();
                } else {
                    ToastUtils.shortShowStr(NoticeListActivity.this, "暂无更多数据");
                    // Without this the pull-up indicator would keep spinning, since no reply will
                    // end it.
                    noticeListView.onPullUpRefreshComplete();
                }
            }
        });
        noticeListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The notice goes over twice, by id and as the whole serializable object.
                NoticeListResultInfo info = list.get(position);
                Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                intent.putExtra("notice_id", info.getId());
                intent.putExtra("manager_id", manager);
                intent.putExtra("info", info);
                startActivityForResult(intent, DETAIL_CODE);
            }
        });
    }

    private void getNoticeList() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            // Undoes the page step from pull-up, so a retry asks for the same page; page 1 never
            // drops below 1.
            if (currentPage > 1) {
                currentPage -= 1;
            }
            // Both indicators are ended because it is not known which pull started the request.
            noticeListView.onPullDownRefreshComplete();
            noticeListView.onPullUpRefreshComplete();
        } else {
            // Progress is shown for every page request, including pull refreshes.
            progress.show();
            // The page number and the page size "10" are sent as strings; the reply arrives as
            // 500.
            noticeDao.getNoticeList(this, "", SesSharedReferences.getPid(this) + "", "",
                    currentPage + "", "10", handler);
        }
    }

    private void getDetailData(String projId) {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            // PCODE makes the reply arrive in the PCODE branch, apart from the list reply.
            ProjectDao.getInstance().projectDetailInfo(this, projId, PCODE, handler);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // No progress is involved here. A failed reply leaves manager as it was.
                case 504:
                    ManagerResultBean managerBean = gson.fromJson((String) msg.obj, ManagerResultBean.class);
                    if (managerBean != null && ResultCode.retCode_ok.equals(managerBean.getRetCode())) {
                        manager = managerBean.getResult().getUserId();
                        SesSharedReferences.setManegerId(NoticeListActivity.this, manager);
                    }
                    break;
                case 500:
                    // Progress and both pull indicators are ended before parsing, so they end even
                    // when the reply fails.
                    progress.dismiss();
                    noticeListView.onPullDownRefreshComplete();
                    noticeListView.onPullUpRefreshComplete();
                    NoticeListResultBean bean = gson.fromJson((String) msg.obj, NoticeListResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Page 1 replaces the list; later pages append.
                        if (1 == currentPage && list.size() > 0) {
                            list.clear();
                        }
                        if (bean.getResult() != null && bean.getResult().getList() != null) {
                            list.addAll(bean.getResult().getList());
                        }
                        // With a total of 23, pages 1 to 3 bring the list to 10, 20 and then 23,
                        // and the third reply sets isMore false. A missing result also stops
                        // paging.
                        if (bean.getResult() == null || list.size() >= bean.getResult().getCount()) {
                            isMore = false;
                        }
                        // "1" lets the adapter mark the newest notice while it is unread.
                        adapter.setData(list, "1");
                        showEmpty();
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(NoticeListActivity.this, bean.getMessage());
                        // The failed page is rolled back so that it can be asked for again.
                        if (currentPage > 1) {
                            currentPage -= 1;
                        }
                    }
                    break;
                case PCODE:
                    ProjectDetailResultBean detailBean = gson.fromJson((String) msg.obj, ProjectDetailResultBean.class);
                    if (detailBean != null && detailBean.getRetCode().equals(ResultCode.retCode_ok)
                            && detailBean.getResult() != null) {
                        // Only the status is kept, in the session, for the publish check.
                        SesSharedReferences.setStatus(NoticeListActivity.this, detailBean.getResult().getStatus());
                    }
                    break;
            }
        }
    };

    private void showEmpty() {
        // The list view and the empty label are never visible together.
        if (list.size() > 0) {
            noticeListView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            noticeListView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns from either screen change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == DETAIL_CODE && data != null && data.getSerializableExtra("del_info") != null) {
            // The detail screen deleted the notice; it is dropped here without a reload.
            NoticeListResultInfo delInfo = (NoticeListResultInfo) data.getSerializableExtra("del_info");
            // Only the first notice with a matching id is removed. If none matches, the list stays
            // as it was but is still handed to the adapter again.
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getId(), delInfo.getId())) {
                    list.remove(i);
                    break;
                }
            }
            adapter.setData(list, "1");
            showEmpty();
        } else if (requestCode == DETAIL_CODE || requestCode == RELEASE_CODE) {
            isMore = true;
            currentPage = 1;
            getNoticeList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and the page end in onPause use the same name, the class's canonical
        // name, so the two events pair up.
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());
    }
}
