/*
 * Carries three strings naming a camera channel, its device serial and the project, each set
 * through a setter and not checked here.
 */
package com.ralmetro.atg.params;

/**
 * Request body to set the default camera channel of a project.
 */
public class ChangecrmaParamas {

    private String channelNo;
    private String deviceSerial;
    private String projId;

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }
}
