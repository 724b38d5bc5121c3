/*
 * Names a notice by string id and pages its comments with int page values that default to 0 when
 * their setters are not called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for a page of comments on a notice.
 */
public class NoticeIdParams {

    private String noticeId;
    private int pageSize;
    private int currentPage;

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
