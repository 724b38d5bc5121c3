/*
 * Shows a paged, read-only list of safety-hazard tasks from TaskDao; tapping a row opens its
 * detail screen. Each request sets isDetail and passes handler. The handler replaces the list on
 * page 1, appends later pages and stops paging once the list size reaches the server's count.
 * Pull-down, reshowing the fragment and the "finish_update" broadcast reload from page 1, while
 * pull-up requests the next page directly.
 */
package com.ralmetro.atg.fragments.safe;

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

import java.util.ArrayList;
import java.util.List;

public class FinishSafeFragment extends BaseFragment {

	private ListView gridMain;
	private PullToRefreshListView pull_list;
	private List<TaskListResultInfo> finishSafeList; // 完成安全隐患
	private CommonAdapter<TaskListResultInfo> finishSafeAdapter;
	private DialogProgress progress;
	private TaskListResultBean taskListResultBean;
	private TaskDao taskDao;
	/**
	 * One-based page number; it is reset to 1 on every full reload.
	 */
	private int currentPage = 1;
	private Gson gson = new Gson();
	private String managerId;
	/**
	 * Cleared once the list holds at least the server's count, which blocks further pull-up
	 * requests.
	 */
	private boolean isMore = true;
	/**
	 * Replies arriving while this is false are ignored by handler.
	 */
	private boolean isDetail = false;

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
		View view = inflater.inflate(R.layout.fragment_finish_safe, container,
				false);
		init();
		initView(view);
		initData();
		setEventClick();
		displayfinishSafeAdapter();
		// Registered here and unregistered in onDestroyView, so each created view holds exactly
		// one registration.
		registerBoradcastReceiver();
		return view;
	}

	private void init() {
		if (finishSafeList == null) {
			finishSafeList = new ArrayList<>();
		}
		taskDao = TaskDao.getInstance();
	}

	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			isDetail = true;
			// The progress dialog shown here is dismissed by handler when the reply arrives.
			progress.show();
			// Same request as AllSafeFragment except for the first argument, with 10 items per
			// page.
			taskDao.getTaskList(getActivity(), 2, 0, 2,
					SesSharedReferences.getPid(getActivity()), null, null,
					currentPage, 10, handler);
		}
	}

	private void initView(View view) {
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		pull_list = (PullToRefreshListView) view
				.findViewById(R.id.finish_safe_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		gridMain.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				// Only replies expected as a list page are processed; the flag is cleared at once
				// so a second reply is not merged.
				if (isDetail) {
					isDetail = false;
					progress.dismiss();
					// Both pull indicators are completed because the reply may answer either
					// gesture.
					pull_list.onPullDownRefreshComplete();
					pull_list.onPullUpRefreshComplete();
					taskListResultBean = gson.fromJson((String) msg.obj,
							TaskListResultBean.class);
					if (taskListResultBean != null) {
						if (taskListResultBean.getRetCode().equals(
								ResultCode.retCode_ok)) {
							// Unlike AllSafeFragment there is no empty view. With a count of 0 on
							// page 1 the list is cleared, nothing is added, and 0 >= 0 clears
							// isMore.
							if (1 == currentPage && finishSafeList.size() > 0) {
								finishSafeList.clear();
							}
							ArrayList<TaskListResultInfo> result_list = taskListResultBean
									.getResult().getList();
							finishSafeList.addAll(result_list);
							LogUtils.e("拉取的数据：" + finishSafeList.size());
							// For example, with a count of 15, page 1 gives 10 items and page 2
							// gives 15, and 15 >= 15 stops paging.
							if (finishSafeList.size() >= taskListResultBean
									.getResult().getCount()) {
								isMore = false;
							}
							finishSafeAdapter.setData(finishSafeList);
						} else {
							ToastUtils.shortShowStr(getActivity(),
									taskListResultBean.getMessage());
						}
					}
				}
				break;
			}
		}
	};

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
							pull_list.onPullDownRefreshComplete();
						} else {
							// A pull-down allows paging again and restarts at page 1.
							isMore=true;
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
								currentPage++;
								// Requests the next page without going through initData. No
								// progress dialog is shown, and isDetail marks the reply as a list page.
								isDetail = true;
								taskDao.getTaskList(getActivity(), 2, 0, 2,
										SesSharedReferences
												.getPid(getActivity()), null,
										null, currentPage, 10, handler);
							} else {
								ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
								pull_list.onPullUpRefreshComplete();
							}
						}
					}
				});
	}

	private void displayfinishSafeAdapter() {
		if (finishSafeAdapter == null) {
			finishSafeAdapter = new CommonAdapter<TaskListResultInfo>(
					getActivity(), finishSafeList, R.layout.item_finish_safe) {
				@Override
				public void convert(ViewHolder helper, TaskListResultInfo item,
						int position) {
					helper.setText(R.id.finish_project_name, item.getRemarks());
					helper.setText(R.id.finish_safe_name, item.getAssignee());
					// getEndDate() must be non-null for every item, or binding the row throws.
					helper.setText(R.id.finish_safe_end_time, item.getEndDate()
							.toString());
				}
			};
			gridMain.setAdapter(finishSafeAdapter);

			gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped row is passed under "task" with index 3; there is no try block
					// here, unlike the click handler in AllSafeFragment.
					Intent intent = new Intent(getActivity(),
							SafeDetailActivity.class);
					intent.putExtra("task",
							finishSafeList.get(position));
					intent.putExtra("index", 3);
					startActivity(intent);
				}
			});

		} else {
			finishSafeAdapter.setData(finishSafeList);
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("finish_update");
		//注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	//定义广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e("广播接收");
			// Reloads from page 1 with paging allowed again.
			if (action.equals("finish_update")) {
				isMore = true;
				currentPage = 1;
				initData();
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each reshow reloads from page 1, replacing whatever pages were loaded before.
		if (!hidden) {
			isMore = true;
			currentPage = 1;
			initData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The list is cleared with the view; a new view starts from the same empty list instance,
		// which init keeps.
		if (finishSafeList != null && finishSafeList.size() > 0) {
			finishSafeList.clear();
		}
		//注销广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
