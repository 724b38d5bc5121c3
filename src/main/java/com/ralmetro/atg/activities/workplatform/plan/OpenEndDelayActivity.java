/*
 * Submits a start, finish or delay status change for one plan item, chosen by the "type" extra,
 * with an optional note and photos. The confirm button runs check. With photos selected, it first
 * uploads them through UploadImage, and the handler's 500 reply joins the returned URLs and then
 * calls releaseComment. Without photos, it calls releaseComment directly, which sends
 * PlanDao.planStatusChangeSave. The flags isUpload and isAdd tell the shared handler which of the
 * two requests a 500 message answers. Photos come from the album picker, from the camera followed
 * by the clip screen, or from the gallery screen, and each route feeds chooseImageList through
 * onActivityResult.
 */
package com.ralmetro.atg.activities.workplatform.plan;

import android.Manifest;
import android.app.Activity;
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
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.adapter.CommentImageGridViewAdapter;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.PlanDao;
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

/**
 * 开工、完工、延期
 */
public class OpenEndDelayActivity extends Activity {
    private TitleBarUtils titleBarUtils;
    /**
     * Also selects the title, the hint and whether a note is required; only 3 makes the note
     * mandatory.
     */
    private int type = 1;//1：开工 2：完工  3：延期
    /**
     * Sent with every status change; getPreData overwrites this default with the "delay_type"
     * extra, or 1 when it is absent.
     */
    private int delayType=0;
    private String id;
    private String remarks;
    private ArrayList<String> chooseImageList;
    /**
     * Request code for the album picker; CODE_MORE is the one for the gallery screen, which
     * returns the remaining photos.
     */
    private final int CODE = 1;
    private final int CODE_MORE = 6;

