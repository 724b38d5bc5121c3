/*
 * Loads a paged salary report for the current project and shows three money totals above the list.
 * onCreate reads the intent extras and the stored project name, then builds the title bar and the
 * list and wires pull-to-refresh and item clicks; onResume triggers the first load. initData
 * requests one page from LabourDao, choosing the call by the stored user role, and passes the
 * handler. The handler takes message 500 as a JSON string, parses it, and hands the page to
 * updateView. updateView fills the totals and adds rows to list, which the adapter and the
 * item-click handler share; currentPage and isMore carry the paging state between these steps.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.PayAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.GroupSalaryBean;
import com.ralmetro.atg.bean.GroupSalaryInfo;
import com.ralmetro.atg.bean.GroupSalaryResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 工资确认
 */

public class SalaryConfirmActivity extends BaseActivity{

    private TitleBarUtils titleBarUtils;
    private TextView unPayTxt;//未发
    private String projName;
    private TextView mustPayTxt;//应发
    private TextView realPayTxt;//实发
    private PullToRefreshListView payListView;
    private PayAdapter adapter;
    private DialogProgress progress;
    /**
     * A single Gson instance parses every response the handler receives.
     */
    private Gson gson=new Gson();
    private LabourDao labourDao;
    /**
     * Holds the result of the last successful response; the item-click handler reads the group
     * name from it.
     */
    private GroupSalaryResult result;
    /**
     * Rows gathered across all loaded pages; the adapter is given this list, and item clicks index
     * into it by position.
     */
    private ArrayList<GroupSalaryInfo>list;
    private TextView topTxt;
    /**
     * When this is "1", the title reads 劳工工资; any other value, including null, gives 工资确认.
     */
    private String progItem;
    /**
     * When this equals "fbjr", onResume only sets the heading and loads no data.
     */
    private String fbjr;
    private String xmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_confirm);
        // Order matters: initTitle reads progItem and uses titleBarUtils, so getPreData and init
        // must run first, and setEventClick needs payListView, which initView creates.
        getPreData();
        init();
        initTitle();
        initView();
        setEventClick();
    }

    private void getPreData() {
        progItem=getIntent().getStringExtra("progItem");
        xmId=getIntent().getStringExtra("xmId");
        fbjr=getIntent().getStringExtra("fbjr");
        projName= SesSharedReferences.getprojName(this);
    }

    private void init(){
        titleBarUtils=new TitleBarUtils(this);
        labourDao=LabourDao.getInstance();
        list=new ArrayList<>();
    }

    private void initTitle(){
        if ("1".equals(progItem)){
                titleBarUtils.setMiddleTitleText("劳工工资");
        }else{
            titleBarUtils.setMiddleTitleText("工资确认");
        }
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void initView(){
        // The null check means the dialog is created only once.
        if (progress==null){
            progress=new DialogProgress(this,R.style.DialogTheme);
        }
        topTxt=(TextView)findViewById(R.id.top_txt);
        mustPayTxt=(TextView)findViewById(R.id.must_pay);
        realPayTxt=(TextView)findViewById(R.id.real_pay);
        unPayTxt=(TextView)findViewById(R.id.un_pay);
        payListView=(PullToRefreshListView)findViewById(R.id.pay_list);
        payListView.setPullLoadEnabled(true);
        payListView.setPullRefreshEnabled(true);
        adapter=new PayAdapter(this);
        payListView.getRefreshableView().setAdapter(adapter);
    }
    /**
     * With no network this only shows a toast and does not show the progress dialog. Role "9" or
     * "200" requests group salary by work group id; any other role requests leader totals by
     * pcode. Both calls pass currentPage, and the reply comes back through the handler.
     */
    private void initData(){
        if (!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        }else{
            progress.show();
            if ("9".equals(SesSharedReferences.getUserRoleId(this))||"200".equals(SesSharedReferences.getUserRoleId(this))){
                labourDao.getBzBJobSalary(this,SesSharedReferences.getWorkGroupId(this),currentPage,handler);
            }else{
                labourDao.leaderTotalSalary(this,SesSharedReferences.getPcode(this),currentPage,handler);
            }

        }
    }
    private void setEventClick(){
        payListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(SalaryConfirmActivity.this)) {
                    ToastUtils.shortShowStr(SalaryConfirmActivity.this, Constants.NET_ERROR);
                    payListView.onPullDownRefreshComplete();
                } else {
                    // Going back to page 1 makes updateView clear the old rows. Resetting isMore
                    // lets pull-up load pages again after the end was reached.
                    refresh = true;
                    isMore = true;
                    currentPage = 1;
                    initData();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!Utils.getInstance().isNetworkAvailable(SalaryConfirmActivity.this)) {
                    ToastUtils.shortShowStr(SalaryConfirmActivity.this, Constants.NET_ERROR);
                    payListView.onPullUpRefreshComplete();
                } else if (isMore) {
                    currentPage++;
                    initData();
                } else {
                    ToastUtils.shortShowStr(SalaryConfirmActivity.this, "暂无更多数据");
                    payListView.onPullUpRefreshComplete();
                }

            }
        });
        payListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Row data comes from list at the clicked position. The "type" extra is the
                    // group name from the latest response, not a per-row value.
                    Intent intent = new Intent(SalaryConfirmActivity.this, SalaryConfirmDeailActivity.class);
                    intent.putExtra("report_id", list.get(i).getReportId());
                    intent.putExtra("time", list.get(i).getSalaryMonth());
                    intent.putExtra("workerGroupId", list.get(i).getGroupId());
                    intent.putExtra("type", result.getGroupName());
                    intent.putExtra("status",list.get(i).getAuditStatus());
                    SalaryConfirmActivity.this.startActivity(intent);


            }
        });
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The handler acts only on message 500; any other what value is ignored.
            switch (msg.what){
                case 500:
                    // Both pull indicators are completed and the dialog is dismissed before
                    // parsing, so they stop whatever the response holds.
                    progress.dismiss();
                    payListView.onPullDownRefreshComplete();
                    payListView.onPullUpRefreshComplete();

                        GroupSalaryBean bean=gson.fromJson((String)msg.obj,GroupSalaryBean.class);
                        // When the code is not retCode_ok, the server message is shown; when
                        // parsing yields null, nothing is shown.
                        if (bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok)){
                            result=bean.getResult();
                            payListView.setVisibility(View.VISIBLE);
                            // An empty page after the first ends paging and leaves the rows
                            // unchanged. An empty first page still goes to updateView, which
                            // clears the list and updates the totals.
                            if(currentPage>1&&result!=null&&result.getList().size()==0){
                                isMore=false;
                                ToastUtils.shortShowStr(SalaryConfirmActivity.this,"暂无更多数据");
                                payListView.onPullUpRefreshComplete();
                            }else{
                              updateView(result);
                            }
                        }else if (bean!=null){
                            ToastUtils.shortShowStr(SalaryConfirmActivity.this,bean.getMessage().toString());
                        }

                break;
            }
        }
    };

    private boolean refresh=true;
    private boolean isMore=true;
    /**
     * On page 1 the old rows are cleared first, so a refresh replaces the list; later pages are
     * appended.
     */
    private void updateView(GroupSalaryResult result){
        if (currentPage==1){
            if (list.size()>0){
                list.clear();;
            }
        }
        if (result!=null){
            topTxt.setText(projName+"工资报表");
            // For roles "9" and "200": 应发 shows totalPaid, 实发 shows totalSalary and 未发 shows
            // totalMonthUnbilled. For other roles: 应发 shows allMonthSalary, 实发 shows allMonthPaid
            // and 未发 shows allMonthUnbilled.
            if ("9".equals(SesSharedReferences.getUserRoleId(this))||"200".equals(SesSharedReferences.getUserRoleId(this))){
                double bzsfPay=result.getTotalSalary();
                double bzyfPay=result.getTotalPaid();
                double bzwfPay=result.getTotalMonthUnbilled();

                mustPayTxt.setText(geshi(bzyfPay+"")+"元");
                realPayTxt.setText(geshi(bzsfPay+"")+"元");
                unPayTxt.setText(geshi(bzwfPay+"")+"元");
            }else{
                double sfPay=result.getAllMonthPaid();
                double yfPay=result.getAllMonthSalary();
                double wfPay=result.getAllMonthUnbilled();
                mustPayTxt.setText(geshi(yfPay+"")+"元");
                realPayTxt.setText(geshi(sfPay+"")+"元");
                unPayTxt.setText(geshi(wfPay+"")+"元");
            }

            // After each append the adapter is given the whole accumulated list again.
            list.addAll(result.getList());
            adapter.setData(list);
        }

    }
    /**
     * Page numbers start at 1. Pull-down and onResume reset the value to 1, and pull-up increments
     * it before each request.
     */
    private int currentPage=1;

    /**
     * Parses the text form of a double and rounds it half up to two decimals. For example,
     * "1234.5" becomes "1234.50", "0.125" becomes "0.13", and "1.0E7" becomes "10000000.00".
     */
    private  String geshi(String numb){
        return new BigDecimal(numb).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When fbjr is "fbjr", only the heading is set and nothing is loaded. Otherwise data reloads
        // from page 1 on every resume.
        if ("fbjr".equals(fbjr)){
            topTxt.setText(projName+"工资报表");
        }else{
            isMore = true;
            currentPage = 1;
            initData();
        }
    }
}
