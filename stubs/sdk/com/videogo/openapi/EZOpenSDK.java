// Stand-in for the EZVIZ open SDK's entry object (not served by any registry): keeps the access token, hands out the plain players and keeps, for each camera, the recordings made on it, which the recording search lists; pan-tilt-zoom and video level fail because no camera service is reachable.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private volatile String accessToken;
    private final Map<String, List<EZDeviceRecordFile>> recordings = new HashMap<>();

    private EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    String getAccessToken() {
        return accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    /** The pan-tilt-zoom command cannot reach the camera, so it never succeeds. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        return false;
    }

    public void setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        throw new BaseException("The EZVIZ camera service is not available here: video level of camera "
                + deviceSerial + "/" + cameraNo + " cannot be set.");
    }

    /**
     * The recordings kept on the camera that start between startTime and endTime, oldest first.
     * Like the SDK, it needs the access token.
     */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime,
                                                               Calendar endTime) throws BaseException {
        if (accessToken == null) {
            throw new BaseException("no access token");
        }
        List<EZDeviceRecordFile> found = new ArrayList<>();
        synchronized (recordings) {
            // Only recordings kept by players in this process are found, unlike the EZVIZ SDK,
            // which asks the camera itself.
            List<EZDeviceRecordFile> kept = recordings.get(deviceSerial + "/" + cameraNo);
            if (kept != null) {
                for (EZDeviceRecordFile file : kept) {
                    if (!file.getStartTime().before(startTime) && !file.getStartTime().after(endTime)) {
                        found.add(file);
                    }
                }
            }
        }
        return found;
    }

    /** A recording a player made on the camera. */
    void keepRecording(String deviceSerial, int cameraNo, EZDeviceRecordFile file) {
        synchronized (recordings) {
            List<EZDeviceRecordFile> kept = recordings.get(deviceSerial + "/" + cameraNo);
            if (kept == null) {
                kept = new ArrayList<>();
                recordings.put(deviceSerial + "/" + cameraNo, kept);
            }
            kept.add(file);
        }
    }

    /** Whether the camera keeps a recording from start to stop. */
    boolean hasRecording(String deviceSerial, int cameraNo, Calendar start, Calendar stop) {
        synchronized (recordings) {
            List<EZDeviceRecordFile> kept = recordings.get(deviceSerial + "/" + cameraNo);
            if (kept != null && start != null && stop != null) {
                for (EZDeviceRecordFile file : kept) {
                    if (!start.before(file.getStartTime()) && !stop.after(file.getStopTime())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
