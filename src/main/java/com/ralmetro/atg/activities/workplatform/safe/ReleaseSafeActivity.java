/*
 * Screen for publishing a safety hazard. The user enters a description, picks a responsible member
 * and a deadline date, and may attach photos from the gallery or the camera. Photo picking, camera
 * capture, doodle editing, gallery review and member selection all return through
 * onActivityResult, which keeps chooseImageList and the ZzImageBox display in step. Publishing
 * first uploads any chosen photos; the shared handler gets the upload reply, joins the returned
 * URLs into imgs and calls releaseTask, whose TaskDao reply comes back to the same handler. The
 * flags isUpload and isUpdate decide which of the two replies a message is read as.
 */
package com.ralmetro.atg.activities.workplatform.safe;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.GraggitiActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;
import com.ralmetro.atg.adapter.CommentImageGridViewAdapter;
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

public class ReleaseSafeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the local photo picker (ShowPhotoActivity). Its result replaces the whole
     * of chooseImageList rather than adding to it.
     */
    private final int CODE = 1;

    /**
     * 标题栏
     */
    private TitleBarUtils titleBarUtils;

    /**
     * 安全隐患内容
     */
    private XClearEditText safeContent;

    private XClearEditText titleEdit;

    /**
     * 负责人布局
     */
    private RelativeLayout layoutChargeMan;

    /**
     * 截止时间布局
     */
    private RelativeLayout layoutSetEndTime;

    /**
     * 任务关联图片组
     */
    private ZzImageBox taskImageGridView;

    /**
     * 负责人
     */
    private TextView chargeMan;

    /**
     * 任务截止时间
     */
    private TextView endTime;

    /**
     * 添加图片
     */
    private ImageView addPic;


    /**
     * Camera target location. It is set in choice 2 of the photo selector before createPicture
     * runs, and it is read again when the camera returns, so both steps must see the same value.
     */
    private Uri imgUri;

    private String imgPath;

    private CommentImageGridViewAdapter adapter;

    private DialogProgress progress;

    private SelectPopupHelper phoneSelectorPw;

    private View parent;

    /**
     * Request code for the member picker. Its result sets chargeManinfo and the visible name in
     * chargeMan.
     */
    private final int SELECT = 5;

    /**
     * Set only from the SELECT result. releaseTask reads its user id and name when posting the
     * task.
     */
    private ProjectMemberInfo chargeManinfo;

    /**
     * 图片存储地址
     */
    private ArrayList<String> chooseImageList;
    /**
     * Reused for every camera shot. mImagePath is overwritten with the new photo path before the
     * doodle editor starts.
     */
    GraggitiActivity.GraffitiParams params;

    private String localPath;

    /**
     * Holds the uploaded URLs joined by "|", sent with the task. When no photos were chosen it
     * stays empty, so the task is sent with an empty string.
     */
    private StringBuffer imgs;

    private Gson gson = new Gson();

    /**
     * 上传图片
     */
    private UploadImage uploadImage;

    /**
     * 负责人
     */
    private String chargeUser;

    /**
     * 截止时间
     */
    private String eTime;

    /**
     * 描述
     */
    private String remarks;

    /**
     * 是否正在上传图片
     */
    private boolean isUpload;

    /**
     * 是否正在更新
     */
    private boolean isUpdate = false;

    /**
     * Request code for the gallery review screen. The list it returns replaces chooseImageList,
     * which is how removals made there take effect here.
     */
    private final int CODE_MORE = 6;
    RequestPermissonUtils requestPermissonUtils = null;
    /**
     * Both storage permissions are checked together in requestPermisson and requested with code
     * 200.
     */
    String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_safe);
        // init must run first, because requestPermisson uses the requestPermissonUtils that init
        // creates, and initTitle uses titleBarUtils.
        init();
        requestPermisson();
        initTitle();
        initView();
        setEventClick();
    }

    private void requestPermisson() {

        // Asks only when both checks report a lack. Request code 200 is the one
        // onRequestPermissionsResult handles.
        if (requestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }


    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        // The one list of local image paths, used both for display and for upload.
        chooseImageList = new ArrayList<>();
        requestPermissonUtils = new RequestPermissonUtils(this);
        imgs = new StringBuffer();
        params = new GraggitiActivity.GraffitiParams();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("发布安全隐患");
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
                // The inputs are stored in fields, not locals, because the upload path finishes
                // asynchronously and the handler later calls releaseTask with these same fields.
                remarks = safeContent.getText().toString().trim();
                eTime = endTime.getText().toString().trim();
                chargeUser = chargeMan.getText().toString().trim();
                if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
                } else if (TextUtils.isEmpty(remarks)) {
                    ToastUtils.shortShowStr(ReleaseSafeActivity.this, "请输入任务内容");
                } else if (TextUtils.isEmpty(chargeUser)) {
                    ToastUtils.shortShowStr(ReleaseSafeActivity.this, "请选择负责人");
                } else if (TextUtils.isEmpty(eTime)) {
                    ToastUtils.shortShowStr(ReleaseSafeActivity.this, "请输入截止时间");
                } else if (chooseImageList.size() > 0) {
                    uploadImgs();
                } else {
                    releaseTask(remarks, chargeUser, eTime);
                }
            }
        });
    }

    private void initView() {
        // Built once and reused for each upload.
        if (progress == null)
            progress = new DialogProgress(this, R.style.DialogTheme);
        parent = findViewById(R.id.activity_release_safe);
        safeContent = (XClearEditText) findViewById(R.id.set_safe_des);
        titleEdit = (XClearEditText) findViewById(R.id.set_plan_title);
        layoutChargeMan = (RelativeLayout) findViewById(R.id.layout_choose_charge_man);
        layoutChargeMan.setOnClickListener(this);
        chargeMan = (TextView) findViewById(R.id.choose_charge_man);
        layoutSetEndTime = (RelativeLayout) findViewById(R.id.layout_set_end_time);
        layoutSetEndTime.setOnClickListener(this);
        endTime = (TextView) findViewById(R.id.set_plan_end_time);
        addPic = (ImageView) findViewById(R.id.add_pic);
        taskImageGridView = (ZzImageBox) findViewById(R.id.add_task_img);
        // Tapping an image opens the gallery review, the delete icon removes one path, and the add
        // tile opens the photo selector.
        taskImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                Intent intent = new Intent(ReleaseSafeActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", chooseImageList);
                intent.putExtra("local", true);
                // The gallery gets a copy of the current paths marked as local. Its returned list
                // is handled under CODE_MORE.
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes the first path equal to the deleted one and stops, then removes the tile
                // at the clicked position from the box.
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
                // Opens the selector after a 500 ms delay, posted on the current (main) thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setPhotoSelector();
                    }
                }, 500);
            }
        });
    }

    private void setEventClick() {

    }

    /**
     * 上传图片
     */
    private void uploadImgs() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // Set before the upload starts, so the next message with what 500 is read as the
            // upload reply.
            isUpload = true;
            progress.show();
            // The uploader gets the shared handler, through which its reply reaches handleMessage.
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }

    }


    /**
     * The checks run again here because this method is also reached from the handler after an
     * upload, not only from the publish button.
     */
    private void releaseTask(String remarks, String man, String time) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else if (TextUtils.isEmpty(remarks)) {
            ToastUtils.shortShowStr(this, "请输入任务内容");
        } else if (TextUtils.isEmpty(man)) {
            ToastUtils.shortShowStr(this, "请选择负责人");
        } else if (TextUtils.isEmpty(time)) {
            ToastUtils.shortShowStr(this, "请输入截止时间");
        } else {
            // Set so the next message with what 500 is read as the addTask reply, not as an upload
            // reply.
            isUpdate = true;
            // The deadline comes from the eTime field and the photos from the joined imgs string.
            // The member id and name come from chargeManinfo.
            TaskDao.getInstance().addTask(this, "", SesSharedReferences.getPid(this), 2, chargeManinfo.getUserId(), chargeManinfo.getName(), "", remarks
                    , eTime, imgs.toString(), handler);
        }
    }


    /**
     * Created as a field with no Looper argument, so it is bound to the thread that builds the
     * activity and messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // A reply is read as an upload result first. The addTask branch runs only when
                    // no upload is pending.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                        boolean uploaded = false;
                        if (upLoadImgResult != null) {
                            String retCode = upLoadImgResult.getRetCode();
                            if (retCode.equals(ResultCode.retCode_ok)) {
                                ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                                getImgs(urls);
                                uploaded = true;
                            }
                        }
                        // The task is posted only when the upload result is OK; otherwise the
                        // user is told and can publish again.
                        if (uploaded) {
                            releaseTask(remarks, chargeUser, eTime);
                        } else {
                            ToastUtils.shortShowStr(ReleaseSafeActivity.this, "图片上传失败");
                        }
                        // The temporary image folder is deleted whether the upload succeeded or
                        // not.
                        FileUtils.getInstance().delFolder(Constants.IMAGE_TEMP_DIR);
                        if (uploadImage != null)
                            uploadImage = null;
                    } else if (isUpdate) {
                        isUpdate = false;
                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        if (bean != null) {
                            String retCode = bean.getRetCode();
                            // Only an OK reply closes the screen with RESULT_OK. Any other reply
                            // leaves the screen open without a message.
                            if (retCode.equals(ResultCode.retCode_ok)) {
                                setResult(RESULT_OK);
                                finish();
                            }

                        }
                    }
                    break;
                case 502:
                    // Clears only the upload state. isUpdate is left untouched.
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(ReleaseSafeActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    /**
     * 设置图片
     */
    private void setPhotoSelector() {
        // The popup and its callback are built only while phoneSelectorPw is null. The else branch
        // shows the popup once it already exists.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent,
                    R.string.select_photo, R.string.take_photo,
                    R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1:
                            // Choice 1 opens the local picker, choice 2 keeps the returned Uri as
                            // the camera target, and choice 3 only closes the popup.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgy", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgy", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (phoneSelectorPw != null
                                    && phoneSelectorPw.isShowing()) {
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
     * 从本地获取照片
     */

    protected void getPhotoByLocal() {
        PhotoPickerHelper helper = new PhotoPickerHelper();
        // The helper collects folders and image paths, then the picker is started with the current
        // selection and the limit IMG_MAX_COUNT. It returns under request code CODE.
        helper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data,
                                      ArrayList<String> list) {
                Intent intent = new Intent(ReleaseSafeActivity.this,
                        ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "ReleaseSafeActivity");
                startActivityForResult(intent, CODE);
            }
        });

    }

    /**
     * 创建拍照
     */
    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app needs read access to the content Uri. FileProvider only creates that Uri
        // for the authority declared for it, here "com.ralmetro.atg.provider".
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // imgUri is first turned into a file path, and the file is then wrapped in a content Uri
        // for EXTRA_OUTPUT.
        String path = UriToPathUtils.getPath(this,imgUri);
        File tempFile = new File(path);
        Uri parseUri = FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, parseUri);
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled picker, camera or editor leaves
        // the selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                // The picker result replaces the selection. For example, a selection of two paths
                // followed by a pick of three leaves three, not five.
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }
                // Redraws once after the paths are added, also for an empty result.
                disPlay(chooseImageList);

            }

            if (requestCode == ResultCode.TAKE_PHOTO) {
                // The same imgUri set before the camera started gives the shot's path. The doodle
                // editor is then started with request code 30.
                String path = UriToPathUtils.getPath(this, imgUri);
                params.mImagePath = path;
                GraggitiActivity.startActivityForResult(this, params, 30);
            }

            // Adds the cropped image path returned by the clip screen as one more entry.
            if (requestCode == ResultCode.CLIP_CODE) {
                String url = data.getStringExtra("value");
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }
            // Reply from the doodle editor started after a camera shot. The edited image path is
            // added as one more entry.
            if (requestCode == 30) {
                String path = data.getStringExtra(GraggitiActivity.KEY_IMAGE_PATH);
                chooseImageList.add(path);
                disPlay(chooseImageList);
            }

            if (requestCode == SELECT) {
                // Shows the member's name. The publish check later reads this text as chargeUser.
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
                chargeMan.setText(chargeManinfo.getName());
            }

            if (requestCode == CODE_MORE) {
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                // The field now points at the list returned by the gallery, so any removals made
                // there are kept.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }

        }
    }

    protected void disPlay(ArrayList<String> chooseImageLists) {
        // This local list shadows the imgs field, so the joined URL string is not touched here.
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        // Replaces the box's whole data set on each call. An empty list clears every tile.
        taskImageGridView.setmDatas(imgs);
    }

    /**
     * 裁剪图片
     */
    private void gotoClipViewActivity(String imgPath) {
        // The cropped result returns under ResultCode.CLIP_CODE and is appended in
        // onActivityResult.
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", imgPath);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The end-time row opens the date picker, and the member row starts the member picker
            // under SELECT.
            case R.id.layout_set_end_time:
                showDatePicker();
                break;
            case R.id.layout_choose_charge_man:
                Intent intent = new Intent(this, SelectChargeManActivity.class);
                startActivityForResult(intent, SELECT);
                break;
        }
    }

    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker dateAndTimeDialog = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] dates) {
                // The year, month and day parts are joined with "-" into the yyyy-MM-dd form, then
                // compared with today's date in days by StringUtils.dateDiff. A positive
                // difference shows a warning and keeps the old text; otherwise the date is set as
                // the deadline.
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                Date curDate = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String systemDate = formatter.format(curDate);
                long diff = StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d");
                if (diff > 0) {
                    ToastUtils.shortShowStr(ReleaseSafeActivity.this, "选择时间不能超过当前时间");
                } else {
                    endTime.setText(time);
                }
            }
        }).create();
        dateAndTimeDialog.show();
    }

    /**
     * Joins the uploaded URLs with "|" into imgs, for example three URLs a, b, c give "a|b|c"; one
     * URL is added with no separator. imgs is cleared first, so a second successful upload
     * replaces the earlier value.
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
                // Drops the trailing "|" left by the loop.
                imgs.deleteCharAt(imgs.length() - 1);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // Each denied permission shows its own toast. An empty result array shows nothing.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ReleaseSafeActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }
        } else {
            // Other request codes are passed to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the selected path list when the screen is destroyed.
        if (chooseImageList != null && chooseImageList.size() > 0)
            chooseImageList.clear();
    }
}
