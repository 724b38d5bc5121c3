/*
 * Shows who has and has not read one notice, as two tabs over a paged pull-to-refresh list. The
 * notice id comes from the launching intent, and each request goes through NoticeDao.getReadRecord
 * with the current tab flag and page number. The reply arrives on handler as a JSON string under
 * what 500. The handler rewrites both tab counts, replaces the list on page 1 or appends to it on
 * later pages, and stops further loading once the list holds the server's total. Switching tabs or
 * pulling down resets to page 1, while pulling up asks for the next page only while more rows
 * remain.
 */
package com.ralmetro.atg.activities.workplatform.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.NoticeReadListAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.NoticeReadRecordBean;
import com.ralmetro.atg.bean.NoticeReadRecordInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.NoticeDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 功能：通知查阅记录页面
 */

public class NoticeReadRecordActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private TextView readText;
    private View readView;
    private TextView unreadText;
    private View unreadView;
    private LinearLayout layoutRead;
    private LinearLayout layoutUnread;
    private String id;
    private PullToRefreshListView listView;
    private NoticeReadListAdapter adapter;
    /**
     * Page number sent with each request, starting at 1; pull-down and tab switches put it back to
     * 1, and pull-up increments it before requesting.
     */
    private int currentPage=1;
    /**
     * Cleared by the handler once the gathered rows reach the server's count; while it is false,
     * pull-up only ends the refresh gesture.
     */
    private boolean isMore=true;
    /**
     * Rows gathered across pages for the current tab; the adapter is given this same list after
     * each successful reply.
     */
    private ArrayList<NoticeReadRecordInfo> list;
    private Gson gson=new Gson();
    private NoticeDao noticeDao;
    private DialogProgress progress;
    private String readFlag="1";//0:未读 1:已读
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_read_record);
        // Must run before initData, which sends this id with the request.
        getPreData();
        init();
        initTitle();
        // The views, progress dialog and adapter must exist before updateTitle and initData touch
        // them.
        initView();
        updateTitle(0);//默认展示已读的信息
        initData(readFlag);//初始化数据
        setEventClick();
    }

    private void getPreData() {
        id=getIntent().getStringExtra("id");
    }

    private void init() {
        titleBarUtils=new TitleBarUtils(this);
        noticeDao=NoticeDao.getInstance();
        list=new ArrayList<>();
    }
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("查阅记录");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        if(progress==null){
            progress=new DialogProgress(this,R.style.DialogTheme);
        }
        listView=(PullToRefreshListView) findViewById(R.id.read_listview);
        adapter=new NoticeReadListAdapter(this,readFlag);
        listView.getRefreshableView().setAdapter(adapter);
        layoutRead=(LinearLayout)findViewById(R.id.layout_left);
        layoutUnread=(LinearLayout)findViewById(R.id.layout_right);
        layoutRead.setOnClickListener(this);
        layoutUnread.setOnClickListener(this);
        readText=(TextView)findViewById(R.id.left_txt);
        readView=findViewById(R.id.left_view);
        unreadText=(TextView)findViewById(R.id.right_txt);
        unreadView=findViewById(R.id.right_view);
    }
    private void initData(String flag) {
        // Without a network the request is skipped and nothing else changes; the pull handlers
        // make the same check themselves so they can end their gesture.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            noticeDao.getReadRecord(this,id,flag,currentPage,handler);
        }
    }
    private void setEventClick() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(NoticeReadRecordActivity.this)) {
                    ToastUtils.shortShowStr(NoticeReadRecordActivity.this, Constants.NET_ERROR);
                    listView.onPullDownRefreshComplete();
                } else {
                    // Page 1 makes the handler drop the old rows before adding the reply, so the
                    // list is rebuilt rather than appended to.
                    currentPage = 1;
                    isMore=true;
                    initData(readFlag);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(NoticeReadRecordActivity.this)) {
                    ToastUtils.shortShowStr(NoticeReadRecordActivity.this, Constants.NET_ERROR);
                    listView.onPullUpRefreshComplete();
                } else {
                    if(isMore) {
                        // The page number moves forward before the request, and the handler
                        // appends that page's rows.
                        currentPage++;
                        initData(readFlag);
                    }else{
                        listView.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_left:
                updateTitle(0);
                // Flag, adapter type, page and isMore are all reset, and old rows are dropped, so
                // the next reply is read as page 1 of the read tab.
                readFlag="1";
                adapter.setType(readFlag);
                currentPage=1;
                isMore=true;
                if(list.size()>0){
                    list.clear();
                }
                initData(readFlag);
                break;
            case R.id.layout_right:
                updateTitle(1);
                // Same reset as the read tab, with flag "0" for unread.
                readFlag="0";
                adapter.setType(readFlag);
                currentPage=1;
                isMore=true;
                if(list.size()>0){
                    list.clear();
                }
                initData(readFlag);
                break;
            default:
                break;
        }
    }

    /**
     * 0 highlights the read tab in red with its underline shown; 1 does the same for the unread
     * tab; any other value changes nothing.
     */
    private void updateTitle(int flag){
        switch (flag)
        {
            case 0:
                readText.setTextColor(getResources().getColor(R.color.red));
                readView.setVisibility(View.VISIBLE);
                unreadText.setTextColor(getResources().getColor(R.color.color_8));
                unreadView.setVisibility(View.GONE);
                break;
            case 1:
                readText.setTextColor(getResources().getColor(R.color.color_8));
                readView.setVisibility(View.GONE);
                unreadText.setTextColor(getResources().getColor(R.color.red));
                unreadView.setVisibility(View.VISIBLE);
                break;
                default:
                    break;
        }
    }
    private void updateView(NoticeReadRecordBean bean){
        // Counts are taken from every successful reply, so both labels stay current whichever tab
        // is open.
        readText.setText("已读  ("+bean.getResult().getReadNum()+")");
        unreadText.setText("未读  ("+bean.getResult().getUnReadNum()+")");
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Both refresh gestures are ended for every 500 reply, even when its retCode is
                // not ok, so the list does not stay in a loading state.
                case 500:
                    progress.dismiss();
                    listView.onPullUpRefreshComplete();
                    listView.onPullDownRefreshComplete();
                    NoticeReadRecordBean bean=gson.fromJson((String)msg.obj,NoticeReadRecordBean.class);
                    if(bean!=null){
                        if(bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            updateView(bean);
                            // On page 1 earlier rows are dropped, so a pull-down or tab switch
                            // shows only fresh rows.
                            if(1==currentPage){
                                if(list.size()>0){
                                    list.clear();
                                }
                            }
                            ArrayList<NoticeReadRecordInfo> result_list=bean.getResult().getList();
                            list.addAll(result_list);
                            LogUtils.e("拉取的数据："+list.size());
                            //判断是否可以加载更多
                            if(list.size()>=bean.getResult().getCount()){
                                isMore=false;
                            }
                            adapter.setData(list);
                            listView.onPullUpRefreshComplete();
                        }
                    }
                    break;
            }
        }
    };
}
