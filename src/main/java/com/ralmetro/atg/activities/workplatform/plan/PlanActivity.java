/*
 * Shows a paged, pull-to-refresh list of plans for the current project, with an ongoing tab, a
 * finished tab and an add button that only the project manager sees. onCreate resolves the manager
 * id, builds the views, loads page 1 of the ongoing tab and then wires the pull listeners. Every
 * load goes through initData, which numbers the request and passes only the newest reply to the
 * shared handler. The handler parses the JSON with Gson and either replaces planList (page 1) or
 * appends to it, clearing isMore once the list reaches the server's count. Tab clicks, pull
 * gestures and a successful add share currentPage, isMore and clickType, and set them before each
 * reload.
 */
package com.ralmetro.atg.activities.workplatform.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.PlanAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.PlanListResultBean;
import com.ralmetro.atg.bean.PlanListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlanDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PlanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for AddPlanActivity, matched again in onActivityResult.
     */
    private final int ADD = 1;
    private LinearLayout back;//返回
    private PullToRefreshListView planListView;//计划列表
    private PlanAdapter adapter;//适配器
    private DialogProgress progress;
    private PlanDao planDao;
    private Gson gson = new Gson();
    private View topView;//顶部view
    private TextView plan, planFinish, planAdd;//计划、已结束计划、新增
    /**
     * Set when a request is sent and cleared by the first 500 reply, so the handler ignores a
     * later message while this is false.
     */
    private boolean isPlan;
    /**
     * Incremented by each initData call; the reply callback compares its own number against this.
     */
    private int planRequest;//最近一次列表请求的序号
    /**
     * The adapter gets this same list, so the handler's clear and addAll calls change what is
     * shown.
     */
    private ArrayList<PlanListResultInfo> planList = null;
    private boolean ismanager = false;
    private String manager;//项目组经理
    private int currentPage = 1;//当前页
    /**
     * Becomes false once the loaded items reach the server's total; only tab clicks and a
     * successful add set it back to true.
     */
    private boolean isMore = true;//是否有更多
    private int clickType = 1;//当前选中的标签：1计划，2已结束计划

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        // The order matters: initView compares manager with the user id, so getPreData must run
        // first, and initData shows the progress dialog that initView creates.
        getPreData();
        init();
        initView();
        initData("", false);
        setEventClick();
    }

    /**
     * 获取前一个界面的数据
     */
    private void getPreData() {
        manager = getIntent().getStringExtra("managerId");
        // An empty or missing "managerId" extra falls back to the stored manager id.
        if (TextUtils.isEmpty(manager)) {
            manager = SesSharedReferences.getManagerId(this);
        }
    }

    /**
     * 变量初始化
     */
    private void init() {
        planDao = PlanDao.getInstance();
        if (planList == null) {
            planList = new ArrayList<>();
        }
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        planListView = (PullToRefreshListView) findViewById(R.id.plan_list);
        planListView.setPullLoadEnabled(true);
        planListView.setPullRefreshEnabled(true);
        planListView.getRefreshableView().setDivider(null);
        planListView.setDividerDrawable(null);
        adapter = new PlanAdapter(this);
        planListView.getRefreshableView().setAdapter(adapter);
        topView = findViewById(R.id.top);
        plan = (TextView) findViewById(R.id.plan);
        planFinish = (TextView) findViewById(R.id.plan_finish);
        planAdd = (TextView) findViewById(R.id.plan_add);
        // The add button shows only when the resolved manager id equals the logged-in user id.
        if (manager.equals(SesSharedReferences.getUserId(this))) {//是否为项目组经理
            planAdd.setVisibility(View.VISIBLE);
        } else {
            planAdd.setVisibility(View.GONE);
        }
        plan.setOnClickListener(this);
        planFinish.setOnClickListener(this);
        planAdd.setOnClickListener(this);
        planListView.getRefreshableView().setOnItemClickListener(this);

    }


    /**
     * 获取数据
     */
    private void initData(String type, boolean isFinish) {
        // With no network only a toast is shown and no request number is used up.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(PlanActivity.this, Constants.NET_ERROR);
        } else {
            isPlan = true;
            progress.show();
            // Only the reply to the latest request reaches handler, so a reply for a tab left
            // before it came back is dropped.
            final int request = ++planRequest;
            // The two tabs differ only in these arguments: "" with false loads ongoing plans, "2"
            // with true loads finished ones; the project id comes from stored preferences and the
            // page goes as a string.
            planDao.planList(PlanActivity.this, "" + SesSharedReferences.getPid(PlanActivity.this), type, "" + currentPage, isFinish, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (request == planRequest) {
                        handler.handleMessage(msg);
                    }
                }
            });
        }
    }


    /**
     * 事件处理
     */
    private void setEventClick() {

        planListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(PlanActivity.this)) {
                    ToastUtils.shortShowStr(PlanActivity.this, Constants.NET_ERROR);
                    // initData is not called on this path, so the indicator is closed here;
                    // otherwise it would keep spinning.
                    planListView.onPullDownRefreshComplete();
                } else {
                    // Pull-down reloads page 1 of the selected tab, and the handler then clears
                    // the list before adding the reply.
                    currentPage = 1;
                    if (clickType == 1) {
                        initData("", false);
                    } else {
                        initData("2", true);
                    }

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(PlanActivity.this)) {
                    ToastUtils.shortShowStr(PlanActivity.this, Constants.NET_ERROR);
                    planListView.onPullUpRefreshComplete();
                } else {
                    if (isMore) {//是否还有更多数据
                        // For example, after pages 1 and 2 are loaded this asks for page 3, which
                        // the handler appends.
                        currentPage++;
                        if (clickType == 1) {
                            initData("", false);
                        } else {
                            initData("2", true);
                        }
                    } else {
                        ToastUtils.shortShowStr(PlanActivity.this, "暂无更多数据");
                        planListView.onPullUpRefreshComplete();
                    }

                }
            }
        });


    }

    /**
     * Only what code 500 is handled; any other message is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:

                    if (isPlan) {
                        isPlan = false;
                        progress.dismiss();
                        // Both indicators are closed, whichever gesture started the load.
                        planListView.onPullUpRefreshComplete();
                        planListView.onPullDownRefreshComplete();
                        // msg.obj is read as a JSON string of the whole reply.
                        PlanListResultBean planBean = gson.fromJson((String) msg.obj, PlanListResultBean.class);
                        if (planBean != null) {
                            if (planBean.getRetCode().equals(ResultCode.retCode_ok)) {//请求成功

                                // A count of zero empties the list for either tab; isMore is left
                                // as it was.
                                if (planBean.getResult().getCount() == 0) {//没有数据
                                    if (planList.size() > 0) {
                                        planList.clear();
                                    }
                                    if (!TextUtils.isEmpty(manager) && manager != null && !"".equals(manager) && manager.equals(SesSharedReferences.getUserId(PlanActivity.this))) {
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {//有数据
                                    planListView.setVisibility(View.VISIBLE);
                                    // Page 1 replaces the list and later pages add to it.
                                    if (1 == currentPage && planList.size() > 0) {
                                        planList.clear();
                                    }
                                    ArrayList<PlanListResultInfo> result_list = planBean.getResult().getList();
                                    planList.addAll(result_list);
                                    LogUtils.e("拉取的数据：" + planList.size());
                                    // Example: with a total of 25 and 10 items per page, after
                                    // page 3 the list holds 25, 25 >= 25, so further pull-ups only
                                    // show the no-more toast.
                                    if (planList.size() >= planBean.getResult().getCount()) {//已经没有更多数据了
                                        isMore = false;
                                    }
                                    adapter.setData(planList);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.plan://计划
                // Switching tabs restarts paging; the old tab's rows stay visible until the new
                // page 1 reply clears and refills the list.
                isMore = true;
                currentPage = 1;
                clickType = 1;
                plan.setTextColor(getResources().getColor(R.color.red));
                planFinish.setTextColor(getResources().getColor(R.color.white));
                topView.setBackgroundResource(R.mipmap.plan_finish_check);
                initData("", false);
                break;
            case R.id.plan_finish://已结束计划
                isMore = true;
                currentPage = 1;
                clickType = 2;
                plan.setTextColor(getResources().getColor(R.color.white));
                planFinish.setTextColor(getResources().getColor(R.color.red));
                topView.setBackgroundResource(R.mipmap.plan_check);
                initData("2", true);
                break;
            case R.id.plan_add://新增

                // A stored status of "2" blocks adding and shows a toast instead of opening the
                // add screen.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法新增计划");
                } else {
                    Intent intent = new Intent(this, AddPlanActivity.class);
                    startActivityForResult(intent, ADD);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes planList directly, the list the adapter shows.
        PlanListResultInfo info = planList.get(position);
        int days = info.getDays();
        String status = info.getStatus();
        boolean isModify = false;
        // A plan can be edited only when days > 0 and status is "1": days 3 with status "1" gives
        // true, days 0 gives false.
        if (days > 0 && status.equals("1")) {
            isModify = true;
        }
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("id", info.getId());
        // The "status" extra carries the boolean edit flag, not the status string.
        intent.putExtra("status", isModify);
        intent.putExtra("managerId", manager);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return reloads; after an add, page 1 of the ongoing plans is fetched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD:
                    currentPage = 1;
                    isMore = true;
                    initData("", false);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
