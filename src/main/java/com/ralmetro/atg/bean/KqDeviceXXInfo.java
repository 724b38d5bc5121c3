/*
 * Read-only settings of one device. Unlike KqDeviceInfo, it adds a name and faceIp but has no
 * status or selection flag.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Stored settings of one attendance device and the ids of its groups.
 */
public class KqDeviceXXInfo {
    private String deviceId;
    private String deviceName;
    private String mdDeviceSn;
    private String deviceType;
    private String deviceAddress;
    private String installType;
    private String faceIp;
    /**
     * Holds only group ids as strings. Showing group names means matching these ids against group
     * rows that carry both an id and a name.
     */
    private List<String> kqDeviceGroupList;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMdDeviceSn() {
        return mdDeviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getInstallType() {
        return installType;
    }

    public String getFaceIp() {
        return faceIp;
    }

    public List<String> getKqDeviceGroupList() {
        return kqDeviceGroupList;
    }
}
