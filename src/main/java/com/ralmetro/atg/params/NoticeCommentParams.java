/*
 * Pairs a notice id with the comment text; both stay null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for commenting on a notice.
 */
public class NoticeCommentParams {

    private String noticeId;
    private String remarks;

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
