/*
 * Shows a searchable, pull-to-refresh list of workers fetched page by page from
 * SalaryDao.getWorkerList. Each load shows the progress dialog, and the reply arrives in myHandler
 * as message 504 carrying a JSON string that Gson parses into ComplementCard_Result. Page 1
 * replaces the shared list and later pages are appended to it. currentPage, isMore and workname
 * are shared by the handler, the search watcher, the refresh listener and onResume, and each
 * trigger sets them before calling initData. Tapping a row opens LabourSalaryAndDetailActivity
 * with that worker's id, group, status and salary, plus the tag "lc".
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.ComplementCardAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ComplementCard_Result;
import com.ralmetro.atg.bean.PersionInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.SalaryDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 离场结算
 */
public class ComplementCardActivity extends BaseActivity {

    private PullToRefreshListView pull_list;
    private ListView gridMain;
    private ComplementCardAdapter adapter;
    private DialogProgress progress;
    private SalaryDao salaryDao;
    /**
     * currentPage is 1-based and sent as a string; each request asks for 30 rows.
     */
    private int currentPage = 1, pageSize = 30;
    /**
     * Reset to true by every 504 reply and by pull-down. It becomes false only when a page after
     * the first comes back empty; for example, if page 3 returns 0 rows, the next pull-up only
     * shows "暂无更多数据".
     */
    private boolean isMore = true;
    private EditText search;
    private ImageView qingchu;
    private Gson gson = new Gson();
    /**
     * workname stays null until the search text first changes; after that it holds the typed text,
     * which is "" once cleared.
     */
    private String workname = null, workgroupid = null;
    private TitleBarUtils titleBarUtils;
    private LinearLayout havedata;//没有数据
    /**
     * The one list that the adapter shows and that row clicks index by position; it is cleared
     * only when a page-1 reply succeeds.
     */
    private List<PersionInfo> list=new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Only message 504 is handled; other message codes are ignored.
                case 504:
                    // Dismissing the dialog and ending both refresh states happens before parsing,
                    // so the UI is released even when retCode is not ok.
                    progress.dismiss();
                    isMore = true;
                    pull_list.onPullUpRefreshComplete();
                    pull_list.onPullDownRefreshComplete();
                    ComplementCard_Result complementCard_result = gson.fromJson((String) msg.obj, ComplementCard_Result.class);
                    if (complementCard_result != null)
                    {
                        // When retCode is not ok, the list and the empty-state views are left as
                        // they were.
                        if (complementCard_result.getRetCode().equals(ResultCode.retCode_ok))
                        {
                            if (currentPage == 1)
                            {
                                list.clear();
                            }
                            List<PersionInfo> listinfo = complementCard_result.getResult().getList();
                            if (listinfo.size() > 0)
                            {
                                list.addAll(listinfo);
                            }
                            // An empty first page does not clear isMore; only an empty later page
                            // ends paging.
                            if (currentPage > 1 && listinfo.size() == 0)
                            {
                                isMore = false;
                            }
                            adapter.setData(list);
                            // The empty-data panel appears only when the first page is empty; an
                            // empty later page keeps the existing rows visible.
                            if (currentPage == 1 && listinfo.size() == 0)
                            {   //没有数据
                                pull_list.setVisibility(View.GONE);
                                havedata.setVisibility(View.VISIBLE);
                            }else{
                                pull_list.setVisibility(View.VISIBLE);
                                havedata.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complement_card);
        initTitle();
        initView();
        setEventClick();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back into view, so results from the detail screen
        // show up; currentPage is reset to 1 here, so the reload replaces the list from the first
        // page.
        currentPage = 1;
        initData();
    }
    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("离场结算");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        havedata= (LinearLayout) findViewById(R.id.ishavedata);
        salaryDao = SalaryDao.getInstance();
        search = (EditText) findViewById(R.id.lic_search_ed);
        qingchu = (ImageView) findViewById(R.id.lic_qingchu);
        pull_list = (PullToRefreshListView) findViewById(R.id.pull_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
        adapter = new ComplementCardAdapter(this, list);
        gridMain.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change reloads from page 1 with the new filter. Clearing with qingchu
                // goes through here too, sending "".
                workname = s.toString();
                currentPage = 1;
                initData();
            }
        });
        qingchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });
        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(ComplementCardActivity.this, LabourSalaryAndDetailActivity.class);
                in.putExtra("id",list.get(position).getId());//人员的ID
                in.putExtra("workGroupId",list.get(position).getGroupId());
                in.putExtra("status",list.get(position).getStatus());
                // Salary is turned into a string by concatenation, so a null salary is sent as
                // "null".
                in.putExtra("salary", list.get(position).getSalary()+"");
                in.putExtra("tag", "lc");
                startActivity(in);
            }
        });
    }

    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(ComplementCardActivity.this)) {
            ToastUtils.shortShowStr(ComplementCardActivity.this, Constants.NET_ERROR);
        } else {
            progress.show();
            // Role id "9" sends the stored work group id to limit results; every other role sends
            // null.
            if ("9".equals(SesSharedReferences.getUserRoleId(ComplementCardActivity.this))) {
                salaryDao.getWorkerList(ComplementCardActivity.this, currentPage + "", pageSize + "", SesSharedReferences.getWorkGroupId(ComplementCardActivity.this), workname, myHandler);
            } else {
                salaryDao.getWorkerList(ComplementCardActivity.this, currentPage + "", pageSize + "", null, workname, myHandler);
            }
        }
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(ComplementCardActivity.this)) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Pull-down starts paging over: page 1 and isMore true.
                    isMore=true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(ComplementCardActivity.this)) {
                    ToastUtils.shortShowStr(ComplementCardActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        // The page is advanced before the request. If that request gets no reply,
                        // currentPage stays advanced until the next reset to page 1.
                        currentPage += 1;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(ComplementCardActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }

}
