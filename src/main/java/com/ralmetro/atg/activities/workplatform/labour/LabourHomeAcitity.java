/*
 * Main menu for labour management: each tile opens a screen for registration, audits, salary,
 * management, attendance or card supplements. Two badges show the counts of pending worker audits
 * and salary audits, fetched from the server. The counts are fetched in onCreate and again in
 * every onResume, so they refresh when the user comes back from a sub-screen. Because onResume
 * also runs right after onCreate, the first display sends two requests.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.LabourHome_Result;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.constants.Urls;
import com.ralmetro.atg.interfaces.LoadingListener;
import com.ralmetro.atg.network.OkHttpUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.google.gson.Gson;

/**
 * @ClassName: LabourHomeAcitity.
 * @Description: 劳务管理
 */
public class LabourHomeAcitity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;

    private LinearLayout dengji;
    private LinearLayout laowu_shenhe;
    private LinearLayout mage_shenhe;
    private LinearLayout guanli;
    private LinearLayout kaoqin;
    private LinearLayout leave_count;
    /**
     * Badge views for the pending worker-audit count and the salary count. They are hidden when
     * the count is not positive.
     */
    private TextView shenhe;
    private TextView salary;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.labour_home);
        init();
        initTitle();
        initView();
        initData();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("劳务管理");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        dengji = (LinearLayout) findViewById(R.id.dengji);
        laowu_shenhe = (LinearLayout) findViewById(R.id.lab_laowu_shenghe);
        mage_shenhe = (LinearLayout) findViewById(R.id.lab_gongzi_shenhe);
        guanli = (LinearLayout) findViewById(R.id.lab_guanli);
        kaoqin = (LinearLayout) findViewById(R.id.lab_kaoqin);
        leave_count = (LinearLayout) findViewById(R.id.leave_count);

        shenhe = (TextView) findViewById(R.id.workerCount);
        salary = (TextView) findViewById(R.id.salaryCount);

        dengji.setOnClickListener(this);
        laowu_shenhe.setOnClickListener(this);
        mage_shenhe.setOnClickListener(this);
        guanli.setOnClickListener(this);
        kaoqin.setOnClickListener(this);
        leave_count.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dengji:
                Intent intent = new Intent(getApplication(), LabourIndexActivity.class);//登记
                // The registration screen gets tag "1", while every other tile goes through
                // gotoItemActivity with no extras.
                intent.putExtra("tag", "1");
                startActivity(intent);
                break;
            case R.id.lab_laowu_shenghe://劳务审核
                gotoItemActivity(LabAuditActivity.class);
                break;
            case R.id.lab_gongzi_shenhe:// 劳务工资
                gotoItemActivity(LabMoneyActivity.class);
                break;
            case R.id.lab_guanli://劳务管理
                gotoItemActivity(LabManageActivity.class);
                break;
            case R.id.lab_kaoqin:
                gotoItemActivity(LabAttendanceActivity.class);
                break;

            case R.id.leave_count:
                gotoItemActivity(ComplementCardActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * Starts the given activity without extras. The intent is built with the application context,
     * but it is started from this activity.
     */
    private void gotoItemActivity(Class<?> cls) {

        Intent intent = new Intent(getApplication(), cls);
        startActivity(intent);

    }

    private void initData() {
        OkHttpUtils.postWithOutKey(this, Urls.getMANAGERINFO(), new LoadingListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                // A failed parse or a non-OK code leaves the badges as they were. The onFailure
                // and onEmpty callbacks also leave them unchanged.
                if (result != null) {
                    LabourHome_Result bean = gson.fromJson(result, LabourHome_Result.class);
                    if (bean != null) {
                        if (bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Example: workerCount 5 shows the badge with "5"; 0 or a negative
                            // count hides it. The count is converted with + "" because setText
                            // with an int would be treated as a resource id.
                            if(bean.getResult().getWorkerCount()>0){
                                shenhe.setVisibility(View.VISIBLE);
                                shenhe.setText(bean.getResult().getWorkerCount()+"");
                            }else{
                                shenhe.setVisibility(View.GONE);
                            }
                            if(bean.getResult().getSalaryCount()>0){
                                salary.setVisibility(View.VISIBLE);
                                salary.setText(bean.getResult().getSalaryCount()+"");
                            } else{
                                salary.setVisibility(View.GONE);
                            }
                        }
                    }


                }
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs the same count request each time the screen returns to the foreground, so badges
        // reflect audits done in the opened screens.
        initData();
    }
}
