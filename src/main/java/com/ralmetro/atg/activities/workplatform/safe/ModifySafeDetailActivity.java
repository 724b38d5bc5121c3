/*
 * Edits an existing task passed in the "task" intent extra. It fills the remarks, assignee and
 * end-date fields and an image grid from that record, lets the user change them, and saves through
 * TaskDao.addTask. New images come from the gallery picker, or from the camera followed by a crop
 * screen, and each batch is uploaded by UploadImage. The returned URLs are added to netImageList,
 * the list the grid shows, which is joined with "|" when saving. Upload and save both report back
 * through one handler, and the isUpload and isModify flags decide which response a message belongs
 * to.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.activities.workplatform.task.SelectChargeManActivity;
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

/**
 * 任务修改编辑界面
 */
public class ModifySafeDetailActivity extends BaseActivity implements View.OnClickListener{

    private TitleBarUtils titleBarUtils;
    private TextView rihtTextView;

    private RelativeLayout layoutCharge;
    private RelativeLayout layoutETime;
    private XClearEditText taskRemarks;//任务描述
    private TextView chargeMan;//负责人
    private TextView endDate;//截至时间
    private ZzImageBox taskImageGridView;//添加任务照片
    private View parent;//父容器
    private DialogProgress progress;
    private DialogProgress saveProgress;
    private SelectPopupHelper phoneSelectorPw;

    /**
     * Stays null until a person is picked on the SelectChargeManActivity screen; while null,
     * check() falls back to the assignee stored in info.
     */
    private ProjectMemberInfo chargeManinfo;
    private TaskDao taskDao;
    /**
     * Request codes that onActivityResult uses to tell the gallery picker (CODE), the assignee
     * picker (SELECT) and the image gallery viewer (CODE_MORE) apart.
     */
    private final int CODE = 1;
    private final int SELECT = 5;
    private final int CODE_MORE = 6;
    /**
     * Set only by the "take photo" choice and then read by createPicture and the TAKE_PHOTO
     * result, so a camera result depends on that choice having run first.
     */
    private Uri imgUri;
    private Gson gson = new Gson();
    private UploadImage uploadImage;
    /**
     * Raised just before an upload starts and lowered when its reply arrives; handleMessage tests
     * it before isModify to route a 500 message.
     */
    private boolean isUpload;
    /**
     * The most recent local gallery selection, sent back to ShowPhotoActivity as "choose_list" so
     * the picker can show what was already chosen.
     */
    private ArrayList<String> chooseImageList;
    /**
     * Every image path currently in the grid: the task's original images plus URLs returned by
     * uploads. It is the list saved with the task.
     */
    private ArrayList<String> netImageList;
    /**
     * The original images of the task that have not been deleted yet; getPhotoByLocal subtracts
     * its size from the image limit.
     */
    private ArrayList<String> preImageList;

