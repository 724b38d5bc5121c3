/*
 * Shows a paged, pull-to-refresh list of approval records split into two tabs, left (clickType 1)
 * and right (clickType 4), fetched through ExamineDao with the stored pid. getData maps clickType
 * to the request type. The handler appends the Gson-parsed rows to allList, clearing it on page 1,
 * and sets isMore false once the reported count is reached. Tab clicks, pull-down, pull-up, a
 * RESULT_OK return from ExamineDetailActivity and an "examine_update" broadcast each set
 * currentPage and isMore before calling getData. A tapped row opens the detail screen with the
 * current clickType as its type.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.MyExamineAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.PurchaseListResultBean;
import com.ralmetro.atg.bean.PurchaseListResultInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe  我的审批
 */
public class MyExamineActivity extends BaseActivity implements View.OnClickListener {


    private TitleBarUtils titleBarUtils;
    private XClearEditText search;
    private TextView searchTxt;
    private LinearLayout layoutunExamine;
    private DialogProgress progress;
    private LinearLayout layoutExamined;
    private TextView unExamineText;
    private TextView examinedText;
    private View unExamineView;
    private View examinedView;
    private PullToRefreshListView examineListview;
    private MyExamineAdapter adapter;
    /**
     * Rows gathered across pages of the current tab. The adapter receives this list, and item
     * clicks index into it by position.
     */
    private List<PurchaseListResultInfo> allList;
    private ExamineDao examineDao;
    private Gson gson=new Gson();
    /**
     * 1-based page sent with each request. It is reset to 1 on tab switches, pull-down, detail
     * return and broadcast, and only pull-up increases it.
     */
    private int currentPage=1;
    /**
     * Becomes false once allList reaches the server's count. Pull-up then stops the indicators and
     * shows the no-more-data toast instead of loading.
     */
    private boolean isMore = true;
    /**
     * Selected tab: 1 for the left tab and 4 for the right. Only the tab clicks change it, and it
     * is sent both to getData and to the detail screen.
     */
    private int clickType=1;
    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private  static final int CODE=5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_examine);
        // init must come before getData because the handler and getData use examineDao and
        // allList. initView must also come first because it creates the progress dialog.
        init();
        initTitle();
        initView();
        setEventClick();
        getData(clickType+"");
        // The receiver stays registered until onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    private void init() {
        titleBarUtils=new TitleBarUtils(this);
        examineDao=ExamineDao.getInstance();
        allList=new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("我的审批");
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
        search= (XClearEditText) findViewById(R.id.search);
        searchTxt= (TextView) findViewById(R.id.search_txt);
        searchTxt.setOnClickListener(this);
        layoutunExamine= (LinearLayout) findViewById(R.id.layout_left);
        layoutExamined= (LinearLayout) findViewById(R.id.layout_right);
        layoutunExamine.setOnClickListener(this);
        layoutExamined.setOnClickListener(this);
        unExamineText= (TextView) findViewById(R.id.left_txt);
        // The left tab starts highlighted, matching the initial clickType of 1.
        unExamineText.setText("待我审批");
        unExamineText.setTextColor(getResources().getColor(R.color.red));
        unExamineView= findViewById(R.id.left_view);
        examinedText= (TextView) findViewById(R.id.right_txt);
        examinedText.setText("我已审批");
        examinedView= findViewById(R.id.right_view);
        examineListview= (PullToRefreshListView) findViewById(R.id.my_examine_listview);
        examineListview.getRefreshableView().setDivider(null);
        adapter=new MyExamineAdapter(this);
        examineListview.setPullRefreshEnabled(true);
        examineListview.setPullLoadEnabled(true);
        examineListview.getRefreshableView().setAdapter(adapter);
    }

    private void setEventClick() {
        examineListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the indicator is stopped here, since no reply will reach the
                // handler.
                if(!Utils.getInstance().isNetworkAvailable(MyExamineActivity.this)){
                    ToastUtils.shortShowStr(MyExamineActivity.this, Constants.NET_ERROR);
                    examineListview.onPullDownRefreshComplete();
                }else {
                    currentPage=1;
                    isMore=true;
                    String value=search.getText().toString().trim();
                    // Page 1 of the current tab is reloaded only when the search box is empty.
                    // Otherwise the indicator is just closed.
                    if(TextUtils.isEmpty(value)){
                        getData(clickType+"");
                    }else {
                        examineListview.onPullDownRefreshComplete();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(MyExamineActivity.this)){
                    ToastUtils.shortShowStr(MyExamineActivity.this,Constants.NET_ERROR);
                    examineListview.onPullUpRefreshComplete();
                } else if(isMore){
                    // The page is incremented before the request. When a keyword is present no
                    // request is sent, and the page stays as it was.
                    String value=search.getText().toString().trim();
                    if(TextUtils.isEmpty(value)){
                        currentPage++;
                        getData(clickType+"");
                    }else {
                        examineListview.onPullUpRefreshComplete();
                    }
                }else {
                    // isMore is false, so both indicators are closed and the user is told there is
                    // nothing more.
                    examineListview.onPullUpRefreshComplete();
                    examineListview.onPullDownRefreshComplete();
                    ToastUtils.shortShowStr(MyExamineActivity.this,"暂无更多数据");
                }
            }
        });
        examineListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyExamineActivity.this,ExamineDetailActivity.class);
                // The detail screen receives clickType itself (1 or 4), not the mapped request
                // type.
                intent.putExtra("type",clickType);
                intent.putExtra("info",allList.get(position));
                startActivityForResult(intent,CODE);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The search click resets paging and hides the keyboard. An empty keyword only
            // triggers a prompt toast, and this click sends no request in either case.
            case R.id.search_txt:
                currentPage=1;
                isMore = true;
                new KeyBoradHelper(this).hideKeyBoard(search);
                String value=search.getText().toString().trim();
                if(TextUtils.isEmpty(value)){
                    ToastUtils.shortShowStr(this,"请输入关键字");
                }
                break;
            case R.id.layout_left:
                // Switching to the left tab resets paging and empties the shown list before
                // requesting, so rows from the other tab do not stay visible while loading.
                clickType=1;
                updateTitle(0);
                currentPage=1;
                isMore=true;
                if(allList.size()>0)
                allList.clear();
                adapter.notifyDataSetChanged();
                getData(clickType+"");
                break;
            case R.id.layout_right:
                // Same steps as the left tab, with clickType 4, which getData sends as request
                // type "2".
                clickType=4;
                updateTitle(1);
                currentPage=1;
                isMore=true;
                if(allList.size()>0)
                allList.clear();
                adapter.notifyDataSetChanged();
                getData(clickType+"");
                break;
        }
    }

    /**
     * A value of 0 highlights the left tab and shows its underline view, while 1 does the same for
     * the right tab. Any other value changes nothing.
     */
    private void updateTitle(int type) {
        switch (type){
            case 0:
                unExamineText.setTextColor(getResources().getColor(R.color.red));
                unExamineView.setVisibility(View.VISIBLE);
                examinedText.setTextColor(getResources().getColor(R.color.color_8));
                examinedView.setVisibility(View.GONE);
                break;
            case 1:
                unExamineText.setTextColor(getResources().getColor(R.color.color_8));
                unExamineView.setVisibility(View.GONE);
                examinedText.setTextColor(getResources().getColor(R.color.red));
                examinedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getData(String clickType) {
        // Without network only a toast appears. The dialog is not shown and no request is made.
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this,Constants.NET_ERROR);
        }else {
            progress.show();
            String type=null;
            // clickType "1" is sent as type "1" and "4" as type "2". Any other value leaves type
            // null.
            if("1".equals(clickType)){
                type="1";
            }else if("4".equals(clickType)){
                type="2";
            }
            examineDao.getPurchaseList(this,type,""+SesSharedReferences.getPid(this),""+currentPage,handler);
        }
    }

    /**
     * Handles only msg.what 500. It dismisses the dialog and both pull indicators before parsing
     * msg.obj as a JSON string.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    examineListview.onPullUpRefreshComplete();
                    examineListview.onPullDownRefreshComplete();
                    PurchaseListResultBean bean= gson.fromJson((String) msg.obj,PurchaseListResultBean.class);
                    // Unlike the count check in the copied list, a count of 0 is handled inside
                    // this branch so that page 1 can still be emptied.
                    if(bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok)){
                        // On page 1 the existing rows are replaced instead of appended to.
                        if (1 == currentPage && allList.size()>0) {
                            allList.clear();
                        }
                        // With count 0 the page-1 clear above has already emptied allList, so the
                        // notify shows an empty list. The return skips the append and the isMore
                        // check.
                        if (bean.getResult().getCount() == 0) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        ArrayList<PurchaseListResultInfo> result_list = bean.getResult().getList();
                        allList.addAll(result_list);
                        LogUtils.e("拉取的数据："+allList.size());
                        // Example: with count 25 and 10 rows per page, allList grows to 10, 20,
                        // then 25. At 25 isMore turns false and pull-up stops loading.
                        if (allList.size() >= bean.getResult().getCount()) {
                            isMore = false;
                        }
                        adapter.setData(allList);

                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK return from the detail screen reloads page 1 of the current tab.
        if(resultCode==RESULT_OK&&requestCode==CODE){
            isMore=true;
            currentPage=1;
            getData(clickType+"");
        }
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "examine_update" broadcast received while the activity is alive reloads page 1
            // of whichever tab is selected.
            if (intent.getAction().equals("examine_update")) {
                isMore = true;
                currentPage = 1;
                getData(clickType + "");
            }
        }
    };

    public void registerBoradcastReceiver() {
        LogUtils.e("广播接收");
        // The filter matches only the "examine_update" action that onReceive checks for.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("examine_update");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration made in onCreate. Without it the receiver would stay
        // registered after the activity is gone.
        unregisterReceiver(mBroadcastReceiver);
        if(allList!=null&&allList.size()>0)
        allList.clear();
    }
}
