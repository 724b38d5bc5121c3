/*
 * Shows a paged, searchable list of work groups and returns the one the user picks to the calling
 * screen, but only once a conflict check finds no clashing labourers. The search button and the
 * pull-down and pull-up gestures set currentPage and isMore, then call initData, which asks
 * LabourDao for that page and passes it the handler. The handler's 200 branch parses the page into
 * the shared list that MyAdapter draws. A tap stores the row's group name and starts the conflict
 * check; the 504 branch either finishes with that name or shows a toast naming the conflicting
 * labourers.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.LaborConflictsBean;
import com.ralmetro.atg.bean.LaborConflictsInfo;
import com.ralmetro.atg.bean.SelectGroupBean;
import com.ralmetro.atg.bean.SelectGroupInfos;
import com.ralmetro.atg.bean.SelectGroupinfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupActivity extends BaseActivity {
    private Context mContext;
    private LabourDao labourDao;
    private LinearLayout mLlSearch;
    private PullToRefreshListView mBzList;
    private MyAdapter myAdapter;
    private DialogProgress progress;
    private EditText mEtBzmc;
    /**
     * Group name of the last tapped row, kept so the 504 branch can return it after the
     * asynchronous conflict check completes.
     */
    private String name;

    /**
     * Search filter sent with each page request; it starts empty and changes only when the search
     * button is pressed.
     */
    private String groupName = "";

    /**
     * Backing data for MyAdapter, shared between the handler that fills it and the click listener
     * that reads rows from it.
     */
    private List<SelectGroupinfo> list = new ArrayList<>();

    /**
     * Runs on the thread that created the activity, so list updates and adapter notifications
     * happen on the UI thread; msg.obj is treated as a JSON string in both branches.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Page reply: both refresh indicators are stopped whichever gesture started the
                // request, so neither stays spinning.
                case 200:
                    progress.dismiss();
                    mBzList.onPullDownRefreshComplete();
                    mBzList.onPullUpRefreshComplete();
                    SelectGroupBean selectGroupBean = gson.fromJson((String) msg.obj, SelectGroupBean.class);
                    if (selectGroupBean != null) {
                        if (selectGroupBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Only a first-page reply clears the list; later pages are appended. A
                            // new search, or a pull-down, resets currentPage to 1, so the old rows
                            // are replaced instead of mixed with the new ones.
                            if (currentPage == 1) {
                                if (list.size() > 0) {
                                    list.clear();
                                }
                            }

                            SelectGroupInfos selectGroupInfos = selectGroupBean.getResult();

                            List<SelectGroupinfo> result = selectGroupInfos.getList();
                            if (result != null && result.size() > 0) {
                                list.addAll(result);

                                myAdapter.notifyDataSetChanged();
                            } else {
                                myAdapter.notifyDataSetChanged();
                                isMore = false;
                            }
                        } else {
                            ToastUtils.shortShowStr(mContext, selectGroupBean.getMessage());
                        }
                    }
                    break;
                // Conflict-check reply for the tapped group; on success an empty or null result
                // means no labourer clashes.
                case 504:
                    progress.dismiss();
                    LaborConflictsBean laborConflictsBean = gson.fromJson((String) msg.obj, LaborConflictsBean.class);
                    if (laborConflictsBean != null) {
                        if (laborConflictsBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            List<LaborConflictsInfo> result = laborConflictsBean.getResult();
                            if (result == null || result.size() == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("groupName", name);
                                // Result code 200 with the extra "groupName" is what the caller
                                // receives; finishing here closes the picker.
                                setResult(200, intent);
                                finish();
                            } else {
                                StringBuffer sb = new StringBuffer();
                                sb.append("以下劳工已存在，无法绑定：");
                                if (result.size() > 0) {
                                    // Joins the conflicting names with commas only between
                                    // entries, e.g. A, B, C gives "A,B,C" appended to the prefix.
                                    for (int i = 0; i < result.size(); i++) {
                                        sb.append(result.get(i).getName());
                                        if (i < result.size() - 1) {
                                            sb.append(",");
                                        }
                                    }
                                }
                                ToastUtils.shortShowStr(mContext, sb.toString());
                            }
                        } else {
                            ToastUtils.shortShowStr(mContext, laborConflictsBean.getMessage());
                        }
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Cleared when a page comes back empty and set again by a search or a pull-down, so paging can
     * resume after a reset.
     */
    private boolean isMore = true;
    /**
     * One-based page number; the handler's clearing rule depends on page 1 meaning a fresh query.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_group_activity);
        mContext = this;
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (progress != null) {
            progress.show();
        }
        labourDao.selectGroup(mContext, groupName, currentPage, handler, progress);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The dialog and DAO must exist before initData runs in onCreate, which is why initView is
        // called first.
        progress = new DialogProgress(this, R.style.DialogTheme);
        labourDao = LabourDao.getInstance();
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("选择班组");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtBzmc = (EditText) findViewById(R.id.et_bzmc);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mBzList = (PullToRefreshListView) findViewById(R.id.bz_list);
        mBzList.setPullLoadEnabled(true);
        mBzList.setScrollLoadEnabled(true);
        mBzList.setDriver();

        mLlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trims the typed text and restarts at page 1 so the filtered results replace what
                // was shown before.
                groupName = mEtBzmc.getText().toString().trim();
                isMore = true;
                currentPage = 1;
                initData();
            }
        });
        myAdapter = new MyAdapter();
        mBzList.getRefreshableView().setAdapter(myAdapter);
        mBzList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Avoids calling show on a dialog that is already visible, for example when rows
                // are tapped in quick succession.
                if (progress != null && !progress.isShowing()) {
                    progress.show();
                }
                // Reads the tapped row from the shared list by position; this name becomes the
                // result if no conflict is reported.
                name = list.get(position).getGroupName();
                labourDao.checkLaborConflicts(mContext, name, handler, progress);
            }
        });
        /**
         * 刷新监听
         */
        mBzList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the gesture is ended at once, because no reply will arrive to
                // stop the indicator.
                if (!Utils.getInstance().isNetworkAvailable(mContext)) {
                    ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
                    mBzList.onPullDownRefreshComplete();
                } else {
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(mContext)) {
                    ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
                    mBzList.onPullUpRefreshComplete();
                } else {
                    // Advances the page only while more data is expected; the handler appends the
                    // next page to the list.
                    if (isMore) {
                        currentPage = currentPage + 1;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(mContext, "暂无更多数据");
                        mBzList.onPullUpRefreshComplete();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-visible dialog before the activity is destroyed, so it is not left
        // attached to a closed window.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row object when the list has data, otherwise the Integer 0.
            return list.size() > 0 ? list.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.select_group_item, null);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            String groupNames = "";
            String createTime = "";
            String workerCount = "";
            // The size check leaves every field as an empty string while the list is empty.
            if (list.size() > 0) {
                groupNames = list.get(position).getGroupName();
                createTime = list.get(position).getCreateTime();
                workerCount = list.get(position).getWorkerCount();
            }
            viewHolder.mTvName.setText(groupNames + "(" + workerCount + "人)");
            viewHolder.mTvTime.setText(createTime);
            return convertView;
        }

        /**
         * Holds the two text views of one row and is attached to that row as its tag.
         */
        class ViewHolder {
            TextView mTvName;
            TextView mTvTime;
        }
    }

}
