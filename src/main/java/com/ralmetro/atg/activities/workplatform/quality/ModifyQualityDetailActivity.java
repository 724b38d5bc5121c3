/*
 * Edits an existing quality record that arrives as a serialized TaskDetailResult, covering its
 * remarks, assignee, end date and images. Images are held as a list of remote URLs split from a
 * '|'-joined string. New images come from the gallery picker, or from the camera followed by a
 * crop screen; they are uploaded through UploadImage and the returned URLs are appended to that
 * list. Saving validates the three text fields, rejoins the URLs with '|' and calls
 * TaskDao.addTask. Upload and save replies both reach one Handler as message 500, so the isUpload
 * and isModify flags decide which request a message answers.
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
 * 质量详情
 */
public class ModifyQualityDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarUtils titleBarUtils;// 公共标题类
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returning screens
     * apart by these values, together with ResultCode.TAKE_PHOTO and ResultCode.CLIP_CODE.
     */
    private final int CODE = 1;// 选择本地图片
    private final int SELECT = 5;//选择负责人
    private final int CODE_MORE = 6;// 预览图片
    /**
     * progress covers image uploads and saveProgress covers the save request; the handler
     * dismisses whichever one matches the flag it finds set.
     */
    private DialogProgress progress;
    private DialogProgress saveProgress;
    /**
     * Camera output location, set just before the capture intent is sent and read back in
     * onActivityResult to find the photo file.
     */
    private Uri imgUri;
    private UploadImage uploadImage;
    private SelectPopupHelper phoneSelectorPw;
    private View parent;
    private TextView rihtTextView;
    private Gson gson = new Gson();
    private RelativeLayout layoutCharge, layoutETime;
    private ZzImageBox taskImageGridView;
    private TextView chargeMan, endDate;
    private XClearEditText taskRemarks;
    /**
     * Reused buffer holding the '|'-joined image URLs sent on save; getImgs empties it before each
     * rebuild.
     */
    private StringBuffer imgs = null;
    /**
     * Last selection returned by the gallery picker; it is passed back to the picker and compared
     * with the next result so that only newly picked files are uploaded.
     */
    private ArrayList<String> chooseImageList;//选择的集合
    /**
     * URLs currently shown in the image box and sent on save; it starts as the record's images and
     * grows as uploads succeed.
     */
    private ArrayList<String> netImageList;//网络集合
    /**
     * Images that came with the record and have not been deleted; its size is subtracted from the
     * gallery limit.
     */
    private ArrayList<String> preImageList;//来之之前的网络图片参数
    private ProjectMemberInfo chargeManinfo;
    private TaskDao taskDao;
    /**
     * Set while an upload is pending, as isModify is while a save is pending; both replies share
     * message code 500, so these flags route it.
     */
    private boolean isUpload;
    private boolean isModify = false;
    RequestPermissonUtils requestPermissonUtils = null;//权限
    /**
     * Storage and camera permissions are requested together with request code 200, which
     * onRequestPermissionsResult checks.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Record being edited, read from the "task" extra; its id and assignee are used again when
     * saving.
     */
    private TaskDetailResult info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_quality_detail);
        // init must run first because getPreData fills the lists it creates, and getPreData must
        // run before initView, which reads info to fill the form.
        init();
        requestPermisson();
        getPreData();
        iniTitle();
        initView();
        setEventClick();
    }

    /**
     * 请求权限
     */
    private void requestPermisson () {
        //android 6.0以上版本判断
        if (requestPermissonUtils.lacksVersion()) {
            // The request is made only when lacksVersion reports that runtime permissions apply
            // and at least one of the three is missing.
            if (requestPermissonUtils.lacksPermissions (PERMISSIONS)) {
                //第二个参数是需要申请的权限
                ActivityCompat.requestPermissions (this, PERMISSIONS, 200);
            }
        }
    }

    private void getPreData () {
        // Without this extra, info stays null and the form starts empty.
        info = (TaskDetailResult) getIntent ().getSerializableExtra ("task");
        if (info != null) {
            if (info.getImages () != null) {
                splitList (info.getImages ());
            }
        }

    }

    private void splitList (String images) {
        // The stored image field is one string separated by '|', escaped because split takes a
        // regex; for example "a|b" becomes [a, b], and each part is added to both the shown list
        // and the original list.
        String [] imgArr = images.split ("\\|");
        for (int i = 0 ; i < imgArr.length ; i ++) {
            netImageList.add (imgArr [i]);
            preImageList.add (imgArr [i]);
        }
    }

    private void init () {
        titleBarUtils = new TitleBarUtils(this);
        requestPermissonUtils = new RequestPermissonUtils(this);
        taskDao = TaskDao.getInstance();
        imgs = new StringBuffer();
        chooseImageList = new ArrayList<>();
        netImageList = new ArrayList<>();
        preImageList = new ArrayList<>();
    }
    /**
     * 初始化标题
     */
    private void iniTitle () {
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
        // Saving goes through check(), which validates the form before any request is sent.
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check ();
            }
        });

    }

    private void initView () {
        // The dialogs are created once; the null checks keep a second call from replacing them.
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (saveProgress == null) {
            saveProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        // parent is the anchor the photo popup is shown against.
        parent = findViewById (R.id.activity_modify_task_detail);
        rihtTextView = (TextView) findViewById (R.id.title_right_textview);
        layoutCharge = (RelativeLayout) findViewById (R.id.layout_choose_charge_man);
        layoutETime = (RelativeLayout) findViewById (R.id.layout_set_end_time);
        layoutCharge.setOnClickListener (this);
        layoutETime.setOnClickListener (this);
        taskRemarks = (XClearEditText) findViewById (R.id.add_comment_content);
        chargeMan = (TextView) findViewById (R.id.choose_charge_man);
        endDate = (TextView) findViewById (R.id.set_plan_end_time);
        taskImageGridView = (ZzImageBox) findViewById (R.id.add_task_img);
        if (info != null) {
            String remarks = info.getRemarks ();
            if (!TextUtils.isEmpty (remarks)) {
                taskRemarks.setText (remarks);
                // Puts the cursor at the end of the prefilled remarks.
                taskRemarks.setSelection (remarks.length ());
            }
            chargeMan.setText (info.getAssignee ());
            endDate.setText (info.getEndDate ());
            // Shows the record's existing images, already split into netImageList by getPreData.
            disPlay (netImageList);
        }
    }

    private void setEventClick () {
        taskImageGridView.setOnImageClickListener (new ZzImageBox.OnImageClickListener () {
            @Override
            public void onImageClick (int position, String filePath) {
                // 显示图片列表
                Intent intent = new Intent(ModifyQualityDetailActivity.this, ImageGalleryActivity.class);
                // The gallery gets the full URL list and the start index; its returned "list"
                // replaces netImageList in onActivityResult (CODE_MORE), so deletions made there
                // carry over.
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", netImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick (int position, String filePath) {
                // The first entry equal to the deleted path is removed from each list, and the
                // loop breaks at once so it stops before running past the shrunken list. Example:
                // deleting "b" from [a, b, c] leaves [a, c] in netImageList, and the same happens
                // in preImageList if b came with the record.
                int count = netImageList.size ();
                //从图片名中找出匹配的 把网络图片名从数组中移除
                for (int i = 0 ; i < count ; i ++) {
                    String delpath = netImageList.get (i);
                    if (filePath.equals (delpath)) {
                        netImageList.remove (delpath);
                        break;
                    }
                }
                for (int i = 0 ; i < preImageList.size () ; i ++) {
                    String delPrePath = preImageList.get (i);
                    if (filePath.equals (delPrePath)) {
                        preImageList.remove (delPrePath);
                        break;
                    }
                }
                // The box is updated by position after the lists change, so the view and
                // netImageList stay in the same order.
                taskImageGridView.removeImage (position);
            }

            @Override
            public void onAddClick () {
                // The popup opens 500 ms after the tap rather than at once.
                new Handler ().postDelayed (new Runnable () {
                    @Override
                    public void run () {
                        setPhotoSelector ();
                    }
                }, 500);

            }
        });

    }

    // 图片选择器
    private void setPhotoSelector () {
        // The first call only builds the popup and attaches its callback; later calls show the
        // existing popup at the bottom of parent.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string
                    .select_photo, R.string.take_photo, R.string.cancel, 0);

            MultPhotoCallBack callback = new MultPhotoCallBack() {

                @Override
                public void photoValue (int choice) {

                    // Choice 1 starts the gallery flow, 2 the camera, and 3 only closes the popup.
                    switch (choice) {
                        case 1:
                            //选择图片
                            FileUtils.getRootDir (Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal ();
                            phoneSelectorPw.dismiss ();
                            break;
                        case 2:
                            //拍摄图片
                            /**
                             所以你要调用系统相机应该将这个动作告诉系统，用到的就是Action：
                             MediaStore.ACTION_IMAGE_CAPTURE，同时你要指出图片存储到哪个地址，也就是：
                             MediaStore.EXTRA_OUTPUT，extra里带了文件地址也就是Uri，明白了上面所有就变得明白了
                             */
                            imgUri = FileUtils.getRootDir (Constants.ROOT_DIR + "zgz", "task");
                            createPicture ();
                            phoneSelectorPw.dismiss ();
                            break;
                        case 3:
                            if (phoneSelectorPw != null && phoneSelectorPw.isShowing ()) {
                                phoneSelectorPw.dismiss ();
                            }
                            break;
                        default:
                            break;
                    }
                }

            };

            phoneSelectorPw.setCallBack (callback);
        } else {
            phoneSelectorPw.showAtLocation (parent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void uploadImgs (List<String> uploaddImgs) {
        // Without a network nothing is uploaded, and the toast is the only feedback.
        if (!Utils.getInstance ().isNetworkAvailable (this.getApplicationContext ())) {
            ToastUtils.shortShowStr (getApplicationContext (), Constants.NET_ERROR);
        } else {
            // isUpload is raised before the upload starts so the handler reads the next 500
            // message as the upload reply.
            isUpload = true;
            progress.show ();
            // Results come back through handler, which treats 500 as a reply and 502 as a failed
            // upload.
            uploadImage = new UploadImage (this, handler, uploaddImgs);
            uploadImage.start ();
        }
    }
    // 网络请求
    private Handler handler = new Handler () {

        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case 500:// 上传图片
                    // A 500 message answers the upload when isUpload is set, or the save when
                    // isModify is set; with neither flag set it is dropped.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss ();
                        // Only a parsed reply carrying the ok code adds URLs; for example, two
                        // returned URLs appended to three existing ones give five images shown.
                        UpLoadImgsResult upLoadImgResult = gson.fromJson ((String) msg.obj, UpLoadImgsResult.class);
                        if (upLoadImgResult != null && upLoadImgResult.getRetCode ().equals (ResultCode.retCode_ok)) {
                            ArrayList<String> urls = upLoadImgResult.getResult ().getFileUrls ();
                            for (int i = 0 ; i < urls.size () ; i ++) {
                                netImageList.add (urls.get (i));
                            }
                            disPlay (netImageList);
                        }
                        // The temporary image directory is removed after any upload reply, whether
                        // or not it succeeded.
                        FileUtils.getInstance ();
                        FileUtils.delFolder (Constants.IMAGE_TEMP_DIR);//刪除圖片緩存目錄
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    } else {
                        //发表
                        if (isModify) {
                            isModify = false;
                            saveProgress.dismiss ();
                            // On a successful save the server message is shown, RESULT_OK is
                            // returned to the caller and the screen closes; otherwise the screen
                            // stays open.
                            CommonResultBean bean = gson.fromJson ((String) msg.obj, CommonResultBean.class);
                            if (bean != null && bean.getRetCode ().equals (ResultCode.retCode_ok)) {
                                ToastUtils.shortShowStr (ModifyQualityDetailActivity.this, bean.getMessage ());
                                setResult (RESULT_OK);
                                finish ();
                            }

                        }
                    }
                    break;
                case 502:
                    // Clears the upload flag so that a later 500 message is not taken as an upload
                    // reply.
                    isUpload = false;
                    progress.dismiss ();
                    ToastUtils.shortShowStr (ModifyQualityDetailActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    private void check () {
        if (!Utils.getInstance ().isNetworkAvailable (this.getApplicationContext ())) {
            ToastUtils.shortShowStr (getApplicationContext (), Constants.NET_ERROR);
        } else {
            // Checks run in form order and stop at the first empty field: remarks, then assignee,
            // then end date.
            String remarks = taskRemarks.getText ().toString ().trim ();
            String charge = chargeMan.getText ().toString ().trim ();
            String eDate = endDate.getText ().toString ().trim ();
            if (TextUtils.isEmpty (remarks)) {
                ToastUtils.shortShowStr (ModifyQualityDetailActivity.this, "请输入内容");
                return;
            }
            if (TextUtils.isEmpty (charge)) {
                ToastUtils.shortShowStr (ModifyQualityDetailActivity.this, "请选择联系人");
                return;
            }
            if (TextUtils.isEmpty (eDate)) {
                ToastUtils.shortShowStr (ModifyQualityDetailActivity.this, "请选择截止时间");
                return;
            }
            String chargeId;
            String chargeName;
            // Unless a new assignee was picked on this screen, the record's original assignee id
            // and name are sent.
            if (chargeManinfo == null) {
                chargeId = info.getAssigneeId () + "";
                chargeName = info.getAssignee ();
            } else {
                chargeId = chargeManinfo.getUserId ();
                chargeName = chargeManinfo.getName ();
            }
            LogUtils.e ("============netImageList:" + netImageList.size ());
            // Rebuilds imgs from netImageList just before sending, so deletions and uploads made
            // up to now are included.
            getImgs (netImageList);
            saveProgress.show ();
            // The flag is set before the request so that the handler reads its 500 message as the
            // save reply.
            isModify = true;
            //修改
            taskDao.addTask (this, info.getId () + "", SesSharedReferences.getPid (this), 2,
                    chargeId, chargeName, "", remarks, eDate,
                    imgs.toString (), handler);

        }
    }

    // 本地相册
    protected void getPhotoByLocal () {
        // PhotoPickerHelper supplies the image folders and paths, which are handed to
        // ShowPhotoActivity together with the previous selection and a count limit.
        new PhotoPickerHelper ().getImageList (this, new PickPhotoCallBack () {

            @Override
            public void photoCallBack (ArrayList<ImageFloder> data, ArrayList<String> list) {
                int maxCount;
                //获取总的张数
                if (netImageList.size () > 0) {
                    maxCount = Constants.IMG_MAX_COUNT - preImageList.size ();
                } else {
                    maxCount = Constants.IMG_MAX_COUNT;
                }
                Intent intent = new Intent(ModifyQualityDetailActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", maxCount);
                intent.putExtra("TAG", "ModifyQualityDetailActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    // 直接调用拍照功能
    private void createPicture () {
        // Camera capture writes its result to the file behind imgUri; the FileProvider uri and the
        // read-grant flag let the camera app reach that file.
        Intent camera = new Intent();

        //指定开启系统相机的Action
        camera.setAction("android.media.action.IMAGE_CAPTURE");
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //根据文件地址创建文件
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                "com.ralmetro.atg.provider", tempFile));
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE) {
                // The picker returns the whole selection, including files chosen in earlier
                // rounds.
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                //因为返回的时候是整个集合 作比较
                List<String> uploadImgs = new ArrayList<>();//要上传的集合
                // With no earlier selection, every returned file is uploaded and remembered.
                if (chooseImageList.size() == 0) {//如果没有选中任何图片
                    for (int i = 0; i < result.size(); i++) {
                        uploadImgs.add(result.get(i));
                    }
                    for (int i = 0; i < result.size(); i++) {
                        chooseImageList.add(result.get(i));
                    }
                } else {
                    // Otherwise StringUtils.getDiffrent, given the new and previous selections,
                    // yields the files to upload, and the stored selection is replaced by the full
                    // returned one.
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
                //拿到本地照片 进行裁剪
                String path = UriToPathUtils.getPath(this, imgUri);
                gotoClipViewActivity(path);
            }
            if (requestCode == ResultCode.CLIP_CODE) {
                // The cropped image replaces the remembered gallery selection and is uploaded on
                // its own.
                String url = data.getStringExtra("value");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                chooseImageList.add(url);
                ArrayList<String> uploadImgs = new ArrayList<>();
                uploadImgs.add(url);
                //把拍摄的图片传给接口
                uploadImgs(uploadImgs);
            }
            if (requestCode == SELECT) {
                //选择负责人回来
                chargeManinfo = (ProjectMemberInfo) data.getSerializableExtra ("charge");
                chargeMan.setText (chargeManinfo.getName ());
            }
            if (requestCode == CODE_MORE) {
                // The gallery's returned list becomes the new list that is shown and saved.
                if (netImageList.size () > 0) {
                    netImageList.clear ();
                }
                netImageList = data.getStringArrayListExtra ("list");
                disPlay (netImageList);


            }
        }

    }

    // 图片控件显示
    protected void disPlay (ArrayList<String> chooseImageLists) {
        // Builds one ImageEntity per path and hands the whole list to the box, so the box shows
        // exactly the given paths in order.
        LogUtils.e ("展示");
        ArrayList<ImageEntity> imgs = new ArrayList<>();
        for (int i = 0; i < chooseImageLists.size(); i++) {
            LogUtils.e("选择的路径：" + i + "：" + chooseImageLists.get(i));
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(chooseImageLists.get(i));
            imgs.add(entity);
        }
        taskImageGridView.setmDatas(imgs);
    }

    private void gotoClipViewActivity (String url) {
        // The crop screen gets the full photo path and answers with ResultCode.CLIP_CODE, carrying
        // the cropped file in "value".
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", url);//图片完整路径
        startActivityForResult(intent, ResultCode.CLIP_CODE);//跳转裁剪界面
    }

    @Override
    public void onClick (View v) {
        // Only the two layouts registered in initView use this listener.
        switch (v.getId ()) {
            case R.id.layout_set_end_time:
                showDatePicker ();
                break;
            case R.id.layout_choose_charge_man:
                //跳转选择负责人界面
                Intent intent = new Intent(this, SelectChargeManActivity.class);
                startActivityForResult(intent, SELECT);
                break;
        }
    }

    /**
     * 选择截止时间
     */
    public void showDatePicker () {

        DateAndTimerPicker.Builder builder = new DateAndTimerPicker.Builder(this, false, true);
        DateAndTimerPicker picker = builder.setOnDateAndTimeSelectedListener(new DateAndTimerPicker.OnDateAndTimeSelectedListener() {
            @Override
            public void onDateAndTimeSelected (String[] dates) {
                // The three picked parts are joined with hyphens to match the yyyy-MM-dd pattern
                // used for today's date below.
                String time = dates[0] + "-" + dates[1] + "-" + dates[2]; //获取返回的时间
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String systemDate = formatter.format(curDate);
                // If StringUtils.dateDiff, comparing the picked day with today in days, returns a
                // positive value, the choice is rejected with a toast; otherwise the date is shown
                // and later sent on save.
                if (StringUtils.dateDiff (time, systemDate, "yyyy-MM-dd", "d") > 0) {
                    ToastUtils.shortShowStr (ModifyQualityDetailActivity.this, "选择时间不能超过当前时间");
                } else {
                    endDate.setText (time);
                }

            }
        }).create();

        picker.show();

    }

    /**
     * 拼凑出网络图片的参数
     *
     * @param ims 网络图片集合
     */
    private void getImgs (ArrayList<String> ims) {
        // 重新拼凑前清空上次保存时的参数
        imgs.setLength (0);
        // Joins with '|', the separator splitList reads. Example: [a, b] builds "a|b|" and the
        // trailing '|' is then removed, giving "a|b"; one image gives "a"; an empty list leaves an
        // empty string.
        int count = ims.size ();
        if (count > 0) {
            if (count == 1) { //一张图片
                imgs.append (ims.get (0));
            } else {
                //大于1张图片
                for (int i = 0 ; i < count ; i++) {
                    imgs.append (ims.get (i));
                    imgs.append ("|");
                }
                //删除最后一个|
                imgs.deleteCharAt (imgs.length () - 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String [] permissions, int [] grantResults) {
        // 200 is the code used in requestPermisson; each denied permission shows its own toast,
        // and this method only reports denials.
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                for (int i = 0 ; i < grantResults.length ; i++) {
                    if (grantResults [i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText (this, "Some Permission is Denied", Toast.LENGTH_SHORT).show ();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult (requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed () {
        // Back first closes an open photo popup; only when no popup is showing does it leave the
        // screen.
        if (phoneSelectorPw != null && phoneSelectorPw.isShowing ()) {
            phoneSelectorPw.dismiss ();
        } else {
            super.onBackPressed ();
            finish ();
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // Empties the remembered picker selection when the screen is destroyed.
        if (chooseImageList != null && chooseImageList.size () > 0) {
            chooseImageList.clear ();
        }
    }
}
