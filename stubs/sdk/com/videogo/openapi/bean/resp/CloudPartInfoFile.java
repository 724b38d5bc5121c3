// Stand-in for the EZVIZ open SDK's recording list entry (not served by any registry): a holder with the getters the app reads and the setters the recording search fills it with.
package com.videogo.openapi.bean.resp;

import com.videogo.remoteplayback.RemoteFileInfo;

public class CloudPartInfoFile {
    private String startTime;
    private String endTime;
    private long startMillis;
    private long endMillis;
    private int position;
    private boolean cloud;
    private RemoteFileInfo remoteFileInfo;
    private String picUrl;
    private String downloadPath;
    private String fileId;
    private String keyCheckSum;
    private long fileSize;

    /** Start time as 14 digits, yyyyMMddHHmmss. */
    public String getStartTime() {
        return startTime;
    }

    /** End time as 14 digits, yyyyMMddHHmmss. */
    public String getEndTime() {
        return endTime;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public int getPosition() {
        return position;
    }

    public boolean isCloud() {
        return cloud;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return remoteFileInfo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getKeyCheckSum() {
        return keyCheckSum;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.remoteFileInfo = remoteFileInfo;
    }
}
