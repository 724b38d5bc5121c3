/*
 * Lets the user edit a project member's name and position and sends the change through ProjectDao,
 * closing with RESULT_OK when the server accepts it. The member arrives as a serialized "info"
 * extra, and role keys and labels are parsed from a role file into two parallel lists before the
 * views are filled. Position choices are fetched from LabourDao only when first needed. Both that
 * reply (what 200) and the save reply (what 500) come back to the one Handler, which shares the
 * progress dialog and Gson instance with the click code.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.RoleDataBean;
import com.ralmetro.atg.bean.WorkTypeBean;
import com.ralmetro.atg.bean.WorkTypeInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.interfaces.PopWindowTypeSelectCallBack;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopWindowTypeSelector;
import com.ralmetro.atg.view.PopowindowSexSelectors;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改成员信息
 */
public class ModifyMemberInfoActivity extends BaseActivity implements View.OnClickListener{

    private EditText nameTxt;
    private TextView phoneTxt,positionTxt;
    private TitleBarUtils titleBarUtils;
    private RelativeLayout nameRel,positionRel;
    private ProjectMemberInfo info;
    private Gson gson;
    private TextView sure;
    private TextView cancle;

    private PopWindowTypeSelector selectorPop;
    private PopowindowSexSelectors workTypeSelector;
    private LabourDao labourDao;
    private DialogProgress progress;
    private FileUtils fileUtils;

    private ArrayList<String> roleList;
    private ArrayList<String> keyList;

    private ProjectDao projectDao;
    private View view;
    private String roles;
    private String userRole;
    private String userRoleValue;
    private String roleValue;
    private String roleKey;
    /**
     * Starts as an empty array so the first tap on the position row sees length 0 and triggers the
     * fetch; after a successful fetch it holds one label per WorkTypeInfo.
     */
    private String[] workTypes;//工种
    private ImageView roleArrow;

    public ModifyMemberInfoActivity() {
        gson = new Gson();
        // Gson and the empty workTypes exist before onCreate, so the handler and onClick never see
        // them null.
        workTypes = new String[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_member_info);
        // Order matters: init must run before getRoleData because getRoleData uses fileUtils, gson
        // and both lists, and getRoleData must run before initView because initView reads the
        // roles string it sets.
        getPreData();
        init();
        initTitle();
        getRoleData();
        initView();
    }

