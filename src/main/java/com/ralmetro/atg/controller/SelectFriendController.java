/*
 * Shows the members of the current chat group as a letter-sectioned list for picking contacts,
 * with a letter side bar and a search box. Construction reads the already chosen members from the
 * starting intent, then asks JMessage for the members of the group whose id is stored in shared
 * preferences. The callback turns each user into a member record and passes the list to the
 * handler, which adds sort letters and pre-chosen marks, sorts by pinyin and installs the adapter.
 * Clicks, letter touches and typed text then act on that adapter, and the finish buttons return
 * the selected users to the caller.
 */
package com.ralmetro.atg.controller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupMembersCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.IM.SelectFriendActivity;
import com.ralmetro.atg.adapter.StickyListAdapter;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.interfaces.SelectFriendCallBack;
import com.ralmetro.atg.tools.PinyinComparator;
import com.ralmetro.atg.utils.CharacterParser;
import com.ralmetro.atg.utils.HandlerMessageUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.IM.SelectFriendView;
import com.ralmetro.atg.view.XSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance serves as click listener, side bar listener and search box text watcher; the letter
 * bar and search handlers return early until the member list has loaded and the adapter exists.
 */
public class SelectFriendController implements View.OnClickListener,XSideBar.OnTouchingLetterChangedListener,TextWatcher{
    private SelectFriendView mSelectFriendView;
    private SelectFriendActivity mContext;
    /**
     * Members passed in as already chosen, matched against loaded members by mobile number only;
     * null when the intent has no "check_list" extra, since getPreData overwrites the empty list
     * from init.
     */
    private List<ProjectMemberInfo> preCheckList;
    //成员数据
    private List<ProjectMemberInfo> dateList;
    /**
     * Processed list backing the adapter; filterData always filters from it, so clearing the
     * search brings back every member.
     */
    private List<ProjectMemberInfo> mData;

    /**
     * Name of the member whose mobile equals the stored user phone, set in filledData.
     */
    private String userName;

    //将汉字转为拼音类
    private CharacterParser characterParser;
    private StickyListAdapter mAdapter;

    public SelectFriendController(SelectFriendView mSelectFriendView, SelectFriendActivity mContext) {
        this.mSelectFriendView = mSelectFriendView;
        this.mContext = mContext;
        // getPreData must fill preCheckList and the pinyin parser before loaded members reach
        // filledData through the handler.
        init();
        getPreData();
        initData();
    }

    private void init(){
        preCheckList = new ArrayList<>();
    }

    private void getPreData(){
        characterParser = CharacterParser.getInstance();
        preCheckList = (List<ProjectMemberInfo>) mContext.getIntent().getSerializableExtra("check_list");
    }

