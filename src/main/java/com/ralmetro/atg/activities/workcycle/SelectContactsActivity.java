/*
 * Lets the user choose members for a newly created project. It reads phone entries from the device
 * contacts, lists them sorted by initial letter with a side index and a search box, and sends the
 * chosen people to the server through ProjectDao.addMember. onCreate builds helpers and views and
 * reads the project before asking for contacts permission, because loading needs the progress
 * dialog, comparator and adapter. Contacts load on a worker thread and return through the handler.
 * Bulk adds from the list and single adds from the title-bar dialog share the members list. A what
 * 500 reply opens the project manager screen.
 */
package com.ralmetro.atg.activities.workcycle;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.HomeActivity;
import com.ralmetro.atg.adapter.CommonSortAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CreatProjectResultBean;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.DelContactsCallBack;
import com.ralmetro.atg.interfaces.EditDialogCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.EditDialogHelper;
import com.ralmetro.atg.utils.LetterCompare;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.XSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectContactsActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private TextView mDialogText;
    private XSideBar indexBar;
    private LetterCompare pinyinComparator;
    private CharacterParser characterParser;
    private CommonSortAdapter adapter;
    private ListView sortListView;
    private XClearEditText search;
    /**
     * Three separate dialogs: progress covers the bulk add, popProgress the single add from the
     * title-bar dialog, and contansProgress the contacts load; the handler dismisses the one that
     * matches the path that started the work.
     */
    private DialogProgress progress, popProgress, contansProgress;
    private static final int CODE = 4;//提示导入联系人完毕
    private CreatProjectResultBean creatProjectResultBean;
    private ProjectDao projectDao;
    /**
     * Sorted, letter-tagged copy of the contacts that the list shows; it is rebuilt on the loading
     * thread, and the search falls back to it when the query is empty.
     */
    private List<ProjectMemberInfo> sourceDateList;
    private RelativeLayout addContacts;
    private TextView contactsNum;
    private TextView addSure;
    /**
     * Rebuilt by the adapter callback on each selection change, holding the checked contact
     * objects themselves.
     */
    private List<ProjectMemberInfo> checkList;
    /**
     * Set by the bulk add button and cleared by the handler on what 500, so the handler knows to
     * dismiss progress; addSign does the same for the single add and is checked first.
     */
    private boolean addLot = false;
    private boolean addSign;
    /**
     * Raw entries read from the contacts provider, one per phone number, before filledData copies
     * them.
     */
    private List<ProjectMemberInfo> constactsList;
    /**
     * Request payload for addMember, shared by both add paths; each path rewrites it before
     * sending.
     */
    private ArrayList<ProjectMemberInfo> members;
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Requested with request code 200, which onRequestPermissionsResult matches.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};//联系人
    /**
     * The three columns initData reads from each phone row.
     */
    String[] mContactsProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
    };
    private Dialog addContactsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);
        // Order matters: requestPermisson may call initData at once, which needs contansProgress
        // and the adapter from initView and the comparator from init, and the add paths need the
        // project read by getPreData.
        init();
        initView();
        getPreData();
        initTitle();
        requestPermisson();
    }

    private void requestPermisson() {
        // A runtime request is made only when lacksVersion() and lacksPermissions both report
        // true; in every other case the contacts load at once. The answer comes back in
        // onRequestPermissionsResult with code 200.
        if (RequestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                // 请求联系人权限
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    /**
     * 传来的'创建项目返回的bean'对象
     */
    private void getPreData() {
        // Both addMember calls take the project id from this bean's result.
        creatProjectResultBean = (CreatProjectResultBean) getIntent().getSerializableExtra("project");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        projectDao = ProjectDao.getInstance();
        // Each guard keeps a list that already exists; when called from onCreate the fields are
        // still null, so every list starts empty.
        if (sourceDateList == null) sourceDateList = new ArrayList<ProjectMemberInfo>();
        if (constactsList == null) constactsList = new ArrayList<ProjectMemberInfo>();
        if (checkList == null) checkList = new ArrayList<ProjectMemberInfo>();
        if (members == null) members = new ArrayList<ProjectMemberInfo>();
        requestPermissonUtils = new RequestPermissonUtils(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new LetterCompare();
    }

    /**
     * 获取用户真实系统通讯录
     */
    private void initData() {
        // Shown on the UI thread before the worker starts; the handler's CODE branch dismisses it
        // on both success and failure.
        contansProgress.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // Queries the phone-number table rather than one row per person, so a contact
                    // with two numbers yields two rows and two list entries sharing one contact
                    // id.
                    Cursor cursor = getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            mContactsProjection, null, null, null);
                    int indexId = 0;
                    int indexName = 0;
                    int indexPhoneNum = 0;
                    // Column indices are looked up only when rows exist; with zero rows the loop
                    // below never runs, so the zero defaults are never read.
                    if (cursor.getCount() > 0) {
                        indexId = cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        indexName = cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        indexPhoneNum = cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    }
                    while (cursor.moveToNext()) {
                        String id = cursor.getString(indexId);
                        String name = cursor.getString(indexName);
                        String phone = cursor.getString(indexPhoneNum);
                        ProjectMemberInfo model = new ProjectMemberInfo();
                        // Concatenating with "" turns a null id into the text "null" instead of
                        // null.
                        model.setId("" + id);
                        model.setName(name);
                        model.setMobile(phone);
                        constactsList.add(model);
                    }
                    //根据 *姓名的第一位* 首字母A-Z抽出
                    sourceDateList = filledData(constactsList);
                    // Sorting is done here, off the UI thread, so the handler only has to hand the
                    // finished list to the adapter.
                    Collections.sort(sourceDateList, pinyinComparator);
                    // Sent after sourceDateList is reassigned, so the handler reads the new sorted
                    // list.
                    handler.sendEmptyMessage(CODE);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path still sends CODE so the loading dialog closes; the adapter
                    // then shows whatever sourceDateList holds, which is the empty list from init
                    // if the failure came before the reassignment.
                    handler.sendEmptyMessage(CODE);
                }
            }
        }.start();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("添加成员");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back opens HomeActivity and sends the broadcast; onBackPressed
                // does the same after its super call finishes the activity.
                Intent intent = new Intent(SelectContactsActivity.this, HomeActivity.class);
                startActivity(intent);
                back();
            }
        });
        titleBarUtils.setRightImageRes(R.mipmap.add_contacts_self);
        titleBarUtils.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContactsDialog = EditDialogHelper.creatDialog(SelectContactsActivity.this, "添加项目成员", "立即添加", "取消", null, 1, new EditDialogCallBack() {
                    @Override
                    public void opBack(int opType, ProjectMemberInfo model) {
                        // opType 1 closes the dialog and opType 2 carries the member typed into
                        // it; other values do nothing.
                        switch (opType) {
                            case 1:
                                addContactsDialog.dismiss();
                                break;
                            case 2:
                                // The single add replaces the payload, so contacts checked in the
                                // list are dropped from members and only this one member is sent.
                                if (members.size() > 0) {
                                    members.clear();
                                }
                                // Compared by exact string equality with the logged-in user's
                                // phone as stored in SesSharedReferences.
                                if (model.getMobile().equals(SesSharedReferences.getUserPhone(SelectContactsActivity.this))) {
                                    ToastUtils.shortShowStr(SelectContactsActivity.this, "不能添加自己为成员");
                                    return;
                                }
                                popProgress.show();
                                members.add(model);
                                // Marks the single-add path so the handler dismisses popProgress
                                // when the reply arrives.
                                addSign = true;
                                projectDao.addMember(SelectContactsActivity.this, creatProjectResultBean.getResult().getProjId(), members, handler);
                                break;
                        }
                    }
                });
                addContactsDialog.show();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (popProgress==null){
            popProgress=new DialogProgress(this,R.style.DialogTheme);
        }
        if (contansProgress==null){
            contansProgress=new DialogProgress(this,R.style.DialogTheme);
        }
        search = (XClearEditText) findViewById(R.id.filter_edit);
        mDialogText = (TextView) findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        // The side bar shows the touched letter in mDialogText.
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no entry carries that letter, so the list keeps its position.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every change, deletions included; clearing the box restores the full
                // list.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        addContacts = (RelativeLayout) findViewById(R.id.add_contacts);
        contactsNum = (TextView) findViewById(R.id.contacts_num);
        // The count is rendered from HTML with grey labels and a red number, starting at 0 before
        // any selection.
        contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>0</font><font color='#aaaaaa'>人</font>"));
        addSure = (TextView) findViewById(R.id.add_sure);
        // The callback gets the adapter's full set of checked contacts on each change, so
        // checkList and members are rebuilt from scratch, not patched.
        adapter = new CommonSortAdapter(this, new DelContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> contacts) {
                if (contacts.size() > 0) {
                    contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>" + contacts.size() + "</font><font color='#aaaaaa'>人</font>"));
                    addSure.setText("添加选中");
                    if (checkList.size() > 0) {
                        checkList.clear();
                    }
                    if (members.size() > 0) {
                        members.clear();
                    }
                    for (int i = 0; i < contacts.size(); i++) {
                        checkList.add(contacts.get(i));
                        // Each payload entry is a new object carrying only name, mobile and
                        // position, so the contact id is not sent and the whitespace stripping in
                        // onClick leaves the adapter's items untouched.
                        ProjectMemberInfo bean = new ProjectMemberInfo();
                        bean.setName(contacts.get(i).getName());
                        bean.setMobile(contacts.get(i).getMobile());
                        bean.setPosition(contacts.get(i).getPosition());
                        members.add(bean);
                    }
                } else {
                    contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>0</font><font color='#aaaaaa'>人</font>"));
                    // With nothing checked the count returns to 0 and the button label switches to
                    // the skip text.
                    addSure.setText("跳过");
                }
            }
        });
        sortListView.setAdapter(adapter);
        addSure.setOnClickListener(this);
    }

    /**
     * 复制联系人并按姓名拼音首字母填充排序字母
     *
     * @param date 原始联系人列表
     * @return 带排序字母的新列表
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> date) {
        // Builds new objects instead of tagging the inputs, so constactsList itself never gets
        // sort letters.
        List<ProjectMemberInfo> mSortList = new ArrayList<ProjectMemberInfo>();
        for (int i = 0; i < date.size(); i++) {
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(date.get(i).getName());
            sortModel.setCheck(date.get(i).isCheck());
            sortModel.setId(date.get(i).getId());
            sortModel.setHeadImg(date.get(i).getHeadImg());
            sortModel.setMobile(date.get(i).getMobile());
            sortModel.setPosition(date.get(i).getPosition());
            // Example: if getSelling returns "zhangsan", the first character uppercased is "Z" and
            // becomes the sort letter; a result starting with "3" or any character outside A–Z
            // gets "#", as does a null or empty result.
            String pinyin = characterParser.getSelling(date.get(i).getName());
            if (pinyin != null && pinyin.length() > 0) {
                String sortString = pinyin.substring(0, 1).toUpperCase();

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

    private void filterData(String filterStr) {
        List<ProjectMemberInfo> filterDateList = new ArrayList<ProjectMemberInfo>();
        // An empty query shows sourceDateList itself, not a copy; the sort below then runs on that
        // same list, which is already in comparator order from initData.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                // A name matches as a substring or by pinyin prefix. The phone is tried only when
                // the name is missing or fails. Matching is case sensitive.
                if (name != null && (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString()))) {
                    filterDateList.add(sortModel);
                } else if (!TextUtils.isEmpty(phone)) {
                    // Example: the query "138" matches any phone containing 138 anywhere, not only
                    // at the start, because indexOf is tried before the prefix test.
                    if (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString())) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        //根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_sure:
                // The dialog and addLot are set before sending so the handler knows which dialog
                // to close.
                progress.show();
                addLot = true;
                for (int i = 0; i < members.size(); i++) {
                    // Removes every whitespace character, e.g. "138 0000 0000" becomes
                    // "13800000000"; this edits the payload copies from the adapter callback, not
                    // the listed contacts.
                    String value = members.get(i).getMobile().replaceAll("[\\s]", "");
                    LogUtils.e("value:" + value);
                    members.get(i).setMobile(value);
                }
                // Sends whatever members holds from the last selection callback.
                projectDao.addMember(this, creatProjectResultBean.getResult().getProjId(), members, handler);
                break;
        }
    }

    private void gotoProjectManagerActivity() {
        Intent intent = new Intent(this, ProjectManagerActivity.class);
        intent.putExtra("inType", 1);
        startActivity(intent);
    }

    /**
     * Built as a field while the activity is created on the main thread, so its messages,
     * including CODE from the worker thread, are handled there and can update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE:
                    contansProgress.dismiss();
                    adapter.updateListView(sourceDateList);
                    break;
                // what 500 reaches this handler from the addMember calls; msg.obj is not read, so
                // the next screen opens whatever the reply contains.
                case 500:
                    // addSign wins when both flags are set; each flag is cleared as its dialog is
                    // dismissed.
                    if (addSign) {
                        addSign = false;
                        popProgress.dismiss();
                    } else if (addLot) {
                        addLot = false;
                        progress.dismiss();
                    }
                    // Navigation sits outside the flag checks, so it also follows a reply when
                    // neither flag is set.
                    gotoProjectManagerActivity();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes this activity; opening HomeActivity and broadcasting then mirror the
        // title-bar back button.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        back();
    }

    private void back() {
        Intent intent = new Intent();
        // An implicit broadcast with action work_cycle_creat and no extras.
        intent.setAction("work_cycle_creat");
        sendBroadcast(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                // granted becomes true if any entry was granted, and each denied entry shows its
                // own toast; e.g. READ granted and WRITE denied gives one toast and still loads,
                // since loading only reads.
                boolean granted = false;
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        Toast.makeText(SelectContactsActivity.this, "联系人权限被禁止", Toast.LENGTH_SHORT).show();
                    }
                }
                // 只加载一次通讯录，避免重复添加联系人
                if (granted) {
                    initData();
                }
            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
