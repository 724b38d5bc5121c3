/*
 * Shows one temporary wage payment, fetched by the id passed in the launching Intent, and opens
 * its receipt on tap. onCreate builds the title first, then initView creates the progress dialog,
 * DAO and Gson, binds the views and reads the id, and only then does initData request the detail
 * with handler as the reply target. The handler parses message 504 and fills the text views
 * through upDateView, which also keeps the receipt reference for the receipt screen.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.SalaryPayInfo;
import com.ralmetro.atg.bean.ShiftWorkInfo_Result;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.OrganDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

public class MakeShiftInfoActivity extends BaseActivity {
    private Gson gson;
    /**
     * Record id taken from the "id" extra; it is 0 when the extra is missing.
     */
    private Long id;
    private TextView work_name;           //工人姓名
    private TextView group_name;           //班组名称
    private TextView group_leader;           //班组长
    private TextView xm_leader;           //项目负责人
    private TextView salary_money;           //工资金额
    private TextView salary_time;           //工资日期
    private TextView shouju;           //收据
    private DialogProgress progress;
    private OrganDao organDao;
    /**
     * Receipt image reference from the last loaded detail; it stays null until a reply arrives and
     * is passed on as the "bitmap" extra.
     */
    private String sjImg;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 504:
                    progress.dismiss();
                    ShiftWorkInfo_Result result = gson.fromJson((String) msg.obj, ShiftWorkInfo_Result.class);
                    if (result != null && result.getRetCode().equals(ResultCode.retCode_ok)){
                        upDateView(result.getSalaryPayInfo());
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_shift_info);
        initTitle();
        initView();
        initData();
    }
    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("临时工资详情");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MakeShiftInfoActivity.this.finish();
            }
        });
    }
    private void initView() {
        progress=new DialogProgress(this, R.style.DialogTheme);
        organDao = OrganDao.getInstance();
        gson = new Gson();
        // Read here, so initData, which runs after initView, already has it.
        id = getIntent().getLongExtra("id",0L);
        work_name = findViewById(R.id.work_name);
        group_name = findViewById(R.id.group_name);
        group_leader = findViewById(R.id.group_leader);
        xm_leader = findViewById(R.id.xm_leader);
        salary_money = findViewById(R.id.salary_money);
        salary_time = findViewById(R.id.salary_time);
        shouju = findViewById(R.id.shouju);
        shouju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MakeShiftInfoActivity.this, ShouJuActivity.class);
                // Holds whatever the latest detail provided, and is null if the user taps before
                // the reply has arrived.
                intent.putExtra("bitmap", sjImg);
                intent.putExtra("ylsj", "ylsj");
                startActivity(intent);
            }
        });
    }
    private void initData() {
        // The dialog stays up until message 504 reaches handler.
        progress.show();
        organDao.getSalaryXiQi(this,id,handler);
    }

    /**
     * Expects a non-null salaryPayInfo, since the handler passes getSalaryPayInfo() unchecked. The
     * values go straight into their views without formatting.
     */
    private void upDateView(SalaryPayInfo salaryPayInfo) {
        sjImg = salaryPayInfo.getReceiptImg();
        work_name.setText(salaryPayInfo.getWorkerName());
        group_name.setText(salaryPayInfo.getGroupName());
        group_leader.setText(salaryPayInfo.getLeaderName());
        xm_leader.setText(salaryPayInfo.getProjLeaderName());
        salary_money.setText(salaryPayInfo.getPayMoney());
        salary_time.setText(salaryPayInfo.getPayDate());
    }
}
