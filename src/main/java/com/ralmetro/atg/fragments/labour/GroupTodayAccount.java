/*
 * Shows a work group's paged list of Daka_Persion rows fetched through getDayDetails, plus a
 * collapsible panel of GuiZeitem rules fetched through getRule. Pull-down reloads page 1, and
 * pull-up requests the next page while isMore holds. Both pulls share currentPage and isMore with
 * the handler, which replaces or extends list and ends the pull state. Tapping the kaoqin text
 * shows or hides the rule panel.
 */
package com.ralmetro.atg.fragments.labour;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.DakaAdapter;
import com.ralmetro.atg.adapter.GuizeAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.bean.guize.GuiZe_Resulr;
import com.ralmetro.atg.bean.guize.GuiZeitem;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GroupTodayAccount extends BaseFragment {

	private ListView daka_list,guize_list;

	private DialogProgress progress;
	private AccountDao accountDao;
	private PullToRefreshListView pull_list;
	private Gson gson;
	private DakaList_Result dakaListResult;
	private GuiZe_Resulr guiZe_resulr;
	private DakaAdapter adapter;
	private GuizeAdapter guize_adapter;
	private TextView guize_frush;
	// 页数
	private int currentPage = 1;

	// 是否还有更多页数
	private boolean isMore = true;
	/**
	 * Read once in initView and used for both the rule and the day requests.
	 */
	private int groupid;
	private TextView kaoqin;
	private LinearLayout guize;
	private List<GuiZeitem> list_guize=new ArrayList<GuiZeitem>();
	private List<Daka_Persion> list = new ArrayList<Daka_Persion>();
	/**
	 * Tracks whether the rule panel is shown; it starts false, so the first tap on kaoqin makes
	 * the panel visible.
	 */
	private boolean isout=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.today_account, null);
		// initView has to run before the requests, because they use the accountDao, groupid,
		// progress and adapters it creates.
		initView(view);
		// Two requests share myHandler: the day list comes back as what 506 and the rules as 504.
		initData();
		initguize();
		setEventClick();
		return view;
	}

	private void initView(View view) {
		gson = new Gson();
		if (progress == null) {
			progress = new DialogProgress(getActivity(), R.style.DialogTheme);
		}
		
		accountDao = new AccountDao();
		
		guize=(LinearLayout)view.findViewById(R.id.guize_lay);
		guize_frush = (TextView)view.findViewById(R.id.gengxin);
		kaoqin=(TextView)view.findViewById(R.id.account_text);
		
		kaoqin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isout){
					guize.setVisibility(View.GONE);
					isout=false;
				}else{
					guize.setVisibility(View.VISIBLE);
					isout=true;
				}
			}
		});
		
		guize_list=(ListView)view.findViewById(R.id.guize_item);
		guize_adapter=new GuizeAdapter(getActivity(), list_guize);
		guize_list.setAdapter(guize_adapter);
		
		groupid = Integer.valueOf(SesSharedReferences.getWorkGroupId(getActivity()));
		pull_list = (PullToRefreshListView) view.findViewById(R.id.today_list);
		daka_list = pull_list.getRefreshableView();
		daka_list.setVerticalScrollBarEnabled(false);
		daka_list.setSelector(new ColorDrawable(0));
		pull_list.setPullLoadEnabled(true);
		pull_list.setScrollLoadEnabled(true);
		adapter = new DakaAdapter(getActivity(), list);
		daka_list.setAdapter(adapter);
	}

	
	
	/**
	 * Sent once at creation with no network check or progress dialog; pull-to-refresh does not
	 * reload the rules.
	 */
	private void initguize(){
		accountDao.getRule(getActivity(), groupid, myHandler);
	}
	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
			ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
		} else {
			progress.show();
			// currentPage goes out as the page, with null as the third argument.
			accountDao.getDayDetails(getActivity(), currentPage, null, groupid, myHandler);
		}
	}

	private void setEventClick() {
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
					ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
					pull_list.onPullDownRefreshComplete();
				} else {
					// Page 1 is requested without clearing list; the 506 branch clears it when the
					// reply arrives, so old rows stay visible meanwhile.
					isMore=true;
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
					// The page is advanced before the request; after isMore turns false, further
					// pulls only end the pull and show a no-more-data toast.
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
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 506:
				// Dismissed without checking isShowing; both pull states end because either
				// gesture or the first load may have started the request.
				progress.dismiss();
				pull_list.onPullDownRefreshComplete();
				pull_list.onPullUpRefreshComplete();

				dakaListResult = gson.fromJson((String) msg.obj,
						DakaList_Result.class);
				if (dakaListResult != null
						&& dakaListResult.getRetCode().equals(
								ResultCode.retCode_ok)) {

					// A reply to page 1 replaces the list; replies to later pages append to it.
					if(currentPage==1){
						if(list.size()>0){
							list.clear();
						}
					}
					ArrayList<Daka_Persion> result_list=dakaListResult.getResult().getList();
					if(result_list.size()>0){
						list.addAll(result_list);
					}
					
					// Paging stops once the rows held reach the reply's total; e.g. a count of 12
					// with pages of 10 and 2 rows sets isMore false on the second reply.
					if(list.size()>=dakaListResult.getResult().getCount()){
						isMore=false;
					}
					adapter.notifyDataSetChanged();
				} else if (dakaListResult != null) {
					ToastUtils.shortShowStr(getActivity(), dakaListResult.getMessage());
				}
				break;
				
				case 504:
					guiZe_resulr=gson.fromJson((String) msg.obj, GuiZe_Resulr.class);
					// Only an ok reply changes the panel; a null parse or any other code leaves
					// the old rules and time text as they were.
					if(guiZe_resulr!=null&&guiZe_resulr.getRetCode().equals(ResultCode.retCode_ok)){
						guiZe_resulr.getResult().getRules();
						guize_frush.setText("规则更新时间  "+guiZe_resulr.getResult().getUpdateTime());
						List<GuiZeitem> list2=guiZe_resulr.getResult().getRules();
						// The rule list is replaced, not extended, so a repeated rule reply does
						// not duplicate rows.
						if(list_guize.size()>0){
							list_guize.clear();
						}
						if(list2.size()>0){
							list_guize.addAll(list2);
						}
						guize_adapter.notifyDataSetChanged();
					}
				break;

			default:
				break;
			}
		};
	};
}
