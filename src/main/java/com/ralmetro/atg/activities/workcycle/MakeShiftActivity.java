/*
 * Shows a paged, searchable list of temporary wage records for the current project and work group.
 * Tapping a row opens that record's detail screen, and tapping zhiqu_text opens the worker picker.
 * Every load goes through initData, which asks OrganDao for page currentPage filtered by workname
 * and names myHandler as the reply target. The handler merges that page into the shared list,
 * updates isMore and switches between the list and the empty view. Search edits and pull-down
 * reset currentPage to 1 and isMore to true before loading, and pull-up advances currentPage only
 * while isMore holds.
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
import com.ralmetro.atg.adapter.MakeShiftdAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.MakeShiftInfo_Result;
import com.ralmetro.atg.bean.Shiftinfo;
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

public class MakeShiftActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private TextView zhiqu_text;
    private LinearLayout havedata;
    private EditText search;     //搜索
    private ImageView qingchu;   //清除
    private MakeShiftdAdapter adapter;
    private PullToRefreshListView pull_list;
    /**
     * One-based page index sent with each request; while it is 1 the handler replaces list instead
     * of appending to it.
     */
    private int currentPage = 1;
    private int pageSize = 30;
    /**
     * Cleared by the handler once the loaded rows reach the server's total count, and set again
     * only by a search edit or a pull-down; while false, pull-up shows a toast instead of sending
     * a request.
     */
    private boolean isMore = true;
    private Gson gson = new Gson();
    private ListView gridMain;
    private DialogProgress progress;
    private OrganDao organDao;
    private String workname = null;
    private String workgroupid = null;
    /**
     * Backing list shared by reference with the adapter and read by the item click listener, so a
     * clicked position indexes straight into it.
     */
    private List<Shiftinfo> list = new ArrayList<>();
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
                    MakeShiftInfo_Result result = gson.fromJson((String) msg.obj, MakeShiftInfo_Result.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)){
                        if (currentPage == 1) {
                            list.clear();
                        }
                        List<Shiftinfo> listinfo = result.getResult().getList();
                        if (listinfo.size() > 0){
                            list.addAll(listinfo);
                        }
                        // Example with 30 rows per page and a count of 45: page 1 gives 30 rows,
                        // so isMore stays true; page 2 adds 15, 45 >= 45, and later pull-ups stop.
                        if (list.size() >= result.getResult().getCount())
                            isMore = false;
                        // An empty result still hands the cleared list to the adapter so old rows
                        // disappear, then the empty-state layout takes the list's place.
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
        setContentView(R.layout.activity_make_shift);
        initTitle();
        initView();
        initData();
        setEventClick();
    }
    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("临时工资");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MakeShiftActivity.this.finish();
            }
        });
    }
    /**
     * Must run before initData, because it creates progress and organDao, which initData uses.
     */
    private void initView() {
        if (progress == null)
            progress = new DialogProgress(this, R.style.DialogTheme);
        havedata = findViewById(R.id.ishavedata);
        organDao = OrganDao.getInstance();
        search = findViewById(R.id.lic_search_ed);
        qingchu = findViewById(R.id.lic_qingchu);
        zhiqu_text = findViewById(R.id.zhiqu_text);
        pull_list = findViewById(R.id.pull_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // ColorDrawable(0) is fully transparent, which hides the row press highlight.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true); // 设置是否在上拉时刷新
        pull_list.setScrollLoadEnabled(true);// 设置是否在下拉Item时刷新
        adapter = new MakeShiftdAdapter(this, list);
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
                // Fires on every edit, including the clear button's setText(""), so each keystroke
                // starts a fresh page-1 query; a cleared box sends an empty workname rather than
                // null.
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
                Intent in=new Intent(MakeShiftActivity.this,MakeShiftInfoActivity.class);
                // MakeShiftInfoActivity reads this back with getLongExtra("id").
                in.putExtra("id",list.get(position).getId());
                startActivity(in);
            }
        });
        zhiqu_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(MakeShiftActivity.this,MakeShiftWorkerActivity.class);
                startActivity(in);
            }
        });
    }
    /**
     * When offline it only shows a toast and returns, so no dialog appears. Otherwise it shows the
     * progress dialog, which the handler dismisses when message 504 arrives. The project id is
     * sent as a string, and the work group is read from saved session values.
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            return;
        }
        progress.show();
        organDao.getSalaryworkerList(this,SesSharedReferences.getPid(this)+"",SesSharedReferences.getWorkGroupId(this),workname,currentPage,myHandler);
    }
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each listener checks the network itself so that it can close its own refresh
                // indicator; the offline branch of initData does not close it.
                if (!Utils.getInstance().isNetworkAvailable(MakeShiftActivity.this)) {
                    ToastUtils.shortShowStr(MakeShiftActivity.this.getApplicationContext(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                    return;
                }
                isMore = true;
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(MakeShiftActivity.this)) {
                    ToastUtils.shortShowStr(MakeShiftActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                    return;
                }
                if (!isMore) {
                    ToastUtils.shortShowStr(MakeShiftActivity.this, "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                    return;
                }
                // The page advances before the request, and because currentPage is no longer 1 the
                // handler appends the reply instead of clearing.
                currentPage++;
                initData();
            }
        });
    }
}
