/*
 * Shows the in-stock records for one classify id in a pull-to-refresh list and opens
 * AddStuffActivity either blank from the title button or with a chosen record. onCreate runs its
 * setup in a fixed order: extras are read before init so that a list passed in is kept, and the
 * view and adapter exist before initData shows the progress dialog and asks StuffDao for records.
 * Every request passes the same handler. On what 300 the handler closes the dialog and both
 * refresh indicators, then parses the JSON reply and replaces the list and the adapter data.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.InStuffRecordAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.InRecordBean;
import com.ralmetro.atg.bean.InRecordInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SelectInStuffActivity extends BaseActivity{
    private TitleBarUtils titleBarUtils;
    private String classifyId;
    private String name;
    private String unit;
    private DialogProgress progress;
    private StuffDao stuffDao;
    private Gson gson;
    /**
     * Starts at 1. Pull-down resets it to 1, and pull-up raises it by one before each request.
     */
    private int currentPage = 1;
    private InStuffRecordAdapter adapter;
    private ArrayList<InRecordInfo> list;//入库记录储存
    /**
     * Starts true, and pull-down sets it true again. When it is false, pull-up shows a
     * no-more-data toast and ends the footer without sending a request.
     */
    private boolean isMore = true;
    private PullToRefreshListView inListview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_in_stuff);
        getPreData();
        init();
        initTitle();
        initView();
        setEventClick();
        initData();
    }

    private void getPreData() {
        classifyId = getIntent().getStringExtra("classifyId");
        name = getIntent().getStringExtra("name");
        unit = getIntent().getStringExtra("unit");
        // The adapter is not given this list. It only backs item clicks until the first reply
        // replaces it.
        list = (ArrayList<InRecordInfo>) getIntent().getSerializableExtra("list");
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        stuffDao = StuffDao.getInstance();
        gson = new Gson();
        // Runs after getPreData, so a list from the intent is kept and only a missing one becomes
        // an empty list.
        if (list == null){
            list = new ArrayList<>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("选择材料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("新增材料");
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectInStuffActivity.this, AddStuffActivity.class);
                intent.putExtra("classifyId", classifyId);
                intent.putExtra("name", name);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });
    }

    private void initView(){
        // The dialog must exist before initData calls show() and before the handler calls
        // dismiss().
        if (progress == null){
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        inListview = (PullToRefreshListView) findViewById(R.id.in_record);
        adapter = new InStuffRecordAdapter(this);
        inListview.getRefreshableView().setAdapter(adapter);
    }

    private void setEventClick() {
        inListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the paging state and reloads; the handler completes the pull-down.
                currentPage = 1;
                isMore = true;
                stuffDao.getInRecordList(SelectInStuffActivity.this, classifyId, handler);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without a network only a toast is shown and no request is sent.
                if (!Utils.getInstance().isNetworkAvailable(SelectInStuffActivity.this)) {
                    ToastUtils.shortShowStr(SelectInStuffActivity.this,
                            Constants.NET_ERROR);
                } else {
                    if (isMore){
                        // Advances the page counter and requests the records; the handler
                        // completes the footer's refreshing state.
                        currentPage ++;
                        stuffDao.getInRecordList(SelectInStuffActivity.this, classifyId, handler);
                    }else {
                        ToastUtils.shortShowStr(SelectInStuffActivity.this, "暂无更多数据");
                        inListview.onPullUpRefreshComplete();
                    }
                }
            }
        });

        inListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectInStuffActivity.this, AddStuffActivity.class);
                // list is the object last passed to adapter.setData, so a row position maps to its
                // record once a reply has arrived. AddStuffActivity gets the record under "info"
                // and "has" set to true, instead of the classify id, name and unit that the title
                // button sends.
                intent.putExtra("info", list.get(position));
                intent.putExtra("has", true);
                startActivity(intent);
            }
        });

    }

    private void initData(){
        // Shown only here and dismissed by the handler when the reply arrives.
        progress.show();
        stuffDao.getInRecordList(SelectInStuffActivity.this, classifyId, handler);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both refresh completions are called whatever started the request, and the reply
                // string in msg.obj is parsed as JSON. A null bean, or a retCode other than
                // retCode_ok, leaves list and adapter as they were.
                case 300:
                    progress.dismiss();
                    inListview.onPullUpRefreshComplete();
                    inListview.onPullDownRefreshComplete();
                    InRecordBean inBean = gson.fromJson((String)msg.obj, InRecordBean.class);
                    if (inBean != null){
                        if (inBean.getRetCode().equals(ResultCode.retCode_ok)){
                            // The results replace list rather than being appended, so the adapter
                            // shows only the latest reply.
                            list = inBean.getResult().getList();
                            adapter.setData(list);
                        }
                    }
                    break;
            }
        };
    };
}
