/*
 * Shows a paged, pull-to-refresh list of the current user's quality-control tasks fetched through
 * TaskDao, and lets a user delete an entry by long press. onCreateView builds the list, requests
 * page 1 and registers a receiver. Pulling down, the "my_update" broadcast and the fragment being
 * shown again each reset to page 1 and reload; scrolling to the bottom fetches the next page of 10
 * until isMore turns false. List and delete replies both arrive on handler with code 500, and the
 * isDetail and isDel flags record which request is outstanding. A successful delete also removes
 * the entry from the local MessageDao store.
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

/**
 * 功    能：我的质控
 */
public class MyQualityFragment extends BaseFragment {

    /**
     * Compared with "2" to block deletion and with the logged-in user id to allow it; "2".equals
     * is null-tolerant, but managerId.equals runs when the user is not the creator, so a null
     * managerId throws there.
     */
    private String managerId;

    /**
     * progress covers list loads and delProgress covers deletes; both are created once in initView
     * and reused.
     */
    private DialogProgress progress,delProgress;

    private TaskListResultBean taskListResultBean;

    private TaskDao taskDao;

    private PullToRefreshListView pull_list;

    private ListView gridMain;

    /**
     * 1-based page number sent with each list request; page 1 replaces the list, later pages
     * append to it.
     */
    private int currentPage = 1;

    private Gson gson = new Gson();

    /**
     * Cleared once the accumulated list reaches the server's total count; while false, pulling up
     * only shows a toast.
     */
    private boolean isMore = true;

    /**
     * Set when a list request is sent; handler parses a 500 message as a list page only while it
     * is true.
     */
    private boolean isDetail;

    private CommonAdapter<TaskListResultInfo> myQualityAdapter;

    /**
     * Backing list shared with the adapter; click and long-press handlers index it by row
     * position.
     */
    private List<TaskListResultInfo> myQualityList;

