/*
 * Lets the user enter a plan title and pick start and end dates, then submits them through
 * PlanDao.addPlan. Tapping either date row opens a date picker, and the picked date is written
 * into the matching text view. The Save action in the title bar reads the title and both date
 * texts, checks them in a fixed order, shows the progress dialog and passes the handler to
 * addPlan. When the handler receives message 500 carrying an OK result code, it broadcasts the
 * "update" action, sets RESULT_OK and closes the screen.
 */
package com.ralmetro.atg.activities.workplatform.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlanDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

public class AddPlanActivity extends BaseActivity implements View.OnClickListener {

    private PlanDao planDao;

    private TitleBarUtils titleBarUtils;

    private DialogProgress progress;

    /**
     * Used only to parse the JSON string that arrives in the handler's message.
     */
    private Gson gson = new Gson();

    private RelativeLayout layoutStartTime;

    private RelativeLayout layoutEndTime;

    private TextView startTime;

    private TextView endTime;

    private XClearEditText planTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_plan);
        // initTitle needs titleBarUtils from init. The Save listener reads progress and the views
        // that initView sets, but it only runs on a tap, after onCreate has finished.
        init();
        initTitle();
        initView();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        planDao = PlanDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("计划");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarUtils.setRightText("保存");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the device is offline, nothing is read or sent and only a toast is shown.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                } else {
                    String title = planTitle.getText().toString().trim();
                    String sTime = startTime.getText().toString().trim();
                    String eTime = endTime.getText().toString().trim();
                    // The checks stop at the first failure, so only one toast appears. The title
                    // is trimmed, so a title made only of spaces counts as empty.
                    if (TextUtils.isEmpty(title)) {
                        ToastUtils.shortShowStr(AddPlanActivity.this, "请输入标题");
                    } else if (TextUtils.isEmpty(sTime)) {
                        ToastUtils.shortShowStr(AddPlanActivity.this, "请设置开始时间");
                    } else if (TextUtils.isEmpty(eTime)) {
                        ToastUtils.shortShowStr(AddPlanActivity.this, "请设置截止时间");
                    } else if(StringUtils.dateDiff(eTime, sTime, "yyyy-MM-dd", "d") > 0) {
                        ToastUtils.shortShowStr(AddPlanActivity.this, "项目结束时间不能小于项目开始时间");
                    } else {
                        progress.show();
                        // The first argument is an empty string, and the pid from shared
                        // preferences is turned into a string. The dialog shown just above is
                        // dismissed only in the handler's case 500.
                        planDao.addPlan(AddPlanActivity.this, "", "" + SesSharedReferences.getPid(AddPlanActivity.this), title, sTime, eTime, handler);
                    }
                }
            }
        });
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread. Only what == 500 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // The dialog is dismissed before parsing. If the reply is null or not OK, the
                    // screen stays open and the entered values are kept.
                    progress.dismiss();
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        Intent intent = new Intent();
                        // The broadcast reaches any receiver registered for the "update" action.
                        // setResult reports success to a caller that started this screen for a
                        // result.
                        intent.setAction("update");
                        sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };


    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        planTitle = (XClearEditText) findViewById(R.id.set_plan_name);
        layoutStartTime = (RelativeLayout) findViewById(R.id.layout_set_start_time);
        layoutEndTime = (RelativeLayout) findViewById(R.id.layout_set_end_time);

        layoutStartTime.setOnClickListener(this);
        layoutEndTime.setOnClickListener(this);

        startTime = (TextView) findViewById(R.id.set_plan_start_time);
        endTime = (TextView) findViewById(R.id.set_plan_end_time);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_start_time:
                showDatePicker(1);
                break;
            case R.id.layout_set_end_time:
                showDatePicker(2);
                break;
            default:
                break;
        }
    }

    /**
     * type 1 fills the start date and type 2 fills the end date. Any other value ignores the pick.
     * The first three entries of dates are joined with dashes, in year-month-day order, to form
     * the text.
     */
    public void showDatePicker(int type) {
        DateAndTimerPicker.Builder builder = new
                DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener
                (new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dates) {
                        String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                        if (1 == type) {
                            startTime.setText(time);
                        } else if (2 == type) {
                            endTime.setText(time);
                        }
                    }
                }).create();
        picker.show();
    }
}
