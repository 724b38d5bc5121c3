/*
 * Shows a paged, pull-to-refresh list of clock-in records, each row with a worker's name, time,
 * job and face picture. onCreate reads the intent extras, attaches MyAdapter to the list and calls
 * initData. initData shows a progress dialog and asks AccountDao for page currentPage, handing it
 * the handler. The reply comes back to the handler as a message with what 506 and a JSON string,
 * which it parses into the shared list before notifying the adapter. Pull-down sets currentPage
 * back to 1, and pull-up increments it while isMore is true.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.accountbean.DakaList_Result;
import com.ralmetro.atg.bean.accountbean.Daka_Persion;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AccountDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 今日工地打卡记录
 */
public class CheckToday extends BaseActivity {

    private Context context;
    private PullToRefreshListView todayList;
    private Gson gson; //数据解析
    private DialogProgress progress; //小菊花
    private LinearLayout isHaveData;
    private DakaList_Result dakaListResult;
    /**
     * Page number sent with the next request; when it is 1 the handler replaces the rows instead
     * of appending to them.
     */
    private int currentPage = 1;//默认第一页
    /**
     * Rows shared by the handler, which fills them, and MyAdapter, which reads them directly.
     */
    ArrayList<Daka_Persion> list = new ArrayList<Daka_Persion>();
    private MyAdapter myAdapter;
    private String workerGroupId;
    /**
     * Holds the "bzz" intent extra; initData adds workerGroupId to the request only when this
     * equals "bzz".
     */
    private String workerFilter;

    /**
     * Runs on the main thread and handles only what 506, the reply to getDayDetails; any other
     * message is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 506:
                    // The dialog and both refresh indicators are closed before parsing, so they
                    // also close when the reply fails below.
                    progress.dismiss();
                    todayList.onPullDownRefreshComplete();
                    todayList.onPullUpRefreshComplete();
                    dakaListResult = gson.fromJson((String) msg.obj, DakaList_Result.class);
                    // A null parse or a non-ok code returns before the list or currentPage
                    // changes, showing the server message when one was parsed.
                    if (dakaListResult == null || !dakaListResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (dakaListResult != null) {
                            ToastUtils.shortShowStr(context, dakaListResult.getMessage());
                        }
                        return;
                    }
                    ArrayList<Daka_Persion> list1 = dakaListResult.getResult().getList();
                    // A page-1 reply is a fresh load or a pull-down, so rows left from earlier
                    // pages are dropped first.
                    if (currentPage == 1 && list.size() > 0) {
                        list.clear();
                    }
                    // An empty first page swaps the list for the no-data layout; an empty later
                    // page adds nothing.
                    if (list1.size() > 0) {
                        list.addAll(list1);
                    } else {
                        //没有数据
                        if (currentPage == 1) {
                            todayList.setVisibility(View.GONE);
                            isHaveData.setVisibility(View.VISIBLE);
                        }
                    }
                    //滚动加载
                    if (currentPage > 1) {
                        // On a later page, a count of 0 ends paging; for example, if page 3
                        // replies with count 0, isMore becomes false and further pull-ups only
                        // show a toast.
                        if (dakaListResult.getResult().getCount() == 0) {
                            isMore = false;
                            ToastUtils.shortShowStr(context, "暂无更多数据");
                            todayList.onPullUpRefreshComplete();
                        }
                    }
                    myAdapter.notifyDataSetChanged();

                    break;

            }
        }

        ;
    };
    /**
     * Read by onPullUpToRefresh to decide whether to request the next page; pull-down sets it true
     * again.
     */
    private boolean isMore = true;//上拉加载，默认有更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_today);
        this.context = CheckToday.this;
        //获取数据
        workerGroupId = getIntent().getStringExtra("workerGroupId");
        // Only the exact value "bzz" selects the group-filtered request in initData.
        workerFilter = getIntent().getStringExtra("bzz");
        //获取控件
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("今日打卡记录");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        todayList = (PullToRefreshListView) findViewById(R.id.today_list);
        isHaveData = (LinearLayout) findViewById(R.id.ishavedata);
        // Starts with the list shown and the no-data layout hidden; the handler may switch them
        // after an empty first page.
        todayList.setVisibility(View.VISIBLE);
        isHaveData.setVisibility(View.GONE);

