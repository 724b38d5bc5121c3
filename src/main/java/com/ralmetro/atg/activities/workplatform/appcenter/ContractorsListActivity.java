/*
 * Shows a paged, pull-to-refresh list of company entries fetched through LabourDao, where each row
 * has a slide-out panel with edit and delete actions. onResume and pull-down reset to page 1 and
 * call initData, and pull-up asks for the next page while isMore holds. Each request shows the
 * progress dialog, and the reply arrives as a Message on handler: what 100 carries the list JSON
 * and what 504 carries the delete result. The list replies fill groupInfoList, and after a
 * successful delete the row is removed from it. The adapter reads itemPos and itemFlag to decide
 * which row keeps its panel open and its buttons enabled, and the panel's click listener rewrites
 * both fields.
 */
package com.ralmetro.atg.activities.workplatform.appcenter;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAdapter;
import com.ralmetro.atg.adapter.ViewHolder;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.GetCompanyList;
import com.ralmetro.atg.bean.GetCompanyListBean;
import com.ralmetro.atg.bean.GetCompanyListInfo;
import com.ralmetro.atg.bean.ReleaseResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;

import java.util.ArrayList;
import java.util.List;

public class ContractorsListActivity extends BaseActivity {




    /**
     * The activity itself, used as the Context for DAO calls, toasts, dialogs and intents.
     */
    private Context mContext;
    /**
     * Shown in place of the list when the first page brings no rows, and after the last row is
     * deleted.
     */
    private LinearLayout ll_empty;
    //下拉刷新
    private PullToRefreshListView listView;
    //是否还有更多数据
    private boolean isMore = true;
    //当前页
    private int currentPage=1;

    //侧滑展开的条目位置及状态
    private boolean itemFlag = false;
    /**
     * Position of the row whose panel was last toggled; -10 matches no adapter position, so
     * resetting it to -10 means no row counts as open.
     */
    private int itemPos = -10;
    /**
     * Bound to groupInfoList, so its convert callback can read and change the shared row state
     * below.
     */
    private CommonAdapter<GetCompanyList> myAdapter;
    private TitleBarUtils titleBarUtils;
    /**
     * Rows from every page loaded so far; a page-1 reply clears it before adding, so a refresh
     * replaces the list rather than appending to it.
     */
    private ArrayList<GetCompanyList> groupInfoList = new ArrayList<GetCompanyList>();

