/*
 * Shows the signed-in user's attendance records for the current project and lets them check in
 * with their current location. onCreate reads the manager id, builds the title bar, captures the
 * current time, wires the views, starts AMap location (asking for coarse-location permission first
 * when needed) and loads today's records. Both the list request and the check-in request report
 * back to one Handler, and the isGet and isSave flags, set just before each call, tell it which
 * response it is parsing. The location callback stores lat, lng and address for saveAttend and
 * shows the check-in button only after a successful fix.
 */
package com.ralmetro.atg.activities.workplatform.attendance;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.AttendanceAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.AttendListResultBean;
import com.ralmetro.atg.bean.AttendListResultDetailInfo;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AttendDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 考勤
 */

public class AttendanceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private TitleBarUtils titleBarUtils;
    private Gson gson = new Gson();
    private DialogProgress progress, saveProgress;
    private AttendDao attendDao;
    private PullToRefreshListView attendanceList;
    /**
     * 1-based page number sent with a fixed page size of 10; page 1 replaces the shown rows, and
     * later pages append to them.
     */
    private int currentPage = 1;
    /**
     * Set false once the accumulated row count reaches the server's total count; pull-up then only
     * toasts.
     */
    private boolean isMore = true;
    /**
     * Marks a pending list request so the shared handler parses the next reply as a list result.
     */
    private boolean isGet;
    /**
     * Marks a pending check-in request; the handler clears it when the save reply arrives.
     */
    private boolean isSave = false;
    private LinearLayout layoutPush;
    private TextView time, date;
    /**
     * When true, an empty result shows the empty picture; when false, it shows a toast and clears
     * the list.
     */
    private boolean today = false;
    /**
     * systemTime is "HH:mm" and systemDate is "yyyy-MM-dd", both captured once in onCreate;
     * chooseDate and isToday hold the last picker choice and are reused by pull-to-refresh, and
     * stay null until a date is picked.
     */
    private String systemTime, systemDate, chooseDate, isToday;
    private RelativeLayout changeDate;
    private AttendanceAdapter adapter;
    private ArrayList<AttendListResultDetailInfo> attendList;
    private View empty;
    private ImageView emptyImg;
    private TextView emptyTxt;
    private TextView addressText;
    private String address;// 当前位置
    /**
     * Filled only by a successful location fix and sent unchanged by saveAttend.
     */
    private String lat, lng;// 当前纬度经度

    /**
     * 定位
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private int day, month, year;
    /**
     * Timestamps in "yyyy-MM-dd HH:mm:ss" used to reject a second check-in tap within 30 seconds.
     */
    private String now_click_time = null, pre_click_time = null;
    /**
     * Compared with the current user id to decide whether the title bar offers the
     * attendance-record screen.
     */
    private String manager;
    RequestPermissonUtils requestPermissonUtils = null;
    String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Order matters: getPreData must run before initTitle, which reads manager; init must run
     * before requestLocation, which needs requestPermissonUtils; getSystemTime must run before
     * initView, which displays systemTime; and initView must run before getAttendList, which shows
     * the progress dialog it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        getPreData();
        init();
        initTitle();
        getSystemTime();
        initView();
        requestLocation();
        getAttendList(SesSharedReferences.getUserId(this), "", "1");
        setEventClick();
    }

    private void getPreData() {
        // Falls back to the stored manager id when the intent carries no "manager" extra or an
        // empty one.
        manager = getIntent().getStringExtra("manager");
        if (TextUtils.isEmpty(manager)) {
            manager = SesSharedReferences.getManagerId(this);
        }
    }

    private void requestLocation() {
        // Only when lacksVersion is true and the permission is missing does it ask with request
        // code 200, whose answer arrives in onRequestPermissionsResult; in every other case it
        // starts locating at once.
        if (RequestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS,
                        200);
            } else {
                location();
            }
        } else {
            location();
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        attendDao = AttendDao.getInstance();
        // Keeps an existing list if init runs again, so rows already held are not lost.
        if (attendList == null) {
            attendList = new ArrayList<>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("考勤");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand "考勤记录" entry appears only when the manager id equals the current user id.
        if (!TextUtils.isEmpty(manager) && manager.equals(SesSharedReferences.getUserId(this))) {// 判断是否是项目经理
            titleBarUtils.setRightText("考勤记录");
            titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
            titleBarUtils.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoAttendanceAvtivity(AttendanceRecordActivity.class);
                }
            });
        }
    }

    /**
     * 获取系统时间，包括日期时间
     **/
    private void getSystemTime() {
        try {
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String hour = curDate.getHours() + "";
            String minutes = curDate.getMinutes() + "";
            // Zero-pads single digits, so 9 hours and 5 minutes become "09:05".
            if (Integer.parseInt(hour) <= 9) {
                hour = "0" + hour;
            }
            if (Integer.parseInt(minutes) <= 9) {
                minutes = "0" + minutes;
            }
            systemTime = hour + ":" + minutes;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            systemDate = formatter.format(curDate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (saveProgress == null) {
            saveProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        attendanceList = (PullToRefreshListView) findViewById(R.id.attendance_listview);
        // Pull-down refresh is on and pull-up loading is off, so rows normally arrive one page at
        // a time only through refreshes.
        attendanceList.setPullRefreshEnabled(true);
        attendanceList.setPullLoadEnabled(false);
        adapter = new AttendanceAdapter(this);
        attendanceList.getRefreshableView().setAdapter(adapter);
        layoutPush = (LinearLayout) findViewById(R.id.layout_push);
        layoutPush.setOnClickListener(this);
        time = (TextView) findViewById(R.id.system_time);
        time.setText(systemTime);
        date = (TextView) findViewById(R.id.date);
        // Header shows "今天" plus today's date and its weekday from StringUtils.getWeekOfDate.
        date.setText("今天    " + systemDate + "  " + StringUtils.getWeekOfDate(systemDate));
        changeDate = (RelativeLayout) findViewById(R.id.change_date);
        changeDate.setOnClickListener(this);
        addressText = (TextView) findViewById(R.id.address);
        /* EMPTY */
        empty = findViewById(R.id.empty);
        emptyImg = (ImageView) findViewById(R.id.empty_icon);
        emptyTxt = (TextView) findViewById(R.id.empty_msg);
    }

    /**
     * 获取考勤列表
     */
    private void getAttendList(String userId, String dateTime, String isToday) {
        // With no network it only shows a toast: isGet stays unset and no dialog is shown.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext()))
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        else {
            // Records whether this request is for today, which decides how the handler treats an
            // empty result.
            if ("1".equals(isToday))
                today = true;
            else
                today = false;
            // Set before the DAO call so the shared handler knows the reply belongs to the list
            // request.
            isGet = true;
            progress.show();
            // Sends project id, date, today flag, page number and page size "10"; the reply comes
            // back through handler.
            attendDao.getAttendList(this, "", "" + SesSharedReferences.getPid(this), "", dateTime, isToday, "" + currentPage, "10", handler);
        }
    }

    private void setEventClick() {
        attendanceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and re-enables more pages, and the handler then
                // replaces the rows.
                currentPage = 1;
                isMore = true;
                // Uses the date and today flag from the last picker choice; both are null if no
                // date has been picked yet.
                getAttendList("", chooseDate, isToday);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isMore) {
                    currentPage++;
                    getAttendList("", chooseDate, isToday);
                } else {
                    ToastUtils.shortShowStr(AttendanceActivity.this, "暂无更多数据");
                    attendanceList.onPullUpRefreshComplete();
                }
            }
        });
    }

    /**
     * 跳转到考勤记录
     */
    private void gotoAttendanceAvtivity(Class<?> cls) {
        Intent intent = new Intent(this, AttendanceRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_date:
                showDatePicker();
                break;
            case R.id.layout_push:// 打卡
                // A project status of "2" blocks check-in with a toast saying the project group is
                // closed.
                if ("2".equals(SesSharedReferences.getStatus(this))) {
                    ToastUtils.shortShowStr(this, "项目组已经关闭，无法打卡");
                    return;
                }
                // The first tap saves at once and records its time; later taps compare against the
                // previous accepted tap.
                if (pre_click_time == null) {
                    pre_click_time = getNowTime();
                    saveAttend();
                } else {
                    now_click_time = getNowTime();
                    // Seconds between the previous accepted tap and now: for example 20 gives the
                    // "already checked in" toast and keeps pre_click_time, while 45 saves and
                    // moves pre_click_time forward.
                    long dis = StringUtils.dateDiff(pre_click_time, now_click_time, "yyyy-MM-dd HH:mm:ss", "s");
                    if (dis < 30) {
                        ToastUtils.shortShowStr(this, "您已经打过卡了，先休息一下吧");
                    } else {
                        now_click_time = getNowTime();
                        pre_click_time = now_click_time;
                        saveAttend();
                    }
                }
                break;
        }
    }

    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] strings) {
                // Joins the picked year, month and day with dashes into the "yyyy-MM-dd" form that
                // dateDiff and the systemDate comparison expect.
                String time = strings[0] + "-" + strings[1] + "-" + strings[2];
                chooseDate = time;
                String week = StringUtils.getWeekOfDate(time);
                // Day difference from the chosen date to today; a negative value means the chosen
                // date is in the future, so the flags are reset and nothing is loaded.
                long dis = StringUtils.dateDiff(chooseDate, systemDate, "yyyy-MM-dd", "d");
                if (dis < 0) {
                    ToastUtils.shortShowStr(AttendanceActivity.this, "选择时间不能超过当前时间");
                    isToday = "";
                    today = false;
                    return;
                }
                // Only an exact text match with systemDate counts as today, which shows "今天" and
                // keeps the check-in button visible.
                if (time.equals(systemDate)) {
                    isToday = "1";
                    today = true;
                    date.setText("今天       " + time + "    " + week);
                    layoutPush.setVisibility(View.VISIBLE);
                } else {
                    isToday = "";
                    today = false;
                    date.setText(time + "    " + week);
                    // Past dates hide the check-in button, so check-in is possible only from
                    // today's view.
                    layoutPush.setVisibility(View.GONE);
                }
                // Loads the chosen date with an empty today flag, while the isToday field set
                // above is what later pull-refreshes send.
                getAttendList(SesSharedReferences.getUserId(AttendanceActivity.this) + "", chooseDate, "");
            }
        }).create();
        picker.show();
    }

    /**
     * 提交考勤
     */
    private void saveAttend() {
        // Without network it only toasts, and isSave and the dialog are left untouched.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext()))
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        else {
            // Set before the request so the shared handler routes the reply to the save branch.
            isSave = true;
            saveProgress.show();
            LogUtils.e("lat:" + lat);
            LogUtils.e("lng:" + lng);
            LogUtils.e("address:" + address);
            attendDao.attendSave(this, "" + SesSharedReferences.getPid(this), lng, lat, address, handler);
        }
    }

    /**
     * Runs on the thread that created the activity; isGet is tested before isSave, and each branch
     * clears its own flag and dismisses its own dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    if (isGet) {// 获取考勤
                        isGet = false;
                        progress.dismiss();
                        // Ends both refresh indicators whatever the outcome, so the list never
                        // stays in a loading state.
                        attendanceList.onPullUpRefreshComplete();
                        attendanceList.onPullDownRefreshComplete();
                        AttendListResultBean bean = gson.fromJson((String) msg.obj, AttendListResultBean.class);
                        // Any reply that fails to parse or has a non-ok retCode is dropped
                        // silently, after the dialog is already closed.
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            if (bean.getResult().getCount() != 0) {
                                // On page 1 the old rows are cleared first, so a refresh replaces
                                // the list instead of duplicating it.
                                if (currentPage == 1 && attendList.size() > 0) {
                                    attendList.clear();
                                }
                                attendanceList.setVisibility(View.VISIBLE);
                                addressText.setVisibility(View.VISIBLE);
                                empty.setVisibility(View.GONE);
                                // Takes the records of the first group in the result list only.
                                ArrayList<AttendListResultDetailInfo> result_list = bean.getResult().getList().get(0).getRecords();
                                attendList.addAll(result_list);
                                LogUtils.e("拉取的数据：" + attendList.size());
                                // With a count of 23, pages of 10 bring the size to 10, 20 and
                                // then 23, and only at 23 does isMore turn false.
                                if (attendList.size() >= bean.getResult().getCount()) {
                                    isMore = false;
                                }
                                adapter.setData(attendList);
                            } else {
                                // An empty day shows the empty picture for today; for another day
                                // it keeps the list visible, toasts and clears any stale rows.
                                if (today == true) {
                                    /**显示图片 没有数据**/
                                    showEmpty();
                                } else {
                                    empty.setVisibility(View.GONE);
                                    attendanceList.setVisibility(View.VISIBLE);
                                    ToastUtils.shortShowStr(AttendanceActivity.this, "暂无打卡记录");
                                    if (attendList != null && attendList.size() > 0) {
                                        attendList.clear();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else if (isSave) {// 提交考勤
                        isSave = false;
                        saveProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Shows the server message, then reloads today's list so the new
                            // record appears.
                            ToastUtils.shortShowStr(AttendanceActivity.this, bean.getMessage());
                            getAttendList(SesSharedReferences.getUserId(AttendanceActivity.this), "", "1");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 200 matches the request made in requestLocation; any other code is passed to the
        // superclass.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                // Each granted result starts locating, and each denied one shows a toast.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        location();
                    } else {
                        Toast.makeText(this, "Some Permission is Denied",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * 定位
     */
    private void location() {
        //初始化定位
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
        }
        //初始化定位参数
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mlocationClient.setLocationOption(mLocationOption);
        // Locating continues until onLocationChanged stops it after the first result, whether that
        // result succeeds or fails.
        mlocationClient.startLocation();
    }

    /**
     * 定位结果
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 is treated as a valid fix; any other code hides the address and
            // the check-in button.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                lat = "" + aMapLocation.getLatitude();
                lng = "" + aMapLocation.getLongitude();
                address = aMapLocation.getAddress();
                // Stops after one fix, so lat, lng and address reflect the position when the
                // screen opened.
                mlocationClient.stopLocation();
                addressText.setVisibility(View.VISIBLE);
                // The check-in button becomes visible only once coordinates exist to send.
                layoutPush.setVisibility(View.VISIBLE);
                addressText.setText(address);
            } else {
                String s = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                ToastUtils.shortShowStr(this, "定位失败");
                mlocationClient.stopLocation();
                addressText.setVisibility(View.GONE);
                layoutPush.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示没有打卡数据的图片
     */
    private void showEmpty() {
        // Replaces the list and address with the "no check-in today" picture and message.
        attendanceList.setVisibility(View.GONE);
        addressText.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        emptyImg.setImageResource(R.mipmap.no_attend);
        emptyTxt.setText("您今天还没有打卡哦");
    }

    /**
     * 获取系统现在的时间
     */
    private String getNowTime() {
        // Produces the "yyyy-MM-dd HH:mm:ss" text that the 30-second check passes to
        // StringUtils.dateDiff.
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(curDate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        /** 极光自定义事件统计页面打开 **/
        JAnalyticsInterface.onPageStart(this, this.getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();

        /** 极光自定义事件统计页面结束 **/
        JAnalyticsInterface.onPageEnd(this, this.getClass().getCanonicalName());
    }
}
