/*
 * Lists workers' attendance records for one day in a paged pull-to-refresh list, with five summary
 * counts. onCreateView builds Gson, the AccountDao, the dialog and the adapter over all_list,
 * sends the first request, then wires the pull gestures. Each request goes through
 * AccountDao.getPastDayDetails, in a per-person or a per-group form chosen by the "isgroup"
 * argument. myHandler case 500 handles the reply: it clears all_list for page 1, appends the page,
 * writes the counts and stops paging once the server total is reached. settime lets a host switch
 * the date and restart paging.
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

public class QkkaFragment extends BaseFragment {

	/**
	 * Shared with the adapter: rows are added and cleared in place so the adapter always reads the
	 * current data, and item clicks index into it by position.
	 */
	private List<PresionInfo> all_list = new ArrayList<PresionInfo>();
	private DialogProgress progress;

	/**
	 * Page numbers start at 1. Pull down resets the page to 1 and pull up increments it before
	 * initData. A reply for page 1 replaces all_list, and later pages append to it.
	 */
	private int currentPage = 1;

	private PullToRefreshListView pull_list;
	private ListView list;
	private WangriDakaAdapter adapter;
	private PastDayDetails_Result pastDayDetails_result;
	private Gson gson;
	private String timeString;
	private int tag = 0;
	private AccountDao accountDao;
	private boolean isflush = false;// 是否刷新

	private boolean isgroup;
	private int groupid;
	/**
	 * Becomes false once all_list holds at least getCount() rows; after that a pull up only shows
	 * a toast.
	 */
	private boolean isMore = true;// 是否继续加载

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 500:
				// The dialog is dismissed only if showing. Both refresh indicators are completed
				// because the reply may follow either gesture or the first load.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				// If the fragment is detached the reply is dropped, since getActivity() is needed
				// for the header views and the toasts.
				if (getActivity() == null) {
					break;
				}

				pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);
				if (pastDayDetails_result != null && pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
					if ((currentPage == 1) && (all_list.size() > 0)) {
						all_list.clear();
					}
					// The counts are written below into views looked up on the host activity, not
					// this fragment's view, so the host layout must contain all_text, chidao_text,
					// zaotui_text, queka_text and kuanggong_text.
					List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
					int all = pastDayDetails_result.getResult().getCounts().getAllCount();
					int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
					int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
					int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
					int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();

					((TextView) getActivity().findViewById(R.id.all_text)).setText(all + "");
					((TextView) getActivity().findViewById(R.id.chidao_text)).setText(chidao + "");
					((TextView) getActivity().findViewById(R.id.zaotui_text)).setText(zaotui + "");
					((TextView) getActivity().findViewById(R.id.queka_text)).setText(quka + "");
					((TextView) getActivity().findViewById(R.id.kuanggong_text)).setText(kuangg + "");

					if (pastDay_result.size() > 0) {
						all_list.addAll(pastDay_result);
					}
					// With a total of 45 and pages of 20, all_list holds 20, then 40, then 45; at
					// 45 the total is reached and isMore turns false.
					if (all_list.size() >= pastDayDetails_result.getResult().getCount()) {
						isMore = false;
					}
					// The adapter wraps all_list; notifying it keeps the scroll position.
					adapter.notifyDataSetChanged();

				} else if (pastDayDetails_result != null) {
					// Only a non-null reply with a non-ok code shows the server message.
					ToastUtils.shortShowStr(getActivity(), pastDayDetails_result.getMessage());
				}
				break;
			default:
				break;

			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dakafragment, container, false);
		initView(view);
		initData();
		setEventClick();
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		accountDao = new AccountDao();
		// "time" is the day requested, "isgroup" picks the request form, and "grouid" is used only
		// when isgroup is true.
		timeString = getArguments().getString("time");
		isgroup = getArguments().getBoolean("isgroup");
		groupid = getArguments().getInt("grouid");
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		pull_list = (PullToRefreshListView) view.findViewById(R.id.daka_pulllist);
		list = pull_list.getRefreshableView();
		list.setVerticalScrollBarEnabled(false);
		list.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		adapter = new WangriDakaAdapter(getActivity(), all_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row's worker id, names and the current day are passed to
				// PersionAccountActivity.
				int workid = all_list.get(position).getWorkerId();
				Intent in = new Intent(getActivity(), PersionAccountActivity.class);
				in.putExtra("workid", workid);
				in.putExtra("time", timeString);
				in.putExtra("groupname", all_list.get(position).getGroupName());
				in.putExtra("peoplename", all_list.get(position).getWorkerName());
				startActivity(in);
			}
		});
	}

	public void initData() {

		// Shown for every request, including those from pull gestures; case 500 dismisses it.
		if (progress != null) {
			progress.show();
		}
		if (!isgroup) {
			// The per-person form passes a page size of 20 and the value 3. The group form passes
			// groupid and the page, with no page size.
			accountDao.getPastDayDetails(getActivity(), timeString, currentPage, 20, 3, myHandler);
		} else {
			accountDao.getPastDayDetails(getActivity(), groupid, timeString, currentPage, 3, myHandler);
		}
	}

	/**
	 * Clears the rows, sets the date and restarts paging at page 1; the caller then calls
	 * initData.
	 */
	public void settime(String time) {
		// Notifying right after clearing removes the old rows at once rather than at the next
		// reply.
		all_list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		timeString = time;
		currentPage = 1;
		isMore = true;
	}

	private void setEventClick() {

		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network the gesture is closed at once and the paging state is left as
				// it was.
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullDownRefreshComplete();
				} else {
					// Resets paging; all_list is cleared only when the page-1 reply arrives, so
					// the old rows stay visible until then.
					isflush = true;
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
				} else {
					if (isMore) {
						// currentPage moves on before the request is sent, and case 500 appends
						// that page to all_list.
						currentPage++;
						initData();
					} else {
						ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
				}

			}
		});
	}
}
