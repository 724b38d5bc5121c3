/*
 * Lets the user write a journal entry, attach images and publish it. Images come from a gallery
 * picker or from the camera, whose shot passes through a graffiti editor first; the chosen local
 * paths live in chooseImageList and are shown in the image box. Publishing uploads the images with
 * UploadImage, joins the returned URLs into imgs and then saves the entry through JournalDao. Both
 * the upload and the save report back to the same handler with code 500, so the isUpload and isAdd
 * flags decide which reply a message is.
 */
package com.ralmetro.atg.activities.workplatform.journal;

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
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.adapter.ReleaseJournalImageGridViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.JournalDao;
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

public class ReleaseJournalActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;

    /**
     * Local file paths of the chosen images, in display order; both the image box and the upload
     * are fed from this list, and a gallery result can replace the list object itself.
     */
    private ArrayList<String> chooseImageList;

    private XClearEditText journalDes;
    private ImageView addPic;

    /**
     * Where the camera writes its photo; saved in onSaveInstanceState so it survives the activity
     * being recreated while the camera is open.
     */
    private Uri imgUri;
    /**
     * Request code for the multi-photo picker result, checked in onActivityResult.
     */
    private final int CODE = 1;
    /**
     * Request code for the image gallery result, which can return a changed list of paths.
     */
    private final int CODE_MORE = 6;

    private SelectPopupHelper phoneSelectorPw;

    private View parent;
    private DialogProgress progress;
    /**
     * True from the start of an upload until its 500 or 502 reply is handled; checked before
     * isAdd, so an upload reply wins over a save reply.
     */
    private boolean isUpload;
    private UploadImage uploadImage;
    /**
     * Uploaded image URLs joined with '|' by getImgs and sent with the journal; stays empty when
     * no images were uploaded.
     */
    private StringBuffer imgs;
    private Gson gson = new Gson();
    /**
     * Set just before saveJournal so the next 500 message is read as the save reply.
     */
    private boolean isAdd = false;

    private JournalDao journalDao;

    /**
     * Reused for each graffiti edit; mImagePath is set to the camera photo before the editor is
     * launched.
     */
    GraggitiActivity.GraffitiParams params;

    private ReleaseJournalImageGridViewAdapter adapter;

    private ZzImageBox taskImageGridView;
    private String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target so the TAKE_PHOTO result can still be resolved after
        // recreation.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
        setContentView(R.layout.activity_release_journal);
        init();
        // Runs before initView, so the permission dialog may appear while the views are still
        // being set up.
        requestPermisson();
        initTitle();
        initView();
        setEventClick();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);

    }

    private void init(){
        imgs = new StringBuffer();
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<>();
        journalDao = JournalDao.getInstance();
        // The field initializer to null runs at construction, before onCreate, so this assignment
        // is the value that stays.
        requestPermissonUtils = new RequestPermissonUtils(this);
        params = new GraggitiActivity.GraffitiParams();
    }


    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Storage and camera permissions asked for together under request code 200.
     */
    String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    private void requestPermisson() {
        // The request is made only when both RequestPermissonUtils checks return true; otherwise
        // nothing is asked.
        if (RequestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("发布日志");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("发布");
        titleBarUtils.setRightTextAlph(1f);
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        // The right-hand title text is the publish button; it goes through check, which validates
        // before any network work.
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

    }

    private void initView() {
        // Creates the progress dialog only once, so a repeated call keeps the same dialog.
        if(progress==null)
            progress = new DialogProgress(this,R.style.DialogTheme);
        parent = findViewById(R.id.activity_journal_task);
        journalDes = (XClearEditText) findViewById(R.id.set_journal_des);
        addPic = (ImageView) findViewById(R.id.add_pic);
        taskImageGridView = (ZzImageBox)findViewById(R.id.add_task_img);
    }

    private void setEventClick(){
        taskImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                Intent intent = new Intent(ReleaseJournalActivity.this,ImageGalleryActivity.class);
                intent.putExtra("index",position);
                intent.putExtra("type",2);
                intent.putExtra("list",chooseImageList);
                intent.putExtra("local",true);
                startActivityForResult(intent,CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes the first path equal to filePath from chooseImageList; the break ends
                // the loop right after removal, so the shrinking list is never indexed past its
                // end.
                int count = chooseImageList.size();
                for (int i= 0;i<count;i++){
                    String delpath = chooseImageList.get(i);
                    if (filePath.equals(delpath)){
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                // The box entry at position is removed even when no path in chooseImageList
                // matched.
                taskImageGridView.removeImage(position);
            }

            @Override
            public void onAddClick() {
                // The selector opens 500 ms later through a new Handler bound to the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setPhotoSelector();
                    }
                }, 500);
            }
        });
    }

    private void setPhotoSelector() {
        // On the first call the popup helper is built and given its callback; when it already
        // exists it is shown at the bottom of parent.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        // Choice 1 opens the gallery picker, choice 2 the camera, choice 3 only
                        // dismisses the popup.
                        case 1:
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgy", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            // The directory URI returned here becomes imgUri, which createPicture
                            // turns into the camera output file.
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgy", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
                                phoneSelectorPw.dismiss();
                            }
                            break;
                    }
                }
            });
        } else {
            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Empty text stops here; with images the save happens later from the handler once the upload
     * succeeds, without images the entry is saved at once.
     */
    private void check(){
        String remarks = journalDes.getText().toString().trim();
        if (TextUtils.isEmpty(remarks)){
            ToastUtils.shortShowStr(this,"请输入日志内容");
            return;
        }else if (chooseImageList.size()>0){
            uploadImgs();
        }else{
            save(remarks);
        }
    }

    private void uploadImgs(){
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        // Set before the upload starts so the 500 reply is routed to the upload branch.
        isUpload = true;
        progress.show();
        uploadImage = new UploadImage(this, handler, chooseImageList);
        uploadImage.start();
    }

    /**
     * Checks the network and the text again, because the handler also calls save after an upload.
     */
    private void save(String remarks){
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        if (TextUtils.isEmpty(remarks)){
            ToastUtils.shortShowStr(this,"请输入日志内容");
            return;
        }
        // Set only after both checks pass, so a save stopped early leaves no pending flag behind.
        isAdd=true;

        // The pid is turned into a String by concatenation; imgs is empty when no images were
        // attached.
        journalDao.saveJournal(this,SesSharedReferences.getPid(this)+"",remarks,imgs.toString(),handler);
    }

    /**
     * Receives both replies: 500 carries a JSON string in msg.obj, 502 reports a failed upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:
                    // An upload success fills imgs and calls save, which sets isAdd, so the later
                    // save reply reaches the else-if branch.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj,UpLoadImgsResult.class);
                        if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                            ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                            getImgs(urls);
                            // The journal is saved only after the upload has succeeded.
                            String remarks = journalDes.getText().toString().trim();
                            save(remarks);
                            // Temporary image files are removed only after their upload has succeeded.
                            FileUtils.getInstance().delFolder(Constants.IMAGE_TEMP_DIR);
                        } else {
                            ToastUtils.shortShowStr(ReleaseJournalActivity.this, "图片上传失败");
                        }
                        if (uploadImage!=null)uploadImage=null;
                    }else if (isAdd){
                        isAdd=false;
                        // A save reply that is not retCode_ok, or cannot be parsed, leaves the
                        // activity open and shows nothing.
                        CommonResultBean bean = gson.fromJson((String)msg.obj,CommonResultBean.class);
                        if (bean!=null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                            // RESULT_OK tells the calling activity that a journal was published.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                // Clears only the upload state; isAdd is untouched because no save was started.
                case 502:
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(ReleaseJournalActivity.this, "图片上传失败");
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 从本地获取照片并且显示
     *
     */
    protected void getPhotoByLocal() {
        // Loads the folders and images, then opens ShowPhotoActivity with the current selection
        // and the maximum count; the new selection comes back under CODE.
        new PhotoPickerHelper().getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> allImages) {
                Intent intent = new Intent(ReleaseJournalActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", allImages);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "ReleaseJournalActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    private void createPicture() {

        // Requires imgUri to be set, as choice 2 does; the content URI from the FileProvider
        // authority lets the camera app write to the file, and the result returns under
        // TAKE_PHOTO.
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File tempFile = new File(UriToPathUtils.getPath(this,imgUri));
        Uri uri = FileProvider.getUriForFile(ReleaseJournalActivity.this, "com.ralmetro.atg.provider", tempFile);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 200 is handled here: each denied permission shows its own toast, and nothing
        // else follows from a denial.
        if (requestCode == 200) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch runs only for RESULT_OK; for all codes but TAKE_PHOTO, data is read without
        // a null check.
        if (resultCode == RESULT_OK) {
            // The picker's "choose" list replaces the whole selection, copied into the same list
            // object one path at a time.
            if (requestCode == CODE) {
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                for (int i=0;i<result.size();i++){
                    chooseImageList.add(result.get(i));
                }
                disPlay(chooseImageList);
            }
            // The photo path from imgUri is handed to the graffiti editor; its result returns
            // under code 30.
            if (requestCode == ResultCode.TAKE_PHOTO) {
                String path = UriToPathUtils.getPath(this,imgUri);
                params.mImagePath = path;
                GraggitiActivity.startActivityForResult(this, params,30);
            }
            // A clipped image is appended to the selection.
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                chooseImageList.add(url);
                disPlay(chooseImageList);

            }
            // The edited photo path from the graffiti editor is appended to the selection.
            if (requestCode == 30){
                String path = data.getStringExtra(GraggitiActivity.KEY_IMAGE_PATH);
                 chooseImageList.add(path);
                disPlay(chooseImageList);
            }
            // The old list is cleared, then the field is pointed at the list the gallery returned.
            if (requestCode == CODE_MORE){
                if (chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }
    //显示图片集合
    protected void disPlay(ArrayList<String> chooseImageLists) {
        // Wraps each path in an ImageEntity and replaces the box's data, so the box always mirrors
        // the list it is given.
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i=0;i<chooseImageLists.size();i++){
            LogUtils.e("选择的路径："+i+"："+chooseImageLists.get(i));
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(imageEntity);
        }
        taskImageGridView.setmDatas(imgs);

    }

    /**
     * Opens the clipper on url; the clipped path is appended under CLIP_CODE in onActivityResult.
     */
    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);

        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        // The add_pic case takes no action here; images are added through the image box's
        // onAddClick.
        int id = v.getId();
        switch (id) {
            case R.id.add_pic:
                break;

        }
    }

    /**
     * Joins uploaded URLs into one '|'-separated string in imgs, e.g. ["a","b"] gives "a|b"; the
     * trailing separator is deleted after the loop. A single URL is appended as is, and an empty
     * list leaves imgs empty. imgs is cleared first, so each call replaces what earlier calls
     * left.
     */
    private void getImgs(ArrayList<String> ims){
        imgs.setLength(0);
        int count = ims.size();
        if (count>0){
            if (count ==1){
                imgs.append(ims.get(0));
            }else{
                for (int i=0;i<count;i++){
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length()-1);
            }
        }
    }
}