    private void getPreData() {
        // May be null when the extra is absent; initView then leaves the fields empty and update
        // sends id 0.
        info = (ProjectMemberInfo) getIntent().getSerializableExtra("info");
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        roleList = new ArrayList<String>();
        keyList = new ArrayList<String>();
        fileUtils = FileUtils.getInstance();
        projectDao = ProjectDao.getInstance();
        labourDao = LabourDao.getInstance();
        // The signed-in user's role id, compared in initView against the first piece of the roles
        // string.
        userRole = SesSharedReferences.getUserRoleId(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("修改项目成员信息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        // The dialog is created once and reused by both the position fetch and the save request.
        if(progress == null){
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        view = findViewById(R.id.parent);
        nameTxt = (EditText) findViewById(R.id.user_name);
        phoneTxt = (TextView) findViewById(R.id.user_phone);
        positionTxt = (TextView) findViewById(R.id.user_position);
        nameRel = (RelativeLayout) findViewById(R.id.layout_name);
        positionRel = (RelativeLayout) findViewById(R.id.layout_position);
        sure = (TextView) findViewById(R.id.sure);
        cancle = (TextView) findViewById(R.id.cancel);
        roleArrow = (ImageView) findViewById(R.id.img_role);

        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);
        positionRel.setOnClickListener(this);

        if(info!=null) {
            String name = info.getName();
            if(!TextUtils.isEmpty(name)) {
                nameTxt.setText(name);
                // Puts the cursor after the prefilled name instead of at its start.
                nameTxt.setSelection(name.length());
            }

            String position = info.getPosition();
            if(!TextUtils.isEmpty(position)) {
                positionTxt.setText(position);
            }
            // The phone is only displayed and is not sent by update.
            phoneTxt.setText(info.getMobile());
        }

        // Splits the raw roles string on '=' and checks only its first piece against userRole; on
        // a match the piece after the first '=' is kept in userRoleValue and logged.
        if(roles!=null && !TextUtils.isEmpty(roles)){
            String[] roleArr = roles.split("=");
            if(roleArr!=null && roleArr.length>0){
                int i = 0;
                if (i < roleArr.length) {
                    String role = roleArr[0];
                    if(role.contains("{")){
                        role.substring(1, role.length());
                    }
                    if(userRole.equals(role)){
                        userRoleValue = roleArr[1];
                        if(userRoleValue.contains("}")){
                            userRoleValue.substring(0, userRoleValue.length()-1);
                            LogUtils.e("===============角色值："+userRoleValue);
                        }
                    }
                }

            }
        }

    }

    private void getRoleData(){
        try{
            // Any exception in this block, including a null roles string when the file or its
            // "roles" entry is missing, is caught below, leaving roleList and keyList as filled so
            // far.
            String roleData = fileUtils.readSortDateFromSDCard("role.txt");
            RoleDataBean beans = gson.fromJson(roleData, RoleDataBean.class);
            if(beans!= null && beans.getResult()!=null){
                roles = beans.getResult().get("roles").toString();
            }
            // Worked example: "{1=A,2=B}" splits into "{1=A" and "2=B}"; the first gives key "1"
            // (leading '{' dropped) and label "A", the second key "2" and label "B" (trailing '}'
            // dropped). Labels and keys are added in the same pass, so roleList.get(i) always
            // pairs with keyList.get(i).
            String[] roleArr = roles.split(",");
            if(roleArr!=null && roleArr.length>0){
                for (String RoleStr : roleArr) {
                    String[] role = RoleStr.split("=");
                    if(role!=null && role.length>0){
                        String key = role[0];
                        String value = role[1];
                       if(value.contains("}")){
                           String newValue =  value.substring(0, value.length()-1);
                           roleList.add(newValue);
                       } else {
                           roleList.add(value);
                       }
                        if(key.contains("{")) {
                            String newKey = key.substring(1, key.length());
                            keyList.add(newKey);
                        } else {
                            keyList.add(key);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void showTypeSelector(ArrayList<String> list) {
        try {
            // The popup is built once and afterwards only gets a new list, so its callback keeps
            // working against the current keyList.
            if (selectorPop != null) {
                selectorPop.updateData(list);
            } else {
                selectorPop = new PopWindowTypeSelector(this, null, list, new PopWindowTypeSelectCallBack() {
                    @Override
                    public void callBack(String result, int position) {
                        selectorPop.dismiss();
                        roleValue = result;
                        // The position index reported by the popup is used directly on keyList,
                        // which relies on the list shown being aligned with keyList in the same
                        // order.
                        roleKey = keyList.get(position);
                    }
                });

            }
            // Anchored to the layout's root view found in initView, so this needs initView to have
            // run.
            selectorPop.showAtLocation(view,
                    Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 500://修改成员信息
                    // The dialog is dismissed before parsing; on a failed or unparsable reply the
                    // screen stays open with no message.
                    progress.dismiss();
                    CommonResultBean bean = gson.fromJson((String)msg.obj,CommonResultBean.class);
                    if(bean!=null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                case 200:
                    progress.dismiss();
                    WorkTypeBean workTypeBean = gson.fromJson((String)msg.obj,WorkTypeBean.class);
                    // The else branch shows the server message only when workTypeBean was
                    // parsed.
                    if(workTypeBean!=null && workTypeBean.getRetCode().equals(ResultCode.retCode_ok)){

                        List<WorkTypeInfo> workTypeInfos =  workTypeBean.getResult();
                        if(workTypeInfos!=null){
                            // A null result list leaves workTypes as it was, and the picker is
                            // still opened below with that array.
                            workTypes = new String[workTypeInfos.size()];
                            for (int i = 0; i < workTypeInfos.size(); i++) {
                                workTypes[i] = workTypeInfos.get(i).getLabel();
                            }
                        }
                        workTypeSelectors();

                    }else if(workTypeBean!=null){
                        ToastUtils.shortShowStr(ModifyMemberInfoActivity.this, workTypeBean.getMessage());
                    }
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.sure:
                // Without a network the save is skipped and only a toast is shown.
                if(!Utils.getInstance().isNetworkAvailable(this)){
                    ToastUtils.shortShowStr(this, Constants.NET_ERROR);
                    break;
                }
                update();
                break;
            case R.id.layout_position:
                new KeyBoradHelper(this).hideKeyBoard(positionRel);
                // The list is fetched only while empty, so once loaded further taps open the
                // picker without a request; "manager_job" is passed to getWorkType and the reply
                // arrives as what 200.
                if(workTypes==null||workTypes.length==0){
                    progress.show();
                    labourDao.getWorkType(this, "manager_job", handler);
                }else{
                    workTypeSelectors();
                }

                break;
            default:
                break;
        }
    }

    private void workTypeSelectors(){
        // The picker is built only once, with the workTypes and start index of that moment; later
        // calls just show the same popup again.
        if (workTypeSelector == null) {

            int selectIndex = 0;

            String peopleStr = positionTxt.getText().toString();

            if (!StringUtils.isEmpty(peopleStr)) {
                // Preselects the entry matching the current position text, for example text "B"
                // with workTypes {"A","B"} would aim at index 1 if scrollToPosition matches by
                // label; it stays 0 when the text is empty.
                selectIndex = Utils.scrollToPosition(peopleStr, workTypes);
            }
            workTypeSelector = new PopowindowSexSelectors(this, workTypes, selectIndex, new PopCallBack() {

                @Override
                public void getSelect(String str) {
                    positionTxt.setText(str);
                }
            });

        }

        workTypeSelector.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //修改成员信息
    private void update(){
        // Falls back to id 0 when no member was passed; otherwise the member's string id is parsed
        // as an int.
        int id = 0;
        if(info!=null){
             id = Integer.parseInt(info.getId());
        }
        String name = nameTxt.getText().toString().trim();
        String positon = positionTxt.getText().toString().trim();
        // A blank or spaces-only name stops here with a toast; an empty position is still sent.
        if(TextUtils.isEmpty(name)){
            ToastUtils.shortShowStr(this, "请输入姓名");
        } else {
            progress.show();
            // roleKey is null unless a role was picked in the type selector; the reply comes back
            // to handler as what 500.
            projectDao.updateMemberInfo(this, id, name, positon, roleKey, handler);
        }

    }
}
