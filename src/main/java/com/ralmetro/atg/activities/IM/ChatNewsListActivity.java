/*
 * Shows the current project's pushed work messages in a pull-to-refresh list, or an empty page
 * that offers to create or join a project group. onCreate runs init, initTitle, initView and
 * initData in that order: initTitle needs the title helper made in init, and initData shows the
 * progress dialog made in initView. initData asks ProjectDao for the current project and passes
 * the handler. On message 500 the handler parses the JSON reply into currentBean and calls update,
 * which saves the project identity in SesSharedReferences and then either fills the adapter or
 * shows the empty page. Tapping a row opens a screen chosen by that item's type label.
 */
package com.ralmetro.atg.activities.IM;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workcycle.CommonQrMipcaActivityCapture;
import com.ralmetro.atg.activities.workcycle.CreatProjectActivity;
import com.ralmetro.atg.activities.workplatform.datum.DatumListActivity;
import com.ralmetro.atg.activities.workplatform.examine.ExamineActivity;
import com.ralmetro.atg.activities.workplatform.journal.JournalActivity;
import com.ralmetro.atg.activities.workplatform.notice.NoticeListActivity;
import com.ralmetro.atg.activities.workplatform.plan.PlanActivity;
import com.ralmetro.atg.activities.workplatform.quality.QualityActivity;
import com.ralmetro.atg.activities.workplatform.safe.SafeActivity;
import com.ralmetro.atg.activities.workplatform.stuff.StuffActivity;
import com.ralmetro.atg.activities.workplatform.task.TaskActivity;
import com.ralmetro.atg.adapter.ChatNewsListAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CurrentProInfo;
import com.ralmetro.atg.bean.CurrentProResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshBase;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 *
 * 描述：工作消息列表首页
 */
