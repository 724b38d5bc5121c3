package com.ralmetro.atg.activities.workplatform.examine;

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
import android.widget.Toast;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.user.ClipViewActivity;
import com.ralmetro.atg.activities.workplatform.ImageGalleryActivity;
import com.ralmetro.atg.activities.workplatform.ShowPhotoActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.ImageEntity;
import com.ralmetro.atg.bean.ImageFloder;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.ExamineDao;
import com.ralmetro.atg.interfaces.MultPhotoCallBack;
import com.ralmetro.atg.interfaces.PickPhotoCallBack;
import com.ralmetro.atg.utils.FileUtils;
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
 * Handles one approval step with an opinion and pictures. "type" picks the action: 1 同意, 2 拒绝,
 * 3 转交 to the member given as "name" and "id", 4 评论. "procInstId" names the approval, and
 * "procDefId" is needed for a comment. A handled step is announced with the "examine_update"
 * broadcast; every success returns RESULT_OK.
 */
public class ExamineAgreeRefuseActivity extends BaseActivity {

    public static final int TYPE_AGREE = 1;
    public static final int TYPE_REFUSE = 2;
    public static final int TYPE_DELIVER = 3;
    public static final int TYPE_COMMENT = 4;

    private final int CODE = 1;// 本地选图
    private final int CODE_MORE = 6;// 大图预览

    private TitleBarUtils titleBarUtils;
    private View parent;
    private XClearEditText contentEdit;
    private ZzImageBox imageBox;
    private DialogProgress progress;
    private SelectPopupHelper phoneSelectorPw;
    private Uri imgUri;
    private UploadImage uploadImage;
    private ArrayList<String> chooseImageList;
    private StringBuffer imgs;
    private ExamineDao examineDao;
    private Gson gson = new Gson();

    private int type;
    private String name;
    private String userId;
    private String procInstId;
    private String procDefId;
    private String content;

