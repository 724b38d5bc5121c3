/*
 * Manages the back camera's lifetime for subclasses. onResume opens it, after the permission is
 * granted, and onPause releases it. The preview starts only when both the camera is open and the
 * surface exists; whichever of the two comes last calls startPreview. Subclasses supply configure,
 * which sets parameters before they are applied, and may override onPreviewStarted.
 */
package com.ralmetro.atg.activities.ui.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralmetro.atg.base.BaseActivity;
import com.ralmetro.atg.utils.LogUtils;
import com.ralmetro.atg.utils.ToastUtils;

import java.io.IOException;

/**
 * A screen that shows the back camera's preview: asks for the camera permission, opens the
 * camera turned the way the screen is turned while the screen is shown, and releases it when
 * the screen goes. The photo screen and the QR scanner are built on it.
 */
public abstract class CameraPreviewActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Request code for the camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 200;

    /**
     * Null while the camera is closed; subclasses check it before using it.
     */
    protected Camera camera;
    private SurfaceView preview;
    /**
     * Tracks whether the surface exists, so startPreview can wait for it.
     */
    private boolean surfaceReady = false;

    /**
     * The view the preview is drawn on.
     */
    protected void usePreview(SurfaceView view) {
        preview = view;
        // Surface callbacks set surfaceReady and start or stop the preview.
        preview.getHolder().addCallback(this);
    }

    /**
     * Sets what the screen needs on the camera's parameters before they are applied.
     */
    protected abstract void configure(Camera.Parameters parameters, int orientation);

    /**
     * Called each time the preview has started.
     */
    protected void onPreviewStarted() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera is opened from the permission result instead of here.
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
        // Releasing on every pause frees the camera for other apps, and onResume opens it again.
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // A denied request, or an empty result, closes the screen as cancelled.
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
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Starts the preview if the camera was opened first.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open without a surface; the preview restarts when a new surface is
        // created.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Opens the back camera turned the way the screen is turned; the preview starts once the
     * surface is there.
     */
    private void openCamera() {
        // Prevents a second open, since onResume and the permission result may both reach this
        // method.
        if (camera != null) {
            return;
        }
        try {
            // Camera 0 is used when no back-facing camera is found.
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
            // Example: a sensor at 90 degrees with the screen turned 270 gives (90 - 270 + 360) %
            // 360 = 180. Adding 360 keeps the value from going negative.
            int orientation = (info.orientation - displayDegrees() + 360) % 360;
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the device lists it.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // The subclass adjusts the parameters before they are applied in one call.
            configure(parameters, orientation);
            camera.setParameters(parameters);
            startPreview();
        } catch (RuntimeException e) {
            LogUtils.e("打开相机失败：" + e.getMessage());
            releaseCamera();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void startPreview() {
        // The preview needs both an open camera and a ready surface.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            onPreviewStarted();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Clears any one-shot preview callback before the camera is stopped and released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int displayDegrees() {
        // Turns the display rotation constant into degrees for the orientation formula in
        // openCamera.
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
}
