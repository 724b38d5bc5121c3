/*
 * Shows the current project's members in a list sorted by the first pinyin letter of each name and
 * returns the member the user taps. The user can narrow the list with the search box or jump to a
 * letter on the side bar. onCreate builds helpers, then views and adapter, then asks ProjectDao
 * for the members. The reply arrives on handler, which turns it into sort-ready copies through
 * filledData, sorts them and hands them to the adapter. sourceDateList holds the full sorted list
 * and showList holds the rows now on screen, and both taps and filterData rely on showList
 * matching what the adapter shows.
 */
package com.ralmetro.atg.activities.workplatform.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonSelectSortAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.TaskMembersResultBean;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.DelContactsCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.LetterCompare;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.XSideBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择负责人
 * <p>
 * Picks one member of the current project for the quality, safety, task and purchase screens.
 * Returns RESULT_OK with the chosen member as "charge" (ProjectMemberInfo) and the logged-in
 * user's member name as "user_name".
 */
public class SelectChargeManActivity extends BaseActivity {

    private TitleBarUtils titleBarUtils;
    private CharacterParser characterParser;  //汉字转拼音
    private LetterCompare pinyinComparator;   //根据拼音排序
    private CommonSelectSortAdapter adapter;
    private XClearEditText search;  //搜索框
    private TextView mDialogText;   //字母提示
    private XSideBar indexBar;
    private ListView sortListView;

    /**
     * Every member of the project, sorted by letter; filterData always filters from this list,
     * never from showList.
     */
    private List<ProjectMemberInfo> sourceDateList;
    // 当前列表中显示的数据（可能是过滤后的）
    private List<ProjectMemberInfo> showList;

    private Gson gson = new Gson();
    private ProjectDao projectDao;
    private DialogProgress progress;
    /**
     * Stays null when no member's mobile equals the stored phone, and then the "user_name" extra
     * goes back as null.
     */
    private String userName; //当前登录用户在成员中的姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_charge_man);
        // Order matters: init creates sourceDateList before initView hands it to the adapter, and
        // initView creates progress before initData shows it.
        init();
        initTitle();
        initView();
        initData();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        if (sourceDateList == null) {
            sourceDateList = new ArrayList<>();
        }
        // Both names point at one list at first, so a tap before any reply or filter indexes the
        // same rows the adapter holds.
        showList = sourceDateList;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new LetterCompare();
        projectDao = ProjectDao.getInstance();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("选择负责人");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取项目成员
     */
    private void initData() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // In this class the dialog is dismissed only in handler's reply case.
            progress.show();
            // One page of 999 brings all members in a single reply (what 500).
            projectDao.getMembers(this, SesSharedReferences.getPid(this), "1", "999", handler);
        }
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
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The adapter reports a pick through getAddContacts; only the first entry of the list it
        // passes is used, and an empty or null list is ignored.
        adapter = new CommonSelectSortAdapter(this, sourceDateList, new DelContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> list) {
                if (list != null && list.size() > 0) {
                    choose(list.get(0));
                }
            }
        });
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the rows the adapter shows, which may be the filtered list.
                choose(showList.get(i));
            }
        });
    }

    /**
     * Returns the chosen member to the caller. A member without a userId has not been activated
     * and cannot be chosen.
     */
    private void choose(ProjectMemberInfo member) {
        // A null or empty userId both count as not activated: the user sees a toast and the screen
        // stays open for another pick.
        String userId = member.getUserId();
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.shortShowStr(this, "该用户未激活");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("charge", member);
        intent.putExtra("user_name", userName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Replies from projectDao.getMembers arrive here; messages with any other what value are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://从服务器获取成员信息
                    progress.dismiss();
                    TaskMembersResultBean bean = gson.fromJson((String) msg.obj, TaskMembersResultBean.class);
                    // A reply with another code shows the server's message, and a null bean shows
                    // nothing beyond closing the dialog.
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        List<ProjectMemberInfo> list = bean.getResult().getList();
                        // An empty or missing member list keeps the rows already shown.
                        if (list != null && list.size() > 0) {
                            sourceDateList = filledData(list);
                            // 根据a-z进行排序源数据
                            Collections.sort(sourceDateList, pinyinComparator);
                            // showList is reset along with sourceDateList, so taps keep indexing
                            // the rows just handed to the adapter, even if a filtered list was
                            // shown before.
                            showList = sourceDateList;
                            adapter.updateListView(sourceDateList);
                        }
                    } else if (bean != null) {
                        ToastUtils.shortShowStr(SelectChargeManActivity.this, bean.getMessage());
                    }
                    break;
            }
        }
    };

    // 为ListView填充数据
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> result_list) {
        // Builds fresh copies with check cleared, so every member starts unselected in the
        // adapter.
        List<ProjectMemberInfo> mSortList = new ArrayList<>();
        String phone = SesSharedReferences.getUserPhone(this);
        for (int i = 0; i < result_list.size(); i++) {
            ProjectMemberInfo member = result_list.get(i);
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(member.getName());
            sortModel.setCheck(false);
            sortModel.setUserId(member.getUserId());
            sortModel.setId(member.getId());
            sortModel.setHeadImg(member.getHeadImg());
            sortModel.setMobile(member.getMobile());
            sortModel.setPosition(member.getPosition());
            // The member with the logged-in phone gives the name returned as "user_name".
            if (phone != null && phone.equals(member.getMobile())) {
                userName = member.getName();
            }
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(member.getName());
            if (pinyin != null && pinyin.length() > 0) {
                // Only the first pinyin letter is kept: a pinyin beginning "zhang" gives "Z",
                // while one beginning with a digit or symbol, or an empty one, falls under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetter(sortString);
                } else {
                    sortModel.setSortLetter("#");
                }
            } else {
                sortModel.setSortLetter("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    // 根据输入框中的值来过滤数据并更新ListView
    private void filterData(String filterStr) {
        List<ProjectMemberInfo> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty box shows the full list again, and it is the same list object as
            // sourceDateList.
            filterDateList = sourceDateList;
        } else {
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName() == null ? "" : sortModel.getName();
                String phone = sortModel.getMobile() == null ? "" : sortModel.getMobile();
                // Matching is case-sensitive. A row matches if its name contains the text, if its
                // name's pinyin starts with the text, or if its mobile contains the text, so
                // typing "138" finds every number with 138 anywhere in it.
                if (name.contains(filterStr) || characterParser.getSelling(name).startsWith(filterStr)
                        || phone.contains(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Kept in step with the adapter so onItemClick maps the tapped position to the filtered
        // member.
        showList = filterDateList;
        adapter.updateListView(filterDateList);
    }
}
