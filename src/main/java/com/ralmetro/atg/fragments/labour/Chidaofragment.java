/*
 * Shows one day's attendance rows in a pull-to-refresh list, paged from AccountDao. initView reads
 * the date, a group flag and a group id from the arguments and binds WangriDakaAdapter to
 * all_list. initData shows the progress dialog and requests the current page, either by group or
 * not. The DAO answers on myHandler with what 500, whose JSON is parsed into
 * PastDayDetails_Result: page 1 replaces all_list, later pages append, and summary counts go to
 * text views in the host activity. Pull-down resets to page 1, and pull-up asks for the next page
 * while isMore holds.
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
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Chidaofragment extends BaseFragment{
	private Gson gson;
	private DialogProgress progress;
	private PullToRefreshListView pull_list;
	private ListView list;
	private List<PresionInfo > all_list = new ArrayList<>();
	private WangriDakaAdapter adapter;
	private int currentPage = 1;
	private int tag = 0;

	private boolean isflush = false;
	private boolean isMore = true;
	
	private AccountDao accountDao;
	private PastDayDetails_Result pastDayDetails_result;
	
	private boolean isgroup;
	private int groupid;
	private String timeString;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.dakafragment, container, false);
		initView(view);
		initData();
		setEventClick();
		return view;
	}
	private void initView(View view) {
		gson = new Gson();
		accountDao = new AccountDao();
		// getArguments() must not be null. Bundle getBoolean and getInt yield false and 0 when a
		// key is absent, so a missing "isgroup" selects the non-group request. The group id is
		// read under the key "grouid".
		timeString = getArguments().getString("time");
		LogUtils.e("aaaaa1="+timeString);
		isgroup = getArguments().getBoolean("isgroup");
		groupid = getArguments().getInt("grouid");
		// The null check keeps a single dialog when onCreateView runs again for the same fragment
		// instance.
		if(progress == null)
			progress = new DialogProgress(getActivity(),R.style.DialogTheme);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each extra comes from the tapped row of all_list, plus the date this fragment
				// currently shows, which settime may have changed.
				int workid =  all_list.get(position).getWorkerId();
				Intent in = new Intent(getActivity(),PersionAccountActivity.class);
				in.putExtra("workid", workid);
				in.putExtra("time", timeString);
				in.putExtra("groupname", all_list.get(position).getGroupName());
				in.putExtra("peoplename", all_list.get(position).getWorkerName());
				startActivity(in);
			}
		});
	}
	
	public void initData(){
		if(progress != null )progress.show();
		// Both calls carry currentPage, so callers set the page before calling here. Either way
		// the response comes back through myHandler.
		if(!isgroup){
			accountDao.getPastDayDetails(getActivity(), timeString, currentPage, 20, 1, myHandler);
		}else{
			LogUtils.e("bbbb="+timeString);
			accountDao.getPastDayDetails(getActivity(), groupid, timeString, currentPage, 1, myHandler);
		}
	}
	/**
	 * Changing the date clears the rows already loaded and restarts paging at page 1 but starts no
	 * request, so the caller must reload.
	 */
	public void settime(String string){
		LogUtils.e("aaaaa2="+string);
		all_list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		timeString = string;
		currentPage = 1;
		isMore = true;
	}
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				// The dialog and both refresh indicators are closed before the attached check.
				// They therefore end even when the fragment has left its activity and the response
				// is dropped.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				if (getActivity() == null) {
					break;
				}

				pastDayDetails_result = gson.fromJson((String) msg.obj, PastDayDetails_Result.class);
				if (pastDayDetails_result != null) {
					if (pastDayDetails_result.getRetCode().equals(ResultCode.retCode_ok)) {
						// Page 1 clears the old rows first, so a pull-down or a new date replaces
						// the list instead of appending to it.
						if(currentPage==1){
							if(all_list.size()>0)
								all_list.clear();
						}
						List<PresionInfo> pastDay_result = pastDayDetails_result.getResult().getList();
						int all = pastDayDetails_result.getResult().getCounts().getAllCount();
						int chidao = pastDayDetails_result.getResult().getCounts().getLateCount();
						int zaotui = pastDayDetails_result.getResult().getCounts().getEarlyCount();
						int quka = pastDayDetails_result.getResult().getCounts().getAbsentTimesCount();
						int kuangg = pastDayDetails_result.getResult().getCounts().getAbsentDaysCount();

						((TextView) getActivity().findViewById(R.id.all_text)).setText(""+all);
						((TextView) getActivity().findViewById(R.id.chidao_text)).setText(""+chidao);
						((TextView) getActivity().findViewById(R.id.zaotui_text)).setText(""+zaotui);
						((TextView) getActivity().findViewById(R.id.queka_text)).setText(""+quka);
						((TextView) getActivity().findViewById(R.id.kuanggong_text)).setText(""+kuangg);

						if(pastDay_result.size()>0){
							all_list.addAll(pastDay_result);
						}
						// Paging stops once the loaded rows reach the server's total. With a total
						// of 45 and pages of 20, 20 and 5 rows, all_list reaches 45 on page 3,
						// isMore turns false, and the next pull-up only shows a toast.
						if(all_list.size() >= pastDayDetails_result.getResult().getCount()){
							isMore = false;
						}
						// The adapter wraps all_list; notifying it keeps the scroll position.
						adapter.notifyDataSetChanged();

					}else{
						ToastUtils.shortShowStr(getActivity(), pastDayDetails_result.getMessage());
					}
				}
				break;
			}
		}
	};
	private void setEventClick(){
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Without a network the indicator is closed here at once, since no response will
				// arrive to close it in myHandler.
				if(!Utils.getInstance().isNetworkAvailable(getActivity())){
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullDownRefreshComplete();
				}else{
					isflush = true;
					isMore = true;
					currentPage = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!Utils.getInstance().isNetworkAvailable(getActivity())){
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				}else{
					if(isMore){
						// The page is advanced before the request, so the handler sees a page
						// above 1 and appends to all_list.
						currentPage++;
						initData();
					}else{
						ToastUtils.shortShowStr(getActivity(), "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
						
				}
			}
		});
	}
	
}
