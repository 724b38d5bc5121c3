/*
 * Shows a list of stored messages in one of two modes chosen by the launching intent: system
 * messages, or the message centre for a project and the current user. onCreate reads the intent,
 * sets the title, wires the list and adapter, then loads rows from MessageDao into the list field
 * that both click handlers index by position. Tapping a message-centre row opens the screen that
 * matches its type text. Long-pressing any row asks for confirmation, deletes it from the
 * database, then removes it from the list. Page start and end are reported to JAnalytics on resume
 * and pause.
 */
package com.ralmetro.atg.activities.workplatform.notice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.ProjectManagerActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumListActivity;
import com.ralmetro.atg.activities.workplatform.journal.JournalActivity;
import com.ralmetro.atg.activities.workplatform.plan.PlanActivity;
import com.ralmetro.atg.activities.workplatform.quality.QualityDetailActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeDetailActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskDetailActivity;
import com.ralmetro.atg.adapter.NewsTypeListAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.database.bean.MessageBean;
import com.ralmetro.atg.database.dao.MessageDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心及系统消息列表
 */

public class NewsTypeListActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    private PullToRefreshListView noticeTypeListView;
    private NewsTypeListAdapter adapter;
    /**
     * Rows loaded from MessageDao; the positions the click handlers receive are looked up here.
     */
    private List<MessageBean> list = null;
    //true为系统消息
    private boolean type;
    /**
     * Row picked in the delete dialog; it is removed from list only after the database reports a
     * deleted row.
     */
    private MessageBean delBean;
    /**
     * Project whose messages are loaded in message-centre mode; falls back to the saved pid.
     */
    private String projId;

    private Dialog lDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_type_list);

        // The order matters: getPreData sets type and projId for the title and the load, init
        // creates list before initData reads it, and initView creates adapter before initData
        // hands it rows.
        getPreData();
        init();
        initTitle();
        initView();
        initData();
    }


    private void getPreData() {
        projId = getIntent().getStringExtra("projId");
        if (TextUtils.isEmpty(projId)) {
            // With no projId extra, or an empty one, the saved pid is used, turned into a string
            // by concatenation.
            projId = SesSharedReferences.getPid(NewsTypeListActivity.this) + "";
        }
        // Defaults to false, so without the extra the screen shows the message centre.
        type = getIntent().getBooleanExtra("type", false);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        list = new ArrayList<>();
    }

    private void initTitle() {
        if (type) {
            titleBarUtils.setMiddleTitleText("系统消息");
        } else {
            titleBarUtils.setMiddleTitleText("消息中心");
        }
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void initData() {
        if (type) {
            try {
                // System mode ignores projId and user and queries with the fixed argument "0".
                list = new MessageDao(this).findDatas("0");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // With no project id nothing is queried and list stays empty.
                if (!TextUtils.isEmpty(projId)) {
                    list = new MessageDao(this).findDatas(projId, SesSharedReferences.getUserId(this));
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // An empty result skips setData. Otherwise the adapter also gets type so it can show the
        // rows for the current mode.
        if (list.size() > 0) {
            adapter.setData((ArrayList<MessageBean>) list, type);
        }
    }


    /**
     * 初始化列表
     */
    private void initView() {
        noticeTypeListView = (PullToRefreshListView) findViewById(R.id.notice_listview);
        // Pull-to-refresh and pull-to-load are both off, so the list is loaded only once, in
        // onCreate.
        noticeTypeListView.setPullRefreshEnabled(false);
        noticeTypeListView.setPullLoadEnabled(false);
        noticeTypeListView.getRefreshableView().setDivider(null);
        noticeTypeListView.setDividerDrawable(null);
        adapter = new NewsTypeListAdapter(NewsTypeListActivity.this);
        noticeTypeListView.getRefreshableView().setAdapter(adapter);
        noticeTypeListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only message-centre rows navigate; taps in system mode do nothing.
                if (!type) {
                    // The row's type text picks the target screen; any text not matched below is
                    // ignored.
                    String value = list.get(position).getType();
                    if ("通知".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                NoticeListActivity.class);
                        startActivity(intent);
                    } else if ("任务".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                TaskDetailActivity.class);
                        // The task, safety and quality screens all get the row's task_id under
                        // their own key, plus load=true.
                        intent.putExtra("taskId", list.get(position).getTask_id());
                        intent.putExtra("load", true);
                        startActivity(intent);
                    } else if ("安全".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                SafeDetailActivity.class);
                        intent.putExtra("safeId", list.get(position).getTask_id());
                        intent.putExtra("load", true);
                        startActivity(intent);
                    } else if ("质量".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                QualityDetailActivity.class);
                        intent.putExtra("qualiityId", list.get(position).getTask_id());
                        intent.putExtra("load", true);
                        startActivity(intent);
                    } else if ("日志".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                JournalActivity.class);
                        intent.putExtra("load", true);
                        startActivity(intent);
                    } else if ("材料".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                StuffActivity.class);
                        intent.putExtra("load", true);
                        startActivity(intent);
                    } else if ("计划".equals(value)) {
                        Intent intent = new Intent(NewsTypeListActivity.this,
                                PlanActivity.class);
                        intent.putExtra("load", true);
                        startActivity(intent);
                    } else if ("申请加入项目".equals(value)) {
                        {
                            Intent intent = new Intent(NewsTypeListActivity.this, ProjectManagerActivity.class);
                            // Join requests open project management for the row's project with
                            // inType 3.
                            intent.putExtra("projId", list.get(position).getProj_id());
                            intent.putExtra("inType", 3);
                            startActivity(intent);
                        }
                    } else if ("上传文件".equals(value)) { // 上传文件
                        {
                            Intent intent = new Intent(NewsTypeListActivity.this, DatumListActivity.class);

                            startActivity(intent);
                        }

                    }
                }
            }
        });
        // 长按删除消息
        noticeTypeListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // System rows are identified by msg_id and message-centre rows by task_id, each
                // turned into a string.
                if (type) {
                    showCustomMessage(list.get(position).getMsg_id() + "", position);
                } else {
                    showCustomMessage(list.get(position).getTask_id() + "", position);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    /**
     * 删除系统消息或者消息
     */
    private void showCustomMessage(final String id, final int position) {
        lDialog = DialogHelper.creatDialog(NewsTypeListActivity.this,
                "是否确定删除？", "确定", "取消",
                new DialogCallBack() {

                    @Override
                    public void opType(int opType) {
                        // opType 1 only closes the dialog; 2 closes it and deletes the row for the
                        // current mode.
                        switch (opType) {
                            case 1:
                                lDialog.dismiss();
                                break;

                            case 2:
                                lDialog.dismiss();
                                // Captured before deleting so that del or delSys can remove this
                                // same object from list.
                                delBean = list.get(position);
                                LogUtils.e("删除消息的id：" + id);
                                if (type) {
                                    delSys(id);
                                } else {
                                    del(id);
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
        lDialog.show();
    }

    private void del(String id) {
        LogUtils.e("删除的id：" + id);
        // Deletes by id for the current user. count is the number of rows reported removed, and
        // list changes only when it is above zero; for example, a count of 0 leaves the row on
        // screen.
        int count = new MessageDao(NewsTypeListActivity.this).del(id, SesSharedReferences.getUserId(NewsTypeListActivity.this));
        LogUtils.e("count：" + count);
        if (count > 0) {
            list.remove(delBean);
            adapter.notifyDataSetChanged();
        }
    }

    private void delSys(String id) {
        LogUtils.e("删除的id：" + id);
        // Same steps as del but through delSys, used for system messages.
        int count = new MessageDao(NewsTypeListActivity.this).delSys(id, SesSharedReferences.getUserId(NewsTypeListActivity.this));
        LogUtils.e("count：" + count);
        if (count > 0) {
            list.remove(delBean);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the canonical class name; onPause ends the same name, so each start
        // pairs with an end.
        JAnalyticsInterface.onPageStart(NewsTypeListActivity.this, this.getClass().getCanonicalName());
    }


    @Override
    protected void onPause() {
        super.onPause();
        JAnalyticsInterface.onPageEnd(NewsTypeListActivity.this, this.getClass().getCanonicalName());
    }
}
