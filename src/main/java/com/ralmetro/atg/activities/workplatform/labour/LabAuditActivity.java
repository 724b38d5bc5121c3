/*
 * Lists the work groups returned by SalaryDao.getGroupCount in a pull-to-refresh list and opens
 * LabourConfirmActivity for the tapped group. initData starts the request and sets isDetail. The
 * reply arrives on myhandler as a message with what 1003; the handler parses the JSON with Gson,
 * merges the groups into groupInfoList, toggles the empty view and sets isMore from the reported
 * count. The list is fetched on create, on every resume and on pull-down, and on pull-up while
 * isMore holds. groupInfoList is the single list shared by the handler, the adapter and the click
 * listener.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.GoupCount_Result;
import com.ralmetro.atg.bean.Groupiteminfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.SalaryDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 劳务审核页面
 */

public class LabAuditActivity extends BaseActivity {

    /**
     * The empty-state view, shown only when a successful reply leaves the list empty.
     */
    private LinearLayout havedata;
    /**
     * True from the moment initData sends a request until the next 1003 reply is handled; a reply
     * that arrives while it is false is ignored.
     */
    private boolean isDetail = false;
    private SalaryDao salaryDao;
    //下拉刷新
    private PullToRefreshListView  pull_list;
    private ListView gridMain;
    private CommonAdapter<Groupiteminfo> groupAdapter;
    /**
     *  当前页数
     */
    private int currentPage = 1;
    /**
     * 是否还有更多数据
     */
    private boolean isMore = true;


    /**
     * Shown by initData and dismissed only when a 1003 reply is handled while isDetail is true.
     */
    private DialogProgress progress;

    /**
     * The last parsed reply. A null value skips both the success branch and the error branch.
     */
    private GoupCount_Result goupCount_result;

    private TitleBarUtils titleBarUtils;

