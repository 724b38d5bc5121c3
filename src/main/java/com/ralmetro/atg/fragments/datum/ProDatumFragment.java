/*
 * Shows a documents menu: a grid of eight document categories built from parallel icon and label
 * arrays, under a title bar with back and search actions, and records page start and end events
 * with JAnalytics. onCreateView builds the title bar, grid and click listener in that order, and
 * tapping a cell opens the list screen with a numeric type. A RESULT_OK result for NUM_CODE starts
 * a news-count request whose reply arrives on the handler, which parses the JSON and hands the
 * counts to the grid adapter. The isNewNum flag is raised just before that request and cleared
 * when a reply is consumed, so only a reply that follows readNewsNum updates the grid.
 */
package com.ralmetro.atg.fragments.datum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.datum.DatumListActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumSearchActivity;
import com.ralmetro.atg.adapter.WorkPlatFormMenuGridViewAdapter;
import com.ralmetro.atg.base.BaseFragment;
import com.ralmetro.atg.bean.NewsNumResult;
import com.ralmetro.atg.bean.NewsNumResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.NoScollGridView;
import com.google.gson.Gson;

public class ProDatumFragment extends BaseFragment {

    private TitleBarUtils titleBarUtils;

    private Gson gson = new Gson();
    private ProjectDao projectDao;
    private ImageView icon;
    private ImageView newsIcon;
    private TextView title;
    private NoScollGridView projectGridview;
    private WorkPlatFormMenuGridViewAdapter sim_adapter;
    /**
     * Gate for the handler: a 500 message is applied only while this is true, and applying it
     * resets it to false.
     */
    private boolean isNewNum = false;
    /**
     * Last successfully parsed count result, which is also pushed into the grid adapter.
     */
    private NewsNumResult numBean;
    /**
     * Request code that, together with RESULT_OK in onActivityResult, triggers a reload of the
     * news counts.
     */
    private static final int NUM_CODE = 9;
    /**
     * icons and icon_names are parallel arrays, so index i of each describes the same grid cell;
     * both hold eight entries to match positions 0 to 7 in the click switch, and a new category
     * needs all three updated together.
     */
    private int[] icons = {R.mipmap.icon_construction_plan, R.mipmap.icon_blueprint, R.mipmap.icon_schedule, R.mipmap.icon_technical_disclosure, R.mipmap.icon_file_notification, R.mipmap.icon_minutes, R.mipmap.icon_technical_change, R.mipmap.icon_other_documents};
    private String[] icon_names = {"施工方案", "施工图纸", "进度计划", "技术交底", "文件通知", "会议记录", "技术变更", "其他文件"};
    private boolean isDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_datum_index, null);
        // The title bar helper works on the freshly inflated view, so it has to exist before
        // initTitle runs.
        titleBarUtils = new TitleBarUtils(view, getActivity(), getActivity());
        // Order matters: init sets projectDao before any count request can be made, and initView
        // creates projectGridview before setEventClick attaches a listener to it.
        getPreData();
        init();
        initTitle();
        initView(view);
        setEventClick();
        return view;
    }

    private void getPreData() {
    }

    private void init() {
        projectDao = ProjectDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("资料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than popping only this fragment.
                getActivity().finish();
            }
        });
        titleBarUtils.setRightImageRes(R.mipmap.icon_search);
        titleBarUtils.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DatumSearchActivity.class);
                // The search screen receives type 12, a value apart from the 0 to 7 used for the
                // category list screens.
                intent.putExtra("type", 12);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        projectGridview = (NoScollGridView) view.findViewById(R.id.project_gridview);
        // The adapter starts with icons and labels only; count data reaches it later through
        // setData.
        sim_adapter = new WorkPlatFormMenuGridViewAdapter(getActivity(), icons, icon_names);
        projectGridview.setAdapter(sim_adapter);
    }


    /**
     * 获取最新消息数量
     */
    private void readNewsNum(String projId) {
        // When offline only a toast is shown; no request is sent and isNewNum stays as it was.
        if (!(Utils.getInstance().isNetworkAvailable(getActivity()))) {
            ToastUtils.shortShowStr(getActivity(), Constants.NET_ERROR);
        } else {
            // Raised before the call so that the reply, delivered to handler, passes the gate.
            isNewNum = true;
            projectDao.projectNewsNum(getActivity(), projId, handler);
        }
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * fragment, so replies are handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 500 is handled; the reply JSON is expected as a String in msg.obj,
                // and every other code is ignored.
                case 500:
                    if (isNewNum) {
                        // 消息数量
                        isNewNum = false;
                        NewsNumResultBean newBean = gson.fromJson((String) msg.obj, NewsNumResultBean.class);
                        // A null parse result is skipped, leaving the adapter's current data in
                        // place.
                        if (newBean != null) {
                            if (newBean.getRetCode().equals(ResultCode.retCode_ok)) {
                                // 返回处理成功
                                numBean = newBean.getResult();
                                sim_adapter.setData(numBean);
                            }
                        }
                    }
                    break;

            }
        }
    };

    private void setEventClick() {

        projectGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions 0 to 6 map to types 1 to 7 and the last cell, position 7, maps to type
                // 0; for example tapping position 2 opens the list with type 3.
                switch (position) {
                    case 0:
                        gotoActivity(1);
                        break;
                    case 1:
                        gotoActivity(2);
                        break;
                    case 2:
                        gotoActivity(3);
                        break;
                    case 3:
                        gotoActivity(4);
                        break;
                    case 4:
                        gotoActivity(5);
                        break;
                    case 5:
                        gotoActivity(6);
                        break;
                    case 6:
                        gotoActivity(7);
                        break;
                    case 7:
                        gotoActivity(0);
                        break;

                }
            }

        });

    }

    private void gotoActivity(int type) {
        Intent intent = new Intent(getActivity(), DatumListActivity.class);
        // DatumListActivity reads this type extra to choose its category.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other result codes are ignored, so counts reload only after a RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NUM_CODE:
                    // The project id from shared preferences is concatenated with an empty string
                    // to pass it as a String.
                    readNewsNum(SesSharedReferences.getPid(getActivity()) + "");
                    break;
            }
        }
    }

    //统计分析代码
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause are paired under the same canonical class
        // name, so each visible period is recorded as one page visit.
        JAnalyticsInterface.onPageStart(getActivity(), this.getClass().getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(getActivity(), this.getClass().getCanonicalName());
    }
}
