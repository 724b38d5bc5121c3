// Stand-in for the EZVIZ open SDK's cloud recording segment (not served by any registry): a holder of the values the app copies into it.
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZCloudRecordFile {
    private String coverPic;
    private String downloadPath;
    private String fileId;
    private String encryption;
    private Calendar startTime;
    private Calendar stopTime;

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
