/*
 * Collects a project's name, number, region, detailed address and start and end dates, checks
 * them, and sends them through ProjectDao.creat with this activity's handler as the reply target.
 * The reply arrives in the handler as message 500 carrying a JSON string. On a success code, the
 * returned project id, group id and name are stored in SesSharedReferences, and the IM session is
 * logged out and logged back in under an account built from the project id and phone. The contacts
 * picker is then opened with the parsed result. The date fields double as the picker start
 * positions, and showUse recomputes the title-bar action state whenever the name or a date
 * changes.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.SelectContactsActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CreatProjectResultBean;
import com.ralmetro.atg.bean.ReportedCityBean;
import com.ralmetro.atg.bean.ReportedCityInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.AddressCallBack;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowAddressSelectors;
import com.ralmetro.atg.view.PopowindowSexSelectors;
import com.google.gson.Gson;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 老项目创建页面
 */

public class CreatProjectOldActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private PopowindowAddressSelectors mAddressSelectors;
    private EditText xx_adress;//详细地址
    private EditText name;//项目名称
    private EditText et_xmbh;//项目编号
    private TextView choose_areo;

    private TextView creat_ok;
    private RelativeLayout layoutProjectStartTime;
    private RelativeLayout layoutProjectEndTime;
    private TextView projectStartTime;
    private TextView projectEndTime;

    /**
     * Picker start positions for the two dates: seeded with today in onCreate, with the month
     * stored 1-based, and overwritten by each date the picker returns.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    private DialogProgress progress;
    /**
     * Region chosen in the address popup, all null until the popup is first opened, which is what
     * the address check in creat relies on.
     */
    private String mProvice;
    private String mCityName;
    private String mDistrict;
    private TextView rihtTextView;
    private View parent;

    private ReportedCityBean reportedCityBean;
    private List<ReportedCityInfo> result;
    private PopowindowSexSelectors cityTypeSelectors;
    private String[] citys;
    private ProjectDao projectDao;
    private Gson gson = new Gson();
    /**
     * Kept in a field because goAddContactsActivity, reached later from the asynchronous IM login
     * callback, passes it on as the "project" extra.
     */
    CreatProjectResultBean creatProjectResultBean;
    /**
     * 主线线程操作界面
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 500 carries the raw JSON reply of ProjectDao.creat in obj. The progress
                // dialog shown in creat is dismissed first so it closes on every outcome.
                case 500://创建项目请求返回
                    progress.dismiss();

                    creatProjectResultBean = gson.fromJson((String) msg.obj, CreatProjectResultBean.class);
                    // Only a non-null bean whose retCode equals ResultCode.retCode_ok counts as
                    // success. A null parse result shows nothing, while a bean with another code
                    // shows its server message.
                    if (creatProjectResultBean != null && creatProjectResultBean.getRetCode().equals(ResultCode.retCode_ok)) {

                        final long groupId = creatProjectResultBean.getResult().getGroupId();
                        final int projId = creatProjectResultBean.getResult().getProjId();
                        final String phone = SesSharedReferences.getUserPhone(CreatProjectOldActivity.this);
                        // Makes the new project the current one: its id, group id and name are
                        // saved, and the current user id is saved as the manager id.
                        SesSharedReferences.setPid(CreatProjectOldActivity.this, projId);
                        SesSharedReferences.setGroupId(CreatProjectOldActivity.this, groupId);
                        SesSharedReferences.setGroupName(CreatProjectOldActivity.this, creatProjectResultBean.getResult().getName());
                        SesSharedReferences.setManegerId(CreatProjectOldActivity.this, SesSharedReferences.getUserId(CreatProjectOldActivity.this));
                        // The IM session is dropped and reopened under a project-specific account:
                        // user name projId_phone and password pwd_phone. For example, project 12
                        // and phone P give user 12_P and password pwd_P.
                        JMessageClient.logout();

                        JMessageClient.login(projId + "_" + phone, "pwd_" + phone, new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseMessage) {
                                // The contacts page opens whether or not login succeeds. Only on
                                // code 0 are the group conversation and the avatar upload done
                                // first.
                                if (0 == responseCode) {
                                    Conversation.createGroupConversation(groupId);
                                    updateJGHead();
                                    goAddContactsActivity();
                                } else {
                                    goAddContactsActivity();
                                }

                            }
                        });
                    } else {
                        if (creatProjectResultBean != null) {
                            ToastUtils.shortShowStr(CreatProjectOldActivity.this, creatProjectResultBean.getMessage());
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Uploads the locally stored logo file as the IM avatar. It returns early when the IM profile
     * already has a non-empty avatar other than the text "null", or when no local logo path is
     * stored.
     */
    private void updateJGHead() {
        String avatar = JMessageClient.getMyInfo().getAvatar();
        if (!(TextUtils.isEmpty(avatar) || avatar == null || "".equals(avatar) || avatar.equals("null")) || TextUtils.isEmpty(SesSharedReferences.getLogoLocal(CreatProjectOldActivity.this))) {
            return;
        }

        // The callback logs the same message whatever responseCode comes back.
        JMessageClient.updateUserAvatar(new File(SesSharedReferences.getLogoLocal(CreatProjectOldActivity.this)), new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                LogUtils.e("上传头像成功");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_oldproject);
        // Both date pairs start at today. Calendar.MONTH is zero-based, so 1 is added; a Calendar
        // month of 0 is stored as 1.
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        // init must run first: initTitle uses the titleBarUtils it creates, and initView installs
        // listeners that call showUse on it.
        init();
        initTitle();
        initView();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        projectDao = ProjectDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("创建项目");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.title_bar);
        et_xmbh = (EditText) findViewById(R.id.et_xmbh);
        name = (EditText) findViewById(R.id.name);
        xx_adress = (EditText) findViewById(R.id.xx_adress);
        creat_ok = (TextView) findViewById(R.id.creat_ok);
        choose_areo = (TextView) findViewById(R.id.choose_areo);
        rihtTextView = (TextView) findViewById(R.id.title_right_textview);
        // The right title text starts disabled, and showUse enables it once the name and both
        // dates are filled.
        rihtTextView.setEnabled(false);

        choose_areo.setOnClickListener(this);
        creat_ok.setOnClickListener(this);
        layoutProjectStartTime = (RelativeLayout) findViewById(R.id.layout_project_start_time);
        layoutProjectEndTime = (RelativeLayout) findViewById(R.id.layout_project_end_time);

        layoutProjectStartTime.setOnClickListener(this);
        layoutProjectEndTime.setOnClickListener(this);
        projectStartTime = (TextView) findViewById(R.id.project_start_time);
        projectEndTime = (TextView) findViewById(R.id.project_end_time);

        // Every edit of the name re-runs showUse, so the title-bar state follows the field.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showUse();
            }
        });
    }

    /**
     * 跳转到选择联系人页面
     */
    private void goAddContactsActivity() {
        // Dismissed here as well because this is reached from the IM login callback. The bean goes
        // into the Intent as an extra, so CreatProjectResultBean must be Serializable or
        // Parcelable.
        progress.dismiss();
        Intent intent = new Intent(CreatProjectOldActivity.this, SelectContactsActivity.class);
        intent.putExtra("project", creatProjectResultBean);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_areo://选择城市
                showSelector();
                break;
            case R.id.layout_project_start_time://起始时间
                showDatePicker(1);
                break;
            case R.id.layout_project_end_time://结束时间
                showDatePicker(2);
                break;
            case R.id.creat_ok:
                creat();
                break;
        }
    }


    /**
     * 地址选择器
     */
    private void showSelector() {
        // Any part not yet chosen is seeded with a default region so the wheels have a start
        // position. This also makes all three values non-null, so merely opening the popup passes
        // the address check in creat.
        if (TextUtils.isEmpty(mProvice)) {
            mProvice = "天津市";
        }
        if (TextUtils.isEmpty(mCityName)) {
            mCityName = "天津市";
        }
        if (TextUtils.isEmpty(mDistrict)) {
            mDistrict = "蓟县";
        }
        // The popup is built once and reused; later openings only move its wheels to the last
        // chosen region.
        if (mAddressSelectors == null) {
            // 使用popwindow 获取选择地址
            mAddressSelectors = new PopowindowAddressSelectors(CreatProjectOldActivity.this,
                    mProvice, mCityName, mDistrict, 4, new AddressCallBack() {
                @Override
                public void address(String province, String city, String district, String proviceId, String cityId, String districtId) {

                    // When the district is "其他", only province and city are shown, yet mDistrict
                    // still keeps "其他" and it is sent as is.
                    if (district != null && "其他".equals(district)) {
                        choose_areo.setText(province + city);
                    } else {
                        choose_areo.setText(province + city + district);
                    }
                    mProvice = province;
                    mCityName = city;
                    mDistrict = district;
                    if (!TextUtils.isEmpty(province)) {
                    } else {
                    }
                }
            });
        } else {
            mAddressSelectors.SetWheel(mProvice, mCityName, mDistrict);
        }
        mAddressSelectors.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Type 1 edits the start date and any other value edits the end date. The picker opens at the
     * stored year, month and day for that side, and the chosen date is written back both to those
     * ints and to the label.
     */
    public void showDatePicker(final int type) {

        DateAndTimerPicker.Builder builder;
        if (1 == type) {
            builder = new DateAndTimerPicker.Builder(this, false, "add", startYear, startMonth, startDay, true);

        } else {
            builder = new DateAndTimerPicker.Builder(this, false, "add", endYear, endMonth, endDay, true);
        }
        DateAndTimerPicker picker = builder
                .setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
                    @Override
                    public void onDateAndTimeSelected(String[] dateAndTime) {

                        // The label joins the three returned parts with hyphens: parts Y, M and D
                        // give Y-M-D. This label text is what creat later reads and compares with
                        // pattern yyyy-MM-dd.
                        String time = dateAndTime[0] + "-" + dateAndTime[1] + "-" + dateAndTime[2];

                        if (1 == type) {
                            startYear = Integer.parseInt(dateAndTime[0]);
                            startMonth = Integer.parseInt(dateAndTime[1]);
                            startDay = Integer.parseInt(dateAndTime[2]);
                            projectStartTime.setText(time);
                            showUse();
                        } else {
                            endYear = Integer.parseInt(dateAndTime[0]);
                            endMonth = Integer.parseInt(dateAndTime[1]);
                            endDay = Integer.parseInt(dateAndTime[2]);
                            projectEndTime.setText(time);
                            showUse();
                        }
                    }
                })
                .create();
        picker.show();
    }

    /**
     * Uses the trimmed name and the two date labels. If any is empty, the right title text is
     * dimmed to alpha 0.2 and disabled; otherwise it is shown at alpha 1.0 and enabled. A name of
     * only spaces counts as empty.
     */
    private void showUse() {
        String nameValue = name.getText().toString().trim();
        String sTime = projectStartTime.getText().toString().trim();
        String eTime = projectEndTime.getText().toString().trim();
        if (TextUtils.isEmpty(nameValue) || TextUtils.isEmpty(sTime) || TextUtils.isEmpty(eTime)) {
            titleBarUtils.setRightTextAlph(0.2f);
            rihtTextView.setEnabled(false);
        } else {
            titleBarUtils.setRightTextAlph(1.0f);
            rihtTextView.setEnabled(true);
        }

    }

    /**
     * 创建项目事件请求
     */
    private void creat() {
        // Checks run in order and stop at the first failure with a toast: network, name, region,
        // detailed address, date order, then project number.
        if (!Utils.getInstance().isNetworkAvailable(CreatProjectOldActivity.this)) {
            ToastUtils.shortShowStr(CreatProjectOldActivity.this, Constants.NET_ERROR);
            return;
        }

        String namestr = name.getText().toString().trim();
        String sTime = projectStartTime.getText().toString().trim();
        String eTime = projectEndTime.getText().toString().trim();
        String xmbh = et_xmbh.getText().toString().trim();

        if (namestr.length() < 1) {
            ToastUtils.shortShowStr(CreatProjectOldActivity.this, "请输入项目名称");
            return;
        }
        if (mProvice == null || mCityName == null || mDistrict == null) {
            ToastUtils.shortShowStr(CreatProjectOldActivity.this, "请选择地址");
            return;
        }
        // The detailed address is not trimmed, so spaces alone pass the length check and are sent
        // as typed.
        String address = xx_adress.getText().toString();

        if (address.length() < 1) {
            ToastUtils.shortShowStr(CreatProjectOldActivity.this, "请输入详细地址");
            return;
        }

        // Rejects the request when StringUtils.dateDiff of the end label against the start label,
        // in days, is positive; this is reported as the end date being before the start.
        if (StringUtils.dateDiff(eTime, sTime, "yyyy-MM-dd", "d") > 0) {
            ToastUtils.shortShowStr(CreatProjectOldActivity.this, "项目结束时间不能小于项目开始时间");
            return;
        }

        if (StringUtils.isEmpty(xmbh)) {
            ToastUtils.shortShowStr(CreatProjectOldActivity.this, "请输入示例项目编号");
            return;
        }

        // Clears the stored current project id, group name and group image (not the group id)
        // before sending, so they stay empty unless a successful reply sets them again.
        SesSharedReferences.setPid(CreatProjectOldActivity.this, 0);
        SesSharedReferences.setGroupName(CreatProjectOldActivity.this, "");
        SesSharedReferences.setGroupImg(CreatProjectOldActivity.this, "");
        progress.show();

        // The result is delivered to handler as message 500, where the progress dialog shown just
        // above is dismissed.
        projectDao.creat(CreatProjectOldActivity.this, namestr, sTime, eTime,
                mProvice, mCityName, mDistrict, address, xmbh,
                handler);
    }

}