    private DialogProgress progress;
    private LabourDao labourDao;
    private GetCompanyListBean bean;
    private GetCompanyListInfo beans;
    private List<GetCompanyList> kqWorkerCompanyProjcts;
    private ReleaseResultBean releaseResultBean;
    private Dialog lDialog;
    /**
     * Row position saved when a delete is confirmed, and read by the 504 reply to remove that row.
     */
    private int pos;
    /**
     * Screen density, used to turn 160dp into pixels: at density 2.0, 160 * 2.0 + 0.5 = 320.5,
     * which is cast to a 320px slide distance.
     */
    private float scale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contractors_activity);

        this.mContext = this;

        // initTitle must run before any initData call, because it creates progress and labourDao.
        initTitle();

        ll_empty = (LinearLayout) this.findViewById(R.id.ll_empty);
        listView = (PullToRefreshListView) this.findViewById(R.id.listView);
        // Enables pull-up paging, which onPullUpToRefresh handles.
        listView.setPullLoadEnabled(true);
        listView.setScrollLoadEnabled(true);

        setEventClick();
        initAdapter();
        scale = getResources().getDisplayMetrics().density;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen comes back, so entries added or edited in
        // AddContractorsActivity appear on return.
        isMore = true;
        currentPage = 1;
        initData();
    }

    private void initData(){
        // Requests currentPage; the reply is handled as what 100 in handler, which also dismisses
        // this dialog.
        progress.show();
        labourDao.getCompanyList(mContext,currentPage,"cjdwList",handler);
    }

    private void setEventClick() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline, the refresh is ended at once so the pull indicator does not stay
                // spinning.
                if(!Utils.getInstance().isNetworkAvailable(mContext)){
                    ToastUtils.shortShowStr(mContext,Constants.NET_ERROR);
                    listView.onPullDownRefreshComplete();
                    return;
                }
                isMore = true;
                currentPage = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(mContext)){
                    ToastUtils.shortShowStr(mContext,Constants.NET_ERROR);
                    listView.onPullUpRefreshComplete();
                    return;
                }
                // isMore becomes false once the number of loaded rows equals the server's count,
                // so further pulls only show a toast.
                if(isMore == true){
                    // The page is advanced before the request, so the reply handler sees the new
                    // page and does not clear the list.
                    currentPage = currentPage + 1;
                    initData();
                }else{
                    ToastUtils.shortShowStr(mContext,"暂无更多数据");
                    listView.onPullUpRefreshComplete();
                    return;
                }
            }
        });

    }

    /**
     * 初始化头部
     */
    private void initTitle() {

        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("参建单位");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setRightText("添加");
        titleBarUtils.setRightTextListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,AddContractorsActivity.class);
                startActivity(intent);
            }
        });

        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractorsListActivity.this.finish();
            }
        });

        if (progress == null) {
            // Created only once, even if initTitle were called again.
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        labourDao = LabourDao.getInstance();
    }


    private void initAdapter() {
        myAdapter = new CommonAdapter<GetCompanyList>(mContext, groupInfoList,
                R.layout.contractors_list_item) {
            @Override
            public void convert(final ViewHolder helper, final GetCompanyList item, final int position) {
                // Binds one row; the views may be recycled from another position, so the slide
                // state has to be corrected here too.
                final TextView tv_dwmc = (TextView) helper.getConvertView().findViewById(R.id.tv_dwmc);
                final TextView tv_xydm = (TextView) helper.getConvertView().findViewById(R.id.tv_xydm);
                final TextView tv_lxr = (TextView) helper.getConvertView().findViewById(R.id.tv_lxr);
                final TextView tv_lxdh = (TextView) helper.getConvertView().findViewById(R.id.tv_lxdh);
                final LinearLayout ll_bj = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_bj);
                final LinearLayout ll_del = (LinearLayout) helper.getConvertView().findViewById(R.id.ll_del);
                final RelativeLayout rl_hd = (RelativeLayout) helper.getConvertView().findViewById(R.id.rl_hd);
                final RelativeLayout rl_more = (RelativeLayout) helper.getConvertView().findViewById(R.id.rl_more);

                tv_dwmc.setText(item.getName());
                tv_xydm.setText(item.getCreditCode());
                tv_lxr.setText(item.getContactName());
                tv_lxdh.setText(item.getContactMobile());

                int[] location = new int[2];

                //获取在屏幕上的绝对坐标
                rl_hd.getLocationOnScreen(location);


                // A recycled view can still be slid left (x < 0) from a different row; it is
                // animated back to 0 so an open panel does not show up on another entry.
                if(location[0] < 0 && position != itemPos){
                    //不直接设置x的位置，使用动画的方式移动x的位置
                    ObjectAnimator animator = ObjectAnimator.ofFloat(
                            rl_hd,//要移动的view
                            "translationX",//要移动的类型，这里是X轴移动
                            -(int)(160 * scale + 0.5f),0);//起点坐标和终点坐标
                    animator.start();
                    ll_del.setEnabled(false);
                    ll_bj.setEnabled(false);
                }
                // Buttons are enabled only on the row at itemPos with itemFlag false, meaning the
                // tap just slid that row open; itemFlag true means the tap closed it.
                if(position == itemPos){
                    if(itemFlag == false){
                        ll_del.setEnabled(true);
                        ll_bj.setEnabled(true);
                    }else{
                        ll_del.setEnabled(false);
                        ll_bj.setEnabled(false);
                    }
                }else{
                    ll_del.setEnabled(false);
                    ll_bj.setEnabled(false);
                }

                rl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int[] location = new int[2];
                         //获取在屏幕上的绝对坐标
                        rl_hd.getLocationOnScreen(location);
                         ObjectAnimator animator ;
                         // A negative screen x means the panel is open, so this tap animates it
                         // closed; otherwise it slides the row 160dp left over 500ms to reveal the
                         // buttons.
                         if(location[0] < 0){
                                 itemPos = position;
                                 itemFlag = true;
                                 animator = ObjectAnimator.ofFloat(
                                 rl_hd,//要移动的view
                                 "translationX",//要移动的类型，这里是X轴移动
                                 -(int)(160 * scale + 0.5f),0);//起点坐标和终点坐标
                         }else{
                                 itemPos = position;
                                 itemFlag = false;
                                 animator = ObjectAnimator.ofFloat(
                                 rl_hd,//要移动的view
                                 "translationX",//要移动的类型，这里是X轴移动
                                 0,-(int)(160 * scale + 0.5f));//起点坐标和终点坐标
                         }
                         animator.setDuration(500);
                         animator.start();
                         // Rebinds every row so the checks above close any other open row and set
                         // the button states from the new itemPos and itemFlag.
                         myAdapter.notifyDataSetChanged();
                    }
                });

                ll_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lDialog = DialogHelper.creatDialog(mContext, "确认要删除该参建单位信息吗？", "确定",
                                "取消", new DialogCallBack() {

                                    @Override
                                    public void opType(int type) {
                                        // Type 1 only dismisses the dialog; type 2 is the confirm
                                        // path, which saves the position, sends the delete by id
                                        // and waits for reply 504.
                                        switch (type) {
                                            case 1:
                                                lDialog.dismiss();
                                                break;
                                            case 2:
                                                pos = position;
                                                GetCompanyList info = groupInfoList.get(position);
                                                String id = info.getId();
                                                lDialog.dismiss();
                                                progress.show();
                                                labourDao.deleteContractors(mContext,id,handler);
                                                break;
                                        }
                                    }
                                });
                        lDialog.show();

                    }
                });

                ll_bj.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Opens the same screen as the title's add button, but passes the row id
                        // and the "xgxx" extra, which the add button does not send.
                        GetCompanyList info = groupInfoList.get(position);
                        Intent intent = new Intent(mContext,AddContractorsActivity.class);
                        intent.putExtra("id",info.getId());
                        intent.putExtra("xgxx","xgxx");
                        startActivity(intent);
                    }
                });


            }
        };
        // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
        listView.getRefreshableView().setAdapter(myAdapter);
    }


    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the activity; every reply updates views here.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    progress.dismiss();
                    // Positions may change after a reload, so no row is kept marked as open.
                    itemPos = -10;
                    // Both indicators are ended, since the reply does not say whether a pull-down
                    // or a pull-up started it.
                    listView.onPullDownRefreshComplete();
                    listView.onPullUpRefreshComplete();
                    // On page 1 the old rows are dropped so the reply replaces them; later pages
                    // append.
                    if(1==currentPage && groupInfoList.size()>0){
                        groupInfoList.clear();
                    }
                    bean = gson.fromJson((String)msg.obj,GetCompanyListBean.class);
                    if(bean!=null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                        if(bean.getResult()!=null){
                            beans = bean.getResult();
                            if(beans!=null){
                                kqWorkerCompanyProjcts = beans.getKqWorkerCompanyProjcts();//集合
                                if(kqWorkerCompanyProjcts!=null && kqWorkerCompanyProjcts.size()>0){
                                    groupInfoList.addAll(kqWorkerCompanyProjcts);
                                }
                                // The empty view is used only for page 1; an empty later page
                                // keeps the rows already shown.
                                if(currentPage==1 && groupInfoList.size() <= 0){
                                    ll_empty.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }else{
                                    listView.setVisibility(View.VISIBLE);
                                    ll_empty.setVisibility(View.GONE);
                                }
                                // For example, with a count of 25, the page that brings the total
                                // to 25 rows sets isMore to false.
                                if(groupInfoList != null && (groupInfoList.size() == beans.getCount())){
                                    isMore = false;
                                }
                                myAdapter.setData(groupInfoList);
                            }
                        }
                    }else{
                        // A non-ok retCode shows the server's message and leaves the list as it
                        // was.
                        ToastUtils.shortShowStr(mContext,bean.getMessage());
                    }
                    break;
                case 504:
                    progress.dismiss();
                    releaseResultBean = gson.fromJson((String) msg.obj, ReleaseResultBean.class);
                    // On success the row is removed locally at pos instead of reloading, and
                    // itemPos is reset because the positions after it shift by one.
                    if (bean != null && releaseResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        ToastUtils.shortShowStr(mContext, "删除成功！");
                        itemPos = -10;
                        groupInfoList.remove(pos);
                        myAdapter.setData(groupInfoList);
                        if (groupInfoList.size() <= 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.shortShowStr(mContext, releaseResultBean.getMessage());
                    }
                    break;
            }
        }
    };

}
