/*
 * Request body holding only a device serial, set through its one setter.
 */
package com.ralmetro.atg.cameralist.result_dro;

/**
 * Request body for the video list of one device.
 */
public class VideoListPramas {

    private String deviceSerial;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
