/*
 * Lets the user write a text comment on the task named by the "task_id" extra, attach images
 * picked from the album or taken with the camera, and submit it. Camera shots go through
 * ClipViewActivity before they join chooseImageList, which holds the chosen local paths and is
 * redrawn in the ZzImageBox by disPlay. On submit, any chosen images are uploaded first by
 * UploadImage, and its reply on the handler joins the returned URLs into imgs and then calls
 * TaskDao.saveComment. The handler tells the upload reply from the save reply, both under message
 * 500, by the isUpload and isAdd flags. A save with retCode_ok returns RESULT_OK and closes the
 * screen.
 */
package com.ralmetro.atg.activities.workplatform.quality;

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
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.adapter.CommentImageGridViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.TaskDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.PhotoPickerHelper;
import com.ralmetro.atg.utils.RequestPermissonUtils;
import com.ralmetro.atg.utils.SelectPopupHelper;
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

public class AddQualityCommentActivity extends BaseActivity implements View.OnClickListener{
    private XClearEditText commentEditText;
    private TitleBarUtils titleBarUtils;
    private ImageView addPic;
    private CommentImageGridViewAdapter adapter;
    private SelectPopupHelper phoneSelectorPw;
    /**
     * Local file paths of the chosen images, in display order; handed to the picker, the gallery
     * viewer and the uploader, and replaced or extended by their results in onActivityResult.
     */
    private ArrayList<String> chooseImageList;
    /**
     * Target location for the camera photo, set in choice 2 before createPicture and read again
     * when the TAKE_PHOTO result arrives.
     */
    private Uri imgUri;
    /**
     * Request code for the album picker result; CODE_MORE below is for the gallery viewer, where
     * images can be removed.
     */
    private final int CODE = 1;
    private final int CODE_MORE = 6;
    private UploadImage uploadImage;
    private DialogProgress progress;
    private DialogProgress commentProgress;
    private Gson gson = new Gson();
    private String localPath;
    private View parent;
    private ZzImageBox commentImageGridView;
    /**
     * Uploaded image URLs joined with "|" by getImgs; it stays empty until an upload succeeds and
     * is sent as-is by releaseComment.
     */
    private StringBuffer imgs;
    /**
     * Trimmed comment text captured at submit time, so it can still be posted after the
     * asynchronous image upload finishes.
     */
    private String remarks;
    private String taskId;
    /**
     * True only while a saveComment reply is awaited; isUpload plays the same role for the image
     * upload, and the handler uses both to route message 500.
     */
    private boolean isAdd = false;
    private TaskDao taskDao;
    private boolean isUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quality_comment);
        // Order matters: init must run before requestPermisson because it creates
        // requestPermissonUtils, and initView must run before setEventClick because it assigns
        // commentImageGridView.
        getPreData();
        init();
        requestPermisson();
        initTitle();
        initView();
        setEventClick();
    }
    private void getPreData() {
        Intent intent = getIntent();
        taskId = intent.getStringExtra("task_id");
    }
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<String>();
        imgs = new StringBuffer();
        taskDao = TaskDao.getInstance();
        requestPermissonUtils = new RequestPermissonUtils(this);
    }

    /**
     * Stays null until init runs, so requestPermisson must not be called before it.
     */
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     *  运行权限的申请
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private void requestPermisson(){
        // Asks only when lacksVersion reports true and at least one permission is missing; the
        // request code 200 is the one onRequestPermissionsResult checks.
        if(requestPermissonUtils.lacksVersion()){
            if(requestPermissonUtils.lacksPermissions(PERMISSIONS)){
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("评论");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("提交");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }
    private void initView() {
        // Each dialog is created once, so repeated calls reuse the same instances.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (commentProgress == null) {
            commentProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_quality_add_comment);
        commentEditText = (XClearEditText) findViewById(R.id.quality_add_comment_content);
        commentImageGridView = (ZzImageBox) findViewById(R.id.add_task_img);
        addPic = (ImageView) findViewById(R.id.add_pic);
    }

    /**
     * 提交评论，有图片时先上传图片
     */
    private void check() {
        // An empty text is not rejected here, so a comment can be submitted with images only or
        // with nothing.
        remarks = commentEditText.getText().toString().trim();
        // With images, posting waits for the upload reply in the handler; without them the comment
        // is saved at once with whatever imgs holds.
        if (chooseImageList.size() > 0) {
            uploadImgs();
        } else {
            releaseComment(remarks);
        }
    }

    private void uploadImgs() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(),
                    Constants.NET_ERROR);
        } else {
            // Set before the upload starts so the next message 500 is routed to the upload branch
            // rather than the save branch.
            isUpload = true;
            progress.show();
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }
    }
    private void releaseComment(String marks) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(),
                    Constants.NET_ERROR);
        } else {
            // Marks the save as pending so the handler's save branch acts on the reply.
            isAdd = true;
            commentProgress.show();
            taskDao.saveComment(this, taskId, marks, imgs.toString(), handler);
        }
    }

    private void setEventClick() {
        commentImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                Intent intent = new Intent(AddQualityCommentActivity.this,
                        ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                // The viewer gets the current paths and may return a changed list, which the
                // CODE_MORE result uses to replace chooseImageList.
                intent.putExtra("list", chooseImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Only the first list entry equal to filePath is removed, and the box entry is
                // removed by position, so the two stay aligned only while list order matches box
                // order.
                int count = chooseImageList.size();
                String delpath;
                for (int i = 0; i < count; i++) {
                    delpath = chooseImageList.get(i);
                    if (filePath.equals(delpath)) {
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                commentImageGridView.removeImage(position);//位置 下标从0 到长度 -1

            }

            @Override
            public void onAddClick() {
                // The selector is shown 500 ms after the tap rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoSelector();
                    }
                }, 500);
            }
        });

    }
    /**
     * 选择图片
     */
    private void setPhotoSelector() {

            // On the first call the popup is only built and given its callback; the else branch,
            // which shows it at the bottom of parent, runs only once it already exists.
            if (phoneSelectorPw == null) {
                phoneSelectorPw = new SelectPopupHelper(AddQualityCommentActivity.this,
                        parent, R.string.select_photo,
                        R.string.take_photo, R.string.cancel,0);
                phoneSelectorPw.setCallBack(new MultPhotoCallBack() {

                    @Override
                    public void photoValue(int choice) {
                        // Choice 1 picks from the album, 2 takes a photo and 3 cancels; each
                        // branch dismisses the popup.
                        switch (choice) {
                            case 1:
                                // The returned Uri is not kept here; only the camera branch stores
                                // it in imgUri.
                                FileUtils.getRootDir(Constants.ROOT_DIR +"zgz","task");//获取地址路径
                                getPhotoByLocal();
                                phoneSelectorPw.dismiss();
                                break;
                            case 2:
                                // Stored so createPicture can build the output file and
                                // onActivityResult can find the shot afterwards.
                                imgUri= FileUtils.getRootDir(Constants.ROOT_DIR +"zgz","task");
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
                phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0,
                        0);
            }

    }

    /**
     * 相册选取图片
     */
    protected void getPhotoByLocal() {

        PhotoPickerHelper helper = new PhotoPickerHelper();
        // The callback gets the image folders and paths, then opens ShowPhotoActivity with the
        // current selection and the limit IMG_MAX_COUNT; the full new selection comes back under
        // CODE.
        helper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(AddQualityCommentActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "AddQualityCommentActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }
    /**
     * 拍照选取图片
     */
    private void createPicture() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes to this file through a content URI; FileProvider needs the authority
        // to match a provider declared in the manifest, and the read flag lets the camera app use
        // it.
        File tempFile = new File(UriToPathUtils.getPath(AddQualityCommentActivity.this, imgUri));
        Uri photoUri= FileProvider.getUriForFile(AddQualityCommentActivity.this, "com.ralmetro.atg.provider",tempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are ignored, so a cancelled pick, shot or crop leaves the
        // selection as it was.
        if(resultCode == RESULT_OK)
        {
            if(requestCode==CODE){
                // The picker was given the current selection, so its result replaces the whole
                // list rather than adding to it.
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }
                disPlay(chooseImageList);
            }
            if (requestCode == ResultCode.TAKE_PHOTO) {//照片被拍了
                // The shot is read back from imgUri and sent to the crop screen, whose output path
                // arrives later under CLIP_CODE.
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }
            if (requestCode == ResultCode.CLIP_CODE) {//从工具类中获取到图片去显示
                String url = data.getStringExtra("value");
                // A cropped photo is appended to the existing selection, unlike album results,
                // which replace it.
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }
            if(requestCode==CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // The list object is replaced by the viewer's returned list; the clear above only
                // empties the old object.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }

    //支持本地图片
    protected void disPlay(ArrayList<String> chooseImageLists) {
        // This local list shadows the imgs field, which keeps the uploaded URL string and is left
        // untouched here.
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径："+i+"："+chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        // Replaces the box contents with one entry per path, in the same order as
        // chooseImageLists.
        commentImageGridView.setmDatas(imgs);
    }

    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(AddQualityCommentActivity.this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
    /**
     * 拼接上传后的图片地址，多张时以|分隔
     */
    private void getImgs(ArrayList<String> ims) {
        // Resets the buffer, then joins: ["a","b","c"] becomes "a|b|c|" in the loop and "a|b|c"
        // after the last "|" is removed; ["a"] gives "a"; an empty list leaves "".
        imgs.setLength(0);
        int count = ims.size();
        if (count > 0) {
            if (count == 1) {
                imgs.append(ims.get(0));
            } else {
                for (int i = 0; i < count; i++) {
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length() - 1);//|符号去除
            }
        }
    }
    /**
     * Created during activity construction, so it runs on the main thread and may update dialogs
     * and views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both the upload and the save reply arrive as 500; the upload branch is checked
                // first and breaks, so one message never triggers both branches.
                case 500:
                    //上传图片
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        // msg.obj is expected to be the JSON reply string; a null parse result
                        // counts as a failed upload.
                        UpLoadImgsResult upLoadImgResult = gson
                                .fromJson((String) msg.obj, UpLoadImgsResult.class);
                        boolean uploaded = false;
                        if (upLoadImgResult != null) {
                            if (upLoadImgResult.getRetCode().equals(
                                    ResultCode.retCode_ok)) {
                                ArrayList<String> urls = upLoadImgResult
                                        .getResult().getFileUrls();
                                getImgs(urls);
                                uploaded = true;
                            }
                        }
                        // The comment is posted only when the upload returned retCode_ok, with
                        // imgs holding the joined URLs. Otherwise the user is told it failed.
                        if (uploaded) {
                            releaseComment(remarks);
                        } else {
                            ToastUtils.shortShowStr(getApplicationContext(), "图片上传失败");
                        }
                        // The temporary image folder is deleted whether the upload succeeded or
                        // not.
                        FileUtils.getInstance().delFolder(Constants.IMAGE_TEMP_DIR);
                        if (uploadImage != null){
                            uploadImage = null;
                        }
                        break;
                    }
                    //发布评论
                    if (isAdd) {
                        isAdd = false;
                        commentProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null) {
                            // A reply without retCode_ok leaves the screen open with its text and
                            // images, and the dialog is already dismissed.
                            if (bean.getRetCode().equals(ResultCode.retCode_ok)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                    break;
                // Upload failure: clears the upload flag and stops the progress dialog so the user
                // can submit again.
                case 502:
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(getApplicationContext(), "图片上传失败");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 权限结果返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==200){
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // One toast is shown for each denied permission; the screen stays open either
                    // way.
                    if (grantResults[i] !=  PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }else{
            // Other request codes are passed on to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
