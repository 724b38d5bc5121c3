/*
 * Lets the user pick a labour job type and hands it back to the caller. onCreate fetches the type
 * list through LabourDao. The handler's 501 branch splits the response by code "1", "2" or "3"
 * into three grids and builds their adapters. Tapping any cell sets result 101 with "id" and
 * "name" extras and finishes. Typing in the search box filters the last fetched list by name into
 * a fourth grid that replaces the three sections. The last custom cell opens a dialog that posts a
 * new type, and its 500 response triggers a refetch.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.AddZdyJobBean;
import com.ralmetro.atg.bean.AddZdyJobInfo;
import com.ralmetro.atg.bean.JobTypeBean;
import com.ralmetro.atg.bean.LabourGroupInfo;
import com.ralmetro.atg.bean.LabourGroupResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectJobActivity extends BaseActivity implements TextWatcher {
	private Context mContext;
	private TitleBarUtils titleBarUtils;
	private GridView grZjsy,grZdy,grMr,gr_seach;
	private LinearLayout ll_zjsy,ll_zdy,ll_mr;
	/**
	 * Filled from the "jobId" and "jobName" intent extras. A section adapter highlights a cell
	 * only when jobId equals that section's code and the cell name equals jobName; null extras
	 * just leave every cell grey.
	 */
	private String jobId,jobName;//默认选中的工种id  名字   默认选择某个工种出来
	private List<JobTypeBean> mrList = new ArrayList<JobTypeBean>();
	private List<JobTypeBean> zdyList = new ArrayList<JobTypeBean>();
	private List<JobTypeBean> zjsyList = new ArrayList<JobTypeBean>();
	private EditText search;
    private LabourDao labourDao;
    private Gson gson;
    private DialogProgress progress;
    private SeachAdapter    grSeachAdapter;
    private ZdyAdapter     zdyAdapter;
    private ZjsyAdapter    zjsyAdapter;
    private MrAdapter mrAdapter;
    private TextView tvJob1,tvJob2,tvJob3,tvJob4;
    private ImageView qc;
    /**
     * Raw list from the last successful fetch, read by the search filter; it starts empty, so a
     * search before the first response finds nothing.
     */
    private ArrayList<LabourGroupInfo> jobtype = new ArrayList<LabourGroupInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobtype_activity);
		mContext  = this;
		jobId  = getIntent().getStringExtra("jobId");
        jobName = getIntent().getStringExtra("jobName");
        
        
		gson = new Gson();
		labourDao = LabourDao.getInstance();
		 if (progress == null) {
	            progress = new DialogProgress(this, R.style.DialogTheme);
	        }
		titleBarUtils = new TitleBarUtils(this);
		titleBarUtils.setMiddleTitleText("选择工种");

		qc = (ImageView) findViewById(R.id.qingchu);
		search = (EditText) findViewById(R.id.search_ed);
		ll_zjsy = (LinearLayout) findViewById(R.id.ll_zjsy);
		ll_zdy = (LinearLayout) findViewById(R.id.ll_zdy);
		ll_mr = (LinearLayout) findViewById(R.id.ll_mr);
		gr_seach = (GridView) findViewById(R.id.gr_seach);
		grZjsy = (GridView) findViewById(R.id.gr_zjsy);
		grZdy = (GridView) findViewById(R.id.gr_zdy);
		grMr = (GridView) findViewById(R.id.gr_mr);

		search.addTextChangedListener(this);
		// Resets the section visibility and empties the box; setting the text to "" also runs
		// afterTextChanged, which takes its empty-text branch.
		qc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				gr_seach.setVisibility(View.GONE);
				ll_mr.setVisibility(View.VISIBLE);

				ll_zdy.setVisibility(View.VISIBLE);
				ll_zjsy.setVisibility(View.VISIBLE);
				search.setText("");

				initData();
			}
		});
		//初始化数据
		initData();
	}
	/**
	 * When offline it shows a toast and returns, leaving the grids as they were; otherwise the
	 * server reply is delivered to handler.
	 */
	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(mContext)) {
			ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
			return;
		}
		labourDao.getJobType(mContext,handler);
	}
	/**
	 * Called after every 501 response, so it builds fresh adapters and re-attaches the listeners
	 * each time. The adapters keep references to mrList, zdyList, zjsyList and grSeachList
	 * themselves, so later clear() and add() calls on those lists change what the grids show.
	 */
	private void initView() {
		mrAdapter = new MrAdapter(mrList);
		grMr.setAdapter(mrAdapter);
		zdyAdapter = new ZdyAdapter(zdyList);
		grZdy.setAdapter(zdyAdapter);
		zjsyAdapter = new ZjsyAdapter(zjsyList);
		grZjsy.setAdapter(zjsyAdapter);
		grSeachAdapter = new SeachAdapter(grSeachList);
		gr_seach.setAdapter(grSeachAdapter);

		gr_seach.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The returned "id" is the section code stored as the JobTypeBean id ("1", "2" or
				// "3"), not a key for the single type, so callers receive the category plus the
				// name.
				String mrId = grSeachList.get(position).getId();
				String mrType = grSeachList.get(position).getType();

				Intent intent = new Intent();
				intent.putExtra("id", mrId);
				intent.putExtra("name", mrType);
				SelectJobActivity.this.setResult(101, intent);
				SelectJobActivity.this.finish();
			}
		});
		grMr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mrId = mrList.get(position).getId();
				String mrType = mrList.get(position).getType();

				Intent intent = new Intent();
				intent.putExtra("id", mrId);
				intent.putExtra("name", mrType);
				SelectJobActivity.this.setResult(101, intent);
				SelectJobActivity.this.finish();
			}
		});
		grZdy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// the last item is the "+" entry for adding a custom job type
				if (zdyList.size() > 0 && position == zdyList.size() - 1) {

					// Confirming the dialog posts the new name; this grid only changes after the
					// 500 response triggers a refetch.
					showPopmenu();

				} else {
					String zdyId = zdyList.get(position).getId();
					String zdyType = zdyList.get(position).getType();

					Intent intent = new Intent();
					intent.putExtra("id", zdyId);
					intent.putExtra("name", zdyType);
					SelectJobActivity.this.setResult(101, intent);
					SelectJobActivity.this.finish();
				}
			}
		});
		grZjsy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String zjsyId = zjsyList.get(position).getId();
				String zjsyType = zjsyList.get(position).getType();

				Intent intent = new Intent();
				intent.putExtra("id", zjsyId);
				intent.putExtra("name", zjsyType);
				SelectJobActivity.this.setResult(101, intent);
				SelectJobActivity.this.finish();
			}
		});
	}
	private void showPopmenu() {
		View popview = LayoutInflater.from(mContext).inflate(R.layout.zdyjob_type, null);
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(popview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		final EditText etAddJob = (EditText) popview.findViewById(R.id.et_add_job);
		TextView tvQx = (TextView) popview.findViewById(R.id.tv_qx);
		TextView tvQd = (TextView) popview.findViewById(R.id.tv_qd);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is requested in onShow because the field has no window before the
				// dialog is shown.
				imm.showSoftInput(etAddJob, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();

		tvQx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tvQd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed first, so input of only spaces counts as empty and keeps the
				// dialog open with a toast; a valid name closes the dialog at once, before the
				// server answers.
				String addJob = etAddJob.getText().toString().trim();

				if (TextUtils.isEmpty(addJob)) {
					ToastUtils.shortShowStr(mContext, "请输入工种名称");
				} else {
					labourDao.addJobType(mContext, addJob, handler);
					dialog.dismiss();
				}

			}
		});
	}
	/**
	 * The three section adapters follow one pattern. Each call inflates a new jobtype_item view
	 * and ignores convertView, and a cell gets red text and the "on" background only on a
	 * jobId/jobName match. Example: jobId "2" and jobName "Welder" highlight the "Welder" cell
	 * here and no cell in the other two grids.
	 */
	private class MrAdapter extends BaseAdapter {

		private List<JobTypeBean> mrItems;

		public MrAdapter(List<JobTypeBean> mrItems) {
			this.mrItems = mrItems;
		}

		public void setData(List<JobTypeBean> mrList) {
			this.mrItems = mrList;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mrItems == null?0:mrItems.size();
		}

		public Object getItem(int position) {
			// Returns the boxed int 0 rather than null when the list is empty.
			return mrItems == null || mrItems.size() <= 0 ? 0 : mrItems.get(position);
		}

		public long getItemId(int position) {
			return mrItems == null ? 0 : position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.jobtype_item, null);
			// tvJob1 is an activity field, so after a layout pass it refers only to the last cell
			// bound.
			tvJob1 = (TextView)view.findViewById(R.id.tv_job);
			tvJob1.setText(mrItems.get(position).getType());
			// "".equals(null) is false, so a null jobId passes the first two checks, fails the
			// code comparison and leaves the cell grey.
			if (!"".equals(jobId) && !"".equals(jobName) && "2".equals(jobId) && mrItems.get(position).getType().equals(jobName)) {
				tvJob1.setTextColor(Color.RED);
				tvJob1.setBackgroundResource(R.mipmap.qianz_btn_data_on);
			} else {
				tvJob1.setTextColor(Color.parseColor("#888888"));
				tvJob1.setBackgroundResource(R.mipmap.qianz_btn_data);
			}
			return view;
		}
	}

	private class ZdyAdapter extends BaseAdapter {
		private List<JobTypeBean> zdyItems;

		public ZdyAdapter(List<JobTypeBean> zdyItems) {
			this.zdyItems = zdyItems;
		}

		public void setData(List<JobTypeBean> zdyList) {
			this.zdyItems = zdyList;
			notifyDataSetChanged();
		}

		public int getCount() {
			return zdyItems == null?0:zdyItems.size();
		}

		public Object getItem(int position) {
			return zdyItems == null || zdyItems.size() <= 0 ? 0 : zdyItems.get(position);
		}

		public long getItemId(int position) {
			return zdyItems == null ? 0 : position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.jobtype_item, null);
			tvJob2 = (TextView)view.findViewById(R.id.tv_job);
			tvJob2.setText(zdyItems.get(position).getType());
			// Same rule with section code "1". The appended "+" cell has id "zdy" and is compared
			// only by its name.
			if (!"".equals(jobId) && !"".equals(jobName) && "1".equals(jobId) && zdyItems.get(position).getType().equals(jobName)) {
				tvJob2.setTextColor(Color.RED);
				tvJob2.setBackgroundResource(R.mipmap.qianz_btn_data_on);
			} else {
				tvJob2.setTextColor(Color.parseColor("#888888"));
				tvJob2.setBackgroundResource(R.mipmap.qianz_btn_data);
			}
			return view;
		}
	}
	private class ZjsyAdapter extends BaseAdapter{
		private List<JobTypeBean> zjsyItems;

		public ZjsyAdapter(List<JobTypeBean> zjsyItems){
			this.zjsyItems = zjsyItems;
		}

		public void setData(List<JobTypeBean> zjsyList){
			this.zjsyItems = zjsyList;
			notifyDataSetChanged();
		}

		public int getCount() {
			return zjsyItems == null?0:zjsyItems.size();
		}

		public Object getItem(int position) {
			return zjsyItems == null || zjsyItems.size() <= 0 ? 0 : zjsyItems.get(position);
		}

		public long getItemId(int position) {
			return zjsyItems == null ? 0 : position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mContext, R.layout.jobtype_item, null);
			tvJob3 = (TextView)view.findViewById(R.id.tv_job);
			tvJob3.setText(zjsyItems.get(position).getType());
			// Same rule with section code "3".
			if (!"".equals(jobId) && !"".equals(jobName) && "3".equals(jobId) && zjsyItems.get(position).getType().equals(jobName)) {
				tvJob3.setTextColor(Color.RED);
				tvJob3.setBackgroundResource(R.mipmap.qianz_btn_data_on);
			} else {
				tvJob3.setTextColor(Color.parseColor("#888888"));
				tvJob3.setBackgroundResource(R.mipmap.qianz_btn_data);
			}
			return view;
		}
	}
	private class SeachAdapter extends BaseAdapter{
		private List<JobTypeBean> seachItems;

		public SeachAdapter(List<JobTypeBean> seachItems){
			this.seachItems = seachItems;
		}

		public void setData(List<JobTypeBean> seachItems){
			this.seachItems = seachItems;
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return seachItems == null?0:seachItems.size();
		}

		public Object getItem(int position) {
			return seachItems == null || seachItems.size() <= 0 ? 0 : seachItems.get(position);
		}

		public long getItemId(int position) { 
			return seachItems == null ? 0 : position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Search cells are never highlighted, whatever jobId and jobName hold.
			View view = View.inflate(mContext, R.layout.jobtype_item, null);
			tvJob4 = (TextView)view.findViewById(R.id.tv_job);
			tvJob4.setText(seachItems.get(position).getType());
			tvJob4.setTextColor(Color.parseColor("#888888"));
			tvJob4.setBackgroundResource(R.mipmap.qianz_btn_data);

			return view;
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main thread and its list and view
	 * updates run there. msg.obj is cast to String and parsed as JSON.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 501:
				// Gson returns null for null or empty JSON, which the checks below test for.
				LabourGroupResultBean    jbt    = gson.fromJson((String)msg.obj, LabourGroupResultBean.class);
				if (jbt != null && jbt.getRetCode().equals(ResultCode.retCode_ok)) {
					// jobtype is replaced even when the new list is null or empty; in that case
					// the three section lists keep their previous contents and no "+" cell is
					// added.
					jobtype = jbt.getResult().getList();

					if(jobtype != null && jobtype.size()>0) {
						zdyList.clear();
						mrList.clear();
						zjsyList.clear();

						// Example: [("2","A"), ("1","B"), ("3","C")] gives mrList [A], zdyList [B,
						// +] and zjsyList [C]. Codes other than 1 to 3 are dropped from the grids
						// but stay in jobtype for searching.
						for (int i = 0; i < jobtype.size(); i++) {
							String id = jobtype.get(i).getJobType();
							String name = jobtype.get(i).getName();
							if ("1".equals(jobtype.get(i).getJobType())) {
								zdyList.add(new JobTypeBean(id, name));
							} else if("2".equals(jobtype.get(i).getJobType())){
								mrList.add(new JobTypeBean(id, name));
							} else if("3".equals(jobtype.get(i).getJobType())){
								zjsyList.add(new JobTypeBean(id, name));
							}

						}
						
						zdyList.add(new JobTypeBean("zdy", "+"));
					}
				}else if (jbt != null){
					ToastUtils.shortShowStr(mContext, jbt.getMessage());
				}
				// Runs on success and failure alike, so the grids are always rebuilt over whatever
				// the lists hold.
				initView();
				break;

			case 500:
				AddZdyJobBean    addJobBean    = gson.fromJson((String)msg.obj, AddZdyJobBean.class);
				if (addJobBean != null && addJobBean.getRetCode().equals(ResultCode.retCode_ok)) {
						AddZdyJobInfo        info    =    addJobBean.getResult();
					if (info != null) {
						// A partly failed add and a server reminder are each shown, and the list
						// is refetched only when the result body is present.
						if (!TextUtils.isEmpty(info.getDefeatedJob())) {
							ToastUtils.shortShowStr(mContext, info.getDefeatedJob() + "工种添加失败");
						}
						if (!TextUtils.isEmpty(info.getRemind())) {
							ToastUtils.shortShowStr(mContext, info.getRemind());
						}
						initData();//刷新列表
					}
				} else if (addJobBean != null) {
					ToastUtils.shortShowStr(mContext, addJobBean.getMessage());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Initialised with the activity, so initView can bind it before any search happens.
	 */
	private List<JobTypeBean> grSeachList = new ArrayList<JobTypeBean>();
	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		
			// Every change to the text empties the three section lists. While a search is showing
			// they hold nothing, and only the refetch in the empty-text branch refills them.
			zdyList.clear();
			mrList.clear();
			zjsyList.clear();
			grSeachList.clear();

			if (str.length() > 0 && jobtype != null) {
				for (int i = 0; i < jobtype.size(); i++) {
					// Case-sensitive substring match on the name; the id kept is the section code.
					if (jobtype.get(i).getName().contains(str)) {
						String id = jobtype.get(i).getJobType();
						String name = jobtype.get(i).getName();
						grSeachList.add(new JobTypeBean(id, name));

					}
				}

				// drop duplicate names from the search results
				if(grSeachList.size() >= 2){
					// Keeps the first occurrence of each name. j runs downward from the end, so
					// removing index j never shifts an index still to be visited. Example: [A, B,
					// A, A] with i=0 removes j=3 and then j=2, keeps B, and gives [A, B].
					for(int i=0;i<grSeachList.size()-1;i++){
						for(int j=grSeachList.size()-1;j>i;j--){
							if(grSeachList.get(j).getType().equals(grSeachList.get(i).getType())){
								grSeachList.remove(j);
							}
						}
					}
				}

				gr_seach.setVisibility(View.VISIBLE);
				ll_mr.setVisibility(View.GONE);
				ll_zdy.setVisibility(View.GONE);
				ll_zjsy.setVisibility(View.GONE);

				// The adapter stays null until the first 501 response has run initView.
				if (grSeachAdapter != null) {
					grSeachAdapter.setData(grSeachList);
				}

			} else {
				gr_seach.setVisibility(View.GONE);
				ll_mr.setVisibility(View.VISIBLE);
				ll_zdy.setVisibility(View.VISIBLE);
				ll_zjsy.setVisibility(View.VISIBLE);
				// The sections are reloaded from the server rather than restored locally, because
				// they were cleared above.
				initData();
			}
		
	}
}