        todayList.setPullLoadEnabled(true);
        // Besides pulling, reaching the end of the list also triggers onPullUpToRefresh.
        todayList.setScrollLoadEnabled(true);
        myAdapter = new MyAdapter();
        todayList.getRefreshableView().setAdapter(myAdapter);
        initData();
        setEventClick();

    }

    /**
     * The dialog is created once and reused; it is dismissed by the handler when the 506 reply
     * arrives.
     */
    private void initData() {
        gson = new Gson();
        if (progress == null) {
            progress = new DialogProgress(context, R.style.DialogTheme);
        }
        AccountDao dao = AccountDao.getInstance();
        progress.show();
        if ("bzz".equals(workerFilter)) {
            // workerGroupId must hold a decimal integer on this path, otherwise Integer.parseInt
            // throws NumberFormatException.
            dao.getDayDetails(context, currentPage, null, Integer.parseInt(workerGroupId), handler);
        } else {
            dao.getDayDetails(context, currentPage, null, handler);
        }

    }

    private void setEventClick() {
        todayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network, no request is sent and the header is closed here, because the
                // handler would never run to close it.
                if (!Utils.getInstance().isNetworkAvailable(context)) {
                    ToastUtils.shortShowStr(context, Constants.NET_ERROR);
                    todayList.onPullDownRefreshComplete();
                } else {
                    //下拉刷新逻辑
                    isMore = true;
                    // Pull-down goes back to page 1, so the reply replaces the rows already
                    // shown rather than being appended to them.
                    if (currentPage > 1) {
                        currentPage = 1;
                    }
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(context)) {
                    ToastUtils.shortShowStr(context, Constants.NET_ERROR);
                    todayList.onPullUpRefreshComplete();
                } else {
                    // currentPage advances before the request, so the handler sees a page above 1
                    // and appends the rows.
                    if (isMore) {
                        currentPage++;
                        initData();
                    } else {
                        ToastUtils.shortShowStr(context, "暂无更多数据");
                        todayList.onPullUpRefreshComplete();
                    }

                }
            }
        });
    }

    /**
     * Binds each entry of list to a today_dk_item row.
     */
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {

        }

        @Override
        public int getCount() {
            return list.size() == 0 ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.size() == 0 ? 0 : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when there is none to recycle; its child views are
            // cached in a ViewHolder stored as the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.today_dk_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTiem = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tvGw = (TextView) convertView
                        .findViewById(R.id.tv_gw);
                holder.head = (XRoundAngleImageView) convertView
                        .findViewById(R.id.project_head);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.tvName.setText(list.get(position).getWorkerName());
            holder.tvTiem.setText(list.get(position).getTimes());
            holder.tvGw.setText(list.get(position).getJob());
            String imgurl = list.get(position).getShowFace();
            // The placeholder is set in both branches so a recycled row never keeps the previous
            // worker's face; with a URL the remote image is requested after it.
            if (TextUtils.isEmpty(imgurl)) {
                holder.head.setImageResource(R.mipmap.img_worker100);
            } else {
                holder.head.setImageResource(R.mipmap.img_worker100);
                DisPlayImgHelper.displayBlendImg(context, holder.head,
                        list.get(position).getShowFace());
            }
            return convertView;
        }

    }

    /**
     * Caches the four child views of a row so getView looks them up only once per inflated view.
     */
    class ViewHolder {
        public XRoundAngleImageView head; //工人头像
        public TextView tvGw;
        public TextView tvName;
        public TextView tvTiem;
    }

    /**
     * Only calls through to BaseActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only calls through to BaseActivity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
