/*
 * Drives a dashboard screen that shows either a project view or an organization view, chosen by
 * the stored user type, and fills it with line charts and bar columns whose heights are set by
 * hand. Loading always starts in initData, which runs on every resume, on matching local
 * broadcasts and on MessageEvent posts. The handler parses the JSON replies with Gson and writes
 * the results both to the views and to SesSharedReferences. The stored values (project id, role
 * id, work group id, audit count) then steer the tile grid and the navigation helpers, so the
 * handler must store them before it builds the grid. A project reply also signs into
 * JMessageClient and writes an app list file to storage.
 */
package com.ralmetro.atg.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.ChangeOrjanActivity;
import com.ralmetro.atg.activities.workcycle.ChangeProProjectActivity;
import com.ralmetro.atg.activities.workcycle.CommonQrMipcaActivityCapture;
import com.ralmetro.atg.activities.workcycle.MakeShiftActivity;
import com.ralmetro.atg.activities.workcycle.PackageManageActivity;
import com.ralmetro.atg.activities.workcycle.ProjectManagerActivity;
import com.ralmetro.atg.activities.workcycle.WorkerInfoActivity;
import com.ralmetro.atg.activities.workplatform.appcenter.AppCenterActivity;
import com.ralmetro.atg.activities.workplatform.attendance.AttendanceActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumIndexActivity;
import com.ralmetro.atg.activities.workplatform.examine.ExamineActivity;
import com.ralmetro.atg.activities.workplatform.journal.JournalActivity;
import com.ralmetro.atg.activities.workplatform.labour.BzAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.ComplementCardActivity;
import com.ralmetro.atg.activities.workplatform.labour.CreatProjectOldActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabAuditActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabMoneyActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourConfirmActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabourHomeAcitity;
import com.ralmetro.atg.activities.workplatform.labour.LabourIndexActivity;
import com.ralmetro.atg.activities.workplatform.labour.SalaryConfirmActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeListActivity;
import com.ralmetro.atg.activities.workplatform.plan.PlanActivity;
import com.ralmetro.atg.activities.workplatform.quality.QualityActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskActivity;
import com.ralmetro.atg.adapter.HeaderChannelAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.CurrentProSort;
import com.ralmetro.atg.bean.CurrentProSortBean;
import com.ralmetro.atg.bean.OrganInfo;
import com.ralmetro.atg.bean.OrganResult;
import com.ralmetro.atg.bean.ProjInfo;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.bean.TravelingEntity;
import com.ralmetro.atg.bean.WorkerGroupWorke;
import com.ralmetro.atg.cameralist.EZCameraListActivity;
import com.ralmetro.atg.cameralist.ElectronActivity;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlatformDao;
import com.ralmetro.atg.message.MessageEvent;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.videogo.util.LogUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 名称：PlatFormFragment
 * 描述：工作台
 *
 */
