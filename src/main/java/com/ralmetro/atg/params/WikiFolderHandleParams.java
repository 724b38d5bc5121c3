/*
 * Holder for a long fileId and a String handleType. The long type leaves room for IDs beyond the
 * int range, and fileId reads as 0 until it is set.
 */
package com.ralmetro.atg.params;

public class WikiFolderHandleParams {

    private long fileId;
    private String handleType;

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }
}
