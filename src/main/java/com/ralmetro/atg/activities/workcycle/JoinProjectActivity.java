/*
 * Lets the user apply to join the project described by the "project" extra. The screen shows the
 * project's image and name along with the stored phone number. join checks that the name and
 * position fields are filled, then sends them with that phone through ProjectDao.join. The handler
 * shows the outcome and then opens HomeActivity.
 */
package com.ralmetro.atg.activities.workcycle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ValidateQrResult;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

/**
 * 加入项目
 */

public class JoinProjectActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private Gson gson = new Gson();
    //data
    private ValidateQrResult project;

    //view
    private XClearEditText inputName, inputPosition;
    private TextView projectName, userPhone; // 项目名称，当前登录手机号
    private TextView join;
    private XRoundAngleImageView projectHead; //项目头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_project2);

        // getPreData must run before initView, which reads project to fill the header.
        getPreData();
        init();
        initTitle();
        initView();
    }

    private void getPreData() {
        project = (ValidateQrResult) getIntent().getSerializableExtra("project");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("加入项目");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        join = (TextView) findViewById(R.id.join);
        join.setOnClickListener(this);
        //头像
        projectHead = (XRoundAngleImageView) findViewById(R.id.head);
        projectName = (TextView) findViewById(R.id.project_name);
        inputName = (XClearEditText) findViewById(R.id.join_name);
        inputPosition = (XClearEditText) findViewById(R.id.join_position);
        userPhone = (TextView) findViewById(R.id.user_phone);

        // Precondition: the "project" extra must be present here, since its image and name are
        // read without a null check.
        DisPlayImgHelper.displayImg(this, projectHead, project.getHeadImg(), false);
        projectName.setText(project.getName());
        userPhone.setText(SesSharedReferences.getUserPhone(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join:
                join();
                break;
        }
    }

    private void join() {
        String name = inputName.getText().toString();
        String positon = inputPosition.getText().toString();

        // Name is checked before position, so when both are empty only the name prompt is shown
        // and nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.shortShowStr(this, "请输入您的名称");
            return;
        } else if (TextUtils.isEmpty(positon)) {
            ToastUtils.shortShowStr(this, "请输入您的职位");
            return;
        } else {
            // projId stays 0 when project is null or its id does not parse; for example "12" gives
            // 12, while "12a" prints the exception and the request is still sent with 0.
            int projId = 0;
            if (project != null) {
                try {
                    projId = Integer.parseInt(project.getProjId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The reply is posted to handler, which reacts only to code 500.
            ProjectDao.getInstance().join(this, projId, name, positon,
                    SesSharedReferences.getUserPhone(this),
                    handler);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Gson returns null for an empty or null reply string, and a null bean gives
                    // no toast but still opens HomeActivity.
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(JoinProjectActivity.this, "申请成功");
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(JoinProjectActivity.this, bean.getMessage());
                    }
                    // HomeActivity is started on every 500 reply, success or not, and this screen
                    // is not finished here.
                    Intent intent = new Intent(JoinProjectActivity.this, HomeActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
