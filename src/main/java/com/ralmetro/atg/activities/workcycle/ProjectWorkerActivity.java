/*
 * Shows one project's details and its member list, fetched from the server, and lets the user call
 * a member or open the project's QR code screen. onCreate wires up the views and takes the project
 * id from the "projId" intent extra, falling back to the stored id. initData then asks ProjectDao
 * for the project info and passes it the handler, which treats message 500 as the JSON reply. The
 * handler parses that reply with Gson and, on the OK result code, updateView fills the fields and
 * hands a manager-first member list to the grid adapter. initView must run before initData,
 * because it creates the progress dialog that initData shows.
 */
package com.ralmetro.atg.activities.workcycle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.ShowImageWorkGridViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectInfoBean;
import com.ralmetro.atg.bean.ProjectInfoResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.PhoneDialogCallBack;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.PhoneEditDialogHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.NoScollGridView;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 项目信息
 */
@SuppressLint("NewApi")
public class ProjectWorkerActivity extends BaseActivity implements View.OnClickListener {
    private ShowImageWorkGridViewAdapter adapter;
    private boolean open = true;
    private TextView enter;// 进入项目
    private RelativeLayout layoutProjectHead, layoutProjectQrCode, layoutProjectName, layoutProjectStartTime, layoutProjectEndTime,
            layoutProjectAddress;
    private NoScollGridView contactsGridView;// 成员
    private TextView projectMemNum, projectName, projectStartTime, projectEndTime, projectAddress, project_code;
    private XRoundAngleImageView projectHead;
    /**
     * progress covers the project-info request; it is shown in initData and dismissed by the
     * handler when the reply is processed.
     */
    private DialogProgress progress,sTimeProgress,eTimeProgress;
    private SelectImagePopHelper helper;
    /**
     * Set from the "projId" intent extra; when that is missing or empty, onCreate replaces it with
     * the stored id converted to a string.
     */
    private String projId;// 获取相关信息，选择是哪个项目
    private ProjectInfoResultBean projectInfoResultBean;
    /**
     * Member list in display order, built by sortList; the grid's click positions index into it,
     * and it stays null until a non-empty member list has been loaded.
     */
    private ArrayList<ProjectMemberInfo> sortLists;
    private TitleBarUtils titleBarUtils;
    private String projectIcon, projectNameStr, projectSTime, adress, projectETime;
    private Gson gson = new Gson();
    /**
     * True only while a request is outstanding; the handler clears it on the first reply, so a
     * reply that arrives while it is false is ignored.
     */
    private boolean loadData = false;
    private String logo, time;
    private View parent;
    private Dialog editDialog, phoneDialog;

    private static final int CONFIRM_MEMBER = 11;

    private boolean isManager = false;

    private ProjectDao projectDao;
    RequestPermissonUtils requestPermissonUtils = null;
    private ArrayList<ProjectMemberInfo> member_list;
    /**
     * Requested together under request code 200; onRequestPermissionsResult reads the results in
     * this same order.
     */
    String[] PERMISSIONS = { Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA };

