/*
 * Lists workers with paged search so that a temporary wage withdrawal can be started for one of
 * them; tapping a row opens AddMakeShiftActivity with that worker's id. initData requests page
 * currentPage through the seven-argument getSalaryworkerList, which adds a fixed "2" argument, and
 * names myHandler as the reply target. The handler merges pages into list, tracks isMore against
 * the server count and toggles the empty view. Search edits and pull-down restart at page 1, and
 * pull-up advances a page only while isMore is true.
 */
package com.ralmetro.atg.activities.workcycle;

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
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.ShiftWorkerAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ShiftWorker_Result;
import com.ralmetro.atg.bean.WorkerInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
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

public class MakeShiftWorkerActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private TextView zhiqu_text;
    private LinearLayout havedata;
    private EditText search;     //搜索
    private ImageView qingchu;   //清除
    private ShiftWorkerAdapter adapter;
    private PullToRefreshListView pull_list;
    /**
     * One-based page index for the next request; while it is 1 the handler replaces list instead
     * of appending.
     */
    private int currentPage = 1;
    private int pageSize = 30;
    /**
     * Set false by the handler once list holds at least the server count; only a search edit or a
     * pull-down sets it true again.
     */
    private boolean isMore = true;
    private Gson gson = new Gson();
    private ListView gridMain;
    private DialogProgress progress;
    private OrganDao organDao;
    private String workname = null;
    private String workgroupid = null;
    /**
     * Shared by reference with the adapter and read by the item click listener, so view positions
     * index straight into it.
     */
    private List<WorkerInfo> list = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 504:
                    progress.dismiss();
                    pull_list.onPullUpRefreshComplete();
                    pull_list.onPullDownRefreshComplete();
                    ShiftWorker_Result result = gson.fromJson((String) msg.obj, ShiftWorker_Result.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)){
                        if (currentPage == 1) {
                            list.clear();
                        }
                        List<WorkerInfo> listinfo = result.getResult().getList();
                        if (listinfo.size() > 0){
                            list.addAll(listinfo);
                        }
                        // Example with a count of 0: list stays empty, 0 >= 0 sets isMore false,
                        // and the branch below shows the empty layout.
                        if (list.size() >= result.getResult().getCount())
                            isMore = false;
                        // The cleared list is still passed to the adapter so that rows from an
                        // earlier search are removed before the empty view appears.
                        if (list.size() == 0) {
                            adapter.setData(list);
                            pull_list.setVisibility(View.GONE);
                            havedata.setVisibility(View.VISIBLE);
                        } else {
                            pull_list.setVisibility(View.VISIBLE);
                            havedata.setVisibility(View.GONE);
                            adapter.setData(list);
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_shift_worker);
        initTitle();
        initView();
        initData();
        setEventClick();
    }
    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("支取临时工资");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MakeShiftWorkerActivity.this.finish();
            }
        });
    }
    /**
     * Creates progress and organDao, so it must run before the first initData call in onCreate.
     */
    private void initView() {
        if (progress == null)
            progress = new DialogProgress(this, R.style.DialogTheme);
        havedata = findViewById(R.id.ishavedata);
        organDao = OrganDao.getInstance();
        search = findViewById(R.id.lic_search_ed);
        qingchu = findViewById(R.id.lic_qingchu);
        // In this layout the pull list uses the id list.
        pull_list = findViewById(R.id.list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true); // 设置是否在上拉时刷新
        pull_list.setScrollLoadEnabled(true);// 设置是否在下拉Item时刷新
        adapter = new ShiftWorkerAdapter(this, list);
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
                // Runs on every edit, including the clear button's setText(""), so each change
                // reloads from page 1 with the new text; an empty box sends an empty string.
                workname = s.toString();
                isMore = true;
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
                Intent in=new Intent(MakeShiftWorkerActivity.this,AddMakeShiftActivity.class);
                // The chosen worker's id is passed on under the key "workerId".
                in.putExtra("workerId",list.get(position).getWorkerId());
                startActivity(in);
            }
        });
    }
    /**
     * When offline it shows a toast and sends nothing; otherwise it shows the dialog that the
     * handler dismisses on message 504. The project id is sent as a string, and the work group
     * comes from saved session values.
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            return;
        }
        progress.show();
        organDao.getSalaryworkerList(this,SesSharedReferences.getPid(this)+"",SesSharedReferences.getWorkGroupId(this),workname,"2",currentPage,myHandler);
    }
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Checked here as well as in initData, because only this branch closes the
                // pull-down indicator when offline.
                if (!Utils.getInstance().isNetworkAvailable(MakeShiftWorkerActivity.this)) {
                    ToastUtils.shortShowStr(MakeShiftWorkerActivity.this.getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                    return;
                }
                isMore = true;
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!Utils.getInstance().isNetworkAvailable(MakeShiftWorkerActivity.this)) {
                    ToastUtils.shortShowStr(MakeShiftWorkerActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                    return;
                }
                // Stops at the last page without a request, using the flag the handler cleared
                // when list reached the count.
                if (!isMore) {
                    ToastUtils.shortShowStr(MakeShiftWorkerActivity.this, "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                    return;
                }
                // Incremented before the request, so the handler appends to the existing rows
                // instead of replacing them.
                currentPage++;
                initData();
            }
        });
    }
}
