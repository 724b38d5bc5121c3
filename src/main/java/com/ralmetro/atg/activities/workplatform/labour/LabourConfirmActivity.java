/*
 * Shows a paged, pull-to-refresh list of labourers for a work group (or for all labourers), lets
 * the user filter it by name and worker status, and submits a bulk audit of the ticked rows. The
 * "flag" extra read at start decides the title, whether selection controls appear, which query key
 * is sent and which detail screen a row opens. Each query goes through LabourDao with the
 * activity's handler, which parses the JSON reply on the main thread, merges pages into list and
 * refreshes the adapter and header. The ticked set lives in chooseList, kept in step by the
 * adapter callback and by the select-all toggle.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.LabourConfirmAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.LabourResult;
import com.ralmetro.atg.bean.LabourResultBean;
import com.ralmetro.atg.bean.LabourResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.CheckBoxCallBack;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LiuHaiScreenUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowSexSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 劳工信息待审核界面
 *
 */
public class LabourConfirmActivity extends BaseActivity implements OnClickListener{
	private ImageView back;
	private PullToRefreshListView labourList;
	private DialogProgress oneKeyProgress;
	private LinearLayout search_layout;
	private EditText search_ed;
	private ImageView qinghcu;
	private boolean issearch=false;
	private DialogProgress progress;
	private String name;
	private LabourDao labourDao;
	/**
	 * All rows loaded so far; page 1 replaces it and later pages append to it, and row clicks
	 * index into it by position.
	 */
	private ArrayList<LabourResultInfo> list;
	/**
	 * Page sent with the next query; pull-up raises it, a failed later page lowers it again, and
	 * most other reloads reset it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Cleared only when a page after the first comes back empty, which stops pull-up from asking
	 * for more.
	 */
	private boolean isMore = true;
	private String workGroupId;
	private String groupname;
	
	private String fbjr;
	/**
	 * Compared with "qblg".equals, so a missing extra that leaves this null counts as not listing
	 * all labourers.
	 */
	private String qblg="";//全部劳工 不显示所属劳工公司
	private LabourConfirmAdapter adapter;
	private TextView groupNumTxt,companyTxt;
	private Gson gson = new Gson();
	private CheckBox checkAll;
	private LinearLayout choose;
	/**
	 * Rows currently ticked; their ids are what the bulk audit submits.
	 */
	private ArrayList<LabourResultInfo> chooseList;
	private TextView oneKeySure;
	private String progItem;
	/**
	 * True while the status selector is closed, so a title tap opens it and shows the up arrow.
	 */
	private boolean isCheckTitle = true;
	private TitleBarUtils titleBarUtils;
	private TextView textView1,textView2;
	private RelativeLayout rlTitle;
	private int flag = 0;//标识从哪个界面进入  1:从工长平台的工人审核进入; 2:从工长平台的信息流导航进去的
	/**
	 * Copies shown by the adapter after a select-all toggle, so the tick state can change without
	 * touching the rows in list.
	 */
	private ArrayList<LabourResultInfo> tempList;
	/**
	 * True after select-all has ticked every row; the next select-all tap then unticks them.
	 */
	private boolean check = false;
	/**
	 * Request code for the detail screens; only results with it trigger a reload.
	 */
	private static final int CODE = 1;
	private PopowindowSexSelectors popowindowSexSelectors;
	/**
	 * Sent with every list query; the status selector sets it and resets to page 1.
	 */
	private int workerStatus = 1;//1-在场，2-离场，3-班组变更

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 500 carries a list reply and what 300 an audit reply, each as a JSON string in
			// obj.
			switch (msg.what) {
			case 500: {
				progress.dismiss();
				isMore = true;
				LabourResultBean bean = gson.fromJson((String) msg.obj,LabourResultBean.class);
				if (null != bean && bean.getRetCode().equals(ResultCode.retCode_ok)) {
					progress.dismiss();
					labourList.onPullUpRefreshComplete();
					labourList.onPullDownRefreshComplete();

					// Example: page 1 gives 10 rows, a pull-up on page 2 gives 10 more, so list
					// holds 20; an empty page 3 then sets isMore false and shows the toast.
					if (1 == currentPage) {//初始下拉刷新
						if (list.size() > 0)
							list.clear();
					}

					ArrayList<LabourResultInfo> result_list = bean.getResult()
							.getList();

					list.addAll(result_list);
					
					if (currentPage > 1 && result_list.size() == 0) {
						isMore = false;
						ToastUtils.shortShowStr(LabourConfirmActivity.this, "暂无更多数据");
					}

					adapter.setData(list);
					updateView(bean.getResult());

				}else {
					labourList.onPullUpRefreshComplete();
					labourList.onPullDownRefreshComplete();
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again; e.g. a failed page 3 leaves currentPage at 2.
					if (currentPage > 1) {
						currentPage--;
					}
					if (null != bean) {
						ToastUtils.shortShowStr(LabourConfirmActivity.this, bean.getMessage());
					}
				}
				break;
			}
			case 300:{
				oneKeyProgress.dismiss();
				CommonResultBean commonBean = gson.fromJson((String)msg.obj, CommonResultBean.class);
				// On a good audit reply the screen closes.
				if (commonBean != null && commonBean.getRetCode().equals(ResultCode.retCode_ok)) {
					ToastUtils.shortShowStr(LabourConfirmActivity.this, "提交成功");
					finish();
				}
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_labour_confirm);
		// Order matters: the intent extras must be read before the title and views are set up,
		// since flag decides both, and init must create the lists before the adapter callback can
		// use chooseList.
		getPreData();
		init();
		initTitle();
		initView();
		setEventClick();
	}

