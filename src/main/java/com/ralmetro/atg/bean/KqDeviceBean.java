/*
 * Wraps a KqDeviceBjInfo payload in the shared reply header. Only getResult reads it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the attendance device load in edit mode: the device and its groups.
 */
public class KqDeviceBean extends CommonResultBean {
    private KqDeviceBjInfo result;

    public KqDeviceBjInfo getResult() {
        return result;
    }
}
