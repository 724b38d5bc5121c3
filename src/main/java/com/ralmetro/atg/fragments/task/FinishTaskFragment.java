/*
 * Lists the current project's finished tasks in a pull-to-refresh list, loading them page by page
 * through TaskDao. onCreateView sets up storage and views, sends the first request, then wires the
 * listeners, the adapter and a receiver for the "finish_update" broadcast. Both network calls
 * report back through the shared handler, which parses the JSON string in each message and, for
 * task pages, either replaces or extends finishTaskList before pushing it into the adapter. The
 * isDetail and ismanager flags are set before each request so the handler only acts on replies it
 * asked for, while currentPage and isMore hold the paging state.
 */
package com.ralmetro.atg.fragments.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.task.TaskDetailActivity;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.ManagerResultBean;
import com.ralmetro.atg.bean.TaskListResultBean;
import com.ralmetro.atg.bean.TaskListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.dao.TaskDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FinishTaskFragment extends BaseFragment {

    private DialogProgress progress;
    private PullToRefreshListView pull_list;
    private ListView gridMain;

    private CommonAdapter<TaskListResultInfo> finishTaskAdapter;
    private List<TaskListResultInfo> finishTaskList;

    private TaskDao taskDao;
    /**
     * Set from outside through setManagerId, or from the 504 reply in the handler when it was
     * still empty at view creation.
     */
    private String managerId;

    /**
     * One-based page number sent with each task request: reset to 1 on refresh, on broadcast and
     * on re-show, and raised by one per scroll-up load.
     */
    private int currentPage = 1;
    /**
     * Cleared by the handler once the list holds at least the server's reported count, after which
     * a load-more gesture only shows a "no more data" toast.
     */
    private boolean isMore = true;
    private TaskListResultBean taskListResultBean;

    private Gson gson = new Gson();
    private boolean ismanager = false;
    /**
     * Raised before each task request and lowered by the first 500 reply, so a 500 message with no
     * pending request is ignored.
     */
    private boolean isDetail;


    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_task, container, false);
        // init and initView must run before initData, because initData uses taskDao and shows the
        // progress dialog that those two create.
        init();
        initView(view);
        initData();
        // The manager id is requested only when setManagerId was not called before the view was
        // built.
        if (TextUtils.isEmpty(managerId))
            getManagerId();
        setEventClick();
        // The first reply arrives later through the handler, which calls setData on the adapter
        // created here, so the list starts out empty.
        displayFinishTaskAdapter();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        // The existing list is kept because the adapter, the item click listener and the handler
        // all work on this same instance.
        if (null == finishTaskList)
            finishTaskList = new ArrayList<TaskListResultInfo>();
        taskDao = TaskDao.getInstance();
    }

    /**
     * 获取部门经理Id
     */
    private void getManagerId() {
        // 判断是否有网络
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            ismanager = true;
            // The project id is appended to an empty string to pass it as text; the reply comes
            // back to the handler as message 504.
            ProjectDao.getInstance().getManagerId(getActivity(), SesSharedReferences.getPid(getActivity()) + "", handler);
        }
    }

    private void initData() {
        // 判断是否有网络
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            // The dialog stays up until the handler receives a 500 reply.
            progress.show();
            taskDao.getTaskList(getActivity(), 2, 0, 1, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }

    private void initView(View view) {
        if (null == progress)
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        pull_list = (PullToRefreshListView) view.findViewById(R.id.finish_task_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A colour of 0 is fully transparent, so pressed rows show no highlight.
        gridMain.setSelector(new ColorDrawable(0));
        //设置为滑动刷新样式
        pull_list.setPullLoadEnabled(false);
        // Paging happens by scrolling to the bottom of the list, not by pulling up past its end.
        pull_list.setScrollLoadEnabled(true);
    }

    /**
     * 设置事件监听
     */
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 判断是否有网络
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // No request is sent in this case, so the refresh indicator has to be closed
                    // here instead of in the handler.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 判断是否有网络
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else if (isMore) {
                    // For example, after two loaded pages currentPage becomes 3 and initData asks
                    // for the third page.
                    currentPage++;
                    initData();
                } else {
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }
            }
        });
    }

    private void displayFinishTaskAdapter() {
        if (null == finishTaskAdapter) {
            // Each row shows the task's remarks, its assignee and its end date from
            // TaskListResultInfo.
            finishTaskAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), finishTaskList, R.layout.item_finish_task) {
                @Override
                public void convert(ViewHolder helper, TaskListResultInfo item, int position) {
                    helper.setText(R.id.finish_project_name, item.getRemarks());
                    helper.setText(R.id.finish_task_name, item.getAssignee());
                    helper.setText(R.id.finish_task_end_time, item.getEndDate().toString());
                }
            };
            gridMain.setAdapter(finishTaskAdapter);
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    // The position indexes directly into finishTaskList, and the detail screen
                    // also receives a fixed index of 3.
                    intent.putExtra("task", finishTaskList.get(position));
                    intent.putExtra("index", 3);
                    startActivity(intent);
                }
            });
        } else {
            // When the adapter already exists, it is pointed at the list again instead of being
            // rebuilt.
            finishTaskAdapter.setData(finishTaskList);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // 获取成功
                    if (isDetail) {
                        isDetail = false;
                        progress.dismiss();
                        // Both indicators are closed because the reply may answer a pull-down, a
                        // scroll load, or a plain reload.
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        // 解析json
                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);
                        if (null != taskListResultBean && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // A first-page reply replaces the list, while replies for later pages
                            // are appended to it.
                            if (1 == currentPage) {
                                if (finishTaskList.size() > 0) finishTaskList.clear();
                            }
                            ArrayList<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();
                            finishTaskList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + finishTaskList.size());
                            // With a count of 23, pages of 10 grow the list to 10, 20 and then 23,
                            // and at 23 isMore becomes false.
                            if (finishTaskList.size() >= taskListResultBean.getResult().getCount()) isMore = false;
                            finishTaskAdapter.setData(finishTaskList);
                        } else if (null != taskListResultBean) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }
                    }
                    break;
                case 504:
                    // Only a reply to getManagerId is used, and the flag is dropped so later 504
                    // messages are ignored.
                    if (ismanager) {
                        ismanager = false;
                        //解析json
                        ManagerResultBean bean = gson.fromJson((String) msg.obj, ManagerResultBean.class);
                        if (null != bean && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // managerId only changes on an ok retCode; on failure it keeps its
                            // previous value.
                            managerId = bean.getResult().getUserId();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 接收已完成任务更新的广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // Another screen can send this broadcast to force a reload from page 1 with paging
            // reopened.
            if (action.equals("finish_update")) {
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    /**
     * 接收广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("finish_update");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again always reloads from the first page.
        if (!hidden) {
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list is emptied so a recreated view does not show stale rows before the new first
        // page arrives.
        if (null != finishTaskList && finishTaskList.size() > 0)
            finishTaskList.clear();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
