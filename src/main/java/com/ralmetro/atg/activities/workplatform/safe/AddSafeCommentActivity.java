/*
 * Lets the user write a comment on a task, attach photos picked from storage or taken with the
 * camera and cropped, and submit it. Submitting checks the text, then either sends the comment
 * directly or first uploads the chosen images with UploadImage. Both replies come back to one
 * Handler, which uses the isUpload and isAdd flags to tell them apart. After a good upload, the
 * returned urls are joined into imgs and the comment is sent with them through
 * TaskDao.saveComment. chooseImageList is the shared list of local image paths: picker,
 * camera-crop and gallery results rewrite it, and the ZzImageBox is redrawn from it.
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

/**
 * 添加评论
 */
public class AddSafeCommentActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarUtils titleBarUtils;//顶栏

    private XClearEditText commentEditText;//评论输入框
    private ZzImageBox commentImageGridView;//显示图片
    private CommentImageGridViewAdapter adapter;
    private SelectPopupHelper phoneSelectorPw;//图片选择器
    private View parent;//插入PopWindow的父布局
    /**
     * Request code for the multi-image picker; its result arrives with the extra "choose".
     */
    private final int CODE = 1;//选择本地图片的返回碼
    /**
     * Target of the camera shot; set from FileUtils.getRootDir just before createPicture and
     * resolved to a path again when the photo result returns.
     */
    private Uri imgUri;//选中图片的路径
    /**
     * Request code for the gallery preview, which sends back a replacement list under "list".
     */
    private final int CODE_MORE = 6;//多张图选择
    /**
     * Local paths of the attached images, in display order; when it is non-empty, submit uploads
     * the images before sending the comment.
     */
    private ArrayList<String> chooseImageList;//图片路径集合
    /**
     * Holds the uploaded urls joined with "|"; only getImgs writes it, so it stays empty until an
     * upload succeeds, and it is passed as-is to saveComment.
     */
    private StringBuffer imgs;//专用于拼接多张图片路径

    private ImageView addPic;//添加图片

    private TaskDao taskDao;
    private DialogProgress commentProgress;
    private DialogProgress progress;

    private String taskId;
    /**
     * Trimmed comment text saved at submit time, so the handler can send it after the upload
     * finishes.
     */
    private String remarks;

    private Gson gson = new Gson();

    /**
     * isAdd and isUpload mark which request is in flight, because both replies arrive as message
     * 500.
     */
    private boolean isAdd = false;
    private boolean isUpload;

    private UploadImage uploadImage;

    private String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_safe_comment);

        // getPreData and init must run before requestPermisson, which calls the
        // RequestPermissonUtils instance created in init; initView must precede setEventClick,
        // which registers on the image box found there.
        getPreData();//获取外界数据
        init();//初始化
        requestPermisson();
        initTitle();//顶栏初始化
        initView();//控件初始化
        setEventClick();//事件监听
    }


    /**
     * Created in init; null until then.
     */
    RequestPermissonUtils requestPermissonUtils = null;// 权限判断
     /**
      * Requested at start with request code 200.
      */
     String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private void requestPermisson() {
        // Requests only when lacksVersion reports true and at least one listed permission is
        // missing; the answer comes back to onRequestPermissionsResult under code 200.
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            // 请求权限
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    /*
    获取上一级页面传过来的参数
     */
    private void getPreData() {
        // Null if the caller added no task_id; it is passed unchanged to saveComment.
        taskId=getIntent().getStringExtra("task_id");//获取关联的事件ID
    }

    /**
     * 各种控件初始化
     */
    private void init() {
        //标题栏控件初始化
        titleBarUtils=new TitleBarUtils(this);
        chooseImageList=new ArrayList<>();
        imgs=new StringBuffer();
        taskDao = TaskDao.getInstance();

        requestPermissonUtils=new RequestPermissonUtils(this);
    }

    /**
     * 设置顶栏信息
     */
    private void initTitle(){
        titleBarUtils.setMiddleTitleText("评论");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarUtils.setRightText("提交");
        titleBarUtils.setRightTextColor(getResources().getColor(R.color.white));
        titleBarUtils.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text is empty after trim, so it shows the prompt instead of
                // submitting.
                String content= commentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)||"".equals(content)||content==null){
                    ToastUtils.shortShowStr(AddSafeCommentActivity.this,"请输入评论内容");
                }else {
                    check();
                }
            }
        });
    }

    /**
     * 各种控件初始化
     */
    private void initView() {
        // progress covers the image upload and commentProgress covers the comment request; each is
        // dismissed by the handler branch for its own request.
        if (null == progress) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (null == commentProgress) {
            commentProgress = new DialogProgress(this, R.style.DialogTheme);
        }

        parent=findViewById(R.id.activity_safe_add_comment);
        commentEditText=(XClearEditText)findViewById(R.id.safe_add_comment_content);
        commentImageGridView=(ZzImageBox)findViewById(R.id.add_task_img);
        addPic=(ImageView)findViewById(R.id.add_pic);
    }

    /**
     * 发送评论，有图片时先上传图片
     */
    private void check() {
       	// Kept in a field because, when images are attached, the comment is sent later from the
       	// handler.
       	remarks = commentEditText.getText().toString().trim();
        if (chooseImageList.size()>0){
            uploadImgs();
        } else {
            releaseComment(remarks);
        }
    }

    /**
     * 上传图片
     */
    private void uploadImgs() {
        // Without a network the upload is not started and both flags stay unchanged.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // Set before start so that the next message 500 is read as the upload reply.
            isUpload = true;
            progress.show();
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }

    }

    //提交评论
    private void releaseComment(String marks) {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // Set before the request so that the next message 500 is read as the comment reply.
            isAdd = true;
            commentProgress.show();
            // imgs is empty when no images were uploaded; the server reply comes back to handler.
            taskDao.saveComment(this, taskId, marks, imgs.toString(), handler);
        }
    }

    private void setEventClick() {
        //图片控件
        commentImageGridView.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String url) {
                //点击查看大图
                Intent intent = new Intent(AddSafeCommentActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index",position);
                intent.putExtra("type", 2);
                intent.putExtra("list",chooseImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent,CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                // Removes only the first entry equal to filePath, so with duplicate paths one copy
                // stays in the list; the box then drops the tile at position.
                int count = chooseImageList.size();
                for (int i=0; i < count; i++) {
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

                // Opens the source selector after a 500 ms delay on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPhotoSelector();//拍照与多张选取图片的设置
                    }
                }, 500);
            }
        });
    }

    /**
     * 设置图片来源选择弹出对话框
     */
    private void setPhotoSelector() {
        // The popup and its callback are built once and reused; later calls show it at the bottom
        // of parent.
        if (phoneSelectorPw==null){
            phoneSelectorPw=new SelectPopupHelper(AddSafeCommentActivity.this,parent, R.string.select_photo, R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int result) {
                    switch (result){
                        // Result 1 picks from storage, 2 takes a photo, 3 cancels.
                        case 1:
                            //选取本地图片
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2:
                            //拍照
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            // createPicture turns the imgUri set just above into the camera's
                            // output file.
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3:
                            //取消
                            if (phoneSelectorPw!=null && phoneSelectorPw.isShowing()){
                                phoneSelectorPw.dismiss();
                            }
                            break;
                    }
                }
            });
        } else {
            phoneSelectorPw.showAtLocation(parent, Gravity.BOTTOM,0,0);
        }
    }

    /**
     * 从应用中选择图片
     */
    protected void getPhotoByLocal() {
        PhotoPickerHelper photoPickerHelper = new PhotoPickerHelper();
        // The callback receives the folders and image paths found; they go to ShowPhotoActivity
        // with the current selection and the maximum count, and the result returns under CODE.
        photoPickerHelper.getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(AddSafeCommentActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "AddSafeCommentActivity");
                startActivityForResult(intent, CODE);
            }
        });
    }

    private void createPicture() {
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The camera writes to this file through a FileProvider uri; the same imgUri is resolved
        // again when the photo result arrives.
        String imgPath = UriToPathUtils.getPath(this, imgUri);
        File imgTempFile = new File(imgPath);
        // 将File对象转换为Uri并启动照相程序
        Uri uri = FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", imgTempFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, ResultCode.TAKE_PHOTO); // 照相
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving chooseImageList as it was.
        if (resultCode==RESULT_OK){
            if (requestCode ==CODE){
                //本地多张图片返回的结果
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                if (chooseImageList.size() > 0) {
                    chooseImageList.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    chooseImageList.add(result.get(i));
                }
                // The box is redrawn once after the paths are added, also for an empty result.
                disPlay(chooseImageList);
            }

            if (requestCode== ResultCode.TAKE_PHOTO){
                    // A finished photo goes to cropping first; only the cropped path that comes
                    // back under CLIP_CODE is added.
                    String path = UriToPathUtils.getPath(AddSafeCommentActivity.this, imgUri);
                    gotoClipViewActivity(path);//照相返回的结果
            }

            if (requestCode==ResultCode.CLIP_CODE){
                // Cropped images are appended, so each camera shot adds to the existing selection.
                String url= data.getStringExtra("value");
                chooseImageList.add(url);
                disPlay(chooseImageList);
            }

            if (requestCode==CODE_MORE){
                if (chooseImageList.size()>0){
                    chooseImageList.clear();
                }
                // chooseImageList now refers to the list returned by the gallery, not the one just
                // cleared.
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }

        }
    }

    /**
     * Builds one ImageEntity per path, keeping the order, and hands the new list to the box; with
     * no paths it passes an empty list.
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

    /**
     * 跳转到图片剪裁页面
     */
    private void gotoClipViewActivity(String value) {
        // The crop result comes back to onActivityResult under CLIP_CODE, with the path in
        // "value".
        Intent intent = new Intent(this, ClipViewActivity.class);
        intent.putExtra("value", value);
        startActivityForResult(intent, ResultCode.CLIP_CODE);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    // 获取返回的urls
    private void getImgs(ArrayList<String> urls) {
        // Joins urls with "|": [a, b, c] first gives a|b|c|, then the trailing separator is
        // deleted, leaving a|b|c; one url is appended alone, and an empty list leaves imgs empty.
        imgs.setLength(0);
        int imgCount = urls.size();
        if (imgCount > 0) {
            if (imgCount == 1) {
				// imgs is cleared first, so a second successful upload replaces the earlier urls.
				imgs.append(urls.get(0));
            } else {
				for (int i = 0; i < imgCount; i++) {
					imgs.append(urls.get(i));
					imgs.append("|");
				}
				imgs.deleteCharAt(imgs.length() - 1);
            }
        }
    }


    /**
     * 处理上传图片与发送评论的结果
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 500 carries a JSON string in obj for whichever request is pending; message
            // 502 ends an upload without a reply.
            switch (msg.what) {
                case 500:
                    // The upload flag is checked first; if neither flag is set, the message is
                    // ignored.
                    if (isUpload) {
                        isUpload = false;
                        progress.dismiss();
                        // Gson returns null for empty input, which leaves uploaded false and leads
                        // to the failure toast.
                        UpLoadImgsResult upLoadResult = gson.fromJson((String) msg.obj,
                                UpLoadImgsResult.class);
                        boolean uploaded = false;
                        if (upLoadResult != null) {
                            if (upLoadResult.getRetCode().equals(ResultCode.retCode_ok)) {
                                ArrayList<String> urls = upLoadResult.getResult().getFileUrls();
                                getImgs(urls);
                                uploaded = true;
                            }
                        }
                        // The comment is sent only when the upload returned OK; otherwise the
                        // user is told it failed.
                        if (uploaded) {
                            releaseComment(remarks);
                        } else {
                            ToastUtils.shortShowStr(AddSafeCommentActivity.this, "图片上传失败");
                        }
                        // 删除临时图片文件夹
                        FileUtils.getInstance().delFolder(Constants.IMAGE_TEMP_DIR);
                        // Clears the reference so a later submit creates a new uploader.
                        if (uploadImage != null) {
                            uploadImage = null;
                        }
                    } else if (isAdd) {
                        isAdd = false;
                        commentProgress.dismiss();
                        // Only an OK retCode closes the screen with RESULT_OK; any other reply
                        // just dismisses the dialog and leaves the user on this screen to retry.
                        CommonResultBean commentResultBean = gson.fromJson((String) msg.obj,
                                CommonResultBean.class);
                        if (commentResultBean != null) {
                            if (commentResultBean.getRetCode().equals(
                                    ResultCode.retCode_ok)) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }


                    }
                    break;
                case 502:
                    // Clears the upload flag so a later message 500 is not taken for this upload.
                    isUpload = false;
                    progress.dismiss();
                    ToastUtils.shortShowStr(AddSafeCommentActivity.this, "图片上传失败");
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        // Code 200 matches requestPermisson; one toast is shown for each denied permission, so
        // three denials give three toasts.
        if (requestCode == 200){
            if (grantResults.length > 0){
                //循环遍历授权结果
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Some Permission is Denied",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }else {
            // Other request codes go to the base activity.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
