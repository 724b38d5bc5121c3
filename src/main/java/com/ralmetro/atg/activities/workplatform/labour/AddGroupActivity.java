/*
 * Collects a shift name plus a start and an end time, and turns them into one attendance rule with
 * a single KqSchedRules entry. saveSched checks the input and the network before showing progress
 * and sending the rule. The handler's 300 reply yields the new rule id, which is passed on to
 * saveAddGroup. That call also sends the intent extras and the devices, project and company stored
 * in SesSharedReferences by the earlier steps. The 100 reply ends the flow. Progress stays up from
 * the rule save until the team save replies, or until either step fails.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.KqSched;
import com.ralmetro.atg.bean.KqSchedRules;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.controller.ActivityConllector;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 考勤规则
 * <p>
 * Last step of binding a team, opened from CompleteInformationActivity. It sets the team's
 * attendance rule, saves it, then saves the team with the devices and company stored by the
 * earlier steps and the details passed in the extras, and returns to the team list.
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private Context mContext;
    private DialogProgress progress;
    private LabourDao labourDao;
    /**
     * One Gson instance parses both the rule reply and the team reply.
     */
    private Gson gson = new Gson();
    private EditText et_bcmc;
    private RelativeLayout rl_sbsj, rl_xbsj;
    private TextView tv_sbsj, tv_xbsj, tv_save;
    //班组名称、发放比例，必传
    private String bzmc, ffbl;
    //承包内容、承包合同金额、合同附件名称及地址，可为空
    private String cbnr, cbhtje, cbhtFjName, cbhtFjPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.add_group);
        ActivityConllector.addActivity(this);
        getPreData();
        initView();
    }

    /**
     * 获取参数
     */
    private void getPreData() {
        // Read once in onCreate. A missing extra gives null, and these values are passed on to
        // saveAddGroup without any check here.
        bzmc = getIntent().getStringExtra("bzmc");
        ffbl = getIntent().getStringExtra("ffbl");
        cbnr = getIntent().getStringExtra("cbnr");
        cbhtje = getIntent().getStringExtra("cbhtje");
        cbhtFjName = getIntent().getStringExtra("cbhtFjName");
        cbhtFjPath = getIntent().getStringExtra("cbhtFjPath");
    }

    private void initView() {
        titleBarUtils = new TitleBarUtils(this);
        // Created once and reused for the whole two-step save.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        labourDao = LabourDao.getInstance();
        titleBarUtils.setMiddleTitleText("考勤规则");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_bcmc = (EditText) findViewById(R.id.et_bcmc);
        rl_sbsj = (RelativeLayout) findViewById(R.id.rl_sbsj);
        rl_xbsj = (RelativeLayout) findViewById(R.id.rl_xbsj);
        tv_sbsj = (TextView) findViewById(R.id.tv_sbsj);
        tv_xbsj = (TextView) findViewById(R.id.tv_xbsj);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl_sbsj.setOnClickListener(this);
        rl_xbsj.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //上班时间
            case R.id.rl_sbsj:
                // An empty start time opens the picker at 08:00 and an empty end time at 18:00.
                showTimePicker(tv_sbsj, 8);
                break;
            //下班时间
            case R.id.rl_xbsj:
                showTimePicker(tv_xbsj, 18);
                break;
            case R.id.tv_save:
                saveSched();
                break;
            default:
                break;
        }
    }

    /**
     * Lets the user pick a time of day and writes it into target as HH:mm; an empty target starts
     * the picker at defHour:00, a filled one at its own value.
     */
    private void showTimePicker(final TextView target, int defHour) {
        int hour = defHour;
        int minute = 0;
        String time = target.getText().toString().trim();
        // Only an exact two-digit hh:mm string is parsed. For "09:45", substring(0, 2) gives 9 and
        // substring(3) gives 45. Any other text, such as "9:45" or a hint, falls back to
        // defHour:00.
        if (time.matches("\\d{2}:\\d{2}")) {
            hour = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(3));
        }
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                // Zero-padding keeps the HH:mm shape that both the parse above and the compare in
                // saveSched rely on; 7 and 5 become "07:05".
                target.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, min));
            }
        }, hour, minute, true).show();
    }

    /**
     * 保存考勤规则，成功后(300)再保存班组
     */
    private void saveSched() {
        String bcmc = et_bcmc.getText().toString().trim();
        String sbsj = tv_sbsj.getText().toString().trim();
        String xbsj = tv_xbsj.getText().toString().trim();
        // The checks run in order: name, start, end, then network. The first failure shows a toast
        // and returns before progress is shown, so nothing is sent.
        if (TextUtils.isEmpty(bcmc)) {
            ToastUtils.shortShowStr(mContext, "请输入班次名称");
            return;
        }
        if (TextUtils.isEmpty(sbsj)) {
            ToastUtils.shortShowStr(mContext, "请选择上班时间");
            return;
        }
        if (TextUtils.isEmpty(xbsj)) {
            ToastUtils.shortShowStr(mContext, "请选择下班时间");
            return;
        }
        if (!Utils.getInstance().isNetworkAvailable(mContext)) {
            ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
            return;
        }
        KqSched sched = new KqSched();
        // The rule belongs to the project id stored in the session, not to anything passed in the
        // extras.
        sched.setProjId(String.valueOf(SesSharedReferences.getPid(mContext)));
        sched.setSchedName(bcmc);
        KqSchedRules rules = new KqSchedRules();
        // Check-in and check-out are both required ("1"), and this single rule has sort 1.
        rules.setIsCheckIn("1");
        rules.setWorkStartTime(sbsj);
        rules.setIsCheckOut("1");
        // For start 22:00 and end 06:00, "06:00".compareTo("22:00") is negative, which sets the
        // next-day flag below. Equal times set it as well.
        rules.setWorkEndTime(xbsj);
        // HH:mm strings compare in time order, so an end not after the start means the shift
        // ends on the next day.
        rules.setIsInterday(xbsj.compareTo(sbsj) <= 0 ? 1 : 0);
        rules.setSort(1);
        List<KqSchedRules> kqSchedList = new ArrayList<>();
        kqSchedList.add(rules);
        // Shown only after every check has passed; each handler branch that ends the flow
        // dismisses it.
        progress.show();
        // The reply comes back on handler with what 300.
        labourDao.saveSched(mContext, sched, kqSchedList, handler);
    }

    /**
     * 300 is the rule save, whose result carries the new rule id; 100 is the team save.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 300://保存考勤规则
                    // msg.obj is the raw reply JSON. Gson returns null for a null or empty string,
                    // and then the else branch dismisses progress without a toast.
                    SaveSchedResult schedResult = gson.fromJson((String) msg.obj, SaveSchedResult.class);
                    if (schedResult != null && schedResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        String ruleId = schedResult.getSchedId();
                        // A success reply without a usable id stops here and shows the server's
                        // message, so the team is never saved without a rule.
                        if (TextUtils.isEmpty(ruleId)) {
                            progress.dismiss();
                            ToastUtils.shortShowStr(mContext, schedResult.getMessage());
                            break;
                        }
                        // Progress is left showing. The same handler receives this reply as 100.
                        labourDao.saveAddGroup(mContext, SesSharedReferences.getKqsbList(mContext),
                                SesSharedReferences.getPid(mContext), bzmc, ffbl,
                                SesSharedReferences.getCompanyId(mContext), ruleId, cbnr, cbhtje,
                                cbhtFjName, cbhtFjPath, handler);
                    } else {
                        progress.dismiss();
                        if (schedResult != null) {
                            ToastUtils.shortShowStr(mContext, schedResult.getMessage());
                        }
                    }
                    break;
                case 100://保存班组
                    // Dismissed first, so it ends for every team-save reply, whether it succeeds
                    // or fails.
                    progress.dismiss();
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(mContext, "保存成功！");
                        // The team flow is over, so its stored answers are dropped and the team
                        // list comes back to the front, closing the steps above it.
                        SesSharedReferences.cleanGroupShare(mContext);
                        Intent intent = new Intent(mContext, LabManageActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } else if (bean != null) {
                        // On failure the screen stays open. Saving again reruns saveSched, which
                        // sends a new rule before the team is tried again.
                        ToastUtils.shortShowStr(mContext, bean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reply of the rule save. The result is either the new rule id itself or an object holding it
     * as "id".
     */
    static class SaveSchedResult extends CommonResultBean {
        /**
         * Kept as a JsonElement so that either reply shape parses without error.
         */
        private JsonElement result;

        /**
         * A result of 57 gives "57", as does {"id":57}. A null result, an array, an object without
         * "id" or an "id" of null all give null.
         */
        public String getSchedId() {
            if (result == null || result.isJsonNull()) {
                return null;
            }
            if (result.isJsonPrimitive()) {
                return result.getAsString();
            }
            if (result.isJsonObject() && result.getAsJsonObject().has("id")
                    && !result.getAsJsonObject().get("id").isJsonNull()) {
                return result.getAsJsonObject().get("id").getAsString();
            }
            return null;
        }
    }
}
