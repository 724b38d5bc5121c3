/*
 * Shows a searchable, letter-indexed list of the members passed in the intent extra "check", and
 * sends the ones the user ticks for removal through ProjectDao. onCreate runs init, getPreData,
 * initTitle, initData and initView in that order. The extras are read first, then the list is
 * copied and sorted, and only then is the adapter built over it. The adapter's callback keeps
 * checkList, ids and del_list in step with the current selection. Tapping the confirm view picks
 * delMembers with the joined ids when no "tag" extra was given, or new_delMembers with del_list
 * otherwise. The handler closes the screen with RESULT_OK on a retCode_ok reply.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonDelSortAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.AddPeopleInfo;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.DelContactsCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.LetterCompare;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.XSideBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 删除成员
 */

public class DelContactsActivity extends BaseActivity implements View.OnClickListener {
    private XClearEditText search; // 搜索
    private TextView mDialogText; // 搜索提示
    private XSideBar indexBar; // 右侧导航栏
    private ListView sortListView; // 联系人列表
    private RelativeLayout addContacts;
    private TextView contactsNum, addSure;
    private Gson gson = new Gson();
    private CommonDelSortAdapter adapter; // 通讯录
    /**
     * Full sorted list that filterData searches; filtered results go to the adapter without
     * replacing this field.
     */
    private List<ProjectMemberInfo> sourceDateList; // 数据源

    private DialogProgress progress;
    private TitleBarUtils titleBarUtils;
    private List<ProjectMemberInfo> checkList;// 传入的联系人
    /**
     * Null when the intent has no "tag" extra; that null decides whether the current user is
     * hidden and which delete call onClick makes.
     */
    private String tag = null;
    /**
     * Comma-joined ids of the selected members, rebuilt on each selection change and sent by
     * delMembers.
     */
    private StringBuffer ids;// 存入选中的id

