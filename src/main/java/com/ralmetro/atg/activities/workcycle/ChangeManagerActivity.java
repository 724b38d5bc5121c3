/*
 * Lets the user enter a new manager's phone number for the project passed in the intent, look up
 * who owns that number, and submit the change. Both server calls go through OrganDao and return on
 * the shared handler. The reply with what 500 shows the registered name or a notice. The reply
 * with what 504 closes the progress dialog and, on success, opens AddProjOkActivity. The views,
 * organDao, gson and progress are all set in onCreate before the listeners are attached, because
 * the listeners and the handler use them.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CheckManagerResult;
import com.ralmetro.atg.bean.ProMagChangeBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

/**
 * 功能:项目变更经理
 */
public class ChangeManagerActivity extends BaseActivity {

    /**
     * The listeners and the click handler read the current number from this field each time rather
     * than keeping a copy.
     */
    private EditText manager_phone;
    private TextView manger_name;
    private TextView ok_text;

    private OrganDao organDao;
    private Gson gson;
    private DialogProgress progress;

    /**
     * Both come from intent extras. xm_id is sent with the change request, while xm_mc is only
     * passed on to the success screen.
     */
    private String xm_id;
    private String xm_mc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_manager);
        manager_phone = (EditText) findViewById(R.id.manager_number);
        manger_name = (TextView) findViewById(R.id.manager_name);
        ok_text = (TextView) findViewById(R.id.next);
        initTitle();

        // Each request is given the handler, and the reply comes back to it tagged 500 for the
        // lookup or 504 for the change.
        organDao = OrganDao.getInstance();
        gson = new Gson();
        progress = new DialogProgress(ChangeManagerActivity.this, R.style.DialogTheme);

        xm_id = getIntent().getStringExtra("xm_id");
        xm_mc = getIntent().getStringExtra("xm_mc");


        manager_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup fires only when the text is exactly 11 characters. Ten digits do
                // nothing, and the eleventh triggers the check against Constants.phoneExpress.
                // Deleting a digit and typing it again sends another lookup, because this runs
                // after every edit.
                if (s.length() == 11) {
                    if (!Utils.getInstance().isValid(Constants.phoneExpress, manager_phone.getText().toString()))
                        ToastUtils.shortShowStr(ChangeManagerActivity.this, "请输入正确的手机号码");
                    else
                        organDao.CheckManager(ChangeManagerActivity.this, manager_phone.getText().toString(), handler);
                }
            }
        });

        ok_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String magPhone = manager_phone.getText().toString();
                if (magPhone == null || "".equals(magPhone)) {
                    ToastUtils.shortShowStr(ChangeManagerActivity.this, "请输入手机号码");
                } else {
                    // Numbers shorter than 11 characters are rejected here. At exactly 11 a lookup
                    // is sent before the change request. Longer input goes straight to the change
                    // request without the pattern check.
                    if (magPhone.length() < 11) {
                        ToastUtils.shortShowStr(ChangeManagerActivity.this, "请输入正确的手机号码");
                    } else {
                        if (magPhone.length() == 11) {
                            organDao.CheckManager(ChangeManagerActivity.this, manager_phone.getText().toString(), handler);
                        }
                        // The dialog stays up until a 504 reply arrives, since the 500 branch
                        // never dismisses it.
                        progress.show();
                        organDao.ChangeManager(ChangeManagerActivity.this, xm_id, manager_phone.getText().toString(), handler);
                    }
                }
            }
        });
    }

    /**
     * The back icon only finishes the screen and sends no request.
     */
    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("项目经理变更");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The handler is created during field initialisation with the no-argument constructor, so it
     * uses the looper of the thread that builds the activity and updates views from that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    CheckManagerResult checkManagerResult = gson.fromJson((String) msg.obj, CheckManagerResult.class);
                    // A success code with a null result means the number is not registered, and a
                    // centred toast says so. A failed or unparsable reply with no message shows
                    // nothing.
                    if (checkManagerResult != null && checkManagerResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (checkManagerResult.getResult() != null) {
                            manger_name.setText(checkManagerResult.getResult().getName());
                        } else {
                            Toast toast = Toast.makeText(ChangeManagerActivity.this, "您要变更的项目经理还未注册", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else if (checkManagerResult != null && checkManagerResult.getMessage() != null) {
                        ToastUtils.shortShowStr(ChangeManagerActivity.this, checkManagerResult.getMessage().toString());
                    }
                    break;
                case 504:
                    // The dialog is dismissed first so it closes on every change reply, including
                    // failures.
                    progress.dismiss();
                    ProMagChangeBean baseResult = gson.fromJson((String) msg.obj, ProMagChangeBean.class);
                    if (baseResult != null && baseResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Success needs the outer retCode to match retCode_ok and the inner code,
                        // read with Integer.parseInt and so expected to be numeric text, to equal
                        // 200.
                        if (baseResult.getResult() != null && Integer.parseInt(baseResult.getResult().getCode().toString()) == 200) {
                            Intent intent = new Intent(ChangeManagerActivity.this, AddProjOkActivity.class);
                            intent.putExtra("xm_mc", xm_mc);
                            intent.putExtra("isPorManager", "isPorManager");
                            intent.putExtra("name", baseResult.getResult().getManager());
                            startActivity(intent);
                            // Finishing removes this screen, so going back from the confirmation
                            // does not return here.
                            finish();
                        } else {
                            // When the inner result exists, its message is shown in preference to
                            // the outer one.
                            ToastUtils.shortShowStr(ChangeManagerActivity.this, baseResult.getResult() != null ? baseResult.getResult().getMessage() : baseResult.getMessage());
                        }
                    } else if (baseResult != null) {
                        ToastUtils.shortShowStr(ChangeManagerActivity.this, baseResult.getMessage());
                    }
                    break;
            }
        }
    };
}
