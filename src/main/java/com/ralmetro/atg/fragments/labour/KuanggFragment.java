/*
 * Shows a paged, pull-to-refresh list of attendance records for one date, taking the date, the
 * group flag and the group id from the fragment arguments. initData shows the progress dialog and
 * asks AccountDao for the current page, using either the per-person or the per-group call. The
 * reply reaches myHandler as message 500 carrying a JSON string. The handler replaces or appends
 * rows in all_list, writes five totals into the host activity's views, and clears isMore once the
 * list reaches the server's total. Pull-down restarts at page 1, pull-up advances the page while
 * isMore holds, and settime resets state without loading.
 */
package com.ralmetro.atg.fragments.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.PersionAccountActivity;
import com.ralmetro.atg.adapter.WangriDakaAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.wangri.PastDayDetails_Result;
import com.ralmetro.atg.bean.wangri.PresionInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class KuanggFragment extends BaseFragment {

	private Gson gson;

	private AccountDao accountDao;

	private DialogProgress progress;

	private List<PresionInfo> all_list = new ArrayList<PresionInfo>();

	private PastDayDetails_Result pastDayDetails_result;

	private PullToRefreshListView pull_list;

	private ListView list;

	private WangriDakaAdapter adapter;

	/**
	 * The page number starts at 1. settime and pull-down reset it to 1, and pull-up raises it by
	 * one before each request.
	 */
	private int currentPage = 1;

	private int tag = 0;

	private String timeString;

	private int groupid;

	private boolean isgroup;

	private boolean isflush = false;

	/**
	 * Blocks pull-up paging once all_list holds at least the total row count the server reported.
	 */
	private boolean isMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dakafragment, container, false);
		initView(view);
		initData();
		setEventClick();
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		accountDao = new AccountDao();
		// getArguments() must be non-null here. The group id is read under the key "grouid"
		// exactly as spelled, so callers must store it under that key.
		timeString = getArguments().getString("time");
		isgroup = getArguments().getBoolean("isgroup");
		groupid = getArguments().getInt("grouid");
		// The dialog is created once per fragment instance and reused if the view is inflated
		// again.
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		pull_list = (PullToRefreshListView) view.findViewById(R.id.daka_pulllist);
		list = pull_list.getRefreshableView();
		list.setVerticalScrollBarEnabled(false);
		list.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		// The adapter is given the same all_list that the handler clears and fills, so the handler
		// only needs to call notifyDataSetChanged afterwards.
		adapter = new WangriDakaAdapter(getActivity(), all_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is used directly as an index into all_list, so the rows must stay in
				// the order the adapter shows them.
				int workid = all_list.get(position).getWorkerId();
				Intent in = new Intent(getActivity(), PersionAccountActivity.class);
				in.putExtra("workid", workid);
				in.putExtra("groupname", all_list.get(position).getGroupName());
				in.putExtra("peoplename", all_list.get(position).getWorkerName());
				startActivity(in);
            }
        });
		
	}

	public void initData() {
		if (progress != null) {
			progress.show();
		}
		// The per-person call passes the page number followed by 20 and 4. The group call passes
		// groupid first and passes only the 4 after the page number.
		if (!isgroup) {
			accountDao.getPastDayDetails(getActivity(), timeString, currentPage,
					20, 4, myHandler);
		} else {
			accountDao.getPastDayDetails(getActivity(), groupid, timeString,
					currentPage, 4, myHandler);
		}
	}

	/**
	 * Empties the list, swaps the date and restarts paging at page 1 but does not reload; the
	 * caller has to call initData for the new date to show.
	 */
	public void settime(String time) {
		all_list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		this.timeString = time;
		currentPage = 1;
		isMore = true;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * replies are handled on that thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				// The dialog and both refresh indicators are stopped before the detach check, so
				// they stop even when the fragment has lost its activity.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				// The code below looks up views in the activity, so a detached fragment skips
				// parsing entirely.
				if (getActivity() == null) {
					break;
				}
				pastDayDetails_result = gson.fromJson((String) msg.obj,
						PastDayDetails_Result.class);

				if (pastDayDetails_result != null
						&& pastDayDetails_result.getRetCode().equals(
								ResultCode.retCode_ok)) {
					// A page-1 reply replaces the rows. After a pull-down with 40 rows loaded,
					// those 40 stay visible until this reply clears them. A failed reply leaves
					// them in place.
					if (currentPage == 1&&all_list.size()>0) {
						all_list.clear();
					}
					List<PresionInfo> pastDay_result = pastDayDetails_result
							.getResult().getList();
					// These five totals are written into views found in the host activity's
					// layout, not this fragment's view, so that layout must contain those ids.
					int all = pastDayDetails_result.getResult().getCounts()
							.getAllCount();
					int chidao = pastDayDetails_result.getResult().getCounts()
							.getLateCount();
					int zaotui = pastDayDetails_result.getResult().getCounts()
							.getEarlyCount();
					int quka = pastDayDetails_result.getResult().getCounts()
							.getAbsentTimesCount();
					int kuangg = pastDayDetails_result.getResult().getCounts()
							.getAbsentDaysCount();
					((TextView) getActivity().findViewById(R.id.all_text)).setText(""
							+ all);
					((TextView) getActivity().findViewById(R.id.chidao_text))
							.setText("" + chidao);
					((TextView) getActivity().findViewById(R.id.zaotui_text))
							.setText("" + zaotui);
					((TextView) getActivity().findViewById(R.id.queka_text))
							.setText("" + quka);
					((TextView) getActivity().findViewById(R.id.kuanggong_text))
							.setText("" + kuangg);
					if (pastDay_result.size() > 0) {
						all_list.addAll(pastDay_result);
					}
					// This compares against getCount(), not getCounts().getAllCount(). For
					// example, with a count of 45 and pages of 20, the list grows to 20, 40 and
					// then 45, and at 45 >= 45 paging stops.
					if (all_list.size() >= pastDayDetails_result.getResult()
							.getCount()) {
						isMore = false;
					}
					// The adapter wraps all_list; notifying it keeps the scroll position.
					adapter.notifyDataSetChanged();
				} else if (pastDayDetails_result != null) {
					// Only a non-null reply with a non-ok code shows the server message.
					ToastUtils.shortShowStr(getActivity(),
							pastDayDetails_result.getMessage());
				}
				break;

			default:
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
						// Without a network, the indicator is stopped and the page, list and flags
						// are left untouched.
						if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
							ToastUtils.shortShowStr(getActivity(),
									Constants.NET_ERROR);
							pull_list.onPullDownRefreshComplete();
							return;
						} else {
							isflush = true;
							isMore = true;
							// The list is not cleared here. The handler clears it when the page-1
							// reply arrives.
							currentPage = 1;
							initData();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
							ToastUtils.shortShowStr(getActivity(),
									Constants.NET_ERROR);
							pull_list.onPullUpRefreshComplete();
							return;
						}
						if (isMore) {
							// The page is advanced before the request, and the handler appends
							// whatever that page returns.
							currentPage++;
							initData();
						}else {
							// At the end of the data, a toast says there is nothing more and the
							// pull-up indicator is stopped.
							ToastUtils.shortShowStr(getActivity(),"暂无更多数据");
							pull_list.onPullUpRefreshComplete();
						}
					}
				});
	}

}
