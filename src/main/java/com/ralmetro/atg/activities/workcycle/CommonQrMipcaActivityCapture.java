/*
 * Decodes QR codes from camera preview frames on a background thread, passing frames in one by
 * one. Once the preview starts, requestFrame registers a one-shot callback. onPreviewFrame then
 * posts the frame to the decode HandlerThread, and the result comes back to the UI thread. There
 * the next frame is requested, or, on a read, scanning stops and the text goes to the server. The
 * server's reply or a cancelled progress dialog starts the loop again. The decode thread lives
 * from onResume to onPause.
 */
package com.ralmetro.atg.activities.workcycle;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.ui.camera.CameraPreviewActivity;
import com.ralmetro.atg.bean.BaseResult;
import com.ralmetro.atg.bean.ValidateQrResult;
import com.ralmetro.atg.constants.Constants;
import com.ralmetro.atg.constants.ResultCode;
import com.ralmetro.atg.dao.QRCodeDao;
import com.ralmetro.atg.utils.TitleBarUtils;
import com.ralmetro.atg.utils.ToastUtils;
import com.ralmetro.atg.utils.Utils;
import com.ralmetro.atg.view.DialogProgress;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫: reads a project QR code from the back camera's preview with zxing. The text read is set
 * as this screen's result under "result" with RESULT_OK, and is checked with the server; a valid
 * project code opens JoinProjectActivity with the project ("扫码加入项目组"), anything else is
 * reported and scanning goes on.
 */
public class CommonQrMipcaActivityCapture extends CameraPreviewActivity implements Camera.PreviewCallback {

    /**
     * Set in configure and used as the frame size for decoding. While it is null, frames are
     * dropped.
     */
    private Camera.Size previewSize;
    /**
     * True while frames are wanted; false from a read text until the server has answered.
     */
    private boolean scanning = true;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * One reader is used only on the decode thread, and it is reset after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    private DialogProgress progress;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_capture);
        initTitle();
        usePreview((SurfaceView) findViewById(R.id.preview_view));
        progress = new DialogProgress(this, R.style.DialogTheme);
        // The back key closes the dialog; a check that never answers must not stop the scanning.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                restartScan();
            }
        });
        // Limiting the formats to QR_CODE stops the reader from trying other formats on each
        // frame. UTF-8 sets how the code's bytes become text.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    private void initTitle() {
        TitleBarUtils titleBarUtils = new TitleBarUtils(this);
        titleBarUtils.setMiddleTitleText("扫一扫");
        titleBarUtils.setLeftImageRes(R.mipmap.back);
        titleBarUtils.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Created before super.onResume so that decodeHandler is in place before the superclass's
        // resume work runs.
        decodeThread = new HandlerThread("qr_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (decodeThread != null) {
            // quit discards decode tasks that have not run yet. Nulling decodeHandler makes
            // onPreviewFrame ignore any frame that still arrives.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    protected void configure(Camera.Parameters parameters, int orientation) {
        // Only the preview size is kept; the orientation is unused, so frames are decoded as the
        // camera delivers them.
        previewSize = parameters.getPreviewSize();
    }

    @Override
    protected void onPreviewStarted() {
        requestFrame();
    }

    /**
     * Asks the camera for the next preview frame; one frame is decoded at a time.
     */
    private void requestFrame() {
        // camera is null once released. scanning is false while a read text is being checked, so
        // no callback is registered then.
        if (camera != null && scanning) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Read once into a local so that the null check and the post use the same handler.
        final Handler decoder = decodeHandler;
        if (decoder == null || previewSize == null || data == null) {
            return;
        }
        // The size is captured now so the decode uses the dimensions that matched this frame, even
        // if configure runs again.
        final int width = previewSize.width;
        final int height = previewSize.height;
        decoder.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null camera means the preview was released during decoding. The result
                        // is then dropped and no new frame is requested.
                        if (camera == null) {
                            return;
                        }
                        if (text != null) {
                            onScanned(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads a QR code from a preview frame (NV21, whose first width x height bytes are the
     * luminance); null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame with no horizontal flip, and only the luminance plane is
        // read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            // decodeWithState uses the hints set in onCreate. A frame with no code throws a
            // ReaderException, which becomes null.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onScanned(String text) {
        // Cleared first so that requestFrame does nothing until restartScan.
        scanning = false;
        Intent data = new Intent();
        data.putExtra("result", text);
        // The result is set before validation, so the caller gets the text under "result" whenever
        // this screen closes from now on, even when the check fails.
        setResult(RESULT_OK, data);
        if (!Utils.getInstance().isNetworkAvailable(this)) {
            ToastUtils.shortShowStr(this, Constants.NET_ERROR);
            // Offline, the text is not checked and scanning resumes at once.
            restartScan();
            return;
        }
        progress.show();
        // The reply arrives as message 500.
        QRCodeDao.getInstance().validateQrCode(this, text, handler);
    }

    private void restartScan() {
        scanning = true;
        requestFrame();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    progress.dismiss();
                    ValidateQrReply reply = gson.fromJson((String) msg.obj, ValidateQrReply.class);
                    // Success needs both the ok code and a non-null result. A reply that does not
                    // parse shows no toast but still restarts scanning.
                    if (reply != null && ResultCode.retCode_ok.equals(reply.getRetCode()) && reply.result != null) {
                        Intent intent = new Intent(CommonQrMipcaActivityCapture.this, JoinProjectActivity.class);
                        // The whole ValidateQrResult goes to JoinProjectActivity under "project".
                        intent.putExtra("project", reply.result);
                        startActivity(intent);
                        // Finishing here delivers the result that onScanned set.
                        finish();
                    } else {
                        if (reply != null) {
                            ToastUtils.shortShowStr(CommonQrMipcaActivityCapture.this, reply.getMessage());
                        }
                        restartScan();
                    }
                    break;
            }
        }
    };

    /**
     * The server's answer to a scanned project code.
     */
    private static class ValidateQrReply extends BaseResult {
        /**
         * Gson fills this field from the reply's "result" object. The code and message read
         * through getRetCode and getMessage come from BaseResult.
         */
        private ValidateQrResult result;
    }
}