    /**
     * Backs the adapter and the click listener. It is created once in initview and afterwards only
     * cleared or appended to, so the adapter keeps the same list.
     */
    private List<Groupiteminfo> groupInfoList;
    private Gson gson = new Gson();

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may update
     * views directly.
     */
    private Handler myhandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Only messages with what 1003 are handled; any other message falls through.
                case 1003:
                    if(isDetail){
                        isDetail = false;
                        // The dialog and both refresh indicators are closed before parsing, so
                        // they close even when the reply reports an error.
                        progress.dismiss();
                        pull_list.onPullDownRefreshComplete();
                        pull_list.onPullUpRefreshComplete();
                        goupCount_result = gson.fromJson((String) msg.obj, GoupCount_Result.class);
                        if (null != goupCount_result && goupCount_result.getRetCode().equals(ResultCode.retCode_ok)) {
                            //如果是第一页，清空列表
                            if (1 == currentPage && groupInfoList.size() > 0) {
                                groupInfoList.clear();
                            }
                            ArrayList<Groupiteminfo> result_list = goupCount_result.getResult().getList();
                            if (null != result_list && result_list.size() > 0) {
                                groupInfoList.addAll(result_list);
                            }
                            LogUtils.e("拉取的数据："+groupInfoList.size());
                            if(groupInfoList.size() == 0){
                                havedata.setVisibility(View.VISIBLE);
                            }else {
                                havedata.setVisibility(View.GONE);
                            }

                            //设置是否上拉刷新的值
                            if (groupInfoList.size() >= goupCount_result.getResult().getCount()) {
                                isMore = false;
                            }
                            groupAdapter.setData(groupInfoList);
                        } else if (null != goupCount_result) {
                            // A reply with another retCode shows its message and leaves the
                            // current list unchanged.
                            ToastUtils.shortShowStr(LabAuditActivity.this, goupCount_result.getMessage());
                        }
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: init creates titleBarUtils for initTitle, and initview
        // creates progress, salaryDao and the list views that initData and setEventClick use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audit);
        init();
        initview();
        initTitle();
        initData();
        setEventClick();
        initAdapter();

    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("劳工审核");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    private void initview(){
        // The null checks keep the existing list and dialog if initview runs again, so the
        // adapter's list is never swapped out.
        if(groupInfoList == null){
            groupInfoList = new ArrayList<>();
        }
        if(progress == null){
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        havedata =(LinearLayout) findViewById(R.id.ishavedata);
        salaryDao = SalaryDao.getInstance();
        pull_list = (PullToRefreshListView) findViewById(R.id.groupcount_list);
        gridMain = pull_list.getRefreshableView();
        gridMain.setVerticalScrollBarEnabled(false);
        //隐藏选择器
        gridMain.setSelector(new ColorDrawable(0));
        //可以刷新的设置
        pull_list.setPullLoadEnabled(true);
        pull_list.setScrollLoadEnabled(true);
    }

      /**
       * With no network, only a toast is shown and no request is made. Otherwise this asks for
       * the groups of type 1; the request carries no page number.
       */
      private void initData(){

          //判断网络
          if(!Utils.getInstance().isNetworkAvailable(LabAuditActivity.this)){
              ToastUtils.shortShowStr(LabAuditActivity.this, Constants.NET_ERROR);
          }else{
              isDetail = true;
              progress.show();
              salaryDao.getGroupCount(LabAuditActivity.this,1,myhandler);

          }

      }
    private void setEventClick(){
        // Both callbacks check the network first and close their own indicator when it is down,
        // since no reply would arrive to close it.
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新的时候判断网络是否连接
                if(!Utils.getInstance().isNetworkAvailable(LabAuditActivity.this)){
                    ToastUtils.shortShowStr(LabAuditActivity.this, Constants.NET_ERROR);
                    pull_list.onPullDownRefreshComplete();
                }else {
                    // Resetting isMore lets pull-up load again after the list was marked complete.
                    isMore = true;
                    currentPage = 1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //判断网络
                if(!Utils.getInstance().isNetworkAvailable(LabAuditActivity.this)){
                    ToastUtils.shortShowStr(LabAuditActivity.this, Constants.NET_ERROR);
                    pull_list.onPullUpRefreshComplete();
                }else{
                    // When no more data is available, the pull-up indicator is closed at once with
                    // a notice. Otherwise the list is asked for again from page 1, as the request
                    // carries no page number.
                    if(isMore){
                        initData();
                    }else {
                        ToastUtils.shortShowStr(LabAuditActivity.this, "暂无更多数据");
                        pull_list.onPullUpRefreshComplete();
                    }
                }
            }
        });
    }


    private void initAdapter(){

        // Each row shows the group name followed by the getMgrAudit count, so group A with 3 gives
        // "A(3人）", with the company name in a second view.
        groupAdapter = new CommonAdapter<Groupiteminfo>(LabAuditActivity.this,groupInfoList, R.layout.groupcount_item) {
            @Override
            public void convert(ViewHolder helper, Groupiteminfo item,int position) {
                helper.setText(R.id.group_name, item.getGroupName()+"("+item.getMgrAudit()+"人）");
                helper.setText(R.id.conpany_groupname, item.getCompanyName().toString());
            }
        };
        gridMain.setAdapter(groupAdapter);

        gridMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(LabAuditActivity.this,LabourConfirmActivity.class);
                // The row position indexes groupInfoList directly; the group id is sent as a
                // String, and flag as the int 1.
                intent.putExtra("workerGroupId",""+groupInfoList.get(position).getGroupId());
                intent.putExtra("flag",1);
                intent.putExtra("group",groupInfoList.get(position).getGroupName());
                intent.putExtra("gongsi",groupInfoList.get(position).getCompanyName());
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so a fresh start sends a request from both. It
        // also reloads the list each time the screen comes back, for example from
        // LabourConfirmActivity.
        super.onResume();
        initData();
    }
}