    RequestPermissonUtils requestPermissonUtils = null;
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examine_agree_refuse);
        getPreData();
        init();
        requestPermisson();
        initTitle();
        initView();
    }

    private void getPreData() {
        type = getIntent().getIntExtra("type", TYPE_AGREE);
        name = getIntent().getStringExtra("name");
        userId = getIntent().getStringExtra("id");
        procInstId = getIntent().getStringExtra("procInstId");
        procDefId = getIntent().getStringExtra("procDefId");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<>();
        imgs = new StringBuffer();
        examineDao = ExamineDao.getInstance();
        requestPermissonUtils = new RequestPermissonUtils(this);
    }

    private void requestPermisson() {
        if (RequestPermissonUtils.lacksVersion() && requestPermissonUtils.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 200);
        }
    }

    private void initTitle() {
        if (TYPE_REFUSE == type) {
            titleBarUtils.setMiddleTitleText("拒绝");
        } else if (TYPE_DELIVER == type) {
            titleBarUtils.setMiddleTitleText("转交给" + (name == null ? "" : name));
        } else if (TYPE_COMMENT == type) {
            titleBarUtils.setMiddleTitleText("评论");
        } else {
            titleBarUtils.setMiddleTitleText("同意");
        }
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
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        parent = findViewById(R.id.activity_examine_agree_refuse);
        contentEdit = (XClearEditText) findViewById(R.id.examine_content);
        if (TYPE_COMMENT == type) {
            contentEdit.setHint("请输入评论内容");
        } else if (TYPE_REFUSE == type) {
            contentEdit.setHint("请输入拒绝原因");
        } else {
            contentEdit.setHint("请输入审批意见(选填)");
        }
        imageBox = (ZzImageBox) findViewById(R.id.examine_imgs);
        imageBox.setOnImageClickListener(new ZzImageBox.OnImageClickListener() {
            @Override
            public void onImageClick(int position, String filePath) {
                Intent intent = new Intent(ExamineAgreeRefuseActivity.this, ImageGalleryActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", 2);
                intent.putExtra("list", chooseImageList);
                intent.putExtra("local", true);
                startActivityForResult(intent, CODE_MORE);
            }

            @Override
            public void onDeleteClick(int position, String filePath) {
                chooseImageList.remove(filePath);
                imageBox.removeImage(position);
            }

            @Override
            public void onAddClick() {
                setPhotoSelector();
            }
        });
    }

    /**
     * A comment and a refusal need a text; agreeing and handing over do not. Pictures are
     * uploaded first, and the step is sent only when the upload succeeds.
     */
    private void check() {
        content = contentEdit.getText().toString().trim();
        if (TYPE_COMMENT == type && TextUtils.isEmpty(content)) {
            ToastUtils.shortShowStr(this, "请输入评论内容");
        } else if (TYPE_REFUSE == type && TextUtils.isEmpty(content)) {
            ToastUtils.shortShowStr(this, "请输入拒绝原因");
        } else if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            // 每次提交重新拼接图片地址
            imgs.setLength(0);
            progress.show();
            if (chooseImageList.size() > 0) {
                uploadImage = new UploadImage(this, handler, chooseImageList);
                uploadImage.start();
            } else {
                submit();
            }
        }
    }

    private void submit() {
        if (TYPE_COMMENT == type) {
            examineDao.addComment(this, procInstId, procDefId, content, imgs.toString(), handler);
        } else {
            // The handle type is the action code itself: "1" agree, "2" refuse, "3" hand over.
            examineDao.handle(this, procInstId, name, userId, content, "" + type, imgs.toString(), handler);
        }
    }

    /**
     * 500 is the picture upload, 300 the comment reply and 504 the reply to an approval step.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        getImgs(upLoadImgResult.getResult().getFileUrls());
                    } else {
                        progress.dismiss();
                        ToastUtils.shortShowStr(ExamineAgreeRefuseActivity.this, "图片上传失败");
                        break;
                    }
                    FileUtils.getInstance().delFolder(Constants.IMAGE_TEMP_DIR);
                    uploadImage = null;
                    submit();
                    break;
                case 502:
                    progress.dismiss();
                    ToastUtils.shortShowStr(ExamineAgreeRefuseActivity.this, "图片上传失败");
                    break;
                case 300:
                case 504:
                    progress.dismiss();
                    CommonResultBean bean = gson.fromJson((String) msg.obj, CommonResultBean.class);
                    if (bean != null && bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        if (TYPE_COMMENT != type) {
                            // 审批状态修改成功，刷新列表和详情
                            Intent intent = new Intent();
                            intent.setAction("examine_update");
                            sendBroadcast(intent);
                        }
                        setResult(RESULT_OK);
                        finish();
                    } else if (bean != null && !TextUtils.isEmpty(bean.getMessage())) {
                        ToastUtils.shortShowStr(ExamineAgreeRefuseActivity.this, bean.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Joins the uploaded URLs with "|", e.g. ["a","b"] gives "a|b".
     */
    private void getImgs(ArrayList<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            if (i > 0) {
                imgs.append("|");
            }
            imgs.append(urls.get(i));
        }
    }

    /**
     * 选择图片方式
     */
    private void setPhotoSelector() {
        // The first call builds the popup, which shows itself; later calls show it again.
        if (phoneSelectorPw == null) {
            phoneSelectorPw = new SelectPopupHelper(this, parent, R.string.select_photo,
                    R.string.take_photo, R.string.cancel, 0);
            phoneSelectorPw.setCallBack(new MultPhotoCallBack() {
                @Override
                public void photoValue(int choice) {
                    switch (choice) {
                        case 1://选择图片
                            FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            getPhotoByLocal();
                            phoneSelectorPw.dismiss();
                            break;
                        case 2://拍照
                            imgUri = FileUtils.getRootDir(Constants.ROOT_DIR + "zgz", "task");
                            createPicture();
                            phoneSelectorPw.dismiss();
                            break;
                        case 3://取消
                            if (phoneSelectorPw.isShowing()) {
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
        new PhotoPickerHelper().getImageList(this, new PickPhotoCallBack() {
            @Override
            public void photoCallBack(ArrayList<ImageFloder> data, ArrayList<String> list) {
                Intent intent = new Intent(ExamineAgreeRefuseActivity.this, ShowPhotoActivity.class);
                intent.putStringArrayListExtra("images", list);
                intent.putExtra("list", data);
                intent.putExtra("choose_list", chooseImageList);
                intent.putExtra("count", Constants.IMG_MAX_COUNT);
                intent.putExtra("TAG", "ExamineAgreeRefuseActivity");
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
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File tempFile = new File(UriToPathUtils.getPath(this, imgUri));
        camera.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(this, "com.ralmetro.atg.provider", tempFile));
        startActivityForResult(camera, ResultCode.TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker returns the whole selection, so it replaces the list.
            if (requestCode == CODE) {
                ArrayList<String> result = data.getStringArrayListExtra("choose");
                chooseImageList.clear();
                chooseImageList.addAll(result);
                disPlay(chooseImageList);
            }
            // A camera photo is cropped first and added when the crop comes back.
            if (requestCode == ResultCode.TAKE_PHOTO) {
                Intent intent = new Intent(this, ClipViewActivity.class);
                intent.putExtra("value", UriToPathUtils.getPath(this, imgUri));
                startActivityForResult(intent, ResultCode.CLIP_CODE);
            }
            if (requestCode == ResultCode.CLIP_CODE) {
                chooseImageList.add(data.getStringExtra("value"));
                disPlay(chooseImageList);
            }
            if (requestCode == CODE_MORE) {
                chooseImageList = data.getStringArrayListExtra("list");
                disPlay(chooseImageList);
            }
        }
    }

    protected void disPlay(ArrayList<String> list) {
        ArrayList<ImageEntity> entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = new ImageEntity();
            entity.setPicFilePath(list.get(i));
            entities.add(entity);
        }
        imageBox.setmDatas(entities);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