public class ChatNewsListActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarUtils titleBarUtils;
    private ProjectDao projectDao;
    private ChatNewsListAdapter adapter;
    private Gson gson=new Gson();
    private DialogProgress progress;
    private PullToRefreshListView newsList;
    /**
     * Latest parsed reply from getCurrentPro, read only by update.
     */
    private CurrentProResultBean currentBean;
    /**
     * Only a pull-down sets this back to 1, and update clears the old rows only when it is 1, so a
     * refresh replaces the list instead of appending to it.
     */
    private int currentPage=1;
    /**
     * Rows handed to the adapter through setData; the item click handler indexes into this same
     * list by position.
     */
    private ArrayList<CurrentProInfo> list=null;
    /**
     * Set to false by update after a non-empty reply has been added to the list.
     */
    private boolean isMore=true;
    /**
     * Views of the empty page, shown instead of the list when there is no project or no message.
     */
    View empty,emptyGroup,bottomLine;
    ImageView emptyImg;
    TextView emptyTxt,emptyCreat,emptyJoin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_news_list);
        init();
        initTitle();
        initView();
        initData();
    }

    private void init() {
        titleBarUtils=new TitleBarUtils(this);
        projectDao=ProjectDao.getInstance();
        // Creates the list only once; update and the click handler both assume it is non-null.
        if(list==null){
            list=new ArrayList<>();
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("工作消息");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        // The dialog is created once and reused by every load, whether started from onCreate or
        // from a pull-down.
        if(progress==null){
            progress=new DialogProgress(ChatNewsListActivity.this, R.style.DialogTheme);
        }
        empty=findViewById(R.id.empty);
        emptyGroup=findViewById(R.id.project_group);
        // Makes the create and join buttons area visible; show() later decides which of the two
        // buttons appear.
        emptyGroup.setVisibility(View.VISIBLE);
        emptyImg= (ImageView) findViewById(R.id.empty_icon);
        emptyTxt= (TextView) findViewById(R.id.empty_msg);
        emptyCreat= (TextView) findViewById(R.id.creat_gruop);
        emptyJoin= (TextView) findViewById(R.id.join_gruop);
        emptyCreat.setOnClickListener(this);
        emptyJoin.setOnClickListener(this);
        newsList= (PullToRefreshListView) findViewById(R.id.show);
        // Only pull-down is enabled, so the empty pull-up handler below is never reached by a
        // gesture.
        newsList.setPullRefreshEnabled(true);
        newsList.setPullLoadEnabled(false);
        adapter=new ChatNewsListAdapter(ChatNewsListActivity.this);
        newsList.getRefreshableView().setAdapter(adapter);
        newsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                if(!Utils.getInstance().isNetworkAvailable(ChatNewsListActivity.this)){
                    // Without network no request is sent and the handler never runs, so the
                    // refresh header must be closed here or it would keep spinning.
                    ToastUtils.shortShowStr(ChatNewsListActivity.this, Constants.NET_ERROR);
                    newsList.onPullDownRefreshComplete();
                }else{
                    currentPage=1;
                    initData();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
            }
        });
        newsList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Because list is the object passed to adapter.setData, a row's position
                    // matches its item here.
                    String type=list.get(position).getType();
                    gotoActivity(type);
            }
        });
    }


    private void initData() {
        if(!Utils.getInstance().isNetworkAvailable(ChatNewsListActivity.this)){
            ToastUtils.shortShowStr(ChatNewsListActivity.this, Constants.NET_ERROR);
        }else{
            // The dialog is dismissed only by the handler when message 500 arrives.
            progress.show();
            projectDao.getCurrentPro(ChatNewsListActivity .this,handler);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage can touch views directly.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only message 500 is handled; any other message leaves the progress dialog
                // showing.
                case 500:
                    progress.dismiss();
                    // Both refresh headers are closed because the load may have been started by
                    // either gesture or by onCreate.
                    newsList.onPullUpRefreshComplete();
                    newsList.onPullDownRefreshComplete();
                    // Gson returns null for a null JSON string, and update then does nothing.
                    currentBean=gson.fromJson((String)msg.obj, CurrentProResultBean.class);
                    update();
                    break;
            }

        }
    };

    /**
     * Maps a type label to its screen by comparing against each literal with equals, so a null
     * type falls to the else branch; for example the label 任务 opens TaskActivity.
     */
    private void gotoActivity(String type)
    {
        // If type matches none of the labels the intent has no target class, and nothing is
        // started.
        Intent intent=new Intent();
        if("通知".equals(type)){
            intent.setClass(ChatNewsListActivity.this, NoticeListActivity.class);

        }else if("任务".equals(type)){
            intent.setClass(ChatNewsListActivity.this,TaskActivity.class);

        }else if("安全".equals(type)){
            intent.setClass(ChatNewsListActivity.this,SafeActivity.class);

        }else if("质量".equals(type)){
            intent.setClass(ChatNewsListActivity.this,QualityActivity.class);

        }else if("日志".equals(type)){
            intent.setClass(ChatNewsListActivity.this,JournalActivity.class);

        }else if("材料".equals(type)){
            intent.setClass(ChatNewsListActivity.this,StuffActivity.class);

        }else if("计划".equals(type)){
            intent.setClass(ChatNewsListActivity.this,PlanActivity.class);

        }else if("审批".equals(type)){
            intent.setClass(ChatNewsListActivity.this,ExamineActivity.class);

        }else if("上传文件".equals(type)){
            intent.setClass(ChatNewsListActivity.this,DatumListActivity.class);

        }else{
            return;
        }
        startActivity(intent);
    }


    /**
     * Acts only when the reply exists and its retCode equals ResultCode.retCode_ok; any other
     * reply leaves the screen and the stored project unchanged. Integer.parseInt throws
     * NumberFormatException out of here when projId holds non-numeric text.
     */
    private void update() throws NumberFormatException {
        if(currentBean!=null&&currentBean.getRetCode().equals(ResultCode.retCode_ok)){
            if(currentBean.getResult()!=null){
                String projId=currentBean.getResult().getProjId();

                if(!TextUtils.isEmpty(projId)){
                    // Saves the current project's id, group id, name and image so other screens
                    // can read them from SesSharedReferences.
                    SesSharedReferences.setPid(ChatNewsListActivity.this,Integer.parseInt(projId));
                    SesSharedReferences.setGroupId(ChatNewsListActivity.this,currentBean.getResult().getGroupId());
                    SesSharedReferences.setGroupName(ChatNewsListActivity.this,currentBean.getResult().getName());
                    SesSharedReferences.setGroupImg(ChatNewsListActivity.this,currentBean.getResult().getHeadImg());
                }

                // On page 1 old rows are cleared before the new ones are added, so the list shows
                // only the latest reply.
                if(currentPage==1){
                    if(list.size()>0){
                        list.clear();
                    }
                }

                ArrayList<CurrentProInfo> result_list=currentBean.getResult().getPush();
                if(result_list!=null&&result_list.size()>0){
                    empty.setVisibility(View.GONE);
                    newsList.setVisibility(View.VISIBLE);
                    list.addAll(result_list);
                    LogUtils.e("拉取的数据："+list.size());
                    if(list.size()>=currentBean.getResult().getPush().size()){
                        isMore=false;
                    }
                    // The adapter receives the same list object, and notifyDataSetChanged makes
                    // the ListView redraw it.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }else{
                    LogUtils.e("没有数据的结果");
                    // Clears stale rows on page 1 even though showEmpty hides the list, so a later
                    // non-empty load starts clean.
                    if(currentPage==1){
                        if(list.size()>0){
                            list.clear();
                        }
                    }
                    showEmpty();
                }
            }else {
                if(currentPage==1){
                    if(list.size()>0){
                        list.clear();
                    }
                }
                LogUtils.e("显示空白页");
                progress.dismiss();
                // With no project in the reply, the stored identity is reset to 0, 0L and empty
                // strings, so readers of SesSharedReferences find no current project.
                SesSharedReferences.setPid(ChatNewsListActivity.this,0);
                SesSharedReferences.setGroupId(ChatNewsListActivity.this,0L);
                SesSharedReferences.setGroupName(ChatNewsListActivity.this,"");
                SesSharedReferences.setGroupImg(ChatNewsListActivity.this,"");

                showEmpty();
            }
        }
    }

    /**
     * Replaces the list with the no-project prompt and then lets show() pick which buttons appear.
     */
    private void showEmpty(){
        newsList.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        emptyImg.setImageResource(R.mipmap.no_group);
        emptyTxt.setText("您还没有项目组，扫码加入");
        show();
    }

    /**
     * 用来判断是否具有创建项目组的权限
     */
    private void show(){
        // A user type of "1" shows both create and join; any other value, including null, shows
        // only join.
        String type=SesSharedReferences.getUserType(this);
        if("1".equals(type)){
            emptyCreat.setVisibility(View.VISIBLE);
            emptyJoin.setVisibility(View.VISIBLE);
        }else{
            emptyCreat.setVisibility(View.GONE);
            emptyJoin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.creat_gruop:
                //创建项目组
                gotoCreatGroup();
                break;
            case R.id.join_gruop:
                //扫码加入项目组
                gotoJoinGroup();
                break;
        }
    }

    private void gotoCreatGroup(){
        // This screen stays below the new one, and it reloads only through a pull-down, since
        // initData is called only from onCreate and from the refresh listener.
        Intent intent=new Intent(ChatNewsListActivity.this, CreatProjectActivity.class);
        startActivity(intent);
    }

    private void gotoJoinGroup(){
        // Opens the QR scanner used to join a project group.
        Intent intent=new Intent(ChatNewsListActivity.this, CommonQrMipcaActivityCapture.class);
        startActivity(intent);
    }

}
