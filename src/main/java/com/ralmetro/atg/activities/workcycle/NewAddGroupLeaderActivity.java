/*
 * Collects one leader's name, phone and group, checks them locally, and sends them to the server
 * as a one-element list. Work groups are fetched from LabourDao at start and shown in a
 * LabourGroupSelector. Picking a group stores its id in groupId and its name in groupTxt, and add
 * later reads both. A tap on the group row before the list has arrived fetches it again and sets
 * showSelect, so that the 507 reply opens the selector itself. The add request answers as message
 * 504 on the same Handler.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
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

/**
 * 添加班组长: adds one group leader (name, phone and work group) to the current project. The
 * "groupname" extra lists the groups that already have a leader; those groups are refused. On
 * success the screen closes with RESULT_OK.
 */
public class NewAddGroupLeaderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout chooseRole;// 选择班组
    private XClearEditText nameEdit;
    private XClearEditText phoneEdit;
    private TextView groupTxt;// 选择的班组
    private View parent;
    private DialogProgress progress;
    private LabourGroupSelector selectorPop;

    private LabourDao labourDao;
    private ArrayList<LabourGroupInfo> groups = new ArrayList<LabourGroupInfo>();// 班组数据
    /**
     * Each entry is compared with the chosen group's label after trimming. The list is never null
     * after onCreate.
     */
    private ArrayList<String> groupname;// 已有班组长的班组
    /**
     * Id of the chosen group, null until one is picked. add checks groupTxt, not this field.
     */
    private String groupId;
    /**
     * Set when the group row is tapped before the groups have loaded, so the selector opens as
     * soon as they arrive.
     */
    private boolean showSelect = false;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_leader);
        // A missing extra becomes an empty list, so the loop in add needs no null test.
        groupname = getIntent().getStringArrayListExtra("groupname");
        if (groupname == null) {
            groupname = new ArrayList<String>();
        }
        labourDao = LabourDao.getInstance();
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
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
        progress = new DialogProgress(this, R.style.DialogTheme);
        parent = findViewById(R.id.parent);
        chooseRole = (RelativeLayout) findViewById(R.id.layout_role);
        nameEdit = (XClearEditText) findViewById(R.id.user_name);
        phoneEdit = (XClearEditText) findViewById(R.id.user_phone);
        groupTxt = (TextView) findViewById(R.id.user_role);
        chooseRole.setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Loads the work groups; the reply arrives as message 507.
     */
    private void initData() {
        // Offline, only a toast is shown. groups stays empty, and the next tap on the group row
        // tries again.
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
                // An empty list counts as not loaded. The tap starts a fetch, and the selector
                // opens from the 507 reply instead.
                if (groups.size() <= 0) {
                    showSelect = true;
                    initData();
                } else {
                    // The keyboard is hidden first so it does not cover the popup that opens at
                    // the bottom.
                    new KeyBoradHelper(this).hideKeyBoard(chooseRole);
                    showGroupSelector();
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

    private void showGroupSelector() {
        // The popup is built once and afterwards only given fresh data, so its selection callback
        // stays the same.
        if (selectorPop != null) {
            selectorPop.updateData(groups);
        } else {
            selectorPop = new LabourGroupSelector(this, groups, new LabourGroupSelectCallBack() {
                @Override
                public void callBack(LabourGroupInfo result, int position) {
                    groupId = result.getId();
                    // groupId always takes the picked id. The label changes only when the picked
                    // group has a name.
                    if (!TextUtils.isEmpty(result.getName())) {
                        groupTxt.setText(result.getName());
                    }
                    selectorPop.dismiss();
                }
            });
        }
        selectorPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void add() {
        // The network is checked before the fields, so offline the network message shows even when
        // the fields are empty.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            return;
        }
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String groupName = groupTxt.getText().toString().trim();
        // Checks run in the order name, phone present, phone format, group, and only the first one
        // that fails is reported.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.shortShowStr(this, "请输入名字");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.shortShowStr(this, "请输入电话号码");
        } else if (!Utils.getInstance().isValid(Constants.phoneExpress, phone)) {
            ToastUtils.shortShowStr(this, "请输入正确的电话号码");
        } else if (TextUtils.isEmpty(groupName)) {
            ToastUtils.shortShowStr(this, "请选择班组");
        } else {
            // Entries are trimmed before comparing. For example, an entry "A " and a chosen label
            // "A" match, and the add is refused.
            for (String taken : groupname) {
                if (taken.trim().equals(groupName)) {
                    ToastUtils.shortShowStr(this, "该组已有组长，请选择其他班组");
                    return;
                }
            }
            ProjectMemberInfo info = new ProjectMemberInfo();
            info.setName(name);
            info.setMobile(phone);
            // The group's name goes into position and its id into workerGroupId.
            info.setPosition(groupName);
            info.setWorkerGroupId(groupId);
            ArrayList<ProjectMemberInfo> leaders = new ArrayList<ProjectMemberInfo>();
            leaders.add(info);
            progress.show();
            // The reply arrives as message 504.
            ProjectDao.getInstance().addGroupLeader(this, SesSharedReferences.getPid(this), leaders, handler);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 504:// 添加班组长
                    progress.dismiss();
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null && ResultCode.retCode_ok.equals(bean.getRetCode())) {
                        // RESULT_OK is returned with no intent data.
                        setResult(RESULT_OK);
                        finish();
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(NewAddGroupLeaderActivity.this, bean.getMessage());
                    }
                    break;
                case 507:// 班组列表
                    // No progress dialog is shown for the group request, so this case dismisses
                    // none.
                    LabourGroupResultBean groupBean = gson.fromJson((String) msg.obj, LabourGroupResultBean.class);
                    if (groupBean != null && ResultCode.retCode_ok.equals(groupBean.getRetCode())
                            && groupBean.getResult() != null && groupBean.getResult().getList() != null) {
                        // The new list replaces groups entirely. A failed reply leaves groups and
                        // showSelect unchanged, so a pending tap waits for the next successful
                        // load.
                        groups = groupBean.getResult().getList();
                        if (showSelect) {
                            showSelect = false;
                            new KeyBoradHelper(NewAddGroupLeaderActivity.this).hideKeyBoard(chooseRole);
                            showGroupSelector();
                        }
                    }
                    break;
            }
        }
    };
}
