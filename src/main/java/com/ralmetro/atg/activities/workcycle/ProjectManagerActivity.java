/*
 * Shows one project's details and lets the user edit them. onCreate fetches the project info
 * through ProjectDao, and updateView fills in the header image, name, dates, third-party number,
 * address, code, the member grid and the group-leader grid. Edits either open an editor activity,
 * whose RESULT_OK triggers a refetch, or run a date picker, photo crop or status change that sends
 * an update request directly. Every network reply arrives at one Handler as message 500. The
 * boolean flags set just before each request decide how that reply is parsed, so only one request
 * should be pending at a time.
 */
package com.ralmetro.atg.activities.workcycle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.adapter.ShiftImageGridViewAdapter;
import com.ralmetro.atg.adapter.ShowImageGridViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectInfoBean;
import com.ralmetro.atg.bean.ProjectInfoResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.ReportedCityBean;
import com.ralmetro.atg.bean.ReportedCityInfo;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.dao.UploadDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.PhoneDialogCallBack;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.PhoneEditDialogHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MaskPop;
import com.ralmetro.atg.view.NoScollGridView;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 项目管理界面
 */

public class ProjectManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the name editor, used for both the name and third-party number editors.
     */
    private static final int NAME = 7;

    /**
     * Request code for the address editor.
     */
    private static final int ADDRESS = 8;

    /**
     * Request code for the add-member screen; a RESULT_OK reply refetches the project info.
     */
    private static final int ADD_MEMBER = 9;

    /**
     * Request code for the delete screen, shared by the member grid and the group-leader grid; a
     * RESULT_OK reply refetches.
     */
    private static final int DEL_MEMBER = 10;

    /**
     * Request code for the join-review screen; a RESULT_OK reply refetches.
     */
    private static final int CONFIRM_MEMBER = 11;

    /**
     * Request code for ModifyMemberInfoActivity, opened from both contact dialogs; a RESULT_OK
     * reply refetches.
     */
    private static final int CODE = 12;

    /**
     * Request code for the add-group-leader screen; a RESULT_OK reply refetches.
     */
    private static final int ADD_GROUP_LEADER = 13;

    /**
     * Adapter of the member grid, built with progItem and fed the sorted normal members by
     * updateView.
     */
    private ShowImageGridViewAdapter adapter;

    private ImageView arrowHead;

    private String[] citys;

    private NoScollGridView contactsGridView;

    private Dialog editDialog;

    private TextView enter;

    private SelectImagePopHelper helper;

    /**
     * One-element list reused for every avatar upload; upload clears it before adding the cropped
     * image path.
     */
    private ArrayList<String> imagePath;

    private ImageView imgEndTime;

    private ImageView imgStartTime;

    /**
     * Set by upload and checked first in the handler, so the next reply is parsed as an
     * UpLoadImgsResult and not as project info.
     */
    private boolean isUpload;

    /**
     * Set by saveHeadInfo; on a successful common reply it makes the handler show logoUrl in the
     * header instead of touching the date fields.
     */
    private boolean isUploadSave;

    private LinearLayout layoutProjectAddress;

    private RelativeLayout layoutProjectEndTime;

    private RelativeLayout layoutProjectHead;

    private LinearLayout layoutProjectName;

    private RelativeLayout layoutProjectQrCode;

    private RelativeLayout layoutProjectStartTime;

    private Dialog lDialog;

    /**
     * First URL returned by the image upload, kept so the later save reply can display it.
     */
    private String logoUrl;

    private TextView rigthText;

    private DialogProgress progress;

    private String projId;

    private ProjectDao projectDao;

    private UploadDao uploadDao;

    private String projectIcon;

    /**
     * Last parsed project-info reply, null until the first one arrives; the name, address and QR
     * code click handlers read from it.
     */
    private ProjectInfoResultBean projectInfoResultBean;

    private TextView projectMemNum;

    private Dialog phoneDialog;

    private TextView projectAddress;

    private TextView projectEndTime;

    private XRoundAngleImageView projectHead;

    private TextView projectName;

    private TextView projectStartTime;

    private TextView project_code;

    private View parent;

    /**
     * Set before a start-date update, so the common reply branch writes the picked time into the
     * start field and dismisses sTimeProgress.
     */
    private boolean isStartTime;

    /**
     * Set before an end-date update; it plays the same role as isStartTime for the end field and
     * eTimeProgress.
     */
    private boolean isEndTime;

    /**
     * Checked after both date flags in the common reply branch; when it is set, a successful reply
     * shows a toast and calls initData again.
     */
    private boolean isMemberUpdate;

    private String projectNameStr;

    private String projectSTime;

    private String projectETime;

    /**
     * Member list from the latest successful fetch, passed as the "check" extra to
     * AddContactsActivity.
     */
    private ArrayList<ProjectMemberInfo> member_list;

    private String adress;

    /**
     * Progress dialog shown while a start-date update is pending and dismissed by the handler on
     * success or failure.
     */
    private DialogProgress sTimeProgress;

    /**
     * Progress dialog for a pending end-date update.
     */
    private DialogProgress eTimeProgress;

    /**
     * Progress dialog shown by closePro and dismissed in the handler's isOpen branch.
     */
    private DialogProgress openProgress;

    /**
     * Starts true; closePro sets it false before sending the status request, and the isOpen reply
     * branch uses it to choose between open and close and to pick the broadcast index.
     */
    private boolean open = true;

    private Gson gson = new Gson();

    /**
     * The picker's preset start year, month and day, taken from the displayed start date or from
     * today's date.
     */
    private int startYear;

    private int startMonth;

    private int startDay;

    /**
     * The picker's preset end year, month and day, filled the same way from the end-date field.
     */
    private int endYear;

    private int endMonth;

    private int endDay;

    /**
     * Set by closePro so that the next reply takes the project-status branch of the handler.
     */
    private boolean isOpen = false;

    /**
     * Starts true so the reply to the fetch in onCreate is parsed as project info; the handler
     * clears it after parsing, and onActivityResult sets it again before each refetch.
     */
    private boolean loadData = true;

    private boolean flag = true;

    /**
     * The call order matters: init creates the helpers used by requestPermisson and initTitle,
     * getPreData reads projId, and initView creates the progress dialog before initData calls show
     * on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        // progItem is handed to both grid adapters and, when it is "1", makes the screen
        // read-only; xmgl chooses the upload endpoint in upload.
        progItem = this.getIntent().getStringExtra("progItem");
        xmgl=getIntent().getStringExtra("xmgl");
        // Concatenating with "" turns the stored group id into a string for update requests.
        GoupId = "" + SesSharedReferences.getGroupId(this);
        init();
        requestPermisson();
        initTitle();
        getPreData();
        initView();
        setEventClick();
        // When the intent carries no projId, the project id stored in SesSharedReferences is used
        // instead.
        if(TextUtils.isEmpty(projId)){
            projId=SesSharedReferences.getPid(this)+"";
        }
        initData(projId);
    }

    /**
     * Creates the title bar and permission helpers, the two DAO singletons and the image and
     * leader lists before any other setup step reads them.
     */
    private void init() {
        titleBarUtils=new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        projectDao = ProjectDao.getInstance();
        uploadDao = UploadDao.getInstance();
        imagePath = new ArrayList<>();
        groupLeaderList = new ArrayList<>();
    }

    RequestPermissonUtils requestPermissonUtils = null;

    /**
     * Both permissions are requested together under request code 200, which
     * onRequestPermissionsResult recognises.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA
    };

    private LinearLayout ll_ytxmbh;

    private TextView tv_ytxmbh;

    private TextView tvCjdw;



    /**
     * 申请权限
     */

    private void requestPermisson() {
        // Only asks when lacksVersion returns true and at least one of the two permissions is
        // missing; the answer arrives in onRequestPermissionsResult.
        if (requestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private TitleBarUtils titleBarUtils = null;

    private View titleParent;

    /**
     * The back arrow runs goBack, the same route as the system back key once no photo popup is
     * open.
     */
    private void initTitle() {
       titleBarUtils.setMiddleTitleText("项目管理");
       titleBarUtils.setLeftImageRes(R.mipmap.back);
       titleBarUtils.setLeftImageListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               goBack();
           }
       });

    }

    /**
     * projId may be null here; onCreate falls back to the stored id. inType defaults to 0 when the
     * extra is absent.
     */
    private void getPreData() {
        projId = getIntent().getStringExtra("projId");
        inType = getIntent().getIntExtra("inType", 0);
    }

    /**
     * Shows a toast and sends nothing when the network is down; otherwise it shows progress, which
     * the handler dismisses when the reply arrives.
     */
    private void initData(String porjId) {

        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {
            progress.show();
            projectDao.projectInfo(this, porjId, handler);
        }
    }

    private TextView shiftText;
    private NoScollGridView shiftGridView;
    private ShiftImageGridViewAdapter shiftAdapter;
    private String GoupId;

    /**
     * Each progress dialog is created only if it is still null, then views are bound and click
     * listeners attached.
     */
    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (sTimeProgress == null) {
            sTimeProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (eTimeProgress == null) {
            eTimeProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (openProgress == null) {
            openProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        rigthText = (TextView) findViewById(R.id.title_right_textview);

        projectMemNum = (TextView) findViewById(R.id.member_num);

        parent = findViewById(R.id.activity_project_manager);

        contactsGridView = (NoScollGridView) findViewById(R.id.allContactsGridView);

        contactsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new ShowImageGridViewAdapter(this,progItem);

        contactsGridView.setAdapter(adapter);

        layoutProjectHead = (RelativeLayout) findViewById(R.id.layout_project_head);

        layoutProjectQrCode = (RelativeLayout) findViewById(R.id.layout_project_qr_code);

        layoutProjectName = (LinearLayout) findViewById(R.id.layout_project_name);

        layoutProjectStartTime = (RelativeLayout) findViewById(R.id.layout_project_start_time);

        layoutProjectEndTime = (RelativeLayout) findViewById(R.id.layout_project_end_time);

        layoutProjectAddress = (LinearLayout) findViewById(R.id.layout_project_address);

        // The third-party number row uses the same name editor as the project name, with type "2".
        ll_ytxmbh = findViewById(R.id.ll_ytxmbh);
        ll_ytxmbh.setOnClickListener(this);

        layoutProjectHead.setOnClickListener(this);

        layoutProjectQrCode.setOnClickListener(this);

        layoutProjectName.setOnClickListener(this);

        layoutProjectStartTime.setOnClickListener(this);

        layoutProjectEndTime.setOnClickListener(this);

        layoutProjectAddress.setOnClickListener(this);

        projectHead = (XRoundAngleImageView) findViewById(R.id.project_head);

        project_code = (TextView) findViewById(R.id.project_code);

        tvCjdw = findViewById(R.id.tv_cjdw);

        tv_ytxmbh = findViewById(R.id.tv_ytxmbh);

        projectName = (TextView) findViewById(R.id.project_name);

        projectStartTime = (TextView) findViewById(R.id.project_start_time);

        projectEndTime = (TextView) findViewById(R.id.project_end_time);

        projectAddress = (TextView) findViewById(R.id.project_address);

        arrowHead = (ImageView) findViewById(R.id.arrow_head);

        imgStartTime = (ImageView) findViewById(R.id.start_time_img);

        imgEndTime = (ImageView) findViewById(R.id.img_end_time);

        enter = (TextView) findViewById(R.id.enter_manager_project);

        enter.setOnClickListener(this);

        titleParent = findViewById(R.id.title_bar);

        // Mask popup that close places below the title bar; its touch interceptor shows a "group
        // closed" toast and returns false, so the touch is not consumed.
        pop = new MaskPop(this);

        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ToastUtils.shortShowStr(ProjectManagerActivity.this, "项目组已经关闭，无法进行操作");
                return false;
            }
        });

        // When progItem is "1" or the stored role id is "2" or "200", the edit rows are disabled
        // and their arrows are hidden. The QR code row and the enter button stay clickable.
        if("1".equals(progItem) ||"2".equals(SesSharedReferences.getUserRoleId(this)) || "200".equals(SesSharedReferences.getUserRoleId(this))){

            layoutProjectHead.setEnabled(false);
            layoutProjectAddress.setEnabled(false);
            layoutProjectStartTime.setEnabled(false);
            layoutProjectEndTime.setEnabled(false);
            layoutProjectName.setEnabled(false);
            ll_ytxmbh.setEnabled(false);
            projectAddress.setCompoundDrawables(null, null, null, null);
            projectName.setCompoundDrawables(null, null, null, null);
            tv_ytxmbh.setCompoundDrawables(null,null,null,null);

            arrowHead.setVisibility(View.INVISIBLE);

            imgStartTime.setVisibility(View.INVISIBLE);

            imgEndTime.setVisibility(View.INVISIBLE);

        }

        /**
         * 班组长
         */

        shiftText=(TextView)findViewById(R.id.shift_num);

        // Group-leader grid, filled by updateView with the members whose userType is "9".
        shiftGridView=(NoScollGridView)findViewById(R.id.shift_contacts_gridView);

        shiftAdapter=new ShiftImageGridViewAdapter(this,progItem);

        shiftGridView.setAdapter(shiftAdapter);

    }

    /**
     * In both grids, positions past the list are treated as action cells: index size opens the add
     * screen and size+1 opens the delete screen. With 3 members, position 3 adds, 4 deletes and 0
     * to 2 open a member.
     */
    private void setEventClick() {

        contactsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Before the first load sets sortLists, the size call throws, the catch only
                    // prints the exception, and the click does nothing.
                    if (sortLists.size() > 0) {

                        if (position == sortLists.size()) {

                            gotoAddContactsActivity();

                        } else if (position == (sortLists.size() + 1)) {

                            gotoDelContactsActivity(sortLists, null);

                        } else {

                            ProjectMemberInfo info = sortLists.get(position);
                            // Join status "2" or "3" opens the contact dialog, "1" opens the join
                            // review, and any other status is ignored.
                            if ("2".equals(info.getJoinStatus()) || "3".equals(info.getJoinStatus())) {
                                showDetail(info);
                            } else if ("1".equals(info.getJoinStatus())) {
                                gotoExamineJoinAcvitity(info);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shiftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No emptiness check here: with no leaders, position 0 opens the add screen and
                // position 1 opens the delete screen with the empty list.
                if(position == groupLeaderList.size()){
                    gotoAddLeaderActivity();
                }else if(position == (groupLeaderList.size()+1)){
                    gotoDelContactsActivity(groupLeaderList,"group");
                }else{
                    ProjectMemberInfo info = groupLeaderList.get(position);
                    showDetail_group(info);
                }
            }
        });
    }

    /**
     * Contact dialog for a group leader: the second label is empty and the last flag is true.
     * Callback type 1 opens the member editor under CODE, and type 2 dials the given phone number.
     */
    private void showDetail_group(final ProjectMemberInfo info) throws NumberFormatException {
        phoneDialog = PhoneEditDialogHelper.creatDialog(ProjectManagerActivity.this, info.getName(), info.getMobile(), "立即联系", "", true, new PhoneDialogCallBack() {
            @Override
            public void phone(int type,String phone) {
                switch (type){
                    case 1:
                        Intent intent_modify = new Intent(ProjectManagerActivity.this,ModifyMemberInfoActivity.class);
                        if(info != null){
                            intent_modify.putExtra("info",info);
                        }
                        startActivityForResult(intent_modify,CODE);
                        phoneDialog.dismiss();
                        break;
                    case 2:
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // If call permission is missing, only a toast is shown and the dialog
                        // stays open, so the user can grant the permission and try again.
                        if (ActivityCompat.checkSelfPermission(ProjectManagerActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            ToastUtils.shortShowStr(ProjectManagerActivity.this, "电话权限被禁止");
                            return;

                        }
                        startActivity(intent);
                        phoneDialog.dismiss();
                        break;
                }
            }
        });
        phoneDialog.show();
    }
    /**
     * 显示成员信息
     */

    private void showDetail(final ProjectMemberInfo info) throws NumberFormatException {
        phoneDialog = PhoneEditDialogHelper.creatDialog(ProjectManagerActivity.this, info.getName(), info.getMobile(), "立即联系", "修改", false, new PhoneDialogCallBack() {
            @Override
            public void phone(int type,String phone) {
                switch (type){
                    case 1:
                        Intent intent_modify = new Intent(ProjectManagerActivity.this,ModifyMemberInfoActivity.class);
                        if(info != null){
                            intent_modify.putExtra("info",info);
                        }
                        startActivityForResult(intent_modify,CODE);
                        phoneDialog.dismiss();
                        break;
                    case 2:
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        if (ActivityCompat.checkSelfPermission(ProjectManagerActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            ToastUtils.shortShowStr(ProjectManagerActivity.this, "电话权限被禁止");
                            return;

                        }
                        startActivity(intent);
                        phoneDialog.dismiss();
                        break;
                }
            }
        });
        phoneDialog.show();
    }

    /**
     * 入组审核界面
     */
    private void gotoExamineJoinAcvitity(ProjectMemberInfo memberInfo) {
        // The member is passed under "info"; a RESULT_OK under CONFIRM_MEMBER refetches the
        // project.
        Intent intent = new Intent(this, ExamineJoinActivity.class);
        intent.putExtra("info", memberInfo);
        startActivityForResult(intent, CONFIRM_MEMBER);
    }

    /**
     * tag is "group" when called from the leader grid and null from the member grid; both use
     * DEL_MEMBER, so either result refetches.
     */
    private void gotoDelContactsActivity(ArrayList<ProjectMemberInfo> lists,String tag) {
        Intent intent = new Intent(this, DelContactsActivity.class);
        if (lists != null) {
            intent.putExtra("check", lists);
        }
        intent.putExtra("tag",tag);
        startActivityForResult(intent, DEL_MEMBER);
    }

    /**
     * The current member list is sent as "check" when a fetch has set it; otherwise no extra is
     * added.
     */
    private void gotoAddContactsActivity() {
        Intent intent = new Intent(this, AddContactsActivity.class);
        if (member_list != null) {
            intent.putExtra("check", member_list);
        }
        startActivityForResult(intent, ADD_MEMBER);
    }

    /**
     * 添加班组长
     */

    private void gotoAddLeaderActivity(){
        // Collects the non-null position values of the current leaders under "groupname"; leaders
        // without a position are skipped.
        Intent intent = new Intent(this, NewAddGroupLeaderActivity.class);
        ArrayList<String> groupname = new ArrayList<>();
        if(groupLeaderList.size() > 0){
            for (int i=0;i < groupLeaderList.size();i++){
                if(groupLeaderList.get(i).getPosition() != null){
                    groupname.add(groupLeaderList.get(i).getPosition());
                }
            }
        }

        intent.putStringArrayListExtra("groupname",groupname);
        startActivityForResult(intent, ADD_GROUP_LEADER);
    }
    

    /**
     * 从外部跳转进项目管理时使用,返回时需要判断返回
     */
    private int inType;

    /**
     * Only request code 200 is handled here. Each granted entry calls initData, so with both
     * permissions granted the project is fetched twice, and each denied entry shows a toast. Code
     * 1 from the avatar row goes to super, so the user has to tap the row again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 200) {

            if (grantResults.length > 0) {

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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.layout_project_start_time:
                showDatePicker(1);
                break;

            case R.id.layout_project_end_time:
                showDatePicker(2);
                break;

            case R.id.layout_project_head:

                // Without camera permission it only requests it; with permission it waits 500 ms
                // before opening the photo chooser.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectPhone();
                        }
                    }, 500);

                }

                break;

            // type "1" tells ModifyProjectNameActivity to edit the name; the current name is
            // passed only after a fetch has succeeded.
            case R.id.layout_project_name:
                type="1";

                Intent intent=new Intent(this,ModifyProjectNameActivity.class);

                if (projectInfoResultBean != null) {
                    intent.putExtra("project_name", projectInfoResultBean.getResult().getName());

                }
                intent.putExtra("type",type);
                startActivityForResult(intent,NAME);

                break;

            case R.id.ll_ytxmbh: {

                // type "2" reuses the name editor for the third-party number, seeded from the
                // displayed text, and both editors share the NAME request code.
                type="2";
                Intent intent1=new Intent(this,ModifyProjectNameActivity.class);
                intent1.putExtra("project_name", tv_ytxmbh.getText().toString().trim());
                intent1.putExtra("type", type);
                startActivityForResult(intent1, NAME);

                break;
            }

            case R.id.layout_project_address:

                // Province, city, area and address come from the last reply; an exception there is
                // printed and the editor still opens without those extras.
                Intent address_intent=new Intent(this,ProjectAddressActivity.class);

                if (projectInfoResultBean != null) {
                    try {

                        address_intent.putExtra("province", projectInfoResultBean.getResult().getProvince());
                        address_intent.putExtra("city", projectInfoResultBean.getResult().getCity());
                        address_intent.putExtra("area", projectInfoResultBean.getResult().getArea());

                        address_intent.putExtra("address", projectInfoResultBean.getResult().getAddress());

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }
                startActivityForResult(address_intent,ADDRESS);

                break;

            case R.id.layout_project_qr_code:

                Intent qrIntent = new Intent(this, ProjectQrCodeActivity.class);

                // The whole project bean goes to the QR screen when loaded; this row opens without
                // expecting a result.
                if (projectInfoResultBean != null) {
                    qrIntent.putExtra("project", projectInfoResultBean.getResult());
                }
                startActivity(qrIntent);


                break;

            case R.id.enter_manager_project:
                // When opened from outside (inType 1), it broadcasts "go_to_platform" and goes to
                // HomeActivity; otherwise it simply finishes.
                if (1 == inType) {
                    Intent intent1 = new Intent();
                    intent1.setAction("go_to_platform");
                    sendBroadcast(intent1);
                    gotoHome();
                } else {
                    finish();
                }
                break;
        }
    }

    private void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 选择图片或者拍照
     */
    private void selectPhone() {
        // The first call only constructs the helper with the "head" tags; later calls show it at
        // the bottom of the parent view.
        if (helper == null) {
            helper = new SelectImagePopHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel,
                    "head", "head");
        } else {
            helper.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Only RESULT_OK replies are handled. A gallery pick or camera shot goes to the cropper, the
     * crop result goes to upload, and every editor code triggers a refetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == ResultCode.TAKE_LOCAL_PICTURE) {
                LogUtils.e("选择图片路径:" + UriToPathUtils.getPath(this, data.getData()));
                String url = UriToPathUtils.getPath(this, data.getData());
                gotoClipViewActivity(url);
            }


            if (requestCode == ResultCode.TAKE_PHOTO) {

                // helper is non-null here, because the camera flow can only start from the popup
                // that helper shows.
                LogUtils.e("拍照图片路径：" + helper.getImgUri());
                String path = UriToPathUtils.getPath(this, helper.getImgUri());
                gotoClipViewActivity(path);
            }
            if (requestCode == ResultCode.CLIP_CODE) {
                upload(data.getStringExtra("value"));
            }

            // Refetches with the stored project id rather than projId. Setting loadData first
            // makes the handler parse the reply as project info.
            if (requestCode == NAME || requestCode == ADDRESS || requestCode == ADD_MEMBER
                    || requestCode == DEL_MEMBER || requestCode == CONFIRM_MEMBER) {
                loadData = true;
                projectDao.projectInfo(this, "" + SesSharedReferences.getPid(this), handler);
            }

            if (requestCode == CODE) {
                loadData = true;
                projectDao.projectInfo(this, "" + SesSharedReferences.getPid(this), handler);
            }

            if(requestCode == ADD_GROUP_LEADER){
                loadData = true;
                projectDao.projectInfo(this, "" + SesSharedReferences.getPid(this), handler);
            }

        }

    }

    /**
     * The crop screen returns its output path under "value", which onActivityResult passes to
     * upload.
     */
    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    /**
     * Last picked date as year-month-day joined by "-"; the handler writes it into the matching
     * field only after the server accepts it.
     */
    private String time;

    /**
     * 弹出时间选择
     */

    public void showDatePicker(final int type) {
        Calendar calendar = Calendar.getInstance();
        DateAndTimerPicker.Builder builder;

        if (1 == type) {
                String stime=projectStartTime.getText().toString().trim();

                if(!StringUtils.isEmpty(stime)){
                    String[] split = stime.split("-");
                    startYear = Integer.parseInt(split[0]);
                    startMonth = Integer.parseInt(split[1]);
                    startDay = Integer.parseInt(split[2]);
                }else {
                    startYear = calendar.get(Calendar.YEAR);
                    startMonth = calendar.get(Calendar.MONTH) + 1;
                    startDay = calendar.get(Calendar.DAY_OF_MONTH);
                }

            builder = new DateAndTimerPicker.Builder(this,
                    false, startYear, startMonth,
                    startDay, true);
        } else {
                String end=projectEndTime.getText().toString().trim();

                if(!StringUtils.isEmpty(end)){
                    String[] split = end.split("-");
                    endYear = Integer.parseInt(split[0]);
                    endMonth = Integer.parseInt(split[1]);
                    endDay = Integer.parseInt(split[2]);
                }else{
                    endYear = calendar.get(Calendar.YEAR);
                    endMonth = calendar.get(Calendar.MONTH) + 1;
                    endDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
            builder = new DateAndTimerPicker.Builder(this,
                    false, endYear, endMonth,
                    endDay, true);
        }
        DateAndTimerPicker picker = builder
                .setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        // Re-reads the group id at selection time; this local shadows the field of
                        // the same name.
                        String GoupId = "" + SesSharedReferences.getGroupId(ProjectManagerActivity.this);
                        time = dates[0] + "-" + dates[1] + "-" + dates[2];

                        if (1 == type) {

                            String end = projectEndTime.getText().toString().trim();

                            if (!TextUtils.isEmpty(end)) {

                                // A negative day difference from the new start date to the current
                                // end date is rejected with a toast, and no request is sent.
                                if (StringUtils.dateDiff(time, end, "yyyy-MM-dd", "d") < 0) {

                                        ToastUtils.shortShowStr(ProjectManagerActivity.this, "项目开始时间不能大于结束时间");

                                } else {

                                    if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

                                        ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

                                    } else {
                                        isStartTime = true;
                                        sTimeProgress.show();
                                        // Sends the new start date in the third string slot plus
                                        // the group id, with every other slot empty; isStartTime
                                        // routes the reply.
                                        projectDao.updateProjectInfo(ProjectManagerActivity.this, SesSharedReferences.getPid(ProjectManagerActivity.this), "", "", time, "", "", "", "", "", "", "", GoupId, "", handler);

                                    }
                                }

                            } else {

                                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

                                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

                                } else {
                                    isStartTime = true;
                                    sTimeProgress.show();

                                    projectDao.updateProjectInfo(ProjectManagerActivity.this, SesSharedReferences.getPid(ProjectManagerActivity.this), "", "", time, "", "", "", "", "", "", "", GoupId, "", handler);

                                }

                            }
                        } else {

                            String stime = projectStartTime.getText().toString().trim();

                            if (!TextUtils.isEmpty(stime)) {

                                // For the end date the difference is taken from the current start
                                // to the new end, so an end before the start is rejected.
                                if (StringUtils.dateDiff(stime, time, "yyyy-MM-dd", "d") < 0) {
                                    
                                        ToastUtils.shortShowStr(ProjectManagerActivity.this, "项目结束时间不能小于开始时间");
                                } else {

                                    if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

                                        ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

                                    } else {

                                        isEndTime = true;
                                        eTimeProgress.show();
                                        // The end date goes in the fourth string slot, with
                                        // isEndTime routing the reply.
                                        projectDao.updateProjectInfo(ProjectManagerActivity.this, SesSharedReferences.getPid(ProjectManagerActivity.this), "", "", "", time, "", "", "", "", "", "", GoupId, "", handler);

                                    }

                                }

                            } else {

                                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

                                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

                                } else {

                                    isEndTime = true;
                                    eTimeProgress.show();
                                    projectDao.updateProjectInfo(ProjectManagerActivity.this, SesSharedReferences.getPid(ProjectManagerActivity.this), "", "", "", time, "", "", "", "", "", "", GoupId, "", handler);


                                }

                            }

                        }
                    }
                })
                .create();
        picker.show();
    }

    /**
     * 根据项目信息刷新界面
     */

    private void updateView(ProjectInfoResultBean info) {

        ProjectInfoBean bean = info.getResult();
        projectIcon = bean.getHeadImg();
        if (!TextUtils.isEmpty(projectIcon)) {
            DisPlayImgHelper.displayImg(this, projectHead, projectIcon, false);
        } else {
            projectHead.setImageResource(R.mipmap.img_xm);
        }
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

        tv_ytxmbh.setText(bean.getThirdpartyId());

        String cjdw = bean.getContractorTenantName();

        if(!TextUtils.isEmpty(cjdw)){
            tvCjdw.setText(cjdw);
        }

        adress = bean.getAddress();
        // When the area is "其他" it is left out of the address; a null area is treated as empty; an
        // empty address shows "请选择".
        if (adress != null && !"".equals(adress)&&(adress!=null)) {
                if (bean.getArea() != null&&"其他".equals(bean.getArea())) {
                    projectAddress.setText(bean.getProvince()+bean.getCity()+bean.getAddress());
                }else{
                    projectAddress.setText(bean.getProvince()+bean.getCity()+(bean.getArea()==null?"":bean.getArea())+bean.getAddress());
                }
        } else {
            projectAddress.setText("请选择");
        }
        project_code.setText(bean.getCode());

        // Members split by userType: "9" goes to the leader list, "1" to the front of the normal
        // list, anything else to its end, and an empty type is dropped. Leaders are appended, so
        // the caller must clear groupLeaderList first.
        ArrayList<ProjectMemberInfo> list = bean.getProjMemberVoList();

        ArrayList<ProjectMemberInfo> normalList=new ArrayList<>();

        int count = list.size();
        for(int i=0;i<count;i++){
            list.get(i).getWorkerGroupId();

            String usertype = list.get(i).getUserType();

            if(!TextUtils.isEmpty(usertype)){

                if (usertype.equals("9")){

                    groupLeaderList.add(list.get(i));

                }else if (usertype.equals("1")) {

                    normalList.add(0,list.get(i));

                } else {

                    normalList.add(list.get(i));

                }
            }

            // The right title text appears only when a type "1" member's mobile equals the stored
            // user phone.
            if("1".equals(list.get(i).getUserType())&&list.get(i).getMobile().equals(SesSharedReferences.getUserPhone(this))){
                rigthText.setVisibility(View.VISIBLE);
            }

        }

        // When there are no normal members, the count text and the member adapter keep their
        // previous content.
        if(normalList.size()>0){
            projectMemNum.setText("项目组成员("+normalList.size()+")");

            sortLists = sortList(normalList);

            adapter.setData(sortLists);

        }

        // The leader grid is always refreshed, showing a count of 0 when empty.
        if(groupLeaderList!=null && groupLeaderList.size()>0){

            shiftText.setText("班组长("+groupLeaderList.size()+")");

            shiftAdapter.setData(groupLeaderList);

        }else{
            shiftText.setText("班组长(0)");

            shiftAdapter.setData(groupLeaderList);
        }

    }

    private ArrayList<ProjectMemberInfo> groupLeaderList;

    private ArrayList<ProjectMemberInfo> sortLists;

    /**
     * 将项目组成员排序
     */

    private ArrayList<ProjectMemberInfo> sortList(ArrayList<ProjectMemberInfo> list) {

        ArrayList<ProjectMemberInfo> temp = new ArrayList<>();


        for(int i=0;i<list.size();i++){

            if("1".equals(list.get(i).getUserType())){

                temp.add(0,list.get(i));

            }else{
                temp.add(temp.size(),list.get(i));
            }
        }

        LogUtils.e("排序后："+sortLists);

        return temp;
    }

    private void showCustomMessage() {

        // opType 2 confirms and calls closePro after dismissing; opType 1 only dismisses.
        lDialog = DialogHelper.creatDialog(this, "确定关闭项目？",
                "确定", "取消", new DialogCallBack() {
                    @Override
                    public void opType(int opType) {
                        switch (opType) {
                            case 1:
                                lDialog.dismiss();
                                break;
                            case 2:
                                lDialog.dismiss();
                                closePro();
                                break;
                        }
                    }
                });
        lDialog.show();
    }

    private void closePro() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {

            // Status "2" is sent for the stored project id; open becomes false, so the reply shows
            // the mask.
            openProgress.show();
            isOpen = true;
            open = false;
            projectDao.updateProjectStatus(this, "" + SesSharedReferences.getPid(this), "2", handler);
        }

    }

    private void upload(String path) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            isUpload = true;
            if (imagePath.size() > 0) {
                imagePath.clear();
            }

            // xmgl equal to "xmgl" selects uploadXmtxFile, and anything else uploadMuliteFile;
            // both upload to the folder "proj/" plus the stored project id.
            if(xmgl!=null && "xmgl".equals(xmgl)){
                imagePath.add(path);
                uploadDao.uploadXmtxFile(this, SesSharedReferences.getUserId(this), "images", "proj/" + SesSharedReferences.getPid(this), imagePath, handler);
            }else {
                imagePath.add(path);
                uploadDao.uploadMuliteFile(this, SesSharedReferences.getUserId(this), "images", "proj/" + SesSharedReferences.getPid(this), imagePath, handler);
            }

        }
    }

    private void saveHeadInfo(String logo) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);

        } else {

            isUploadSave = true;
            // The uploaded URL goes in the second string slot together with the group id;
            // isUploadSave makes the reply redisplay the header.
            projectDao.updateProjectInfo(getApplicationContext(), SesSharedReferences.getPid(getApplicationContext()), "", logo, "", "", "", "", "", "", "", "", "" + SesSharedReferences.getGroupId(this), "", handler);
        }
    }

    private MaskPop pop;


    /**
     * Editor mode for ModifyProjectNameActivity: "1" for the name and "2" for the third-party
     * number.
     */
    private String type="-1";
    private String progItem;
    private String xmgl;
    private List<ReportedCityInfo> result;
    private ReportedCityBean reportedCityBean;
    private boolean isCity = false;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All replies share code 500 and are routed in this priority: isUpload, then loadData,
            // then isOpen, then the common update reply.
            switch (msg.what) {

                case 500:
                    if (isUpload) {
                        isUpload = false;

                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);

                        if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {

                            ArrayList<String> logo = upLoadImgResult.getResult().getFileUrls();

                            // Only the first returned URL is used: it is saved to the project and
                            // stored as the group image, and the download folder is then deleted.
                            if(logo!=null && logo.get(0) != null){
                                logoUrl = logo.get(0);
                                saveHeadInfo(logo.get(0));
                                SesSharedReferences.setGroupImg(ProjectManagerActivity.this,logo.get(0));
                            }
                            FileUtils.getInstance();
                            FileUtils.delFolder(Constants.IMAGE_DOWNLOAD_DIR);
                        } else {
                            ToastUtils.shortShowStr(ProjectManagerActivity.this, "图片上传失败");
                        }
                    } else if (loadData) {
                        try {
                            // The flag is cleared before parsing, so a parse failure still stops
                            // later replies from being parsed as project info.
                            loadData = false;
                            progress.dismiss();
                            projectInfoResultBean = gson.fromJson((String) msg.obj, ProjectInfoResultBean.class);
                            if (projectInfoResultBean != null && projectInfoResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                                member_list = projectInfoResultBean.getResult().getProjMemberVoList();
                                SesSharedReferences.setStatus(ProjectManagerActivity.this,projectInfoResultBean.getResult().getStatus());
                                // updateView appends leaders, so the list is emptied first to
                                // avoid duplicates on a refetch.
                                if(groupLeaderList.size()>0){
                                    groupLeaderList.clear();
                                }
                                updateView(projectInfoResultBean);

                            } else {
                                ToastUtils.shortShowStr(ProjectManagerActivity.this,projectInfoResultBean.getMessage());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    } else if (isOpen) {
                        /**关闭/开启项目组*/
                        isOpen = false;
                        // The mask is shown or removed according to open; the project is
                        // refetched, and a "close" broadcast carries index 1 for open and 0 for
                        // closed.
                        openProgress.dismiss();
                        if (open) {
                            open();
                        } else {
                            close();
                        }

                        initData(projId);
                        Intent intent = new Intent();
                        if (open) {
                            intent.putExtra("index", 1);
                        } else {
                            intent.putExtra("index", 0);
                        }
                        intent.setAction("close");
                        sendBroadcast(intent);

                    } else {
                        // On success the flags are checked in this order: header save, then start
                        // date, then end date, then member update. On failure the pending date
                        // flag is cleared and its dialog dismissed before the server message is
                        // shown.
                        progress.dismiss();
                        CommonResultBean commonResultBean = gson.fromJson((String) msg.obj, CommonResultBean.class);

                        if (commonResultBean != null && commonResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            if (isUploadSave) {
                                isUploadSave = false;
                                DisPlayImgHelper.displayImg(ProjectManagerActivity.this, projectHead, logoUrl, false);
                            } else {
                                if (isStartTime) {
                                    isStartTime = false;
                                    sTimeProgress.dismiss();
                                    ToastUtils.shortShowStr(getApplicationContext(), "修改成功");
                                    projectStartTime.setText(time);
                                } else if (isEndTime) {
                                    isEndTime = false;
                                    eTimeProgress.dismiss();
                                    ToastUtils.shortShowStr(getApplicationContext(), "修改成功");
                                    projectEndTime.setText(time);
                                } else if (isMemberUpdate) {
                                    isMemberUpdate = false;
                                    ToastUtils.shortShowStr(getApplicationContext(), "修改成功");
                                    initData(projId);
                                }
                            }
                        } else {
                            if (!isUploadSave) {
                                if (isStartTime) {
                                    isStartTime = false;
                                    sTimeProgress.dismiss();
                                } else if (isEndTime) {
                                    isEndTime = false;
                                    eTimeProgress.dismiss();
                                }
                            }
                            ToastUtils.shortShowStr(getApplicationContext(), commonResultBean.getMessage());
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {

        // An open photo popup is dismissed first, so only a second back press leaves the screen.
        if (helper != null && helper.isShowing()) {
            helper.dismiss();
        } else {
            goBack();
        }
    }


    private void goBack() {
        // For inType 1 it broadcasts "work_cycle_creat" and starts HomeActivity without finishing;
        // otherwise it broadcasts "work_info_update" and finishes.
        pop.dismiss();
        if (1 == inType) {
            back();
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            send();
            finish();
        }
    }

    private void open() {
        pop.dismiss();
    }

    private void close() {
        // Below API 24 the mask drops down from the title bar. From API 24 on it is placed at
        // screen y plus the bar height: a bar at y 72 with height 144 puts the mask at 216.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pop.showAsDropDown(titleParent);
        } else {
            int[] location = new int[2];
            titleParent.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            Log.e(getClass().getSimpleName(), "x : " + x + ", y : " + y);
            pop.showAtLocation(titleParent, Gravity.NO_GRAVITY, 0, titleParent.getHeight() + y);
        }
    }

    /**
     * Broadcast sent on back navigation when opened with inType 1.
     */
    private void back() {
        Intent intent = new Intent();
        intent.setAction("work_cycle_creat");
        sendBroadcast(intent);
    }

    /**
     * Broadcast sent on normal back navigation before finishing.
     */
    private void send() {
        Intent intent = new Intent();
        intent.setAction("work_info_update");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
