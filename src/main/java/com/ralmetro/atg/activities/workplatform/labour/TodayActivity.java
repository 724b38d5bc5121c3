/*
 * Shows a paged, pull-to-refresh list of one day's records, either for a team (when a group id is
 * passed in the intent) or without one. onCreate wires the views, reads the group id, sets the
 * title to match, then asks AccountDao for page 1. AccountDao replies through myHandler with the
 * JSON text in msg.obj: 506 carries a list page and 504 carries rules. The fields currentPage,
 * isMore and list are shared by the pull listeners and the handler. The adapter shows list
 * directly, so the handler changes list in place and then calls notifyDataSetChanged.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.bean.guize.GuiZe_Resulr;
import com.ralmetro.atg.bean.guize.GuiZeitem;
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
 * 日统计
 * 
 * 班组长日统计列表
 * 
 */
public class TodayActivity extends BaseActivity {
	 
	
	private TitleBarUtils titleBarUtils;
	private ImageView guize_view;
	private ListView daka_list;
	private LinearLayout havedata;
	private TextView leader_name;
	private AccountDao accountDao;
	private PullToRefreshListView pull_list;

	private Gson gson;
	private DialogProgress progress;
	private DakaAdapter adapter;
	private DakaList_Result dakaListResult;
	private GuiZe_Resulr guiZe_resulr;
	/**
	 * The adapter holds this same list object, so it must be cleared and filled in place;
	 * assigning a new list would leave the adapter showing the old rows.
	 */
	private List<Daka_Persion> list = new ArrayList<Daka_Persion>();
	/**
	 * Page numbers start at 1. A pull-down sets the page back to 1, and a pull-up adds one before
	 * it sends the request.
	 */
	private int currentPage = 1;
	// 判断是否有更多数据
	private boolean isMore = true;
	/**
	 * Rules from 504 replies are added here; nothing in this class empties it.
	 */
	private List<GuiZeitem> list_guize = new ArrayList<GuiZeitem>();

