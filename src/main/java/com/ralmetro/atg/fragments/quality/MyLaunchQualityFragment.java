/*
 * Lists the user's launched tasks from TaskDao.getTaskList in pages of ten with pull-to-refresh,
 * opens QualityDetailActivity for a tapped row, and deletes a row after a long press and a confirm
 * dialog. Loading works like this: onCreateView asks for page 1, a pull-down, a "lauch_update"
 * broadcast or becoming visible resets to page 1, and scrolling to the end fetches the next page
 * while isMore holds. List replies and delete replies both reach handler as what 500 with JSON,
 * and the isDetail and isDel flags pick which parse runs. delHandler clears isDetail around its
 * call, so a delete reply takes the delete branch. delId and delInfo carry the chosen row from the
 * long press and the dialog through to the delete reply.
 */
package com.ralmetro.atg.fragments.quality;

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
import com.ralmetro.atg.activities.workplatform.quality.QualityDetailActivity;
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

public class MyLaunchQualityFragment extends BaseFragment {

    private DialogProgress progress;
    /**
     * A dialog of its own, shown only while a delete request is out, so closing it leaves the
     * list-loading dialog alone.
     */
    private DialogProgress delProgress;
    private PullToRefreshListView pull_list;
    private ListView gridMain;
    private List<TaskListResultInfo> myLaunchQualityList;
    private CommonAdapter<TaskListResultInfo> myLaunchQualityAdapter;
    private TaskListResultBean taskListResultBean;
    private TaskDao taskDao;
    /**
     * One-based page number; a page 1 reply replaces the rows, later pages are appended.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    /**
     * Cleared once the loaded rows reach the server's total count; set back to true on every reset
     * to page 1.
     */
    private boolean isMore = true;
    private String managerId;
    /**
     * Set when a delete request is sent; cleared when handler takes a reply into its delete
     * branch.
     */
    private boolean isDel = false;

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_launch_quality, container, false);
        // init must create the list before the adapter is built over it, and initView must create
        // progress before initData shows it.
        init();
        initView(view);
        initData();
        setEventClick();
        displaymyLaunchQualityAdapter();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        if (myLaunchQualityList == null) {
            myLaunchQualityList = new ArrayList<TaskListResultInfo>();
        }
        taskDao = TaskDao.getInstance();
    }

    private void initData() {
        // With no network only a toast is shown; no flag, dialog or page number changes.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // Asks for page currentPage with a page size of 10; the reply goes to handler.
            taskDao.getTaskList(getActivity(), 1, 2, 3, SesSharedReferences.getPid(getActivity()), null, null, currentPage
                    , 10, handler);
        }
    }

    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        if (delProgress == null) {
            delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.my_launch_quality_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));
        // The pull-up gesture is off but scroll loading is on, so onPullUpToRefresh fires when the
        // list reaches its end.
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
                    // The page advances before the request, e.g. from 2 to 3 with two pages
                    // loaded; no progress dialog is shown while paging.
                    currentPage++;
                    // the handler only handles the list result while isDetail is set
                    isDetail = true;
                    taskDao.getTaskList(getActivity(), 1, 2, 3, SesSharedReferences.getPid(getActivity()), null, null, currentPage
                            , 10, handler);
                } else {
                    // With isMore false, nothing is requested and the footer is closed at once.
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }
            }
        });

        pull_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A managerId of "2" blocks deletion with a toast; otherwise the confirm dialog
                // opens only when the current user created the row or matches managerId.
                if ("2".equals(managerId)) {
                    ToastUtils.shortShowStr(getActivity(), "项目组已经关闭，无法删除日志");
                } else {
                    // delId is saved now and used after a successful delete reply to remove this
                    // id's local messages.
                    delId = myLaunchQualityList.get(position).getId() + "";
                    if (SesSharedReferences.getUserId(getActivity()).equals(myLaunchQualityList.get(position).getCreateBy()) || managerId.equals(SesSharedReferences.getUserId(getActivity()))) {
                        showCustomMessage(myLaunchQualityList.get(position).getId() + "", position);
                    }
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
                return true;
            }
        });
    }

    private Dialog lDialog;

    private void showCustomMessage(final String id, final int position) {
        lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定", "取消", new DialogCallBack() {
            @Override
            public void opType(int opType) {
                // opType 1 only closes the dialog; opType 2 closes it and sends the delete.
                switch (opType) {
                    case 1:
                        lDialog.dismiss();
                        break;
                    case 2:
                        lDialog.dismiss();
                        // The row object is kept so the reply can remove it from the list with
                        // List.remove(Object) instead of by position.
                        delInfo = myLaunchQualityList.get(position);
                        del(id);
                        break;
                }
            }
        });
        lDialog.show();
    }


    private String delId;
    private TaskListResultInfo delInfo;

    private void del(String id) {
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // isDel must be set before the request so that its reply reaches the delete branch in
            // handler.
            isDel = true;
            delProgress.show();
            // The reply goes to delHandler, which forwards it to handler.
            taskDao.del(getActivity(), id, delHandler);
        }
    }

    private void displaymyLaunchQualityAdapter() {
        if (myLaunchQualityAdapter == null) {
            myLaunchQualityAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), myLaunchQualityList, R.layout.item_my_launch_quality) {
                @Override
                public void convert(final ViewHolder helper, final TaskListResultInfo item, int position) {

                    helper.setText(R.id.my_launch_project_name, item.getRemarks());
                    helper.setText(R.id.my_launch_quality_name, item.getAssignee());
                    helper.setText(R.id.my_launch_quality_end_time, item.getEndDate().toString());
                }
            };
            gridMain.setAdapter(myLaunchQualityAdapter);
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), QualityDetailActivity.class);
                    intent.putExtra("task", myLaunchQualityList.get(position));
                    // index 2 marks this list to the detail screen.
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
            });
        } else {
            myLaunchQualityAdapter.setData(myLaunchQualityList);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // A what-500 reply is taken as a list page whenever isDetail is set;
                    // delHandler clears it first so that delete replies fall through to the isDel
                    // branch.
                    if (isDetail) {
                        isDetail = false;
                        progress.dismiss();
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);
                        if (taskListResultBean != null && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            if (1 == currentPage && myLaunchQualityList.size() > 0) {
                                myLaunchQualityList.clear();
                            }
                            ArrayList<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();
                            myLaunchQualityList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + myLaunchQualityList.size());
                            // Example: count 12. Page 1 gives 10 rows, page 2 gives 2 more, 12 >=
                            // 12, so isMore turns false.
                            if (myLaunchQualityList.size() >= taskListResultBean.getResult().getCount()) {
                                isMore = false;
                            }
                            myLaunchQualityAdapter.setData(myLaunchQualityList);
                        } else if (taskListResultBean != null) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }
                    } else if (isDel) {
                        isDel = false;
                        delProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // Only an ok reply changes anything: the saved row leaves the list, the
                        // adapter built over that list is refreshed, and MessageDao removes local
                        // rows for delId and the current user; the count it returns is only
                        // logged.
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(getActivity(), bean.getMessage());
                            myLaunchQualityList.remove(delInfo);
                            myLaunchQualityAdapter.notifyDataSetChanged();
                            int count = new MessageDao(getActivity()).del(delId, SesSharedReferences.getUserId(getActivity()));
                            LogUtils.e("=====count:" + count);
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
            // Example: a pull-down reload is in flight, so isDetail is true, when the delete reply
            // arrives. isDetail is dropped, handler runs the isDel branch, then isDetail goes back
            // to true so the later list reply is still handled.
            boolean pendingList = isDetail;
            isDetail = false;
            handler.handleMessage(msg);
            isDetail = pendingList;
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // Senders must use exactly this action string, "lauch_update", to trigger the reload.
            if (action.equals("lauch_update")) {
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("lauch_update");
        // Registered on the host activity once per onCreateView, matching the single unregister in
        // onDestroyView.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reloads from page 1; being hidden does nothing.
        if (!hidden) {
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the list emptied here, a recreated view starts empty until its page 1 reply
        // arrives.
        if (myLaunchQualityList != null && myLaunchQualityList.size() > 0) {
            myLaunchQualityList.clear();
        }
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Set by initData and by the pull-up path before each list request, cleared by handler, and
     * held aside by delHandler while a delete reply is handled.
     */
    private boolean isDetail = false;

}
