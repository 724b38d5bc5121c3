/*
 * Shows a paged list of task records fetched through TaskDao, deletes one on long press after a
 * confirmation, and opens a detail screen on tap. initData sends a list request whose reply
 * reaches handler as what 500. handler tells a list reply from a delete reply by the isDetail and
 * isDel flags, and delHandler clears isDetail around its call to handler. currentPage and isMore
 * drive paging: pull-down, the "lauch_update" broadcast and the fragment being shown again all
 * restart at page 1, while pull-up advances one page. Rows build up in myLaunchSafeList, which the
 * adapter displays and onDestroyView clears.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyLaunchSafeFragment extends BaseFragment {

    private PullToRefreshListView pull_list;
    private ListView gridMain;

    /**
     * Kept in a field so the callback built in showCustomMessage can dismiss the dialog it belongs
     * to.
     */
    private Dialog lDialog;
    /**
     * progress covers list loads and delProgress covers deletes, so each reply dismisses only its
     * own spinner.
     */
    private DialogProgress progress;
    private DialogProgress delProgress;

    /**
     * Page number sent with each list request, starting at 1; a reply for page 1 replaces the
     * rows, later pages append.
     */
    private int currentPage = 1;

    private TaskListResultBean taskListResultBean;
    /**
     * The row confirmed for deletion, captured when the user confirms; on a successful reply it is
     * taken out with remove(Object).
     */
    private TaskListResultInfo delInfo;
    private Gson gson = new Gson();

    private List<TaskListResultInfo> myLaunchSafeList;
    private CommonAdapter<TaskListResultInfo> myLaunchSafeAdapter;
    private TaskDao taskDao;

    /**
     * Turns false once the list holds at least the server's total count; after that pull-up only
     * shows a toast.
     */
    private boolean isMore = true;
    private boolean isDel = false;
    /**
     * Id of the last long-pressed row, used after a successful delete to remove matching local
     * message records.
     */
    private String delId;
    /**
     * The value "2" blocks deletion; any other value is compared with the current user id to grant
     * deletion rights.
     */
    private String managerId;
    public void setManagerId(String managerId){
        this.managerId = managerId;
    }
    /**
     * True while a list request is pending; handler parses a 500 reply as a list page only when
     * this is set.
     */
    private boolean isDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_launch_safe, container, false);
        // Order matters: init creates the list and taskDao, initView builds the progress dialog
        // and gridMain, and only then can initData show the dialog and send the request; handler
        // relies on the adapter built afterwards.
        init();
        initView(view);
        initData();
        setEventClick();
        displaymyLaunchSafeAdapter();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        // The list lives on the fragment, so it is created once and reused if the view is built
        // again.
        if (myLaunchSafeList == null) {
            myLaunchSafeList = new ArrayList<TaskListResultInfo>();
        }
        taskDao = TaskDao.getInstance();
    }

    private void initData() {
        // Without a network only a toast is shown; isDetail keeps its value and no request is
        // sent.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // Set before sending so handler reads the next 500 reply as a list page.
            isDetail = true;
            progress.show();
            taskDao.getTaskList(getActivity(), 1, 2, 2, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }


    @SuppressWarnings("deprecation")
    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        if (delProgress == null){
            delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.my_launch_safe_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // A color of 0 is fully transparent, so tapped rows show no selector highlight.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // No request is sent here, so no reply will reach handler to stop the
                    // indicator; it is stopped at once.
                    pull_list.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    // Resetting to page 1 makes handler clear the old rows before adding the fresh
                    // first page.
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                } else {
                    if (isMore) {
                        // The page is advanced before the request, and handler appends that page's
                        // rows to the existing ones.
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });

        pull_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // For "2" a toast says the project group is closed and logs cannot be deleted.
                if("2".equals(managerId)){
                    ToastUtils.shortShowStr(getActivity(),"项目组已经关闭，无法删除日志");
                }else{
                    delId = myLaunchSafeList.get(position).getId() + "";
                    // Only the row's creator, or a user whose id equals managerId, gets the
                    // confirmation dialog; for anyone else the long press shows nothing.
                    if(SesSharedReferences.getUserId(getActivity()).equals(myLaunchSafeList.get(position).getCreateBy()) || managerId.equals(SesSharedReferences.getUserId(getActivity()))) {
                        showCustomMessage(myLaunchSafeList.get(position).getId() + "", position);
                    }
                }
                // Returning true consumes the long press, so it is not also handled as an ordinary
                // item click.
                return true;
            }
        });
    }

    private void showCustomMessage(final String id, final int position) {
        lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？",
                "确定", "取消", new DialogCallBack() {

                    @Override
                    public void opType(int opType) {
                        // opType 1 only closes the dialog; 2 closes it, records the row and starts
                        // the delete.
                        switch (opType) {
                            case 1:
                                lDialog.dismiss();
                                break;
                            case 2:
                                lDialog.dismiss();
                                delInfo = myLaunchSafeList.get(position);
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
        // Without a network only a toast is shown and isDel stays false, so no delete reply is
        // expected.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // Marks the pending reply as a delete result; delHandler hands it on with isDetail
            // cleared, so it is read as one even while a list request is pending.
            isDel = true;
            delProgress.show();
            taskDao.del(getActivity(),id,delHandler);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment and its messages run there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The flag is cleared first so that any later reply without a pending list
                    // request falls to the delete branch.
                    if(isDetail) {
                        isDetail = false;
                        progress.dismiss();
                        // Both indicators are stopped because the request may come from pull-down,
                        // pull-up, a broadcast, showing the fragment again or the first load.
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        taskListResultBean = gson.fromJson((String) msg.obj,
                                TaskListResultBean.class);
                        if (taskListResultBean != null
                                && taskListResultBean.getRetCode().equals(
                                ResultCode.retCode_ok)) {
                            // A page-1 reply replaces the rows, so after a pull-down the old rows
                            // are cleared before the new first page is added.
                            if (1 == currentPage) {
                                if(myLaunchSafeList.size() > 0){
                                    myLaunchSafeList.clear();
                                }
                            }
                            ArrayList<TaskListResultInfo> result_list = taskListResultBean
                                    .getResult().getList();
                            myLaunchSafeList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + myLaunchSafeList.size());
                            // If count is 23 and three replies add 10, 10 and 3 rows, the size
                            // reaches 23 on the third reply and isMore turns false.
                            if ((myLaunchSafeList.size()) >= taskListResultBean
                                    .getResult().getCount()) {
                                isMore = false;
                            }
                            myLaunchSafeAdapter.setData(myLaunchSafeList);
                        } else if (taskListResultBean != null) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }
                    }else {
                        // Reached through delHandler, which clears isDetail first; isDel guards
                        // against a stray reply while no delete is pending.
                        if(isDel){
                            isDel = false;
                            delProgress.dismiss();
                            CommonResultBean bean = gson.fromJson((String) msg.obj,CommonResultBean.class);
                            if(bean != null && bean.getRetCode().equals(
                                    ResultCode.retCode_ok)){
                                ToastUtils.shortShowStr(getActivity(), bean.getMessage());
                                // The row is dropped locally and notifyDataSetChanged redraws the
                                // list without fetching it again.
                                myLaunchSafeList.remove(delInfo);
                                myLaunchSafeAdapter.notifyDataSetChanged();

                                // Also deletes local message records matching delId for the
                                // current user; the returned row count is only logged.
                                int count =  new MessageDao(getActivity()).del(delId,
                                        SesSharedReferences.getUserId(getActivity()));
                                LogUtils.e("=====count:"+count);
                            }
                        }
                    }
                    break;
                default:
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
            // Restored after the call, so a list request sent before this delete reply still has
            // its own reply read as a list page.
            boolean pendingList = isDetail;
            isDetail = false;
            handler.handleMessage(msg);
            isDetail = pendingList;
        }
    };

    private void displaymyLaunchSafeAdapter() {
        if (myLaunchSafeAdapter == null) {
            myLaunchSafeAdapter = new CommonAdapter<TaskListResultInfo>(
                    getActivity(), myLaunchSafeList, R.layout.item_my_launch_safe) {
                @Override
                public void convert(ViewHolder helper, TaskListResultInfo item, int position) {
                    helper.setText(R.id.my_launch_project_name, item.getRemarks());
                    helper.setText(R.id.my_launch_safe_name, item.getAssignee());
                    // getEndDate() must not be null, since toString is called on it for every row.
                    helper.setText(R.id.my_launch_safe_end_time, item.getEndDate().toString());
                }
            };
            gridMain.setAdapter(myLaunchSafeAdapter);
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    Intent intent = new Intent(getActivity(), SafeDetailActivity.class);
                    // The tapped row goes to SafeDetailActivity as the "task" extra, with "index"
                    // 2 passed alongside.
                    intent.putExtra("task",myLaunchSafeList.get(position));
                    intent.putExtra("index",2);
                    startActivity(intent);
                }
            });
        } else {
            // When the adapter already exists, only its data is set again instead of building a
            // new adapter.
            myLaunchSafeAdapter.setData(myLaunchSafeList);
        }
    }


    /*
    *
    * 注册广播接收者
    *
    * */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("lauch_update");
        // The receiver is registered on the hosting activity, so onDestroyView must unregister it;
        // each onCreateView registers it again.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    /*
    *
    * 广播接收者
    *
    * */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // On the "lauch_update" action, the list is reloaded from page 1 and paging is allowed
            // again.
            if(action.equals("lauch_update")){
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the list reloads from page 1 with paging
        // allowed again.
        if(!hidden){
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here means a rebuilt view starts from an empty list, and unregistering balances
        // the registration made in onCreateView.
        if(myLaunchSafeList!=null&&myLaunchSafeList.size()>0)
            myLaunchSafeList.clear();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
