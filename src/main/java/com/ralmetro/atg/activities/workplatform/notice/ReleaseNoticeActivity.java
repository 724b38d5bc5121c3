/*
 * Lets the user write a notice with a title, a body and optional local pictures, then publish it.
 * Pictures come from the album picker, from the camera followed by an editing screen, or back from
 * a gallery viewer. Their local paths are kept in chooseImageList and shown in a ZzImageBox.
 * Publishing first validates title and body; with pictures it uploads them through UploadImage,
 * joins the returned URLs with "|", and then calls NoticeDao.saveDetail, while without pictures it
 * calls saveDetail at once. Both replies reach handler under what 500, and the isUpload and
 * release flags tell which request a reply belongs to.
 */
package com.ralmetro.atg.activities.workplatform.notice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.NoticeDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.PhotoPickerHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectPopupHelper;
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.ZzImageBox;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能：发布通知页面
 */

public class ReleaseNoticeActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private NoticeDao noticeDao;
    private View parent;
    private XClearEditText titleEdit;
    private EditText notice;
    private DialogProgress progress;
    private ZzImageBox imageGridView;
    private Uri imgUri;
    /**
     * title and remarks are kept in fields so the handler can publish them after the upload reply
     * arrives.
     */
    private String localPath, title, remarks;
    private SelectPopupHelper phoneSelectorPw;
    /**
     * Result request codes: CODE is the album picker and CODE_MORE the gallery viewer; camera and
     * clip use ResultCode constants, and the editing screen uses 30.
     */
    private final int CODE = 1;
    private final int SELECT = 5;
    /**
     * Local file paths of the picked pictures, in display order; it is cleared or replaced when a
     * picker returns a full list.
     */
    private ArrayList<String> chooseImageList;
    private final int CODE_MORE=6;
    private UploadImage uploadImage;
    private Gson gson=new Gson();
    /**
     * Set just before saveDetail is sent. The handler then treats the next non-upload reply as
     * the publish reply.
     */
    private boolean release=false;//是否已提交发布通知
    /**
     * Set only while an upload is in flight, so the handler reads the next 500 reply as an upload
     * result; the upload branch and the 502 case both clear it.
     */
    private boolean isUpload;//是否上传本地图片
    /**
     * URLs of uploaded pictures joined by "|", sent as the image field of saveDetail; it is empty
     * until an upload succeeds.
     */
    private StringBuffer imgs=null;
    /**
     * Reused for each camera shot; only mImagePath is set before the editing screen opens.
     */
    GraggitiActivity.GraffitiParams params;
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Storage read/write and camera permissions, asked for together under request code 200.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_notice);
        init();
        // Permissions are asked for up front, before the user can open the camera or album.
        requestPermisson();
        initTitle();
        initView();
        setEventClick();
    }
    private void init() {
        titleBarUtils=new TitleBarUtils(this);
        noticeDao=NoticeDao.getInstance();
        imgs=new StringBuffer();
        requestPermissonUtils=new RequestPermissonUtils(this);
        chooseImageList=new ArrayList<>();
        params=new GraggitiActivity.GraffitiParams();
    }
    private void initTitle() {
        titleBarUtils.setMiddleTitleText("发布通知");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("发布");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network, then title, then body. The first one that
                // fails shows a toast, and nothing is sent.
                if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
                    ToastUtils.shortShowStr(getApplicationContext(),Constants.NET_ERROR);
                }else{
                    title=titleEdit.getText().toString().trim();
                    remarks=notice.getText().toString().trim();
                    if(TextUtils.isEmpty(title)){
                        ToastUtils.shortShowStr(ReleaseNoticeActivity.this,"请输入通知标题");
                    }else{
                        if(TextUtils.isEmpty(remarks)){
                            ToastUtils.shortShowStr(ReleaseNoticeActivity.this,"请输入通知内容");
                        }else {
                            // With pictures, publishing waits for the upload reply in handler;
                            // without them, saveDetail is sent at once.
                            if(chooseImageList.size()>0){
                                uploadImgs();
                            }else{
                                releaseNotice(title,remarks);
                            }
                        }
                    }
                }
            }
        });
    }
    private void initView() {
        if(progress==null){
            progress=new DialogProgress(this,R.style.DialogTheme);
        }
        parent=findViewById(R.id.activity_release_notice);
        titleEdit=(XClearEditText)findViewById(R.id.notice_title);
        notice=(EditText) findViewById(R.id.add_notice);
        imageGridView=(ZzImageBox)findViewById(R.id.add_task_img);
    }
    /*请求权限*/
    private void requestPermisson() {
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }
    private void uploadImgs(){
        if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(),Constants.NET_ERROR);
        }else{
            // isUpload is set before the upload starts, so the 500 reply posted to handler is
            // taken as the upload result.
            isUpload=true;
            progress.show();
            uploadImage=new UploadImage(this,handler,chooseImageList);
            uploadImage.start();
        }
    }
    private void releaseNotice(String title,String remarks){
        // release must be set before the request so its reply is recognised as the publish result;
        // the first argument is sent empty and the second is the stored pid as text.
        release=true;
        noticeDao.saveDetail(this,"",""+ SesSharedReferences.getPid(this),title,remarks,imgs.toString(),handler);
    }
    private void setEventClick() {
        imageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int index, String filePath) {
                Intent intent = new Intent(ReleaseNoticeActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("type", 2);//上一页跳转
                intent.putExtra("list",chooseImageList);//图片list
                intent.putExtra("local",true);//本地图片
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int index, String filePath) {
                // Only the first path equal to filePath is removed, and the loop stops right
                // after, because removal shifts later entries; the box then drops the picture at
                // index.
                int count=chooseImageList.size();
                for(int i=0;i<count;i++){
                    String delpath=chooseImageList.get(i);
                    if(filePath.equals(delpath)){
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                imageGridView.removeImage(index);
            }

            @Override
            public void onAddClick() {
                // setPhotoSelector runs 500 ms later, through a Handler bound to the looper of the
                // thread that handles the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoSelector();
                    }
                }, 500);
            }
        });
    }
    /*
    获取图片
	 */
    private void setPhotoSelector(){
        if(phoneSelectorPw==null){//首次调用时引用为空，第二次使用能避免产生新对象
            phoneSelectorPw=new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int index) {
                    // 1 opens the album picker, 2 opens the camera, and 3 only closes the popup.
                    switch (index) {
                        case 1:
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            // imgUri is kept for the camera: createPicture turns it into the
                            // output file, and onActivityResult reads the shot back from it.
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (null != phoneSelectorPw && phoneSelectorPw.isShowing()) {
                                phoneSelectorPw.dismiss();
                            }
                            break;
                    }
                }
            });
        }
        else{
            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
    protected void getPhotoByLocal() {//弹出界面时获取图片放入缓存中
        PhotoPickerHelper pick=new PhotoPickerHelper();
        pick.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> imgFolder, ArrayList<String> allImgs) {
                //跳转到图片展示和选择页面
                Intent intent=new Intent(ReleaseNoticeActivity.this,ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", allImgs);
                intent.putExtra("list", imgFolder);
                intent.putExtra("choose_list",chooseImageList);
                // The picker receives the current choices and the maximum count, and its result
                // returns the full new selection under "choose".
                intent.putExtra("count",Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG","ReleaseNoticeActivity");
                startActivityForResult(intent, CODE);//展示图片
            }
        });
    }
    /*
	打开相机
	 */
    private void createPicture() {
        Intent intent=new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera app is given a FileProvider content URI for the file behind imgUri, with read
        // permission granted, rather than a raw file path.
        File temp=new File(UriToPathUtils.getPath(this,imgUri));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,"com.ralmetro.atg.provider",temp));
        startActivityForResult(intent, ResultCode.TAKE_PHOTO);
    }
    /*
    回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results are ignored, so chooseImageList is left unchanged.
        if(resultCode==RESULT_OK){
            if(requestCode==CODE) {//相册图片路径回调
                // The album result is the whole selection, so it replaces the list instead of
                // adding to it.
                ArrayList<String> result=intent.getStringArrayListExtra("choose");
                if(chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                for(int i=0;i<result.size();i++){
                    chooseImageList.add(result.get(i));
                }
                disPlay(chooseImageList);
            }
            if(requestCode==ResultCode.TAKE_PHOTO){//拍照图片回调
                // A new photo is not added directly; it goes to the editing screen first, and that
                // screen's result under request code 30 adds the edited path.
                String path = UriToPathUtils.getPath(this, imgUri);
                params.mImagePath=path;
                GraggitiActivity.startActivityForResult(this, params, 30);
            }
            if(requestCode==ResultCode.CLIP_CODE){//截取图片路径回调
                String path=intent.getStringExtra("value");
                chooseImageList.add(path);
                disPlay(chooseImageList);
            }
            if(requestCode==30){
                String path=intent.getStringExtra(GraggitiActivity.KEY_IMAGE_PATH);
                chooseImageList.add(path);
                disPlay(chooseImageList);
            }
            if(requestCode==CODE_MORE){//更多页面返回
                if(chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                // The list returned by the gallery viewer replaces chooseImageList as a whole.
                chooseImageList=intent.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }
    /*
    图片展示
     */
    protected void disPlay(ArrayList<String> chooseImageList) {
        // Builds one ImageEntity per path and hands the whole set to the box, so the display
        // matches the list passed in.
        ArrayList<ImageEntity> imgs=new ArrayList<ImageEntity>();
        for(int i=0;i<chooseImageList.size();i++){
            LogUtils.e("选择的路径："+i+"："+chooseImageList.get(i));
            ImageEntity entity=new ImageEntity();
            entity.setPicFilePath(chooseImageList.get(i));
            imgs.add(entity);
        }
        imageGridView.setmDatas(imgs);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // A toast is shown once for each denied permission; nothing else is blocked here.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /*
	 * Description 跳到截取图片页面
	 */
    private void gotoClipViewActivity(String path) {
        // The clip screen's result, a path under "value", is appended in onActivityResult under
        // ResultCode.CLIP_CODE.
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", path);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 500:
                    if(isUpload){//上传本地图片
                        isUpload=false;
                        progress.dismiss();
                        // The notice is published only when the upload reply is ok. Otherwise the
                        // user is told that the upload failed.
                        UpLoadImgsResult upLoadImgResult=gson.fromJson((String)msg.obj, UpLoadImgsResult.class);
                        // Example: with two pictures the upload returns two URLs, getImgs joins
                        // them as "u1|u2", and releaseNotice then sends that string.
                        if(upLoadImgResult!=null&&upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)){
                            ArrayList<String> urls=upLoadImgResult.getResult().getFileUrls();
                            getImgs(urls);
                            //再发布提交任务
                            releaseNotice(title,remarks);
                        }else{
                            ToastUtils.shortShowStr(getApplicationContext(),"图片上传失败，请重试");
                        }
                        // The temporary image folder is deleted after every upload reply, whether
                        // or not the upload succeeded, and the UploadImage reference is dropped.
                        FileUtils.getInstance();
                        FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                        if(uploadImage!=null){
                            uploadImage=null;
                        }
                    }else{//发布通知
                        // Returns RESULT_OK to the caller only when the server accepted the
                        // publish; otherwise its message is shown and the input stays.
                        if(release){
                            release=false;
                            CommonResultBean bean=gson.fromJson((String)msg.obj,CommonResultBean.class);
                            if(bean!=null&&bean.getRetCode().equals(ResultCode.retCode_ok)){
                                setResult(RESULT_OK);
                                finish();
                            }else{
                                ToastUtils.shortShowStr(getApplicationContext(),bean!=null?bean.getMessage():Constants.NET_ERROR);
                            }
                        }
                    }
                    break;
                case 502:
                    // A 502 reply ends the upload state and closes the dialog, so the user can
                    // press publish again.
                    isUpload=false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(getApplicationContext(),"图片上传失败，请重试");
                    break;
            }
        }
    };
    /**
     * Joins the uploaded URLs with "|" into imgs, clearing it first so a second publish does not
     * append to old URLs. Example: ["a","b"] appends "a|b|", and the trailing "|" is deleted to
     * give "a|b"; one URL gives "a"; an empty list leaves imgs empty.
     */
    private void getImgs(ArrayList<String> ims){
        imgs.setLength(0);
        int count=ims.size();
        if(count>0){
            if(count==1){
                imgs.append(ims.get(0));
            }else{
                for(int i=0;i<count;i++){
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length()-1);
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes the picture popup if it is showing; only otherwise does it leave the
        // screen.
        if(phoneSelectorPw!=null&&phoneSelectorPw.isShowing()){phoneSelectorPw.dismiss();}else{super.onBackPressed();}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picked paths are dropped when the screen is destroyed.
        if(chooseImageList!=null&&chooseImageList.size()>0){
            chooseImageList.clear();
        }
    }
}
