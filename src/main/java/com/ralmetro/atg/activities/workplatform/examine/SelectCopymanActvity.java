/*
 * Lets the user pick copy recipients from the project member list. The members are fetched once
 * through ProjectDao, sorted by pinyin initial, and shown through CommonCopyAdapter with a letter
 * side bar and a search filter. Members chosen on the previous screen arrive as "check_list" and
 * are pre-checked by matching mobile numbers. The adapter reports selection changes through
 * AddContactsCallBack, which shows or hides the selected-count bar. The confirm button reads the
 * adapter's checked list, builds a "|"-joined id string and a ","-joined name string, and returns
 * both with the list and the user's own member name as the activity result.
 */
package com.ralmetro.atg.activities.workplatform.examine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonCopyAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.TaskMembersResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.AddContactsCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.LetterCompare;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.XSideBar;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择抄送人
 */

public class SelectCopymanActvity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private XClearEditText search;  //搜索框
    private TextView mDialogText;   //字母提示
    private XSideBar indexBar;
    private ListView sortListView;
    private CommonCopyAdapter adapter;
    /**
     * The full sorted member list once loaded. Filtering always starts from this list.
     */
    private List<ProjectMemberInfo> sourceDateList;
    private CharacterParser characterParser;  //汉字转拼音
    private LetterCompare pinyinComparator;   //根据拼音排序
    private RelativeLayout addContacts;  //已选择联系人 容器
    private TextView contactsNum;        //已选择联系人人数
    private TextView addSure;   //选择联系人确定
    /**
     * Reused in three ways. The adapter callback copies selections into it, handler overwrites it
     * with the raw server list, and confirm replaces it with adapter.getCheckList().
     */
    private List<ProjectMemberInfo> checkList;
    /**
     * Selections passed in by the caller. It is null when no "check_list" extra was sent, and the
     * uses in this class check for null.
     */
    private List<ProjectMemberInfo> preCheckList;
    private DialogProgress progress;
    private ProjectDao projectDao;
    private Gson gson = new Gson();
    /**
     * Filled only by getCopyManIdName, when the user confirms.
     */
    private StringBuffer copyId = null;
    private StringBuffer copyName = null;
    /**
     * Set in filledData when a member's mobile equals the stored user phone. It stays null if no
     * member matches.
     */
    private String userName; //当前登录用户在成员中的姓名
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_copyman_actvity);
        // getPreData must run before initView, because the adapter and the selected-count bar read
        // preCheckList. initView must run before initData, so that the progress dialog exists when
        // it is shown.
        init();
        getPreData();
        initTitle();
        initView();
        initData();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        if (sourceDateList == null) {
            sourceDateList = new ArrayList<>();
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new LetterCompare();
        projectDao = ProjectDao.getInstance();
        copyId = new StringBuffer();
        copyName = new StringBuffer();
        checkList=new ArrayList<>();
        preCheckList=new ArrayList<>();
    }

    /***
     * 获得前面界面传递过来的数据  初选数据
     */
    private void getPreData(){
        // A missing extra gives null. The stored value must be an ArrayList, or the cast throws
        // ClassCastException.
        preCheckList=(ArrayList<ProjectMemberInfo>) getIntent().getSerializableExtra("check_list");
    }


    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            progress.show();
            // The response arrives in handler as message 500.
            projectDao.getMembers(SelectCopymanActvity.this, SesSharedReferences.getPid(SelectCopymanActvity.this), "1", "999", handler);
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("抄送人");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        search = (XClearEditText) findViewById(R.id.filter_edit);
        mDialogText = (TextView) findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no member has that letter, and then the list
                // does not scroll.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        //根据输入框输入的值的改变来过滤搜索
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Filters on every keystroke. Clearing the box restores the full sorted list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        adapter = new CommonCopyAdapter(SelectCopymanActvity.this, sourceDateList,preCheckList, new AddContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> list) {
                // Copies the adapter's list into checkList element by element instead of keeping
                // the reference. An empty list hides the bar but leaves checkList unchanged.
                if (list.size() > 0) {
                    addContacts.setVisibility(View.VISIBLE);
                    contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>" + list.size() + "</font><font color='#aaaaaa'>人</font>"));
                    if (checkList.size()>0){
                        checkList.clear();
                    }
                    for (int i=0;i<list.size();i++){
                        checkList.add(list.get(i));
                    }
                } else {
                    addContacts.setVisibility(View.GONE);
                }
            }
        });
        sortListView.setAdapter(adapter); //加载数据

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProjectMemberInfo member = (ProjectMemberInfo) adapter.getItem(i);
                String userId=member.getUserId();
                // Members without a userId cannot be opened. The toast and return stop the tap
                // here.
                if (userId==null||TextUtils.isEmpty(userId)||"".equals(userId)){  //判断用户是否激活
                    ToastUtils.shortShowStr(SelectCopymanActvity.this,"该用户未激活");
                    return;
                }
                // Opens ExamineAgreeRefuseActivity in deliver mode with the member's name. It is
                // not started for result, so the selection on this screen is unaffected.
                Intent intent = new Intent(SelectCopymanActvity.this, ExamineAgreeRefuseActivity.class);
                intent.putExtra("type", ExamineAgreeRefuseActivity.TYPE_DELIVER);
                intent.putExtra("name", member.getName());
                startActivity(intent);
            }
        });

        addContacts = (RelativeLayout) findViewById(R.id.add_contacts);
        contactsNum = (TextView) findViewById(R.id.contacts_num);
        addSure = (TextView) findViewById(R.id.add_sure);
        addSure.setOnClickListener(this);

        // Shows the count of the incoming selection before the server list loads. For example, 3
        // passed-in members show 已选择3人.
        if (preCheckList!=null&&preCheckList.size()>0){
            addContacts.setVisibility(View.VISIBLE);
            contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>" + preCheckList.size() + "</font><font color='#aaaaaa'>人</font>"));
        }
    }


    /**
     * On retCode_ok with a non-empty member list, rebuilds sourceDateList, sorts it and refreshes
     * the adapter. An empty list or a failed response leaves the displayed list in place.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    TaskMembersResultBean bean = gson.fromJson((String) msg.obj, TaskMembersResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        checkList=bean.getResult().getList();
                        if (checkList.size() > 0) {
                            sourceDateList = filledData(checkList);
                            Collections.sort(sourceDateList, pinyinComparator);
                            adapter.updateListView(sourceDateList);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 为ListView填充数据
     *
     * @param mDbData
     * @return
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> mDbData) {
        List<ProjectMemberInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < mDbData.size(); i++) {
            // Each member is copied into a new object with check set to false, so the check state
            // comes only from the preCheckList match below.
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(mDbData.get(i).getName());
            sortModel.setCheck(false);
            sortModel.setUserId(mDbData.get(i).getUserId());
            sortModel.setId(mDbData.get(i).getId());
            sortModel.setHeadImg(mDbData.get(i).getHeadImg());
            sortModel.setMobile(mDbData.get(i).getMobile());
            sortModel.setPosition(mDbData.get(i).getPosition());
            String phone = mDbData.get(i).getMobile();
            //选中前面选择的要指派的人
            if (preCheckList!=null&&preCheckList.size()>0){
                for (int j=0;j<preCheckList.size();j++){
                    String pre_phone=preCheckList.get(j).getMobile();
                    if (phone.equals(pre_phone)) {
                        sortModel.setCheck(true);
                    }
                }
            }

            // userName ends up as the name of the last member whose mobile equals the logged-in
            // user's phone.
            if (SesSharedReferences.getUserPhone(this).equals(mDbData.get(i).getMobile())){
                userName=mDbData.get(i).getName();
                LogUtils.e("成员姓名："+mDbData.get(i).getName());
            }

            String pinyin = characterParser.getSelling(mDbData.get(i).getName());
            if (pinyin != null && pinyin.length() > 0) {
                // The sort letter is the uppercased first pinyin character when it is A–Z, and "#"
                // otherwise. For example, pinyin starting with "zh" gives "Z", and empty pinyin
                // falls to the outer else and also gives "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetter(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetter("#");  //特殊字符
                }
            } else {
                sortModel.setSortLetter("#");  //特殊字符
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更
     * 新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<ProjectMemberInfo> filterDateList = new ArrayList<ProjectMemberInfo>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter reuses sourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                // A member matches if its name contains the text or its name's pinyin starts with
                // it. Otherwise the mobile is tried the same way. For example, "138" matches any
                // mobile that contains 138.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                } else if (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Sorted again so that letter sections stay grouped for the side bar.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_sure:
                //确定选择
                checkList=adapter.getCheckList();
                getCopyManIdName(checkList);
                Intent intent = new Intent();
                intent.putExtra("copy_id",copyId.toString());
                intent.putExtra("copy_name",copyName.toString());
                intent.putExtra("user_name",userName);
                // The list is sent back as a Serializable cast, so the caller can pass it in again
                // as "check_list" next time.
                intent.putExtra("check_list",(Serializable)checkList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 获得抄送人的id 姓名
     * @param list
     */
    private void getCopyManIdName(List<ProjectMemberInfo> list) {
        // With one member, no separator is added. With more, a separator follows each entry and
        // the trailing one is then removed. For example, userIds 7 and 9 with names A and B give
        // "7|9" and "A,B". An empty list leaves both buffers empty.
        int count = list.size();
        if (count > 0) {
            if (count == 1) {
                // Appends to buffers that start empty and are written only here, just before
                // finish.
                copyId.append(list.get(0).getUserId());
                copyName.append(list.get(0).getName());
            } else {
                for (int i = 0; i < count; i++) {
                    copyId.append(list.get(i).getUserId());
                    copyId.append("|");

                    copyName.append(list.get(i).getName());
                    copyName.append(",");
                }
                copyId.deleteCharAt(copyId.length() - 1);
                copyName.deleteCharAt(copyName.length() - 1);
            }
        }
    }

}