	private String groupname, leadername;
	/**
	 * -1 means no "groupid" extra was passed, and initTital then uses the plain day title and
	 * hides the team widgets.
	 */
	private int groupid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today);
		// initView has to run before initTital, because initTital reads groupid and changes
		// guize_view and leader_name, which initView sets.
		initView();
		initTital();
		initData();
		setEventClick();
	}

	private void initTital() {

		View tital = findViewById(R.id.tital);
		tital.findViewById(R.id.title_middle_textview).setVisibility(View.VISIBLE);
		// For example, an intent with groupid 12 gives the title "班组日统计" and shows the rule button
		// and leader name; with no extra, groupid stays -1, so the title is "日统计" and both are
		// hidden.
		if (groupid != -1) {
			((TextView) tital.findViewById(R.id.title_middle_textview)).setText("班组日统计");
			guize_view.setVisibility(View.VISIBLE);
			leader_name.setVisibility(View.VISIBLE);

		} else {
			((TextView) tital.findViewById(R.id.title_middle_textview)).setText("日统计");
			guize_view.setVisibility(View.GONE);
			leader_name.setVisibility(View.GONE);
		}
		tital.findViewById(R.id.title_left_layout).setVisibility(View.VISIBLE);
		tital.findViewById(R.id.title_left_imageview).setBackgroundResource(R.mipmap.back);
		tital.findViewById(R.id.title_left_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TodayActivity.this.finish();
			}
		});

	}

	private void initView() {

		gson = new Gson();
		// The dialog is created once and reused by every request: initData shows it and the 506
		// reply dismisses it.
		if (progress == null) {
			progress = new DialogProgress(TodayActivity.this, R.style.DialogTheme);
		}

		groupid = getIntent().getIntExtra("groupid", -1);
		accountDao = new AccountDao();
		guize_view = (ImageView) findViewById(R.id.rule_btn);
		leader_name = (TextView) findViewById(R.id.banzuz_name);
		havedata = (LinearLayout) findViewById(R.id.ishavedata);
		pull_list = (PullToRefreshListView) findViewById(R.id.framelayout_list);
		daka_list = pull_list.getRefreshableView();
		daka_list.setVerticalScrollBarEnabled(false);
		// A transparent drawable is used as the selector, so a touched row gets no highlight.
		daka_list.setSelector(new ColorDrawable(0));
		// Pull-up loading together with loading on scroll makes reaching the end of the list call
		// onPullUpToRefresh, which asks for the next page.
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		adapter = new DakaAdapter(TodayActivity.this, list);
		daka_list.setAdapter(adapter);
	}

	/**
	 * Loads page currentPage of the day list; the reply arrives in myHandler as message 506. With
	 * no network only a toast is shown and no request is sent.
	 */
	private void initData() {
		if (Utils.getInstance().isNetworkAvailable(this) == false) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		} else {
			progress.show();
			accountDao.getDayDetails(TodayActivity.this, currentPage, null, myHandler);
		}
	}

	/**
	 * Requests the rules for groupid; the reply comes back to myHandler as message 504.
	 */
	private void initguize() {
		// 规则
		accountDao.getRule(TodayActivity.this, groupid, myHandler);
	}

	private void setEventClick() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Utils.getInstance().isNetworkAvailable(TodayActivity.this) == false) {
					ToastUtils.shortShowStr(TodayActivity.this, Constants.NET_ERROR);
					// No request is sent, so no reply will end the refresh; it has to be ended
					// here or the header would keep spinning.
					pull_list.onPullDownRefreshComplete();
				} else {
					// Setting the page back to 1 makes the 506 reply clear the old rows before
					// adding the new ones, and it allows paging again.
					isMore = true;
					currentPage = 1;
					initData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Utils.getInstance().isNetworkAvailable(TodayActivity.this) == false) {
					ToastUtils.shortShowStr(TodayActivity.this, Constants.NET_ERROR);
					pull_list.onPullUpRefreshComplete();
				} else {
					// isMore turns false once the rows held reach the total count the server gave,
					// so the user gets a toast instead of another request.
					if (isMore) {
						currentPage++;
						initData();
					} else {
						ToastUtils.shortShowStr(TodayActivity.this, "暂无更多数据");
						pull_list.onPullUpRefreshComplete();
					}
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 506:// 日统计
				// Both refresh states are ended on every reply, because the handler can't tell
				// whether a pull-down or a pull-up sent the request.
				progress.dismiss();
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();
				dakaListResult = gson.fromJson((String) msg.obj, DakaList_Result.class);

				if (dakaListResult != null && dakaListResult.getRetCode().equals(ResultCode.retCode_ok)) {
					// A page-1 reply replaces the list. For example, after a pull-down with 30
					// rows loaded, those 30 are cleared and only the new first page stays.
					if (currentPage == 1 && list.size() > 0) {
						list.clear();
					}
					ArrayList<Daka_Persion> list_person = dakaListResult.getResult().getList();
					if (list_person.size() > 0) {
						list.addAll(list_person);
					}

					// For example, if the count is 25 and three replies bring 10, 10 and 5 rows,
					// the size reaches 25 after the third reply and paging stops.
					if (list.size() >= dakaListResult.getResult().getCount()) {
						isMore = false;
					}
					// An empty result hides the list and shows the no-data layout instead.
					if (list.size() == 0) {
						pull_list.setVisibility(View.GONE);
						havedata.setVisibility(View.VISIBLE);
					} else {
						pull_list.setVisibility(View.VISIBLE);
						havedata.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} else if (dakaListResult != null) {
					ToastUtils.shortShowStr(TodayActivity.this, dakaListResult.getMessage());
				}

				break;
			case 504:// 规则
				// The 504 reply parses the rules and adds them to list_guize only when the result
				// code is ok and the list is not empty.
				guiZe_resulr = gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
				if (guiZe_resulr != null && guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)) {
					guiZe_resulr.getResult().getRules();
					List<GuiZeitem> l = guiZe_resulr.getResult().getRules();
					if (l.size() > 0) {
						list_guize.addAll(l);
					}
				}
				break;
			default:
				break;
			}
		};
	};

}
