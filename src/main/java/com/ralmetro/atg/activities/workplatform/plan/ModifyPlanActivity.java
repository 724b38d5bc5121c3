/*
 * Lets the user edit an existing plan's title, start date and end date, then save them to the
 * server. onCreate reads the plan passed in the intent, builds the title bar and fills the fields
 * from that plan. The two date rows open a date picker that writes back into the matching text
 * view. The save button checks the network and the date order, shows a progress dialog and calls
 * PlanDao.addPlan with the handler, which later gets the reply as message 500, parses it and
 * closes the screen with RESULT_OK on success.
 */
package com.ralmetro.atg.activities.workplatform.plan;

import android.app.Activity;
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
import com.ralmetro.atg.bean.PlanDetailResult;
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

public class ModifyPlanActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;

    private TextView rightTitle;//保存

    private XClearEditText planTitle;
    private RelativeLayout layoutStartTime,layoutEndTime;
    private TextView startTime,endTime;

    private PlanDao planDao;
    /**
     * Plan received under the "plan" extra; its id goes into the save request, and its title and
     * dates prefill the form.
     */
    private PlanDetailResult info;

    private Gson gson = new Gson();
    private DialogProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_plan);
        // getPreData must run before initView, which dereferences info, and init must run before
        // initTitle, which uses titleBarUtils.
        getPreData();
        init();
        initTitle();
        initView();
    }
    private void getPreData(){
        info= (PlanDetailResult) getIntent().getSerializableExtra("plan");
    }
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        planDao=PlanDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("编辑");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }});
        titleBarUtils.setRightText("保存");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                } else
                {
                    String title = planTitle.getText().toString().trim();
                    String sTime = startTime.getText().toString().trim();
                    String eTime = endTime.getText().toString().trim();
                    // StringUtils.dateDiff is given the end date first and the start date second,
                    // with a day unit; a result above zero blocks the save with the toast saying
                    // the end date may not be earlier than the start date.
                    if(StringUtils.dateDiff(eTime,sTime,"yyyy-MM-dd","d")>0){
                        ToastUtils.shortShowStr(ModifyPlanActivity.this, "项目结束时间不能小于项目开始时间");
                    }else {
                        progress.show();
                        // The plan id and project id become strings by prefixing an empty string;
                        // the reply comes back through handler, which also dismisses progress.
                        planDao.addPlan(ModifyPlanActivity.this,""+info.getId(), ""+ SesSharedReferences.getPid(ModifyPlanActivity.this),title,sTime,eTime,handler);
                    }
                }
            }});
    }
    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        rightTitle=(TextView) findViewById(R.id.title_right_textview);
        planTitle=(XClearEditText)findViewById(R.id.set_plan_name);
        layoutStartTime=(RelativeLayout) findViewById(R.id.layout_set_start_time);
        layoutEndTime=(RelativeLayout) findViewById(R.id.layout_set_end_time);
        layoutStartTime.setOnClickListener(this);
        layoutEndTime.setOnClickListener(this);
        startTime=(TextView) findViewById(R.id.set_plan_start_time);
        endTime=(TextView) findViewById(R.id.set_plan_end_time);

        String title=info.getTitle();
        // A null or empty title leaves the field blank; otherwise the cursor is placed after the
        // last character.
        if(!TextUtils.isEmpty(title)&&title.length()>0){
            planTitle.setText(title);
            planTitle.setSelection(title.length());
        }
        startTime.setText(info.getStartDate());
        endTime.setText(info.getEndDate());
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
        }
    }
    /**
     * type 1 writes the picked date into the start field and 2 into the end field; any other value
     * changes nothing.
     */
    public void showDatePicker(final int type) {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this,false,true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] dates) {
                // The first three picked parts are joined with hyphens, so {a, b, c} becomes
                // a-b-c.
                String time=dates[0]+"-"+dates[1]+"-"+dates[2];
                if(1==type){
                    startTime.setText(time);
                }else if(2==type){
                    endTime.setText(time);
                }
            }
        }).create();
        picker.show();
    }

    /**
     * Created with the activity on the UI thread, so PlanDao's result message is handled there;
     * only what 500 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:// 网络请求结果
                    progress.dismiss();
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    // On an ok code the server message is shown and the screen finishes with
                    // RESULT_OK for the caller; any other code only shows the message, and a null
                    // bean shows nothing.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {

                        ToastUtils.shortShowStr(ModifyPlanActivity.this, bean.getMessage());
                        setResult(Activity.RESULT_OK);

                        finish();
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(ModifyPlanActivity.this, bean.getMessage());
                    }
                    break;
            }
        }
    };
}