	private void getPreData() {
		flag = getIntent().getIntExtra("flag", 0);
		workGroupId  = getIntent().getStringExtra("workerGroupId");
		groupname = getIntent().getStringExtra("group");
		getIntent().getStringExtra("gongsi");
		
		progItem = getIntent().getStringExtra("progItem");
		fbjr = getIntent().getStringExtra("fbjr");
		qblg = getIntent().getStringExtra("qblg");
	}

	private void init() {
		labourDao = LabourDao.getInstance();
		list = new ArrayList<>();
		chooseList = new ArrayList<>();
		tempList = new ArrayList<>();
	}

	private void initTitle() {
		back = (ImageView) findViewById(R.id.title_left_imageview);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView1 = (TextView) findViewById(R.id.title_middle_textview);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title);

		textView2 = (TextView) findViewById(R.id.tag_tag);
		// Entry with flag 1 gets a fixed title; any other flag makes the title bar a tap target
		// for the status selector.
		if (flag == 1) {//从工长平台的工人审核进入
			textView1.setText("劳工审核");
			textView2.setVisibility(View.GONE);
		} else {//从工长平台的信息流导航进去的
			rlTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isCheckTitle) {
						isCheckTitle = false;
						textView2.setText("▲");
					} else {
						isCheckTitle = true;
						textView2.setText("▼");
					}
					showSelector();
				}
			});
		}

	}

	/*劳工状态筛选弹框*/
	private void showSelector() {
		// The popup is built once; its starting index comes from Utils.scrollToPosition with the
		// current title text, and later opens reuse the same popup.
		if (null == popowindowSexSelectors) {
			final String[] type = new String[]{"在场劳工", "离场劳工", "班组变更"};
			int index = 0;
			String lgStr = textView1.getText().toString();
			if (!StringUtils.isEmpty(lgStr)) {
				index = Utils.scrollToPosition(lgStr, type);
			}
			popowindowSexSelectors = new PopowindowSexSelectors(this, type, index, new PopCallBack() {
				@Override
				public void getSelect(String string) {
					textView1.setText(string);
					textView2.setText("▼");
					isCheckTitle = true;
					// Maps the chosen label to workerStatus; any label other than the first two
					// counts as status 3.
					if (string.equals("在场劳工")) {//在场劳工
						workerStatus = 1;
						currentPage = 1;
					} else if (string.equals("离场劳工")) {//离场劳工
						workerStatus = 2;
						currentPage = 1;
					} else {
						workerStatus = 3;
						currentPage = 1;//班组变更
					}
					initData();
				}
			});
		}

		popowindowSexSelectors.showAtLocation(textView1, Gravity.BOTTOM, 0, 0);
	}

	private void initView() {
		if (null == progress) {
			progress = new DialogProgress(this, R.style.DialogTheme);
		}
		if(null==oneKeyProgress){
			oneKeyProgress = new DialogProgress(this, R.style.DialogTheme);
		}
		search_layout = (LinearLayout) findViewById(R.id.search);
		search_ed = (EditText) findViewById(R.id.search_ed);
		qinghcu = (ImageView) findViewById(R.id.qingchu);
		
		search_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit reloads from page 1 with the new name, so each keystroke sends a
				// query.
				name = s.toString();
				currentPage = 1;
				initData();
			}
		});
		
		qinghcu.setOnClickListener(new OnClickListener() {@Override
			public void onClick(View v) {
			    // Clearing the field fires afterTextChanged, which sets name to an empty string
			    // and reloads page 1.
			    search_ed.setText(null);
			}
		});
		
		
		RelativeLayout title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		groupNumTxt = (TextView) findViewById(R.id.labour_group_num);
		companyTxt = (TextView) findViewById(R.id.labour_group_company);
		
		oneKeySure = (TextView) findViewById(R.id.one_key_sure);
		oneKeySure.setOnClickListener(this);
		choose = (LinearLayout) findViewById(R.id.choose);
		checkAll = (CheckBox) findViewById(R.id.check_all);
		
		// Entry with flag 2 is a view-only list, so select-all and the submit button are hidden
		// and disabled.
		if(2 == flag){//查看详情时，不能全选
			choose.setVisibility(View.INVISIBLE);
			checkAll.setVisibility(View.INVISIBLE);
			checkAll.setEnabled(false);
			oneKeySure.setVisibility(View.GONE);
		}else{
			checkAll.setVisibility(View.VISIBLE);
			oneKeySure.setVisibility(View.VISIBLE);
		}
		LiuHaiScreenUtils.modifyTheHeight(this, this, title_bar);
		checkAll.setOnClickListener(this);

		labourList = (PullToRefreshListView) findViewById(R.id.labour_confirm_list);
		labourList.getRefreshableView().setDivider(null);
		labourList.setDividerDrawable(null);
		labourList.setScrollLoadEnabled(true);
		labourList.setPullLoadEnabled(true);
		labourList.setPullRefreshEnabled(true);

		// The callback keeps chooseList in step with single-row ticks; unticking any row also
		// unticks select-all and resets check, so the next select-all tap ticks everything again.
		adapter = new LabourConfirmAdapter(this,flag,"zzlg", new CheckBoxCallBack() {
			@Override
			public void check(LabourResultInfo info,boolean add) {
				if(add){
					chooseList.add(info);
				}else{
					chooseList.remove(info);
					if(checkAll.isChecked()){
						check = false;
						checkAll.setChecked(false);
					}
					
				}
			}
		});
		labourList.getRefreshableView().setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 whenever the screen comes to the front, which is also how the first page
		// is loaded after onCreate.
		currentPage=1;
		initData();
	}

	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		} else {
			// The key depends on flag: 1 sends "wgl_audit", 2 sends "audit_success", any other
			// value sends "mgr_audit".
			String key = "";
			if(1 == flag){//从工长平台的工人审核进入
			    key = "wgl_audit";
			}else if(2 == flag){//从工长平台的信息流"工人列表"进入
				key = "audit_success";
			}else{
				key = "mgr_audit";
			}
			
			progress.show();
			// The all-labourers query takes neither workGroupId nor the key.
			if ("qblg".equals(qblg)){//全部劳工
				labourDao.getAllLabour(this, name,currentPage,workerStatus,handler);
			} else if ("9".equals(SesSharedReferences.getUserRoleId(this))) {
				labourDao.getConfirmLabour(this, name, workGroupId,key,""+currentPage,workerStatus,handler);
			}else{
				labourDao.getConfirmLabour(this, name, workGroupId,key,""+currentPage,workerStatus,handler);
			} 

		}
	}

	private void setEventClick() {
		labourList
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(
								LabourConfirmActivity.this)) {
							ToastUtils.shortShowStr(
									LabourConfirmActivity.this,
									Constants.NET_ERROR);
							labourList.onPullDownRefreshComplete();
							return;
						}
						// A pull-down starts paging over, so a list that ran out of pages can page
						// again.
						isMore = true;
						currentPage = 1;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Utils.getInstance().isNetworkAvailable(
								LabourConfirmActivity.this)) {
							ToastUtils.shortShowStr(
									LabourConfirmActivity.this,
									Constants.NET_ERROR);
							labourList.onPullUpRefreshComplete();
							return;
						}
						// Pull-up only asks for the next page while isMore holds; otherwise it
						// ends the refresh at once.
						if (isMore) {
							currentPage++;
							initData();
						} else {
							ToastUtils.shortShowStr(
									LabourConfirmActivity.this,
									"暂无更多数据");
							labourList.onPullUpRefreshComplete();
						}
					}
				});
		
		labourList.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entry with flag 2 opens the salary-and-detail screen with the row's leader flag,
				// salary, progItem and fbjr; every other flag opens the plain detail screen
				// through gotoDetailActivity.
				if (2 == flag) {//从工长平台的信息流"工人列表"进入(已通过审核)
					Intent intent = new Intent(LabourConfirmActivity.this,LabourSalaryAndDetailActivity.class); 
					intent.putExtra("id",list.get(position).getId());
					intent.putExtra("workGroupId", workGroupId);
					intent.putExtra("leader", list.get(position).getLeaderFlag());
					intent.putExtra("status", list.get(position).getStatus());
					
					intent.putExtra("progItem", progItem);
					intent.putExtra("fbjr", fbjr);
					intent.putExtra("salary", "" + list.get(position).getSalary());
					startActivityForResult(intent,CODE);
				}else{
					gotoDetailActivity(list.get(position).getId(),list.get(position).getStatus(),LabourDetailActivity.class);	
				}
			}
		});
	}

	/**
	 * Fills the header with the group name and total count; e.g. a count of 12 with no group name
	 * gives "人员登记信息(12)".
	 */
	private void updateView(LabourResult result) {
		if(null != result){
			
			if(flag ==2){//从工长平台的信息流"工人列表"进入
				groupNumTxt.setText((result.getGroupName() == null ? "" : result.getGroupName()) + "人员登记信息("+ result.getCount() + ")");
				
				// The company line is shown only for flag 2 when not listing all labourers.
				if("qblg".equals(qblg)){//全部劳工 隐藏所属劳务公司
					companyTxt.setVisibility(View.GONE);
				}else {//班组劳工 显示所属劳务公司
					companyTxt.setVisibility(View.VISIBLE);
					companyTxt.setText("所属劳务公司：" + result.getCompanyName());
				}
				
			}else{
				groupNumTxt.setText((groupname == null ? "" : groupname) + "人员登记信息("+ result.getCount() + ")");
				companyTxt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes flag along so the detail screen sees the same entry mode; started for a result under
	 * CODE.
	 */
	private void gotoDetailActivity(int id,int status,Class<?> cls) {
		Intent intent = new Intent(LabourConfirmActivity.this,cls); 
		intent.putExtra("id", id);
		intent.putExtra("flag", flag);
		intent.putExtra("workGroupId", workGroupId);
		intent.putExtra("status", status);
		startActivityForResult(intent, CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Reloads only when a CODE screen ends with RESULT_OK, using whatever page currentPage
	    // holds.
	    if (resultCode == RESULT_OK && requestCode==CODE) {
	    	initData();
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_all:
			allOp();
			break;
		case R.id.one_key_sure:
			oneKeySure();
			break;
		}
	}

	/**
	 * Toggles every row's tick by showing fresh copies in tempList; the copies carry id, failed
	 * remarks, work hour, audit status, name and salary, while list keeps the original rows for
	 * clicks.
	 */
	private void allOp() {
		if(tempList.size()>0){
			tempList.clear();
		}
		int count = list.size();
		// check set means all rows are ticked, so this branch unticks them and empties chooseList.
		if (check) {
			checkAll.setChecked(false);
			check = false;
			if (chooseList.size() > 0) {
				chooseList.clear();
			}
			for(int i = 0;i<count;i++){
				LabourResultInfo info = list.get(i);
				LabourResultInfo tempInfo = new LabourResultInfo();
				tempInfo.setId(info.getId());
				tempInfo.setFailedRemarks(info.getFailedRemarks());
				tempInfo.setWorkHour(info.getWorkHour());
				tempInfo.setAuditStatus(info.getAuditStatus());
				tempInfo.setCheck(false);
				tempInfo.setName(info.getName());
				tempInfo.setSalary(info.getSalary());
				tempList.add(tempInfo);
			}
			adapter.setData(tempList);
		} else {
			// Ticks every row and adds each loaded row to chooseList.
			check = true;
			for(int i = 0;i<count;i++){
				chooseList.add(list.get(i));
				LabourResultInfo info = list.get(i);
				LabourResultInfo tempInfo = new LabourResultInfo();
				tempInfo.setId(info.getId());
				tempInfo.setFailedRemarks(info.getFailedRemarks());
				tempInfo.setWorkHour(info.getWorkHour());
				tempInfo.setAuditStatus(info.getAuditStatus());
				tempInfo.setCheck(true);
				tempInfo.setName(info.getName());
				tempInfo.setSalary(info.getSalary());
				tempList.add(tempInfo);
			}
			adapter.setData(tempList);
		}
	}

	/**
	 * Sends the ids of chosen rows; an empty selection still sends an empty array. Only flags 3
	 * and 1 call audit, with "3" and "2" respectively, so for other flags nothing is sent and no
	 * dialog is shown.
	 */
	private void oneKeySure() {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		} else {
			// Ids become strings in selection order; e.g. ticked ids 5 and 9 give {"5", "9"}.
			String[] keys = new String[chooseList.size()];
			int count = chooseList.size();
			for(int i = 0;i<count;i++){
				keys[i] = "" + chooseList.get(i).getId();
			}
			
			if(flag == 3){
				oneKeyProgress.show();
				labourDao.audit(this, "3", "", keys, handler);
			}else if(flag == 1){
				oneKeyProgress.show();
				labourDao.audit(this, "2", "", keys, handler);
			}
			
		}
	}

}
