/*
 * Shows a bank card photo from the "path" intent extra, reads the card number with the Baidu OCR
 * SDK, and, once the user confirms, uploads the photo and broadcasts the number, bank name and
 * uploaded URL. onCreate must run getPreData before initView and recognition, because both read
 * path. Recognition fills tv_cardNum and bankName. The confirm button copies tv_cardNum into
 * numbers and starts UploadImage, and its reply arrives through handler. On a good reply the
 * activity sends a package-restricted "bank_info_update" broadcast, opens LabourIndexActivity and
 * finishes. Retake opens CameraActivity for a new bank-card photo.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraActivity;
import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.bean.UpLoadImgsResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.utils.FileUtils;
import com.ralmetro.atg.utils.StringUtils;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.UploadImage;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 识别结果
 */
public class BankCardResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton reTake;
    private TextView sure;

    /**
     * Local file path of the card photo, taken from the launching intent; it is null if the extra
     * is absent.
     */
    private String path;

    private TitleBarUtils titleBarUtils;

    private UploadImage uploadImage;
    /**
     * Holds the single photo path handed to UploadImage.
     */
    private ArrayList<String> chooseImageList;
    /**
     * progress covers OCR recognition, and imgProgress covers the upload.
     */
    private DialogProgress progress, imgProgress;
    private ImageView bankImg;

    private TextView tv_cardNum;
    /**
     * Card number as read from the view when confirm is pressed. It is sent in the broadcast.
     */
    private String numbers;

    private Gson gson = new Gson();

    private LinearLayout bankNum;
    /**
     * Bank name from the OCR result. It is sent in the broadcast alongside the number.
     */
    private String bankName;
    private View view_line;
    private ArrayList<EditText> views;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_result);
        getPreData();
        init();
        initTitle();
        initView();
        recognition();
    }

    private void getPreData() {
        path = getIntent().getStringExtra("path");
    }

    private void init() {
        titleBarUtils = new TitleBarUtils(this);
        chooseImageList = new ArrayList<>();
    }

    private void initTitle() {
        titleBarUtils.setMiddleTitleText("确认卡号");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        if (progress == null) {
            progress = new DialogProgress(this, R.style.DialogTheme);
        }

        if (imgProgress == null) {
            imgProgress = new DialogProgress(this, R.style.DialogTheme);
        }
        bankImg = (ImageView) findViewById(R.id.card_bank);
        bankNum = (LinearLayout) findViewById(R.id.bank_num);
        tv_cardNum = (TextView) findViewById(R.id.tv_cardNum);
        view_line = findViewById(R.id.view);


        sure = (TextView) findViewById(R.id.sure);
        reTake = (ImageButton) findViewById(R.id.re_take);

        sure.setOnClickListener(this);
        reTake.setOnClickListener(this);
        // With no path, no image is shown and nothing is queued for upload.
        if (path!=null){
            Bitmap bitmap = getLoacalBitmap(path);
            bankImg.setImageBitmap(bitmap);

            chooseImageList.add(path);
        }
    }

    private void recognition() {
        // Without a network only a toast appears and tv_cardNum stays empty, so a later confirm
        // press just shows the failure toast.
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
        } else {
            progress.show();
            BankCardParams param = new BankCardParams();
            param.setImageFile(new File(path));


            OCR.getInstance().recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                @Override
                public void onResult(BankCardResult result) {
                    progress.dismiss();
                    Log.e("===成功结果", result.toString());
                    String value = result.getBankCardNumber().toString();
                    bankName = result.getBankName();
                    // Both the bank name and the number must be non-empty. Otherwise the screen
                    // closes so the user can take a new photo.
                    if (!StringUtils.isEmpty(bankName) && !StringUtils.isEmpty(value)) {

                        tv_cardNum.setVisibility(View.VISIBLE);
                        view_line.setVisibility(View.VISIBLE);
                        // Spaces are removed before display, e.g. "1234 5678" becomes "12345678".
                        tv_cardNum.setText(value.replace(" ",""));
                    } else {
                        ToastUtils.shortShowStr(BankCardResultActivity.this, "识别失败，请重新拍照");
                        finish();
                    }
                }

                @Override
                public void onError(OCRError error) {
                    progress.dismiss();
                    ToastUtils.shortShowStr(BankCardResultActivity.this, "识别失败，请重新拍照");
                    finish();
                }

            });
        }

    }

    /**
     * Returns null when the file cannot be opened. decodeStream also gives null for data it cannot
     * decode.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // The number comes from the view, not the OCR result, so it is empty unless
                // recognition succeeded.
                numbers = tv_cardNum.getText().toString().trim();

                if (TextUtils.isEmpty(numbers)){
                    ToastUtils.shortShowStr(BankCardResultActivity.this, "识别失败，请重新拍照");
                }else{
                    uploadImgs();
                }

                break;
            case R.id.re_take:

                gotoCameraActivity();
                break;
        }
    }

    private void uploadImgs() {
        if (!Utils.getInstance().isNetworkAvailable(getApplicationContext())) {
            ToastUtils.shortShowStr(getApplicationContext(), Constants.NET_ERROR);
        } else {
            imgProgress.show();

            // The handler below treats messages with what 500 or 502 as the upload reply.
            uploadImage = new UploadImage(this, handler, chooseImageList);
            uploadImage.start();
        }

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Both codes are handled the same way: msg.obj is parsed as the JSON upload
                // result.
                case 500:
                case 502:
                    imgProgress.dismiss();
                    UpLoadImgsResult upLoadImgResult = gson.fromJson((String) msg.obj, UpLoadImgsResult.class);
                    // On a failed or unparsable reply the dialog closes and the screen stays open,
                    // with no message.
                    if (upLoadImgResult != null && upLoadImgResult.getRetCode().equals(ResultCode.retCode_ok)) {
                        Intent intent = new Intent();
                        intent.setAction("bank_info_update");
                        // setPackage limits delivery of the broadcast to receivers in this app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("num",numbers);
                        intent.putExtra("name",bankName);
                        // Only the first returned URL is used, matching the one photo queued for
                        // upload.
                        intent.putExtra("path",upLoadImgResult.getResult().getFileUrls().get(0));
                        sendBroadcast(intent);

                        Intent labourIntent = new Intent(BankCardResultActivity.this,LabourIndexActivity.class);
                        startActivity(labourIntent);
                        finish();
                    }
                    break;
            }
        }
    };

    private void gotoCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        // The camera is told to write to the file FileUtils gives for "bank" and to use its
        // bank-card mode.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtils.getInstance().getSaveFile(getApplication(), "bank").getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (views!=null && views.size()>0){
            views.clear();
        }
    }
}
