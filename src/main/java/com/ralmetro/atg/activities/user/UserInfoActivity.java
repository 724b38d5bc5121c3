/*
 * Profile screen that reads name, phone, sex and avatar URL from SesSharedReferences and opens the
 * editor or picker for each row. The name and sex rows start their editors with the current value
 * in the "value" extra, and onResume re-reads name and sex when those editors finish. The avatar
 * flow checks the camera permission, shows a picker popup, and sends the gallery or camera result
 * to ClipViewActivity. The clipped file is uploaded with the shared handler. One handler serves
 * two requests, and the isUploadHead and isUpdate flags tell the replies apart. A successful
 * upload refreshes the avatar locally and in JMessage, then calls update, whose reply shows the
 * success toast.
 */
package com.ralmetro.atg.activities.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.DownloadDao;
import com.ralmetro.atg.dao.UploadDao;
import com.ralmetro.atg.dao.UserDao;
import com.ralmetro.atg.utils.DisPlayImgHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectImagePopHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XRoundAngleImageView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener  {
    private TextView name;
    private TextView phone;
    private TextView sex;
    private RelativeLayout layoutHead;
    private RelativeLayout layoutQr;
    private RelativeLayout layoutUserName;
    private RelativeLayout layoutSex;
    private XRoundAngleImageView head;
    /**
     * Set by update and cleared by the handler's second branch when the profile-image reply
     * arrives.
     */
    private  boolean isUpdate=false;
    private Gson gson = new Gson();
    private DialogProgress progress;
    private UserDao userDao;
    private SelectImagePopHelper helper;
    private View parent;
    private TitleBarUtils titleBarUtils;
    private UploadDao uploadDao;
    private ArrayList<String> imagePath;
    /**
     * Set by upload. The handler checks it before isUpdate, so an upload reply is never treated as
     * the reply to the profile update.
     */
    private boolean isUploadHead;
    RequestPermissonUtils requestPermissonUtils=null;
    /**
     * Requested together with code 200 at startup; onRequestPermissionsResult only inspects
     * results for code 200.
     */
    String [] PERMISSIONS={Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Path of the clipped image. It is kept from the CLIP_CODE result until the upload reply,
     * where it is passed to JMessageClient as the new avatar file.
     */
    private String localPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        getPreData();
        init();
        // Must follow init, because getPermisson calls lacksPermissions on requestPermissonUtils,
        // which init creates.
        getPermisson();
        initTile();
        initView();
    }

    public void getPreData() {

    }

    /**
     * 获取权限
     */
    private void getPermisson() {
        if (RequestPermissonUtils.lacksVersion()) {// 判断版本
            // 判断是否缺少权限
            if(requestPermissonUtils.lacksPermissions(PERMISSIONS)){
                ActivityCompat.requestPermissions(this,PERMISSIONS,200);// 请求授权
            }
        }
    }

    public void init() {
        titleBarUtils=new TitleBarUtils(this);
        userDao=UserDao.getInstance();
        uploadDao=UploadDao.getInstance();
        requestPermissonUtils=new RequestPermissonUtils(this);
        // Reused by upload, which clears it so each upload sends exactly one path.
        imagePath=new ArrayList<String>();
    }

    public void initTile() {
        titleBarUtils.setMiddleTitleText("我的资料");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller sees a normal return whenever this screen closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void initView() {
        if(progress==null){
            progress = new DialogProgress(this,R.style.DialogTheme);
        }
        parent=findViewById(R.id.parent);
        head= (XRoundAngleImageView) findViewById(R.id.user_head);
        name= (TextView) findViewById(R.id.user_name);
        sex= (TextView) findViewById(R.id.user_sex);
        phone= (TextView) findViewById(R.id.user_link);
        layoutHead= (RelativeLayout) findViewById(R.id.layout_head);
        layoutHead.setOnClickListener(this);
        layoutQr= (RelativeLayout) findViewById(R.id.layout_qr_code);
        layoutQr.setOnClickListener(this);
        layoutUserName= (RelativeLayout) findViewById(R.id.layout_name);
        layoutUserName.setOnClickListener(this);
        layoutSex= (RelativeLayout) findViewById(R.id.layout_sex);
        layoutSex.setOnClickListener(this);
        // This local imagePath hides the field of the same name and holds the stored avatar URL.
        String imagePath = SesSharedReferences.getLogo(this);
        if(TextUtils.isEmpty(imagePath)){
            // With no stored avatar, the default image depends on the stored user type: "0" picks
            // one image, any other value (null included) picks the other.
            if ("0".equals(SesSharedReferences.getUserType(this))) {
                head.setBackgroundResource(R.mipmap.img_yygl);
            } else {
                head.setBackgroundResource(R.mipmap.img_worker);
            }
        }else{
            DisPlayImgHelper.displayBlendImg(this, head, SesSharedReferences.getLogo(this));
        }
        name.setText(SesSharedReferences.getUserName(this));
        showSex();
        phone.setText(SesSharedReferences.getUserPhone(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_name:
                gotoActivity(ModifyUserNameActivity.class,SesSharedReferences.getUserName(this));
                break;
            case R.id.layout_head:
                // Only CAMERA is checked here. The request uses code 1, so its result goes to
                // super.onRequestPermissionsResult, and the picker does not open after a grant
                // until the row is tapped again.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                }else{
                    // The handler is created on the UI thread, so selectPhone runs on the main
                    // looper about 500 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectPhone();
                        }
                    }, 500);
                }



                break;
            case R.id.layout_qr_code:
                gotoQrCodeActivity(UserQrCodeActivity.class);
                break;
            case R.id.layout_sex:
                gotoActivity(ModifyUserSexActivity.class,SesSharedReferences.getSex(this));
                break;
        }
    }
    /**
     * Sends the uploaded avatar URL as the profile image. The reply arrives at the same handler
     * and is matched through isUpdate.
     */
    private void update(String path) {
        isUpdate=true;
        userDao.updateImagePath(this, path, handler);
    }

    /**
     * 回调
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Branch order matters: an upload reply is handled first, and its success path
                    // starts the update request that the second branch later handles.
                    if(isUploadHead==true){
                        isUploadHead=false;
                        // Dismisses the dialog shown in onActivityResult just before upload.
                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                        if(upLoadImgResult!=null&&upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                            //上传头像成功
                            JMessageClient.updateUserAvatar(new File(localPath), new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    LogUtils.e("上传头像成功");
                                }
                            });
                            FileUtils.getInstance();
                            // Clears the download folder before the new avatar is downloaded under
                            // the user name plus ".jpg".
                            FileUtils.delFolder(Constants.IMAGE_DOWNLOAD_DIR);
                            // One file was uploaded, so only the first returned URL is used.
                            // Preferences, the displayed image and the server profile are changed
                            // only when that URL is not empty.
                            ArrayList<String> logo = upLoadImgResult.getResult().getFileUrls();
                            String userLogo=logo.get(0);
                            if (!StringUtils.isEmpty(logo.get(0))) {
                                DownloadDao.getInstance().downloadImg(UserInfoActivity.this,SesSharedReferences.getUserName(UserInfoActivity.this)+".jpg",userLogo);
                                SesSharedReferences.setLogo(UserInfoActivity.this,userLogo);
                                DisPlayImgHelper.displayImg(UserInfoActivity.this, head, userLogo, false);
                                // Starts the second request; its reply toasts "修改成功" through the
                                // isUpdate branch.
                                update(logo.get(0));
                            }
                        }else{
                            ToastUtils.shortShowStr(UserInfoActivity.this,"图片上传失败");
                        }
                    }else if(isUpdate==true){
                        isUpdate=false;
                        ToastUtils.shortShowStr(UserInfoActivity.this,"修改成功");
                    }
                    break;
            }
        }
    };


    /**
     * 获取权限回调
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode==200) {
            // One toast is shown per denied permission; for example, if two of the three are
            // denied, two toasts appear.
            if(grantResults.length>0){
                for (int i=0;i<grantResults.length;i++){
                    if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 选择照片
     */
    private void selectPhone(){
        // The first call only builds the helper with parent as its anchor; later calls reuse it
        // and show it at the bottom of parent.
        if(helper==null){
            helper = new SelectImagePopHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, "head"
                    + "", "head");
        }else{
            helper.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * 页面跳转
     *
     */
    private void gotoActivity(Class<?> pClass,String value){
        Intent intent=new Intent(this,pClass);
        // "value" is the key that ModifyUserSexActivity.getPreData reads.
        intent.putExtra("value",value);
        startActivity(intent);
    }

    /**
     * 重寫返回
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open picker popup and only leaves the screen when none is showing.
        if(helper!=null&& helper.isShowing()){
            helper.dismiss();
        }else{
            // RESULT_OK is set on both exits, the title-bar back button and the back key.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 页面跳转
     *
     */
    private void gotoQrCodeActivity(Class<?> pClass){
        Intent intent=new Intent(this,pClass);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name and sex editors write to preferences and then finish, so the labels are
        // refreshed here instead of through a result.
        name.setText(SesSharedReferences.getUserName(this));
        showSex();
    }

    private void showSex() {
        // "0" shows 男; any other value, including null, shows 女.
        if("0".equals(SesSharedReferences.getSex(this))){
            sex.setText("男");
        }else{
            sex.setText("女");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both picture sources feed the same clip step: the gallery gives a uri in data, and the
        // camera gives the uri that the helper holds. The clip result then returns the local path
        // under "value".
        if (resultCode == RESULT_OK) {
            if (requestCode == ResultCode.TAKE_LOCAL_PICTURE) {
                LogUtils.e("选择图片路径:" + UriToPathUtils.getPath(this, data.getData()));
                String url = UriToPathUtils.getPath(this, data.getData());
                gotoClipViewActivity(url);
            }
            if (requestCode == ResultCode.TAKE_PHOTO) {
                LogUtils.e("拍照图片路径：" + helper.getImgUri());
                String path = UriToPathUtils.getPath(this, helper.getImgUri());
                LogUtils.e("拍照图片路径2：" + path);
                gotoClipViewActivity(path);
            }
            if (requestCode == ResultCode.CLIP_CODE) {
                // When offline, the clipped image is not uploaded, and neither localPath nor the
                // progress dialog is changed.
                if (!Utils.getInstance().isNetworkAvailable(this)) {
                    ToastUtils.shortShowStr(this, Constants.NET_ERROR);
                } else {
                    progress.show();
                    LogUtils.e("选择图片路径123:" + data.getSerializableExtra("value"));
                    localPath=data.getStringExtra("value");
                    LogUtils.e("路径：" + localPath);
                    upload(localPath);
                }
            }
        }
    }
    /**
     * 跳转到头像剪切界面
     *
     * @param path
     */
    private void gotoClipViewActivity(String path) {
        // Sends the source path under "value"; the clipped result comes back through
        // onActivityResult with CLIP_CODE.
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", path);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    /**
     * 上传图片
     *
     */
    private void upload(String path) {
        isUploadHead=true;
        if(imagePath.size()>0){
            imagePath.clear();
        }
        imagePath.add(path);
        // The user id, "images", "usr" and the one-path list go to uploadDao, and the reply comes
        // back to handler with code 500.
        uploadDao.uploadMuliteFile(this, SesSharedReferences.getUserId(this),"images","usr", imagePath,handler);
    }
}
