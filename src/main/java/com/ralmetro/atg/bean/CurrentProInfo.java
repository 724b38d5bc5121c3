/*
 * One read-only message row. The type is a display label string and the date is text, so ordering
 * messages by time would need parsing.
 */
package com.ralmetro.atg.bean;

/**
 * One pushed message of the current project: its type label, time and text.
 */
public class CurrentProInfo {

    private String type;
    private String createDate;
    private String content;

    public String getType() {
        return type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }
}
