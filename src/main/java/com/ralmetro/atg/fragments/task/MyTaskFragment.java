/*
 * Shows the task entries of the project id stored in SesSharedReferences in a pull-to-refresh
 * list, ten per page. Long-pressing an entry lets its creator or the project manager delete it
 * after a confirm dialog. List pages, deletions and the manager lookup are requests whose replies
 * reach one Handler, which tells them apart by the message's what value and by the isDetail, isDel
 * and ismanager flags set just before each request. Pull-down, the "my_update" broadcast and
 * showing the fragment again all reset to page 1 and reload. Pull-up appends the next page until
 * the loaded count reaches the server's total.
 */
package com.ralmetro.atg.fragments.task;

import android.app.Dialog;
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
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ManagerResultBean;
import com.ralmetro.atg.bean.TaskListResultBean;
import com.ralmetro.atg.bean.TaskListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.dao.TaskDao;
import com.ralmetro.atg.database.dao.MessageDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的日志
 */

public class MyTaskFragment extends BaseFragment {

    private PullToRefreshListView pull_list;
    /**
     * The ListView inside pull_list; the adapter and both item listeners attach here, not to the
     * wrapper.
     */
    private ListView gridMain;
    private CommonAdapter<TaskListResultInfo> myTaskAdapter;
    /**
     * Backing list handed by reference to the adapter: page 1 replies replace its contents, later
     * pages append, and a successful delete removes one entry.
     */
    private List<TaskListResultInfo> myTaskList;

    private DialogProgress progress;//请求进度条对话框
    private DialogProgress delProgress;//请求进度条对话框

    private TaskDao taskDao;
    /**
     * Most recent parsed list reply; it is overwritten on every list response.
     */
    private TaskListResultBean taskListResultBean;

    /**
     * One-based page number sent with each list request; the page size is fixed at 10.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    /**
     * Cleared once the loaded count reaches the total count in a reply; while false, pull-up only
     * shows a toast.
     */
    private boolean isMore = true;

    /**
     * Comes from setManagerId or from the what 504 reply; compared with the user id to allow
     * deletes, while the value "2" blocks every delete with a toast.
     */
    private String managerId;

    /**
     * Each flag marks one request in flight so that its reply branch in handler runs once and then
     * clears the flag.
     */
    private boolean isDel;
    private boolean ismanager = false;
    private boolean isDetail;//是否正在请求任务列表

