package com.ralmetro.atg.activities.ui.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.ralmetro.atg.R;
import com.ralmetro.atg.base.BaseActivity;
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
 * result code 20, the code LabourIndexActivity reads, every other photo with RESULT_OK.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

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

    private static final int REQUEST_CAMERA = 1;
    /**
     * Photos wider than this are not chosen, so the uploads stay small.
     */
    private static final int MAX_PICTURE_WIDTH = 2000;

    private SurfaceView preview;
    private TextView takeText;
    private Camera camera;
    private boolean surfaceReady = false;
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
        if (outputFilePath == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void initView() {
        preview = (SurfaceView) findViewById(R.id.camera_preview);
        preview.getHolder().addCallback(this);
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
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.shortShowStr(this, "相机权限被禁止");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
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

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Opens the back camera, turns its picture the way the screen is turned and picks the
     * picture size; the preview starts once the surface is there.
     */
    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            int orientation = (info.orientation - displayDegrees() + 360) % 360;
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(orientation);
            Camera.Size size = pictureSize(parameters.getSupportedPictureSizes());
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            startPreview();
        } catch (RuntimeException e) {
            LogUtils.e("打开相机失败：" + e.getMessage());
            releaseCamera();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        taking = false;
    }

    private int displayDegrees() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The widest supported size not wider than MAX_PICTURE_WIDTH, or the smallest one when all
     * are wider.
     */
    private Camera.Size pictureSize(List<Camera.Size> sizes) {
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
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera cam) {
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
        Intent intent = new Intent();
        intent.putExtra("path", outputFilePath);
        intent.putExtra(KEY_CONTENT_TYPE, contentType);
        if (CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
            intent.putExtra("cardFront", outputFilePath);
        } else if (CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
            intent.putExtra("backFront", outputFilePath);
        }
        setResult(CONTENT_TYPE_TOUXIANG.equals(contentType) ? RESULT_TOUXIANG : RESULT_OK, intent);
        finish();
    }
}