    /**
     * Kept in a field so the dialog callback can dismiss it.
     */
    private Dialog lDialog;

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_quality, container, false);
        // initView must run before initData, because initData shows the progress dialog that
        // initView creates.
        init();
        initView(view);
        initData();
        setEventClick();
        displayMyTaskAdapter();
        registerBoradcastReceiver();
        return view;
    }

    /**
     * 功能：初始化
     */
    private void init() {
        if (myQualityList == null) {
            myQualityList = new ArrayList<>();
        }
        // TaskDao is a shared instance, so requests from this fragment and others go through the
        // same object.
        taskDao = TaskDao.getInstance();
    }

    /**
     * 功能：获取数据
     */
    private void initData() {
        // Without a network only a toast is shown: no progress dialog, no request, and the list
        // keeps its current rows.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // Requests currentPage with a page size of 10 for the stored user id; the reply is
            // delivered to handler.
            taskDao.getTaskList(getActivity(), 1, 1, 3, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }

    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        if(delProgress == null){
            delProgress = new DialogProgress(getActivity(),R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.my_quality_list);

        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        gridMain.setSelector(new ColorDrawable(0));//清除ListView的黄色边角图片
        // Loading more is triggered by scrolling to the end of the list rather than by pulling up.
        pull_list.setPullLoadEnabled(false);
        pull_list.setScrollLoadEnabled(true);
    }

    /**
     * 功能：事件监听
     */
    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // No request is sent, so the refresh indicator has to be closed here or it
                    // would keep spinning.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    //刷新数据
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    //加载更多
                    if (isMore) {
                        // With a total count of 25, pages 1 to 3 bring the list to 10, 20 and 25
                        // rows; after page 3 isMore is false and further pulls only show the
                        // toast.
                        currentPage += 1;
                        isDetail = true;
                        // No progress dialog here; handler closes the footer indicator when the
                        // page arrives.
                        taskDao.getTaskList(getActivity(), 1, 1, 3, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
                    } else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });

        pull_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //长按删除
                if ("2".equals(managerId)) {
                    // The toast states that a closed project group cannot have entries deleted.
                    ToastUtils.shortShowStr(getActivity(), "项目组已经关闭，无法删除日志");
                } else {
                    // Stored before the permission check so handler can pass it to MessageDao
                    // after a successful delete; each long press overwrites it.
                    delId = myQualityList.get(position).getId() + "";
                    // Only the entry's creator or the manager gets the confirmation dialog; any
                    // other user gets no feedback.
                    if (SesSharedReferences.getUserId(getActivity()).equals(myQualityList.get(position).getCreateBy()) || managerId.equals(SesSharedReferences.getUserId(getActivity()))) {
                        showCustomMessage(myQualityList.get(position).getId()+"", position);
                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });

    }

    private TaskListResultInfo delInfo;

    private String delId;

    private void showCustomMessage(String id, final int position) {
        lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定",
                "取消", new DialogCallBack() {

                    @Override
                    public void opType(int opType) {
                        // opType 1 only closes the dialog; opType 2 closes it and starts the
                        // delete.
                        switch (opType) {
                            case 1:
                                lDialog.dismiss();
                                break;
                            case 2:
                                lDialog.dismiss();
                                // Kept as an object, so handler removes it with remove(Object)
                                // rather than by a position that a reload could have shifted.
                                delInfo = myQualityList.get(position);
                                del(id);
                                break;
                            default:
                                break;
                        }
                    }
                });
        lDialog.show();
    }

    private void del(String id){
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        }else {
            // Marks the delete as outstanding; its reply is routed through delHandler.
            isDel = true;
            delProgress.show();
            taskDao.del(getActivity(),id,delHandler);
        }
    }

    private boolean isDel = false;

    private void displayMyTaskAdapter() {
        // The adapter is built once; later calls only hand it the current list.
        if (myQualityAdapter == null) {
            myQualityAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), myQualityList, R.layout.item_my_quality) {
                @Override
                public void convert(ViewHolder helper, TaskListResultInfo item, int position) {
                    helper.setText(R.id.my_project_name, item.getRemarks());
                    helper.setText(R.id.my_quality_name, item.getAssignee());
                    helper.setText(R.id.my_quality_end_time, item.getEndDate().toString());
                }
            };
            gridMain.setAdapter(myQualityAdapter);

            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), QualityDetailActivity.class);
                    // The whole task object travels as an extra, so TaskListResultInfo must be
                    // Serializable or Parcelable for this overload to compile.
                    intent.putExtra("task", myQualityList.get(position));
                    intent.putExtra("index",1);
                    startActivity(intent);
                }
            });
        } else {
            myQualityAdapter.setData(myQualityList);
        }

    }

    /**
     * 功能：注册广播接收更新消息
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Any broadcast with this action triggers a reload from page 1.
        myIntentFilter.addAction("my_update");
        // Registered on every view creation and unregistered in onDestroyView, so each
        // registration is matched.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // List and delete replies share one handler and message code. The flags decide
                    // which parser runs; a delete reply comes through delHandler with the list flag
                    // cleared, so it is never taken as a list reply.
                    if(isDetail){
                        // Cleared first so a later 500 message is not parsed as another list page.
                        isDetail = false;
                        progress.dismiss();
                        // Both indicators are closed because the same reply can come from a
                        // pull-down or a pull-up load.
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();

                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);
                        if (taskListResultBean != null && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Replacing on page 1 keeps a refresh from duplicating rows already
                            // shown.
                            if (1 == currentPage) {
                                if (myQualityList.size() > 0) {
                                    myQualityList.clear();
                                }
                            }
                            ArrayList<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();
                            myQualityList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + myQualityList.size());
                            // Compares the rows held so far with the server's total, for example
                            // 20 rows against a count of 20, which ends paging.
                            if (myQualityList.size() >= taskListResultBean.getResult().getCount()) {
                                isMore = false;
                            }
                            myQualityAdapter.setData(myQualityList);
                        } else if (taskListResultBean != null) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }
                    } else if(isDel){
                        isDel = false;
                        delProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String)msg.obj,CommonResultBean.class);
                        if(bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                            ToastUtils.shortShowStr(getActivity(),bean.getMessage());
                            // The row leaves the screen only after the server confirms the delete,
                            // and its message record is then removed locally as well.
                            myQualityList.remove(delInfo);
                            myQualityAdapter.notifyDataSetChanged();
                            MessageDao messageDao = new MessageDao(getActivity());
                            messageDao.del(delId, SesSharedReferences.getUserId(getActivity()));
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
            // The saved value is restored after the call, so a list request sent before this reply
            // is still recognized when its own reply arrives.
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
            // The filter registers only "my_update", so this check matches every broadcast the
            // receiver gets.
            if (action.equals("my_update")) {//刷新列表
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back from hidden always reloads from page 1 and discards earlier pages.
        if (!hidden) {
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the list makes a recreated view start empty until its first page arrives.
        if (myQualityList != null && myQualityList.size() > 0) {
            myQualityList.clear();
        }
        // Matches the registration made in onCreateView, so the receiver is not left attached
        // after the view is destroyed.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
