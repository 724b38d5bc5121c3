/*
 * Lets the user pick phone contacts to add as members of the current project and submits them.
 * onCreate builds shared state, takes the pre-selected members from the intent, and wires the UI,
 * and only then checks the contacts permission. A worker thread reads the contacts, tags and sorts
 * them, and hands the list to the main thread through the handler. The search box re-filters that
 * list, and the adapter callback keeps checkList in step with what is ticked. The bottom button
 * and the title-bar dialog both send checkList through ProjectDao.addMember, and reply 500 closes
 * the screen with RESULT_OK.
 */
package com.ralmetro.atg.activities.workcycle;

import android.Manifest;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.CommonAddSortAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.AddContactsCallBack;
import com.ralmetro.atg.interfaces.EditDialogCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.EditDialogHelper;
import com.ralmetro.atg.utils.LetterCompare;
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

//添加联系人
public class AddContactsActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarUtils titleBarUtils;
    private ProjectDao projectDao;
    //添加弹出框
    private Dialog addContactsDialog;
    /**
     * Set only when a single member typed into the title-bar dialog is submitted, so that reply
     * 500 also dismisses popProgress and the dialog.
     */
    private boolean addSign;//立即添加标志
    //弹出框等待
    private DialogProgress popProgress;
    //加载等待
    private DialogProgress contansProgress;
    //添加完成等待
    private DialogProgress progress;
    /**
     * Set when the bottom button submits the ticked list; the 500 branch tests it before addSign.
     */
    private boolean addLot = false;//添加项目成员
    //搜索框
    private XClearEditText search;
    //拼音筛选
    private TextView mDialogText;
    //索引
    private XSideBar indexBar;
    //数据源
    private List<ProjectMemberInfo> sourceDateList,constactsList;
    //好友列表
    private ListView sortListView;
    private CommonAddSortAdapter adapter;
    //拼音排序
    private LetterCompare pinyinComparator;
    private CharacterParser characterParser;//转拼音
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Request code 200 is used both to request these permissions and to match the answer in
     * onRequestPermissionsResult.
     */
    String[] PERMISSIONS =
            {Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS,
            };//get contacts permission
    //选中的联系人信息列表
    private ArrayList<ProjectMemberInfo> checkList;
    private RelativeLayout addContacts;
    private TextView contactsNum,addSure;
    //选择联系人code
    private static final int CODE = 4;
    /**
     * Only these three columns are read; initData looks up their indexes by name, so their order
     * here does not matter.
     */
    String[] mContactsProjection = {//读取手机联系人相关信息
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,//电话号码
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//联系人姓名
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        // The order matters. getPreData replaces the empty checkList made by init with the
        // intent's list. initView reads that list and creates the progress dialogs.
        // requestPermisson can go straight to initData, which shows contansProgress.
        init();
        getPreData();
        initTitle();
        initView();
        //获取首屏数据需先检查是否按动态权限
        requestPermisson();

    }
    /**
     * When the helper's version check is true and a permission is missing, the system dialog is
     * shown and loading waits for onRequestPermissionsResult. In every other case contacts load at
     * once.
     */
    private void requestPermisson(){
        if (requestPermissonUtils.lacksVersion()){
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)){
                //弹出对话框 请求权限
                ActivityCompat.requestPermissions(AddContactsActivity.this, PERMISSIONS, 200);
            }else{
                initData();
            }
        }else{
            initData();
        }

    }


    /**
     * 初始化
     */
    private void init(){
        titleBarUtils =new TitleBarUtils(this);
        projectDao =ProjectDao.getInstance();
        // On a fresh instance these fields are still null, so each list starts empty.
        if (sourceDateList==null){
            sourceDateList=new ArrayList<>();
        }
        if (constactsList==null){
            constactsList=new ArrayList<>();
        }
        if (checkList==null){
            checkList=new ArrayList<>();
        }
        requestPermissonUtils = new RequestPermissonUtils(this);
        characterParser =CharacterParser.getInstance();
        //拼音比较
        pinyinComparator =new LetterCompare();
    }
    /**
     * 获取之前跳转页面的数据
     */
    private void getPreData() {
        // The caller must pass the already chosen members as the "check" extra; the code calls
        // size() on it right away.
        checkList = (ArrayList<ProjectMemberInfo>) getIntent().getSerializableExtra("check");
        if (checkList.size()>0){
            for (int i=0;i<checkList.size();i++){
                // Removes the first entry whose mobile equals the signed-in user's phone and then
                // returns. At most one entry is dropped, and the loop never carries on over the
                // shifted indexes.
                if (checkList.get(i).getMobile().equals(SesSharedReferences.getUserPhone(this))){
                    checkList.remove(checkList.get(i));
                    return;
                }
            }
        }
    }
    /**
     * 联系人数据获取
     */
    private void initData() {
        // Reading contacts runs on a worker thread. The lists are filled there and handed to the
        // main thread through handler message CODE.
        contansProgress.show();
        // The content query and sorting run off the main thread. The only way the result reaches
        // the UI is the CODE message.
        new Thread() {
            @Override
            public void run() {
                Cursor cursor =getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, mContactsProjection,
                        null,null,
                        null);
                // Indexes stay 0 when the cursor is empty, but then moveToNext is false at once
                // and they are never used.
                int contactsContactIdIndex = 0;
                int numberIndex = 0;
                int nameIndex = 0;
                if(cursor.getCount()>0){//处理各个字段对应的下标
                    contactsContactIdIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                }
                /*
                 * 遍历查询结果，获取系统中的所有联系人
                 */
                while(cursor.moveToNext()){
                    String contactsContactId = cursor.getString(contactsContactIdIndex);//获取联系人id
                    String name = cursor.getString(nameIndex);//获取联系人姓名
                    String phoneNumber = cursor.getString(numberIndex);//获取联系人电话号码
                    ProjectMemberInfo model=new ProjectMemberInfo();
                    model.setId(contactsContactId+"");
                    model.setName(name);
                    model.setMobile(phoneNumber);
                    // constactsList is never cleared, so each run of initData appends the contacts
                    // again.
                    constactsList.add(model);
                }
                // Replaces sourceDateList with a new list of copies. Entries whose mobile is
                // already in checkList carry the exit flag. The result is null if the copy step
                // throws.
                sourceDateList = filledData(constactsList);//标记已经添加项目的联系人
                //排序
                try {
                    // A sort failure is only printed, and the list keeps the order the query
                    // returned.
                    Collections.sort(sourceDateList, pinyinComparator);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The handler was created on the main thread, so CODE is handled there and can
                // touch the adapter.
                handler.sendEmptyMessage(CODE);
                cursor.close();
            }
        }.start();

    }
    /**
     * 标题
     */
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("添加成员");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBarUtils.setRightImageRes(R.mipmap.add_contacts_self);
        titleBarUtils.setRightImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this dialog callback, opType 1 closes the dialog and opType 2 carries the
                // member that was typed in.
                addContactsDialog=EditDialogHelper.creatDialog(AddContactsActivity.this, "添加项目成员", "立即添加", "取消", null, 1, new EditDialogCallBack() {
                    @Override
                    public void opBack(int opType, ProjectMemberInfo model) {
                        switch (opType){
                            case 1:
                                addContactsDialog.dismiss();
                                break;
                            case 2:
                                // Clearing first means only the typed member is sent; any contacts
                                // ticked in the list are dropped from checkList.
                                if (checkList.size()>0){
                                    checkList.clear();
                                }
                                if (model.getMobile().equals(SesSharedReferences.getUserPhone(AddContactsActivity.this))){
                                    ToastUtils.shortShowStr(AddContactsActivity.this, "不能添加自己为成员");
                                }else{
                                    popProgress.show();
                                    checkList.add(model);
                                    addSign = true;
                                    // The reply comes back to the handler as 500, where addSign
                                    // closes this dialog and the activity.
                                    projectDao.addMember(AddContactsActivity.this, SesSharedReferences.getPid(AddContactsActivity.this),checkList,handler);
                                }
                                break;
                        }
                    }
                });
                addContactsDialog.show();
            }
        });
    }

    /**
     * 初始化界面内容
     */
    private void initView() {
        // The three dialogs must exist before requestPermisson, because initData shows
        // contansProgress.
        if (progress==null){
            progress=new DialogProgress(this,R.style.DialogTheme);
        }
        if (popProgress==null){
            popProgress=new DialogProgress(this,R.style.DialogTheme);
        }
        if (contansProgress==null){
            contansProgress=new DialogProgress(this,R.style.DialogTheme);
        }
        //搜索框
        search =(XClearEditText) findViewById(R.id.filter_edit);
        //弹出提示框
        mDialogText =(TextView) findViewById(R.id.dialog);
        //右侧导航
        indexBar =(XSideBar) findViewById(R.id.sideBar);
        // The side bar shows the touched letter in mDialogText.
        indexBar.setTextView(mDialogText);
        //好友列表
        sortListView =(ListView) findViewById(R.id.contact);
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //把触摸到的字母传进来，判断集合中，第一次出现这个字母的位置
                int position =adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no entry has that letter, and the list then stays
                // where it is.
                if (position!=-1){
                    sortListView.setSelection(position);
                }
            }
        });
        //根据输入框的变化，过滤
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-runs filterData on the full sourceDateList.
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
        // When members were passed in, the selection bar shows "已选择0人" until the adapter callback
        // reports ticks.
        if (checkList.size()>0){
            addContacts.setVisibility(View.VISIBLE);
            contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font>" + "<font color='#ff3333'>" + 0 + "</font>" + "<font color='#aaaaaa'>人</font>"));
        }

        // The adapter starts on the empty list. Because initData assigns a new sourceDateList, the
        // data reaches the screen only through updateListView when CODE arrives.
        adapter =new CommonAddSortAdapter(this,sourceDateList, new AddContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> mUpdateList) {
                // A non-empty report replaces checkList with the adapter's entries; an empty one
                // only hides the bar.
                if (mUpdateList.size()>0){
                    addContacts.setVisibility(View.VISIBLE);
                    // For example, three ticked contacts show "已选择" in grey, "3" in red, and "人"
                    // in grey.
                    contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font>" + "<font color='#ff3333'>" + mUpdateList.size() + "</font>" + "<font color='#aaaaaa'>人</font>"));
                    if (checkList.size()>0){
                        checkList.clear();
                    }
                    for (int i=0;i<mUpdateList.size();i++){
                        checkList.add(mUpdateList.get(i));
                    }
                }else{
                    addContacts.setVisibility(View.GONE);
                }
            }
        });
        sortListView.setAdapter(adapter);

        //添加成员点击事件
        addSure.setOnClickListener(this);
        //点击选择
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    /**
     * 为ListView填充数据
     * @param mDbData
     * @return
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> mDbData) {
        // Builds a new entry for each input row. The name falls back to the mobile when empty,
        // exit is set when the mobile matches any checkList entry, id, head image, mobile and
        // position are copied, and sortLetter is set from pinyin.
        List<ProjectMemberInfo> mSortList;
        try {
            mSortList = new ArrayList<>();
            for (int i = 0; i < mDbData.size(); i++) {
                ProjectMemberInfo sortModel = new ProjectMemberInfo();


                if (mDbData.get(i).getName()!=null && !TextUtils.isEmpty(mDbData.get(i).getName()) && !"".equals(mDbData.get(i).getName())){
                    sortModel.setName(mDbData.get(i).getName());
                }else if (mDbData.get(i).getMobile()!=null ||  !TextUtils.isEmpty(mDbData.get(i).getMobile()) || !"".equals(mDbData.get(i).getMobile())){
                    sortModel.setName(mDbData.get(i).getMobile());
                }
                for (int j=0;j<checkList.size();j++){
                    if (mDbData.get(i).getMobile()!=null && !TextUtils.isEmpty(mDbData.get(i).getMobile()) && !"".equals(mDbData.get(i).getMobile())){
                        if (mDbData.get(i).getMobile().equals(checkList.get(j).getMobile())){
                            sortModel.setExit(true);
                        }
                    }
                }


                // These fields are copied, not shared, so setting flags later on the copies leaves
                // constactsList unchanged.
                sortModel.setId(mDbData.get(i).getId());
                sortModel.setHeadImg(mDbData.get(i).getHeadImg());
                sortModel.setMobile(mDbData.get(i).getMobile());
                sortModel.setPosition(mDbData.get(i).getPosition());

                //汉字转换成拼音
                String pinyin = characterParser.getSelling(mDbData.get(i).getName());
                if (pinyin!=null && pinyin.length()>0) {
                    // Example: pinyin "zhangsan" gives "Z". Pinyin starting with a digit or other
                    // symbol fails [A-Z] and files the entry under "#".
                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetter(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetter("#");
                    }
                }else{
                    sortModel.setSortLetter("#");
                }

                mSortList.add(sortModel);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception drops the whole list, and the caller receives null.
            mSortList = null;
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr) {
        List<ProjectMemberInfo> filterDateList = new ArrayList<>();
        // An empty filter restores the full list. It is the same object as sourceDateList, so the
        // sort below reorders it in place.
        if (TextUtils.isEmpty(filterStr) || filterStr==null || "".equals(filterStr)) {
            filterDateList = sourceDateList;
        } else {
            filterDateList.clear();
            for (ProjectMemberInfo sortModel : sourceDateList) {
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                // An entry matches if the filter appears anywhere in the name or starts its
                // pinyin. Otherwise a non-empty phone is checked the same way, so "138" matches
                // "13800138000".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }else if (!TextUtils.isEmpty(phone) && (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString()))) {
                    filterDateList.add(sortModel);
                }
                // Runs for every contact, matched or not, setting exit on those whose phone is in
                // checkList. It only ever sets the flag and never clears it.
                for (int i=0;i<checkList.size();i++){
                    if (!TextUtils.isEmpty(phone)){
                        if (phone.equals(checkList.get(i).getMobile())){
                            sortModel.setExit(true);
                        }
                    }
                }

            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter shows the filtered list, while sourceDateList keeps every contact for the
        // next keystroke.
        adapter.updateListView(filterDateList);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_sure:
                addLot = true;
                progress.show();
                for (int j=0;j<checkList.size();j++){
                    // Spaces are stripped in place on the shared entries, so "138 0013 8000" is
                    // sent as "13800138000".
                    String phoneNum=checkList.get(j).getMobile().replace(" ", "");
                    checkList.get(j).setMobile(phoneNum);
                }
                // The reply is expected as message 500 with addLot set.
                projectDao.addMember(AddContactsActivity.this,SesSharedReferences.getPid(AddContactsActivity.this),checkList,handler);
                break;
        }
    }
    /**
     * 数据回调处理
     */
    Handler handler = new Handler() {
        // Gets CODE from the contacts thread and 500 from ProjectDao.addMember.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    // The break inside this branch skips the addSign branch, so a bulk submit
                    // never touches the title-bar dialog.
                    if (addLot){
                        addLot = false;
                        progress.dismiss();
                        setResult(RESULT_OK);
                        finish();
                        break;
                    }
                    if (addSign){
                        addSign = false;
                        popProgress.dismiss();
                        addContactsDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;

                // Shows the loaded and sorted contacts and hides the loading dialog.
                case CODE:
                    contansProgress.dismiss();
                    adapter.updateListView(sourceDateList);
                    break;
                default:
                    break;
            }


        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 200:
                // Loading starts if any one permission was granted. For example, READ_CONTACTS
                // granted and WRITE_CONTACTS denied still loads the contacts, after one toast for
                // the denied permission.
                if (grantResults.length>0){
                    boolean granted = false;
                    for (int i=0;i<grantResults.length;i++){
                        //grantResults[i]代表权限值，如果等于PERMISSION_GRANTED（值为0），代表已经授权，否则没有授权
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            granted = true;
                        }else{
                            Toast.makeText(this, "联系人权限被禁止",Toast.LENGTH_SHORT).show();
                        }
                    }
                    //有权限处理方法，只加载一次联系人
                    if (granted){
                        initData();
                    }
                }
                break;
            default:
                // Request codes other than 200 go to the base implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