    /**
     * Reused buffer that getImgs refills with the "|"-joined image list just before each save.
     */
    private StringBuffer imgs = null;
    private boolean isModify = false;
    private TaskDetailResult info;
    private int preImagCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_safe_detail);
        // init must run first because it creates the lists that getPreData fills and the
        // permission helper that requestPermisson reads; getPreData must precede initView, which
        // displays info and netImageList.
        init();
        getPreData();
        requestPermisson();
        iniTitle();
        initView();
        setEventClick();
    }

    /**
     * 申请权限
     */
    private void requestPermisson() {
        // Permissions are requested only when the helper reports both a qualifying platform
        // version and at least one missing permission. The code 200 is the one
        // onRequestPermissionsResult checks for.
        if (requestPermissonUtils.lacksVersion()) {
            if (requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
                ActivityCompat.requestPermissions(ModifySafeDetailActivity.this, PERMISSIONS, 200);
            }
        }
    }

    private void getPreData() {
        info = (TaskDetailResult) getIntent().getSerializableExtra("task");
        // With no "task" extra, info stays null, the fields stay empty and the grid shows nothing.
        if(info != null){
            if(info.getImages() != null){
                splitList(info.getImages());
            }
        }
    }

    private void splitList(String images) {
        // Inverse of getImgs: "a|b" becomes two entries, and each is put both in the display list
        // and in the list of original images.
        String[] imgArr = images.split("\\|");
        for(int i=0; i<imgArr.length; i++){
            netImageList.add(imgArr[i]);
            preImageList.add(imgArr[i]);
        }

    }

    /**
     * Only allocates helpers and empty lists; it must run before any method that adds to the
     * lists.
     */
    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        taskDao = TaskDao.getInstance();
        imgs = new StringBuffer();
        chooseImageList = new ArrayList<String>();
        netImageList = new ArrayList<String>();
        preImageList = new ArrayList<String>();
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
                // The save button only validates and submits; the screen closes later, from the
                // handler, once the server returns an OK code.
                check();
            }
        });
    }

    private void initView() {
        // The null checks keep an existing dialog if initView is ever called again; the dialogs
        // are separate, one for uploads and one for saving.
        if (progress == null) {
            progress = new DialogProgress(ModifySafeDetailActivity.this, R.style
                    .DialogTheme);
        }

        if (saveProgress == null) {
            saveProgress = new DialogProgress(ModifySafeDetailActivity.this, R.style
                    .DialogTheme);
        }
        parent = findViewById(R.id.activity_modify_task_detail);
        rihtTextView = (TextView)findViewById(R.id.title_right_textview);
        layoutCharge = (RelativeLayout)findViewById(R.id.layout_choose_charge_man);
        layoutETime = (RelativeLayout)findViewById(R.id.layout_set_end_time);
        layoutCharge.setOnClickListener(this);
        layoutETime.setOnClickListener(this);
        taskRemarks = (XClearEditText)findViewById(R.id.add_comment_content);
        chargeMan = (TextView)findViewById(R.id.choose_charge_man);
        endDate = (TextView)findViewById(R.id.set_plan_end_time);
        taskImageGridView = (ZzImageBox)findViewById(R.id.add_task_img);
        if(info != null){
            String remarks = info.getRemarks();
            if(!TextUtils.isEmpty(remarks)){
                taskRemarks.setText(remarks);
                // Places the cursor after the existing text so typing continues at the end of it.
                taskRemarks.setSelection(remarks.length());
            }
            chargeMan.setText(info.getAssignee());
            endDate.setText(info.getEndDate());

            disPlay(netImageList);
        }
    }

    private void setEventClick() {
        taskImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                Intent intent = new Intent(ModifySafeDetailActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                // Passes the whole display list; the gallery returns the edited list under "list",
                // and the CODE_MORE result replaces netImageList with it.
                intent.putExtra("list", netImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent,CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes only the first entry equal to filePath from each list, then removes the
                // grid cell by position, so lists and grid stay in step when paths are unique.
                int count = netImageList.size();
                for(int i=0; i<count; i++){
                   String  delpath = netImageList.get(i);
                    if(filePath.equals(delpath)){
                        netImageList.remove(delpath);
                        break;
                    }
                }

                for(int i=0; i< preImageList.size();i++){
                    String  delPrePath = preImageList.get(i);
                    if(filePath.equals(delPrePath)){
                        preImageList.remove(delPrePath);
                        break;
                    }
                }
                taskImageGridView.removeImage(position);
            }

            @Override
            public void onAddClick() {
                // Opens the photo source popup after a 500 ms delay on a new main-thread Handler
                // rather than at once.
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
     * 获取图片
     */
    private void setPhotoSelector() {

        // On the first call this only builds the popup helper and registers the callback;
        // showAtLocation is called only when the helper already exists.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            //回调处理
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {

                @Override
                public void photoValue(int choice) {
                    //choice 1 2 3 分别代表 从相册选择、拍照、取消
                    switch (choice) {
                        case 1:
                            // The return value of getRootDir is not kept here; only the camera
                            // branch stores it in imgUri.
                            FileUtils.getRootDir(Constants.ROOT_DIR+"zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR+"zgz", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            if (phoneSelectorPw != null && phoneSelectorPw.isShowing()) {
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


    private  void uploadImgs(List<String> uploadImgs){
        // Without a network it shows a toast and returns, with no upload and no flag set.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        }else{
            // The flag must be set before start() so the handler knows that the next 500 message
            // is the upload reply.
            isUpload = true;
            progress.show();
            uploadImage = new UploadImage(this,handler, uploadImgs);
            uploadImage.start();
        }
    }

    /**
     * 检查提交信息
     */
    private void check() {

        // Validation runs in field order, remarks, then assignee, then end date, and only the
        // first empty field is reported.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        }else{
            String remarks = taskRemarks.getText().toString().trim();
            String charge = chargeMan.getText().toString().trim();
            String eDate = endDate.getText().toString().trim();
            if(TextUtils.isEmpty(remarks)){
                ToastUtils.shortShowStr(ModifySafeDetailActivity.this,"请输入内容");
            }else if(TextUtils.isEmpty(charge)){
                ToastUtils.shortShowStr(ModifySafeDetailActivity.this,"请选择联系人");
            }else if(TextUtils.isEmpty(eDate)){
                ToastUtils.shortShowStr(ModifySafeDetailActivity.this,"请选择截止时间");
            }else{
                String chargeId;
                String chargeName;
                // A new pick overrides the assignee stored on the task; otherwise the stored id is
                // turned into a string by concatenation.
                if(chargeManinfo == null){
                    chargeId = "" + info.getAssigneeId();
                    chargeName = info.getAssignee();
                }else{
                    chargeId = chargeManinfo.getUserId();
                    chargeName = chargeManinfo.getName();
                }
                LogUtils.e("============netImageList:"+netImageList.size());
                // Rebuilds imgs from the images in the grid right now, so deletions and uploads
                // made since opening are included in the save.
                getImgs(netImageList);
                saveProgress.show();
                // Tells the handler that the next 500 message is the reply to this save.
                isModify = true;

                taskDao.addTask(this,
                        info.getId()+"",
                        SesSharedReferences.getPid(this),
                        1,
                        chargeId,
                        chargeName,
                        "",
                        remarks,
                        eDate,
                        imgs.toString(),
                        handler
                        );
            }
        }
    }


    /**
     * 获取图片集
     */
    protected void getPhotoByLocal() {

        PhotoPickerHelper photoPickerHelper = new PhotoPickerHelper();
        photoPickerHelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                // The limit shrinks by the number of original images still kept: for example, with
                // a limit of 9 and 3 original images, the picker allows 6. When netImageList is
                // empty the full limit applies.
                int maxCount;
                if(netImageList.size() > 0){
                    maxCount = Constants.IMG_MAX_COUNT - preImageList.size();
                }else{
                    maxCount = Constants.IMG_MAX_COUNT;
                }
                Intent intent = new Intent(ModifySafeDetailActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list",chooseImageList);
                intent.putExtra("count",maxCount);
                intent.putExtra("TAG","ModifySafeDetailActivity");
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
        // The camera app writes to a content Uri from the app's FileProvider, built from the file
        // path that imgUri points to.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        // 从文件中创建uri
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile));

        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                List<String> uploadImgs = new ArrayList<String>();
                // The first selection uploads every chosen path. Later selections upload only what
                // StringUtils.getDiffrent returns for the new result against the previous one. In
                // both cases chooseImageList then holds exactly the new result.
                if(chooseImageList.size() == 0){
                    for(int i=0;i<result.size();i++){
                        uploadImgs.add(result.get(i));
                    }
                    for(int i=0;i<result.size();i++){
                        chooseImageList.add(result.get(i));
                    }
                }else{
                    uploadImgs = StringUtils.getDiffrent(result,chooseImageList);
                    if(chooseImageList.size() > 0){
                        chooseImageList.clear();
                    }
                    for(int i=0;i<result.size();i++){
                        chooseImageList.add(result.get(i));
                    }
                }
               uploadImgs(uploadImgs);
            }
            if (requestCode == ResultCode.TAKE_PHOTO) {
                // The photo is cropped before upload; the cropped file comes back as CLIP_CODE.
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }
            if(requestCode == ResultCode.CLIP_CODE){
                String url = data.getStringExtra("value");
                // A cropped photo replaces the stored selection and is uploaded alone as a
                // one-item list.
                if(chooseImageList.size() > 0){
                    chooseImageList.clear();
                }
                chooseImageList.add(url);
                ArrayList<String> uploadImgs = new ArrayList<String>();
                uploadImgs.add(url);
                uploadImgs(uploadImgs);
            }
            if(requestCode == SELECT){
                // Keeps the whole member object so check() can send its user id and name.
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra("charge");
                chargeMan.setText(chargeManinfo.getName());
            }
            if(requestCode == CODE_MORE){

                // The gallery viewer's returned list becomes the new display list, and the grid is
                // rebuilt from it.
                if(netImageList.size() > 0){
                    netImageList.clear();
                }
                netImageList = data.getStringArrayListExtra("list");
                disPlay(netImageList);
            }
        }
    }

    /**
     * Rebuilds the grid's whole data set from the given paths, wrapping each path in an
     * ImageEntity in the same order.
     */
    protected void disPlay(ArrayList<String> chooseImageLists) {
        LogUtils.e("展示");
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径："+i+"："+ chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        taskImageGridView.setmDatas(imgs);

    }


    private void gotoClipViewActivity(String url) {
        Intent intent = new Intent(ModifySafeDetailActivity.this, ClipViewActivity.class);
        intent.putExtra("value",url);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_end_time:
                showDatePicker();
                break;
            case R.id.layout_choose_charge_man:
                Intent intent = new Intent(this,SelectChargeManActivity.class);
                startActivityForResult(intent,SELECT);
                break;
            default:
        }
    }

    public void showDatePicker() {
        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        // The date is built as year-month-day from the picker parts and compared with today in the
        // same "yyyy-MM-dd" pattern.
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected(String[] dates) {
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];
                //日期选择不能超过当前系统时间
                Date curDate = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String systemDate = formatter.format(curDate);

                // A positive dateDiff rejects the choice and leaves the end-date text unchanged.
                if (StringUtils.dateDiff(time, systemDate, "yyyy-MM-dd", "d") > 0) {
                    ToastUtils.shortShowStr(ModifySafeDetailActivity.this, "选择时间不能超过当前时间");
                } else {
                    endDate.setText(time);
                }
            }
        }).create();
        picker.show();
    }

    /**
     * Joins the list with "|", the format splitList reads: ["a","b"] becomes "a|b|" and then "a|b"
     * once the last character is deleted; one item is appended as it is; an empty list leaves the
     * buffer empty.
     */
    private void getImgs(ArrayList<String> ims){
        // 每次提交前重新拼接
        imgs.setLength(0);

        int count = ims.size();
        if(count > 0){
            if(count == 1){
                imgs.append(ims.get(0));
            }else{
                for(int i=0; i<count; i++){
                    imgs.append(ims.get(i));
                    imgs.append("|");
                }

                imgs.deleteCharAt(imgs.length()-1);
            }
        }
    }

    RequestPermissonUtils requestPermissonUtils= null;
    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    /**
     * Handles only request code 200 and shows one toast for each permission that was not granted;
     * any other code goes to the superclass.
     */
    @Override    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }

            break;            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // A showing popup is only dismissed; otherwise the default back handling runs.
        if(phoneSelectorPw!=null &&phoneSelectorPw.isShowing()){
            phoneSelectorPw.dismiss();
        }else {
            super.onBackPressed();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Code 500 carries a JSON reply for whichever operation is pending; code 502 ends an
            // upload with a failure toast.
            switch (msg.what) {
                case 500:
                    if(isUpload){
                        isUpload = false;
                        progress.dismiss();
                        UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj,
                                UpLoadImgsResult.class);

                        // On an OK reply, the returned URLs are appended to netImageList and the
                        // grid is redrawn. Otherwise the list stays as it was.
                        if(upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok) ){

                            ArrayList<String> urls = upLoadImgResult.getResult().getFileUrls();
                            for(int i=0;i<urls.size();i++){
                                netImageList.add(urls.get(i));
                            }
                            disPlay(netImageList);
                        }
                        // The temporary image folder is deleted and the uploader reference is
                        // dropped whether or not the upload succeeded.
                        FileUtils fileUtils = FileUtils.getInstance();
                        fileUtils.delFolder(Constants.IMAGE_TEMP_DIR);
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    }else if(isModify){
                        isModify = false;
                        saveProgress.dismiss();
                        CommonResultBean bean = gson.fromJson((String)msg.obj,CommonResultBean.class);
                        // Only an OK reply closes the screen with RESULT_OK; any other reply
                        // dismisses the dialog and leaves the user on the form.
                        if(bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)){
                            ToastUtils.shortShowStr(ModifySafeDetailActivity.this,bean.getMessage());
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                case 502:
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(ModifySafeDetailActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the two image lists when the activity is destroyed.
        if(chooseImageList != null && chooseImageList.size()>0){
            chooseImageList.clear();
        }
        if(netImageList != null && netImageList.size() > 0){
            netImageList.clear();
        }
    }
}
