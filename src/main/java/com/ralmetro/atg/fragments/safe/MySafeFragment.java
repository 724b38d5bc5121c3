/*
 * Shows a paged, pull-to-refresh list of task rows and lets a user delete a row by long-pressing
 * it. List pages come from TaskDao.getTaskList and delete replies from TaskDao.del, and both are
 * parsed in one Handler. The flags isDetail and isDel say which kind of reply is pending.
 * currentPage and isMore track paging, and every full reload (pull-down, the "my_update"
 * broadcast, or becoming visible) resets them to page 1 first. The receiver is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.ralmetro.atg.fragments.safe;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.safe.SafeDetailActivity;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.TaskListResultBean;
import com.ralmetro.atg.bean.TaskListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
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

public class MySafeFragment extends BaseFragment {
    private PullToRefreshListView pull_list;
    private ListView gridMain;
    /**
     * Page to request next; 1 means the reply replaces the list instead of appending to it.
     */
    private int currentPage = 1;
    private TaskDao taskDao;
    private Gson gson = new Gson();
    private TaskListResultBean taskListResultBean;
    private DialogProgress progress;
    private CommonAdapter<TaskListResultInfo> mySafeAdapter;
    private List<TaskListResultInfo> mySafeList;
    /**
     * Cleared once the loaded rows reach the server's total count; while false, pull-up only shows
     * a toast and sends no request.
     */
    private boolean isMore = true;
    /**
     * Set just before each list request and cleared when its reply is handled, so a reply is
     * parsed as a list page only while one is pending.
     */
    private boolean isDetail;

    /**
     * Compared with "2" to block deletion, and with the current user id to allow deleting rows
     * that user did not create.
     */
    private String managerId;
    private String delId;
    private boolean isDel = false;
    private Dialog lDialog;
    private DialogProgress delProgress;
    /**
     * Row chosen for deletion, kept so the same object can be removed from mySafeList once the
     * server confirms.
     */
    private TaskListResultInfo delInfo;

    public MySafeFragment() {

    }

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
        // The order matters: initView creates the progress dialogs that initData shows, and the
        // adapter must exist before a list reply reaches handler.
        View view = inflater.inflate(
                R.layout.fragment_my_safe, container, false);
        init();
        initView(view);
        initData();
        setEventClick();
        displaymySafeAdapter();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        // The list is created once per fragment instance and reused when the view is rebuilt;
        // onDestroyView only empties it.
        if (mySafeList == null) {
            mySafeList = new ArrayList<>();
        }
        taskDao = TaskDao.getInstance();
    }

    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // The same request is sent on pull-up but without the progress dialog; only
            // currentPage changes between calls.
            taskDao.getTaskList(getActivity(), 1, 1, 2, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }

    private void initView(View view) {
        // Dialogs are created once and kept across view rebuilds.
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        if (delProgress == null) {
            delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.my_safe_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A colour of 0 is fully transparent, so pressed rows show no highlight.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(false);
        pull_list.setScrollLoadEnabled(true);
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                } else {
                    // A pull-down restarts paging from page 1, so isMore is re-enabled before the
                    // reload.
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
                    // Page number is advanced before the request, so the reply is appended to the
                    // rows already shown.
                    currentPage++;
                    isDetail = true;
                    taskDao.getTaskList(getActivity(), 1, 1, 2, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
                } else {
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }
            }
        });
        pull_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The "2" check comes first, so in that case no row can be deleted, whoever
                // created it.
                if ("2".equals(managerId)) {
                    ToastUtils.shortShowStr(getActivity(), "项目组已经关闭，无法删除日志");
                } else {
                    delId = "" + mySafeList.get(position).getId();
                    // Deletion is offered only if the current user created the row or matches
                    // managerId; otherwise the long press does nothing visible.
                    if (SesSharedReferences.getUserId(getActivity()).equals(mySafeList.get(position).getCreateBy())
                            || managerId.equals(SesSharedReferences.getUserId(getActivity()))) {
                        showCustomMessage("" + mySafeList.get(position).getId(), position);
                    }
                }
                // Returning true consumes the long press, so the normal item click that opens the
                // detail screen does not fire too.
                return true;
            }
        });
    }

    private void showCustomMessage(final String id, final int position) {
        lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                switch (opType) {
                    // Type 1 only closes the dialog; type 2 closes it, records the row and sends
                    // the delete.
                    case 1:
                        lDialog.dismiss();
                        break;
                    case 2:
                        lDialog.dismiss();
                        // The row is looked up by position when the dialog is answered, not when
                        // it was opened.
                        delInfo = mySafeList.get(position);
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
            // isDel routes the delete reply, passed on by delHandler, to the delete branch.
            isDel = true;
            delProgress.show();
            taskDao.del(getActivity(), id, delHandler);
        }
    }

    private void displaymySafeAdapter() {
        if (mySafeAdapter == null) {
            // The adapter is built around mySafeList itself, so later changes to that list show
            // after setData or notifyDataSetChanged.
            mySafeAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), mySafeList, R.layout.item_my_safe) {
                @Override
                public void convert(ViewHolder helper, TaskListResultInfo item, int position) {
                    helper.setText(R.id.my_project_name, item.getRemarks());
                    helper.setText(R.id.my_safe_name, item.getAssignee());
                    // End date is shown by its toString form, with no formatting.
                    helper.setText(R.id.my_safe_end_time, item.getEndDate().toString());
                }
            };
            gridMain.setAdapter(mySafeAdapter);
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), SafeDetailActivity.class);
                    // The detail screen receives the tapped row object and a fixed index of 1.
                    intent.putExtra("task", mySafeList.get(position));
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
            });
        } else {
            // On a rebuilt view the existing adapter is only given the list again; no new click
            // listener is set.
            mySafeAdapter.setData(mySafeList);
        }
    }


    // Responses for both the list request and the delete request arrive here; the flags tell them apart
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what value 500 is handled; any other reply is ignored and leaves the flags
                // set.
                case 500:
                    if (isDetail) {
                        isDetail = false;
                        // Progress and both refresh indicators are stopped before parsing, so they
                        // close even when the reply is an error.
                        progress.dismiss();
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);
                        if (taskListResultBean != null && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Example: with a count of 25 from the server, page 1 clears and loads
                            // 10 rows, page 2 reaches 20, page 3 reaches 25, and 25 >= 25 sets
                            // isMore to false.
                            if (1 == currentPage && mySafeList.size() > 0) {
                                mySafeList.clear();
                            }
                            ArrayList<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();
                            mySafeList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + mySafeList.size());
                            if (mySafeList.size() >= taskListResultBean.getResult().getCount()) {
                                isMore = false;
                            }
                            mySafeAdapter.setData(mySafeList);
                        } else if (taskListResultBean != null) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }
                    } else if (isDel) {
                        isDel = false;
                        delProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // Only a confirmed delete removes the row, from the list and, through
                        // MessageDao, from local storage, keyed by delId and the current user id.
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(getActivity(), bean.getMessage());
                            mySafeList.remove(delInfo);
                            mySafeAdapter.notifyDataSetChanged();
                            new MessageDao(getActivity()).del(delId, SesSharedReferences.getUserId(getActivity()));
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
            // Example: if a reload is still waiting when a delete reply arrives, isDetail is true;
            // it is saved, cleared so handler takes the delete branch, then restored so the later
            // list reply is still parsed.
            boolean pendingList = isDetail;
            isDetail = false;
            handler.handleMessage(msg);
            isDetail = pendingList;
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("my_update");
        // The receiver lives on the host activity, so it must be unregistered in onDestroyView to
        // pair with this registration.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads the first page and re-enables loading more rows.
        if (!hidden) {
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // A "my_update" broadcast triggers the same full reload from page 1 as a pull-down.
            if (action.equals("my_update")) {
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the rows are cleared; the list object stays for the next onCreateView.
        if (mySafeList != null && mySafeList.size() > 0) {
            mySafeList.clear();
        }
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
