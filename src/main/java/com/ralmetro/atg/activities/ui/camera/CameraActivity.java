/*
 * Takes one photo on top of CameraPreviewActivity, which opens the camera and calls configure. A
 * tap starts takePicture; the JPEG bytes are written on a worker thread, and the result is handled
 * back on the UI thread. A failed write restarts the preview for another try. A saved photo is
 * returned at once, or after ID card recognition when the dkq extra asks for it.
 */
package com.ralmetro.atg.activities.ui.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.ralmetro.atg.R;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照: shows the back camera and writes one JPEG photo to the file its caller names in the
 * "outputFilePath" extra. The "contentType" extra ("IDCardFront", "IDCardBack", "bankCard" or
 * "touxiang") says what is photographed. The result holds the file under "path" (and under
 * "cardFront" or "backFront" for the two identity card sides); a head photo comes back with
 * result code 20, the code LabourIndexActivity reads, every other photo with RESULT_OK. For a card
 * read by the Bluetooth reader (the "dkq" extra), the front photo is recognised and its number
 * comes back as "idNum", for the registration form to compare with the card's.
 */
public class CameraActivity extends CameraPreviewActivity implements View.OnClickListener {

    /**
     * Extra keys and content-type values that callers put into the starting intent.
     */
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";
    public static final String CONTENT_TYPE_TOUXIANG = "touxiang";
    /**
     * Result code of a head photo.
     */
    public static final int RESULT_TOUXIANG = 20;

    /**
     * Photos wider than this are not chosen, so the uploads stay small.
     */
    private static final int MAX_PICTURE_WIDTH = 2000;

    private TextView takeText;
    /**
     * Blocks a second shutter tap while a photo is being taken or saved; it is cleared on pause
     * and when saving fails.
     */
    private boolean taking = false;
    private String outputFilePath;
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        initView();
        // Without a target file there is nowhere to write, so the screen closes as cancelled.
        if (outputFilePath == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void initView() {
        usePreview((SurfaceView) findViewById(R.id.camera_preview));
        TextView hint = (TextView) findViewById(R.id.camera_hint);
        if (CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
            hint.setText("身份证正面");
        } else if (CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
            hint.setText("身份证反面");
        } else if (CONTENT_TYPE_BANK_CARD.equals(contentType)) {
            hint.setText("银行卡");
        } else if (CONTENT_TYPE_TOUXIANG.equals(contentType)) {
            hint.setText("头像");
        }
        takeText = (TextView) findViewById(R.id.camera_take);
        takeText.setOnClickListener(this);
        findViewById(R.id.camera_cancel).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The base class releases the camera on pause, so any photo in progress is dropped and a
        // new tap is allowed after resume.
        taking = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_take:
                takePicture();
                break;
            case R.id.camera_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the picture the way the screen is turned and picks the picture size.
     */
    @Override
    protected void configure(Camera.Parameters parameters, int orientation) {
        // Uses the display orientation computed by the base class, so the saved JPEG is turned
        // like the preview.
        parameters.setRotation(orientation);
        Camera.Size size = pictureSize(parameters.getSupportedPictureSizes());
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
    }

    /**
     * The widest supported size not wider than MAX_PICTURE_WIDTH, or the smallest one when all
     * are wider.
     */
    private Camera.Size pictureSize(List<Camera.Size> sizes) {
        // Example: widths 4000, 1920 and 1280 give 1920. Widths 4000 and 3000 leave no size at or
        // under the limit, so the smallest, 3000, is used.
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (smallest == null || size.width < smallest.width) {
                smallest = size;
            }
            if (size.width <= MAX_PICTURE_WIDTH && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void takePicture() {
        // The camera is null before it opens and after pause releases it.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam) {
                // The file is written off the UI thread, and the outcome is handled back on the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = save(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    returnPhoto();
                                } else {
                                    taking = false;
                                    ToastUtils.shortShowStr(CameraActivity.this, "照片解析异常,请重新拍照！");
                                    // The preview stops after takePicture, so it is started again
                                    // for the retry.
                                    startPreview();
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private boolean save(byte[] data) {
        File file = new File(outputFilePath);
        File dir = file.getParentFile();
        // Missing parent folders are created. If that fails, opening the stream throws and the
        // save returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            LogUtils.e("拍照图片路径：" + outputFilePath);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The stream is closed whether or not the write succeeded.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void returnPhoto() {
        final Intent intent = new Intent();
        intent.putExtra("path", outputFilePath);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        // The two card sides get an extra key on top of "path".
        if (CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
            intent.putExtra("cardFront", outputFilePath);
        } else if (CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
            intent.putExtra("backFront", outputFilePath);
        }
        // Recognition runs only when the dkq extra is "dkq" and the photo is the front side.
        if ("dkq".equals(getIntent().getStringExtra("dkq")) && CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
            IDCardParams params = new IDCardParams();
            params.setImageFile(new File(outputFilePath));
            params.setIdCardSide("front");
            OCR.getInstance().recognizeIDCard(params, new OnResultListener<IDCardResult>() {
                @Override
                public void onResult(IDCardResult result) {
                    // On success the number is added. On error the intent goes back without idNum,
                    // so the caller still gets the photo.
                    intent.putExtra("idNum", result.getIdNumber());
                    finishWith(intent);
                }

                @Override
                public void onError(OCRError error) {
                    finishWith(intent);
                }
            });
            // Returns here so finishWith runs only once, from the recognition callback.
            return;
        }
        finishWith(intent);
    }

    private void finishWith(Intent intent) {
        // A head photo returns RESULT_TOUXIANG and every other photo returns RESULT_OK.
        setResult(CONTENT_TYPE_TOUXIANG.equals(contentType) ? RESULT_TOUXIANG : RESULT_OK, intent);
        finish();
    }
}
