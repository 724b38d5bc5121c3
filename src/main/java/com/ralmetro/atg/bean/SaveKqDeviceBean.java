/*
 * Request body for an attendance device, filled only through setters. With no getters, unset
 * fields stay null and nothing here reads them back.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Request body for saving an attendance device.
 */
public class SaveKqDeviceBean {

    private String deviceType;
    private String deviceAddress;
    private String installType;
    private String deviceId;
    private String deviceName;
    private String mdDeviceSn;
    private String faceIp;
    private List<String> kqDeviceGroupList;

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setMdDeviceSn(String mdDeviceSn) {
        this.mdDeviceSn = mdDeviceSn;
    }

    /**
     * faceIp and mdDeviceSn are plain strings stored without format checks.
     */
    public void setFaceIp(String faceIp) {
        this.faceIp = faceIp;
    }

    /**
     * setKqDeviceGroupList keeps the caller's list itself, not a copy, so adding to that list
     * after the call changes the body.
     */
    public void setKqDeviceGroupList(List<String> kqDeviceGroupList) {
        this.kqDeviceGroupList = kqDeviceGroupList;
    }
}