    private CharacterParser characterParser;
    private LetterCompare pinyinComparator;
    /**
     * Filled only when tag is set, with one entry per selected member holding its userId and
     * workerGroupId, for new_delMembers.
     */
    private ArrayList<AddPeopleInfo> del_list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_contacts);

        // init must run first because getPreData and initData read tag and checkList, and initView
        // needs sourceDateList ready before the adapter is created.
        init();
        getPreData();
        initTitle();
        initData();
        initView();
    }

    /**
     * 初始化传参数据
     */
    private void getPreData() {

        // getSerializableExtra gives null when no "check" extra was passed; an empty list lets the
        // later size checks and the adapter callback work on it.
        if (checkList == null) {
            checkList = new ArrayList<>();
        }
        //未传 tag 时从列表中去掉当前登录用户
        if (tag != null || checkList.size() <= 0) {
            return;
        } else {
            // Removes only the first member whose mobile equals the stored user phone, then
            // returns at once, so removing inside the loop never skips an index.
            for (int i = 0; i < checkList.size(); i++) {
                if (checkList.get(i).getMobile().equals(SesSharedReferences.getUserPhone(this))) {
                    checkList.remove(checkList.get(i));
                    return;
                }
            }
        }

    }

    /**
     * init
     */
    private void init() {
        tag = getIntent().getStringExtra("tag");
        checkList = (ArrayList<ProjectMemberInfo>) getIntent().getSerializableExtra("check");
        titleBarUtils = new TitleBarUtils(this);
        if (sourceDateList == null) {
            sourceDateList = new ArrayList<>();
        }
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new LetterCompare();
        ids = new StringBuffer();
    }

    /**
     * initData
     */
    private void initData() {


        // With an empty checkList, sourceDateList stays the empty list made in init and the
        // adapter shows no rows.
        if (checkList.size() > 0) {
            sourceDateList = filledData(checkList);
            Collections.sort(sourceDateList, pinyinComparator);
        }

    }

    /**
     * titleInit
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("删除成员");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * viewInit
     */
    private void initView() {
        progress = new DialogProgress(this, R.style.DialogTheme);
        search = (XClearEditText) findViewById(R.id.filter_edit);
        mDialogText = (TextView) findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the touched letter to the list position the adapter gives for that section;
                // a result of -1 leaves the list where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke, including when the box is cleared, which brings
                // back the full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addContacts = (RelativeLayout) findViewById(R.id.add_contacts);
        contactsNum = (TextView) findViewById(R.id.contacts_num);
        addSure = (TextView) findViewById(R.id.add_sure);
        // The adapter passes the whole current selection each time it changes, so checkList, ids
        // and del_list are cleared and rebuilt from it rather than patched.
        adapter = new CommonDelSortAdapter(this, tag, sourceDateList, new DelContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> getContacts) {
                // An empty selection hides the bottom bar but leaves checkList, ids and del_list
                // as they were.
                if (getContacts.size() > 0) {
                    addContacts.setVisibility(View.VISIBLE);
                    del_list.clear();
                    // Shows the count in red between grey text; for example, three selected
                    // members give "已选择3人".
                    contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>" + "已选择" + "</font>"
                            + "<font color='#ff3333'>" + getContacts.size() + "</font>"
                            + "<font color='#aaaaaa'>" + "人" + "</font>"));
                    if (checkList.size() > 0) {
                        checkList.clear();
                    }
                    if (ids.length() > 0) {
                        ids.delete(0, ids.length());
                    }
                    String id;
                    for (int i = 0; i < getContacts.size(); i++) {
                        checkList.add(getContacts.get(i));
                    }
                    // With tag null, del_list stays empty and only ids is used by onClick.
                    if (tag != null) {
                        for (int i = 0; i < getContacts.size(); i++) {
                            AddPeopleInfo addPeopleInfo = new AddPeopleInfo();
                            addPeopleInfo.setkId(getContacts.get(i).getUserId());
                            addPeopleInfo.setGroupId(getContacts.get(i).getWorkerGroupId());
                            del_list.add(addPeopleInfo);
                        }

                    }
                    int size = getContacts.size();
                    // A single id is appended with no separator; for several, each id gets a
                    // trailing comma and the last comma is cut, so ids 7, 9 and 12 give "7,9,12".
                    if (size == 1) {
                        id = getContacts.get(0).getId();
                        ids.append(id);
                    } else {
                        for (int i = 0; i < size; i++) {
                            id = getContacts.get(i).getId();
                            ids.append(id);
                            ids.append(",");
                        }
                        ids.deleteCharAt(ids.length() - 1);
                    }
                    LogUtils.e("ids:" + ids);
                } else {
                    addContacts.setVisibility(View.GONE);
                }
            }
        });

        sortListView.setAdapter(adapter);

        addSure.setOnClickListener(this);
    }

    /**
     * Builds fresh ProjectMemberInfo copies with check cleared, so no row starts ticked, and gives
     * each a sort letter from the first character of getSelling on the name, upper-cased.
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> mDbData) {
        List<ProjectMemberInfo> mSortList = new ArrayList<ProjectMemberInfo>();
        for (int i = 0; i < mDbData.size(); i++) {
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(mDbData.get(i).getName());
            sortModel.setCheck(false);
            sortModel.setId(mDbData.get(i).getId());
            sortModel.setUserId(mDbData.get(i).getId());
            sortModel.setWorkerGroupId(mDbData.get(i).getWorkerGroupId());
            sortModel.setHeadImg(mDbData.get(i).getHeadImg());
            sortModel.setMobile(mDbData.get(i).getMobile());
            sortModel.setPosition(mDbData.get(i).getPosition());
            String pinyin = characterParser.getSelling(mDbData.get(i).getName());
            if (pinyin != null && pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // Only a single letter A-Z becomes its own section; a value such as "3", or an
                // empty or null getSelling result, falls into "#", so every row has a section
                // letter.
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


    /**
     * Keeps a member when its name contains the text or getSelling of the name starts with it, or
     * else when the same holds for its mobile; the else-if adds each member at most once.
     */
    private void filterData(String filterStr) {
        List<ProjectMemberInfo> filterDateList = new ArrayList<ProjectMemberInfo>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty text reuses sourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name)
                        .startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                } else if (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone)
                        .startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // Sorting again keeps the letter sections in order for the index bar.
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_sure:
                // The dialog is dismissed in the handler when reply code 500 or 504 arrives.
                progress.show();
                // With tag null the comma-joined ids go to delMembers; otherwise del_list goes to
                // new_delMembers with the stored project id turned into a string by concatenation.
                if (tag == null) {
                    ProjectDao.getInstance().delMembers(this, ids.toString(), handler);
                } else {
                    ProjectDao.getInstance().new_delMembers(this, del_list, SesSharedReferences.getPid(this)
                            + "", handler);
                }

                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    CommonResultBean commonResultBean = gson.fromJson((String) msg.obj, CommonResultBean.class);

                    // A null bean, which Gson returns for null or empty input, leaves the screen
                    // open and shows no message.
                    if (commonResultBean != null &&
                            commonResultBean.getRetCode().equals(ResultCode.retCode_ok)) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (commonResultBean != null) {
                        ToastUtils.shortShowStr(DelContactsActivity.this, commonResultBean.getMessage());
                    }
                    break;
                case 504:
                    progress.dismiss();
                    CommonResultBean commonResultBean2 = gson.fromJson((String) msg.obj, CommonResultBean.class);

                    if (commonResultBean2 != null &&
                            commonResultBean2.getRetCode().equals(ResultCode.retCode_ok)) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (commonResultBean2 != null) {
                        ToastUtils.shortShowStr(DelContactsActivity.this, commonResultBean2.getMessage());
                    }
                    break;
            }
        }
    };
}
