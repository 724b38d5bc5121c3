/*
 * Pairs one KqDeviceXXInfo with a list of KqDeviceGroupList entries; both start null, and the
 * setter stores the given list itself rather than a copy.
 */
package com.ralmetro.atg.bean;

import java.util.List;

public class KqDeviceBjInfo {
    private KqDeviceXXInfo kqDevice;
    private List<KqDeviceGroupList> groupList;

    public List<KqDeviceGroupList> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<KqDeviceGroupList> groupList) {
        this.groupList = groupList;
    }

    public KqDeviceXXInfo getKqDevice() {
        return kqDevice;
    }

    public void setKqDevice(KqDeviceXXInfo kqDevice) {
        this.kqDevice = kqDevice;
    }
}