public class PlatFormFragment extends BaseFragment implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private TextView emptyTxt, emptyCreat, emptyJoin;
    private ImageView emptyImg;
    private LinearLayout empty;
    private ScrollView slxm;
    private View xiangmu;
    /**
     * Backing list shared with gridViewAdatper. UpXmView clears and refills this same instance, so
     * the adapter built in init keeps pointing at it, and grid item clicks index into it by
     * position.
     */
    private ArrayList<SortAppBean> sortShowList;
    private List<TravelingEntity> travelingList = new ArrayList<>();
    private String userId, projId, roleId, workGroupId;
    private Gson gson = new Gson();
    private TextView proj_name, proj_id, project_num, worker_num, real_name, no_real_name, leave_worker, on_worker;
    /**
     * Seven project attendance columns. In each column the top text shows the count, the "cen"
     * view's height is scaled by setparamas against the largest count, and the bottom text shows
     * the day label.
     */
    private TextView xm_chuq_toptext1, xm_chuq_cen1, xm_chuq_bmtext1, xm_chuq_toptext2, xm_chuq_cen2,
            xm_chuq_bmtext2, xm_chuq_toptext3, xm_chuq_cen3, xm_chuq_bmtext3, xm_chuq_toptext4, xm_chuq_cen4,
            xm_chuq_bmtext4, xm_chuq_toptext5, xm_chuq_cen5, xm_chuq_bmtext5, xm_chuq_toptext6, xm_chuq_cen6,
            xm_chuq_bmtext6, xm_chuq_toptext7, xm_chuq_cen7, xm_chuq_bmtext7;
    /**
     * Seven project abnormal-count columns, built the same way as the attendance columns and
     * filled from the same source rows in UpXmView.
     */
    private TextView xm_exc_toptext1, xm_exc_cen1, xm_exc_bmtext1, xm_exc_toptext2, xm_exc_cen2,
            xm_exc_bmtext2, xm_exc_toptext3, xm_exc_cen3, xm_exc_bmtext3, xm_exc_toptext4, xm_exc_cen4,
            xm_exc_bmtext4, xm_exc_toptext5, xm_exc_cen5, xm_exc_bmtext5, xm_exc_toptext6, xm_exc_cen6,
            xm_exc_bmtext6, xm_exc_toptext7, xm_exc_cen7, xm_exc_bmtext7;
    /**
     * zaizhi_chart and lizhi_chart live under the project container; the other five live under the
     * organization container. Each is styled once by initLineChart and filled by setChart.
     */
    private LineChart zaizhi_chart, lizhi_chart, yf_salary, sf_salary, wf_salary, duty_seleven, ero_duty;
    private HeaderChannelAdapter gridViewAdatper;
    private GridView xiangmu_gdview;
    private RelativeLayout projid_layout;
    private LinearLayout proj_layout, worker_layout;
    private View bottomLine, qiye;
    private TextView company_name;

    /**
     * Six organization columns. Their values come from the fifth field (index 4) of each salary
     * row in upQiYeView, and their labels come from the month list.
     */
    private TextView qiye_work_bmtext1, qiye_work_cen1, qiye_work_toptext1, qiye_work_bmtext2, qiye_work_cen2,
            qiye_work_toptext2, qiye_work_bmtext3, qiye_work_cen3, qiye_work_toptext3, qiye_work_bmtext4, qiye_work_cen4,
            qiye_work_toptext4, qiye_work_bmtext5, qiye_work_cen5, qiye_work_toptext5, qiye_work_bmtext6, qiye_work_cen6,
            qiye_work_toptext6;

    /**
     * Six organization columns. Their values come from the sixth field (index 5) of each salary
     * row, and they share the month labels with the qiye_work columns.
     */
    private TextView qiye_xm_bmtext1, qiye_xm_cen1, qiye_xm_toptext1, qiye_xm_bmtext2, qiye_xm_cen2,
            qiye_xm_toptext2, qiye_xm_bmtext3, qiye_xm_cen3, qiye_xm_toptext3, qiye_xm_bmtext4, qiye_xm_cen4,
            qiye_xm_toptext4, qiye_xm_bmtext5, qiye_xm_cen5, qiye_xm_toptext5, qiye_xm_bmtext6, qiye_xm_cen6,
            qiye_xm_toptext6;
    /**
     * Created in init and set to null in onDestroy, so initData may only run between those two
     * points.
     */
    private PlatformDao platformDao;
    /**
     * initData shows this dialog before each request, and the handler dismisses it when a reply is
     * handled.
     */
    private DialogProgress progress;
    private int currentPage = 1;
    private boolean isMore = true;

    /**
     * Latest project result from the handler. loginJGIM reads its project id, so the handler
     * assigns it before calling that method.
     */
    private CurrentProSort currentProSort;
    //是否有绑定
    private String isBinding = null;

    private String ysbCity = "";
    /**
     * The broadcast receiver sets this before each refresh, and loginJGIM reads it. False keeps an
     * existing IM session; true forces a logout and a new login under the current project id.
     */
    private boolean changeProj = false;//是否为切换项目

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. PlatformDao is given this handler, and replies arrive as messages whose obj is
     * a JSON string.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what value is ignored, and then the progress dialog stays as it is.
            switch (msg.what) {
                // Project dashboard reply. The body is parsed as CurrentProSortBean, and only a
                // retCode equal to ResultCode.retCode_ok updates state.
                case 300:
                    progress.dismiss();
                    // Stored group data is cleared first, before anything else in this branch, so
                    // group values from a previous project never outlive a refresh.
                    SesSharedReferences.cleanGroupShare(getActivity());
                    CurrentProSortBean bean = gson.fromJson((String) msg.obj, CurrentProSortBean.class);
                    // When parsing gives null, nothing happens. When the retCode is not ok, the
                    // server message is shown as a toast and the current screen is left unchanged.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {

                        currentProSort = bean.getResult();
                        if (currentProSort != null) {
                            // Kept for gotoSalaryActivity, which forwards it only when it is not
                            // null.
                            isBinding = currentProSort.getIsBinding();
                            ProjInfo projInfo = currentProSort.getProjInfo();

                            if (projInfo != null) {
                                proj_name.setText(currentProSort.getProjInfo().getName());
                                proj_id.setText("ID: " + currentProSort.getProjInfo().getCode());
                                // Project fields are stored only when projInfo is present. A
                                // result without projInfo keeps the previous name, pid and manager
                                // id in storage.
                                SesSharedReferences.setprojName(getActivity(), projInfo.getName());
                                SesSharedReferences.setPid(getActivity(), projInfo.getProjId());
                                SesSharedReferences.setManegerId(getActivity(), projInfo.getManagerId());
                                SesSharedReferences.setPcode(getActivity(), projInfo.getCode());
                                SesSharedReferences.setStatus(getActivity(), projInfo.getStatus() + "");
                                // Entering project mode drops any stored organization id.
                                SesSharedReferences.setOrganId(getActivity(), null);
                                SesSharedReferences.setYsbCity(getActivity(), projInfo.getReportCity());
                            }

                            // Role and work group are stored before UpXmView and initYyzx run,
                            // because both of them read the role id back from SesSharedReferences
                            // to choose tiles and app entries.
                            SesSharedReferences.setUserRoleId(getActivity(), currentProSort.getUserRole() + "");
                            SesSharedReferences.setWorkGroupId(getActivity(), currentProSort.getWorkerGroupId() + "");//工作台AB角指定工作组ID

                            // Stored as a string and read back in goActivity for the "lggz" tile,
                            // where it is parsed as an integer.
                            SesSharedReferences.setAuditStatusCount(getActivity(), currentProSort.getAuditStatusCount() + "");
                            // The charts and grid are rebuilt only when the reply has attendance
                            // rows. flag is raised first so that UpXmView swaps the empty view for
                            // the scroll view.
                            if (currentProSort.getKqWorkerGroupWorkeNums() != null) {
                                flag = 1;
                                UpXmView(currentProSort.getKqWorkerGroupWorkeNums());
                            }
                            // The app list file is written before the IM login starts. Both run
                            // only for a non-null result.
                            initYyzx();//应用中心
                            loginJGIM();

                        } else {
                            // A null result means there is no current project. pid 0 makes the
                            // guarded navigation helpers show a toast instead of opening a screen,
                            // and showEmpty hides the dashboard.
                            SesSharedReferences.setPid(getActivity(), 0);
                            SesSharedReferences.setGroupId(getActivity(), 0L);
                            SesSharedReferences.setGroupName(getActivity(), "");
                            SesSharedReferences.setGroupImg(getActivity(), "");
                            SesSharedReferences.setManegerId(getActivity(), "");
                            SesSharedReferences.setAuditStatusCount(getActivity(), "");
                            SesSharedReferences.setYsbCity(getActivity(), "");
                            showEmpty();
                        }

                    } else {
                        if (bean != null) {
                            ToastUtils.shortShowStr(getActivity(), bean.getMessage());
                        }
                    }
                    break;
                // Organization dashboard reply. It is parsed as OrganResult, and only an ok
                // retCode reaches upQiYeView. Failures do nothing beyond dismissing the dialog.
                case 500:
                    progress.dismiss();
                    OrganResult organResult = gson.fromJson((String) msg.obj, OrganResult.class);
                    if (organResult != null && organResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        upQiYeView(organResult.getResult());
                    }
                    break;
            }
        }
    };
    /**
     * Set to 1 just before UpXmView by the handler, and by the empty-state create and join
     * buttons. UpXmView checks it to decide whether to reveal the dashboard.
     */
    private int flag = 0;
    /**
     * Passed to AndPermission as the rationale. It continues the request at once instead of
     * showing an explanation.
     */
    private Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
            executor.execute();
            executor.cancel();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own params from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_platform, null);
        // Asks for external storage write access, which initYyzx needs when it writes its file.
        // When the user has permanently denied it, the system settings page is opened instead.
        AndPermission.with(this)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(mRationale)
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                            SettingService settingService = AndPermission.permissionSetting(getActivity());
                            settingService.execute();
                            settingService.cancel();
                        }
                    }
                })
                .start();
        // The receiver and EventBus are registered here and released in onDestroy, so the two
        // calls must stay paired across those callbacks.
        registerBoradcastReceiver();
        EventBus.getDefault().register(this);

        // init creates the dao, the dialog and the adapter. It must finish before onResume, which
        // calls initData and the adapter.
        init(view);
        return view;
    }

    /**
     * Listens for the local actions that trigger a dashboard reload. The receiver is registered on
     * the host activity, not on the fragment.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("work_cycle");
        myIntentFilter.addAction("work_cycle_creat");
        myIntentFilter.addAction("work_change_ing");
        myIntentFilter.addAction("work_change_finish");
        myIntentFilter.addAction("save_sort_app");
        myIntentFilter.addAction("task_finish");
        myIntentFilter.addAction("safe_finish");
        myIntentFilter.addAction("qua_finish");
        myIntentFilter.addAction("change_organ");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Binds every view for both layouts, whichever one is visible. Later data updates can then
     * write to either layout without checking the user type.
     */
    private void init(View view) {
        titleBarUtils = new TitleBarUtils(view, getActivity(), getActivity());
        platformDao = new PlatformDao();
        sortShowList = new ArrayList<>();
        userId = SesSharedReferences.getUserId(getActivity());

        titleBarUtils.setMiddleTitleText("工作台");
        progress = new DialogProgress(getActivity(), R.style.DialogTheme);

        // User type "2" opens the project switcher. Every other type opens the organization
        // switcher.
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SesSharedReferences.getUserType(getActivity()).equals("2")) {
                    Intent intent = new Intent(getActivity(), ChangeProProjectActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChangeOrjanActivity.class);
                    startActivity(intent);
                }

            }
        });

        xiangmu = view.findViewById(R.id.xiangmu);
        qiye = view.findViewById(R.id.qiye);
        // Only user type "2" sees the project container. Every other type sees the organization
        // container, which matches the branch choice in the right-text listener.
        if ("2".equals(SesSharedReferences.getUserType(getActivity()))) {
            titleBarUtils.setRightText("切换项目");
            xiangmu.setVisibility(View.VISIBLE);
            qiye.setVisibility(View.GONE);
        } else {
            titleBarUtils.setRightText("切换机构");
            xiangmu.setVisibility(View.GONE);
            qiye.setVisibility(View.VISIBLE);
        }

        // The project and organization layouts reuse the same child ids (proj_name, chart1, one
        // and so on). Every lookup therefore starts from the xiangmu or qiye container so that it
        // picks the right instance.
        proj_name = (TextView) xiangmu.findViewById(R.id.proj_name);
        emptyCreat = (TextView) xiangmu.findViewById(R.id.tv_emptyCreat);
        emptyJoin = (TextView) xiangmu.findViewById(R.id.tv_emptyJoin);
        emptyCreat.setOnClickListener(this);
        emptyJoin.setOnClickListener(this);
        empty = (LinearLayout) xiangmu.findViewById(R.id.ll_empty);

        slxm = (ScrollView) xiangmu.findViewById(R.id.sl_xm);
        proj_id = (TextView) xiangmu.findViewById(R.id.proj_id);
        projid_layout = (RelativeLayout) xiangmu.findViewById(R.id.projid_layout);
        projid_layout.setOnClickListener(this);
        xiangmu_gdview = (GridView) xiangmu.findViewById(R.id.xiangmu_gride);
        gridViewAdatper = new HeaderChannelAdapter(getActivity(), sortShowList);
        xiangmu_gdview.setAdapter(gridViewAdatper);
        // The click position indexes sortShowList, whose module code goActivity maps to a screen.
        xiangmu_gdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                goActivity(sortShowList.get(i).getModuleSimpleName());
            }
        });

        zaizhi_chart = (LineChart) xiangmu.findViewById(R.id.chart1);
        lizhi_chart = (LineChart) xiangmu.findViewById(R.id.chart2);

        // Each column is an included layout. Its top_text, progress and bottom_xtext children are
        // fetched through the column id.
        xm_chuq_toptext1 = (TextView) xiangmu.findViewById(R.id.one).findViewById(R.id.top_text);
        xm_chuq_cen1 = (TextView) xiangmu.findViewById(R.id.one).findViewById(R.id.progress);
        xm_chuq_bmtext1 = (TextView) xiangmu.findViewById(R.id.one).findViewById(R.id.bottom_xtext);

        xm_chuq_toptext2 = (TextView) xiangmu.findViewById(R.id.two).findViewById(R.id.top_text);
        xm_chuq_cen2 = (TextView) xiangmu.findViewById(R.id.two).findViewById(R.id.progress);
        xm_chuq_bmtext2 = (TextView) xiangmu.findViewById(R.id.two).findViewById(R.id.bottom_xtext);

        xm_chuq_toptext3 = (TextView) xiangmu.findViewById(R.id.three).findViewById(R.id.top_text);
        xm_chuq_cen3 = (TextView) xiangmu.findViewById(R.id.three).findViewById(R.id.progress);
        xm_chuq_bmtext3 = (TextView) xiangmu.findViewById(R.id.three).findViewById(R.id.bottom_xtext);

        xm_chuq_toptext4 = (TextView) xiangmu.findViewById(R.id.four).findViewById(R.id.top_text);
        xm_chuq_cen4 = (TextView) xiangmu.findViewById(R.id.four).findViewById(R.id.progress);
        xm_chuq_bmtext4 = (TextView) xiangmu.findViewById(R.id.four).findViewById(R.id.bottom_xtext);

        xm_chuq_toptext5 = (TextView) xiangmu.findViewById(R.id.five).findViewById(R.id.top_text);
        xm_chuq_cen5 = (TextView) xiangmu.findViewById(R.id.five).findViewById(R.id.progress);
        xm_chuq_bmtext5 = (TextView) xiangmu.findViewById(R.id.five).findViewById(R.id.bottom_xtext);

        xm_chuq_toptext6 = (TextView) xiangmu.findViewById(R.id.six).findViewById(R.id.top_text);
        xm_chuq_cen6 = (TextView) xiangmu.findViewById(R.id.six).findViewById(R.id.progress);
        xm_chuq_bmtext6 = (TextView) xiangmu.findViewById(R.id.six).findViewById(R.id.bottom_xtext);

        xm_chuq_toptext7 = (TextView) xiangmu.findViewById(R.id.seven).findViewById(R.id.top_text);
        xm_chuq_cen7 = (TextView) xiangmu.findViewById(R.id.seven).findViewById(R.id.progress);
        xm_chuq_bmtext7 = (TextView) xiangmu.findViewById(R.id.seven).findViewById(R.id.bottom_xtext);

        xm_exc_toptext1 = (TextView) xiangmu.findViewById(R.id.exc_one).findViewById(R.id.top_text);
        xm_exc_cen1 = (TextView) xiangmu.findViewById(R.id.exc_one).findViewById(R.id.progress);
        xm_exc_bmtext1 = (TextView) xiangmu.findViewById(R.id.exc_one).findViewById(R.id.bottom_xtext);

        xm_exc_toptext2 = (TextView) xiangmu.findViewById(R.id.exc_two).findViewById(R.id.top_text);
        xm_exc_cen2 = (TextView) xiangmu.findViewById(R.id.exc_two).findViewById(R.id.progress);
        xm_exc_bmtext2 = (TextView) xiangmu.findViewById(R.id.exc_two).findViewById(R.id.bottom_xtext);

        xm_exc_toptext3 = (TextView) xiangmu.findViewById(R.id.exc_three).findViewById(R.id.top_text);
        xm_exc_cen3 = (TextView) xiangmu.findViewById(R.id.exc_three).findViewById(R.id.progress);
        xm_exc_bmtext3 = (TextView) xiangmu.findViewById(R.id.exc_three).findViewById(R.id.bottom_xtext);

        xm_exc_toptext4 = (TextView) xiangmu.findViewById(R.id.exc_four).findViewById(R.id.top_text);
        xm_exc_cen4 = (TextView) xiangmu.findViewById(R.id.exc_four).findViewById(R.id.progress);
        xm_exc_bmtext4 = (TextView) xiangmu.findViewById(R.id.exc_four).findViewById(R.id.bottom_xtext);

        xm_exc_toptext5 = (TextView) xiangmu.findViewById(R.id.exc_five).findViewById(R.id.top_text);
        xm_exc_cen5 = (TextView) xiangmu.findViewById(R.id.exc_five).findViewById(R.id.progress);
        xm_exc_bmtext5 = (TextView) xiangmu.findViewById(R.id.exc_five).findViewById(R.id.bottom_xtext);

        xm_exc_toptext6 = (TextView) xiangmu.findViewById(R.id.exc_six).findViewById(R.id.top_text);
        xm_exc_cen6 = (TextView) xiangmu.findViewById(R.id.exc_six).findViewById(R.id.progress);
        xm_exc_bmtext6 = (TextView) xiangmu.findViewById(R.id.exc_six).findViewById(R.id.bottom_xtext);

        xm_exc_toptext7 = (TextView) xiangmu.findViewById(R.id.exc_seven).findViewById(R.id.top_text);
        xm_exc_cen7 = (TextView) xiangmu.findViewById(R.id.exc_seven).findViewById(R.id.progress);
        xm_exc_bmtext7 = (TextView) xiangmu.findViewById(R.id.exc_seven).findViewById(R.id.bottom_xtext);

        // This is the organization container's proj_name, not the project one. It shows the office
        // name.
        company_name = (TextView) qiye.findViewById(R.id.proj_name);
        proj_layout = (LinearLayout) qiye.findViewById(R.id.xiangmu_layout);
        worker_layout = (LinearLayout) qiye.findViewById(R.id.worker_layolut);
        project_num = (TextView) qiye.findViewById(R.id.proj_num);
        worker_num = (TextView) qiye.findViewById(R.id.laogong_num);
        real_name = (TextView) qiye.findViewById(R.id.text1);
        no_real_name = (TextView) qiye.findViewById(R.id.text2);
        leave_worker = (TextView) qiye.findViewById(R.id.text3);
        on_worker = (TextView) qiye.findViewById(R.id.text4);

        yf_salary = (LineChart) qiye.findViewById(R.id.chart1);
        sf_salary = (LineChart) qiye.findViewById(R.id.chart2);
        wf_salary = (LineChart) qiye.findViewById(R.id.chart3);

        duty_seleven = (LineChart) qiye.findViewById(R.id.chart6);
        ero_duty = (LineChart) qiye.findViewById(R.id.chart7);

        qiye_work_bmtext1 = (TextView) qiye.findViewById(R.id.one).findViewById(R.id.bottom_xtext);
        qiye_work_cen1 = (TextView) qiye.findViewById(R.id.one).findViewById(R.id.progress);
        qiye_work_toptext1 = (TextView) qiye.findViewById(R.id.one).findViewById(R.id.top_text);

        qiye_work_bmtext2 = (TextView) qiye.findViewById(R.id.two).findViewById(R.id.bottom_xtext);
        qiye_work_cen2 = (TextView) qiye.findViewById(R.id.two).findViewById(R.id.progress);
        qiye_work_toptext2 = (TextView) qiye.findViewById(R.id.two).findViewById(R.id.top_text);

        qiye_work_bmtext3 = (TextView) qiye.findViewById(R.id.three).findViewById(R.id.bottom_xtext);
        qiye_work_cen3 = (TextView) qiye.findViewById(R.id.three).findViewById(R.id.progress);
        qiye_work_toptext3 = (TextView) qiye.findViewById(R.id.three).findViewById(R.id.top_text);

        qiye_work_bmtext4 = (TextView) qiye.findViewById(R.id.four).findViewById(R.id.bottom_xtext);
        qiye_work_cen4 = (TextView) qiye.findViewById(R.id.four).findViewById(R.id.progress);
        qiye_work_toptext4 = (TextView) qiye.findViewById(R.id.four).findViewById(R.id.top_text);

        qiye_work_bmtext5 = (TextView) qiye.findViewById(R.id.five).findViewById(R.id.bottom_xtext);
        qiye_work_cen5 = (TextView) qiye.findViewById(R.id.five).findViewById(R.id.progress);
        qiye_work_toptext5 = (TextView) qiye.findViewById(R.id.five).findViewById(R.id.top_text);

        qiye_work_bmtext6 = (TextView) qiye.findViewById(R.id.six).findViewById(R.id.bottom_xtext);
        qiye_work_cen6 = (TextView) qiye.findViewById(R.id.six).findViewById(R.id.progress);
        qiye_work_toptext6 = (TextView) qiye.findViewById(R.id.six).findViewById(R.id.top_text);

        qiye_xm_bmtext1 = (TextView) qiye.findViewById(R.id.xm_one).findViewById(R.id.bottom_xtext);
        qiye_xm_cen1 = (TextView) qiye.findViewById(R.id.xm_one).findViewById(R.id.progress);
        qiye_xm_toptext1 = (TextView) qiye.findViewById(R.id.xm_one).findViewById(R.id.top_text);

        qiye_xm_bmtext2 = (TextView) qiye.findViewById(R.id.xm_two).findViewById(R.id.bottom_xtext);
        qiye_xm_cen2 = (TextView) qiye.findViewById(R.id.xm_two).findViewById(R.id.progress);
        qiye_xm_toptext2 = (TextView) qiye.findViewById(R.id.xm_two).findViewById(R.id.top_text);

        qiye_xm_bmtext3 = (TextView) qiye.findViewById(R.id.xm_three).findViewById(R.id.bottom_xtext);
        qiye_xm_cen3 = (TextView) qiye.findViewById(R.id.xm_three).findViewById(R.id.progress);
        qiye_xm_toptext3 = (TextView) qiye.findViewById(R.id.xm_three).findViewById(R.id.top_text);

        qiye_xm_bmtext4 = (TextView) qiye.findViewById(R.id.xm_four).findViewById(R.id.bottom_xtext);
        qiye_xm_cen4 = (TextView) qiye.findViewById(R.id.xm_four).findViewById(R.id.progress);
        qiye_xm_toptext4 = (TextView) qiye.findViewById(R.id.xm_four).findViewById(R.id.top_text);

        qiye_xm_bmtext5 = (TextView) qiye.findViewById(R.id.xm_five).findViewById(R.id.bottom_xtext);
        qiye_xm_cen5 = (TextView) qiye.findViewById(R.id.xm_five).findViewById(R.id.progress);
        qiye_xm_toptext5 = (TextView) qiye.findViewById(R.id.xm_five).findViewById(R.id.top_text);

        qiye_xm_bmtext6 = (TextView) qiye.findViewById(R.id.xm_six).findViewById(R.id.bottom_xtext);
        qiye_xm_cen6 = (TextView) qiye.findViewById(R.id.xm_six).findViewById(R.id.progress);
        qiye_xm_toptext6 = (TextView) qiye.findViewById(R.id.xm_six).findViewById(R.id.top_text);

        // Styling is applied once here. setChart later changes only the data and the x-axis
        // labels.
        initLineChart(zaizhi_chart);
        initLineChart(lizhi_chart);

        proj_layout.setOnClickListener(this);
        worker_layout.setOnClickListener(this);

        initLineChart(yf_salary);
        initLineChart(sf_salary);
        initLineChart(wf_salary);

        initLineChart(duty_seleven);
        initLineChart(ero_duty);


    }

    /**
     * Turns a chart into a static sparkline. Touch, legend, description, the right axis and the
     * left axis are all disabled, x grid lines are removed, and the x axis sits at the bottom.
     */
    private void initLineChart(LineChart chart) {
        chart.setDescription(null);
        chart.setTouchEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setBorderColor(Color.WHITE);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setAvoidFirstLastClipping(true);
        chart.getXAxis().setAxisLineColor(Color.WHITE);
        chart.getXAxis().setDrawGridLines(false);//X轴网格
        chart.getAxisRight().setEnabled(false);

        chart.getAxisLeft().setEnabled(false);//取消左侧Y轴
        chart.getAxisLeft().setAxisLineColor(Color.WHITE);

    }

    /**
     * Fills a chart from parallel lists: values[i] has x = i, and xlist[i] is its label. When the
     * chart already holds a dataset, its values are replaced in place; otherwise a new red filled
     * dataset is created.
     */
    private void setChart(LineChart lineChart, final List<String> xlist, ArrayList<Entry> values) {

        // Asks for about five labels without forcing that count, so the library may show fewer.
        lineChart.getXAxis().setLabelCount(5, false);
        // The axis value is truncated to an int and used as a list index. The x value 2.0 shows
        // xlist.get(2). Values outside the list range throw IndexOutOfBoundsException.
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xlist.get((int) value);
            }
        };
        lineChart.getXAxis().setValueFormatter(formatter);
        lineChart.getXAxis().setTextColor(Color.parseColor("#666666"));
        lineChart.getXAxis().setTextSize(12);


        // Reusing the first dataset keeps its styling. notifyDataChanged and then
        // notifyDataSetChanged recompute the data and axis bounds before invalidate redraws.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {

            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                ViewPortHandler viewPortHandler) {
                    // Prints up to three decimals with no trailing zeros: 12.5 shows "12.5", 3.0
                    // shows "3", and 1.23456 shows "1.235".
                    DecimalFormat mFormat = new DecimalFormat("#####.###");
                    return mFormat.format(value);
                }
            });
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, null);
            // First-time path. The dataset is styled here once, and later calls reuse it through
            // the branch above.
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                ViewPortHandler viewPortHandler) {
                    DecimalFormat mFormat = new DecimalFormat("#####.###");
                    return mFormat.format(value);
                }
            });

            set1.setDrawIcons(false);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.RED);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(12f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            // Below SDK 18 the gradient drawable cannot be used as a fill, so a solid red fill is
            // used instead.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.RED);
            }
            // create a data object with the data sets
            LineData data = new LineData(set1);
            // set data

            lineChart.setData(data);
            lineChart.invalidate();
        }
    }

    /**
     * Renders an organization reply. It expects getYswSalary and getSevenDayClockIn to be lists of
     * string rows, and it expects at least six salary rows because the columns read indices 0 to
     * 5.
     */
    private void upQiYeView(OrganInfo organInfo) {
        LogUtil.e("aaaaaaaaaa===================>>>>>",organInfo.toString());
        // The office name and id are stored so that they survive the next refresh, which reads the
        // organ id back in initData.
        SesSharedReferences.setOrganName(getActivity(), organInfo.getProjTenantInfoVO().getOfficeName());
        SesSharedReferences.setOrganId(getActivity(), organInfo.getOfficeId());
        company_name.setText(organInfo.getProjTenantInfoVO().getOfficeName());
        project_num.setText(organInfo.getProjTenantInfoVO().getCountProcessProj());
        worker_num.setText(organInfo.getProjTenantInfoVO().getCountUseLabor());
        real_name.setText(organInfo.getProjTenantInfoVO().getCountAutonymLabor());
        no_real_name.setText(organInfo.getProjTenantInfoVO().getCountNotAutonymLabor());
        leave_worker.setText(organInfo.getProjTenantInfoVO().getCountLeaveLabor());
        on_worker.setText(organInfo.getProjTenantInfoVO().getCountAllLabor());

        // Month labels shared by the three salary charts and by both sets of organization bar
        // columns.
        ArrayList<String> xlist = new ArrayList<>();

        ArrayList<Entry> yf_xlist = new ArrayList<>();
        ArrayList<Entry> sf_xlist = new ArrayList<>();
        ArrayList<Entry> wf_xlist = new ArrayList<>();

        ArrayList<Integer> worker_xlist = new ArrayList<>();
        ArrayList<Integer> xm_xlist = new ArrayList<>();
        // Each salary row holds a month label, three float values for the yf, sf and wf charts,
        // and two integer counts for the bar columns.
        for (int i = 0; i < organInfo.getYswSalary().size(); i++) {
            LogUtil.e("aaaaaaaaaa1================>>>>>",i+"");
            // Appends the month suffix, so a first field of "5" becomes the label "5月".
            xlist.add(organInfo.getYswSalary().get(i).get(0) + "月");
            // The string fields are parsed with Float.valueOf. A non-numeric field throws
            // NumberFormatException and stops the whole update.
            yf_xlist.add(new Entry(i, Float.valueOf(organInfo.getYswSalary().get(i).get(1))));
            sf_xlist.add(new Entry(i, Float.valueOf(organInfo.getYswSalary().get(i).get(2))));
            wf_xlist.add(new Entry(i, Float.valueOf(organInfo.getYswSalary().get(i).get(3))));

            worker_xlist.add(Integer.parseInt(organInfo.getYswSalary().get(i).get(4)));
            xm_xlist.add(Integer.parseInt(organInfo.getYswSalary().get(i).get(5)));
        }
        ArrayList<String> xlist_chuqin = new ArrayList<>();
        ArrayList<Entry> chuqin_values = new ArrayList<>();
        ArrayList<Entry> exc_values = new ArrayList<>();
        // Each clock-in row holds a day label and two integer counts. These feed the duty_seleven
        // and ero_duty charts, with x values 0, 1, 2 and so on.
        for (int j = 0; j < organInfo.getSevenDayClockIn().size(); j++) {
            xlist_chuqin.add(organInfo.getSevenDayClockIn().get(j).get(0) + "日");
            chuqin_values.add(new Entry(j, Integer.valueOf(organInfo.getSevenDayClockIn().get(j).get(1))));
            exc_values.add(new Entry(j, Integer.valueOf(organInfo.getSevenDayClockIn().get(j).get(2))));
        }
        //工资
        setChart(yf_salary, xlist, yf_xlist);
        // All five charts take their x labels from the same list as their entries, so labels and
        // points line up by index.
        setChart(sf_salary, xlist, sf_xlist);
        setChart(wf_salary, xlist, wf_xlist);
        //考勤
        setChart(duty_seleven, xlist_chuqin, chuqin_values);
        setChart(ero_duty, xlist_chuqin, exc_values);
        // Reads fixed indices 0 to 5. With fewer than six salary rows this throws
        // IndexOutOfBoundsException.
        qiye_work_bmtext1.setText(xlist.get(0));
        qiye_work_bmtext2.setText(xlist.get(1));
        qiye_work_bmtext3.setText(xlist.get(2));
        qiye_work_bmtext4.setText(xlist.get(3));
        qiye_work_bmtext5.setText(xlist.get(4));
        qiye_work_bmtext6.setText(xlist.get(5));

        qiye_xm_bmtext1.setText(xlist.get(0));
        qiye_xm_bmtext2.setText(xlist.get(1));
        qiye_xm_bmtext3.setText(xlist.get(2));
        qiye_xm_bmtext4.setText(xlist.get(3));
        qiye_xm_bmtext5.setText(xlist.get(4));
        qiye_xm_bmtext6.setText(xlist.get(5));

        //文字高度
        qiye_work_toptext1.setText(worker_xlist.get(0) + "");
        // Each top text shows the raw count above its bar column.
        qiye_work_toptext2.setText(worker_xlist.get(1) + "");
        qiye_work_toptext3.setText(worker_xlist.get(2) + "");
        qiye_work_toptext4.setText(worker_xlist.get(3) + "");
        qiye_work_toptext5.setText(worker_xlist.get(4) + "");
        qiye_work_toptext6.setText(worker_xlist.get(5) + "");

        qiye_xm_toptext1.setText(xm_xlist.get(0) + "");
        qiye_xm_toptext2.setText(xm_xlist.get(1) + "");
        qiye_xm_toptext3.setText(xm_xlist.get(2) + "");
        qiye_xm_toptext4.setText(xm_xlist.get(3) + "");
        qiye_xm_toptext5.setText(xm_xlist.get(4) + "");
        qiye_xm_toptext6.setText(xm_xlist.get(5) + "");


        //图片高度
        int max_worker = Collections.max(worker_xlist);
        // The maxima set the scale for setparamas: the largest count gets the full bar height, and
        // every other bar gets its share of that height.
        int max_xm = Collections.max(xm_xlist);
        // Sizes all twelve bars by their own series maximum. Worker bars and project bars are
        // scaled independently.
        if (worker_xlist != null && worker_xlist.size() > 0) {
            setparamas(qiye_work_cen1, worker_xlist.get(0), max_worker);
            setparamas(qiye_work_cen2, worker_xlist.get(1), max_worker);
            setparamas(qiye_work_cen3, worker_xlist.get(2), max_worker);
            setparamas(qiye_work_cen4, worker_xlist.get(3), max_worker);
            setparamas(qiye_work_cen5, worker_xlist.get(4), max_worker);
            setparamas(qiye_work_cen6, worker_xlist.get(5), max_worker);

            setparamas(qiye_xm_cen1, xm_xlist.get(0), max_xm);
            setparamas(qiye_xm_cen2, xm_xlist.get(1), max_xm);
            setparamas(qiye_xm_cen3, xm_xlist.get(2), max_xm);
            setparamas(qiye_xm_cen4, xm_xlist.get(3), max_xm);
            setparamas(qiye_xm_cen5, xm_xlist.get(4), max_xm);
            setparamas(qiye_xm_cen6, xm_xlist.get(5), max_xm);
        }


    }

    /**
     * Sets a bar's height in pixels to hight * 80 / maxhight with a fixed width of 18. Integer
     * division truncates: 30 of 120 gives 20, and 7 of 9 gives 62.
     */
    private void setparamas(TextView textView, int hight, int maxhight) {
        LinearLayout.LayoutParams layoutParams;
        // A zero value or a zero maximum gives a 6 pixel stub. This avoids dividing by zero and
        // keeps empty days visible.
        if (maxhight != 0 && hight != 0) {
            layoutParams = new LinearLayout.LayoutParams(18, hight * 80 / maxhight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(18, 6);
        }
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Renders a project reply. It rebuilds the eight grid tiles from the stored role, then fills
     * the two line charts and fourteen bar columns from the rows, which must number at least
     * seven.
     */
    private void UpXmView(List<WorkerGroupWorke> list) {

        // Only when flag is 1 does the dashboard replace the empty view. The handler sets it right
        // before calling this method.
        if (flag == 1) {
            empty.setVisibility(View.GONE);
            slxm.setVisibility(View.VISIBLE);
        }
        // The list is cleared and refilled in place so that the adapter's reference stays valid.
        sortShowList.clear();
        // Always yields exactly eight tiles. Slots 0 to 2, 4 and 5 are fixed; slots 3, 6 and 7
        // depend on the stored role id.
        for (int i = 0; i < 8; i++) {
            SortAppBean bean;
            if (i == 0) {
                bean = new SortAppBean("", projId, userId, "lgdj", "", 0);
            } else if (i == 1) {
                bean = new SortAppBean("", projId, userId, "lgxx", "", 0);
            } else if (i == 2) {
                bean = new SortAppBean("", projId, userId, "lggz", "", 0);
            } else if (i == 3) {
                // Role "9" gets "video" in slot 3, and that role's slot 6 becomes "lgsh". Other
                // roles get "fbgl" here and "video" in slot 6, so "video" appears once for each
                // role.
                if (SesSharedReferences.getUserRoleId(getActivity()).equals("9")) {
                    bean = new SortAppBean("", projId, userId, "video", "", 0);
                } else {
                    bean = new SortAppBean("", projId, userId, "fbgl", "", 0);
                }
            } else if (i == 4) {
                bean = new SortAppBean("", projId, userId, "wgl_kqtj", "", 0);
            } else if (i == 5) {
                bean = new SortAppBean("", projId, userId, "wgl_lcjs", "", 0);
            } else if (i == 6) {
                if ("9".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                    bean = new SortAppBean("", projId, userId, "lgsh", "", 0);
                } else {
                    bean = new SortAppBean("", projId, userId, "video", "", 0);
                }
            } else {
                // Roles "1", "100", "200" and "2" get the "qbgn" tile, which opens the app center.
                // Every other role gets "lsgz".
                if ("1".equals(SesSharedReferences.getUserRoleId(getActivity())) || "100".equals(SesSharedReferences.getUserRoleId(getActivity())) ||
                        "200".equals(SesSharedReferences.getUserRoleId(getActivity())) || "2".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                    bean = new SortAppBean("", projId, userId, "qbgn", "", 0);
                } else {
                    bean = new SortAppBean("", projId, userId, "lsgz", "", 0);
                }
            }
            sortShowList.add(bean);
        }

        // Passes the refilled list to the adapter. The second argument is 0 each time.
        gridViewAdatper.setDate(sortShowList, 0);

        ArrayList<String> xlist = new ArrayList<>();
        ArrayList<String> cqlist = new ArrayList<>();

        ArrayList<Entry> zz_xlist = new ArrayList<>();
        ArrayList<Entry> lz_xlist = new ArrayList<>();

        ArrayList<Integer> chuqin_values = new ArrayList<>();
        ArrayList<Integer> exc_values = new ArrayList<>();
        // substring(8) drops the first eight characters, so a yyyy-MM-dd string keeps only the day
        // part before the "日" suffix. Shorter strings throw.
        for (int i = 0; i < list.size(); i++) {
            xlist.add(list.get(i).getWorkerDate().substring(8) + "日");

            cqlist.add(list.get(i).getAttendanceDate().substring(8) + "日");

            // In-service and left counts become the two line charts. The attendance and abnormal
            // counts become the bar columns.
            zz_xlist.add(new Entry(i, Float.valueOf(list.get(i).getWorkerNum())));
            lz_xlist.add(new Entry(i, Float.valueOf(list.get(i).getLeaveWorker())));

            chuqin_values.add(Integer.valueOf(list.get(i).getAttendanceWorkerNum()));
            exc_values.add(Integer.valueOf(list.get(i).getAbnormalNum()));
        }
        // Both charts use the worker-date labels. The bar columns below use the attendance-date
        // labels.
        setChart(zaizhi_chart, xlist, zz_xlist);
        setChart(lizhi_chart, xlist, lz_xlist);

        // Reads fixed indices 0 to 6, so fewer than seven rows throws IndexOutOfBoundsException.
        xm_chuq_bmtext1.setText(cqlist.get(0));
        xm_chuq_bmtext2.setText(cqlist.get(1));
        xm_chuq_bmtext3.setText(cqlist.get(2));
        xm_chuq_bmtext4.setText(cqlist.get(3));
        xm_chuq_bmtext5.setText(cqlist.get(4));
        xm_chuq_bmtext6.setText(cqlist.get(5));
        xm_chuq_bmtext7.setText(cqlist.get(6));

        xm_exc_bmtext1.setText(cqlist.get(0));
        xm_exc_bmtext2.setText(cqlist.get(1));
        xm_exc_bmtext3.setText(cqlist.get(2));
        xm_exc_bmtext4.setText(cqlist.get(3));
        xm_exc_bmtext5.setText(cqlist.get(4));
        xm_exc_bmtext6.setText(cqlist.get(5));
        xm_exc_bmtext7.setText(cqlist.get(6));

        //文字高度

        xm_exc_toptext1.setText(exc_values.get(0) + "");
        // Top texts print the integer counts that also set the bar heights below.
        xm_exc_toptext2.setText(exc_values.get(1) + "");
        xm_exc_toptext3.setText(exc_values.get(2) + "");
        xm_exc_toptext4.setText(exc_values.get(3) + "");
        xm_exc_toptext5.setText(exc_values.get(4) + "");
        xm_exc_toptext6.setText(exc_values.get(5) + "");
        xm_exc_toptext7.setText(exc_values.get(6) + "");

        xm_chuq_toptext1.setText(chuqin_values.get(0) + "");
        xm_chuq_toptext2.setText(chuqin_values.get(1) + "");
        xm_chuq_toptext3.setText(chuqin_values.get(2) + "");
        xm_chuq_toptext4.setText(chuqin_values.get(3) + "");
        xm_chuq_toptext5.setText(chuqin_values.get(4) + "");
        xm_chuq_toptext6.setText(chuqin_values.get(5) + "");
        xm_chuq_toptext7.setText(chuqin_values.get(6) + "");


        //图片高度

        int max_chuqin = Collections.max(chuqin_values);
        // Each series is scaled by its own maximum. The busiest attendance day and the highest
        // abnormal day each get the full 80 pixel bar.
        int max_exc = Collections.max(exc_values);

        // For counts 10, 40 and 20 with a maximum of 40, the bars become 20, 80 and 40 pixels
        // high.
        setparamas(xm_chuq_cen1, chuqin_values.get(0), max_chuqin);
        setparamas(xm_chuq_cen2, chuqin_values.get(1), max_chuqin);
        setparamas(xm_chuq_cen3, chuqin_values.get(2), max_chuqin);
        setparamas(xm_chuq_cen4, chuqin_values.get(3), max_chuqin);
        setparamas(xm_chuq_cen5, chuqin_values.get(4), max_chuqin);
        setparamas(xm_chuq_cen6, chuqin_values.get(5), max_chuqin);
        setparamas(xm_chuq_cen7, chuqin_values.get(6), max_chuqin);

        setparamas(xm_exc_cen1, exc_values.get(0), max_exc);
        setparamas(xm_exc_cen2, exc_values.get(1), max_exc);
        setparamas(xm_exc_cen3, exc_values.get(2), max_exc);
        setparamas(xm_exc_cen4, exc_values.get(3), max_exc);
        setparamas(xm_exc_cen5, exc_values.get(4), max_exc);
        setparamas(xm_exc_cen6, exc_values.get(5), max_exc);
        setparamas(xm_exc_cen7, exc_values.get(6), max_exc);

    }

    /**
     * 获取接口数据
     */
    private void initData() {

        // Picks the endpoint from the stored user type. "0" asks for organization data with the
        // stored organ id, "2" asks for project data with the stored pid, and other types send no
        // request.
        progress.show();
        if ("0".equals(SesSharedReferences.getUserType(getActivity()))) {
            platformDao.getOrganInfo(getActivity(), SesSharedReferences.getOrganId(getActivity()), handler, progress);

        } else if ("2".equals(SesSharedReferences.getUserType(getActivity()))) {

            platformDao.getProjPlatformInfo(getActivity(), SesSharedReferences.getPid(getActivity()), handler, progress);

        }

    }

    /**
     * Reloads on every resume, so returning from any screen this fragment opened refreshes the
     * dashboard.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        // Redraws the grid from its current list before the new reply arrives.
        gridViewAdatper.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles the organization shortcuts, the project header and the two empty-state buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xiangmu_layout:
                Intent intent1 = new Intent(getActivity(), PackageManageActivity.class);
                startActivity(intent1);
                break;
            case R.id.worker_layolut:
                Intent in = new Intent(getActivity(), WorkerInfoActivity.class);
                in.putExtra("zzlg", "zzlg");
                startActivity(in);
                break;
            case R.id.projid_layout:
                Intent intent = new Intent(getActivity(), ProjectManagerActivity.class);
                intent.putExtra("xmgl", "xmgl");
                // Role "9" also gets the "progItem" extra with value "1".
                if ("9".equals(SesSharedReferences.getUserRoleId(getContext()))) {
                    intent.putExtra("progItem", "1");
                }
                startActivity(intent);
                break;
            case R.id.tv_emptyCreat:
                Intent intent2 = new Intent(getActivity(), CreatProjectOldActivity.class);
                // flag is raised before leaving, so the next project reply reveals the dashboard
                // through UpXmView.
                flag = 1;
                startActivity(intent2);
                break;
            case R.id.tv_emptyJoin:
                Intent intent3 = new Intent(getActivity(), CommonQrMipcaActivityCapture.class);
                flag = 1;
                startActivity(intent3);
                break;
        }
    }

    //跳转activities
    private void goActivity(String clickType) {
        // Maps a tile's module code to a screen. Codes with no branch do nothing. Several branches
        // use helpers that block navigation while the stored pid is 0.
        if (clickType.equals("tzgg")) {
            gotoNewNumActivity(NoticeListActivity.class);
        } else if (clickType.equals("rwfp")) {
            gotoNewNumActivity(TaskActivity.class);
        } else if (clickType.equals("aqjc")) {
            gotoNewNumActivity(SafeActivity.class);
        } else if (clickType.equals("zljd")) {
            gotoNewNumActivity(QualityActivity.class);
        } else if (clickType.equals("rzzj")) {
            gotoActivity(JournalActivity.class);
        } else if (clickType.equals("clgl")) {
            gotoActivity(StuffActivity.class);
        } else if (clickType.equals("qdkq")) {

            gotoAttendanceActivity(AttendanceActivity.class);
        } else if (clickType.equals("xmjh")) {
            gotoPlanActivity(PlanActivity.class);
        } else if (clickType.equals("lcsp")) {

            gotoActivity(ExamineActivity.class);
        } else if (clickType.equals("xmzl")) {

            gotoActivity(DatumIndexActivity.class);
        } else if (clickType.equals("qbgn")) {
            gotoActivity(AppCenterActivity.class);
        } else if (clickType.equals("lwgl")) {
            gotoLabourActivity(LabourHomeAcitity.class, false);
        } else if (clickType.equals("video")) {//视频监控
            gotoLabourActivity(EZCameraListActivity.class, false);
        } else if (clickType.equals("dzkb")) {//电子看板
            gotoLabourActivity(ElectronActivity.class, false);
        } else if (clickType.equals("lgdj")) {//劳工登记
            gotoLabourActivity(LabourIndexActivity.class, true);
        } else if (clickType.equals("lgsh")) {//劳工审核
            // Roles "1", "100", "200" and "2" open the audit screen with the work group id. Other
            // roles open the confirm screen with flag 1.
            if (SesSharedReferences.getUserRoleId(getActivity()).equals("1") || SesSharedReferences.getUserRoleId(getActivity()).equals("100") ||
                    SesSharedReferences.getUserRoleId(getActivity()).equals("200") || "2".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                gotoLabourConfirmActivity(LabAuditActivity.class);
            } else {
                gotoLabourConfirmActivity(LabourConfirmActivity.class, 1);
            }
        } else if (clickType.equals("lgxx")) {//劳工信息
            if (SesSharedReferences.getUserRoleId(getActivity()).equals("1") || SesSharedReferences.getUserRoleId(getActivity()).equals("100") ||
                    SesSharedReferences.getUserRoleId(getActivity()).equals("200") || "2".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                gotoLabourConfirmActivity(LabManageActivity.class);
            } else {
                gotoLabourConfirmActivity(LabourConfirmActivity.class, 2);
            }
        } else if (clickType.equals("lggz")) {//劳工工资
            // Role "1" always opens LabMoneyActivity. Other roles are routed by the stored audit
            // count.
            if (SesSharedReferences.getUserRoleId(getActivity()).equals("1")) {
                gotoSalaryActivity(LabMoneyActivity.class);
            } else {
                //当前登陆人是否有待审批的工资单
                if (Integer.parseInt(SesSharedReferences.getAuditStatusCount(getActivity())) == 0) {
                    // A zero count sends role "100" to LabMoneyActivity and other roles to the
                    // confirm screen. A non-zero count always sends them to the confirm screen.
                    if ("100".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                        gotoSalaryActivity(LabMoneyActivity.class);
                    } else {
                        gotoSalaryActivity(SalaryConfirmActivity.class);
                    }
                } else {
                    gotoSalaryActivity(SalaryConfirmActivity.class);
                }
            }
        } else if (clickType.equals("wgl_kqtj")) {//考勤统计
            // The same four roles as in "lgsh" get the project-wide attendance screen. Other roles
            // get the group-level one.
            if ("1".equals(SesSharedReferences.getUserRoleId(getActivity())) || "100".equals(SesSharedReferences.getUserRoleId(getActivity())) ||
                    "200".equals(SesSharedReferences.getUserRoleId(getActivity())) || "2".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
                gotoSalaryActivity(LabAttendanceActivity.class);
            } else {
                gotoSalaryActivity(BzAttendanceActivity.class);
            }
        } else if (clickType.equals("wgl_lcjs")) {//离场解锁
            gotoSalaryActivity(ComplementCardActivity.class);
        } else if (clickType.equals("lsgz")) {//临时工资
            gotoSalaryActivity(MakeShiftActivity.class);
        } else if (clickType.equals("fbgl")) {//发包管理
            gotoSalaryActivity(PackageManageActivity.class);
        }

    }


    /**
     * Guarded by the stored pid. Passes the manager id and a "load" extra of false.
     */
    private void gotoNewNumActivity(Class<?> activity) {
        if (SesSharedReferences.getPid(getActivity()) == 0) {
            ToastUtils.shortShowStr(getActivity(), "无项目");
        } else {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra("manager", SesSharedReferences.getManagerId(getActivity()));
            intent.putExtra("load", false);
            startActivity(intent);
        }
    }

    /**
     * Opens the screen with no extras and no pid check.
     */
    private void gotoActivity(Class<?> activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    /**
     * Guarded by pid. Forwards the stored work group id, which the handler saved as a string.
     */
    private void gotoLabourConfirmActivity(Class<?> activity) {
        if (SesSharedReferences.getPid(getActivity()) == 0) {
            ToastUtils.shortShowStr(getActivity(), "无项目");
        } else {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra("workerGroupId", SesSharedReferences.getWorkGroupId(getActivity()));
            startActivity(intent);
        }
    }

    /**
     * The flag parameter hides the field of the same name. Only the parameter value is put in the
     * "flag" extra.
     */
    private void gotoLabourConfirmActivity(Class<?> activity, int flag) {
        if (SesSharedReferences.getPid(getActivity()) == 0) {
            ToastUtils.shortShowStr(getActivity(), "无项目");
        } else {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra("flag", flag);
            intent.putExtra("workerGroupId", SesSharedReferences.getWorkGroupId(getActivity()));
            startActivity(intent);
        }
    }

    /**
     * Has no pid guard. It adds "isBinding" only after a project reply has set it.
     */
    private void gotoSalaryActivity(Class<?> activity) {
        Intent intent = new Intent(getActivity(), activity);
        if (isBinding != null) {
            intent.putExtra("isBinding", isBinding);
        }
        startActivity(intent);
    }

    /**
     * Guarded by pid. Passes the manager id under the key "manager".
     */
    private void gotoAttendanceActivity(Class<?> activity) {
        if (SesSharedReferences.getPid(getActivity()) == 0) {
            ToastUtils.shortShowStr(getActivity(), "无项目");
        } else {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra("manager", SesSharedReferences.getManagerId(getActivity()));
            startActivity(intent);
        }
    }

    /**
     * Always sets "from_index". It adds "lggj" only when fromLGGJ is true, which goActivity does
     * only for the "lgdj" tile.
     */
    private void gotoLabourActivity(Class<?> activity, boolean fromLGGJ) {
        Intent intent = new Intent(getActivity(), activity);
        if (fromLGGJ) {
            intent.putExtra("lggj", true);
        }
        intent.putExtra("from_index", true);

        startActivity(intent);
    }

    /**
     * Guarded by pid. The manager id goes under the key "managerId", unlike the "manager" key used
     * by the other helpers.
     */
    private void gotoPlanActivity(Class<?> activity) {
        if (SesSharedReferences.getPid(getActivity()) == 0) {
            ToastUtils.shortShowStr(getActivity(), "无项目");
        } else {
            Intent intent = new Intent(getActivity(), activity);
            intent.putExtra("managerId", SesSharedReferences.getManagerId(getActivity()));
            startActivity(intent);
        }
    }


    /**
     * Swaps the project scroll view for the empty-state panel. UpXmView reverses this once flag is
     * 1.
     */
    private void showEmpty() {
        empty.setVisibility(View.VISIBLE);
        slxm.setVisibility(View.GONE);
    }

    private void show() {
        if ("1".equals(SesSharedReferences.getUserType(getActivity()))) {
            emptyCreat.setVisibility(View.VISIBLE);
            emptyJoin.setVisibility(View.VISIBLE);
        } else {
            emptyCreat.setVisibility(View.GONE);
            emptyJoin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Signs into JMessageClient with an account built from the reply's project id and the stored
     * phone. After each successful login, updateJGHead runs.
     */
    private void loginJGIM() {
        int projId = currentProSort.getProjId();
        // Without a project change, a login happens only when there is a project id and no current
        // IM user; an existing session is reused.
        if (!changeProj) {
            if (projId != 0) {
                UserInfo userInfo = JMessageClient.getMyInfo();
                if (userInfo == null) {
                    String phone = SesSharedReferences.getUserPhone(getActivity());
                    JMessageClient.login(projId + "_" + phone, "pwd_" + phone, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                updateJGHead();
                            }
                        }
                    });
                } else {
                    updateJGHead();
                }
            }
        } else {
            // After a project change, the old session is always dropped, so the new login carries
            // the new project id, even when that id is 0.
            JMessageClient.logout();
            String phone = SesSharedReferences.getUserPhone(getActivity());
            JMessageClient.login(projId + "_" + phone, "pwd_" + phone, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        updateJGHead();
                    }
                }
            });
        }
    }

    /**
     * Runs after login. When the IM profile has no avatar, it uploads the stored local logo file
     * and ignores the upload result.
     */
    private void updateJGHead() {
        String HeadUrl = JMessageClient.getMyInfo().getAvatar();
        // Treats the literal text "null" the same as an empty avatar.
        if (TextUtils.isEmpty(HeadUrl) || HeadUrl == null || "".equals(HeadUrl) || HeadUrl.equals("null")) {
            //如果本地有头像，则更新到极光
            if (!TextUtils.isEmpty(SesSharedReferences.getLogoLocal(getActivity()))) {
                JMessageClient.updateUserAvatar(new File(SesSharedReferences.getLogoLocal(getActivity())), new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                    }
                });
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Delivered on the main thread because it touches views through initData. Events whose flag is
     * null or false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        Boolean flag = event.getFlag();
        if (flag != null && flag) {
            initData();
        }
    }

    /**
     * Releases what onCreateView registered. isRegistered guards against a second EventBus
     * unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (travelingList != null && travelingList.size() > 0) {
            travelingList.clear();
        }
        platformDao = null;
        // The receiver was registered on the host activity, so it must be removed from that same
        // activity.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Each handled action resets changeProj as needed and reloads. Actions without a branch
        // are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Sent after login. It also rereads the user id, because the user may have changed.
            if (action.equals("work_cycle")) {
                currentPage = 1;
                changeProj = false;//登录
                userId = SesSharedReferences.getUserId(getActivity());
                initData();

            } else if (action.equals("work_cycle_creat")) {
                // After a project is created, the next login must be forced onto the new project
                // id.
                currentPage = 1;
                changeProj = true;//创建项目
                initData();
            } else if (action.equals("work_change_ing") || action.equals("work_change_finish")) {
                // Both switch actions force an IM re-login, because the project id changes.
                currentPage = 1;
                changeProj = true;//切换项目
                initData();
            } else if (action.equals("change_organ")) {
                // Stores the chosen organization from the intent extras before reloading, so
                // initData requests the new organ id.
                SesSharedReferences.setOrganId(getActivity(), intent.getStringExtra("organ_id"));
                SesSharedReferences.setOrganName(getActivity(), intent.getStringExtra("organ_name"));
                initData();
            } else if (action.equals("task_finish") || action.equals("safe_finish") || action.equals("qua_finish")) {
                // Task, safety and quality completions reload the data without touching the IM
                // session.
                currentPage = 1;
                changeProj = false;
                initData();
            }

        }
    };

    //项目管理身份初始化应用中心
    private void initYyzx() {

        // Builds the app center list for the current role and writes it to a file. The base eleven
        // codes are always present.
        ArrayList<SortAppBean> yyzxList = new ArrayList<>();
        yyzxList.add(new SortAppBean("", "", "", "lggz", "", 0));  //劳工工资
        yyzxList.add(new SortAppBean("", "", "", "lgsh", "", 0));  //劳工审核
        yyzxList.add(new SortAppBean("", "", "", "lgdj", "", 0));  //劳工登记
        yyzxList.add(new SortAppBean("", "", "", "dzkb", "", 0));  //电子看板
        yyzxList.add(new SortAppBean("", "", "", "wgl_lcjs", "", 0)); //离场解锁
        yyzxList.add(new SortAppBean("", "", "", "video", "", 0));  //视频监控
        yyzxList.add(new SortAppBean("", "", "", "wgl_kqtj", "", 0)); //考勤统计
        yyzxList.add(new SortAppBean("", "", "", "fbgl", "", 0));  //发包管理
        yyzxList.add(new SortAppBean("", "", "", "aqjc", "", 0));  //安全检查
        yyzxList.add(new SortAppBean("", "", "", "lgxx", "", 0));  //劳工信息
        yyzxList.add(new SortAppBean("", "", "", "swqz", "", 0));  //社物签证
        // Roles "100" and "1" add two more codes. Roles "100" and "200" add "lsgz", so role "100"
        // gets all three.
        if ("100".equals(SesSharedReferences.getUserRoleId(getActivity())) || "1".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
            yyzxList.add(new SortAppBean("", "", "", "sbgl", "", 0));
            yyzxList.add(new SortAppBean("", "", "", "cjdw", "", 0));
        }
        if ("100".equals(SesSharedReferences.getUserRoleId(getActivity()))
                || "200".equals(SesSharedReferences.getUserRoleId(getActivity()))) {
            yyzxList.add(new SortAppBean("", "", "", "lsgz", "", 0));  //临时工资
        }

        // Wrapped under a "result" key and written by FileUtils to "role.txt". The write depends
        // on the storage permission asked for in onCreateView.
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("result", yyzxList);
        FileUtils.getInstance().writeSortDate2SDCard(gson.toJson(hm), "role.txt");

    }

}
