// Stand-in for the EZVIZ open SDK's player (not served by any registry): no camera or cloud can be reached here, so every start reports the app's failure message.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZPlayer {
    /** Message sent when live view fails; obj is an ErrorInfo. */
    private static final int MSG_REALPLAY_PLAY_FAIL = 114;
    /** Message sent when playback of a recording fails; obj is an ErrorInfo. */
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        reportFailure(MSG_REALPLAY_PLAY_FAIL, "live view");
        return false;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        reportFailure(MSG_REMOTEPLAYBACK_PLAY_FAIL, "playback of the device recording");
        return false;
    }

    public boolean startPlayback(EZCloudRecordFile file) {
        reportFailure(MSG_REMOTEPLAYBACK_PLAY_FAIL, "playback of the cloud recording");
        return false;
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean pausePlayback() {
        return false;
    }

    public boolean resumePlayback() {
        return false;
    }

    public boolean seekPlayback(Calendar time) {
        return false;
    }

    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }

    /** Bytes received so far; nothing is ever received here. */
    public long getStreamFlow() {
        return 0L;
    }

    /** Time shown by the stream; there is no stream, so null. */
    public Calendar getOSDTime() {
        return null;
    }

    /** No frame has ever been decoded, so there is nothing to capture. */
    public Bitmap capturePicture() {
        return null;
    }

    /** Recording needs a running stream, which never exists here. */
    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return true;
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }

    private void reportFailure(int what, String action) {
        Handler target = handler;
        if (target != null) {
            ErrorInfo info = new ErrorInfo(ERROR_SERVICE_UNAVAILABLE, "The EZVIZ camera service is not available here: "
                    + action + " of camera " + deviceSerial + "/" + cameraNo + " cannot start.");
            target.obtainMessage(what, info).sendToTarget();
        }
    }
}
