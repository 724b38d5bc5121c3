/*
 * Shows one member passed in the "info" extra and sends a decision on that member through
 * ProjectDao.confirmMeberIn. The request carries the stored project id, the member's userId and a
 * status string: "3" from the agree view, "4" from the refuse view. The click sets a flag and
 * shows a progress dialog. When reply code 500 arrives, the handler reads that flag to choose
 * which dialog to dismiss and how to act on the parsed CommonResultBean.
 */
package com.ralmetro.atg.activities.workcycle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

/**
 * 审批成员
 */

public class ExamineJoinActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private Gson gson = new Gson();
    private ProjectMemberInfo info;
    private TextView agree, refuse, name, position, phone;// 同意 拒绝
    private ProjectDao projectDao;

    /**
     * The handler checks isAgree before isRefuse and clears whichever it acts on; a 500 reply with
     * neither set does nothing.
     */
    private boolean isRefuse = false;
    private boolean isAgree;
    private DialogProgress agreeProgress;
    private DialogProgress refuseProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_join);

        // getPreData must run before initView, which reads info to fill the name, position and
        // phone, and it sets projectDao before any click can use it.
        getPreData();
        init();
        initTitle();
        initView();
    }

    /**
     * 初始化传递数据
     */
    private void getPreData() {
        info = (ProjectMemberInfo) getIntent().getSerializableExtra("info");
        projectDao = ProjectDao.getInstance();
    }

    /**
     * init
     */
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    /**
     * titleInit
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("审批成员");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * viewInit
     */
    private void initView() {
        // Each dialog is created once and kept for the life of the screen.
        if (agreeProgress == null) {
            agreeProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (refuseProgress == null) {
            refuseProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        name = (TextView) findViewById(R.id.name);
        position = (TextView) findViewById(R.id.position);
        phone = (TextView) findViewById(R.id.phone);
        agree = (TextView) findViewById(R.id.agreen);
        refuse = (TextView) findViewById(R.id.refuse);

        agree.setOnClickListener(this);
        refuse.setOnClickListener(this);

        // Precondition: the "info" extra must be present, since its fields are read here without a
        // null check.
        name.setText(info.getName());
        position.setText(info.getPosition());
        phone.setText(info.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreen:
                isAgree = true;
                agreeProgress.show();
                // The pid from shared preferences becomes a string by concatenation; the reply is
                // posted to handler.
                projectDao.confirmMeberIn(this, SesSharedReferences.getPid(this) + "", info.getUserId(),
                        "3", handler);
                break;
            case R.id.refuse:
                isAgree = true;
                agreeProgress.show();
                projectDao.confirmMeberIn(this, SesSharedReferences.getPid(this) + "", info.getUserId(),
                        "4", handler);
                break;
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity;
     * msg.obj holds the JSON reply string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The screen closes with RESULT_OK only when retCode is retCode_ok; otherwise
                    // the server message is toasted and the screen stays open.
                    if (isAgree) {
                        isAgree = false;
                        agreeProgress.dismiss();
                        // Gson returns null for an empty or null reply string, and a null bean
                        // leaves the screen open with no toast, with only the dialog dismissed.
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(ExamineJoinActivity.this, bean.getMessage());
                            setResult(RESULT_OK);
                            finish();
                        } else if (bean != null) {
                            ToastUtils.shortShowStr(ExamineJoinActivity.this, bean.getMessage());
                        }
                    } else if (isRefuse) {
                        isRefuse = false;
                        refuseProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(ExamineJoinActivity.this, bean.getMessage());
                        }
                        // In this branch the screen closes with RESULT_OK whatever the retCode,
                        // and the server message is toasted only on retCode_ok.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };
}
