// Stand-in for the EZVIZ open SDK's entry object (not served by any registry): keeps the access token and hands out players; device controls fail because no camera service is reachable.
package com.videogo.openapi;

import com.videogo.exception.BaseException;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private volatile String accessToken;

    private EZOpenSDK() {
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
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
}
