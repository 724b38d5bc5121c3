/*
 * Lists quality tasks page by page with pull-to-refresh and shows an empty view when the server
 * total is zero. A long press lets the task's creator, or the user whose id equals managerId,
 * delete an entry. List loads go through TaskDao.getTaskList and deletes through TaskDao.del, and
 * both replies end in handler, which tells them apart by the isDetail and isDel flags. Pull-down,
 * the "release" and "all_update" broadcasts, and showing the fragment again all reload from page
 * 1. initData needs the dialog and DAO created before it, and displayAllTaskAdapter needs the list
 * and the ListView.
 */
package com.ralmetro.atg.fragments.quality;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
 * 全部质量问题
 */
public class AllQualityFragment extends BaseFragment {
	/**
	 * Kept apart from progress so the delete branch can dismiss its own indicator.
	 */
	private DialogProgress delProgress;
	private ListView gridMain;
	private boolean isDetail;
	private View empty;
	private ImageView emptyImg;
	private TextView emptyTxt;
	private List<TaskListResultInfo> allQualityList;
	private CommonAdapter<TaskListResultInfo> allQualityAdapter;
	private DialogProgress progress;
	private PullToRefreshListView pull_list;
	private int currentPage = 1;
	private Gson gson = new Gson();
	private boolean isMore = true;
	/**
	 * Handles only code 500. A reply is taken as a list page when isDetail is set, or otherwise as
	 * a delete result when isDel is set. Each flag is cleared as its reply is consumed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				if (isDetail) {
					isDetail = false;
					// The dialog and pull indicators are reset before parsing, so a bad reply
					// still stops them.
					progress.dismiss();
					pull_list.onPullUpRefreshComplete();
					pull_list.onPullDownRefreshComplete();
					taskListResultBean = gson.fromJson((String) msg.obj,
							TaskListResultBean.class);
					if (taskListResultBean != null && taskListResultBean.getRetCode().equals(
							ResultCode.retCode_ok)) {
						// getCount() is the server's total for the query; zero swaps the list for
						// the empty view.
						if (taskListResultBean.getResult().getCount() == 0) {
							showEmpty();
						} else {
							empty.setVisibility(View.GONE);
							pull_list.setVisibility(View.VISIBLE);
							pull_list.setVisibility(View.VISIBLE);
							// A page-1 reply replaces earlier rows; later pages append.
							if (1 == currentPage
									&& allQualityList.size() > 0) {
								allQualityList.clear();
							}
						}
						ArrayList<TaskListResultInfo> result_list = taskListResultBean
								.getResult().getList();
						allQualityList.addAll(result_list);
						LogUtils.e("拉取的数据：" + allQualityList.size());
						// With 10 rows per page and a total of 23, the pages bring the list to 10,
						// 20 and 23 rows, and 23 >= 23 stops further pull-up requests.
						if (allQualityList.size() >= taskListResultBean
								.getResult().getCount()) {
							isMore = false;
						}
						allQualityAdapter.setData(allQualityList);
					} else if (taskListResultBean != null) {
						ToastUtils.shortShowStr(getActivity(),
								taskListResultBean.getMessage());
					}

				} else if (isDel) {
					isDel = false;
					delProgress.dismiss();
					CommonResultBean bean = gson.fromJson((String) msg.obj,
							CommonResultBean.class);
					// A null parse or a non-ok code only dismisses the dialog; the row stays.
					if (bean != null) {
						if (bean.getRetCode().equals(ResultCode.retCode_ok)) {
							ToastUtils.shortShowStr(getActivity(),
									bean.getMessage());
							// delInfo is the entry captured at confirmation, so it is removed by
							// reference, not by its old position.
							allQualityList.remove(delInfo);
							allQualityAdapter.notifyDataSetChanged();
							MessageDao messageDao = new MessageDao(
									getActivity());
							// Passes the deleted task id and the current user id to
							// MessageDao.del; the returned count is only logged.
							int count = messageDao.del(delId,
									SesSharedReferences.getUserId(getActivity()));
							LogUtils.e("=====count:"+count);

						}
					}
				}
				break;

			default:
				break;
			}
		};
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
			// Restoring the saved flag lets a list reply that arrives later still be handled as a
			// list page.
			isDetail = pendingList;
		}
	};

	private TaskListResultBean taskListResultBean;
	private TaskDao taskDao;
	private String managerId;
	private boolean isDel = false;
	private String delId;
	private Dialog lDialog;
	private TaskListResultInfo delInfo;

	
	/**
	 * Compared with "2" and with the current user id when a long press asks to delete, so it
	 * should be set before then.
	 */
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
		View view = inflater.inflate(R.layout.fragment_all_quality, container,
				false);
		registerBoradcastReceiver();
		init();
		initView(view);
		initData();
		setEventClick();
		displayAllTaskAdapter();
		registerBoradcastReceiver();
		return view;
	}

	private void init() {
		if (allQualityList == null) {
			allQualityList = new ArrayList<TaskListResultInfo>();
		}
		taskDao = TaskDao.getInstance();
	}

	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			// isDetail must be set before the request so handler takes the reply as a list page.
			// Pages are 10 rows; the other fixed arguments and the stored pid are the same on
			// every load.
			isDetail = true;
			progress.show();
			taskDao.getTaskList(getActivity(), 1, 0, 3,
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
				.findViewById(R.id.all_quality_list);
		gridMain = pull_list.getRefreshableView();
		gridMain.setVerticalScrollBarEnabled(false);
		gridMain.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pull_list.setPullLoadEnabled(false);
		pull_list.setScrollLoadEnabled(true);
		empty = view.findViewById(R.id.empty);
		emptyImg = (ImageView) view.findViewById(R.id.empty_icon);
		emptyTxt = (TextView) view.findViewById(R.id.empty_msg);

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
							pull_list.onPullDownRefreshComplete();
						} else {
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
								// Paging goes directly to the DAO; isDetail marks the reply as a
								// list page.
								isDetail = true;
								taskDao.getTaskList(getActivity(), 1, 0, 3,
										SesSharedReferences.getPid(getActivity()), null, null,
										currentPage, 10, handler);
							} else {
								ToastUtils.shortShowStr(getActivity(),
										"暂无更多数据");
								pull_list.onPullUpRefreshComplete();
							}
						}
					}
				});
		
		pull_list.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A managerId of "2" refuses deletion with a toast.
				if ("2".equals(managerId)) {
					ToastUtils.shortShowStr(getActivity(),"项目组已经关闭，无法删除日志");
				}else {
					// Recorded before the ownership check; the delete branch later passes it to
					// MessageDao.del.
					delId=allQualityList.get(position).getId()+"";
					// Only the task's creator, or the user whose id equals managerId, gets the
					// confirm dialog; for anyone else the long press does nothing visible.
					if (SesSharedReferences.getUserId(getActivity()).equals(allQualityList.get(position).getCreateBy())||managerId.equals(SesSharedReferences.getUserId(getActivity()))) {
						showCustomMessage(allQualityList.get(position).getId()+"",position);
					}
					
				}
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
		
	}
	
	private void showCustomMessage(final String id,final int position) {
		lDialog=DialogHelper.creatDialog(getActivity(), "是否确定删除？", "确定", "取消", new DialogCallBack() {
			
			@Override
			public void opType(int opType) {
				// Case 2 is the choice that deletes; case 1 only closes the dialog.
				switch (opType) {
				case 1:
					lDialog.dismiss();
					break;
				case 2:
					lDialog.dismiss();
					delInfo = allQualityList.get(position);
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
            // Marks the reply for handler's delete branch; the reply is routed through delHandler.
            isDel = true;
			delProgress.show();
			taskDao.del(getActivity(),id,delHandler);
        }
	}

	private void displayAllTaskAdapter() {
		if (allQualityAdapter == null) {
			allQualityAdapter = new CommonAdapter<TaskListResultInfo>(
					getActivity(), allQualityList, R.layout.item_all_quality) {
				@Override
				public void convert(ViewHolder helper, TaskListResultInfo item,
						int position) {
					// Each row shows the remarks, the assignee and the end date; toString is
					// called on getEndDate(), so that value must be non-null.
					helper.setText(R.id.all_project_name, item.getRemarks());
					helper.setText(R.id.all_quality_name, item.getAssignee());
					helper.setText(R.id.all_quality_end_time,
							item.getEndDate().toString());
				}
			};
			gridMain.setAdapter(allQualityAdapter);
			gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),QualityDetailActivity.class);
					// The tapped task object itself goes in the "task" extra, with index 0.
					intent.putExtra("task", allQualityList.get(position));
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			});

		} else {
			// An existing adapter is only handed the current list again.
			allQualityAdapter.setData(allQualityList);
		}
	}

	// 收到发布或更新广播时从第一页重新加载
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtils.e("广播接收");
			// Both actions reset paging and reload page 1, so the reply replaces the rows.
			if (action.equals("release")||action.equals("all_update")) {
				isMore = true;
				currentPage = 1;
				initData();
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("release");
		myIntentFilter.addAction("all_update");
		// Registered on the host activity, so onDestroy unregisters it while getActivity() is
		// still available.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	private void showEmpty() {
		pull_list.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		emptyImg.setImageResource(R.mipmap.no_task);
		emptyTxt.setText("暂时没有质量问题");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads from the first page each time the fragment is shown again, with paging allowed
		// again.
		if (!hidden) {
			// Also reached when a hidden fragment is shown again, so the rows are refreshed on
			// each return.
			isMore = true;
			currentPage = 1;
			initData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (allQualityList!=null&&allQualityList.size()>0) {
			allQualityList.clear();
		}
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

}
