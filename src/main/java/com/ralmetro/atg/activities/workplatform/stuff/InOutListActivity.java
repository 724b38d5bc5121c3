/*
 * Lists stock-in or stock-out history page by page, with two tabs to switch the type, a popup
 * filter for the time period and a running total for stock-in. Each load goes through initData,
 * which asks StuffDao for page currentPage of the current type and cycle. The handler parses the
 * JSON reply, clears the list on page 1 and appends otherwise, and sets isMore to false once the
 * list reaches the server's count. Every action that restarts the list (tab switch, filter choice,
 * pull down) resets currentPage to 1 and isMore to true before calling initData, and tapping a row
 * opens InOutDetailActivity with the row's type and id.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.StuffInOutAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.InOutListBean;
import com.ralmetro.atg.bean.InOutListInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.StuffDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.StuffTJPop;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 出入库历史记录
 * */
public class InOutListActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private StuffTJPop tjPop;
    private StuffDao stuffDao;
    private Gson gson;
    /**
     * One dialog per request type; the handler dismisses the one matching the reply code even when
     * it discards the reply.
     */
    private DialogProgress inProgress,outProgress;

    private LinearLayout inLinear,outLinear;
    private View leftView,rightView;
    private RelativeLayout bottom;
    private TextView price;
    private RelativeLayout chooseTime;
    private TextView timeTxt;
    private PullToRefreshListView inOutListView;
    /**
     * The adapter renders list; the same list object is filled in place and passed again with each
     * setData call.
     */
    private StuffInOutAdapter adapter;
    private ArrayList<InOutListInfo> list;
    /**
     * Page number sent with each request, starting at 1; the handler treats page 1 as a fresh
     * start and clears earlier rows.
     */
    private int currentPage = 1;
    /**
     * Turns false once the fetched rows reach the server's total count; a pull-up then only shows
     * a toast.
     */
    private boolean isMore = true;
    //status入库及出库参数,入库：1，出库：2
    private int type = 1;
    //时间参数，全部：""，取本月：2，取本周：1
    private String cycle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_out_list);
        init();
        initTitle();
        initView();
        // The first load uses the default stock-in type and a null cycle, since no filter has been
        // chosen yet.
        initData(type);
        setEventClick();
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        stuffDao = StuffDao.getInstance();
        gson = new Gson();
        list = new ArrayList<>();
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("出入库清单");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        if(inProgress == null)
            inProgress = new DialogProgress(this,R.style.DialogTheme);
        if(outProgress == null)
            outProgress = new DialogProgress(this,R.style.DialogTheme);
        inOutListView = findViewById(R.id.in_out_list);
        // Both pull directions are enabled; the listeners set in setEventClick decide what each
        // one loads.
        inOutListView.setPullLoadEnabled(true);
        inOutListView.setPullRefreshEnabled(true);
        adapter = new StuffInOutAdapter(this);
        inOutListView.getRefreshableView().setAdapter(adapter);
        inLinear = findViewById(R.id.in_list);
        outLinear = findViewById(R.id.out_list);
        chooseTime = findViewById(R.id.choose_time);
        chooseTime.setOnClickListener(this);
        timeTxt = findViewById(R.id.edit_time);
        leftView = findViewById(R.id.left_view);
        rightView = findViewById(R.id.right_view);
        bottom = findViewById(R.id.bottom);
        price = findViewById(R.id.total_price);
        inLinear.setOnClickListener(this);
        outLinear.setOnClickListener(this);
    }

    /**
     * 加载数据
     * */
    private void initData(int type){
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            // Both refresh indicators are closed here so an offline pull does not leave a spinner
            // running.
            inOutListView.onPullUpRefreshComplete();
            inOutListView.onPullDownRefreshComplete();
        }else {
            if(1 == type){
                inProgress.show();
                // The page is sent as a decimal string together with cycle; the handler expects
                // code 500 for the stock-in reply and 504 for the stock-out reply.
                stuffDao.getInList(this,currentPage+"",cycle,handler);
            }else if(2 == type){
                outProgress.show();
                stuffDao.getOutList(this,currentPage+"",cycle,handler);
            }
        }
    }

    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    inProgress.dismiss();
                    inOutListView.onPullUpRefreshComplete();
                    inOutListView.onPullDownRefreshComplete();
                    // A stock-in reply that arrives after the user switched to stock-out is
                    // dropped here, so it cannot mix stock-in rows into the stock-out list.
                    if(1 != type)
                        break;
                    InOutListBean inBean = gson.fromJson((String)msg.obj,InOutListBean.class);
                    if((inBean != null) && (inBean.getRetCode().equals(ResultCode.retCode_ok))){
                        // An empty amount shows "￥0.00"; any other amount is shown as the server
                        // sent it.
                        if(TextUtils.isEmpty(inBean.getResult().getAmount())){
                            price.setText("￥0.00");
                        }else
                            price.setText("￥" + inBean.getResult().getAmount());
                        // Page 1 replaces the list and later pages append; this keeps pull-down
                        // and tab switches from duplicating rows.
                        if(1 == currentPage && list.size() > 0)
                            list.clear();
                        // When count is 0 the list is cleared and the adapter is redrawn with it.
                        if(inBean.getResult().getCount() == 0){
                            price.setText("￥0.00");
                            adapter.setData(list,type);
                        }else {
                            ArrayList<InOutListInfo> result_list = inBean.getResult().getList();
                            list.addAll(result_list);
                            LogUtils.e("拉取的数据："+list.size());
                            // The count is the server's total, so with a total of 25 and pages
                            // bringing 10, 10 and 5 rows, the list reaches 25 on the third page
                            // and further pull-ups stop requesting.
                            if(list.size() >= inBean.getResult().getCount())
                                isMore = false;
                            adapter.setData(list,type);
                        }

                    }
                    break;
                case 504:
                    outProgress.dismiss();
                    inOutListView.onPullUpRefreshComplete();
                    inOutListView.onPullDownRefreshComplete();
                    if(2 != type)
                        break;
                    InOutListBean outBean = gson.fromJson((String) msg.obj,InOutListBean.class);
                    if((outBean != null) && (outBean.getRetCode().equals(ResultCode.retCode_ok))){
                        if(1 == currentPage && list.size() > 0)
                            list.clear();
                        // With a zero count, the stock-out branch refreshes the adapter with the
                        // new type instead of calling setData.
                        if(outBean.getResult().getCount() == 0){
                            adapter.setType(type);
                            adapter.notifyDataSetChanged();
                        }else {
                            ArrayList<InOutListInfo> result_list = outBean.getResult().getList();
                            list.addAll(result_list);
                            LogUtils.e("拉取的数据："+list.size());
                            if(list.size() >= outBean.getResult().getCount())
                                isMore = false;
                            adapter.setData(list,type);
                        }

                    }
                    break;
            }
        }
    };

    private void setEventClick(){
        inOutListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 and allows paging again; the handler's page-1
                // check clears the old rows.
                currentPage =1;
                isMore = true;
                initData(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The network check comes before currentPage++, so an offline pull-up does not
                // skip a page.
                if(!Utils.getInstance().isNetworkAvailable(InOutListActivity.this)){
                    ToastUtils.shortShowStr(InOutListActivity.this, Constants.NET_ERROR);
                    inOutListView.onPullUpRefreshComplete();
                }else {
                    // Once isMore is false the page counter stays put and the user gets a toast
                    // instead of a request.
                    if(isMore){
                        currentPage++;
                        initData(type);
                    }else {
                        ToastUtils.shortShowStr(InOutListActivity.this,"暂无更多数据");
                        inOutListView.onPullUpRefreshComplete();
                    }
                }
            }
        });

        inOutListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InOutListActivity.this,InOutDetailActivity.class);
                intent.putExtra("type",type);
                // position indexes list directly, and the row's type and id become the extras that
                // InOutDetailActivity reads in getPreData.
                intent.putExtra("boundId",list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_time:
                showTjPop();
                break;
            case R.id.in_list:
                // The underline views mark the active tab, and the bottom bar holding the total is
                // shown only for stock-in.
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.INVISIBLE);
                bottom.setVisibility(View.VISIBLE);
                // type is changed before initData, and the handler discards replies for the other
                // type, so a late reply from the previous tab is ignored.
                isMore = true;
                currentPage = 1;
                type = 1;
                initData(type);
                break;
            case R.id.out_list:
                leftView.setVisibility(View.INVISIBLE);
                rightView.setVisibility(View.VISIBLE);
                // Stock-out hides the bar with the total price.
                bottom.setVisibility(View.GONE);
                isMore = true;
                currentPage = 1;
                type = 2;
                initData(type);
                break;
        }
    }

    /**
     * 展示筛选条件
     * */
    private void showTjPop(){
        // The current label text is passed to the popup so it can mark the option that is in
        // effect.
        String title = timeTxt.getText().toString().trim();
        if(tjPop == null){
            // The popup and its callback are created once; later calls reuse it, pass it the
            // current label through setTitleColor and show it below the time selector.
            tjPop = new StuffTJPop(this,title,chooseTime);
            tjPop.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    // Choice numbers and cycle values differ: choice 1 sends "" (all), choice 2
                    // sends "2" (this month) and choice 3 sends "1" (this week); each resets
                    // paging and reloads the current type.
                    switch (choice){
                        case 1:
                            cycle = "";
                            timeTxt.setText("全部");
                            isMore = true;
                            currentPage = 1;
                            initData(type);
                            break;
                        case 2:
                            cycle = "2";
                            timeTxt.setText("一月");
                            isMore = true;
                            currentPage = 1;
                            initData(type);
                            break;
                        case 3:
                            cycle = "1";
                            timeTxt.setText("一周");
                            isMore = true;
                            currentPage = 1;
                            initData(type);
                            break;
                    }
                }
            });
        }else{
            tjPop.setTitleColor(title);
            tjPop.showAsDropDown(chooseTime);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter popup and finishes the activity only when none is
        // showing.
        if(tjPop != null && tjPop.isShowing()){
            tjPop.dismiss();
        }else {
            finish();
        }
    }
}
