/*
 * Shows a paged, pull-to-refresh list of approval records fetched through ExamineDao with list
 * type "4" and the stored pid, and opens ExamineDetailActivity with type 3 for a tapped row.
 * getData requests the page held in currentPage. The handler parses the JSON reply with Gson,
 * appends the rows to allList (clearing it first on page 1), and sets isMore false once allList
 * reaches the count the server reports. Pull-down, pull-up and a RESULT_OK return from the detail
 * screen each set currentPage and isMore before calling getData. Both pull gestures send a request
 * only while the search box is empty.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.MyCopyExamineAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe   抄送我的
 */
public class MyCopyAcvitity extends BaseActivity implements View.OnClickListener {


    private TitleBarUtils titleBarUtils;
    private XClearEditText search;
    private TextView searchTxt;
    private Gson gson=new Gson();
    private PullToRefreshListView copyListview;
    private MyCopyExamineAdapter adapter;
    /**
     * 1-based page number sent with each request. Every refresh path resets it to 1, and only
     * pull-up increases it.
     */
    private int currentPage=1;
    private DialogProgress progress;
    private ExamineDao examineDao;
    /**
     * Rows gathered across pages. The adapter is handed this list, and item clicks index into it
     * by position.
     */
    private List<PurchaseListResultInfo> allList;
    /**
     * Request code for the detail screen. onActivityResult reloads only when it matches and the
     * result is RESULT_OK.
     */
    private static final int CODE=5;
    /**
     * Becomes false once the loaded rows reach the server's count. After that, pull-up only stops
     * the indicators and shows the no-more-data toast.
     */
    private boolean isMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_copy_acvitity);
        // init must run before getData because getData and the handler use examineDao and allList.
        // initView must also run first, since it creates the progress dialog that getData shows.
        init();
        initTitle();
        initView();
        setEventClick();
        getData();
    }

    private void init() {
        titleBarUtils=new TitleBarUtils(this);
        examineDao=ExamineDao.getInstance();
        allList=new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("抄送我的");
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
        copyListview= (PullToRefreshListView) findViewById(R.id.my_copy_listview);
        // Dividers are removed both on the inner ListView and on the pull-to-refresh wrapper.
        copyListview.getRefreshableView().setDivider(null);
        copyListview.setDividerDrawable(null);
        copyListview.setPullRefreshEnabled(true);
        copyListview.setPullLoadEnabled(true);
        adapter=new MyCopyExamineAdapter(this);
        copyListview.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The search click resets paging and hides the keyboard. An empty keyword only brings up a
        // prompt toast, and this click sends no request in either case.
        switch (v.getId()){
            case R.id.search_txt:
                currentPage=1;
                isMore = true;
                new KeyBoradHelper(this).hideKeyBoard(search);
                String value=search.getText().toString().trim();
                if(TextUtils.isEmpty(value)){
                    ToastUtils.shortShowStr(this,"请输入关键字");
                }
                break;
        }


    }
    private void setEventClick() {
        copyListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no network the pull indicator is stopped here, because no reply will reach
                // the handler to stop it.
                if(!Utils.getInstance().isNetworkAvailable(MyCopyAcvitity.this)){
                    ToastUtils.shortShowStr(MyCopyAcvitity.this, Constants.NET_ERROR);
                    copyListview.onPullDownRefreshComplete();
                }else {
                    currentPage=1;
                    isMore=true;
                    String value=search.getText().toString().trim();
                    // Page 1 is reloaded only when the search box is empty. Otherwise the
                    // indicator is simply closed.
                    if(TextUtils.isEmpty(value)){
                        getData();
                    }else {
                        copyListview.onPullDownRefreshComplete();
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!Utils.getInstance().isNetworkAvailable(MyCopyAcvitity.this)){
                    ToastUtils.shortShowStr(MyCopyAcvitity.this,Constants.NET_ERROR);
                    copyListview.onPullUpRefreshComplete();
                } else if(isMore){
                    // The page is advanced before the request goes out. When a keyword is present
                    // no request is sent and currentPage stays as it was.
                    String value=search.getText().toString().trim();
                    if(TextUtils.isEmpty(value)){
                        currentPage++;
                        getData();
                    }else {
                        copyListview.onPullUpRefreshComplete();
                    }
                }else {
                    // isMore is false, so both indicators are closed and the user is told there is
                    // no more data.
                    copyListview.onPullUpRefreshComplete();
                    copyListview.onPullDownRefreshComplete();
                    ToastUtils.shortShowStr(MyCopyAcvitity.this,"暂无更多数据");
                }
            }
        });

        copyListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyCopyAcvitity.this,ExamineDetailActivity.class);
                intent.putExtra("type",3);
                // The row at the clicked position is passed whole as the "info" extra. The result
                // comes back through onActivityResult with CODE.
                intent.putExtra("info",allList.get(position));
                startActivityForResult(intent,CODE);
            }
        });
    }

    private void getData() {
        // Without network only a toast appears. The dialog is not shown and no request is made.
        if(!Utils.getInstance().isNetworkAvailable(this)){
            ToastUtils.shortShowStr(this,Constants.NET_ERROR);
        }else {
            progress.show();
            // The pid and page are sent as strings, and the reply is delivered to handler.
            examineDao.getPurchaseList(this,"4",""+ SesSharedReferences.getPid(this),""+currentPage,handler);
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
                    copyListview.onPullUpRefreshComplete();
                    copyListview.onPullDownRefreshComplete();
                    PurchaseListResultBean bean= gson.fromJson((String) msg.obj,PurchaseListResultBean.class);
                    // A null bean, a non-ok retCode or a count of 0 skips the update, so allList
                    // and the adapter keep their earlier rows.
                    if(bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok)&&bean.getResult().getCount()!=0){
                        // On page 1 the existing rows are replaced instead of appended to.
                        if (1 == currentPage && allList.size()>0) {
                            allList.clear();
                        }
                        ArrayList<PurchaseListResultInfo> result_list = bean.getResult().getList();
                        allList.addAll(result_list);
                        LogUtils.e("拉取的数据："+allList.size());
                        // Example: if the server reports count 25 and each page returns 10 rows,
                        // allList holds 10, 20, then 25 after the third page. At 25 isMore turns
                        // false.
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
        // A RESULT_OK return from the detail screen reloads from page 1.
        if(resultCode==RESULT_OK&&requestCode==CODE){
            isMore=true;
            currentPage=1;
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied only when it holds rows.
        if(allList!=null&&allList.size()>0)
        allList.clear();
    }
}
