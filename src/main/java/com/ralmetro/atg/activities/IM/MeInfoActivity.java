/*
 * Shows the logged-in IM user's own profile: display name, signature shown as position, a phone
 * number parsed from the account name, and the avatar. Tapping the phone number places a call.
 * onCreate first asks for the CALL_PHONE permission if it is missing. It then reads the local user
 * info once; if there is none, the views keep their layout defaults.
 */
package com.ralmetro.atg.activities.IM;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.IdHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.view.XRoundAngleImageView;

public class MeInfoActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarUtils titleBarUtils;
    private String mTargetId;
    private String mTargetAppKey;
    private TextView nameTop,positionTop,nameDetail,positionDetail,phone;
    private XRoundAngleImageView head;
    private boolean mIsFromContact;
    private long mGroupId;
    private String mTitle;
    private UserInfo mUserInfo = null;
    private boolean mIsGetAvatar = false;

    /**
     * The phone part of the account name. Only updateView sets it, and onClick builds the tel: Uri
     * from it.
     */
    String userPhone = null;
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Requested with code 200, which onRequestPermissionsResult matches.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_info);
        init();
        requestPermisson();
        initTitle();
        initView();
        updateUserInfo();
    }

    private void init() {
        requestPermissonUtils = new RequestPermissonUtils(this);
    }

    private void requestPermisson() {
        // Asks only when lacksVersion reports true and the permission is still missing. The answer
        // arrives asynchronously in onRequestPermissionsResult.
        if (RequestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private void initTitle() {
        titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("详细资料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        head = (XRoundAngleImageView) findViewById(R.id.info_head);
        nameTop = (TextView) findViewById(R.id.info_name);
        positionTop = (TextView) findViewById(R.id.info_position);
        nameDetail = (TextView) findViewById(R.id.name_info);
        positionDetail = (TextView) findViewById(R.id.position_info);
        phone = (TextView) findViewById(R.id.phone_info);
        phone.setOnClickListener(this);
    }

    private void updateUserInfo(){
        // When no user is logged in, getMyInfo gives null and no view is filled.
        mUserInfo = JMessageClient.getMyInfo();
        if (mUserInfo != null){
            updateView();
        }
    }
    private void updateView(){
        String name = mUserInfo.getNickname();
        String userName = mUserInfo.getUserName();
        if (userName != null && !TextUtils.isEmpty(userName)){
            // An account name such as "7_5551234" gives userPhone "5551234". A name without "_"
            // leaves it null.
            String[] nameArr = userName.split("_");
            if (nameArr.length>1){
                userPhone = nameArr[1];
            }
        }
        String position = mUserInfo.getSignature();
        // Falls back to the phone number when there is no nickname.
        if (!TextUtils.isEmpty(name)){
            nameTop.setText(name);
            nameDetail.setText(name);
        }else{
            nameTop.setText(userPhone);
            nameDetail.setText(userPhone);
        }
        // The signature field fills both position views.
        positionTop.setText(position);
        positionDetail.setText(position);
        phone.setText(userPhone);
        // The avatar bitmap is fetched asynchronously. A failed fetch and a missing avatar both
        // show the default_head mipmap.
        if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatar())){
            mUserInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {

                @Override
                public void gotResult(int status, String desc,Bitmap bitmap) {
                    if(status == 0) {
                        head.setImageBitmap(bitmap);
                    }else{
                        head.setImageResource(IdHelper.getMipmap(MeInfoActivity.this,"default_head"));
                    }
                }
            });
        }else{
            head.setImageResource(IdHelper.getMipmap(this,"default_head"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone_info:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userPhone));
                // Checked again at tap time, because the user may have refused the earlier
                // request. Without the permission only a toast appears.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.shortShowStr(this,"电话权限被禁止");
                    return;
                }else{
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                // Shows one toast per denied result. Only CALL_PHONE is requested, so at most one
                // toast appears.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "打电话权限被禁止", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