    private void initData(){
        dateList = new ArrayList<>();
        // Without a network only a toast is shown and no request is made, so the list stays empty
        // and no adapter is created.
        if(!Utils.getInstance().isNetworkAvailable(mContext)){
            ToastUtils.shortShowStr(mContext, Constants.NET_ERROR);
        }else{
            JMessageClient.getGroupMembers(SesSharedReferences.getGroupId(mContext), new GetGroupMembersCallback() {
                @Override
                public void gotResult(int status, String s, List<UserInfo> list) {
                    if(status != 0 || list == null){
                        return;
                    }
                    for(int index=0;index<list.size();index++){
                        UserInfo info = list.get(index);
                        ProjectMemberInfo memberInfo = new ProjectMemberInfo();
                        String userName = info.getUserName();
                        if(!TextUtils.isEmpty(userName)){
                            //用户名格式为 前缀_手机号
                            String[] split = userName.split("_");
                            // The mobile is the second "_"-separated part, so "p_123" gives "123";
                            // a name without "_" leaves the mobile unset.
                            if(split.length>1){
                                String phone = split[1];
                                memberInfo.setMobile(phone);
                            }
                        }
                        String nikeName = info.getNickname();
                        if(!TextUtils.isEmpty(nikeName)){
                            memberInfo.setName(nikeName);
                        }
                        dateList.add(memberInfo);
                    }
                    // The result goes through the handler so list building and view updates run on
                    // the main thread; the status code is checked before reading list.
                    HandlerMessageUtils.sendSucMsg(handler, 500, dateList);
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.jmui_cancel_btn:
                mContext.finish();
                break;
            case R.id.finish_btn:
                // Before any member has loaded there is nothing to return, so the button does
                // nothing.
                if(mAdapter == null){
                    break;
                }
                Intent intent = new Intent();
                // The adapter supplies the selected users as strings; the caller reads them under
                // "SelectedUser" with result code 23.
                intent.putStringArrayListExtra("SelectedUser", mAdapter.getSelectedUser());
                mContext.setResult(23, intent);
                mContext.finish();
                break;
            case R.id.add_sure:
                Intent add_friend = new Intent();
                // Returns the same extra and result code as the finish button.
                add_friend.putStringArrayListExtra("SelectedUser", mAdapter.getSelectedUser());
                mContext.setResult(23, add_friend);
                mContext.finish();

                break;
        }

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if(mAdapter == null){
            return;
        }
        //该字母首次出现的位置
        int position = mAdapter.getSectionForLetter(s);
        // -1 means the letter has no section; the count check keeps the scroll target inside the
        // list.
        if(position != -1){
            if(position < mAdapter.getCount()){
                mSelectFriendView.setSelection(position);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Filtering runs on every keystroke, so the list follows the search text, including when
        // it is cleared.
        filterData(charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Builds fresh records from the loaded members: copies their fields, clears the check flag,
     * marks members already chosen, remembers the current user's name and sets a sort letter.
     * Members with an empty name are left out of the result. Any exception turns the whole result
     * into null, which the handler treats as nothing to show.
     */
    private List<ProjectMemberInfo> filledData(List<ProjectMemberInfo> mDbData){
        List<ProjectMemberInfo> mSortList = null;

        try {
            mSortList = new ArrayList<>();
            for(int i=0,size = mDbData.size();i<size;i++){
                ProjectMemberInfo sortModel = new ProjectMemberInfo();
                sortModel.setName(mDbData.get(i).getName());
                sortModel.setCheck(false);
                sortModel.setUserId(mDbData.get(i).getUserId());
                sortModel.setId(mDbData.get(i).getId());
                sortModel.setHeadImg(mDbData.get(i).getHeadImg());
                sortModel.setMobile(mDbData.get(i).getMobile());
                sortModel.setPosition(mDbData.get(i).getPosition());

                //看看是不是已选择好的
                String phone = mDbData.get(i).getMobile();
                // The inner loop keeps scanning after a match, so a mobile listed twice in the
                // pre-chosen list just marks the member again.
                if(preCheckList !=null && preCheckList.size()>0){
                    for(int j=0;j<preCheckList.size();j++){
                        String pre_phone = preCheckList.get(j).getMobile();
                        // phone comes from the member's mobile, which stays null when the user
                        // name has no "_"; such a member is never matched.
                        if(phone != null && phone.equals(pre_phone)){
                            sortModel.setExit(true);
                        }
                    }
                }

                //看看是不是自己
                if(SesSharedReferences.getUserPhone(mContext).equals(mDbData.get(i).getMobile())){
                    // The match compares against the phone in shared preferences, so it needs the
                    // member's user name to carry a phone part.
                    userName = mDbData.get(i).getName();
                    LogUtils.e("成员姓名："+mDbData.get(i).getName());
                }

                if(!TextUtils.isEmpty(mDbData.get(i).getName())){
                    // The sort letter is the first pinyin letter upper-cased: a name whose pinyin
                    // begins "zhang" gets "Z"; anything outside A-Z, such as a digit, gets "#".
                    String pinyin = characterParser.getSelling(mDbData.get(i).getName());
                    if(pinyin != null && pinyin.length()>0){
                        String sortString = pinyin.substring(0,1).toUpperCase();
                        if(sortString.matches("[A-Z]")){
                            sortModel.setSortLetter(sortString.toUpperCase());
                        }else{
                            sortModel.setSortLetter("#");
                        }
                    }else{
                        sortModel.setSortLetter("#");
                    }

                    String sortString = pinyin.substring(0,1).toUpperCase();
                    if(sortString.matches("[A-Z]")){
                        sortModel.setSortLetter(sortString.toUpperCase());
                    }else{
                        sortModel.setSortLetter("#");
                    }
                    mSortList.add(sortModel);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
            mSortList = null;
        }
        return mSortList;

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        if(mData == null || mAdapter == null){
            return;
        }
        List<ProjectMemberInfo> filterDateList = new ArrayList<>();

        if(TextUtils.isEmpty(filterStr)){
            // An empty search shows all members; the sort below then reorders mData itself rather
            // than a copy.
            filterDateList = mData;
        }else{
            filterDateList.clear();
            for(ProjectMemberInfo sortModel:mData){
                String name = sortModel.getName();
                // A member matches if the text appears anywhere in its name, or if the first typed
                // character, upper-cased, equals its sort letter: typing "z" shows every "Z"
                // member plus any name containing "z".
                if(name.contains(filterStr) || name.startsWith(filterStr)
                        || sortModel.getSortLetter().equals(filterStr.substring(0,1).toUpperCase())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // Results are re-sorted by pinyin so sections stay in letter order after filtering.
        Collections.sort(filterDateList,new PinyinComparator());
        mAdapter.updateListView(filterDateList);
    }


    /**
     * 更新listview
     */
    private void updateView(){
        Collections.sort(mData, new PinyinComparator());
        // The callback receives the current selection from the adapter and shows the selection bar
        // with its count, or hides the bar when nothing is selected.
        mAdapter = new StickyListAdapter(mContext, mData, true, new SelectFriendCallBack() {
            @Override
            public void getFriends(ArrayList<String> lists) {
                if(lists.size()>0){
                    mSelectFriendView.getAddContacts().setVisibility(View.VISIBLE);
                    // With three chosen the bar reads "已选择3人", the number in red and the rest in
                    // grey.
                    mSelectFriendView.getContactsNum().setText(Html.fromHtml("<font color='#aaaaaa'>已选择</font><font color='#ff3333'>"+lists.size()+"</font><font color='#aaaaaa'>人</font>"));
                }else{
                    mSelectFriendView.getAddContacts().setVisibility(View.GONE);
                }
            }
        });

        mSelectFriendView.setAdapter(mAdapter);
    }

    /**
     * Built in a field initializer, so it exists before the constructor's initData can post to it;
     * a no-argument Handler uses the looper of the thread that creates the controller.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    // Message 500 carries the member list built in the group-members callback.
                    dateList = (ArrayList)msg.obj;
                    // With no members mAdapter is never created, so the finish button, letter bar
                    // and search box check for a null adapter.
                    if(dateList.size()>0){
                        // filledData returns a new list, so dateList keeps the raw members while
                        // mData holds the sorted, marked copies.
                        mData = filledData(dateList);
                        LogUtils.e("最后的数组："+String.valueOf(mData));
                        if(mData != null){
                            updateView();
                        }
                    }
                    break;
            }
        }
    };

}