    private View parent;
    private SelectPopupHelper phoneSelectorPw;
    /**
     * progress covers the photo upload and commentDialog covers the status save; each is dismissed
     * in the handler branch for its own request.
     */
    private DialogProgress progress;
    private DialogProgress commentDialog;
    private Uri imgUri;
    private ZzImageBox commentImageGridView;
    private CommentImageGridViewAdapter adapter;
    private UploadImage uploadImage;
    private XClearEditText commentEditText;
    private ImageView addPic;
    private PlanDao planDao;
    private Gson gson = new Gson();
    /**
     * Photo URLs from the last successful upload, joined by |; it stays empty until an upload
     * succeeds and is sent as is with the status change.
     */
    private StringBuffer imgs;
    private boolean isUpload;//确定是哪一块 提交
    /**
     * Each flag is set just before its request starts and cleared when its reply arrives, so a 500
     * message goes to the matching branch.
     */
    private boolean isAdd;//确定是哪一块 提交

    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Storage and camera permissions requested in onCreate under request code 200, which
     * onRequestPermissionsResult checks for.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_end);
        // getPreData must run first because initTitle and initView branch on type, and init must
        // run before requestPermisson and initTitle, which use objects it creates.
        getPreData();
        init();
        requestPermisson();
        initTitle();
        initView();
        setEventClick();
    }
    private void getPreData() {
        // The id is kept as a string, and type falls back to 1 when the extra is absent.
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 1);
        delayType = getIntent().getIntExtra("delay_type", 1);
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<>();
        imgs = new StringBuffer();
        planDao = PlanDao.getInstance();
        requestPermissonUtils = new RequestPermissonUtils(this);
    }

    private void requestPermisson() {
        // The request is made only when both RequestPermissonUtils checks return true.
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    private void initTitle() {
        if (1 == type) {
            titleBarUtils.setMiddleTitleText("开工");
        } else if (2 == type) {
            titleBarUtils.setMiddleTitleText("完工");
        } else if (3 == type) {
            titleBarUtils.setMiddleTitleText("延期");
        }
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("确定");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String content = commentEditText.getText().toString().trim();
                // For a delay, an empty note stops here with a toast; every other case goes on to
                // check, which repeats the same test.
                if (3 == type && ((TextUtils.isEmpty(content)) || "".equals(content) || (content) == null)) {
                    ToastUtils.shortShowStr(OpenEndDelayActivity.this, "请输入延期原因");
                } else {
                    check();
                }
            }
        });

    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (commentDialog == null) {
            commentDialog = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_add_comment);
        commentEditText = (XClearEditText) findViewById(R.id.content);
        if (1 == type) {
            commentEditText.setHint("请输入开工信息(选填)");
        } else if (2 == type) {
            commentEditText.setHint("请输入完工信息(选填)");
        } else if (3 == type) {
            commentEditText.setHint("请输入延期原因(必填)");
        }


        addPic = (ImageView) findViewById(R.id.add_pic);
        commentImageGridView = (ZzImageBox) findViewById(R.id.imgs);

    }

    private void check() {
        // Stored in the field because releaseComment sends the field, and that holds when it is
        // reached later from the upload reply too.
        remarks = commentEditText.getText().toString().trim();
        //评论不能为空
        if (3 == type && ((TextUtils.isEmpty(remarks)) || "".equals(remarks) || (remarks) == null)) {
            ToastUtils.shortShowStr(this, "请输入延期原因");
        } else if (chooseImageList.size() > 0) {//图片上传
            uploadImgs();
        } else {
            //调评论接口，内容评论
            releaseComment(remarks);
        }
    }

    private void uploadImgs() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // isUpload is set before the upload starts so the handler treats the next 500 reply as
            // the upload result; with no network nothing starts and the flag is left unchanged.
            isUpload = true;
            progress.show();
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }
    }

    private void releaseComment(String marks) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // Checked again because this method is also reached from the upload reply.
            if (3 == type && TextUtils.isEmpty(marks)) {
                ToastUtils.shortShowStr(this, "请输入延期原因");
                return;
            } else {
                isAdd = true;
                commentDialog.show();
                // id and type become strings by prefixing an empty string; imgs is empty unless an
                // upload reply has filled it.
                planDao.planStatusChangeSave(this, "" + id, "" + type, ""+delayType, remarks, imgs.toString(), handler);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:// 成功
                    // The upload reply is handled first; releaseComment, called inside this
                    // branch, sets isAdd, so the next 500 is read as the status-save reply.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        // Parsed as UpLoadImgsResult; the file URLs are read from its result only
                        // on an ok code.
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                        if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                            //调用上传接口  完成后拿到接口地址添加到  img
                            ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                            // getImgs replaces the URLs of any earlier upload in this activity.
                            getImgs(urls);
                            //调评论接口，内容评论+照片路径
                            releaseComment(remarks);

                            //删除压缩文件
                            FileUtils.getInstance();
                            // This deletes the temporary folder of compressed images once the
                            // upload has succeeded.
                            FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                        } else {
                            ToastUtils.shortShowStr(OpenEndDelayActivity.this, "图片上传失败");
                        }
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    } else if (isAdd) {
                        isAdd = false;
                        commentDialog.dismiss();
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // Only an ok code closes the screen with RESULT_OK; any other reply, or a
                        // null bean, just dismisses the dialog and leaves the form open for
                        // another try.
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                    }
                    break;
                // Upload failure: isUpload is cleared so a later attempt starts fresh, and no
                // status change is sent.
                case 502:
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(OpenEndDelayActivity.this, "图片上传失败");
                    break;
                default:
                    break;
            }
        }
    };

    //图片点击
    private void setEventClick() {
        commentImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                // The gallery gets the selection as local files with type 2 and returns the kept
                // paths to CODE_MORE.
                Intent intent = new Intent(OpenEndDelayActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", chooseImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes only the first entry equal to the tapped path, then removes the tile at
                // the tapped position from the box.
                int count = chooseImageList.size();
                for (int i = 0; i < count; i++) {
                    String delpath = chooseImageList.get(i);
                    if (filePath.equals(delpath)) {
                        chooseImageList.remove(delpath);
                        break;
                    }
                }

                commentImageGridView.removeImage(position);
            }

            @Override
            public void onAddClick() {
                // The selector opens half a second after the tap, through a new Handler on the UI
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        setPhotoSelector();
                    }
                }, 500);
            }
        });
    }

    //图片添加
    private void setPhotoSelector() {
        // The popup and its callback are built on the first call and then kept; showAtLocation
        // anchors it at the bottom of parent.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {

                    switch (choice) {
                        case 1://相册
                            // The returned Uri is not kept here; only the camera branch stores it
                            // in imgUri for createPicture.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2://拍摄
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3://关闭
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

    protected void getPhotoByLocal() {
        // PhotoPickerHelper delivers the folders and image paths through the callback;
        // ShowPhotoActivity also gets the current selection and the IMG_MAX_COUNT limit, and
        // returns the new selection under "choose" to request CODE.
        new PhotoPickerHelper().getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(OpenEndDelayActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                //可选图片的总个数
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "OpenEndDelayActivity");
                startActivityForResult(intent, CODE);
            }
        });

    }

    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes into the file behind imgUri, shared through the FileProvider authority
        // with read permission granted; the TAKE_PHOTO result then reads the same imgUri.
        File tempFile = new File(UriToPathUtils.getPath(OpenEndDelayActivity.this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(OpenEndDelayActivity.this, "com.ralmetro.atg.provider", tempFile));
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            //相册选择
            if (requestCode == CODE) {
                // The picker's list replaces the current selection; disPlay runs after each added
                // path, so its last call shows the full list.
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                    disPlay(chooseImageList);
                }
            }

            //当前计划 图片选择
            if (requestCode == ResultCode.TAKE_PHOTO) {
                //拍照返回
                String path = UriToPathUtils.getPath(OpenEndDelayActivity.this, imgUri);
                // The photo goes to the clip screen first; its CLIP_CODE result adds the clipped
                // path to the selection.
                gotoClipViewActivity(path);

            }
            if (requestCode == ResultCode.CLIP_CODE) {
                // The path that ClipViewActivity returns for the clipped image.
                String url = data.getStringExtra("value");
                //用于回显
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }
            if (requestCode == CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // The gallery's remaining paths become the new selection list.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }

    /**
     * Wraps each path in an ImageEntity and passes the resulting list to the box's setmDatas.
     */
    protected void disPlay(ArrayList<String> chooseImageLists) {
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        commentImageGridView.setmDatas(imgs);

    }

    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(OpenEndDelayActivity.this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    /**
     * Clears the buffer, then joins the URLs with |: [a, b, c] gives a|b|c by appending each URL
     * with a trailing bar and deleting the last bar, [a] gives a, and an empty list leaves the
     * buffer empty.
     */
    private void getImgs(ArrayList<String> ims) {
        imgs.setLength(0);
        int count = ims.size();
        if (count > 0) {
            if (count == 1) {

                imgs.append(ims.get(0));// 拼接第一个
            } else {
                // 遍历循环拼接
                for (int i = 0; i < count; i++) {
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }
                imgs.deleteCharAt(imgs.length() - 1);
            }

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 matches requestPermisson; any other code goes to the superclass.
        if (requestCode == 200) {//这里的requestCode根据需要进行判断
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Any code other than PERMISSION_GRANTED shows one toast per denied
                    // permission. The screen stays open.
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
