/*
 * Lets the user edit a task passed in the starting intent (remarks, assignee, end date, images)
 * and submit the edit. The task's images arrive as one '|'-separated string, are split into lists
 * and shown in the image grid. New images come from the gallery picker, or from the camera
 * followed by cropping, and are uploaded at once; the returned URLs join the grid list. Uploads
 * and the save both reply through one Handler, where the isUpload and isModify flags tell which
 * request a reply belongs to. A successful save ends the activity with RESULT_OK.
 */
package com.ralmetro.atg.activities.workplatform.task;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.ProjectMemberInfo;
import com.ralmetro.atg.bean.TaskDetailResult;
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
import java.util.List;

public class ModifyTaskDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;
    private TextView rihtTextView;
    private View parent;
    private RelativeLayout layoutCharge, layoutETime; //选择负责人，选择完成时间
    private XClearEditText taskRemarks;
    private TextView chargeMan, endDate;        //负责人    截止时间
    private ZzImageBox taskImageGridView;
    private DialogProgress progress,saveProgress;
    private Uri imgUri;                     //图片路径
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult: CODE
     * for the gallery picker, SELECT for the assignee chooser, CODE_MORE for the full-size
     * gallery.
     */
    private final int CODE = 1;
    private final int SELECT = 5;       //选择负责人
    private final int CODE_MORE = 6;    //查看大图
    private UploadImage uploadImage;
    private Gson gson = new Gson();
    private TaskDao taskDao;

    /**
     * chooseImageList holds the last full selection returned by the picker or cropper and is used
     * to work out which picks are new. netImageList holds every image now in the grid and is what
     * gets submitted. preImageList holds the task's own images that have not been deleted.
     */
    private ArrayList<String> chooseImageList, netImageList, preImageList;   //选择的已上传图片本地图片列表  图片列表（代表添加到九宫格中图片集合）
    /**
     * Stays null until an assignee is picked; check() then falls back to the assignee id and name
     * stored in info.
     */
    private ProjectMemberInfo chargeManinfo;        //负责人对象
    private SelectPopupHelper phoneSelectorPw;
    /**
     * Reused buffer that getImgs fills with the '|'-joined image list just before the save
     * request.
     */
    private StringBuffer imgs = null;
    /**
     * isModify and isUpload are set just before a save or upload starts and cleared when its reply
     * arrives, so the shared Handler can route message 500 to the right branch.
     */
    private boolean isModify = false;
    private boolean isUpload;
    private TaskDetailResult info;
    /**
     * The request code 200 used here must match the one checked in onRequestPermissionsResult.
     */
    RequestPermissonUtils requestPermissonUtils=null;
    String[] PERMISSIONS = {    //所需权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: init creates the lists and helpers that
        // requestPermisson and getPreData use, getPreData must fill info and the image lists
        // before initView reads them, and setEventClick needs the image grid that initView looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_task_detail);
        init();
        requestPermisson();
        iniTitle();
        getPreData();
        initView();
        setEventClick();
    }

    private void requestPermisson() {
        // The permission dialog is only shown when RequestPermissonUtils reports that runtime
        // requests apply and at least one listed permission is missing.
        if (RequestPermissonUtils.lacksVersion()){  //是否需要动态申请权限
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)){  //PERMISSIONS 是需要申请的权限数组
                ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
            }
        }
    }

    private void getPreData() {
        // info stays null if the intent carries no "task" extra; the image lists then stay empty
        // and initView leaves the fields blank.
        info = (TaskDetailResult) getIntent().getSerializableExtra("task");

        if (info!=null&&info.getImages()!=null){
            splitList(info.getImages());
        }
    }

    private void splitList(String images) {
        // The bar is escaped because split takes a regex. For example "a.jpg|b.jpg" gives two
        // entries, each added to both netImageList and preImageList. getImgs rebuilds the same
        // format when saving.
        String[]  imgArr=images.split("\\|");
        for (int i=0;i<imgArr.length;i++){
            netImageList.add(imgArr[i]);
            preImageList.add(imgArr[i]);
        }
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils=new RequestPermissonUtils(this);
        taskDao = TaskDao.getInstance();
        imgs = new StringBuffer();
        chooseImageList = new ArrayList<>();
        netImageList = new ArrayList<>();
        preImageList=new ArrayList<>();
    }

    private void iniTitle() {
        titleBarUtils.setMiddleTitleText("编辑");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBarUtils.setRightText("保存");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through check(), which validates the fields before any request is
                // sent.
                check();
            }
        });
    }

    private void initView() {
        // The null checks mean each progress dialog is built only once; progress covers image
        // uploads and saveProgress covers the save request.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (saveProgress == null) {
            saveProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        rihtTextView = (TextView) findViewById(R.id.title_right_textview);
        parent = findViewById(R.id.activity_modify_task_detail);
        layoutCharge = (RelativeLayout) findViewById(R.id.layout_choose_charge_man);
        layoutETime = (RelativeLayout) findViewById(R.id.layout_set_end_time);
        layoutCharge.setOnClickListener(this);
        layoutETime.setOnClickListener(this);
        taskRemarks = (XClearEditText) findViewById(R.id.add_comment_content);
        chargeMan = (TextView) findViewById(R.id.choose_charge_man);
        endDate = (TextView) findViewById(R.id.set_plan_end_time);
        taskImageGridView = (ZzImageBox) findViewById(R.id.add_task_img);
        if (info!=null){
            String remarks=info.getRemarks();
            if (!TextUtils.isEmpty(remarks)){
                taskRemarks.setText(remarks);
                // Puts the cursor after the existing remarks so typing continues at the end.
                taskRemarks.setSelection(remarks.length());
            }
            chargeMan.setText(info.getAssignee());
            endDate.setText(info.getEndDate());
            disPlay(netImageList);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 500 carries a JSON reply string in msg.obj and 502 marks an upload failure.
            // Because isUpload is tested first, an upload reply is consumed before a save reply
            // could be.
            switch (msg.what) {
                case 500:
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                        if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                            // Each URL returned by the server is appended to netImageList, so
                            // uploaded images sit after the ones already in the grid.
                            ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                            for (int i=0;i<urls.size();i++){
                                netImageList.add(urls.get(i));
                            }
                            disPlay(netImageList);

                        }
                        // The temporary image folder is deleted after each upload reply, whether
                        // or not the result code was OK, and the finished UploadImage is dropped.
                        FileUtils.getInstance();
                        FileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    } else if (isModify) {
                        isModify = false;
                        saveProgress.dismiss();

                        CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                        // Only a reply with the OK result code closes the screen. Any other reply
                        // just dismisses the dialog and leaves the user's edits in place.
                        if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                            ToastUtils.shortShowStr(ModifyTaskDetailActivity.this,bean.getMessage());
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    break;
                case 502:
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(ModifyTaskDetailActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    private void setEventClick() {
        taskImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                // The gallery gets the whole netImageList and the tapped index; on return
                // (CODE_MORE) the list it hands back replaces netImageList.
                Intent intent = new Intent(ModifyTaskDetailActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", netImageList);
                intent.putExtra("local",true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Only the first entry equal to the deleted path is removed from each list. The
                // loops break right after remove, so shrinking the list during the loop causes no
                // skipped or out-of-range index.
                int count=netImageList.size();
                for (int i=0;i<count;i++){
                    String delpath=netImageList.get(i);
                    if (filePath.equals(delpath)){
                        netImageList.remove(delpath);
                        break;
                    }
                }

                for (int i=0;i<preImageList.size();i++){
                    String delPrePath=preImageList.get(i);
                    if (filePath.equals(delPrePath)){
                        preImageList.remove(delPrePath);
                        break;
                    }
                }

                // The grid removes by position, while the lists above are searched by path.
                taskImageGridView.removeImage(position);
            }

            @Override
            public void onAddClick() {
                // The selector popup opens 500 ms after the add tap instead of straight away.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoSelector();
                    }
                }, 500);// 500ms后执行
            }
        });
    }

    private void setPhotoSelector() {
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent
                    , R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1:
                            // Choice 1 is the gallery, 2 the camera and 3 cancel. For the camera,
                            // the Uri returned by getRootDir is kept in imgUri so createPicture
                            // and the TAKE_PHOTO result can find the captured file.
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();

                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (phoneSelectorPw != null) {
                                if (phoneSelectorPw.isShowing()) {
                                    phoneSelectorPw.dismiss();
                                }
                            }
                            break;
                    }
                }
            });
        } else {
            phoneSelectorPw.showAtLocation(parent
                    , Gravity.BOTTOM, 0, 0);
        }
    }

    private void uploadImgs(List<String> uploadImgs) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {    //检查手机网络
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // isUpload must be set before the upload starts so the Handler treats the next 500
            // message as an upload reply.
            isUpload = true;
            progress.show();
            uploadImage = new UploadImage(this, handler, uploadImgs);
            uploadImage.start();

            for (int i = 0; i < chooseImageList.size(); i++) {
                LogUtils.e("选中的图片：" + chooseImageList.get(i));
            }
        }
    }

    private void check() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {    //检查手机网络
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // Fields are checked in order (remarks, assignee, end date); only the first empty one
            // is reported, and nothing is sent until all three have text.
            String remarks = taskRemarks.getText().toString().trim();
            String charge = chargeMan.getText().toString().trim();
            String eDate = endDate.getText().toString().trim();

            if (TextUtils.isEmpty(remarks)) {
                ToastUtils.shortShowStr(ModifyTaskDetailActivity.this, "请输入内容");
            } else if (TextUtils.isEmpty(charge)) {
                ToastUtils.shortShowStr(ModifyTaskDetailActivity.this, "请选择联系人");
            } else if (TextUtils.isEmpty(eDate)) {
                ToastUtils.shortShowStr(ModifyTaskDetailActivity.this, "请选择截止时间");
            } else {
                String chargeId;
                String chargeName;

                if (chargeManinfo==null){
                    // With no new pick, the id and name already on the task are resent unchanged.
                    chargeId=""+info.getAssigneeId();
                    chargeName=info.getAssignee();
                }else{
                    chargeId=chargeManinfo.getUserId();
                    chargeName=chargeManinfo.getName();
                }

                LogUtils.e("============netImageList:"+netImageList.size());

                // getImgs must run before addTask, because addTask receives the joined string
                // through imgs.toString().
                getImgs(netImageList);

                saveProgress.show();

                // isModify is set before the request so the shared Handler routes the reply to the
                // save branch.
                isModify = true;
                taskDao.addTask(this, ""+info.getId(), SesSharedReferences.getPid(this),0, chargeId, chargeName, "", remarks, eDate, imgs.toString(), handler);

            }
        }
    }

    protected void getPhotoByLocal() {
        PhotoPickerHelper photoHelper = new PhotoPickerHelper();
        photoHelper.getImageList(ModifyTaskDetailActivity.this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(ModifyTaskDetailActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                // The limit sent to the picker is IMG_MAX_COUNT minus the task's remaining
                // original images when the grid has any, otherwise the full IMG_MAX_COUNT.
                int maxCount;
                if (netImageList.size()>0){
                    maxCount=Constants.IMG_MAX_COUNT-preImageList.size();
                }else {
                    maxCount = Constants.IMG_MAX_COUNT;
                }
                intent.putExtra("count", maxCount);
                intent.putExtra("TAG", "ModifyTaskDetailActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    private void createPicture() {
        Intent camera = new Intent();
        camera.setAction("android.media.action.IMAGE_CAPTURE");
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // imgUri is turned into a file path and then into a FileProvider content URI, because
        // newer Android releases reject raw file URIs passed to another app such as the camera.
        File tempFile = new File(UriToPathUtils.getPath(ModifyTaskDetailActivity.this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ModifyTaskDetailActivity.this, "com.ralmetro.atg.provider", tempFile));

        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result of any request is ignored.
        if (resultCode == ModifyTaskDetailActivity.RESULT_OK) {
            if (requestCode == CODE) {
                // "choose" holds the whole current selection, including images picked earlier that
                // are still selected.
                ArrayList<String> result = data.getStringArrayListExtra("choose");  // 当前所有选择的图片
                List<String> uploadImgs = new ArrayList<>();        //要上传的过滤后图片

                // On the first pick everything chosen is uploaded. On later picks
                // StringUtils.getDiffrent compares the new selection with the previous one to get
                // the upload list, and chooseImageList is then replaced by the full new selection.
                if (chooseImageList.size() == 0) {
                    for (int i = 0; i < result.size(); i++) {
                        uploadImgs.add(result.get(i));
                    }

                    for (int i = 0; i < result.size(); i++) {
                        chooseImageList.add(result.get(i));
                    }
                } else {
                    uploadImgs = StringUtils.getDiffrent(result, chooseImageList);
                    if (chooseImageList.size() > 0) {
                        chooseImageList.clear();
                    }
                    for (int i = 0; i < result.size(); i++) {
                        chooseImageList.add(result.get(i));
                    }
                }
                uploadImgs(uploadImgs);
            }

            if (requestCode == ResultCode.TAKE_PHOTO) {
                // The photo is written to the file behind imgUri, so its path is resolved again
                // here and the cropper is started with it.
                String path = UriToPathUtils.getPath(ModifyTaskDetailActivity.this, imgUri);
                gotoClipViewActivity(path);
            }

            if (requestCode == ResultCode.CLIP_CODE) {
                // The cropped image's path replaces the whole selection list and is uploaded
                // alone.
                String url = data.getStringExtra("value");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                chooseImageList.add(url);

                ArrayList<String> uploadImgs = new ArrayList<>();
                uploadImgs.add(url);
                uploadImgs(uploadImgs);
            }

            if (requestCode == SELECT) {
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
                // The picked member is kept so check() submits its id and name instead of the
                // task's original assignee.
                chargeMan.setText(chargeManinfo.getName());
            }

            if (requestCode==CODE_MORE){
                if (netImageList.size()>0){
                    netImageList.clear();
                }
                // The list returned by the gallery becomes the new netImageList and the grid is
                // redrawn from it.
                netImageList=data.getStringArrayListExtra("list");
                disPlay(netImageList);
            }
        }
    }

    protected void disPlay(ArrayList<String> chooseImageLists) {
        LogUtils.e("展示");
        // Every path becomes an ImageEntity, and the grid's data is replaced as a whole rather
        // than appended to.
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }

        taskImageGridView.setmDatas(imgs);
    }

    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(ModifyTaskDetailActivity.this, ClipViewActivity.class);
        intent.putExtra("value", url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_end_time:
                showDatePicker();
                break;
            case R.id.layout_choose_charge_man:
                Intent intent = new Intent(ModifyTaskDetailActivity.this, SelectChargeManActivity.class);
                startActivityForResult(intent, SELECT);
                break;
        }
    }

    public void showDatePicker() {     //时间选择器
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] dates) {
                // dates holds year, month and day, joined with '-' in the same yyyy-MM-dd layout
                // used for today's date below.
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                Date curDate = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy-MM-dd");
                String systemDate = formatter.format(curDate);
                // A positive dateDiff between the picked day and today makes the choice rejected
                // with a toast; otherwise the day is shown as the end date.
                if (StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d") > 0) {
                    ToastUtils.shortShowStr(ModifyTaskDetailActivity.this, "选择时间不能超过当前时间");
                } else {
                    endDate.setText(time);
                }
            }
        }).create();
        picker.show();
    }

    private void getImgs(ArrayList<String> ims) {        //获取提交图片路径
        // The buffer is cleared first, so earlier save attempts leave nothing behind.
        imgs.setLength(0);
        int count = ims.size();
        if (count > 0) {
            // Example: ["a","b","c"] becomes "a|b|c|" in the loop, and deleting the last character
            // gives "a|b|c". A single item is appended as is, and an empty list leaves the buffer
            // empty.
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

        LogUtils.e("=====最终的图片路径======" + imgs);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 200 is the request made in requestPermisson. A toast is shown once for each denied
        // permission, and the screen stays open. Other codes go to the base class.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                for (int i=0; i<grantResults.length;i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ModifyTaskDetailActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the photo selector popup if it is showing, and only leaves the screen
        // when no popup is open.
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
            phoneSelectorPw.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the picker selection is cleared on destroy; the other lists go away with the
        // activity.
        if (chooseImageList != null && chooseImageList.size() > 0) {
            chooseImageList.clear();
        }
    }
}
