/*
 * An Android screen collects a task's content, end date, responsible member and optional images,
 * then submits the task through TaskDao. Images come from a gallery picker, or from the camera
 * followed by a graffiti editor, and are held as local paths in chooseImageList, which the
 * ZzImageBox grid mirrors through disPlay. The publish button validates the fields; with images,
 * UploadImage sends them first and its reply to handler triggers releaseTask with the joined URLs,
 * otherwise releaseTask runs at once. The upload reply and the submit reply both arrive on handler
 * as message 500, so the isUpload and isUpdate flags decide which one is being handled. A
 * successful submit sets RESULT_OK and finishes the screen.
 */
package com.ralmetro.atg.activities.workplatform.task;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.adapter.ReleaseTaskImageGridViewAdapter;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.ProjectMemberInfo;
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
import com.ralmetro.atg.utils.SesSharedReferences;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.UriToPathUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DateAndTimerPicker;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.XClearEditText;
import com.ralmetro.atg.view.ZzImageBox;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*发布任务*/
public class ReleaseTaskActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private RelativeLayout layoutSetEndTime;
    private RelativeLayout layoutChargeMan;
    private TextView endTime;
    private TextView chargeMan;
    private ZzImageBox taskImageGridView;
    private ReleaseTaskImageGridViewAdapter adapter;
    /**
     * Local file paths of the chosen images, in grid order; the uploader reads it and disPlay
     * shows it. Gallery and viewer results replace it, while camera and clip results append to it.
     */
    private ArrayList<String> chooseImageList;
    private SelectPopupHelper phoneSelectorPw;
    private View parent;
    /**
     * Request codes that onActivityResult dispatches on, together with ResultCode.TAKE_PHOTO,
     * ResultCode.CLIP_CODE and the literal 30 used for the graffiti editor; they must not collide.
     */
    private final int CODE = 1;
    private final int SELECT = 5;
    private final int CODE_MORE = 6;
    /**
     * Camera target chosen in popup choice 2 before createPicture runs, and read again when the
     * TAKE_PHOTO result arrives.
     */
    private Uri imgUri;
    private ImageView addPic;
    private String localPath;
    private XClearEditText des;
    private XClearEditText titleEdit;
    private DialogProgress progress;
    private UploadImage uploadImage;
    /**
     * Set just before the upload starts and cleared by the first 500 or 502 message, so the
     * handler knows the reply belongs to the upload.
     */
    private boolean isUpload;
    /**
     * Holds the uploaded URLs joined by getImgs; it stays empty when no image was chosen and is
     * passed to addTask in either case.
     */
    private StringBuffer imgs = null;
    private Gson gson = new Gson();
    /**
     * Set only by the SELECT result; releaseTask reads its id and name.
     */
    private ProjectMemberInfo chargeManinfo;
    /**
     * Set just before addTask, so a later 500 message that finds isUpload false is treated as the
     * submit reply.
     */
    private boolean isUpdate = false;
    /**
     * Captured on publish because, on the image path, the submit happens later from the handler.
     */
    private String remarks;
    private String chargeUser;
    private String eTime;
    /**
     * Graffiti editor parameters; only mImagePath is set, once per photo taken.
     */
    GraggitiActivity.GraffitiParams params;
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Storage and camera permissions are requested together under code 200, which
     * onRequestPermissionsResult matches.
     */
    String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_task);
        // init must run before initTitle, which uses titleBarUtils, and initView must run before
        // setEventClick, which uses taskImageGridView.
        init();
        requestPermisson();
        initTitle();
        initView();
        initData();
        setEventClick();
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<String>();
        requestPermissonUtils = new RequestPermissonUtils(this);
        // Created empty, so a task with no images is submitted with an empty image string.
        imgs = new StringBuffer();
        params = new GraggitiActivity.GraffitiParams();
    }

    private void requestPermisson() {
        // The request is made only when lacksVersion returns true and at least one of the
        // permissions is missing.
        if (RequestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private void initData() {

    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("发布任务");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like onBackPressed: an open photo popup is closed first,
                // and only then does the screen finish.
                if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
                    phoneSelectorPw.dismiss();
                } else {
                    finish();
                }
            }
        });
        titleBarUtils.setRightText("发布");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read into fields rather than locals so the handler can reuse them after an image
                // upload.
                remarks = des.getText().toString().trim();
                eTime = endTime.getText().toString().trim();
                chargeUser = chargeMan.getText().toString().trim();
                // Checks run in order: network, content, responsible member, end time. The first
                // failure shows a toast and stops.
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                    return;
                }
                if (TextUtils.isEmpty(remarks)) {
                    ToastUtils.shortShowStr(ReleaseTaskActivity.this, "请输入任务内容");
                    return;
                }
                if (TextUtils.isEmpty(chargeUser)) {
                    ToastUtils.shortShowStr(ReleaseTaskActivity.this, "请选择负责人");
                    return;
                }
                if (TextUtils.isEmpty(eTime)) {
                    ToastUtils.shortShowStr(ReleaseTaskActivity.this, "请输入截止时间");
                    return;
                }
                // With images, the upload runs first and releaseTask is called from the handler
                // once it succeeds; without images, the task is submitted at once.
                if (chooseImageList.size() > 0) {
                    uploadImgs();
                } else {
                    releaseTask(remarks, chargeUser, eTime);
                }
            }
        });
    }

    private void initView() {
        // The progress dialog is created once and shown or hidden around each upload.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_release_task);
        layoutSetEndTime = (RelativeLayout) findViewById(R.id.layout_set_end_time);
        layoutSetEndTime.setOnClickListener(this);
        endTime = (TextView) findViewById(R.id.set_plan_end_time);
        layoutChargeMan = (RelativeLayout) findViewById(R.id.layout_choose_charge_man);
        layoutChargeMan.setOnClickListener(this);
        chargeMan = (TextView) findViewById(R.id.choose_charge_man);
        des = (XClearEditText) findViewById(R.id.set_plan_des);
        titleEdit = (XClearEditText) findViewById(R.id.set_plan_title);
        addPic = (ImageView) findViewById(R.id.add_pic);
        taskImageGridView = (ZzImageBox) findViewById(R.id.add_task_img);
    }

    private void setEventClick() {
        taskImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                // Opens the viewer on the tapped image with the whole list; the CODE_MORE result
                // brings the edited list back.
                Intent intent = new Intent(ReleaseTaskActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", chooseImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes the first entry equal to the tapped path, so with duplicate paths only
                // one copy goes, then removes the grid cell by position to keep both in step.
                int count = chooseImageList.size();
                for (int i = 0; i < count; i++) {
                    String delpath = chooseImageList.get(i);
                    if (filePath.equals(delpath)) {
                        chooseImageList.remove(delpath);
                        break;
                    }
                }
                taskImageGridView.removeImage(position);
            }

            @Override
            public void onAddClick() {
                // The selector opens after a 500 ms delay rather than in the click itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoSelector();
                    }
                }, 500);
            }
        });
    }

    private void uploadImgs() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        isUpload = true;
        progress.show();
        uploadImage = new UploadImage(this, handler, chooseImageList);
        uploadImage.start();
    }

    private void releaseTask(String remarks, String man, String time) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
            return;
        }
        if (TextUtils.isEmpty(remarks)) {
            ToastUtils.shortShowStr(this, "请输入任务内容");
            return;
        }
        if (TextUtils.isEmpty(man)) {
            ToastUtils.shortShowStr(this, "请选择负责人");
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtils.shortShowStr(this, "请输入截止时间");
            return;
        }
        isUpdate = true;
        TaskDao.getInstance().addTask(this, "", SesSharedReferences.getPid(this), 1, chargeManinfo.getUserId(), chargeManinfo.getName(), "", remarks, eTime, imgs.toString(), handler);
    }

    // 选择图片
    private void setPhotoSelector() {
        // The first call only builds the popup and gives it its callback; the else branch that
        // shows it at the bottom of parent runs only on later calls.
        if (phoneSelectorPw == null) {
            // 初始化图片选择器popWindow
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    // Choice 1 opens the gallery, 2 takes a photo, 3 cancels; each choice also
                    // closes the popup.
                    switch (choice) {
                        case 1:
                            // The Uri returned here is ignored, while in choice 2 the same call's
                            // result becomes the camera target.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task"); // 本地拍照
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
        } else
            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取相册
     */
    protected void getPhotoByLocal() {
        // getImageList hands the folder data and image list to the callback, which forwards them
        // to ShowPhotoActivity with the current selection and the max count; the picked list
        // returns under CODE.
        PhotoPickerHelper pphelper = new PhotoPickerHelper();
        pphelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(ReleaseTaskActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "ReleaseTaskActivity");
                // 跳转到图片选择页
                startActivityForResult(intent, CODE);
            }
        });
    }

    private void createPicture() {
        Intent camera = new Intent();
        // action值为"android.media.action.IMAGE_CAPTURE"
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // imgUri is turned into a file path and wrapped by FileProvider; the authority string must
        // match the provider declared for the app, or getUriForFile throws.
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile));
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored. The branches are separate ifs, so each
        // result is handled by whichever code matches.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                // The picker's list replaces the selection: with [a, b] chosen and [b, c]
                // returned, the list becomes [b, c].
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }
                disPlay(chooseImageList);
            }
            // A new photo is not added directly. It first goes through the graffiti editor under
            // request 30, and the edited path is added in that branch.
            if (requestCode == ResultCode.TAKE_PHOTO) {
                //拍照之后获取路径
                String path = UriToPathUtils.getPath(this, imgUri);
                // 进入涂鸦编辑
                params.mImagePath = path;
                GraggitiActivity.startActivityForResult(this, params, 30);

            }
            // A clipped image's path is appended after the current ones.
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }
            if (requestCode == 30) {
                String path = data.getStringExtra(GraggitiActivity.KEY_IMAGE_PATH);
                chooseImageList.add(path);
                disPlay(chooseImageList);
            }
            // The member's name is written into chargeMan, which is the text the publish check
            // reads.
            if (requestCode == SELECT) {
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
                chargeMan.setText(chargeManinfo.getName());
            }
            if (requestCode == CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // After the old list is cleared, the field is pointed at the list returned by the
                // viewer, which then becomes the selection.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }

    }

    /**
     * Wraps each path in an ImageEntity and hands the grid the whole list in one call, so grid
     * order always matches list order. The local imgs hides the URL buffer field of the same name.
     */
    protected void disPlay(ArrayList<String> chooseImageLists) {
        ArrayList<ImageEntity> imgs = new ArrayList<ImageEntity>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        taskImageGridView.setmDatas(imgs);
    }

    /**
     * Opens ClipViewActivity on a path; its CLIP_CODE result is appended to the selection.
     */
    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        // The end-time row opens the date picker, and the member row opens SelectChargeManActivity
        // under SELECT.
        switch (v.getId()) {
            case R.id.layout_set_end_time:
                showDatePicker();
                break;
            case R.id.layout_choose_charge_man:
                Intent intent = new Intent(ReleaseTaskActivity.this, SelectChargeManActivity.class);
                startActivityForResult(intent, SELECT);
                break;
        }
    }

    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {

            @Override
            public void onDateAndTimeSelected(String[] dates) {
                // The first three picked entries are joined with hyphens to build the text later
                // shown as the end time.
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                // 接受系统时间
                Date curDate = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String systemDate = formatter.format(curDate);//获取系统date
                // The picked date is compared with today's date in day units. A positive
                // difference is rejected with a toast, otherwise the date is shown in endTime.
                long i = StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d");
                if (i > 0) {
                    ToastUtils.shortShowStr(ReleaseTaskActivity.this, "选择时间不能超过当前时间");
                } else {
                    endTime.setText(time);
                }
            }
        })

                .create();
        picker.show();
    }

    /**
     * Created without a looper, so it runs on the thread that builds the activity; it receives the
     * replies from UploadImage and TaskDao.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 500 carries a JSON reply string for either request; 502 means the upload failed.
            switch (msg.what) {
                case 500:
                    // isUpload is checked first and cleared before parsing, so the submit reply
                    // that follows falls through to the isUpdate branch.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        // A null parse or a retCode other than retCode_ok counts as a failed
                        // upload; only a toast is shown and nothing is submitted.
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                        if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                            ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                            getImgs(urls);
                            // The task is submitted only after a successful upload.
                            releaseTask(remarks, chargeUser, eTime);
                            // The return value is unused; only the static delFolder call below
                            // does the work.
                            FileUtils.getInstance();
                            // The upload has succeeded, so the temporary image folder is emptied
                            // here. The picked source paths in chooseImageList are left in place.
                            FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                        } else {
                            ToastUtils.shortShowStr(ReleaseTaskActivity.this, "图片上传失败");
                        }
                        // Drops the finished uploader, so a new publish creates a fresh one.
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    } else if (isUpdate) {
                        // On a failed or unparsable submit reply nothing is shown and the screen
                        // stays open.
                        isUpdate = false;
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                case 502:
                    // Clears the flag and hides the progress dialog so that publish can be tried
                    // again.
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(ReleaseTaskActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    /**
     * This appends the uploaded URLs to imgs joined by "|". For example ["a","b","c"] gives
     * "a|b|c", and a single URL is appended with no separator. imgs is cleared first, so a
     * second successful upload replaces the earlier text.
     */
    private void getImgs(ArrayList<String> ims) {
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
                //去除最后一个“|”
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // Each denied permission shows its own toast, so two denials give two toasts;
                // other request codes go to the superclass.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // A showing popup is only dismissed; otherwise the screen finishes.
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
            phoneSelectorPw.dismiss();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the selection when the screen is destroyed.
        if (chooseImageList != null && chooseImageList.size() > 0) {
            chooseImageList.clear();
        }
    }
}
