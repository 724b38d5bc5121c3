/*
 * Lets the user pick members of the current group and start a chat with them. On creation it makes
 * sure the IM client is logged in with the pid_phone account. It then fetches the group's members
 * and turns them into ProjectMemberInfo rows. The handler gives each row an initial letter, sorts
 * the rows and shows them. The side bar jumps to a letter, and the search box filters the sorted
 * rows. The adapter reports the ticked members, and they replace checkList. Confirming opens a
 * single conversation for one pick; otherwise it creates a group, adds the picks to it and opens
 * ChatActivity.
 */
package com.ralmetro.atg.activities.IM;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.ralmetro.atg.R;
import com.ralmetro.atg.adapter.LaunchChatAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.controller.ConversationListController;
import com.ralmetro.atg.dao.ProjectDao;
import com.ralmetro.atg.interfaces.AddContactsCallBack;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.HandleResponseCode;
import com.ralmetro.atg.utils.HandlerMessageUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LaunchChatActivitiy extends BaseActivity implements View.OnClickListener{

    /**
     * Full sorted member list. filterData always filters from this list, not from what the adapter
     * is showing. initView hands it to the adapter before any data arrives, so init must create it
     * first.
     */
    private List<ProjectMemberInfo> sourceDateList;
    //根据拼音来排列ListView里面的数据类
    private LetterCompare pinyinComparator;
    private CharacterParser characterParser;
    private TitleBarUtils titleBarUtils;
    private XClearEditText search;
    //有字母索引的侧边栏
    private XSideBar indexBar;
    private ListView sortListView;
    private TextView mDialogText;
    private List<UserInfo> userList;
    private LaunchChatAdapter adapter;
    private String userName;
    private RelativeLayout addContacts;
    private TextView contactsNum;
    private TextView addSure;
    private ConversationListController mController;
    /**
     * progress covers the member fetch, and creatProgress covers creating a group and adding its
     * members.
     */
    private DialogProgress progress,creatProgress;
    private Gson gson = new Gson();
    private ProjectDao projectDao;
    /**
     * Rebuilt by getCopyManIdName on every confirm. copyName is the comma-joined picked names and
     * becomes the conversation title.
     */
    private StringBuffer copyId = null,copyName = null;
    /**
     * Holds the fetched members first. After that, the adapter's selection callback replaces its
     * contents, so at confirm time it holds the picked members.
     */
    private List<ProjectMemberInfo> checkList;
    /**
     * Group name derived from copyName and cut to at most 10 characters.
     */
    private String groupName;

    /**
     * Created in a field initializer, so it is bound to the thread that creates the activity. The
     * fetch result reaches the UI here. Code 500 matches the sendSucMsg call in getMembers.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    checkList = (ArrayList<ProjectMemberInfo>) msg.obj;
                    // An empty member list leaves the adapter showing what it already had, which
                    // is initially nothing.
                    if (checkList.size()>0){
                        sourceDateList = filledData(checkList);
                        // 根据a-z进行排序源数据
                        Collections.sort(sourceDateList, pinyinComparator);
                        adapter.updateListView(sourceDateList);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_chat_activitiy);

        // Order matters. init creates the lists the adapter needs. initView creates the progress
        // dialogs that getMembers shows. initData, which may call getMembers, must come last.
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
        checkList = new ArrayList<>();
    }

    private void getPreData() {

    }

    private void initData() {
        // With no network only a toast appears, and the list stays empty.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        }else{
            UserInfo userInfo = JMessageClient.getMyInfo();
            if (null == userInfo){
                long pid = SesSharedReferences.getPid(this);
                String phone = SesSharedReferences.getUserPhone(this);
                // The account name is pid + "_" + phone and the password is "pwd_" + phone. The
                // callback does not look at the result code; it goes on to the avatar and member
                // fetch either way.
                JMessageClient.login(pid + "_" + phone, "pwd_" + phone, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        updateJGHead();
                        getMembers();
                    }
                });
            }else{
                getMembers();
            }
        }


    }

    /**
     * Uploads the locally stored logo file as the IM avatar, but only when the profile has no
     * avatar (empty or the text "null") and a local logo path exists. The upload result is not
     * examined.
     */
    private void updateJGHead() {
       String avater = JMessageClient.getMyInfo().getAvatar();
       if (TextUtils.isEmpty(avater) || null == avater || "".equals(avater) || avater.equals("null")){
           if (!TextUtils.isEmpty(SesSharedReferences.getLogoLocal(this))){
               JMessageClient.updateUserAvatar(new File(SesSharedReferences.getLogoLocal(this)), new BasicCallback() {
                   @Override
                   public void gotResult(int i, String s) {

                   }
               });
           }
       }
    }

    private void getMembers() {
        progress.show();
        LogUtils.e("====群主id："+ SesSharedReferences.getGroupId(this));
        // The group whose members are offered comes from the group id stored in shared
        // preferences.
        JMessageClient.getGroupMembers(SesSharedReferences.getGroupId(this), new GetGroupMembersCallback() {
            @Override
            public void gotResult(int code, String s, List<UserInfo> list) {
                progress.dismiss();
                // On a non-zero code or a null list, HandleResponseCode reports the error and the
                // list stays as it was.
                if (code != 0 || list == null) {
                    HandleResponseCode.onHandle(LaunchChatActivitiy.this, code, false);
                    return;
                }
                for (int i = 0;i<list.size();i++){
                    UserInfo userInfo = list.get(i);
                    ProjectMemberInfo memberInfo = new ProjectMemberInfo();
                    // The account name is split on "_", so "7_5551234" gives mobile "5551234". A
                    // name without "_" leaves mobile unset and phone as "".
                    String userMsg = userInfo.getUserName();
                    String phone = "";
                    if (!TextUtils.isEmpty(userMsg)){
                         String[] name = userMsg.split("_");
                         if (name.length>1){
                             phone = name[1];
                             memberInfo.setMobile(phone);
                         }
                    }
                    // The nickname is preferred as the display name; otherwise the phone part is
                    // used, which may be "".
                    String nikeName = userInfo.getNickname();
                    if (!TextUtils.isEmpty(nikeName)){
                        memberInfo.setName(nikeName);
                    }else{
                        memberInfo.setName(phone);
                    }
                    // Members are appended to checkList, and the whole list is then passed to the
                    // handler with code 500.
                    checkList.add(memberInfo);
                }
                HandlerMessageUtils.sendSucMsg(handler,500,checkList);
            }
        });

    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("发起聊天");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null){
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (creatProgress == null){
            creatProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        search = (XClearEditText) findViewById(R.id.filter_edit);
        mDialogText = (TextView) findViewById(R.id.dialog);
        indexBar = (XSideBar) findViewById(R.id.sideBar);
        indexBar.setTextView(mDialogText);
        sortListView = (ListView) findViewById(R.id.contact);
        indexBar.setOnTouchingLetterChangedListener(new XSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Asks the adapter for the first row with the touched letter. A result of -1 means
                // no row starts with it, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    sortListView.setSelection(position);
                }
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Receives the adapter's current selection. When it is non-empty, the selection is copied
        // into checkList so onClick acts on it, and the count is shown in the confirm bar. When it
        // is empty, only the bar is hidden and checkList keeps its previous contents.
        adapter = new LaunchChatAdapter(this,sourceDateList, new AddContactsCallBack() {
            @Override
            public void getAddContacts(List<ProjectMemberInfo> addContactsList) {
                if (addContactsList.size()>0){
                    addContacts.setVisibility(View.VISIBLE);
                    contactsNum.setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>"+addContactsList.size()+"</font><font color='#aaaaaa'>人</font>"));
                    if (checkList.size()>0) {
                        checkList.clear();
                    }
                    for (int i =0;i<addContactsList.size();i++){
                        checkList.add(addContactsList.get(i));
                    }
                }else{
                    addContacts.setVisibility(View.GONE);
                }
            }
        });
        sortListView.setAdapter(adapter);
        // The confirm bar, counter and confirm button used by the selection callback and onClick.
        addContacts = (RelativeLayout) findViewById(R.id.add_contacts);
        contactsNum = (TextView) findViewById(R.id.contacts_num);
        addSure = (TextView) findViewById(R.id.add_sure);
        addSure.setOnClickListener(this);
    }

    /**
     * 为ListView填充数据
     * @param mDbData
     * @return
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> mDbData){
        // Builds new row objects with check set to false, so every reload starts with nothing
        // ticked.
        List<ProjectMemberInfo> mSortList = new ArrayList<ProjectMemberInfo>();

        for(int i=0; i<mDbData.size(); i++){
            ProjectMemberInfo sortModel = new ProjectMemberInfo();
            sortModel.setName(mDbData.get(i).getName());
            sortModel.setCheck(false);
            sortModel.setUserId(mDbData.get(i).getUserId());
            sortModel.setId(mDbData.get(i).getId());
            sortModel.setHeadImg(mDbData.get(i).getHeadImg());
            sortModel.setMobile(mDbData.get(i).getMobile());
            sortModel.setPosition(mDbData.get(i).getPosition());
            // Records the display name of the row whose mobile equals the stored user phone in
            // userName.
            if (SesSharedReferences.getUserPhone(this).
                    equals(mDbData.get(i).getMobile())){
                userName = mDbData.get(i).getName();
            }
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(mDbData.get(i).getName());
            if (pinyin != null && pinyin.length()>0){
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if(sortString.matches("[A-Z]")){
                    sortModel.setSortLetter(sortString.toUpperCase());
                }else{
                    sortModel.setSortLetter("#");
                }
            }else{
                sortModel.setSortLetter("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        List<ProjectMemberInfo> filterDateList = new ArrayList<>();

        // An empty query shows sourceDateList itself rather than a copy.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = sourceDateList;
        }else{
            filterDateList.clear();
            for(ProjectMemberInfo sortModel : sourceDateList){
                String name = sortModel.getName();
                String phone = sortModel.getMobile();
                // A row matches if its name contains the query or the name's pinyin starts with
                // it. Failing that, it matches if the phone contains the query or the phone's
                // pinyin starts with it.
                if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }else if (phone.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(phone).startsWith(filterStr.toString())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_sure:
                // copyName and groupName are rebuilt before branching, because both branches use
                // copyName as the title.
                getCopyManIdName(checkList);
                // Exactly one pick opens a single chat; any other count goes to group creation.
                if (1 == checkList.size()){
                    creatSingleChat(checkList.get(0).getMobile(),"");
                }else{
                    // The group is named after the picked names (at most 10 characters), and the
                    // stored group name is used as its description.
                    creatGroup("" + groupName,SesSharedReferences.getGroupName(this));
                }
                break;
        }
    }

    public void setmController(ConversationListController mController) {
        this.mController = mController;
    }

    /**
     * 创建群组
     * @param groupName
     * @param groupDes
     */
    private void creatGroup(final String groupName , String groupDes){
        creatProgress.show();
        // Two steps: create the group, then add the picks by their pid_mobile account names.
        // ChatActivity opens only if both succeed. The dialog is dismissed on every path.
        JMessageClient.createGroup(groupName, groupDes, new CreateGroupCallback() {

            @Override
            public void gotResult(int responseCode, String responseMessage, final long groupId) {
                if (responseCode == 0) {
                    ArrayList<String> uids = getNameList(checkList);
                    JMessageClient.addGroupMembers(groupId, uids, new BasicCallback() {
                        @Override
                        public void gotResult(int status, String desc) {
                            creatProgress.dismiss();
                            if (status == 0) {
                                // The member count passed to ChatActivity is read from the new
                                // conversation's group info.
                                Conversation conv = Conversation.createGroupConversation(groupId);
                                final GroupInfo groupInfo = (GroupInfo) conv.getTargetInfo();
                                int count = groupInfo.getGroupMembers().size();
                                Intent intent = new Intent();
                                intent.putExtra("fromGroup", true);
                                intent.putExtra("membersCount", count);
                                intent.putExtra("groupId", groupId);
                                // Group chats pass groupId with an empty targetId; creatSingleChat
                                // passes the reverse.
                                intent.putExtra("targetId","");
                                intent.putExtra("convTitle", copyName + "");
                                intent.setClass(LaunchChatActivitiy.this, ChatActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    creatProgress.dismiss();
                    HandleResponseCode.onHandle(LaunchChatActivitiy.this, responseCode, false);
                    Log.i("CreateGroupController", "status : " + responseCode);
                }
            }
        });
    }

    /**
     * 创建单聊
     * @param targetId
     * @param appKey
     */
    private void creatSingleChat(String targetId , String appKey){
         long pid = SesSharedReferences.getPid(this);
         // The target account uses the same pid + "_" + mobile format as the login and
         // getNameList, with an empty appKey.
         Conversation conv = Conversation.createSingleConversation(pid + "_"  + targetId , appKey);
         Intent intent = new Intent();
         intent.putExtra("fromGroup", true);
         intent.putExtra("membersCount", 0);
         intent.putExtra("groupId","");
         intent.putExtra("targetId", conv.getTargetId());
         intent.putExtra("convTitle", copyName + "");
         intent.setClass(LaunchChatActivitiy.this, ChatActivity.class);
         startActivity(intent);
    }

    /**
     * Joins the picked user ids with "|" and names with ",", then drops the trailing separator.
     * Picks "Ann" and "Bob" give copyName "Ann,Bob". A single pick is copied without any
     * separator.
     */
    private void getCopyManIdName(List<ProjectMemberInfo> list) {
        copyId.setLength(0);
        copyName.setLength(0);
        int size = list.size();
        if (size > 0) {
            if (size == 1) {
                copyId.append(list.get(0).getUserId());
                copyName.append(list.get(0).getName());
            } else {
                for (int j = 0; j < size; j++) {
                    copyId.append(list.get(j).getUserId());
                    copyId.append("|");
                    copyName.append(list.get(j).getName());
                    copyName.append(",");
                }
                copyId.deleteCharAt(copyId.length() - 1);
                copyName.deleteCharAt(copyName.length() - 1);
            }
        }
        // The name is cut to 10 characters: "Alexander,Beatrice" (18 characters) gives groupName
        // "Alexander,".
        if (copyName.toString().length()>10){
            groupName = copyName.substring(0,10);
        }else{
            groupName = "" + copyName;
        }
    }

    /**
     * Builds IM account names for addGroupMembers. With pid 7 and mobile "5551234", the name is
     * "7_5551234".
     */
    private ArrayList<String> getNameList(List<ProjectMemberInfo> lists){
        ArrayList<String> name = new ArrayList<>();
        int count = lists.size();
        if (count>0){
            for (int i =0;i<count;i++){
                long pid = SesSharedReferences.getPid(this);
                name.add(pid + "_" + lists.get(i).getMobile());
            }
        }
        return name;
    }
}
