/*
 * Shows a paged list of safety-hazard tasks fetched through TaskDao and lets the item's creator,
 * or a user whose id equals managerId, delete an entry by long-press. A list load sets isDetail
 * and requests 10 items of currentPage, with the reply going to handler. Pull-down, reshowing the
 * fragment and the "release" or "all_update" broadcasts all reload from page 1; pull-up moves to
 * the next page while isMore holds. handler appends each page to allSafeList, which the adapter
 * displays, and stops paging once the list reaches the server's count. A delete runs through
 * showCustomMessage, del and delHandler, which set delInfo and isDel before the reply reaches
 * handler.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

public class AllSafeFragment extends BaseFragment {

	private ListView gridMain;
	private PullToRefreshListView pull_list;
	private List<TaskListResultInfo> allSafeList; // 全部安全隐患
	private CommonAdapter<TaskListResultInfo> allSafeAdapter;
	private DialogProgress progress;
	private DialogProgress delProgress;
	private TaskListResultBean taskListResultBean;
	private TaskDao taskDao;
	/**
	 * One-based page number; it is reset to 1 before every full reload and raised by one on each
	 * pull-up.
	 */
	private int currentPage = 1;
	private Gson gson = new Gson();
	private View empty;
	private ImageView emptyImg;
	private TextView emptyTxt;
	private LinearLayout project_group;
	/**
	 * The value "2" blocks deletion outright; any other value is also compared with the current
	 * user id to allow deleting entries the user did not create.
	 */
	private String managerId;
	/**
	 * Cleared by handler once the loaded list is at least the server's total count; pull-up then
	 * shows a message instead of requesting another page.
	 */
	private boolean isMore = true;
	/**
	 * Set just before a list request so handler treats the next reply as a list page rather than a
	 * delete result.
	 */
	private boolean isDetail;
	/**
	 * Set by del before the delete request and cleared by handler when the reply is processed.
	 */
	private boolean isDel = false;
	private String delId;
	/**
	 * The row object captured when the user confirms, later removed from allSafeList once the
	 * server accepts the delete.
	 */
	private TaskListResultInfo delInfo;
	private Dialog lDialog;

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
		View view = inflater.inflate(R.layout.fragment_all_safe, container,
				false);
		// The adapter is built after initData has started the request; handler reads
		// allSafeAdapter when the reply arrives, so the adapter must exist by then.
		registerBoradcastReceiver();
		init();
		initView(view);
		initData();
		setEventClick();
		displayallSafeAdapter();
		return view;
	}

	private void init() {
		// Keeps the existing list when the view is recreated on the same fragment instance.
		if (allSafeList == null) {
			allSafeList = new ArrayList<>();
		}
		taskDao = TaskDao.getInstance();
	}

	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			isDetail = true;
			progress.dismiss();
			// Fetches 10 items of currentPage for the project id stored in SesSharedReferences.
			taskDao.getTaskList(getActivity(), 1, 0, 2,
					SesSharedReferences.getPid(getActivity()), null, null,
					currentPage, 10, handler);
		}
	}

	private void initView(View view) {
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}

		if (delProgress == null) {
			delProgress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}

		pull_list = (PullToRefreshListView) view
				.findViewById(R.id.all_safe_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		// A transparent selector, so pressed rows show no highlight.
		gridMain.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		empty = view.findViewById(R.id.empty);
		emptyImg = (ImageView) view.findViewById(R.id.empty_icon);
		emptyTxt = (TextView) view.findViewById(R.id.empty_msg);
		project_group = (LinearLayout) view.findViewById(R.id.project_group);
	}

	/**
	 * Only what 500 is handled, and other codes are ignored. isDetail is checked first, then
	 * isDel; a delete reply comes through delHandler with isDetail cleared.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				if (isDetail) {
					isDetail = false;
					progress.dismiss();
					// Both pull indicators are completed because the same reply may answer either
					// a pull-down or a pull-up.
					pull_list.onPullDownRefreshComplete();
					pull_list.onPullUpRefreshComplete();
					taskListResultBean = gson.fromJson((String) msg.obj,
							TaskListResultBean.class);
					if (taskListResultBean != null) {
						if (taskListResultBean.getRetCode().equals(
								ResultCode.retCode_ok)) {
							// A count of 0 replaces the list with the empty view instead of
							// touching allSafeList.
							if (taskListResultBean.getResult().getCount() == 0) {
								showEmpty();
							} else {
								empty.setVisibility(View.GONE);
								pull_list.setVisibility(View.VISIBLE);
								// Page 1 replaces the list and later pages are appended. For
								// example, with a count of 23, pages 1, 2 and 3 give sizes 10, 20
								// and 23, and 23 >= 23 clears isMore.
								if (1 == currentPage && allSafeList.size() > 0) {
									allSafeList.clear();
								}
								ArrayList<TaskListResultInfo> result_list = taskListResultBean
										.getResult().getList();
								allSafeList.addAll(result_list);
								LogUtils.e("拉取的数据：" + allSafeList.size());
								if (allSafeList.size() >= taskListResultBean
										.getResult().getCount()) {
									isMore = false;
								}
								allSafeAdapter.setData(allSafeList);
							}
						} else {
							ToastUtils.shortShowStr(getActivity(),
									taskListResultBean.getMessage());
						}
					}
				} else {
					if (isDel) {
						isDel = false;
						delProgress.dismiss();
						CommonResultBean bean = gson.fromJson((String) msg.obj,
								CommonResultBean.class);
						if (bean != null) {
							if (bean.getRetCode()
									.equals(ResultCode.retCode_ok)) {
								ToastUtils.shortShowStr(getActivity(),
										bean.getMessage());
								// Removes the row captured at confirmation; the adapter holds
								// allSafeList, so notifyDataSetChanged is enough to redraw it.
								allSafeList.remove(delInfo);
								allSafeAdapter.notifyDataSetChanged();

								// Also deletes locally stored messages for the same id and the
								// current user; the returned count is only logged.
								int count = new MessageDao(getActivity()).del(
										delId, SesSharedReferences
												.getUserId(getActivity()));
								LogUtils.e("=====count:" + count);
							}
						}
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
			// Restores the flag so a list reply that is still pending is still handled as a list
			// page.
			isDetail = pendingList;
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
							// A pull-down starts over at page 1 and allows paging again.
							isMore = true;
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
								if ("2".equals(managerId)) {
									ToastUtils.shortShowStr(getActivity(), "项目组已经关闭，无法删除日志");
								} else {
									// delId is set before the permission check, so it changes even
									// when the long-press ends without a dialog.
									delId = allSafeList.get(position).getId()+"";
									// Deletion is offered only when the current user created the
									// item or equals managerId. Otherwise the long-press does
									// nothing.
									if((SesSharedReferences.getUserId(getActivity())).equals(allSafeList.get(position).getCreateBy())||
											managerId.equals(SesSharedReferences.getUserId(getActivity()))){
										showCustomMessage(allSafeList.get(position).getId()+"",position);
									}
								}
								
								// Returning true consumes the long-press, so the item click
								// listener does not also open the detail screen.
								return true;
							}
						});
		
	}

	private void showCustomMessage(final String id,final int position) {
		lDialog = DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定",
				"取消", new DialogCallBack() {
					@Override
					public void opType(int opType) {
						// opType 1 only closes the dialog, and 2 closes it and starts the delete.
						switch (opType) {
						case 1:
							lDialog.dismiss();
							break;
						case 2:
							lDialog.dismiss();
							// The row is read by position at confirmation time, so it is the row
							// at that index when the user confirms.
							delInfo = allSafeList.get(position);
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
			// isDel must be set before the request, or handler would ignore the reply.
			isDel = true;
			delProgress.show();
			taskDao.del(getActivity(), id, delHandler);
		}
	}
	
	private void displayallSafeAdapter() {
		// The adapter and click listener are created only once; later calls just rebind
		// allSafeList.
		if (allSafeAdapter == null) {
			allSafeAdapter = new CommonAdapter<TaskListResultInfo>(
					getActivity(), allSafeList, R.layout.item_all_safe) {
				@Override
				public void convert(ViewHolder helper, TaskListResultInfo item,
						int position) {
					helper.setText(R.id.all_project_name, item.getRemarks());
					helper.setText(R.id.all_safe_name, item.getAssignee());
					// getEndDate() must be non-null for every item, or binding the row throws.
					helper.setText(R.id.all_safe_end_time, item.getEndDate()
							.toString());
				}
			};
			gridMain.setAdapter(allSafeAdapter);

			gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Any exception from reading the row or starting the activity is printed and
					// the click is dropped.
					try {
						Intent intent = new Intent(getActivity(),
								SafeDetailActivity.class);
						intent.putExtra("task",
								allSafeList.get(position));
						intent.putExtra("index", 0);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		} else {
			allSafeAdapter.setData(allSafeList);
		}
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("release");
		myIntentFilter.addAction("all_update");
		//注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	//定义广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e("广播接收");
			// Both actions reload from page 1, so further pages are allowed again.
			if (action.equals("release")||action.equals("all_update")) {
				isMore = true;
				currentPage = 1;
				initData();
			}
		}
	};

	private void showEmpty() {
		// project_group is hidden together with the list.
		pull_list.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		emptyImg.setImageResource(R.mipmap.no_task);
		emptyTxt.setText("暂时没有安全隐患");
		project_group.setVisibility(View.GONE);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The list is reloaded from page 1 each time the fragment becomes visible again.
		if (!hidden) {
			isMore = true;
			currentPage = 1;
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (allSafeList != null && allSafeList.size() > 0) {
			allSafeList.clear();
		}
		// Pairs with the registration in onCreateView; the list is cleared here as well.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
