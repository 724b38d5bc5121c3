/*
 * Shows a paged list of tasks for the project stored in shared preferences, loaded through TaskDao
 * with a page size argument of 10 and drawn by a CommonAdapter, with pull-down reload, pull-up
 * paging and long-press delete. Network replies arrive as Handler messages. The flags isDetail,
 * isDel and ismanager record which request is pending, so handler knows how to parse each reply.
 * The manager id is fetched through ProjectDao unless set beforehand, and it decides who may
 * delete. The "release" and "all_update" broadcasts, and showing the fragment again, reset paging
 * to page 1.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class AllTaskFragment extends BaseFragment {
    /** 全部任务数据 */
    private List<TaskListResultInfo> allTaskList;

    /** 下拉刷新 */
    private PullToRefreshListView pull_list;

    /** 下拉刷新内容 */
    private ListView gridMain;

    /**
     * The 1-based page that initData requests. It resets to 1 on every reload and rises on
     * pull-up. A reply that arrives while it is 1 replaces the list instead of appending to it.
     */
    private int currentPage = 1;

    private TaskDao taskDao;

    private Gson gson = new Gson();

    /**
     * Cleared once the accumulated list reaches the server's total count. After that, pull-up only
     * shows a toast and closes the indicator.
     */
    private boolean isMore = true;

    private TaskListResultBean taskListResultBean;

    private CommonAdapter<TaskListResultInfo> allTaskAdapter;

    private ImageView emptyImg;

    private TextView emptyTxt;
    private View empty;

    /** 加载进度框 */
    private DialogProgress progress;

    /** 获取项目负责人，默认不在获取中 */
    private boolean ismanager = false;

    /** 获取任务列表，默认不在获取中 */
    private boolean isDetail;

    /**
     * Id of the task picked for deletion, as a string. After a successful delete it selects which
     * stored messages are removed for the current user.
     */
    private String delId;

    /** 删除任务，默认不在删除中 */
    private boolean isDel;

    /**
     * Held in a field so the dialog callback can dismiss it.
     */
    private Dialog lDialog;

    /** 删除确认，加载 */
    private DialogProgress delProgress;

    /** 记录需要删除的数据 */
    private TaskListResultInfo delInfo;

    /**
     * Set through setManagerId or from the 504 reply. It is compared with the current user id to
     * let the project manager delete any task. The value "2" blocks deletion for everyone.
     */
    private String managerId;

    /**
     * Calling this before onCreateView skips the manager lookup, because getManagerId only runs
     * while managerId is empty.
     */
    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    /**
     * No looper is passed, so this Handler uses the looper of the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both the list and the delete replies arrive as what 500. Delete replies come
                // through delHandler, which clears isDetail while it hands them on, so the two are
                // told apart even while both requests are pending.
                case 500:
                    if (isDetail) {
                        isDetail = false;

                        progress.dismiss();

                        // Both completions are called because a reply may answer a pull-down, a
                        // pull-up or a plain reload, and the code does not track which one.
                        pull_list.onPullUpRefreshComplete();
                        pull_list.onPullDownRefreshComplete();

                        // A null parse result, from a null or empty reply body, skips both
                        // branches below.
                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);

                        if (null != taskListResultBean && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // With a count of 0 the empty view is shown and the method returns
                            // early, leaving allTaskList and the adapter untouched.
                            if(taskListResultBean.getResult().getCount() == 0){
                                showEmpty();
                                return;
                            }

                            empty.setVisibility(View.GONE);
                            pull_list.setVisibility(View.VISIBLE);

                            // Page 1 is a fresh load, so old rows are dropped before this page is
                            // appended. Later pages only append.
                            if (1 == currentPage) {
                                if (allTaskList.size() > 0) {
                                    allTaskList.clear();
                                }
                            }

                            List<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();
                            allTaskList.addAll(result_list);

                            LogUtils.e("拉取的数据：" + allTaskList.size());

                            // Example: with a count of 23 and pages of 10, page 3 brings the list
                            // to 23, so isMore becomes false and pull-up stops requesting.
                            if (allTaskList.size() >= taskListResultBean.getResult().getCount())
                                isMore = false;

                            // Hands the same list instance back to the adapter so it redraws with
                            // the new rows.
                            allTaskAdapter.setData(allTaskList);

                        } else if (null != taskListResultBean) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }

                    }else if(isDel){
                        isDel = false;
                        delProgress.dismiss();

                        CommonResultBean bean = gson.fromJson((String) msg.obj,CommonResultBean.class);

                        if(null != bean && bean.getRetCode().equals(ResultCode.retCode_ok)){
                            ToastUtils.shortShowStr(getActivity(),bean.getMessage());

                            // Removes by object, using the row captured when the dialog was
                            // confirmed, not by position.
                            allTaskList.remove(delInfo);
                            allTaskAdapter.notifyDataSetChanged();

                            // Deletes locally stored messages that match the deleted task id and
                            // the current user. The number removed is only logged.
                            MessageDao dao = new MessageDao(getActivity());
                            int count = dao.del(delId,SesSharedReferences.getUserId(getActivity()));
                            LogUtils.e("=====count:"+count);
                        }
                    }
                    break;
                // 504 carries the manager lookup reply, which is ignored unless a lookup is
                // pending.
                case 504:
                    if(ismanager){
                        ismanager = false;

                        ManagerResultBean bean = gson.fromJson((String) msg.obj,ManagerResultBean.class);

                        if(null != bean && bean.getRetCode().equals(ResultCode.retCode_ok)){
                           // On a failed or unparseable reply managerId keeps its previous value.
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
            // The saved flag is restored afterwards, so a list reload that is still pending is
            // recognised when its own reply arrives.
            boolean pendingList = isDetail;
            isDetail = false;
            handler.handleMessage(msg);
            isDetail = pendingList;
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroyView, so there is one registration
     * per created view.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // Both "release" and "all_update" reload from page 1 and restore paging.
            if(action.equals("release") || action.equals("all_update")){
              isMore = true;
              currentPage = 1;
              initData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters. init creates the list and taskDao, and initView creates progress and
        // pull_list, before initData and handler use them. The adapter is set up last.
        View view = inflater.inflate(R.layout.fragment_all_task, container, false);

        registerBoradcastReceiver();

        init();
        initView(view);
        initData();

        if(TextUtils.isEmpty(managerId)){
            getManagerId();
        }

        setEventClick();

        displayAllTaskAdapter();

        return view;
    }

    /**
     * An existing list is kept when the view is recreated. onDestroyView empties it instead of
     * replacing it.
     */
    private void init(){
        if(null == allTaskList){
            allTaskList = new ArrayList<TaskListResultInfo>();
        }
        taskDao = TaskDao.getInstance();
    }
    private void initView(View view){
        if(null == progress){
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }

        if(null == delProgress){
            delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }

        pull_list = (PullToRefreshListView) view.findViewById(R.id.all_task_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false); //隐藏滚动条
        // A transparent selector removes the default highlight when a row is pressed.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);

        // The empty placeholder views are swapped in by showEmpty and hidden again when a
        // non-empty page arrives.
        empty = view.findViewById(R.id.empty);
        emptyImg = (ImageView) view.findViewById(R.id.empty_icon);
        emptyTxt = (TextView) view.findViewById(R.id.empty_msg);
    }

    private void initData(){
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        }else {
            // The flag is set before the request so handler treats the 500 reply as a list page.
            // The numeric arguments are passed as they stand.
            isDetail = true;
            progress.dismiss();
            taskDao.getTaskList(getActivity(), 1, 0, 1, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }

    /** 获取项目负责人id,用于判断是否有删除任务的功能 **/
    private void getManagerId(){
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(),Constants.NET_ERROR);
        }else {
            ismanager = true;
            ProjectDao dao = ProjectDao.getInstance();
            // The project id is concatenated with an empty string because the lookup takes it as a
            // String.
            dao.getManagerId(getActivity(), "" + SesSharedReferences.getPid(getActivity()), handler);
        }
    }

    private void setEventClick(){
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network no reply will arrive to close the indicator, so it is closed
                // here.
                if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                }else {
                    // Restoring isMore lets pull-up page again after a fresh reload.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                    ToastUtils.shortShowStr(getActivity(),Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                }else {
                    // The page number is only raised when more rows remain, so a reply never skips
                    // a page.
                    if (isMore) {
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
                // A manager id of "2" shows a toast and blocks deletion before any ownership
                // check.
                if("2".equals(managerId)){
                    ToastUtils.shortShowStr(getActivity(),"项目组已经关闭，无法删除日志");
                }else {
                        delId = allTaskList.get(position).getId() + "";
                        // Deletion is offered to the task's creator or to the project manager.
                        // Anyone else gets no response, but the event is still consumed.
                        if (SesSharedReferences.getUserId(getActivity()).equals(allTaskList.get(position).getCreateBy()) || (managerId != null && managerId.equals(SesSharedReferences.getUserId(getActivity())))) {
                            showCustomMessage(allTaskList.get(position).getId() + "", position);
                        }
                }
                // Returning true marks the long-press as handled, so the item click listener does
                // not also open the detail screen.
                return true;
            }
        });
    }

    /**
     * Only the position is captured here. The row itself is read from allTaskList when the user
     * confirms, and stored in delInfo for the reply.
     */
    private void showCustomMessage(final String id, final int position) {
        lDialog = DialogHelper.creatDialog(getActivity(),"是否确定删除？","确定","取消",new DialogCallBack() {
            @Override
            public void opType(int opType) {
                switch (opType){
                    case 1://取消
                        lDialog.dismiss();
                        break;
                    case 2://确定
                        lDialog.dismiss();
                        delInfo = allTaskList.get(position);
                        del(id);
                        break;
                }
            }
        });
        lDialog.show();
    }

    private void del(String id){
        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
            ToastUtils.shortShowStr(getActivity(),Constants.NET_ERROR);
        }else {
            // isDel is set before the request, and delHandler is passed so the reply cannot be
            // mistaken for a list page.
            isDel = true;
            delProgress.show();
            taskDao.del(getActivity(), id, delHandler);
        }
    }

    private void displayAllTaskAdapter(){
        if(null == allTaskAdapter){
            // The adapter and click listener are created only once. Later calls just push the
            // current list.
            allTaskAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), allTaskList, R.layout.item_all_task) {

                @Override
                public void convert(ViewHolder helper, TaskListResultInfo item, int position) {
                    helper.setText(R.id.all_project_name, item.getRemarks());
                    helper.setText(R.id.all_user_name, item.getAssignee());
                    // The end date is shown through its toString form, with no formatting.
                    helper.setText(R.id.all_task_end_time, item.getEndDate().toString());
                }
            };
            gridMain.setAdapter(allTaskAdapter);

            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    // putExtra with an object requires TaskListResultInfo to be Serializable or
                    // Parcelable. Index 0 is passed along unchanged to the detail screen.
                    intent.putExtra("task",allTaskList.get(position));
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            });
        }else {
            allTaskAdapter.setData(allTaskList);
        }

    }

    /**
     * 注册一个广播接收
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("release");
        myIntentFilter.addAction("all_update");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads from page 1, so changes made elsewhere appear.
        if(!hidden){
            isMore = true;
            currentPage = 1;
            initData();
        }
    }

    /**
     * Hides the list entirely and shows the no-task placeholder image and text.
     */
    private void showEmpty() {
        pull_list.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        emptyImg.setImageResource(R.mipmap.no_task);
        emptyTxt.setText("您还没有发布任务");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e("task--onDestroyView");
        // Emptying the shared list means a recreated view starts with no stale rows, while init
        // keeps the same instance.
        if(null != allTaskList && allTaskList.size() > 0)
            allTaskList.clear();

        // Balances the registration in onCreateView. Skipping it would leave the receiver
        // registered to the activity after the view is gone.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
