// Stand-in for the EZVIZ open SDK's player (not served by any registry): no camera is reached; a plain player whose live view and playback start, pause and stop, whose capture is a plain frame of the view's size and whose recording writes its file and is kept on the camera, reporting to the handler as the SDK does.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EZPlayer {
    /** Live view started; the first frame is shown. */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    /** Live view failed; obj is an ErrorInfo. */
    private static final int MSG_REALPLAY_PLAY_FAIL = 114;
    /** Playback reached the end of the recording. */
    private static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    /** Playback started; the first frame is shown. */
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    /** Playback failed; obj is an ErrorInfo. */
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
    private static final int ERROR_NO_TOKEN = 400;
    private static final int ERROR_NO_RECORDING = 380061;
    /** What the plain stream carries each second. */
    private static final long BYTES_PER_SECOND = 64 * 1024;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean sound;

    private boolean live;
    /** The recording played back, or null. */
    private EZDeviceRecordFile playback;
    private boolean paused;
    /** Milliseconds of the recording played before the last start or resume. */
    private long playedMs;
    /** When the stream last started or resumed. */
    private long runningSince;
    /** Bytes received before the last start or resume. */
    private long flow;

    private String recordPath;
    private Calendar recordStart;

    private int frameWidth;
    private int frameHeight;
    private final SurfaceHolder.Callback surfaceSize = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            synchronized (EZPlayer.this) {
                frameWidth = width;
                frameHeight = height;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    EZPlayer(EZOpenSDK sdk, String deviceSerial, int cameraNo) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The view the picture is drawn on; its surface's size is the size of a captured frame. */
    public synchronized void setSurfaceHold(SurfaceHolder holder) {
        if (holder != null && holder != surfaceHolder) {
            holder.addCallback(surfaceSize);
            Rect frame = holder.getSurfaceFrame();
            if (frame != null && !frame.isEmpty()) {
                frameWidth = frame.width();
                frameHeight = frame.height();
            }
        }
        this.surfaceHolder = holder;
    }

    /**
     * In this stub the code is only stored and nothing reads it, unlike the EZVIZ player, which
     * uses it to decrypt a camera's encrypted video.
     */
    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public synchronized boolean startRealPlay() {
        if (sdk.getAccessToken() == null) {
            report(MSG_REALPLAY_PLAY_FAIL, ERROR_NO_TOKEN, "live view needs an access token");
            return false;
        }
        stopStream();
        live = true;
        startStream();
        send(MSG_REALPLAY_PLAY_SUCCESS, 0, 0);
        return true;
    }

    public synchronized boolean stopRealPlay() {
        if (live) {
            stopStream();
        }
        return true;
    }

    /** Plays a recording the camera keeps. */
    public synchronized boolean startPlayback(EZDeviceRecordFile file) {
        if (sdk.getAccessToken() == null) {
            report(MSG_REMOTEPLAYBACK_PLAY_FAIL, ERROR_NO_TOKEN, "playback needs an access token");
            return false;
        }
        if (file == null || !sdk.hasRecording(deviceSerial, cameraNo, file.getStartTime(), file.getStopTime())) {
            report(MSG_REMOTEPLAYBACK_PLAY_FAIL, ERROR_NO_RECORDING, "no such recording on the camera");
            return false;
        }
        stopStream();
        playback = file;
        playedMs = 0;
        startStream();
        send(MSG_REMOTEPLAYBACK_PLAY_SUCCESS, 0, 0);
        return true;
    }

    /** No cloud storage is reachable. */
    public boolean startPlayback(EZCloudRecordFile file) {
        report(MSG_REMOTEPLAYBACK_PLAY_FAIL, ERROR_NO_RECORDING, "the video cloud is not available here");
        return false;
    }

    public synchronized boolean stopPlayback() {
        if (playback != null) {
            stopStream();
        }
        return true;
    }

    public synchronized boolean pausePlayback() {
        if (playback == null || paused) {
            return false;
        }
        playedMs += System.currentTimeMillis() - runningSince;
        flow = getStreamFlow();
        paused = true;
        return true;
    }

    public synchronized boolean resumePlayback() {
        if (playback == null || !paused) {
            return false;
        }
        paused = false;
        runningSince = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean seekPlayback(Calendar time) {
        if (playback == null || time == null || time.before(playback.getStartTime()) || time.after(playback.getStopTime())) {
            return false;
        }
        playedMs = time.getTimeInMillis() - playback.getStartTime().getTimeInMillis();
        runningSince = System.currentTimeMillis();
        return true;
    }

    /**
     * In this stub only a flag is set and no audio plays, unlike the EZVIZ player, which turns on
     * the stream's sound.
     */
    public boolean openSound() {
        sound = true;
        return true;
    }

    public boolean closeSound() {
        sound = false;
        return true;
    }

    /** Bytes received so far by the stream. */
    public synchronized long getStreamFlow() {
        if (!live && (playback == null || paused)) {
            return flow;
        }
        return flow + (System.currentTimeMillis() - runningSince) * BYTES_PER_SECOND / 1000;
    }

    /**
     * The time the picture shows: now in live view, the point reached in a recording (which ends,
     * with MSG_REMOTEPLAYBACK_PLAY_FINISH, at the recording's end); null without a stream.
     */
    public synchronized Calendar getOSDTime() {
        if (live) {
            return Calendar.getInstance();
        }
        if (playback == null) {
            return null;
        }
        long at = playback.getStartTime().getTimeInMillis() + playedMs
                + (paused ? 0 : System.currentTimeMillis() - runningSince);
        Calendar osd = Calendar.getInstance();
        if (at >= playback.getStopTime().getTimeInMillis()) {
            osd.setTimeInMillis(playback.getStopTime().getTimeInMillis());
            stopStream();
            send(MSG_REMOTEPLAYBACK_PLAY_FINISH, 0, 0);
        } else {
            osd.setTimeInMillis(at);
        }
        return osd;
    }

    /** A plain grey frame the size of the view, while a stream shows. */
    public synchronized Bitmap capturePicture() {
        if ((!live && playback == null) || surfaceHolder == null || frameWidth <= 0 || frameHeight <= 0) {
            return null;
        }
        Bitmap picture = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        return picture;
    }

    /** Records the live view into the file at path; the camera keeps the recording too. */
    public synchronized boolean startLocalRecordWithFile(String path) {
        if (!live || recordPath != null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        recordStart = Calendar.getInstance();
        // The camera keeps its recordings to the second.
        recordStart.set(Calendar.MILLISECOND, 0);
        return true;
    }

    /** Ends the recording: its file is written and the camera keeps it from its start to now. */
    public synchronized boolean stopLocalRecord() {
        if (recordPath == null) {
            return false;
        }
        Calendar stop = Calendar.getInstance();
        stop.setTimeInMillis(recordStart.getTimeInMillis()
                + Math.max(1, (stop.getTimeInMillis() - recordStart.getTimeInMillis() + 999) / 1000) * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String text = "camera " + deviceSerial + "/" + cameraNo + " from " + format.format(recordStart.getTime())
                + " to " + format.format(stop.getTime()) + "\n";
        boolean written;
        try (FileOutputStream out = new FileOutputStream(recordPath)) {
            // The file gets one line of text naming the camera and the times, not the video that
            // the EZVIZ player writes.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            written = true;
        } catch (IOException e) {
            written = false;
        }
        EZDeviceRecordFile kept = new EZDeviceRecordFile();
        kept.setStartTime(recordStart);
        kept.setStopTime(stop);
        sdk.keepRecording(deviceSerial, cameraNo, kept);
        recordPath = null;
        recordStart = null;
        return written;
    }

    public synchronized void release() {
        stopLocalRecord();
        stopStream();
        handler = null;
        surfaceHolder = null;
    }

    private void startStream() {
        paused = false;
        runningSince = System.currentTimeMillis();
    }

    private void stopStream() {
        flow = getStreamFlow();
        live = false;
        playback = null;
        paused = false;
    }

    private void send(int what, int arg1, int arg2) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    private void report(int what, int code, String action) {
        Handler target = handler;
        if (target != null) {
            ErrorInfo info = new ErrorInfo(code, "The EZVIZ camera " + deviceSerial + "/" + cameraNo + ": " + action + ".");
            target.obtainMessage(what, info).sendToTarget();
        }
    }
}
