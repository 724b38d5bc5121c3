/*
 * Reads the phone's address-book numbers on a background thread, sorts them by pinyin initial and
 * shows them in a searchable list with a letter side bar. The chosen contact goes back to the
 * caller under "charge". onCreate calls init before initView so the lists, parser and comparator
 * exist when the adapter is built. It calls requestPermisson last so that contansProgress exists
 * before initData shows it. The loader thread builds sourceDateList and posts CODE, and the
 * handler then makes that the shown list. filterData and the handler both set shownDateList, which
 * item clicks index, and each passes that same list to the adapter.
 */
package com.ralmetro.atg.activities.workplatform.stuff;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonSelectSortAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.DelContactsCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.LetterCompare;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.RequestPermissonUtils;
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
 * 从通讯录中选择负责人
 */
public class SelectSuppilerActivity extends BaseActivity implements View.OnClickListener {

    private XClearEditText search;
    private TextView mDialogText;
    private XSideBar indexBar;
    private ListView sortListView;// 列表
    private TitleBarUtils titleBarUtils;
    private Gson gson = new Gson();
    /**
     * The only message the handler acts on. initData sends it after loading and also from its
     * catch block, so the dialog closes either way.
     */
    private static final int CODE = 4;
    private DialogProgress progress;//加载dialog
    private DialogProgress contansProgress;
    private List<ProjectMemberInfo> checkList;
    private ProjectDao projectDao;
    private boolean flag = false;
    /**
     * Set in filledData to the name of the contact whose number equals the stored user phone, or
     * to that number when the name is null. It is returned as "user_name" on a row click and stays
     * null when no number matches.
     */
    private String userName;

