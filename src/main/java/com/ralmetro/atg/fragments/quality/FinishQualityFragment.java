/*
 * Shows the user's tasks as a list fetched through TaskDao.getTaskList, ten rows per page, with
 * pull-to-refresh, and opens QualityDetailActivity for a tapped row. onCreateView builds the list,
 * asks for page 1 and registers a broadcast receiver. A pull-down, a "finish_update" broadcast and
 * the fragment becoming visible again each reset to page 1, while scrolling to the end asks for
 * the next page as long as isMore holds. Replies come back to handler as what 500 with a JSON
 * string, and are handled only while isDetail is true; each request sets that flag and the handler
 * clears it. The list, adapter, currentPage and isMore are shared by all of these paths.
 */
package com.ralmetro.atg.fragments.quality;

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
import com.ralmetro.atg.bean.TaskListResultBean;
import com.ralmetro.atg.bean.TaskListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.TaskDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FinishQualityFragment extends BaseFragment {

    private DialogProgress progress;
    private PullToRefreshListView pull_list;
    private ListView gridMain;

    /**
     * Backing list for the adapter: the adapter is built over this same list, gets it again
     * through setData after each page is merged in, and the list is emptied in onDestroyView.
     */
    private List<TaskListResultInfo> finishQualityList;
    private CommonAdapter<TaskListResultInfo> finishQualityAdapter;
    private TaskListResultBean taskListResultBean;
    private TaskDao taskDao;
    /**
     * One-based page number sent with each request; a page 1 reply replaces the rows, later pages
     * are appended.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    /**
     * Cleared once the loaded row count reaches the server's total count; set back to true on
     * every reset to page 1.
     */
    private boolean isMore = true;
    private String managerId;

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    /**
     * Gate for handler: a what-500 reply is processed only while this is true; it is set before
     * each request and cleared by the first reply handled.
     */
    private boolean isDetail = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_quality, container, false);
        // Order matters: init must create the list before displayFinishTaskAdapter hands it to the
        // adapter, and initView must create progress before initData calls progress.show().
        init();
        initView(view);
        initData();
        setEventClick();
        displayFinishTaskAdapter();
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        if (finishQualityList == null) {
            finishQualityList = new ArrayList<TaskListResultInfo>();
        }
        taskDao = TaskDao.getInstance();
    }

    private void initData() {
        // With no network only a toast is shown: no request is sent, the progress dialog stays
        // hidden and currentPage is left as it was.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            isDetail = true;
            progress.show();
            // Asks for page currentPage with a page size of 10; the result is delivered to
            // handler.
            taskDao.getTaskList(getActivity(), 2, 0, 3, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
        }
    }

    private void initView(View view) {
        if (progress == null) {
            progress = new DialogProgress(getActivity(), R.style.DialogTheme);
        }
        pull_list = (PullToRefreshListView) view.findViewById(R.id.finish_quality_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        // ColorDrawable(0) is fully transparent, so tapped rows show no selection highlight.
        gridMain.setSelector(new ColorDrawable(0));
        pull_list.setPullLoadEnabled(true);
        // With scroll loading on, reaching the bottom of the list also calls onPullUpToRefresh.
        pull_list.setScrollLoadEnabled(true);
    }

    private void setEventClick() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                    ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
                    // The header is closed here because no request goes out whose reply would
                    // close it.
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
                    // The page advances before the request; e.g. with pages 1 and 2 loaded, this
                    // asks for page 3. No progress dialog is shown while paging.
                    currentPage++;
                    // the handler only handles the list result while isDetail is set
                    isDetail = true;
                    taskDao.getTaskList(getActivity(), 2, 0, 3, SesSharedReferences.getPid(getActivity()), null, null, currentPage, 10, handler);
                } else {
                    // Once isMore is false, no request is sent and the footer is closed at once.
                    ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
                    pull_list.onPullUpRefreshComplete();
                }
            }
        });
    }

    private void displayFinishTaskAdapter() {
        if (finishQualityAdapter == null) {
            finishQualityAdapter = new CommonAdapter<TaskListResultInfo>(getActivity(), finishQualityList, R.layout.item_finish_quality) {
                @Override
                public void convert(final ViewHolder helper, final TaskListResultInfo item, int position) {

                    helper.setText(R.id.finish_project_name, item.getRemarks());
                    helper.setText(R.id.finish_quality_name, item.getAssignee());
                    helper.setText(R.id.finish_quality_end_time, item.getEndDate().toString());

                }
            };
            gridMain.setAdapter(finishQualityAdapter);
            gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), QualityDetailActivity.class);
                    // The clicked row is passed as a Serializable extra; index 3 marks this list to
                    // the detail screen.
                    intent.putExtra("task", finishQualityList.get(position));
                    intent.putExtra("index", 3);
                    startActivity(intent);
                }
            });
        } else {
            // Later calls only hand the current list to the adapter that already exists.
            finishQualityAdapter.setData(finishQualityList);
        }
    }

    /**
     * Built with no Looper argument, this Handler runs its messages on the thread that created the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    if (isDetail) {
                        isDetail = false;
                        progress.dismiss();
                        // Both indicators are closed because the reply does not say whether a
                        // pull-down, a pull-up or another reload sent it.
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        taskListResultBean = gson.fromJson((String) msg.obj, TaskListResultBean.class);
                        if (taskListResultBean != null && taskListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // On page 1 the old rows are dropped, so a reload replaces the list
                            // instead of adding to it.
                            if (1 == currentPage && finishQualityList.size() > 0) {
                                finishQualityList.clear();
                            }
                            ArrayList<TaskListResultInfo> result_list = taskListResultBean.getResult().getList();
                            finishQualityList.addAll(result_list);
                            LogUtils.e("拉取的数据：" + finishQualityList.size());
                            // Example: count 25 with pages of 10. After page 3 the list holds 25
                            // rows, 25 >= 25, so isMore turns false and the next pull-up only
                            // shows a toast.
                            if (finishQualityList.size() >= taskListResultBean.getResult().getCount()) {
                                isMore = false;
                            }
                            finishQualityAdapter.setData(finishQualityList);
                        } else if (taskListResultBean != null) {
                            ToastUtils.shortShowStr(getActivity(), taskListResultBean.getMessage());
                        }
                    }
                    break;
            }
        }
    };


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.e("广播接收");
            // Other screens ask for a reload by broadcasting "finish_update"; the list restarts at
            // page 1 and isMore is raised again.
            if (action.equals("finish_update")) {
                isMore = true;
                currentPage = 1;
                initData();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("finish_update");
        // Registered on the host activity, once per onCreateView, which matches the single
        // unregister in onDestroyView.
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
        if (finishQualityList != null && finishQualityList.size() > 0) {
            finishQualityList.clear();
        }
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

}
