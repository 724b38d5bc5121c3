/*
 * Shows a paged, searchable list of labour records, narrowed by search text, a chosen project
 * filter and the organ id stored in shared preferences. Every trigger (pull down, pull up, typing,
 * the clear button, the filter popup) first sets the shared state currentPage, searchname or
 * projid, then calls initDate, which sends a request to OrganDao along with the handler. The
 * handler parses the JSON strings it receives with Gson: messages 504 and 506 fill the two filter
 * lists, and message 507 replaces or extends the list. Tapping a row stores that row's project id
 * and opens the salary and detail screen.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.LabourSalaryAndDetailActivity;
import com.ralmetro.atg.adapter.LabourConfirmAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.LabourResultBean;
import com.ralmetro.atg.bean.LabourResultInfo;
import com.ralmetro.atg.bean.Selectitme;
import com.ralmetro.atg.bean.WorkSelectorslistResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.interfaces.CheckBoxCallBack;
import com.ralmetro.atg.interfaces.WorkSelectorsCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowWorkSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WorkerInfoActivity extends BaseActivity {

    private LabourConfirmAdapter adapter;
    private PullToRefreshListView pull_list;//查询劳工信息列表
    private TitleBarUtils titleBarUtils;
    /**
     * Backing list for the adapter, which gets this same reference through setData; item clicks
     * index into it by list position.
     */
    private ArrayList<LabourResultInfo> list = new ArrayList<LabourResultInfo>();
    private Gson gson;
    private DialogProgress progress;
    private OrganDao organDao;
    private String searchname = "";
    /**
     * Reset to true on every 507 reply and set false once the list reaches the reported total;
     * pull-up only asks for the next page while it is true.
     */
    private Boolean isMore = true;
    /**
     * One-based page number; a reply that arrives while it is 1 replaces the list instead of
     * appending to it.
     */
    private int currentPage = 1;
    private EditText etSearch;
    private ImageView qingchu;
    private View parent;
    private PopowindowWorkSelectors workSelectors;
    /**
     * Filter options from messages 504 and 506, handed to the popup each time it opens.
     */
    private List<Selectitme> list_xm = new ArrayList<>();
    private List<Selectitme> list_zx = new ArrayList<>();
    /**
     * Null until a filter is chosen in the popup, and passed to getWorkList as it stands.
     */
    private String projid;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 504://项目筛选
                    list_xm.clear();
                    // msg.obj is cast to String, and getResult() is read without a null check once
                    // retCode matches.
                    WorkSelectorslistResult result = gson.fromJson((String) msg.obj, WorkSelectorslistResult.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (result.getResult().getList() != null) {
                            list_xm.addAll(result.getResult().getList());
                        }
                    }
                    break;
                case 506://最近筛选
                    list_zx.clear();
                    WorkSelectorslistResult result_zuijin = gson.fromJson((String) msg.obj, WorkSelectorslistResult.class);
                    if (result_zuijin != null && result_zuijin.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (result_zuijin.getResult().getList() != null) {
                            list_zx.addAll(result_zuijin.getResult().getList());
                        }
                    }
                    break;
                case 507://查询劳工信息
                    // The progress dialog and both refresh indicators close whether or not parsing
                    // succeeds, so a failed reply still stops the spinners.
                    progress.dismiss();
                    isMore = true;
                    pull_list.onPullUpRefreshComplete();
                    pull_list.onPullDownRefreshComplete();
                    LabourResultBean bean = gson.fromJson((String) msg.obj, LabourResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // A fresh query (page 1) clears old rows; later pages append, so page 2
                        // adds to what page 1 loaded.
                        if (1 == currentPage) {
                            if (list.size() > 0) {
                                list.clear();
                            }
                        }
                        ArrayList<LabourResultInfo> result_list = bean.getResult().getList();
                        list.addAll(result_list);
                        // If the server reports a count of 25 and the list holds 20 after two
                        // pages, isMore stays true; once a third page adds 5 rows the size reaches
                        // 25 and isMore becomes false.
                        if (list.size() >= bean.getResult().getCount()) {
                            isMore = false;
                        }
                        adapter.setData(list);
                    }
                    break;
            }
        }
    };
    private String zzlg;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_info);
        // May be null when the extra is absent; it is passed straight to the adapter.
        zzlg = getIntent().getStringExtra("zzlg");
        initView();
        // Loads the first page at once, then requests the two filter lists; all replies come back
        // through the same handler.
        initDate();
        initSelsect();
    }

    private void initView() {
        gson = new Gson();
        organDao = OrganDao.getInstance();
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        etSearch = (EditText) findViewById(R.id.search_ed);
        qingchu = (ImageView) findViewById(R.id.qingchu);
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("劳工信息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setRightImageRes(R.mipmap.icon_top_filter_new);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarUtils.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectXm();
            }
        });
        parent = findViewById(R.id.title_bar);
        pull_list = (PullToRefreshListView) findViewById(R.id.work_list);
        pull_list.getRefreshableView().setDivider(null);
        pull_list.setDividerDrawable(null);
        pull_list.setScrollLoadEnabled(true);// 是否开启（上滑加载更多）功能
        pull_list.setPullLoadEnabled(true);
        pull_list.setPullRefreshEnabled(true);
        // 设置Adapter
        adapter = new LabourConfirmAdapter(this, 2, zzlg, new CheckBoxCallBack() {
            @Override
            public void check(LabourResultInfo labourResultInfo, boolean isCheck) {
            }
        });

        pull_list.getRefreshableView().setAdapter(adapter);
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    // Without this call the pull-down indicator would keep spinning when no
                    // request is sent.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    currentPage = 1;
                    initDate();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    // When there are no more rows, the page number stays where it is and the
                    // indicator is closed by hand.
                    if (isMore) {
                        currentPage++;
                        initDate();
                    } else {
                        ToastUtils.shortShowStr(getApplicationContext(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });

        pull_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //跳转到劳工详情界面
                SesSharedReferences.setPid(WorkerInfoActivity.this, Integer.valueOf(list.get(position).getProjId()));
                // The extras passed are taken from the row at the tapped position in list.
                Intent intent = new Intent(WorkerInfoActivity.this, LabourSalaryAndDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("workGroupId", list.get(position).getGroupId());
                intent.putExtra("leader", list.get(position).getLeaderFlag());
                intent.putExtra("status", list.get(position).getStatus());
                startActivity(intent);

            }

        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change resets to page 1 and reloads; emptying the field clears
                // searchname so the unfiltered list returns.
                if (s.length() > 0) {
                    searchname = s.toString().trim();
                    currentPage = 1;
                    initDate();
                } else {
                    searchname = "";
                    currentPage = 1;
                    initDate();
                }
            }
        });
        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = etSearch.getText().toString().trim();
                // Acts only when there is text; setText("") also fires afterTextChanged, which
                // sends its own page-1 reload.
                if (!TextUtils.isEmpty(str)) {
                    searchname = "";
                    etSearch.setText("");
                    currentPage = 1;
                    initDate();
                }
            }
        });

    }

    /**
     * Uses the current projid, searchname and currentPage together with the organ id from
     * preferences; with no network it only shows a toast and leaves the list unchanged.
     */
    private void initDate() {
        if (Utils.getInstance().isNetworkAvailable(this)) {
            progress.show();
            organDao.getWorkList(WorkerInfoActivity.this, projid, searchname, SesSharedReferences.getOrganId(WorkerInfoActivity.this), currentPage, handler);
        } else {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        }
    }

    private void initSelsect() {
        // Two lookups that differ only in the "2" argument; their replies fill list_xm and list_zx
        // through messages 504 and 506.
        organDao.getChooseXmList(WorkerInfoActivity.this, null, null, null, handler);
        organDao.getChooseXmList(WorkerInfoActivity.this, null, "2", null, handler);
    }

    private void selectXm() {
        // A new popup is built on each tap from the current filter lists, so it shows empty lists
        // if opened before those replies arrive.
        workSelectors = new PopowindowWorkSelectors(WorkerInfoActivity.this, list_xm, list_zx, new WorkSelectorsCallBack() {
            @Override
            public void rebarck(int position, Selectitme selectitme) {

            }

            @Override
            public void id_string(String id_string) {
                progress.show();
                currentPage = 1;
                // The chosen id string becomes the project filter, and the list reloads from page
                // 1.
                projid = id_string;
                initDate();
            }
        });
        // Anchored below the title bar with no offset.
        workSelectors.showAsDropDown(parent, 0, 0);
    }
}