    /**
     * delInfo is the entry removed after a successful delete, and delId is its id, reused to drop
     * the matching local message records.
     */
    private TaskListResultInfo delInfo;
    private String delId;

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_task, container, false);

        // Order matters: initData needs taskDao from init and the progress dialog from initView.
        init();
        initView(view);
        initData();

        // The lookup runs only if setManagerId gave no id before the view was created; until its
        // reply lands, only an entry's creator can delete it.
        if (TextUtils.isEmpty(managerId)) {
            getManagerId();
        }

        setEventClick();

        // The adapter is created here, so list replies that handler processes can call setData on
        // it.
        displayMyTaskAdapter();

        // Paired with the unregisterReceiver call in onDestroyView.
        registerBoradcastReceiver();

        return view;
    }

    private void init() {
        if (myTaskList == null) {
            myTaskList = new ArrayList<>();
        }

        taskDao = TaskDao.getInstance();
    }

    private void getManagerId() {

        // Without a network connection, managerId stays unset and no request is made.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            ismanager = true;
            ProjectDao.getInstance().getManagerId(getActivity(), SesSharedReferences.getPid(getActivity()) + "", handler);
        }
    }

    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // Only this first-page path shows the progress dialog; the reply clears both refresh
            // indicators.
            taskDao.getTaskList(getActivity(), 1, 1, 1, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }

    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }

        if (delProgress == null) {
            delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }


        pull_list = (PullToRefreshListView) view.findViewById(R.id.my_task_list);
        // Pull loading and scroll loading both trigger onPullUpToRefresh, which fetches the next
        // page.
        gridMain = pull_list.getRefreshableView();

        gridMain.setVerticalScrollBarEnabled(false);

        gridMain.setSelector(new ColorDrawable(0));

        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);

    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // The refresh indicator is closed here because no reply will arrive to close
                    // it.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // Restoring isMore lets pull-up page again after an earlier load had reached
                    // the end.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else if (isMore) {
                    // The next page is requested without a progress dialog; when the reply
                    // arrives, its entries are appended to myTaskList.
                    currentPage++;
                    isDetail = true;
                    taskDao.getTaskList(getActivity(), 1, 1, 1, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
                } else {

                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }
            }
        });

        pull_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if ("2".equals(managerId)) {
                    ToastUtils.shortShowStr(getActivity(), "项目组已经关闭，无法删除日志");
                } else {

                    // delId is recorded on every permitted long press, even if the dialog is then
                    // cancelled.
                    delId = myTaskList.get(position).getId() + "";
                    // Deletion is offered only to the entry's creator or to the user whose id
                    // equals managerId; for anyone else the press does nothing.
                    if (SesSharedReferences.getUserId(getActivity()).equals(myTaskList.get(position).getCreateBy()) || (managerId != null && managerId.equals(SesSharedReferences.getUserId(getActivity())))) {
                        showCustomMessage(myTaskList.get(position).getId() + "", position);

                    }

                }
                // Returning true consumes the long press, so the item click that opens the detail
                // screen does not also fire.
                return true;
            }
        });

    }


    private Dialog lDialog;

    private void showCustomMessage(String id, final int position) {

        lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                // opType 2 goes ahead with the delete; opType 1 only closes the dialog.
                switch (opType) {
                    case 1:
                        lDialog.dismiss();
                        break;
                    case 2:
                        lDialog.dismiss();
                        // The entry is taken by position at confirm time, and handler later
                        // removes it from the list by object.
                        delInfo = myTaskList.get(position);
                        del(id);
                        break;
                }

            }
        });

        lDialog.show();

    }

    private void del(String id) {
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // isDel must be set before the request, or the reply passed through delHandler would
            // match no branch.
            isDel = true;
            delProgress.show();
            taskDao.del(getActivity(), id, delHandler);
        }
    }


    private void displayMyTaskAdapter() {
        if (myTaskAdapter == null) {
            // The adapter is built only once and holds myTaskList; later calls only refresh it
            // with setData.
            myTaskAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), myTaskList, R.layout.item_my_task) {
                @Override
                public void convert(ViewHolder helper, TaskListResultInfo item, int position) {

                    helper.setText(R.id.my_project_name, item.getRemarks());

                    helper.setText(R.id.my_task_name, item.getAssignee());
                    helper.setText(R.id.my_task_end_time, item.getEndDate().toString());
                }
            };

            gridMain.setAdapter(myTaskAdapter);

            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    // The tapped entry goes to TaskDetailActivity under "task", together with a
                    // fixed "index" of 1.
                    intent.putExtra("task", myTaskList.get(position));
                    intent.putExtra("index", 1);
                    startActivity(intent);

                }
            });


        } else {
            myTaskAdapter.setData(myTaskList);
        }

    }

    /**
     * Runs on the thread that created the fragment; what 500 carries list and delete replies and
     * what 504 carries the manager lookup.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Both the list load and the delete answer on what 500, so the isDetail and
                    // isDel flags decide which request this reply belongs to. A delete reply comes
                    // through delHandler with isDetail cleared, so it is never taken as the list.
                    if (isDetail) {
                        isDetail = false;

                        progress.dismiss();
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);
                        if (taskListResultBean != null && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {

                            // A page 1 reply replaces the list instead of appending, so a refresh
                            // does not duplicate entries.
                            if (1 == currentPage && myTaskList.size() > 0) {
                                myTaskList.clear();
                            }

                            ArrayList<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();

                            myTaskList.addAll(result_list);

                            LogUtils.e("拉取的数据：" + myTaskList.size());

                            // For example, with a count of 23, pages 1, 2 and 3 bring the size to
                            // 10, 20 and then 23; 23 >= 23 clears isMore.
                            if (myTaskList.size() >= taskListResultBean.getResult().getCount()) {
                                isMore = false;
                            }

                            myTaskAdapter.setData(myTaskList);
                        } else if (taskListResultBean != null) {
                            // A parse that yields null shows nothing; a reply that is not OK shows
                            // its own message.
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }

                    } else if (isDel) {
                        isDel = false;
                        delProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);

                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(getActivity(), bean.getMessage());
                            // List.remove(Object) drops the first element equal to delInfo, so the
                            // position is not needed after a reload.
                            myTaskList.remove(delInfo);
                            myTaskAdapter.notifyDataSetChanged();

                            // Local message records tied to the deleted entry and the current user
                            // are removed from the database as well.
                            new MessageDao(getActivity()).del(delId, SesSharedReferences.getUserId(getActivity()));
                        }
                    }


                    break;
                case 504:
                    // The flag makes only a reply to the lookup started in getManagerId change
                    // managerId.
                    if (ismanager) {
                        ismanager = false;
                        ManagerResultBean bean = gson.fromJson((String) msg.obj, ManagerResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            managerId = bean.getResult().getUserId();
                        }

                    }

                    break;
            }

        }
    };

    /**
     * Passes a delete reply to handler with isDetail cleared, so a pending list reload cannot
     * take it as a list page.
     */
    private Handler delHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean pendingList = isDetail;
            isDetail = false;
            handler.handleMessage(msg);
            // Restoring the flag lets a list reply that is still pending be processed normally
            // when it arrives.
            isDetail = pendingList;
        }
    };

    /**
     * It reacts only while the view exists, between registration in onCreateView and removal in
     * onDestroyView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // A "my_update" broadcast reloads from page 1 and restores paging, like a pull-down
            // refresh.
            if (action.equals("my_update")) {
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    /**
     * Registers on the host activity for the "my_update" action only.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("my_update");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the list reloads from page 1; hiding it does
        // nothing.
        if (!hidden) {
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list object stays in the field, since init creates one only when it is null, so it
        // is emptied here instead.
        if (myTaskList != null && myTaskList.size() > 0) {
            myTaskList.clear();
        }
        // Must match the registration in onCreateView; each view creation registers the receiver
        // again.
        getActivity().unregisterReceiver(mBroadcastReceiver);

    }


}
