/*
 * Collects a group leader's name, phone number and labour group, then submits them for the current
 * project. onCreate sets up the title bar and views, then asks LabourDao for the group list.
 * Replies come back to the shared handler as JSON: 507 carries the group list and 504 the add
 * result. Tapping the role row opens a bottom selector over the loaded groups, or starts a load
 * with showSelect set so the selector opens when the 507 reply arrives.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.LabourGroupInfo;
import com.ralmetro.atg.bean.LabourGroupResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.LabourGroupSelectCallBack;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.LabourGroupSelector;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;

/***
 * 
 * 添加班组长
 * 
 * ****/
public class AddGroupLeaderActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarUtils titleBarUtils;

	private RelativeLayout chooseRole;// 选择角色模块
	private TextView cancel;
	private TextView sure;
	private XClearEditText nameEdit;
	private XClearEditText phoneEdit;

	private TextView groupTxt;// 选择的班组
	private DialogProgress progress;

	private LabourGroupSelector selectorPop;
	private View view;

	private LabourDao labourDao;
	private ArrayList<LabourGroupInfo> groups;// 班组数据

	private ArrayList<ProjectMemberInfo> groupLeaderList;// 班组长
	/**
	 * Set only by the selector callback and sent as the worker group id in add(); it stays null
	 * until a group is picked.
	 */
	private String groupId;

	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_group_leader);

		init();
		initTile();
		initView();
		initData();
	}

	private void init() {
		getIntent();
		titleBarUtils = new TitleBarUtils(this);
		labourDao = LabourDao.getInstance();
		groups = new ArrayList<LabourGroupInfo>();
		groupLeaderList = new ArrayList<ProjectMemberInfo>();
	}

	private void initTile() {
		titleBarUtils.setMiddleTitleText("添加班组长");
		titleBarUtils.setLeftImageRes(R.mipmap.back);
		titleBarUtils.setLeftImageListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// The dialog is created only once and reused for each submission.
		if (progress == null) {
			progress = new DialogProgress(this, R.style.DialogTheme);
		}
		view = findViewById(R.id.parent);
		chooseRole = (RelativeLayout) findViewById(R.id.layout_role);
		nameEdit = (XClearEditText) findViewById(R.id.user_name);
		phoneEdit = (XClearEditText) findViewById(R.id.user_phone);
		groupTxt = (TextView) findViewById(R.id.user_role);
		sure = (TextView) findViewById(R.id.sure);
		cancel = (TextView) findViewById(R.id.cancel);
		chooseRole.setOnClickListener(this);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);

	}

	private void initData() {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		} else {
			labourDao.getGroupData(this, handler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_role:
			// The list is also empty when an earlier load failed or there was no network, so each
			// tap retries the request.
			if (groups.size() <= 0) {
				// no groups loaded yet: load them and open the selector when they arrive
				showSelect = true;
				initData();
			} else {
				new KeyBoradHelper(this).hideKeyBoard(chooseRole);
				showTypeSelector(groups);
			}
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.sure:
			add();
			break;
		}
	}

	private void showTypeSelector(ArrayList<LabourGroupInfo> list) {
		try {
			// The popup is built on first use and given fresh data afterwards, so the callback
			// below is registered once.
			if (selectorPop != null) {
				selectorPop.updateData(list);
			} else {
				selectorPop = new LabourGroupSelector(this, list, new LabourGroupSelectCallBack() {
					@Override
					public void callBack(LabourGroupInfo result, int position) {
						// The id and the label are updated together; an empty name keeps the
						// previous label text even though the id changes.
						groupId = result.getId();
						String name = result.getName();
						if (!TextUtils.isEmpty(name)) {
							groupTxt.setText(name);
						}
						selectorPop.dismiss();
					}
				});
			}
			selectorPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on the main thread during construction, so the DAO replies handled here can touch the
	 * views directly; msg.obj is the raw JSON body.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 504:// add group leader finished
				// The spinner is dismissed before parsing, so a failed add leaves the screen open
				// with no message.
				progress.dismiss();
				CommonResultBean commonBean = gson.fromJson((String) msg.obj, CommonResultBean.class);
				if (commonBean != null) {
					String code = commonBean.getRetCode();
					if (code.equals(ResultCode.retCode_ok)) {
						// Tells the caller a leader was added.
						setResult(RESULT_OK);
						finish();
					}
				}
				break;
			case 507:// group list loaded
				LabourGroupResultBean bean = gson.fromJson((String) msg.obj, LabourGroupResultBean.class);
				if (bean != null) {
					String code = bean.getRetCode();
					if (code.equals(ResultCode.retCode_ok)) {
						// Replaces the whole list, so later selector updates show only the latest
						// server result.
						groups = bean.getResult().getList();

						// Cleared at once so that a later reload does not reopen the selector
						// without a tap.
						if (showSelect) {
							showSelect = false;
							new KeyBoradHelper(AddGroupLeaderActivity.this).hideKeyBoard(chooseRole);
							showTypeSelector(groups);
						}
					}
				}

				break;
			}
		}
	};
	/**
	 * True only between a tap on an empty role row and the 507 reply that follows it.
	 */
	private boolean showSelect = false;
	/**
	 * Each entry is trimmed and compared with the selected group label; a match blocks submission.
	 */
	private ArrayList<String> groupname = new ArrayList<String>();

	private void add() {
		if (!Utils.getInstance().isNetworkAvailable(this)) {
			ToastUtils.shortShowStr(this, Constants.NET_ERROR);
		} else {
			String name = nameEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			String groupName = groupTxt.getText().toString();

			// Checks run in order (name, phone present, phone pattern, group), and only the first
			// failure is toasted; nothing is sent until all pass.
			if (TextUtils.isEmpty(name)) {
				ToastUtils.shortShowStr(this, "请输入名字");
			} else if (TextUtils.isEmpty(phone)) {
				ToastUtils.shortShowStr(this, "请输入电话号码");
			} else if (!Utils.getInstance().isValid(Constants.phoneExpress, phone)) {
				ToastUtils.shortShowStr(this, "请输入正确的电话号码");
			} else if (TextUtils.isEmpty(groupName)) {
				ToastUtils.shortShowStr(this, "请选择班组");
			} else {
				if(groupname.size()>0){
					for (int i = 0; i < groupname.size(); i++) {
						String name1 = groupname.get(i).toString().trim();
						if(name1.equals(groupName)){
							ToastUtils.shortShowStr(this, "该组已有组长，请选择其他班组");
							return;
						}
					}
				}
				
				ProjectMemberInfo info = new ProjectMemberInfo();
				info.setName(name);
				info.setMobile(phone);
				// The group label is stored as the member's position, alongside the group id.
				info.setPosition(groupName);
				info.setWorkerGroupId(groupId);
				// groupLeaderList is replaced on each tap that gets this far, so only the leader
				// entered now is sent and earlier entries are not resent.
				groupLeaderList = new ArrayList<ProjectMemberInfo>();
				groupLeaderList.add(info);
				// Dismissed by the 504 branch of the handler when the add request replies.
				progress.show();

				// The project id comes from stored preferences, so the leader is added to
				// whichever project was saved last.
				ProjectDao.getInstance().addGroupLeader(this, SesSharedReferences.getPid(this), groupLeaderList,
						handler);
			}
		}
	}
}
