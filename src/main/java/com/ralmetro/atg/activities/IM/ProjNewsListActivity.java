/*
 * Lists the newest message of each project. initData runs on create and on pull-down; if the
 * network is up it shows the progress dialog and asks OrganDao, which answers through handler with
 * what 507 and a JSON string. The handler parses the reply with Gson, refills the shared list on
 * success, and update then switches between the list and the empty view.
 */
package com.ralmetro.atg.activities.IM;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.ProjNewsListAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjNews;
import com.ralmetro.atg.bean.ProjNewsResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 项目消息
 * Opened from the "项目消息" row of the message centre; lists the project messages (join
 * requests and project manager changes) with their unread counts. Pull down reloads them.
 */
public class ProjNewsListActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    private OrganDao organDao;
    /**
     * Parses the reply strings that arrive in the handler.
     */
    private Gson gson = new Gson();
    private DialogProgress progress;
    private PullToRefreshListView newsListView;
    private ProjNewsListAdapter adapter;
    /**
     * Owned by this activity; it is cleared and refilled on each successful reply and handed to
     * the adapter.
     */
    private ArrayList<ProjNews> list;
    private View empty;
    private ImageView emptyImg;
    private TextView emptyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proj_news_list);
        init();
        initTitle();
        initView();
        initData();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        organDao = OrganDao.getInstance();
        list = new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("项目消息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Created only once, then shown and dismissed on each load.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        empty = findViewById(R.id.empty);
        emptyImg = (ImageView) findViewById(R.id.empty_icon);
        emptyTxt = (TextView) findViewById(R.id.empty_msg);
        newsListView = (PullToRefreshListView) findViewById(R.id.proj_news_list);
        newsListView.setPullRefreshEnabled(true);
        // The whole list comes in one reply, so there is nothing to load on pull-up.
        newsListView.setPullLoadEnabled(false);
        adapter = new ProjNewsListAdapter(this);
        newsListView.getRefreshableView().setAdapter(adapter);
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void initData() {
        // Without network the dialog is never shown; the pull-down animation is still ended so it
        // does not spin forever.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            newsListView.onPullDownRefreshComplete();
        } else {
            progress.show();
            organDao.getNewestMessageList(this, handler);
        }
    }

    /**
     * 507 carries the newest message of each project.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 507:
                    // The dialog and pull-down indicator are ended before parsing, so they stop
                    // whatever the reply holds.
                    progress.dismiss();
                    newsListView.onPullDownRefreshComplete();
                    ProjNewsResultBean bean = gson.fromJson((String) msg.obj, ProjNewsResultBean.class);
                    // Only an OK reply replaces the list. Any other retCode keeps the old rows and
                    // shows the server message, and a reply that parses to null changes nothing.
                    if (bean != null && ResultCode.retCode_ok.equals(bean.getRetCode())) {
                        list.clear();
                        // A null result counts as no messages and leads to the empty view.
                        if (bean.getResult() != null) {
                            list.addAll(bean.getResult());
                        }
                        update();
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(ProjNewsListActivity.this, bean.getMessage());
                    }
                    break;
            }
        }
    };

    private void update() {
        // An empty list hides the list view and shows the empty icon and text instead.
        if (list.size() > 0) {
            empty.setVisibility(View.GONE);
            newsListView.setVisibility(View.VISIBLE);
            adapter.setDate(list);
        } else {
            newsListView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            emptyImg.setImageResource(R.mipmap.news);
            emptyTxt.setText("暂无数据");
        }
    }
}
