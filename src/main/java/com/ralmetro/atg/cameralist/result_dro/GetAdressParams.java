/*
 * Write-only request body filled through setters; if a setter is skipped, channelNo stays 0 and
 * the strings stay null.
 */
package com.ralmetro.atg.cameralist.result_dro;

/**
 * Request body for the camera address of one device channel.
 */
public class GetAdressParams {

    private String accessToken;
    private String deviceSerial;
    private int channelNo;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