    /**
     * Runs on the thread that created the activity, so updateView may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 500:
                // Without this check, a late or repeated reply could dismiss the dialog again and
                // redraw the screen from stale data.
                if (loadData) {
                    loadData = false;
                    progress.dismiss();
                    projectInfoResultBean = gson.fromJson((String) msg.obj, ProjectInfoResultBean.class);
                    // If Gson returns null, for example for an empty body, neither branch runs and
                    // the screen keeps its current contents.
                    if (projectInfoResultBean != null && projectInfoResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        member_list = projectInfoResultBean.getResult().getProjMemberVoList();
                        updateView(projectInfoResultBean);
                    } else if (projectInfoResultBean != null) {
                        ToastUtils.shortShowStr(ProjectWorkerActivity.this, projectInfoResultBean.getMessage());
                    }
                }

                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_worker);
        init();
        requestPermisson();
        initTitle();
        getPreData();
        initView();
        setEventClick();
        // The fallback runs after getPreData, so an id passed in the intent always wins over the
        // stored one.
        if (TextUtils.isEmpty(projId)) {
            projId = SesSharedReferences.getPid(ProjectWorkerActivity.this) + "";
        }
        initData(projId);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        projectDao = ProjectDao.getInstance();
        projectInfoResultBean = new ProjectInfoResultBean();
    }

    private void requestPermisson() {
        // Asks only when both RequestPermissonUtils checks hold; otherwise no permission callback
        // comes and the data load relies solely on the initData call in onCreate.
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("项目管理");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getPreData() {
        projId = getIntent().getStringExtra("projId");
    }

    /**
     * Without a network connection it only shows a toast: no request is sent and loadData stays
     * false.
     */
    private void initData(String porjId) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            loadData = true;
            progress.show();
            projectDao.projectInfo(this, porjId, handler);
        }
    }

    /**
     * 初始化显示布局
     */

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (sTimeProgress==null) {
            sTimeProgress=new DialogProgress(this, R.style.DialogTheme);
        }
        if (eTimeProgress==null) {
            eTimeProgress=new DialogProgress(this, R.style.DialogTheme);
        }
        projectMemNum = (TextView) findViewById(R.id.member_num);
        parent = findViewById(R.id.activity_project_manager);
        contactsGridView = (NoScollGridView) findViewById(R.id.allContactsGridView);
        // A transparent selector hides the default highlight when a member cell is pressed.
        contactsGridView.setSelector(new ColorDrawable(0));
        adapter = new ShowImageWorkGridViewAdapter(this);
        contactsGridView.setAdapter(adapter);
        layoutProjectHead = (RelativeLayout) findViewById(R.id.layout_project_head);
        layoutProjectQrCode = (RelativeLayout) findViewById(R.id.layout_project_qr_code);
        layoutProjectName = (RelativeLayout) findViewById(R.id.layout_project_name);
        layoutProjectStartTime = (RelativeLayout) findViewById(R.id.layout_project_start_time);
        layoutProjectEndTime = (RelativeLayout) findViewById(R.id.layout_project_end_time);
        layoutProjectAddress = (RelativeLayout) findViewById(R.id.layout_project_address);
        layoutProjectHead.setOnClickListener(this);
        layoutProjectQrCode.setOnClickListener(this);
        layoutProjectName.setOnClickListener(this);
        layoutProjectStartTime.setOnClickListener(this);
        layoutProjectEndTime.setOnClickListener(this);
        layoutProjectAddress.setOnClickListener(this);
        projectHead = (XRoundAngleImageView) findViewById(R.id.project_head);
        project_code = (TextView) findViewById(R.id.project_code);
        projectName = (TextView) findViewById(R.id.project_name);
        projectStartTime = (TextView) findViewById(R.id.project_start_time);
        projectEndTime = (TextView) findViewById(R.id.project_end_time);
        projectAddress = (TextView) findViewById(R.id.project_address);
        enter = (TextView) findViewById(R.id.enter_project);
        enter.setOnClickListener(this);
    }

    private void setEventClick() {
        contactsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks can only come after adapter.setData in updateView, which is also the only
                // place sortLists is assigned, so the adapter's positions match this list.
                ProjectMemberInfo info = sortLists.get(position);
                showDetail(info);
            }
        });
    }

    private void showDetail(ProjectMemberInfo info) {
        phoneDialog = PhoneEditDialogHelper.creatDialog(this, info.getName(), info.getMobile(), "立即联系", "", true, new PhoneDialogCallBack() {
            @Override
            public void phone(int type, String phone) {
                switch (type) {

                // The permission is checked at the moment of calling rather than trusted from
                // startup, because the user may have denied it. On denial the dialog stays open.
                // Callback types other than 2 are ignored.
                case 2:// 立即联系
                    if (ActivityCompat.checkSelfPermission(ProjectWorkerActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ProjectWorkerActivity.this, "打电话权限被禁止", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                    phoneDialog.dismiss();
                    break;
                }

            }
        });
        phoneDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                // Each granted entry calls initData again, so granting both permissions can send
                // two requests. A denied entry shows the call-permission message whichever
                // permission it was.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        initData(projId);
                    } else {
                        Toast.makeText(this, "打电话权限被禁止", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.layout_project_qr_code:
            Intent qrIntent = new Intent(this, ProjectQrCodeActivity.class);
            // projectInfoResultBean is created in init, so this is normally non-null; before a
            // reply arrives getResult may still be empty.
            if (projectInfoResultBean != null) {
                qrIntent.putExtra("project", projectInfoResultBean.getResult());
            }
            startActivity(qrIntent);
            break;
        // The other project layouts registered in initView have no case here, so tapping them does
        // nothing.
        case R.id.enter_project:
            finish();
            break;
        }

    }

    /**
     * Name, start date and end date are written only when non-empty, so an empty value leaves the
     * previous text in place. The address is cleared instead.
     */
    private void updateView(ProjectInfoResultBean info) {
        ProjectInfoBean bean = info.getResult();

        // 项目头像，如果没有就使用默认的
        projectIcon = bean.getHeadImg();
        if (!TextUtils.isEmpty(projectIcon)) {
            DisPlayImgHelper.displayImg(this, projectHead, projectIcon, false);
        } else {
            projectHead.setImageResource(R.mipmap.img_worker100);
        }

        // 项目名称
        projectNameStr = bean.getName();
        if (!TextUtils.isEmpty(projectNameStr)) {
            projectName.setText(projectNameStr);
        }
        projectSTime = bean.getStartDate();
        if (!TextUtils.isEmpty(projectSTime)) {
            projectStartTime.setText(projectSTime);
        }

        projectETime = bean.getEndDate();
        if (!TextUtils.isEmpty(projectETime)) {
            projectEndTime.setText(projectETime);
        }

        adress = bean.getAddress();
        // Province, city and address are joined with no separator, for example "A"+"B"+"12 Road"
        // gives "AB12 Road".
        if (!TextUtils.isEmpty(adress) && adress != null && !"".equals(adress)) {
            projectAddress.setText(bean.getProvince() + bean.getCity() + adress);
        } else {
            projectAddress.setText("");
        }

        project_code.setText(bean.getCode());

        ArrayList<ProjectMemberInfo> list = bean.getProjMemberVoList();
        // The count comes from getEmpNum, not from the list size, so the two can differ.
        projectMemNum.setText("项目组成员(" + bean.getEmpNum()+")");
        // When the list is empty the adapter keeps its old data and sortLists keeps its previous
        // value.
        if (list.size() > 0) {
            sortLists = sortList(list);
            // isManager is false here, because nothing in this class sets it to true.
            adapter.setData(sortLists, isManager);
        }
    }

    // 排序成员
    private ArrayList<ProjectMemberInfo> sortList(ArrayList<ProjectMemberInfo> list) {
        // Managers (userType "1") are inserted at the front and everyone else is appended. For
        // input [A, M1, B, M2] this builds [A], then [M1, A], then [M1, A, B], then [M2, M1, A,
        // B]. Managers therefore end up in reverse input order, while the others keep their order.
        ArrayList<ProjectMemberInfo> tempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).getUserType())) {// 是项目经理，添加到最前面
                tempList.add(0, list.get(i));
            } else {
                tempList.add(tempList.size(), list.get(i));
            }
        }
        return tempList;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the popup held in helper when it is showing; only a second back press
        // finishes the screen.
        if (helper != null && helper.isShowing()) {
            helper.dismiss();
        } else {
            finish();
        }
    }
}
