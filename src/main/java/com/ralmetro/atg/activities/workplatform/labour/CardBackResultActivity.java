/*
 * Confirms the back side of an ID card after it was photographed: onCreate takes the image path
 * from the intent, shows the picture and sends it straight to the OCR SDK to prefill the issuing
 * authority and validity period fields. The user can edit those fields, retake the photo or
 * confirm. Confirming validates both fields, splits the period into start and end, and uploads the
 * image through a helper that reports back through handler. On a successful upload the remote file
 * URL and the confirmed fields are broadcast with action "back_info_update",
 * ReadTheIdentityActivity opens and this screen closes; statrtime and endtime are shared by the
 * OCR callback, the confirm click and the handler.
 */
package com.ralmetro.atg.activities.workplatform.labour;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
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

public class CardBackResultActivity extends BaseActivity implements View.OnClickListener{
    private TitleBarUtils titleBarUtils;
    private ImageView backImg;
    private TextView sure;
    private ImageButton reTake;
    private EditText jiguan, time_qixian;
    /**
     * Holds the one local path to upload; it stays empty when no "path" extra was given.
     */
    private ArrayList<String> chooseImageList;
    private UploadImage uploadImage;
    /**
     * imgProgress covers the upload, while progress covers the OCR call.
     */
    private DialogProgress imgProgress;
    private String path;
    private DialogProgress progress;
    /**
     * Dates as yyyy-MM-dd text, first set by OCR and overwritten on confirm when the period field
     * splits into two parts; they stay null if neither source supplied them.
     */
    private String statrtime,endtime;
    private Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_back_result);
        getPreData();
        init();
        initTitle();
        initView();
        // Recognition starts only after the views exist, because its callback fills jiguan and
        // time_qixian.
        recognition();
    }

    private void getPreData() {
        path = getIntent().getStringExtra("path");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<String>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("确认身份证号");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }
        if (imgProgress == null) {
            imgProgress = new DialogProgress(this , R.style.DialogTheme);
        }
        backImg  = (ImageView) findViewById(R.id.card_back);
        sure = (TextView) findViewById(R.id.sure);
        reTake = (ImageButton) findViewById(R.id.re_take);
        jiguan = (EditText) findViewById(R.id.edit_jiguan);
        time_qixian = (EditText) findViewById(R.id.time_name);
        if(path != null){
            // The bitmap is null if the file is missing or cannot be decoded, but the path is
            // still queued for upload.
            Bitmap bitmap = getLoacalBitmap(path);
            backImg.setImageBitmap(bitmap); //设置Bitmap
            chooseImageList.add(path);
        }
        sure.setOnClickListener(this);
        reTake.setOnClickListener(this);
    }

    /**
     * Decodes the whole file at full size; a missing file is logged and yields null instead of an
     * exception.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap=null;
        try {
            FileInputStream fis =null;
            fis = new FileInputStream(url);
            bitmap  = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void recognition() {
        progress.show();
        IDCardParams idCardParams = new IDCardParams();
        idCardParams.setImageFile(new File(path));
        // Asks for the back-side fields and lets the SDK detect the image orientation before
        // reading them.
        idCardParams.setIdCardSide("back");
        idCardParams.setDetectDirection(true);
        OCR.getInstance().recognizeIDCard(idCardParams, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                progress.dismiss();
                Log.e("=====成功",result.toString());
                // Concatenating with "" turns each result field into text; a null field becomes
                // the four-character "null", which the length tests below reject.
                String startdate = ""+result.getSignDate();
                String enddate =""+result.getExpiryDate();
                jiguan.setText(""+result.getIssueAuthority());
                // A date such as "20150312" becomes "2015-03-12": characters 0 to 3 are the year,
                // 4 to 5 the month, and everything from 6 on the day.
                if(startdate!=null&&startdate.length()>6 && enddate!=null && enddate.length()>6){
                    statrtime = startdate.substring(0,4) + "-" + startdate.substring(4,6) + "-" + startdate.substring(6) ;
                    endtime = enddate.substring(0,4) + "-" + enddate.substring(4,6) + "-" + enddate.substring(6) ;
                    time_qixian.setText(statrtime + "~" + endtime);
                }
                // When the expiry reads "长期" instead of a date, the end is set 20 years after the
                // sign date; a sign date of "20150312" gives "2035-03-12". The first branch cannot
                // also run, because that text is only two characters.
                if(startdate!=null&&startdate.length()>6 && enddate!=null && "长期".equals(enddate)) {
                    statrtime = startdate.substring(0, 4) + "-" + startdate.substring(4, 6) + "-" + startdate.substring(6);
                    endtime = (Integer.parseInt(startdate.substring(0, 4)) + 20) + "-" + startdate.substring(4, 6) + "-" + startdate.substring(6);
                    time_qixian.setText(statrtime + "~" + endtime);
                }

            }

            @Override
            public void onError(OCRError error) {
                // On failure only the dialog closes, and the fields are left for the user to type.
                progress.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.sure:
                // Both fields must be non-empty after trimming; each missing field stops the
                // confirm with its own toast.
                String qfjg = jiguan.getText().toString().trim();
                if(TextUtils.isEmpty(qfjg)){
                    ToastUtils.shortShowStr(this,"请输入签发机关");
                    return;
                }

                String yxqx = time_qixian.getText().toString().trim();
                if(TextUtils.isEmpty(yxqx)){
                    ToastUtils.shortShowStr(this,"请输入身份证有效期限");
                    return;
                }
                // Typed input such as "2015-03-12 ~ 2035-03-12" splits into two trimmed parts; any
                // other shape keeps whatever OCR set earlier.
                String[] qixian = yxqx.split("~");
                if(qixian.length == 2){
                    statrtime = qixian[0].trim();
                    endtime = qixian[1].trim();
                }

                uploadImgs();
                break;
            case R.id.re_take:
                gotoCameraActivity();
                break;
        }
    }

    private void uploadImgs() {
        // Without a network only a toast appears and no upload starts.
        boolean flag = Utils.getInstance().isNetworkAvailable(getApplicationContext());
        if (!flag) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            imgProgress.show();
            // A new UploadImage is made on every confirm and reports to handler when it finishes;
            // it uploads only the paths in chooseImageList.
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }
    }

    /**
     * Built while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch views; what 500 carries the JSON response text, and what 502 reports a
     * failed upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    imgProgress.dismiss();
                    // If the JSON parses to null, the message is dropped after the dialog closes.
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                    if (upLoadImgResult != null) {
                        if (upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                            Intent intent = new Intent();
                            intent.setAction("back_info_update");
                            // Only the first returned URL is sent, matching the single queued
                            // image.
                            intent.putExtra("path", upLoadImgResult.getResult().getFileUrls().get(0));
                            intent.putExtra("jiguan",jiguan.getText().toString());
                            // Start and end come from the validity period as confirmed on this
                            // screen, whether filled by OCR or typed by hand as "start~end".
                            intent.putExtra("start", statrtime);
                            intent.putExtra("end", endtime);
                            sendBroadcast(intent);
                            Intent intent1 = new Intent(CardBackResultActivity.this , ReadTheIdentityActivity.class);
                            startActivity(intent1);
                            finish();
                        }else {
                            ToastUtils.shortShowStr(CardBackResultActivity.this,upLoadImgResult.getMessage());
                        }
                    }
                    break;
                case 502:
                    imgProgress.dismiss();
                    ToastUtils.shortShowStr(CardBackResultActivity.this, "图片上传失败，请重新上传");
                    break;
            }
        }
    };

    /**
     * 打开相机
     */
    private void gotoCameraActivity() {
        // Requests a back-side ID card capture written to the file FileUtils gives for "back", and
        // starts the camera without waiting for a result.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getInstance().getSaveFile(getApplication() , "back").getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        startActivity(intent);
    }
}
