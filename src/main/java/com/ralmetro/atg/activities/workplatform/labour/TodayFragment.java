/*
 * Worker version of the paged day list: it inflates its own layout, hides that layout's title bar
 * and requests page 1 when the view is created. Requests go through AccountDao, and each reply
 * comes back to myHandler as message 506 with the JSON text in msg.obj. The pull listeners and the
 * handler share currentPage, isMore and list. The adapter shows list directly, so the handler
 * changes it in place and then calls notifyDataSetChanged.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 日统计--工人使用
 * 
 */
public class TodayFragment extends BaseFragment {

	private TitleBarUtils titleBarUtils;

	private ListView daka_list;
	private LinearLayout havedata;
	private AccountDao accountDao;
	private PullToRefreshListView pull_list;

	private DialogProgress progress;
	private DakaAdapter adapter;
	private DakaList_Result dakaListResult;
	/**
	 * 打卡人员
	 */
	private List<Daka_Persion> list = new ArrayList<Daka_Persion>();
	/**
	 * Page numbers start at 1. A pull-down sets it back to 1, and a pull-up adds one before the
	 * request.
	 */
	private int currentPage = 1;
	// 判断是否有更多数据
	private boolean isMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout parameters from the XML are not
		// applied; the view is returned for the fragment to attach.
		View v = inflater.inflate(R.layout.activity_daka_list, null);
		initView(v);
		initData();
		setEventClick();
		return v;
	}

	private void initView(View v) {

		// gson is declared at the end of the class but set here, before any reply can reach the
		// handler.
		gson = new Gson();

		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}

		accountDao = new AccountDao();
		havedata = (LinearLayout) v.findViewById(R.id.ishavedata);
		// This layout has its own title bar, which is hidden because the fragment is shown inside
		// a screen that has one.
		v.findViewById(R.id.title_bar).setVisibility(View.GONE);
		pull_list = (PullToRefreshListView) v.findViewById(R.id.kadajilu_list);
		daka_list = pull_list.getRefreshableView();
		daka_list.setVerticalScrollBarEnabled(false);
		// A transparent selector, so touched rows are not highlighted.
		daka_list.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		adapter = new DakaAdapter(getActivity(), list);
		daka_list.setAdapter(adapter);
	}

	/**
	 * Requests page currentPage; the reply comes back to myHandler as message 506. With no network
	 * only a toast is shown.
	 */
	private void initData() {

		// 调用日统计接口
		if (Utils.getInstance().isNetworkAvailable(getActivity()) == false) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			accountDao.getDayDetails(getActivity(), currentPage, null, myHandler);
		}
	}

	private void setEventClick() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Utils.getInstance().isNetworkAvailable(getActivity()) == false) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					// No request is sent here, so the refresh must be ended at once or the header
					// keeps spinning.
					pull_list.onPullDownRefreshComplete();
				} else {
					// Setting the page back to 1 makes the next 506 reply clear the old rows, and
					// it allows paging again.
					isMore = true;
					currentPage = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Utils.getInstance().isNetworkAvailable(getActivity()) == false) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				} else {
					// isMore is false once the rows held reach the server's total count; then only
					// the "暂无更多数据" toast is shown.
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

	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 506:
				// Both refresh states are ended on every reply, because the reply doesn't say
				// which pull sent the request.
				progress.dismiss();
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				dakaListResult = gson.fromJson((String) msg.obj, DakaList_Result.class);

				if (dakaListResult != null && dakaListResult.getRetCode().equals(ResultCode.retCode_ok)) {
					// A page-1 reply replaces the rows; later pages are added to the end.
					if (currentPage == 1 && list.size() > 0) {
						list.clear();
					}
					ArrayList<Daka_Persion> list_person = dakaListResult.getResult().getList();
					if (list_person.size() > 0) {
						list.addAll(list_person);
					}
					// For example, with a count of 18 and pages of 10 and 8 rows, the size reaches
					// 18 after the second reply and isMore becomes false.
					if (list.size() >= dakaListResult.getResult().getCount()) {
						isMore = false;
					}
					if (list.size() == 0) {
						pull_list.setVisibility(View.GONE);
						havedata.setVisibility(View.VISIBLE);
					} else {
						pull_list.setVisibility(View.VISIBLE);
						havedata.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else if (dakaListResult != null) {
					ToastUtils.shortShowStr(getActivity(), dakaListResult.getMessage());
				}
				break;

			default:
				break;
			}
		};
	};
	private Gson gson;

}
