/*
 * Device row whose fields are read-only, plus one mutable flag that tracks selection in the list.
 */
package com.ralmetro.atg.bean;

/**
 * One attendance device of the device list, with a local selection flag.
 */
public class KqDeviceInfo {
    /**
     * The id and deviceId are distinct fields, so they must not be used interchangeably.
     */
    private String id;
    private String deviceId;
    private String mdDeviceSn;
    private String deviceType;
    private String deviceAddress;
    private String installType;
    /**
     * Status is text, and this class checks it against no set of values.
     */
    private String status;
    /**
     * The flag is named setSelect, with accessors getSetSelect and setSetSelect, and it defaults
     * to false.
     */
    private boolean setSelect;

    public String getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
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

    public String getStatus() {
        return status;
    }

    public boolean getSetSelect() {
        return setSelect;
    }

    public void setSetSelect(boolean setSelect) {
        this.setSelect = setSelect;
    }
}
