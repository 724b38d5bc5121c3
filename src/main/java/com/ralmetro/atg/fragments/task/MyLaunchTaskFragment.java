/*
 * Shows a paged, pull-to-refresh list of tasks fetched through TaskDao for the current project id,
 * and lets permitted users delete a task by long press. onCreateView sets things up in a fixed
 * order: the list and DAO, then views and progress dialogs, the first page request, the manager id
 * lookup, the listeners, the adapter and finally a broadcast receiver. Server replies reach
 * handler, where what 500 carries either a list page or a delete result, told apart by the
 * isDetail and isDel flags, and what 504 carries the manager id. A request for page one replaces
 * the rows, later pages append, and isMore turns false once the list reaches the server's count.
 * Pulling down, a "lauch_update" broadcast or the fragment becoming visible again all reset to
 * page one and reload.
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

public class MyLaunchTaskFragment extends BaseFragment {

	private PullToRefreshListView pull_list;
	private ListView gridMain;
	private List<TaskListResultInfo> myLaunchTaskList;
	private CommonAdapter<TaskListResultInfo> myLaunchTaskAdapter;
	private DialogProgress progress, delProgress;
	private TaskDao taskDao;
	/**
	 * One-based page number sent with each list request; the handler clears the rows before adding
	 * results only when it is 1.
	 */
	private int currentPage = 1;
	private TaskListResultBean taskListResultBean;
	private Gson gson = new Gson();
	/**
	 * Set when a list request is sent and cleared when handler consumes its reply; delHandler
	 * hides it while a delete reply is dispatched.
	 */
	private boolean isDetail;
	/**
	 * Turns false once the loaded rows reach the server's total, after which pull-up shows a toast
	 * instead of requesting.
	 */
	private boolean isMore = true;
	private Dialog lDialog;
	private boolean isDel;
	/**
	 * Id string of the long-pressed row, used after a successful delete to remove matching
	 * MessageDao records for the current user.
	 */
	private String delId;
	private TaskListResultInfo delInfo;
	/**
	 * Marks a manager id request as outstanding, so only a reply that follows such a request is
	 * parsed.
	 */
	private boolean ismanager = false;
	/**
	 * Filled by the 504 reply or by setManagerId; a user whose id equals it may delete rows
	 * created by others.
	 */
	private String managerId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_launch_task,
				container, false);
		// The order matters: initData uses taskDao from init and the progress dialog created in
		// initView.
		init();
		initView(view);
		initData();
		// The network lookup is skipped when setManagerId has already supplied a value.
		if (TextUtils.isEmpty(managerId))
			getManagerId();
		setEventClick();
		displayMyLaunchTaskAdapter();
		registerBoradcastReceiver();
		return view;
	}
	
	private void init() {
		if (myLaunchTaskList == null)
			myLaunchTaskList = new ArrayList<TaskListResultInfo>();
		taskDao = TaskDao.getInstance();
	}
	private void getManagerId() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			ismanager = true;
			ProjectDao.getInstance().getManagerId(getActivity(), 
					""+SesSharedReferences.getPid(getActivity()), handler);
		}
	}

	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			isDetail = true;
			progress.show();
			// currentPage travels with every request, so this one call serves first load, refresh,
			// paging and reloads.
			taskDao.getTaskList(getActivity(), 1, 2, 1,SesSharedReferences.getPid(getActivity()), 
					null, null, currentPage, 10, handler);
		}
	}

	private void initView(View view) {
		if (progress == null)
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		if (delProgress == null)
			delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
		pull_list = (PullToRefreshListView) view
				.findViewById(R.id.my_launch_task_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);// 垂直滚动条
		gridMain.setSelector(new ColorDrawable(0));// Item选中时变成背景透明，将系统背景隐藏
		pull_list.setPullLoadEnabled(true);// 设置上拉加载
		pull_list.setScrollLoadEnabled(true);// 设置滚动加载
	}

	private void setEventClick() {
		pull_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(
								getActivity())) {
							ToastUtils.shortShowStr(getActivity(),
									Constants.NET_ERROR);
							// No reply will arrive to end the pull in handler, so the pull state
							// is ended here.
							pull_list.onPullDownRefreshComplete();
						} else {
							isMore = true;
							// Resetting to page one makes the handler replace the old rows instead
							// of appending.
							currentPage = 1;
							initData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(
								getActivity())) {
							ToastUtils.shortShowStr(getActivity(),
									Constants.NET_ERROR);
							pull_list.onPullUpRefreshComplete();
						} else {
							if (isMore) {
								// The page is advanced before the request because the handler
								// reads currentPage to choose between clearing and appending.
								currentPage++;
								initData();
							} else {
								ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
								pull_list.onPullUpRefreshComplete();
							}
						}
					}
				});

		pull_list.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// When managerId holds "2", deletion is refused with a toast.
						if ("2".equals(managerId))
							ToastUtils.shortShowStr(getActivity(), "项目组已经关闭，无法删除日志");
						else {
							delId = ""+myLaunchTaskList.get(position).getId();
							// Only the row's creator or the user matching managerId gets the
							// confirmation dialog; for anyone else the long press does nothing.
							if (SesSharedReferences.getUserId(getActivity()).equals(
									myLaunchTaskList.get(position).getCreateBy())
									|| SesSharedReferences.getUserId(getActivity()).equals(managerId))
								showCustomMessage(""+myLaunchTaskList.get(position).getId(), position);
						}
						// Returning true consumes the long press, so the item click that opens the
						// detail screen does not also fire.
						return true;
					}
				});
	}

	/**
	 * In the confirmation dialog, opType 1 only closes it, while 2 closes it, remembers the row
	 * object and sends the delete.
	 */
	private void showCustomMessage(final String id, final int position) {
		lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定", "取消",
				new DialogCallBack() {
					@Override
					public void opType(int opType) {
						switch (opType) {
						case 1:// 取消
							lDialog.dismiss();
							break;
						case 2:// 确定
							lDialog.dismiss();
							delInfo = myLaunchTaskList.get(position);
							del(id);
							break;
						default:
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
			// The flag must be set before the request, or handler would ignore the delete reply.
			isDel = true;
			delProgress.show();
			taskDao.del(getActivity(), id, delHandler);
		}
	}

	private void displayMyLaunchTaskAdapter() {
		if (myLaunchTaskAdapter == null) {
			// Each row shows the task's remarks, assignee and end date, in that order of views.
			myLaunchTaskAdapter = new CommonAdapter<TaskListResultInfo>(
					getActivity(), myLaunchTaskList, R.layout.item_my_launch_task) {
				@Override
				public void convert(ViewHolder helper, TaskListResultInfo item,
						int position) {
					helper.setText(R.id.my_launch_project_name,
							item.getRemarks());
					helper.setText(R.id.my_launch_task_name, item.getAssignee());
					helper.setText(R.id.my_launch_task_end_time, item
							.getEndDate().toString());
				}
			};
			gridMain.setAdapter(myLaunchTaskAdapter);
			gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							TaskDetailActivity.class);
					intent.putExtra("task", myLaunchTaskList
							.get(position));
					// The task object and the fixed index 2 are passed as extras to the detail
					// activity.
					intent.putExtra("index", 2);
					startActivity(intent);
				}
			});
		} else {
			// An adapter from an earlier view creation is reused and given the current list.
			myLaunchTaskAdapter.setData(myLaunchTaskList);
		}
	}

	/**
	 * Created without a looper, so it binds to the thread that builds the fragment and runs
	 * replies there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both the list request and the delete request answer with what 500, so the isDetail
			// and isDel flags tell them apart; a delete reply comes through delHandler with isDetail
			// cleared, and each flag is cleared as soon as its reply is handled.
			switch (msg.what) {
			case 500:
				if (isDetail) {
					isDetail = false;
					progress.dismiss();
					pull_list.onPullDownRefreshComplete();
					pull_list.onPullUpRefreshComplete();
					taskListResultBean = gson.fromJson((String) msg.obj,
							TaskListResultBean.class);
					if (taskListResultBean != null
							&& taskListResultBean.getRetCode().equals(
									ResultCode.retCode_ok)) {
						// Example: after a pull-down currentPage is 1, so the old rows are dropped
						// and the new page replaces them; on page 2 the ten new rows are added
						// after the first ten.
						if (1 == currentPage
								&& myLaunchTaskList.size() > 0) {
							myLaunchTaskList.clear();
						}
						ArrayList<TaskListResultInfo> result_list = taskListResultBean
								.getResult().getList();
						myLaunchTaskList.addAll(result_list);
						LogUtils.e("拉取的数据："+myLaunchTaskList.size());

						// Example: with a server count of 23, pages of 10, 10 and 3 bring the size
						// to 23, so isMore becomes false and further pull-ups only show a toast.
						if (myLaunchTaskList.size() >= taskListResultBean
								.getResult().getCount())
							isMore = false;

						myLaunchTaskAdapter.setData(myLaunchTaskList);
					} else if (taskListResultBean != null) {
						ToastUtils.shortShowStr(getActivity(),
								taskListResultBean.getMessage());
					}
				} else if (isDel) {
					isDel = false;
					delProgress.dismiss();
					CommonResultBean bean = gson.fromJson((String) msg.obj,
							CommonResultBean.class);
					if (bean != null
							&& bean.getRetCode().equals(ResultCode.retCode_ok)) {
						ToastUtils.shortShowStr(getActivity(), bean.getMessage());
						// The row removed is the object captured when the deletion was confirmed,
						// not whatever row is at that position now.
						myLaunchTaskList.remove(delInfo);
						myLaunchTaskAdapter.notifyDataSetChanged();
						// Local message records tied to the deleted task id and the current user
						// are removed as well, and the number removed is logged.
						int count = new MessageDao(getActivity()).del(delId, SesSharedReferences.getUserId(getActivity()));
						LogUtils.e("====="+"count:"+count);
					}
				}
				break;
			case 504://判断是否是项目组负责人
				if (ismanager) {
					ismanager = false;
					ManagerResultBean bean = gson.fromJson((String) msg.obj,
							ManagerResultBean.class);
					if (bean != null
							&& bean.getRetCode().equals(ResultCode.retCode_ok)) {
						// Stored only on an OK reply; otherwise managerId keeps its earlier value.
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
			// The saved flag is restored after dispatch, so a list reply still outstanding is
			// accepted when it arrives.
			isDetail = pendingList;
		}
	};
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            LogUtils.e("广播接收");
            // Other actions never reach here because the filter only admits this one, but the
            // check keeps the reload tied to it.
            if (action.equals("lauch_update")) {
            	isMore = true;
            	currentPage = 1;
            	initData();
            }
        }
    };
    
    /**
     * The receiver is registered on the host activity each time the view is created and
     * unregistered in onDestroyView, so the two must stay paired.
     */
    public void registerBoradcastReceiver(){
           IntentFilter myIntentFilter = new IntentFilter();
           myIntentFilter.addAction("lauch_update");
           //注册广播        
           getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
    	super.onHiddenChanged(hidden);
    	// Only showing the fragment reloads from page one; hiding it changes nothing.
    	if (!hidden) {
    		isMore = true;
    		currentPage = 1;
			initData();
		}
    }
    
    @Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the rows lets a recreated view start empty, while the list object itself is
		// kept because init only makes a new one when it is null.
		if (myLaunchTaskList != null && myLaunchTaskList.size() > 0)
			myLaunchTaskList.clear();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
    
    /**
     * If called before onCreateView, the network lookup for the manager id is skipped.
     */
    public void setManagerId(String managerId) {
		this.managerId = managerId;
	}
}