    private CharacterParser characterParser;// 汉字转换成拼音的类
    private List<ProjectMemberInfo> sourceDateList; // 排序后的联系人列表
    private List<ProjectMemberInfo> shownDateList; // 当前显示的联系人列表
    private LetterCompare pinyinComparator;// 按首字母排序的比较器
    private CommonSelectSortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_suppiler);
        init();
        getPreData();
        initTitle();
        initView();
        requestPermisson();
    }

    private void getPreData() {
        if (checkList == null){
            checkList = new ArrayList<>();
        }
    }

    private void init(){
        titleBarUtils = new TitleBarUtils(this);
        if (sourceDateList == null){
            sourceDateList = new ArrayList<>();
        }
        // constactsList is declared further down. Each initData run appends to it without clearing
        // it first.
        if (constactsList == null){
            constactsList = new ArrayList<>();
        }
        requestPermissonUtils = new RequestPermissonUtils(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new LetterCompare();
    }

    private void requestPermisson() {
        // When lacksVersion is true and a listed permission is missing, loading waits for
        // onRequestPermissionsResult with CONTANSCODE. In every other case contacts load at once.
        if (RequestPermissonUtils.lacksVersion()){
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)){
                ActivityCompat.requestPermissions(SelectSuppilerActivity.this,PERMISSIONS,CONTANSCODE);
            }else{
                initData();
            }
        }else{
            initData();
        }
    }


    //逻辑处理
    private void initData() {
        contansProgress.show();
        new Thread(){
            @Override
            public void run() {
                try{
                    // The query reads phone rows, so a contact with several numbers gives one
                    // entry per number, each with the same contact id.
                    Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mContactsProjection, null, null, null);
                    // The indexes are looked up only when the cursor has rows. With zero rows the
                    // loop below never runs and the list stays empty.
                    int CONTACT_ID_INDEX = 0;
                    int DISPLAY_NAME_INDEX = 0;
                    int NUM_INDEX = 0;
                    if(cursor.getCount()>0){
                        CONTACT_ID_INDEX=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        DISPLAY_NAME_INDEX=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        NUM_INDEX=cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    }
                    while (cursor.moveToNext()) {
                        String contactId = cursor.getString(CONTACT_ID_INDEX);
                        String name = cursor.getString(DISPLAY_NAME_INDEX);
                        String number = cursor.getString(NUM_INDEX);
                        ProjectMemberInfo model = new ProjectMemberInfo();
                        model.setId(contactId + "");
                        model.setName(name);
                        model.setMobile(number);
                        // Filled on the worker thread. The handler reads only sourceDateList,
                        // which is built afterwards from this list.
                        constactsList.add(model);
                    }
                    // The sorted list is a new object; the adapter still holds the old one until
                    // CODE hands it over through updateListView.
                    sourceDateList = filledData(constactsList);  //对联系人进行排序、填充首字母
                    Collections.sort(sourceDateList, pinyinComparator); //对所有联系人进行排序
                    handler.sendEmptyMessage(CODE);
                    // An exception before this line skips close(); the catch still sends CODE so
                    // the dialog is dismissed.
                    cursor.close();
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(CODE);
                }
            }
        }.start();
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("选择负责人");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView(){
        if (progress == null){
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (contansProgress == null){
            contansProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        search = (XClearEditText) findViewById(R.id.filter_edit);
        mDialogText = (TextView) findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);

        /**
         * 初始化侧边栏
         */
        indexBar
                .setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        // -1 means no row starts with that letter, so the list does not move.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The adapter starts with the empty list made in init. The loader assigns a new list to
        // the field rather than filling this one, so rows appear only through updateListView.
        adapter = new CommonSelectSortAdapter(getApplicationContext(),
                sourceDateList, new DelContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> add) {
                // Only the first element of the list from the callback is used.
                String id = add.get(0).getId();
                // Only contacts with an address-book id can be chosen here; the chosen contact
                // goes back under "charge".
                if (id == null || TextUtils.isEmpty(id) || "".equals(id)){
                    ToastUtils.shortShowStr(SelectSuppilerActivity.this, "该用户未激活");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("charge", add.get(0));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        sortListView.setAdapter(adapter);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The index refers to shownDateList, the list the adapter currently shows.
                intent.putExtra("charge", shownDateList.get(position));
                intent.putExtra("user_name", userName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 复制联系人并填充拼音首字母，同时记录当前用户的姓名
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> mDbData) {
        // Copies each contact into a new object with check set to false. The sort letter is the
        // upper-cased first character of the pinyin when that is A to Z, and "#" otherwise; a name
        // whose pinyin begins "z", for example, gets "Z". A null or empty name leaves the letter
        // unset.
        List<ProjectMemberInfo> mSortList = new ArrayList<ProjectMemberInfo>();

        for (int i = 0; i < mDbData.size(); i++) {
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(mDbData.get(i).getName());
            sortModel.setCheck(false); // 是否选中分组默认false
            sortModel.setUserId(mDbData.get(i).getUserId()); // 用户id
            sortModel.setId(mDbData.get(i).getId()); // 联系人id
            sortModel.setHeadImg(mDbData.get(i).getHeadImg());
            sortModel.setMobile(mDbData.get(i).getMobile());
            sortModel.setPosition(mDbData.get(i).getPosition());
            // 汉字转换成拼音
            if (mDbData.get(i).getName() != null && !TextUtils.isEmpty(mDbData.get(i).getName())) {
                String pinyin = characterParser.getSelling(mDbData.get(i).getName());
                if (pinyin != null && pinyin.length() > 0) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetter(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetter("#");
                    }
                }else {
                    sortModel.setSortLetter("#");
                }
            }
            LogUtils.e("用户电话：" + SesSharedReferences.getUserPhone(SelectSuppilerActivity.this));
            LogUtils.e("成员电话：" +mDbData.get(i).getMobile());
            // The user's phone is read from shared preferences for every contact. If several
            // numbers match it, the last one decides userName.
            if (SesSharedReferences.getUserPhone(SelectSuppilerActivity.this).equals(mDbData.get(i).getMobile())){
                if (mDbData.get(i).getName() != null){
                    userName = mDbData.get(i).getName();
                }else {
                    userName = mDbData.get(i).getMobile();
                }
                LogUtils.e("成员姓名：" +mDbData.get(i).getName());
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * 按姓名、拼音或电话过滤联系人
     */
    private void filterData(String filterStr) {
        // An empty filter reuses sourceDateList itself rather than a copy, so the sort below works
        // on the source list in place.
        List<ProjectMemberInfo> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                // Matches a substring of the name or a prefix of its pinyin; a contact with a null
                // phone throws here.
                if (name != null && (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))) {
                    filterDateList.add(sortModel);
                }else if (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Set before the adapter update so that click positions refer to the list just handed
        // over.
        shownDateList = filterDateList;
        adapter.updateListView(filterDateList);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE:
                    contansProgress.dismiss();
                    // Replaces any filtered list with the full sorted list, ignoring text already
                    // typed in the search box.
                    shownDateList = sourceDateList;
                    adapter.updateListView(sourceDateList);
                    break;
                default:
                    break;
            }
        }
    };

    RequestPermissonUtils requestPermissonUtils = null;  //请求读取通讯录权限
    /**
     * The lacksPermissions check and the request both use this whole array, so the write
     * permission is asked for as well.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };
    String[] mContactsProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
    };
    private List<ProjectMemberInfo> constactsList;
    /**
     * Matched in onRequestPermissionsResult to know the result belongs to this contacts request.
     */
    private static final int CONTANSCODE = 200;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CONTANSCODE:
                if (grantResults.length > 0) {
                    // 联系人只加载一次
                    boolean loaded = false;
                    // initData runs once if any result is granted, and a toast appears for each
                    // one denied. If every result is denied, nothing loads and contansProgress is
                    // never shown.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (!loaded) {
                                initData();
                                loaded = true;
                            }
                        } else {
                            Toast.makeText(SelectSuppilerActivity.this, "联系人权限被禁止", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
