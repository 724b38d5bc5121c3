/*
 * Read-only view of one comment: its id, its author (userId, userName, position, headImg),
 * createDate and the text in remarks.
 */
package com.ralmetro.atg.bean;

/**
 * One comment on a notice.
 */
public class NoticeCommentInfo {
    /**
     * id identifies the comment itself, while userId identifies its author.
     */
    private String id;
    private String userId;
    private String userName;
    private String position;
    private String headImg;
    /**
     * createDate is kept as the received string, and no parsing happens here.
     */
    private String createDate;
    private String remarks;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPosition() {
        return position;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRemarks() {
        return remarks;
    }
}
