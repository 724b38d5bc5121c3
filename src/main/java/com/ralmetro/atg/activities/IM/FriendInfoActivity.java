/*
 * Shows a contact's profile from the JMessage client, with a name, a position taken from the
 * signature and a phone number taken from the user name, and lets the user call or message that
 * contact. onCreate builds the permission helper, asks for CALL_PHONE, binds the views, and then
 * getPreData reads the intent extras. getPreData picks the source of the contact (contact list,
 * group chat or single chat), takes a first UserInfo from the conversation and then calls
 * updateUserInfo, whose async callback replaces it and calls updateView. That same mode, through
 * mIsFromContact and mGroupId, decides whether startChatActivity opens a chat or returns a result
 * to the single chat. userPhone is shared between updateView and the call button.
 */
package com.ralmetro.atg.activities.IM;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.Event;
import com.ralmetro.atg.bean.EventType;
import com.ralmetro.atg.utils.IdHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;

/**
 *
 * 描述：项目中的联系人详情页
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarUtils titleBarUtils;
    private LinearLayout callPhone,sendMsg;
    private XRoundAngleImageView head;
    private TextView nameTop,positionTop,nameDetail,positionDetail,phone;
    //权限申请下用到的一些变量
    RequestPermissonUtils requestPermissonUtils=null;
    /**
     * Asked for with request code 200, which onRequestPermissionsResult matches.
     */
    String[] PERMISSIONS=new String[]{Manifest.permission.CALL_PHONE};

    private String mTargetId;
    private String mTargetAppKey;
    /**
     * 0 means the screen was not opened from a group; this is the default of the groupId extra.
     */
    private long mGroupId;
    /**
     * First taken from the conversation in getPreData, then replaced by the server lookup when
     * that succeeds.
     */
    private UserInfo mUserInfo;
    private boolean mIsGetAvatar = false;
    /**
     * Note name, or nickname when the note name is empty; sent back as convTitle when returning to
     * a single chat.
     */
    private String mTitle;
    private boolean mIsFromContact;
    /**
     * Second part of the user name split on underscores; stays null when the name has no
     * underscore.
     */
    String userPhone=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        init();
        // Runs after init because it uses the helper created there.
        requestPermisson();
        initTitle();
        initView();
        getPreData();
    }



    private void init() {
        requestPermissonUtils=new RequestPermissonUtils(FriendInfoActivity.this);
    }

    private void requestPermisson(){
        /**
         * 权限管理，检测和申请权限
         */
        if(requestPermissonUtils.lacksVersion()){
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                // 申请权限
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }


    private void initTitle() {
        titleBarUtils=new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("详细资料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        head= (XRoundAngleImageView) findViewById(R.id.info_head);
        nameTop= (TextView) findViewById(R.id.info_name);
        positionTop= (TextView) findViewById(R.id.info_position);
        nameDetail= (TextView) findViewById(R.id.name_info);
        positionDetail= (TextView) findViewById(R.id.position_info);
        phone= (TextView) findViewById(R.id.phone_info);
        callPhone= (LinearLayout) findViewById(R.id.call);
        sendMsg= (LinearLayout) findViewById(R.id.send_msg);
        callPhone.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
    }

    private void getPreData(){
        mTargetId = getIntent().getStringExtra("targetId");
        mTargetAppKey = getIntent().getStringExtra("targetAppKey");
        // A missing app key falls back to the logged-in user's own app key.
        if (mTargetAppKey == null) {
            mTargetAppKey = JMessageClient.getMyInfo().getAppKey();
        }
        mIsFromContact = getIntent().getBooleanExtra("fromContact", false);
        if (mIsFromContact) {
            updateUserInfo();
        } else {
            // With no groupId extra the default 0 routes to the single conversation.
            mGroupId = getIntent().getLongExtra("groupId", 0);
            if (mGroupId == 0) {
                Conversation conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
                mUserInfo = (UserInfo) conv.getTargetInfo();

            } else {
                Conversation conv = JMessageClient.getGroupConversation(mGroupId);
                GroupInfo groupInfo = (GroupInfo) conv.getTargetInfo();
                mUserInfo = groupInfo.getGroupMemberInfo(mTargetId, mTargetAppKey);
            }
            updateUserInfo();
        }
    }

    private void updateUserInfo() {
        // The dialog is dismissed in the callback whatever the status.
        Dialog dialog = new DialogProgress(FriendInfoActivity.this,R.style.DialogTheme);
        dialog.show();
        JMessageClient.getUserInfo(mTargetId, mTargetAppKey, new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo userInfo) {
                dialog.dismiss();
                // Status 0 means success; on any other status the view is left unfilled and
                // mUserInfo keeps its earlier value.
                if (status == 0) {
                    mUserInfo = userInfo;
                    mTitle = userInfo.getNotename();
                    if (TextUtils.isEmpty(mTitle)) {

                        mTitle = userInfo.getNickname();
                    }
                    updateView();
                }
            }
        });
    }

    private void updateView() {
        String name=mUserInfo.getNickname();
        String userName=mUserInfo.getUserName();
        if(userName!=null&&!TextUtils.isEmpty(userName)){
            // Only index 1 is used, so a user name "a_b_c" gives userPhone "b".
            String[] nameArr=userName.split("_");
            if(nameArr.length>1){
                userPhone=nameArr[1];
            }
        }
        String position=mUserInfo.getSignature();
        // An empty nickname falls back to the phone number in both name fields.
        if(!TextUtils.isEmpty(name)){
            nameTop.setText(name);
            nameDetail.setText(name);
        }else{
            nameTop.setText(userPhone);
            nameDetail.setText(userPhone);
        }
        positionTop.setText(position);
        positionDetail.setText(position);
        phone.setText(userPhone);

        // The avatar loads asynchronously; on a failed load, or when there is no avatar, the
        // default_head mipmap, found by name through IdHelper, is shown.
        if(mUserInfo!=null&&!TextUtils.isEmpty(mUserInfo.getAvatar())){
            mUserInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int status, String desc, Bitmap bitmap) {
                    if(status==0){
                        head.setImageBitmap(bitmap);
                    }else{
                        head.setImageResource(IdHelper.getMipmap(FriendInfoActivity.this,"default_head"));
                    }
                }
            });
        }else{
            head.setImageResource(IdHelper.getMipmap(FriendInfoActivity.this,"default_head"));
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.call:
                //拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+userPhone));
                // ACTION_CALL needs CALL_PHONE granted at the moment of the call, so a denied or
                // revoked permission shows a toast instead of starting the call.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=  PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.shortShowStr(FriendInfoActivity.this,"电话权限被禁止");
                    return;
                }
                startActivity(intent);
                break;
            case R.id.send_msg:
                //发送消息
                startChatActivity();
                break;
        }
    }

    /**
     * Opens or returns to a chat in one of three modes: contact list, group, or single chat. It
     * then makes sure a single conversation with the target exists, and finishes in every case,
     * which also delivers the result set in the single-chat branch.
     */
    public void startChatActivity() {
        // From the contact list the chat opens with the server-side identity of the user; the ids
        // passed in the intent serve only when that lookup failed.
        if (mIsFromContact) {
            Intent intent = new Intent(FriendInfoActivity.this, ChatActivity.class);
            // The title falls back from note name to nickname to user name; with no UserInfo the
            // raw target id is used.
            String title = mUserInfo == null ? mTargetId : mUserInfo.getNotename();
            if (TextUtils.isEmpty(title) && mUserInfo != null) {
                title = mUserInfo.getNickname();
                if (TextUtils.isEmpty(title)) {
                    title = mUserInfo.getUserName();
                }
            }
            intent.putExtra("convTitle", title);
            intent.putExtra("targetId", mUserInfo == null ? mTargetId : mUserInfo.getUserName());
            intent.putExtra("targetAppKey", mUserInfo == null ? mTargetAppKey : mUserInfo.getAppKey());
            startActivity(intent);
        }
        //群聊
        else if (mGroupId != 0) {
            String title = mUserInfo.getNotename();
            Intent intent = new Intent();
            if (TextUtils.isEmpty(title)) {
                title = mUserInfo.getNickname();
                if (TextUtils.isEmpty(title)) {
                    title = mUserInfo.getUserName();
                }
            }
            intent.putExtra("convTitle", title);
            // CLEAR_TOP brings an existing ChatActivity forward and removes the activities above
            // it, instead of stacking a second chat.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("targetId", mTargetId);
            intent.putExtra("targetAppKey", mTargetAppKey);
            intent.setClass(FriendInfoActivity.this, ChatActivity.class);
            startActivity(intent);
        } else {
            // The screen was reached from a single chat, so the chat is not reopened; result code
            // RETURN_CHAT with returnChatActivity tells the caller to go back to it.
            Intent intent = new Intent();
            intent.putExtra("returnChatActivity", true);
            intent.putExtra("convTitle", mTitle);
            setResult(ChatActivity.RETURN_CHAT, intent);
        }
        // When no single conversation exists yet, one is created and a createConversation event is
        // posted on the JMessage EventBus so listeners can add it.
        Conversation conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
        if (conv == null) {
            conv = Conversation.createSingleConversation(mTargetId, mTargetAppKey);
            EventBus.getDefault().post(new Event.Builder().setType(EventType.createConversation).setConversation(conv).build());
        }
        finish();
    }


    /**
     * 权限申请完成后的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 200 is handled here and shows one toast for each denied entry; other codes go to
        // the base class.
        if (requestCode == 200) {
            //判断是否为空
            if (grantResults.length > 0) {
                //循环判断用户是否同意权限
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        //用户不同意
                        Toast.makeText(this,"打电话权限被禁止",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
