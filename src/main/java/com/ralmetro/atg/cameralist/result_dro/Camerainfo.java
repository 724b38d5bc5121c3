/*
 * Describes one camera channel as parsed from the camera list reply. Being Serializable lets it
 * travel between screens as an Intent extra.
 */
package com.ralmetro.atg.cameralist.result_dro;

import java.io.Serializable;

/**
 * One camera channel of a device: serial, channel, name, picture, status, PTZ support, video level and default flag.
 */
public class Camerainfo implements Serializable {

    private String deviceSerial;
    /**
     * channelNo is a String here but an int in GetAdressParams, so a caller must convert it before
     * asking for the address.
     */
    private String channelNo;
    private String channelName;
    private int status;
    private String picUrl;
    /**
     * A String rather than a boolean, so callers compare its text instead of testing it as true or
     * false.
     */
    private String isSupportPTZ;
    private int videoLevel;
    private String defaultCode;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getStatus() {
        return status;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getIsSupportPTZ() {
        return isSupportPTZ;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getDefaultCode() {
        return defaultCode;
    }

    public void setDefaultCode(String defaultCode) {
        this.defaultCode = defaultCode;
    }
}
