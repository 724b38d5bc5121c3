/*
 * Lets the user write a comment on the task whose id arrives as the "task_id" extra, attach
 * gallery or camera images, and submit both. Images are picked in ShowPhotoActivity, or taken with
 * the camera and cropped in ClipViewActivity, and reviewed in ImageGalleryActivity; each result
 * comes back through onActivityResult, which rewrites chooseImageList and redraws the image box
 * from it. Submitting runs check, which uploads the chosen files first when there are any. The
 * shared handler gets both the upload reply and the save reply as message 500, and the isUpload
 * and isAdd flags tell them apart; a saved comment closes the screen with RESULT_OK.
 */
package com.ralmetro.atg.activities.workplatform.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class AddTaskCommentActivity extends BaseActivity implements
        View.OnClickListener {

    private TitleBarUtils titleBarUtils;
    private View parent;
    /**
     * Holds local file paths of the attached images in display order; it is what gets uploaded and
     * what the image box is rebuilt from.
     */
    private ArrayList<String> chooseImageList;// 选中的路径存入

    private XClearEditText commentEditText;
    private ImageView addPic;
    private ZzImageBox commentImageGridView;
    /**
     * Shown only while images upload; commentDialog is the separate dialog shown while the comment
     * itself is saved.
     */
    private DialogProgress progress;

    /**
     * Set when the user chooses the camera, then read twice: to build the camera output file and,
     * after the photo is taken, to find the file to crop.
     */
    private Uri imgUri;// 用于保存拍摄之后图片的零时存储路径
    private SelectPopupHelper phoneSelectorPw;// 图片选择

    /**
     * CODE and CODE_MORE are request codes routed in onActivityResult next to
     * ResultCode.TAKE_PHOTO and ResultCode.CLIP_CODE.
     */
    private final int CODE = 1;// 本地选图
    private final int CODE_MORE = 6;// 图展示
    private CommentImageGridViewAdapter adapter;
    private String taskId;

    private TaskDao taskDao;
    private DialogProgress commentDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls below depend on their order: init must create requestPermissonUtils before
        // requestPermisson uses it, and initView must look up the image box before setEventClick
        // attaches listeners to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);

        getPreData();
        init();
        requestPermisson();
        initTitle();
        initView();
        setEventClick();
    }

    private void getPreData() {
        taskId = getIntent().getStringExtra("task_id");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<String>();
        // imgs is created here and later holds the uploaded image URLs joined with "|".
        imgs = new StringBuffer();
        taskDao = TaskDao.getInstance();
        requestPermissonUtils = new RequestPermissonUtils(this);
    }

    /**
     * 请求权限
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA};
    RequestPermissonUtils requestPermissonUtils = null;

    /**
     * Asks for storage and camera access once on screen creation under request code 200, whose
     * answer onRequestPermissionsResult handles; if nothing is missing, no dialog appears.
     */
    private void requestPermisson() {
        if (requestPermissonUtils.lacksVersion()) {
            //版本号是大于23的
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                //但是仍然有不允许的权限
                ActivityCompat.requestPermissions(AddTaskCommentActivity.this, PERMISSIONS,
                        200);
            }
        }
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("评论");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddTaskCommentActivity.this.finish();
            }
        });
        titleBarUtils.setRightText("提交");
        titleBarUtils
                .setRightTextColor(getResources().getColor(R.color.white));
        // The submit button refuses blank text with a toast and otherwise hands over to check,
        // which reads the field again itself.
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentEditText.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(content)
                        || "".equals(content)
                        || content == null) {

                    ToastUtils
                            .shortShowStr(AddTaskCommentActivity.this,
                                    "请输入评论内容");
                    return;
                } else {
                    check();
                }
            }
        });

    }

    private void initView() {

        // The null checks create each dialog only once.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (commentDialog == null) {
            commentDialog = new DialogProgress(this, R.style.DialogTheme);
        }

        parent = findViewById(R.id.activity_add_comment);

        commentEditText = ((XClearEditText) findViewById(R.id.add_comment_content));
        addPic = (ImageView) findViewById(R.id.add_pic);

        commentImageGridView = (ZzImageBox) findViewById(R.id.add_task_img);

    }

    /**
     * Kept in a field because the upload finishes asynchronously, and the upload-success branch of
     * the handler must send the same text that check read.
     */
    private String remarks;


    /**
     * Entry point for submitting. imgs is reset first so a second submit does not append URLs to
     * those from an earlier attempt. With images the comment is sent after a successful upload;
     * without images it is sent at once.
     */
    private void check() {

        remarks = commentEditText.getText().toString().trim();
        // 每次提交重新拼接图片地址
        imgs.setLength(0);

        // The text is checked again here because check reads the field afresh rather than taking
        // it from the button listener.
        if (TextUtils.isEmpty(remarks)) {
            ToastUtils.shortShowStr(this,
                    "请输入评论内容");
        } else if (chooseImageList.size() > 0) {
            uploadImgs();
        } else {
            LogUtils.e("================================lljljl");
            releaseComment(remarks);
        }
    }

    private UploadImage uploadImage;
    private boolean isUpload;

    /**
     * When the network is down only a toast appears and no flag is set, so the handler ignores any
     * stray message 500.
     */
    private void uploadImgs() {

        Utils utils = Utils.getInstance();
        if (!utils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(),
                    Constants.NET_ERROR);
        } else {
            // isUpload must be set before the upload starts so the reply is routed to the upload
            // branch.
            isUpload = true;
            progress.show();
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }
    }

    /**
     * Reached either directly from check with no images, when imgs is empty, or from the handler
     * after an upload, when imgs holds the joined URLs.
     */
    private void releaseComment(String marks) {
        Utils utils = Utils.getInstance();
        if (!utils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(),
                    Constants.NET_ERROR);
        } else if (TextUtils.isEmpty(marks)) {
            ToastUtils
                    .shortShowStr(this,
                            "请输入评论内容");
        } else {
            // isAdd marks the next message 500 as the reply to saveComment.
            isAdd = true;
            commentDialog.show();
            taskDao.saveComment(this, taskId, marks, imgs.toString(), handler);
        }
    }

    private Gson gson = new Gson();
    private boolean isAdd = false;

    /**
     * Created on the main thread, so messages from UploadImage and TaskDao run on it and can touch
     * dialogs and toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 500:
                    // Both replies arrive as 500 with a JSON string in msg.obj; the flags, each
                    // reset before parsing, decide which bean it is parsed into, and a 500 with
                    // neither flag set is ignored.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson(
                                (String) msg.obj, UpLoadImgsResult.class);
                        if (upLoadImgResult != null
                                && upLoadImgResult.getRetCode().equals(
                                ResultCode.retCode_ok)) {
                            // Example: returned URLs ["u1", "u2"] make imgs "u1|u2" before
                            // releaseComment sends it.
                            ArrayList<String> urls = upLoadImgResult
                                    .getResult().getFileUrls();
                            getImgs(urls);
                            // The comment is sent only after a successful upload.
                            releaseComment(remarks);
                            // The temp image folder is removed once the upload has succeeded,
                            // because UploadImage reads the chosen files until then.
                            FileUtils.getInstance()
                                    .delFolder(Constants.IMAGE_TEMP_DIR);
                        } else {
                            ToastUtils.shortShowStr(AddTaskCommentActivity.this, "图片上传失败");
                        }
                        // Dropping the finished uploader means the next submit builds a new
                        // UploadImage from the current list.
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    } else if (isAdd) {

                        isAdd = false;
                        commentDialog.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // If the save does not return the ok code, the dialog closes and the
                        // screen stays open with the text kept, so the user can submit again.
                        if (bean != null &&
                                bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            AddTaskCommentActivity.this.setResult(RESULT_OK);
                            AddTaskCommentActivity.this.finish();
                        }
                    }
                    break;
                case 502:
                    // 502 is treated as an upload failure: it clears isUpload and closes the
                    // upload progress dialog.
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(AddTaskCommentActivity.this, "图片上传失败");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    private StringBuffer imgs;

    private void setEventClick() {

        commentImageGridView
                .setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, String filePath) {
                        // Opens the tapped image in the gallery with the whole local list; the
                        // edited list comes back under CODE_MORE.
                        Intent intent = new Intent(AddTaskCommentActivity.this,
                                ImageGalleryActivity.class);
                        intent.putExtra("index", position);
                        intent.putExtra("type", 2);
                        intent.putExtra("list", chooseImageList);
                        intent.putExtra("local", true);
                        startActivityForResult(intent, CODE_MORE);

                    }

                    @Override
                    public void onDeleteClick(int position, String filePath) {
                        // Only the first entry equal to filePath is removed; the break is needed
                        // because the loop bound is fixed, so continuing after a removal would
                        // read past the shortened list.
                        int count = chooseImageList.size();
                        for (int i = 0; i < count; i++) {
                            String delpath = chooseImageList.get(i);
                            if (filePath.equals(delpath)) {
                                chooseImageList.remove(delpath);
                                break;
                            }
                        }
                        // The box is updated by position separately, so the list and the box stay
                        // in step only while their orders match.
                        commentImageGridView.removeImage(position);
                    }

                    @Override
                    public void onAddClick() {
                        // The selector opens half a second after the tap, posted on a Handler of
                        // the main thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setPhotoSelector();
                            }

                        }, 500);
                    }
                });
    }

    /**
     * 选择图片方式
     */
    @SuppressWarnings("deprecation")
    private void setPhotoSelector() {
        // The first call creates the popup, which shows itself, and registers its callback; later
        // calls show it again at the bottom of parent.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(
                    AddTaskCommentActivity.this, parent,
                    R.string.select_photo, R.string.take_photo,
                    R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {

                @Override
                public void photoValue(int choice) {
                    // Choices 1 and 2 are gallery and camera, 3 is cancel; the popup is dismissed
                    // in every case.
                    switch (choice) {
                        case 1:
                            // The returned Uri is not kept here; only the camera path needs it.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");

                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();

                            break;
                        case 2:
                            // The camera path stores the Uri so createPicture and the TAKE_PHOTO
                            // result both refer to the same file.
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR
                                            + "zgz",
                                    "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:// 取消
                            if (phoneSelectorPw != null
                                    && phoneSelectorPw.isShowing()) {
                                phoneSelectorPw.dismiss();
                            }
                            break;

                        default:
                            break;
                    }
                }

            });
        } else {

            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    protected void getPhotoByLocal() {

        // PhotoPickerHelper collects device images and folders; the callback passes them, the
        // current selection and the limit Constants.IMG_MAX_COUNT to ShowPhotoActivity, whose
        // selection returns under CODE.
        PhotoPickerHelper photoPickerHelper = new PhotoPickerHelper();
        photoPickerHelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data,
                                      ArrayList<String> list) {
                Intent intent;
                intent = new Intent(AddTaskCommentActivity.this,
                        ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "AddTaskCommentActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    /**
     * 拍照
     */
    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app access the URI passed in EXTRA_OUTPUT.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera app writes the photo into tempFile through a FileProvider URI for
        // "com.ralmetro.atg.provider", so that authority has to match the provider the app
        // declares.
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        camera.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this,
                        "com.ralmetro.atg.provider", tempFile));
        // The photo is not added directly; onActivityResult sends it on to cropping first.
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current list stays unchanged; each
        // branch expects data to carry its extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE) {
                // The picker returns the full new selection, so the old list is replaced rather
                // than appended to.
                ArrayList<String> result = data
                        .getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }
                disPlay(chooseImageList);
            }
            if (requestCode == ResultCode.TAKE_PHOTO) {
                // The photo is read from imgUri, not from data, because EXTRA_OUTPUT told the
                // camera where to write it.
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                // A cropped photo is appended to the existing selection, unlike gallery results,
                // which replace it.
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }
            if (requestCode == CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // After this line chooseImageList is the list object returned by the gallery, not
                // the one cleared above.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }

        }
    }

    /**
     * Rebuilds the box's data from scratch on each call, wrapping each path in an ImageEntity, so
     * the box always mirrors the list passed in.
     */
    protected void disPlay(ArrayList<String> chooseImageLists) {
        ArrayList<ImageEntity> imgs = new ArrayList<ImageEntity>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        commentImageGridView.setmDatas(imgs);
    }

    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Appends the URLs to imgs separated by "|": ["a", "b", "c"] gives "a|b|c|" and the trailing
     * bar is then deleted to leave "a|b|c"; one URL is appended alone, and an empty list leaves
     * imgs as it was.
     */
    private void getImgs(ArrayList<String> ims) {
        int count = ims.size();
        if (count > 0) {
            if (count == 1) {
                imgs.append(ims.get(0));
            } else {
                for (int i = 0; i < count; i++) {
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }

    }

    /*
   在申请权限结果回调中做一系列操作
    */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request made by requestPermisson is handled here; one toast appears per denied
        // permission, and the screen goes on without the denied ones.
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
}
