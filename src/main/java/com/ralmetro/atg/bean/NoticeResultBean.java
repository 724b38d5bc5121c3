/*
 * Wraps a NoticeResultInfo payload that is reached through getResult and is null until filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the detail of one notice.
 */
public class NoticeResultBean extends CommonResultBean {
    private NoticeResultInfo result;

    public NoticeResultInfo getResult() {
        return result;
    }
}
