/*
 * Shows a project's members as a row of avatars above a list of their attendance (clock-in)
 * records. It loads the member list first, then the records of the first member. Both requests
 * answer through the same Handler with what 500, and the flags isMember and isAttend tell which
 * reply has arrived: each flag is set just before its request and cleared when its reply is
 * handled. Tapping an avatar resets the page to 1 and requests that member's records, which then
 * replace the list. The onCreate order matters, because initView creates the progress dialog and
 * the header views that getMembers and display use.
 */
package com.ralmetro.atg.activities.workplatform.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.AttendanceRecordAdapter;
import com.ralmetro.atg.adapter.ContactsScrollViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.AttendListResultBean;
import com.ralmetro.atg.bean.AttendListResultInfo;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.TaskMembersResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.AttendDao;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.pullrefresh.PullToRefreshListView;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.MyHorizontalScrollView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 项目成员的考勤记录
 */
public class AttendanceRecordActivity extends BaseActivity{
    private TitleBarUtils titleBarUtils;
    private ProjectDao projectDao;
    private DialogProgress progress;
    private PullToRefreshListView totalAttendanceListView;
    private ContactsScrollViewAdapter adapter;//顶部头像adapter
    private MyHorizontalScrollView contactsScrollView;//顶部头像滚动scrollview
    private AttendanceRecordAdapter  attendanceAdapter;
    /**项目成员列表实体类**/
    private ArrayList<ProjectMemberInfo> memberList;
    /**考勤记录列表实体类**/
    private ArrayList<AttendListResultInfo> attendList;
    private TextView num;
    private boolean isMember;//成员列表
    private boolean isAttend=false;//项目成员的考勤列表
    private Gson gson = new Gson();
    private int currentPage=1;
    private boolean isMore=true;//上拉加载更多
    private AttendDao attendDao;//考勤的模型层
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        init();
        initTitle();
        initView();
        getMembers();
    }

    private void init(){
        titleBarUtils=new TitleBarUtils(this);
        memberList=new ArrayList<ProjectMemberInfo>();
        attendList=new ArrayList<AttendListResultInfo>();
        projectDao=ProjectDao.getInstance();
        attendDao=AttendDao.getInstance();

    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("考勤记录");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**获取项目成员列表**/
    private void getMembers(){
        // Set before the request so the shared handler parses the next reply as a member list.
        isMember = true;
        progress.show();
        // Page "1" with size "999" asks for the members in a single page; the project id comes
        // from shared preferences.
        projectDao.getMembers(this, SesSharedReferences.getPid(this),"1", "999", handler);
    }

    /**获取项目成员的考勤记录（打卡纪录）**/
    private void getAllAttends(String type,String userId){
        // When offline only a toast is shown, no request is sent, and isAttend keeps its previous
        // value.
        if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        }else {
            isAttend = true;
            // Every argument is turned into a String with ""+. The first load passes type "1" and
            // an avatar tap passes ""; each page holds 10 records.
            attendDao.getAttendList(this,""+type,""+SesSharedReferences.getPid(this), "" + userId,"","", "" + currentPage,"10", handler);
        }
    }


    private void initView(){
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        totalAttendanceListView=(PullToRefreshListView)findViewById(R.id.total_attendance_listview);
        // Both gestures are disabled, so new records load only through avatar taps.
        totalAttendanceListView.setPullRefreshEnabled(false);//禁用下拉刷新
        totalAttendanceListView.setPullLoadEnabled(false);//禁用上拉加载
        View view = LayoutInflater.from(this).inflate(
                R.layout.attend_head, null);
        num=(TextView)view.findViewById(R.id.member);//项目成员数
        contactsScrollView=(MyHorizontalScrollView)view.findViewById(R.id.contacts_number);
        // The header holds the member count and the avatar row, and it is added before setAdapter,
        // as older ListView versions require.
        totalAttendanceListView.getRefreshableView().addHeaderView(view);
        attendanceAdapter=new AttendanceRecordAdapter(this);
        totalAttendanceListView.getRefreshableView().setAdapter(attendanceAdapter);
        // The adapter gets the same attendList instance that the handler later clears and refills.
        attendanceAdapter.setData(attendList);
    }

    /**获取头像列表并显示**/
    private void display(){
        // Built from the memberList that the handler has just assigned, so display must run after
        // that assignment.
        adapter=new ContactsScrollViewAdapter(this,memberList);
        contactsScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each member's records start again from the first page.
                currentPage=1;
                getAllAttends("",memberList.get(position).getUserId());
            }
        });
        contactsScrollView.initDatas(adapter);
        // For example, 5 members give "项目成员(5)".
        num.setText("项目成员("+memberList.size()+")");

    }
    /**显示页面的Handler**/
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replies with any other what value are ignored.
                case 500:
                    // isMember is tested first, so a reply is read as the member list while that
                    // flag is set.
                    if(isMember){
                        // Cleared before getAllAttends runs, so the next 500 reply is read as
                        // attendance data.
                        isMember=false;
                        // msg.obj carries the raw JSON text of the reply.
                        TaskMembersResultBean bean = gson.fromJson((String) msg.obj, TaskMembersResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            memberList = bean.getResult().getList();
                            // Index 0 is used only when the list has members. The progress dialog
                            // is then dismissed by the attendance reply, otherwise right here.
                            if (memberList.isEmpty()) {
                                progress.dismiss();
                            } else {
                                // The first member's records are loaded with type "1".
                                getAllAttends("1","" + memberList.get(0).getUserId());
                            }
                            // Runs for an empty list as well, so the header then shows a count of
                            // 0.
                            display();
                        } else {
                            progress.dismiss();
                        }
                    }else if(isAttend){
                        isAttend=false;
                        progress.dismiss();
                        // Resets the list's refresh state whether or not the reply parses.
                        totalAttendanceListView.onPullUpRefreshComplete();
                        totalAttendanceListView.onPullDownRefreshComplete();
                        AttendListResultBean attendListResultBean = gson.fromJson((String) msg.obj, AttendListResultBean.class);
                        if (attendListResultBean != null && attendListResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                            if(attendListResultBean.getResult().getCount()!=0){
                                ArrayList<AttendListResultInfo> result_list=attendListResultBean.getResult().getList();
                                // The new page replaces the old records rather than being
                                // appended, so 10 old records and 10 new ones leave 10.
                                if(attendList.size()>0){
                                    attendList.clear();
                                }
                                attendList.addAll(result_list);
                                LogUtils.e("拉取的数据："+attendList.size());
                                // Once the shown records reach the server count, isMore turns
                                // false; for example, a count of 7 with 7 shown.
                                if(attendList.size()>=attendListResultBean.getResult().getCount()){
                                    isMore=false;
                                }
                                attendanceAdapter.setData(attendList);
                            }else{
                                // A count of 0 clears the previous member's records, so they are
                                // not left under the newly chosen avatar.
                                ToastUtils.shortShowStr(AttendanceRecordActivity.this,"暂无打卡记录");
                                if(attendList!=null && attendList.size()>0){
                                    attendList.clear();
                                    attendanceAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                    break;
            }
        }
    };
}
