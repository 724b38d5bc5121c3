/*
 * Shows one project's visas as a paged list. onCreate builds the title and list, then getData asks
 * QianZhengDao for page currentPage of the project id read from SesSharedReferences. The reply
 * comes back on the handler as message 500. There, page 1 replaces allList and later pages append
 * to it, and isMore turns false once allList holds at least the server's count. Pull-down restarts
 * at page 1, and pull-up asks for the next page only while isMore holds.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 商务签证: the current project's visas, ten a page, with pull-down refresh and pull-up paging.
 * Tapping a visa opens VisasXqActivity with its id.
 */
public class Projects_VisasActivity extends BaseActivity {
    private TitleBarUtils titleBarUtils;
    private PullToRefreshListView visasListView;
    private VisasListAdapter adapter;
    /**
     * Every row loaded so far, across all pages. The adapter is given this same list object, so
     * item click positions index into exactly what is displayed.
     */
    private ArrayList<VisaListInfo> allList = new ArrayList<>();
    private QianZhengDao qianZhengDao;
    private DialogProgress progress;
    private Gson gson = new Gson();
    /**
     * 1-based page number sent with the next request; pull-down sets it back to 1 and pull-up
     * raises it by one.
     */
    private int currentPage = 1;
    /**
     * True while the server may still hold rows not loaded; the reply handler clears it once
     * allList reaches the reply's count.
     */
    private boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_visas);
        // The DAO must exist before getData uses it, and initView must run before getData because
        // getData touches visasListView and progress.
        qianZhengDao = QianZhengDao.getInstance();
        initTitle();
        initView();
        getData();
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("商务签证");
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
        visasListView = (PullToRefreshListView) findViewById(R.id.visas_listview);
        visasListView.setPullRefreshEnabled(true);
        visasListView.setPullLoadEnabled(true);
        adapter = new VisasListAdapter(this);
        visasListView.getRefreshableView().setAdapter(adapter);
        visasListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both before the request makes the reply take the page-1 branch that
                // clears allList, and it allows paging again after the end was reached.
                currentPage = 1;
                isMore = true;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isMore) {
                    // Example: after page 2 has loaded 20 rows of a count of 23, this requests
                    // page 3.
                    currentPage++;
                    getData();
                } else {
                    // No request follows, so the footer is closed here.
                    visasListView.onPullUpRefreshComplete();
                    ToastUtils.shortShowStr(Projects_VisasActivity.this, "暂无更多数据");
                }
            }
        });
        visasListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Projects_VisasActivity.this, VisasXqActivity.class);
                intent.putExtra("id", allList.get(position).id);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // When offline no request is sent, so both pull indicators are closed here; otherwise they
        // would keep spinning.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            visasListView.onPullUpRefreshComplete();
            visasListView.onPullDownRefreshComplete();
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            // The pid and the page number are both sent as strings built by concatenating with "".
            // The reply arrives on handler.
            qianZhengDao.QianZheng_list(this, "" + SesSharedReferences.getPid(this), "" + currentPage, handler);
        }
    }

    /**
     * Created while the activity object is built on the main thread, so messages are handled on
     * the UI thread and views can be touched directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Progress and both pull indicators are closed before parsing, so they end
                    // even when the reply is rejected below.
                    progress.dismiss();
                    visasListView.onPullUpRefreshComplete();
                    visasListView.onPullDownRefreshComplete();
                    VisaListResultBean bean = gson.fromJson((String) msg.obj, VisaListResultBean.class);
                    // Rows change only when retCode is ok and a result is present; otherwise the
                    // list stays as it was.
                    if (bean != null && ResultCode.retCode_ok.equals(bean.getRetCode()) && bean.result != null) {
                        // Page 1 replaces the rows, later pages add to them.
                        if (currentPage == 1) {
                            allList.clear();
                        }
                        if (bean.result.list != null) {
                            allList.addAll(bean.result.list);
                        }
                        // Worked case: a count of 23 gives 10, 20 and then 23 rows over three
                        // pages, and at 23 >= 23 paging stops. A reply with count 0 and no rows
                        // stops paging at once.
                        if (allList.size() >= bean.result.count) {
                            isMore = false;
                        }
                        // Passes the same list instance every time; the notifyDataSetChanged call
                        // in setData is what redraws the rows.
                        adapter.setData(allList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reply to the visa list request: the total count and one page of visas.
     */
    static class VisaListResultBean extends CommonResultBean {
        VisaListResult result;
    }

    static class VisaListResult {
        int count;
        ArrayList<VisaListInfo> list;
    }

    /**
     * One visa in the list: id, code, content, completion date and last approved amount.
     */
    static class VisaListInfo {
        String id;
        String visaCode;
        String visaContent;
        String finishDate;
        String lastApproveAmount;
    }

    /**
     * Shows code, content, date and amount of each visa.
     */
    static class VisasListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Starts empty so that getCount works before the first reply arrives.
         */
        private ArrayList<VisaListInfo> list = new ArrayList<>();

        VisasListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list rather than a copy, so later changes to it appear on the next
         * notify.
         */
        void setData(ArrayList<VisaListInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only once
            // per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_visas_list, null);
                holder.code = (TextView) convertView.findViewById(R.id.visa_code);
                holder.content = (TextView) convertView.findViewById(R.id.visa_content);
                holder.date = (TextView) convertView.findViewById(R.id.visa_date);
                holder.money = (TextView) convertView.findViewById(R.id.visa_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            VisaListInfo info = list.get(position);
            holder.code.setText(info.visaCode);
            holder.content.setText(info.visaContent);
            holder.date.setText(info.finishDate);
            holder.money.setText(info.lastApproveAmount);
            return convertView;
        }

        class ViewHolder {
            TextView code;
            TextView content;
            TextView date;
            TextView money;
        }
    }
}
