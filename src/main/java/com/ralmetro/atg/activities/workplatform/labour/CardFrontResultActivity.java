/*
 * Lets the user confirm or correct the fields read from the front of an ID card, shown beside the
 * photo at the path passed in, and then submits them. On confirm the form is validated. When the
 * "updata" extra is absent, the ID number is first checked with the labour detail lookup and then
 * with the resource pool query, and each reply arrives as a JSON string on the shared handler. The
 * photo is uploaded only after those checks pass, or straight away when "updata" is present. The
 * first returned URL is then broadcast together with the fields, and the reading screen is opened
 * again.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.CheckPeopleResult;
import com.ralmetro.atg.bean.IDCardFrontBean;
import com.ralmetro.atg.bean.IdCardInfoBean;
import com.ralmetro.atg.bean.LabourDetialBean;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.LabourDao;
import com.ralmetro.atg.interfaces.DialogCallBack;
import com.ralmetro.atg.interfaces.PopCallBack;
import com.ralmetro.atg.utils.DialogHelper;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.IdCardUtils;
import com.ralmetro.atg.utils.KeyBoradHelper;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.ralmetro.atg.view.PopowindowSexSelectors;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class CardFrontResultActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarUtils titleBarUtils;
    private View view;
    private ImageView cardFront;
    private ImageButton reTake;
    private EditText cardName;
    private TextView cardSex;
    private EditText cardAddress;
    private EditText cardNum;
    private RelativeLayout choooseSex;
    private TextView sure;
    /**
     * OCR fields passed in by the previous screen; when this is null the form starts empty.
     */
    private IDCardFrontBean result;
    private DialogProgress progress;
    private DialogProgress imgProgress;
    /**
     * Images handed to UploadImage; it holds at most the single photo path added in initView,
     * which is why the upload reply's first URL is taken as this photo's.
     */
    private ArrayList<String> chooseImageList;
    private PopowindowSexSelectors popowindowSexSelectors;
    /**
     * Only whether this is null matters: non-null skips both existence checks, and confirming
     * uploads at once.
     */
    private String updata;
    private String path;
    private IdCardUtils idCardUtils;
    private IdCardInfoBean idCardInfoBean;
    private LabourDao labourDao;
    private UploadImage uploadImage;
    private String uploadPath;
    /**
     * Snapshot of the form taken on each confirm click. The handler later reuses num for the
     * resource pool query, and check copies all four into the broadcast bean, so edits made after
     * confirming are not sent.
     */
    private String name;
    private String sex;
    private String address;
    private String num;
    /**
     * Set from the passed-in result and sent unchanged by check, because the form has no field for
     * them.
     */
    private String mingzu;
    private String chusheng;
    private Gson gson = new Gson();
    Camera mCamera = null;
    private String ischang = null;
    private Dialog lDialog;
    /**
     * Kept in a field so the dialog's cancel branch can still broadcast the found record when its
     * callback runs later.
     */
    private CheckPeopleResult checkPeopleResult;
    private String mesg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_result);
        // getPreData must run before initView, which reads path and result to fill in the photo
        // and the form.
        getPreData();
        init();
        initTitle();
        initView();
    }

    private void getPreData(){
        updata = getIntent().getStringExtra("updata");
        path = getIntent().getStringExtra("path");
        ischang = getIntent().getStringExtra("change");
        result = (IDCardFrontBean) getIntent().getSerializableExtra("result");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<>();
        idCardUtils = new IdCardUtils();
        idCardInfoBean = new IdCardInfoBean();
        labourDao = LabourDao.getInstance();
    }

    private void initTitle(){
        titleBarUtils.setMiddleTitleText("确认身份证号");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView(){
        if (progress == null) {
            progress = new DialogProgress(this,
                    R.style.DialogTheme);
        }

        // imgProgress is shown by isExist and dismissed by handler cases 504, 505 and 500.
        if (imgProgress == null) {
            imgProgress = new DialogProgress(this,
                    R.style.DialogTheme);
        }

        cardFront = (ImageView)findViewById(R.id.card_front);
        // Without a path no photo is shown and chooseImageList stays empty.
        if(path!=null){
            Bitmap bitmap = getLoacalBitmap(path);
            cardFront.setImageBitmap(bitmap);
            chooseImageList.add(path);
        }

        view =  findViewById(R.id.parent);

        cardName = (EditText)findViewById(R.id.edit_name);
        choooseSex = (RelativeLayout)findViewById(R.id.choose_sex_rel);
        choooseSex.setOnClickListener(this);
        cardSex = (TextView)findViewById(R.id.edit_sex);
        cardAddress = (EditText)findViewById(R.id.edit_address);
        cardNum = (EditText)findViewById(R.id.edit_num);

        sure = (TextView)findViewById(R.id.sure);
        sure.setOnClickListener(this);

        reTake = (ImageButton)findViewById(R.id.re_take);
        reTake.setOnClickListener(this);

        if (result != null) {
            cardName.setText(result.getName());
            // Puts the cursor after the last character of the prefilled name.
            cardName.setSelection(result.getName().length());
            cardSex.setText(result.getSex());
            cardAddress.setText(result.getAddress());
            cardNum.setText(result.getIdCardNumble());
            mingzu = result.getNation();
            chusheng = result.getBirthday();
        }
    }

    private void recognition(){
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            IDCardParams  idCardParams = new IDCardParams();
            idCardParams.setImageFile(new File(path));
            idCardParams.setIdCardSide("front");
            idCardParams.setDetectDirection(true);
            OCR.getInstance().recognizeIDCard(idCardParams, new OnResultListener<IDCardResult>() {
                @Override
                public void onResult(IDCardResult result) {
                    progress.dismiss();
                    LogUtils.e("===结果："+result);
                    if (result != null) {
                        String name = "" + result.getName();
                        String sex = "" + result.getGender();
                        String address = "" + result.getAddress();
                        String num = "" + result.getIdNumber();
                        mingzu = ""+result.getEthnic();
                        chusheng = ""+result.getBirthday();
                        if (name != null && !TextUtils.isEmpty(name)
                                && !name.equals("null")) {
                            cardName.setText(name);
                            cardName.setSelection(name.length());
                        }else{
                            cardName.setText("");
                        }
                        if (sex != null && !TextUtils.isEmpty(sex)
                                && !sex.equals("null")) {
                            cardSex.setText(sex);
                        }else{
                            cardSex.setText("");
                        }
                        if (address != null && !TextUtils.isEmpty(address)
                                && !address.equals("null")) {
                            cardAddress.setText(address);
                        }else{
                            cardAddress.setText("");
                        }
                        if (num != null && !TextUtils.isEmpty(num)
                                && !num.equals("null")) {
                            cardNum.setText(num);
                        }else {
                            cardNum.setText("");
                            ToastUtils.shortShowStr(CardFrontResultActivity.this, "照片解析异常,请重新拍照！");
                        }

                    }
                }

                @Override
                public void onError(OCRError error) {
                    progress.dismiss();
                    ToastUtils.shortShowStr(CardFrontResultActivity.this, "照片解析异常,请重新拍照！");
                }
            });
        }
    }

    /**
     * Decodes the whole file at full size. It returns null when the file cannot be opened, and the
     * ImageView then shows nothing.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.sure:
                name = cardName.getText().toString();
                sex = cardSex.getText().toString();
                address = cardAddress.getText().toString();
                num = cardNum.getText().toString();
                // Checks run in this order and only the first failure is reported: an empty name
                // together with a bad ID number gives only the name prompt. validateCard runs only
                // once num is known to be non-empty.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.shortShowStr(CardFrontResultActivity.this, "请输入名字");
                } else if (TextUtils.isEmpty(sex)) {
                    ToastUtils.shortShowStr(CardFrontResultActivity.this, "请选择性别");
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtils.shortShowStr(CardFrontResultActivity.this, "请输入身份证号码");
                } else if(!(idCardUtils.validateCard(num))){
                    ToastUtils.shortShowStr(CardFrontResultActivity.this, "请输入正确的身份证号码");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.shortShowStr(CardFrontResultActivity.this, "请输入地址");
                } else {
                    if (updata != null) {
                        uploadImgs();
                    } else {
                        isExist();
                    }
                }
                break;

            case R.id.re_take:
                // Opens the camera to retake the front photo into the "front" save file, then
                // closes this screen, so the edits made here are dropped.
                gotoCameraActivity();
                finish();
                break;

            case R.id.choose_sex_rel:
                KeyBoradHelper keyBoradHelper = new KeyBoradHelper(this);
                // Hides the soft keyboard first so it does not cover the popup anchored at the
                // bottom.
                keyBoradHelper.hideKeyBoard(choooseSex);
                showSexSelector();
                break;
        }
    }

    private void uploadImgs() {
        // A new UploadImage is made on each call, and its result comes back through handler as
        // case 500 or 502.
        uploadImage = new UploadImage(this, handler, chooseImageList);
        uploadImage.start();
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // result of the labour detail lookup by ID number
                case 504:
                    LabourDetialBean bean = gson.fromJson((String)msg.obj, LabourDetialBean.class);
                    imgProgress.dismiss();
                    if (bean != null &&
                            bean.getRetCode().equals(ResultCode.retCode_ok)) {
                        // No record id means the number is not registered yet, so the flow goes on
                        // to the resource pool query; an existing id stops it with a duplicate
                        // warning.
                        if (bean.getResult() == null || TextUtils.isEmpty(bean.getResult().getId())) {
                            // The reply to this call is handled as case 505. imgProgress was
                            // already dismissed above, which is why 505 dismisses it only if it is
                            // still showing.
                            labourDao.getpeopleInfo(CardFrontResultActivity.this, num, handler);
                        } else {
                            ToastUtils.shortShowStr(CardFrontResultActivity.this, "已存在该人员信息，请勿重复");
                        }
                    } else {
                        // This branch is also reached when bean is null, and the general network
                        // message is shown then.
                        ToastUtils.shortShowStr(CardFrontResultActivity.this,
                                bean != null ? bean.getMessage() : Constants.NET_ERROR);
                    }
                    break;

                // result of the resource pool check
                case 505:
                    if(imgProgress.isShowing()){
                        imgProgress.dismiss();
                    }
                    checkPeopleResult = gson.fromJson((String) msg.obj, CheckPeopleResult.class);
                    if (checkPeopleResult != null
                            && checkPeopleResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        // A null result means the worker is not in the pool, so the upload starts
                        // without asking.
                        if (checkPeopleResult.getResult() == null) {
                            uploadImgs();
                        } else {
                            String isBlacklist = checkPeopleResult.getResult().getIsBlacklist();
                            // An isBlacklist value of "1" switches the prompt so it names the
                            // tenant that blacklisted the worker; any other value, including null,
                            // gives the plain pool prompt.
                            if ("1".equals(isBlacklist)) {
                                mesg = "该劳工已被“"+ checkPeopleResult.getResult().getTenantName()+"”移至黑名单，是否继续同步劳工信息?";
                            } else {
                                mesg = "该劳工已存在资源库,是否需要同步劳工信息？";
                            }
                            lDialog = DialogHelper.creatDialog(
                                    CardFrontResultActivity.this, mesg, "确定",
                                    "取消", new DialogCallBack() {

                                        @Override
                                        public void opType(int type) {
                                            // Type 1 (confirm) uploads the photo and goes on as
                                            // for a new worker. Type 2 broadcasts the pool record
                                            // as "add_people" and closes both this screen and the
                                            // static ReadTheIdentityActivity instance.
                                            switch (type) {
                                                case 1:
                                                    lDialog.dismiss();
                                                    uploadImgs();
                                                    finish();
                                                    break;

                                                case 2:
                                                    lDialog.dismiss();
                                                    Intent intent = new Intent();
                                                    intent.setAction("add_people");
                                                    intent.setPackage(getPackageName());
                                                    intent.putExtra("info", checkPeopleResult.getResult());
                                                    sendBroadcast(intent);
                                                    finish();
                                                    ReadTheIdentityActivity.activity.finish();
                                                    break;
                                            }
                                        }
                            });
                            lDialog.show();
                        }
                    } else {
                        ToastUtils.shortShowStr(CardFrontResultActivity.this, checkPeopleResult != null
                                ? checkPeopleResult.getMessage() : Constants.NET_ERROR);
                    }
                    break;

                // image upload succeeded
                case 500:
                    imgProgress.dismiss();
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                    if (upLoadImgResult != null
                            && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        // Only the first URL is used, which matches the single photo held in
                        // chooseImageList.
                        uploadPath = upLoadImgResult.getResult().getFileUrls().get(0);
                        check(uploadPath);
                    } else {
                        ToastUtils.shortShowStr(CardFrontResultActivity.this,
                                upLoadImgResult != null ? upLoadImgResult.getMessage() : "图片上传失败，请重新上传");
                    }
                    break;
                // image upload failed
                case 502:
                    ToastUtils.shortShowStr(CardFrontResultActivity.this,
                            "图片上传失败，请重新上传");
                    break;
            }
        }
    };

    private void isExist() {
        // The network check comes first so imgProgress is shown only when a request is really
        // sent; its reply arrives as handler case 504.
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            imgProgress.show();
            labourDao.detail(this, num, "", handler);
        }
    }

    /**
     * Builds the bean from the confirmed snapshot plus the uploaded URL and broadcasts it as
     * "front_info_update". It then starts ReadTheIdentityActivity and closes this screen.
     */
    private void check(String uploadPath){
        idCardInfoBean.setName(name);
        idCardInfoBean.setGender(sex);
        idCardInfoBean.setAddress(address);
        idCardInfoBean.setIdNumber(num);
        idCardInfoBean.setPath(uploadPath);
        idCardInfoBean.setEthnic(mingzu);//民族
        idCardInfoBean.setBirthday(chusheng);//出生时间
        Intent intent = new Intent();
        intent.setAction("front_info_update");
        // Limits delivery of the broadcast to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("info",idCardInfoBean);
        sendBroadcast(intent);
        Intent readIntent = new Intent(CardFrontResultActivity.this,ReadTheIdentityActivity.class);
        startActivity(readIntent);
        finish();
    }

    private void gotoCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getInstance().
                getSaveFile(getApplication(),"front").getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
        startActivity(intent);
    }

    private void showSexSelector() {
        // The popup is built only once. Its starting index comes from the sex text at the first
        // opening (0, the first option, when the text is empty), and every later opening reuses
        // that index.
        if (popowindowSexSelectors == null) {
            String[] type = new String[] { "男", "女" };
            int index=0;
            String sexStr = cardSex.getText().toString();
            if(!StringUtils.isEmpty(sexStr)){
                index = Utils.scrollToPosition(sexStr,type);
            }
            popowindowSexSelectors = new PopowindowSexSelectors(this, type, index,
                    new PopCallBack() {

                        @Override
                        public void getSelect(String string) {
                            cardSex.setText(string);
                        }
                    });
        }

        popowindowSexSelectors.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sex popup, and only a second press leaves the screen.
        if (popowindowSexSelectors != null
                && popowindowSexSelectors.isShowing()) {
            popowindowSexSelectors.dismiss();
        } else {
            finish();
        }
    }


}
