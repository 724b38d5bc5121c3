/*
 * Carries a comment on an approval process: definition and instance ids, text and images, all
 * strings stored as given. images is one string, so several images must be joined by the caller.
 */
package com.ralmetro.atg.params;

/**
 * Request body to comment on an approval process.
 */
public class ExamineCommentParams {

    private String procDefId;
    private String procInstId;
    private String content;
    private String images;

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
