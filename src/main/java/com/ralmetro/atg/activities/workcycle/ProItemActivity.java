/*
 * Shows one project's work dashboard. It reads the project id, code, name and a fbjr value from
 * the launching intent, asks PlatformDao for the project's platform info, and renders the JSON
 * reply that reaches the handler as message 300. The reply fills an eight-slot module grid whose
 * taps open other screens, two line charts of per-day worker and leave counts, and two seven-bar
 * rows of attendance and abnormal counts. The handler saves the project name and id in
 * SesSharedReferences, and onDestroy sets the saved id back to 0.
 */
package com.ralmetro.atg.activities.workcycle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.LabAttendanceActivity;
import com.ralmetro.atg.activities.workplatform.labour.LabManageActivity;
import com.ralmetro.atg.activities.workplatform.labour.SalaryConfirmActivity;
import com.ralmetro.atg.adapter.HeaderChannelAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CurrentProSort;
import com.ralmetro.atg.bean.CurrentProSortBean;
import com.ralmetro.atg.bean.SortAppBean;
import com.ralmetro.atg.bean.WorkerGroupWorke;
import com.ralmetro.atg.cameralist.EZCameraListActivity;
import com.ralmetro.atg.cameralist.ElectronActivity;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlatformDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Same object as this; it is kept as a field so anonymous listeners and the handler can pass
     * it wherever a Context is needed.
     */
    private ProItemActivity context = ProItemActivity.this;
    private TitleBarUtils titleBarUtils;
    private LineChart zaizhi_chart, lizhi_chart;
    /**
     * Container view inside the layout; the grid, charts and bar views are looked up inside it
     * rather than in the whole window.
     */
    private View xiangmu;
    /**
     * Filled from the intent extras in onCreate, except userId, which initView reads from
     * SesSharedReferences; xmId must parse as an int for the request in initData.
     */
    private String xmId, xmCode, xmName, fbjr, userId;
    /**
     * Seven attendance bars, numbered left to right; for each bar, toptext shows the count, cen is
     * the bar whose height setparamas scales, and bmtext shows the day label.
     */
    private TextView xm_chuq_toptext1, xm_chuq_cen1, xm_chuq_bmtext1,
            xm_chuq_toptext2, xm_chuq_cen2, xm_chuq_bmtext2,
            xm_chuq_toptext3, xm_chuq_cen3, xm_chuq_bmtext3,
            xm_chuq_toptext4, xm_chuq_cen4, xm_chuq_bmtext4,
            xm_chuq_toptext5, xm_chuq_cen5, xm_chuq_bmtext5,
            xm_chuq_toptext6, xm_chuq_cen6, xm_chuq_bmtext6,
            xm_chuq_toptext7, xm_chuq_cen7, xm_chuq_bmtext7;

    /**
     * Seven abnormal-count bars with the same three-view layout as the attendance bars above.
     */
    private TextView xm_exc_toptext1, xm_exc_cen1, xm_exc_bmtext1,
            xm_exc_toptext2, xm_exc_cen2, xm_exc_bmtext2,
            xm_exc_toptext3, xm_exc_cen3, xm_exc_bmtext3,
            xm_exc_toptext4, xm_exc_cen4, xm_exc_bmtext4,
            xm_exc_toptext5, xm_exc_cen5, xm_exc_bmtext5,
            xm_exc_toptext6, xm_exc_cen6, xm_exc_bmtext6,
            xm_exc_toptext7, xm_exc_cen7, xm_exc_bmtext7;
    private DialogProgress progress;
    //项目信息 tab
    private TextView proj_name;
    private TextView proj_id;
    private RelativeLayout projid_layout;
    private GridView xiangmu_gdview;
    private HeaderChannelAdapter gridViewAdatper;

    private PlatformDao platformDao;
    /**
     * Backing list shared with gridViewAdatper and the item click listener, so a grid position
     * indexes straight into it; UpXmView clears and refills it.
     */
    private ArrayList<SortAppBean> sortShowList;
    private CurrentProSort currentProSort;
    private Gson gson = new Gson();

    /**
     * Receives the platform-info reply that PlatformDao posts back; only what 300 is handled and
     * any other message is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 300:
                    // The dialog is dismissed before parsing so it closes even if the reply is
                    // unusable.
                    progress.dismiss();
                    CurrentProSortBean sortBean = gson.fromJson((String) msg.obj, CurrentProSortBean.class);
                    // Only a reply whose retCode equals ResultCode.retCode_ok is used; a null
                    // parse or any other code leaves the screen and stored values as they were.
                    if (sortBean != null && sortBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        currentProSort = sortBean.getResult();
                        if (currentProSort != null) {
                            if (currentProSort.getProjInfo() != null) {
                                if (currentProSort.getProjInfo() != null) {
                                    // Saves the project name and id for other screens; onDestroy
                                    // puts the id back to 0 when this screen closes.
                                    SesSharedReferences.setprojName(context, currentProSort.getProjInfo().getName());
                                    SesSharedReferences.setPid(context, currentProSort.getProjInfo().getProjId());
                                }
                                // Without the per-day list, neither the grid nor the charts are
                                // filled, so the grid stays empty.
                                if (currentProSort.getKqWorkerGroupWorkeNums() != null) {
                                    List<WorkerGroupWorke> kqWorkerGroupWorkeNums = currentProSort.getKqWorkerGroupWorkeNums();
                                    UpXmView(kqWorkerGroupWorkeNums);
                                }
                            }
                        } else {
                            // When the result body is missing, the stored project and group values
                            // are cleared to 0 or an empty string.
                            SesSharedReferences.setPid(context, 0);
                            SesSharedReferences.setGroupId(context, 0L);
                            SesSharedReferences.setGroupName(context, "");
                            SesSharedReferences.setGroupImg(context, "");
                            SesSharedReferences.setManegerId(context, "");

                        }
                    }
                    break;
            }


        }

    };

    /**
     * Rebuilds the module grid, then turns the per-day list into chart points and bar values. The
     * bar code reads indexes 0 to 6 directly, so the list needs at least seven entries; with
     * fewer, get throws IndexOutOfBoundsException. Collections.max would also throw on an empty
     * list.
     */
    private void UpXmView(List<WorkerGroupWorke> kqWorkerGroupWorkeNums) {
        sortShowList.clear();
        SortAppBean bean = null;
        // Builds eight beans in a fixed order, and the grid position equals j: 0 wgl_kqtj, 1 lgxx,
        // 2 lggz, 3 video, 4 dzkb, 5 lgdj, 6 wgl_lcjs, 7 qbgn. goActivity dispatches on these
        // names, so changing a name here changes what its tile opens.
        for (int j = 0; j < 8; j++) {
            if (j == 4) {
                bean = new SortAppBean("", xmId, userId, "dzkb", "", 0);
            } else if (j == 1) {
                bean = new SortAppBean("", xmId, userId, "lgxx", "", 0);
            } else if (j == 2) {
                bean = new SortAppBean("", xmId, userId, "lggz", "", 0);
            } else if (j == 3) {
                bean = new SortAppBean("", xmId, userId, "video", "", 0);
            } else if (j == 0) {
                bean = new SortAppBean("", xmId, userId, "wgl_kqtj", "", 0);
            } else if (j == 5) {
                bean = new SortAppBean("", xmId, userId, "lgdj", "", 0);
            } else if (j == 6) {
                bean = new SortAppBean("", xmId, userId, "wgl_lcjs", "", 0);
            } else {// 第八个
                bean = new SortAppBean("", xmId, userId, "qbgn", "", 0);
            }
            sortShowList.add(bean);
        }
        // Hands the refilled list to the adapter; the second argument is passed through as the
        // adapter expects.
        gridViewAdatper.setDate(sortShowList, 1);
        ArrayList<String> xlist = new ArrayList<>();
        ArrayList<String> cqlist = new ArrayList<>();
        ArrayList<Entry> zz_xlist = new ArrayList<>();
        ArrayList<Entry> lz_xlist = new ArrayList<>();
        ArrayList<Integer> chuqin_values = new ArrayList<>();
        ArrayList<Integer> exc_values = new ArrayList<>();
        // The x value of each chart point is the list index i, which lets the axis formatter in
        // setChart map it back to xlist.get(i).
        for (int i = 0; i < kqWorkerGroupWorkeNums.size(); i++) {
            // substring(8) drops the first eight characters and keeps the rest as the day; for a
            // yyyy-MM-dd string, that leaves the two-digit day.
            String workerDay = kqWorkerGroupWorkeNums.get(i).getWorkerDate().substring(8);
            xlist.add(workerDay + "日");
            String attendanceDay = kqWorkerGroupWorkeNums.get(i).getAttendanceDate().substring(8);
            cqlist.add(attendanceDay + "日");
            // Worker and leave counts go through Float.valueOf, which throws NumberFormatException
            // if the value is not numeric text.
            zz_xlist.add(new Entry(i, Float.valueOf(kqWorkerGroupWorkeNums.get(i).getWorkerNum()).floatValue()));
            lz_xlist.add(new Entry(i, Float.valueOf(kqWorkerGroupWorkeNums.get(i).getLeaveWorker()).floatValue()));
            int attendanceNum = kqWorkerGroupWorkeNums.get(i).getAttendanceWorkerNum();
            chuqin_values.add(attendanceNum);
            int abnormalNum = kqWorkerGroupWorkeNums.get(i).getAbnormalNum();
            exc_values.add(abnormalNum);
        }
        // Both charts share the worker-date labels; the attendance dates in cqlist label the bar
        // rows instead.
        setChart(zaizhi_chart, xlist, zz_xlist);
        setChart(lizhi_chart, xlist, lz_xlist);
        xm_chuq_bmtext1.setText(cqlist.get(0));
        xm_chuq_bmtext2.setText(cqlist.get(1));
        xm_chuq_bmtext3.setText(cqlist.get(2));
        xm_chuq_bmtext4.setText(cqlist.get(3));
        xm_chuq_bmtext5.setText(cqlist.get(4));
        xm_chuq_bmtext6.setText(cqlist.get(5));
        xm_chuq_bmtext7.setText(cqlist.get(6));
        // The abnormal row reuses the attendance-date labels, so both bar rows show the same days.
        xm_exc_bmtext1.setText(cqlist.get(0));
        xm_exc_bmtext2.setText(cqlist.get(1));
        xm_exc_bmtext3.setText(cqlist.get(2));
        xm_exc_bmtext4.setText(cqlist.get(3));
        xm_exc_bmtext5.setText(cqlist.get(4));
        xm_exc_bmtext6.setText(cqlist.get(5));
        xm_exc_bmtext7.setText(cqlist.get(6));

        xm_exc_toptext1.setText("" + String.valueOf(exc_values.get(0)));
        xm_exc_toptext2.setText("" + String.valueOf(exc_values.get(1)));
        xm_exc_toptext3.setText("" + String.valueOf(exc_values.get(2)));
        xm_exc_toptext4.setText("" + String.valueOf(exc_values.get(3)));
        xm_exc_toptext5.setText("" + String.valueOf(exc_values.get(4)));
        xm_exc_toptext6.setText("" + String.valueOf(exc_values.get(5)));
        xm_exc_toptext7.setText("" + String.valueOf(exc_values.get(6)));
        xm_chuq_toptext1.setText("" + String.valueOf(chuqin_values.get(0)));
        xm_chuq_toptext2.setText("" + String.valueOf(chuqin_values.get(1)));
        xm_chuq_toptext3.setText("" + String.valueOf(chuqin_values.get(2)));
        xm_chuq_toptext4.setText("" + String.valueOf(chuqin_values.get(3)));
        xm_chuq_toptext5.setText("" + String.valueOf(chuqin_values.get(4)));
        xm_chuq_toptext6.setText("" + String.valueOf(chuqin_values.get(5)));
        xm_chuq_toptext7.setText("" + String.valueOf(chuqin_values.get(6)));

        // Each row is scaled to its own maximum, so the tallest bar in each row gets the full
        // height of 20.
        int max_worker = Collections.max(chuqin_values);
        int max_xm = Collections.max(exc_values);

        setparamas(xm_chuq_cen1, chuqin_values.get(0), max_worker);
        setparamas(xm_chuq_cen2, chuqin_values.get(1), max_worker);
        setparamas(xm_chuq_cen3, chuqin_values.get(2), max_worker);
        setparamas(xm_chuq_cen4, chuqin_values.get(3), max_worker);
        setparamas(xm_chuq_cen5, chuqin_values.get(4), max_worker);
        setparamas(xm_chuq_cen6, chuqin_values.get(5), max_worker);
        setparamas(xm_chuq_cen7, chuqin_values.get(6), max_worker);

        setparamas(xm_exc_cen1, exc_values.get(0), max_xm);
        setparamas(xm_exc_cen2, exc_values.get(1), max_xm);
        setparamas(xm_exc_cen3, exc_values.get(2), max_xm);
        setparamas(xm_exc_cen4, exc_values.get(3), max_xm);
        setparamas(xm_exc_cen5, exc_values.get(4), max_xm);
        setparamas(xm_exc_cen6, exc_values.get(5), max_xm);
        setparamas(xm_exc_cen7, exc_values.get(6), max_xm);

    }


    /**
     * Order matters here: progress and xiangmu must exist before initView uses them, and initView
     * must create platformDao before initData sends the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_item);
        // Each of these is null if the extra is missing; a missing xm_id makes Integer.parseInt
        // throw in initData.
        xmId = getIntent().getStringExtra("xm_id");
        xmCode = getIntent().getStringExtra("xm_code");
        xmName = getIntent().getStringExtra("xm_name");
        fbjr = getIntent().getStringExtra("fbjr");
        if (progress == null) {
            progress = new DialogProgress(context, R.style.DialogTheme);
        }
        xiangmu = findViewById(R.id.xiangmu);
        titleBarUtils = new TitleBarUtils(context);
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setMiddleTitleText("工作台");
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProItemActivity.this.finish();

            }
        });
        initView();
        initData();
    }

    private void initData() {
        progress.show();
        // Passes handler and progress to the DAO, which is expected to post the JSON reply back as
        // message 300.
        platformDao.getProjPlatformInfo(context, Integer.parseInt(xmId), handler, progress);
    }

    /**
     * Looks up every view once and stores it in a field so UpXmView can fill the views without
     * searching again.
     */
    private void initView() {
        sortShowList = new ArrayList<>();
        platformDao = new PlatformDao();
        userId = SesSharedReferences.getUserId(context);
        proj_name = (TextView) findViewById(R.id.proj_name);
        proj_id = (TextView) xiangmu.findViewById(R.id.proj_id);
        projid_layout = (RelativeLayout) xiangmu.findViewById(R.id.projid_layout);
        projid_layout.setOnClickListener(this);
        xiangmu_gdview = (GridView) xiangmu.findViewById(R.id.xiangmu_gride);
        // The adapter gets the same list object that UpXmView refills later, so setDate can redraw
        // from it.
        gridViewAdatper = new HeaderChannelAdapter(context, sortShowList);
        xiangmu_gdview.setAdapter(gridViewAdatper);
        xiangmu_gdview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes into sortShowList, whose order UpXmView fixes.
                goActivity(sortShowList.get(position).getModuleSimpleName());
            }
        });
        zaizhi_chart = (LineChart) xiangmu.findViewById(R.id.chart1);
        lizhi_chart = (LineChart) xiangmu.findViewById(R.id.chart2);

        // Each bar group (one to seven, exc_one to exc_seven) is an included layout with the same
        // child ids, so the group is found first and then its child.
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

        // Sets chart styling once here; setChart later supplies only the labels and data.
        initLineChart(zaizhi_chart);
        initLineChart(lizhi_chart);
        proj_name.setText(xmName);
        proj_id.setText("ID: " + xmCode);
    }


    /**
     * Makes a read-only chart: no touch, description or legend, and both y axes hidden, so only
     * the x-axis labels and the value labels on each point are shown.
     */
    private void initLineChart(LineChart lineChart) {
        lineChart.setDescription(null);
        lineChart.setTouchEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setBorderColor(Color.WHITE);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // Keeps the first and last x labels from being clipped at the chart edges.
        lineChart.getXAxis().setAvoidFirstLastClipping(true);
        lineChart.getXAxis().setAxisLineColor(Color.WHITE);
        lineChart.getXAxis().setDrawGridLines(false);//不显示网格

        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        lineChart.getAxisLeft().setAxisLineColor(Color.WHITE);
    }


    /**
     * Opens the screen for a grid tile by its module name. Only wgl_kqtj, lgxx, lggz, dzkb and
     * video start an activity; any other name, including lgdj, wgl_lcjs and qbgn from the grid,
     * does nothing.
     */
    private void goActivity(String clickType) {
        if (clickType.equals("wgl_kqtj")) {
            Intent intent = new Intent(context, LabAttendanceActivity.class);
            intent.putExtra("progItem", "1");
            startActivity(intent);
        } else if (clickType.equals("lgxx")) {
            Intent intent = new Intent(context, LabManageActivity.class);
            intent.putExtra("progItem", "1");
            // fbjr is forwarded as it came in the launching intent and may be null.
            intent.putExtra("fbjr", fbjr);
            startActivity(intent);
        } else if (clickType.equals("lggz")) {
            Intent intent = new Intent(context, SalaryConfirmActivity.class);
            intent.putExtra("progItem", "1");
            intent.putExtra("xmId", xmId);
            intent.putExtra("fbjr", fbjr);
            startActivity(intent);
        } else if (clickType.equals("dzkb")) {
            Intent intent = new Intent(context, ElectronActivity.class);
            startActivity(intent);
        } else if (clickType.equals("video"))

        {

            Intent intent = new Intent(context, EZCameraListActivity.class);
            startActivity(intent);
        }

    }


    /**
     * Sets the day labels and puts the points on a chart. If the chart already holds a dataset,
     * that dataset's values are replaced; otherwise a new styled dataset is built.
     */
    private void setChart(LineChart lineChart, final List<String> xlist, ArrayList<Entry> values) {
        // Asks for about five labels without forcing the count, so the chart may choose fewer for
        // seven points.
        lineChart.getXAxis().setLabelCount(5, false);

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is the point index, so casting to int picks the matching label; with
                // seven labels, value 3.0 gives xlist.get(3).
                return xlist.get((int) value);
            }
        };
        lineChart.getXAxis().setValueFormatter(formatter);
        lineChart.getXAxis().setTextColor(Color.parseColor("#666666"));
        lineChart.getXAxis().setTextSize(12);


        // This branch runs when the chart already has data, for example if a second reply arrives;
        // the old dataset is reused and its styling is kept.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    final DecimalFormat mFormat;
                    // The pattern has no fraction digits, so point labels show whole numbers: 12.0
                    // prints as 12, and a fraction is rounded.
                    mFormat = new DecimalFormat("#####");
                    return mFormat.format(value);
                }
            });

            set1.setValues(values);
            // The data object is notified first so it recalculates min and max, then the chart is
            // notified so it redraws with the new range.
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // A null label is fine here because the legend is turned off in initLineChart.
            LineDataSet set1 = new LineDataSet(values, null);
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    final DecimalFormat mFormat;
                    mFormat = new DecimalFormat("#####");
                    return mFormat.format(value);
                }
            });
            set1.setDrawIcons(false);
            set1.setColor(Color.RED);
            set1.setCircleColor(Color.RED);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(12);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);

            // On SDK 18 and later the area under the line is filled with the fade_red drawable;
            // older versions get a plain red fill.
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_red);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(Color.RED);
            }
            LineData data = new LineData(set1);
            lineChart.setData(data);
            // invalidate makes the chart draw the newly set data.
            lineChart.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the shared project id back to 0, matching the value the handler saved when the
        // reply arrived.
        SesSharedReferences.setPid(context, 0);
    }

    /**
     * Sizes a bar as 18 wide and hight * 20 / maxhight tall, using integer division in pixels. For
     * example, 3 with a maximum of 7 gives 60 / 7 = 8, and the maximum itself gives 20. A zero
     * count or zero maximum gets a fixed height of 6 and avoids dividing by zero. A small nonzero
     * count can come out shorter than 6; for example, 1 of 7 gives 2.
     */
    private void setparamas(TextView v, int hight, int maxhight) {
        LinearLayout.LayoutParams params;
        if (maxhight == 0 || hight == 0) {
            params = new LinearLayout.LayoutParams(18, 6);
        } else {
            params = new LinearLayout.LayoutParams(18, hight * 20 / maxhight);
        }
        v.setLayoutParams(params);

    }

    /**
     * Only the project-id row is registered with this listener, in initView; it opens
     * ProjectManagerActivity with progItem set to "1".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.projid_layout:
                Intent pojintent = new Intent(context, ProjectManagerActivity.class);
                pojintent.putExtra("progItem", "1");
                startActivity(pojintent);
                break;

        }

    }

}
