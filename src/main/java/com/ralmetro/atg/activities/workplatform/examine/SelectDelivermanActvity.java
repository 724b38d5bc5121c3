/*
 * Lists project members fetched from the server, sorted by the pinyin initial of each name, and
 * lets the user narrow them with a search box or jump to a letter with a side bar before acting on
 * a chosen member. onCreate calls init, getPreData, initTitle, initView and initData in that
 * order. That order makes sure the lists and parser exist before the adapter is built, and the
 * adapter exists before the handler can deliver data. The server reply reaches handler as a JSON
 * string, is copied into fresh ProjectMemberInfo objects by filledData, sorted, and becomes
 * sourceDateList. filterData derives showList from sourceDateList on each keystroke, and the item
 * click reads showList so that positions match the rows the adapter shows.
 */
package com.ralmetro.atg.activities.workplatform.examine;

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
 * @ Desc : 转交给联系人
 */
public class SelectDelivermanActvity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private CharacterParser characterParser;
    private LetterCompare pinyinComparator;
    private CommonSelectSortAdapter adapter;
    private XClearEditText search;
    private TextView mDialogText;
    private XSideBar indexBar;
    private ListView sortListView;

    /**
     * Full sorted member list from the last successful reply; filterData always filters from this
     * list, never from showList.
     */
    private List<ProjectMemberInfo> sourceDateList;
    /**
     * Raw member list as parsed from the reply, before copying and sorting.
     */
    private List<ProjectMemberInfo> memberList;
    // 当前列表中显示的数据（可能是过滤后的）
    private List<ProjectMemberInfo> showList;

    private Gson gson = new Gson();
    private ProjectDao projectDao;

    private DialogProgress progress;
    /**
     * Read from the launching intent and forwarded unchanged to ExamineAgreeRefuseActivity.
     */
    private String procInstId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_charge_man);
        init();
        getPreData();
        initTitle();
        initView();
        initData();
    }

    private void getPreData() {
        if (memberList == null) {
            memberList = new ArrayList<>();
        }
        procInstId = getIntent().getStringExtra("procInstId");

    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        if (sourceDateList == null) {
            sourceDateList = new ArrayList<>();
        }
        // showList starts as the same empty list the adapter receives, so it stays in step with
        // the adapter before any data arrives.
        showList = sourceDateList;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new LetterCompare();
        projectDao = ProjectDao.getInstance();
    }

    /**
     * 获取联系人数据
     */
    private void initData() {
        // With no network only a toast is shown and the list stays empty; otherwise the reply
        // arrives later through handler rather than being returned here.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            projectDao.getMembers(SelectDelivermanActvity.this, SesSharedReferences.getPid(SelectDelivermanActvity.this), "1", "999", handler);

        }
    }

    /**
     * 初始化titlebar
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("联系人");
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
            progress = new DialogProgress(SelectDelivermanActvity.this, R.style.DialogTheme);
        }
        search = (XClearEditText) findViewById(R.id.filter_edit);
        mDialogText = (TextView) findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter to the first row in that section; -1 means
                // no member has that letter, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

            }

            @Override
            public void afterTextChanged(Editable p1) {

            }
        });
        // The adapter reports a pick through this callback and only the first entry of resultList
        // is used; an empty userId is treated as a member who is not activated. A valid pick is
        // returned to the caller under "charge" with RESULT_OK, and the screen closes.
        adapter = new CommonSelectSortAdapter(getApplicationContext(), sourceDateList, new DelContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> resultList) {
                String strId = resultList.get(0).getUserId();
                if(strId!=null && !TextUtils.isEmpty(strId) && !"".equals(strId)){

                    Intent intent = new Intent();
                    intent.putExtra("charge", resultList.get(0));
                    SelectDelivermanActvity.this.setResult(RESULT_OK, intent);
                    SelectDelivermanActvity.this.finish();

                }else{
                    ToastUtils.shortShowStr(SelectDelivermanActvity.this,"该用户未激活");
                }
            }
        });
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Index i points into showList, which filterData keeps equal to the list the
                // adapter currently shows, so the row tapped and the member read are the same even
                // while a filter is active.
                String strId = showList.get(i).getUserId();
                if(strId!=null && !TextUtils.isEmpty(strId) && !"".equals(strId)){

                    // Chosen member is passed on with TYPE_DELIVER plus name, id and procInstId rather
                    // than returned to the caller.
                    Intent intent = new Intent(SelectDelivermanActvity.this, ExamineAgreeRefuseActivity.class);
                    intent.putExtra("type", ExamineAgreeRefuseActivity.TYPE_DELIVER);
                    intent.putExtra("name", showList.get(i).getName());
                    intent.putExtra("id", showList.get(i).getUserId());
                    intent.putExtra("procInstId", procInstId);// 任务id，调接口要用到的
                    startActivity(intent);

                }else{
                    ToastUtils.shortShowStr(SelectDelivermanActvity.this,"该用户未激活");
                }
            }
        });
    }

    // 为ListView填充数据
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> result_list) {
        // Builds new objects instead of reusing the parsed ones, copying the displayed fields,
        // clearing the check flag and adding a sort letter. For example, if getSelling returns
        // "zhang…" the letter is "Z"; if it returns text starting with a digit or symbol, or
        // returns null or empty, the letter is "#".
        List<ProjectMemberInfo> mSortList = new ArrayList<>();
        for (int i = 0; i < result_list.size(); i++) {
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(result_list.get(i).getName());
            sortModel.setCheck(false);
            sortModel.setUserId(result_list.get(i).getUserId());
            sortModel.setId(result_list.get(i).getId());
            sortModel.setHeadImg(result_list.get(i).getHeadImg());
            sortModel.setMobile(result_list.get(i).getMobile());
            sortModel.setPosition(result_list.get(i).getPosition());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(result_list.get(i).getName());
            if (pinyin != null && pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetter(sortString.toUpperCase());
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
        // An empty filter reuses sourceDateList itself, so the sort below reorders the source in
        // place. Otherwise a new list keeps members whose name or mobile contains the text, or
        // whose getSelling form starts with it; for example "138" keeps a member whose mobile
        // contains "138".
        List<ProjectMemberInfo> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                } else if (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // showList is replaced before the adapter is updated, so item clicks index the same list
        // the adapter now holds.
        showList = filterDateList;
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Created as a field during construction on the main thread, so messages are handled there.
     * what 500 carries the member reply as a JSON string; a reply whose code is not ok, or one
     * with an empty list, leaves the current lists unchanged.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://从服务器获取成员信息
                    progress.dismiss();
                    TaskMembersResultBean bean = gson.fromJson((String) msg.obj, TaskMembersResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        //空列表不解析数据
                        memberList = bean.getResult().getList();
                        if (memberList.size() > 0) {
                            sourceDateList = filledData(memberList); // 根据a-z进行排序源数据
                            // The full sorted list replaces whatever was shown, including a
                            // filtered view, and showList is reset to match it.
                            Collections.sort(sourceDateList, pinyinComparator);
                            showList = sourceDateList;
                            adapter.updateListView(sourceDateList);
                        }
                    }
                    break;
            }
        }
    };
}
