/*
 * Collects the inputs for adding a project. Tapping guishu opens ChangeOrjanActivity, and the
 * choice comes back as a "choose_guishu" broadcast rather than an activity result; the broadcast
 * fills the guishu text and office_id. Tapping next requires xm_bianhao and guishu to be non-empty
 * (ht_bianhao is not checked) and, for user type "0", calls OrganDao.getXmInfo, whose reply
 * arrives on handler. A successful reply passes the project info, ht_bianhao, qyxzxm and office_id
 * to CreatProjectTwoActivity and closes this screen.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CheckProjectResult;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * 添加项目界面
 */

public class CreatProjectActivity extends BaseActivity {

    private OrganDao organDao;
    private TitleBarUtils titleBarUtils;
    private EditText xm_bianhao, ht_bianhao;
    private TextView guishu;
    private TextView next;
    /**
     * Taken from the starting intent and only relayed unchanged to the next screen.
     */
    private String qyxzxm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_project);
        qyxzxm = getIntent().getStringExtra("qyxzxm");
        // Registering before initView is fine: onReceive runs on the main thread after onCreate
        // returns, so guishu is already bound when a broadcast is handled.
        registerBoradcastReceiver();
        initTitle();
        initView();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("添加项目");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CreatProjectActivity.this.finish();
            }
        });
    }

    private void initView() {
        organDao = OrganDao.getInstance();
        // handler parses every reply with this instance, so it must exist before next can send a
        // request.
        gson = new Gson();
        xm_bianhao = (EditText) findViewById(R.id.proj_number);
        guishu = (TextView) findViewById(R.id.xiangmu_gs);

        ht_bianhao = (EditText) findViewById(R.id.hetong_number);
        next = (TextView) findViewById(R.id.next);
        guishu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CreatProjectActivity.this, ChangeOrjanActivity.class);
                // The extra uses the same key as the broadcast action this screen listens for.
                in.putExtra("choose_guishu", "1");
                startActivity(in);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Length is not trimmed, so whitespace-only text passes these checks.
                if (xm_bianhao.getText().toString().length() < 1) {
                    ToastUtils.shortShowStr(CreatProjectActivity.this,"请输入项目编号");
                    return;
                }
                if (guishu.getText().toString().length() < 1) {
                    ToastUtils.shortShowStr(CreatProjectActivity.this,"请选择项目归属");
                    return;
                }
                // For any other user type the tap does nothing: no request is sent and no message
                // is shown.
                if ("0".equals(SesSharedReferences.getUserType(CreatProjectActivity.this))) {
                    organDao.getXmInfo(CreatProjectActivity.this, "1",
                            xm_bianhao.getText().toString(), SesSharedReferences.getPcode(CreatProjectActivity.this), handler);
                }
            }
        });
    }

    private Gson gson;
    private String tag;
    private String office_id;
    /**
     * Built with the no-argument constructor during field initialisation on the main thread, so
     * handleMessage runs there and may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only what 300 is handled, and msg.obj must be the JSON text of a
                // CheckProjectResult; other codes are ignored.
                case 300:
                    CheckProjectResult checkProjectResult = gson.fromJson((String) msg.obj, CheckProjectResult.class);
                    if (checkProjectResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        Intent in = new Intent(CreatProjectActivity.this, CreatProjectTwoActivity.class);
                        in.putExtra("info", checkProjectResult.getResult().getProjInfo());
                        // Read when the reply arrives, so edits made while the request is pending
                        // are included.
                        in.putExtra("hetong_num", ht_bianhao.getText().toString());
                        in.putExtra("tag", "add_xm");
                        in.putExtra("qyxzxm", qyxzxm);
                        // Holds whatever the last broadcast delivered, or null if none arrived.
                        in.putExtra("id", office_id);
                        startActivity(in);
                        // Finishing means going back from the next screen does not return to this
                        // form.
                        finish();
                    } else {
						ToastUtils.shortShowStr(CreatProjectActivity.this,checkProjectResult.getMessage().toString());
                    }
                    break;
            }
        }
    };

    /**
     * 注册一个广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("choose_guishu");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stays active while the activity
        // is stopped.
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("choose_guishu")) {
                guishu.setText(intent.getStringExtra("organ_name"));
                // Each new choice overwrites both the name and the id, so they always refer to the
                // same pick.
                office_id = intent.getStringExtra("organ_id");
            }
        }
    };

    /**
     * Only delegates to super; no request codes are handled because the guishu choice arrives by
     * broadcast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
