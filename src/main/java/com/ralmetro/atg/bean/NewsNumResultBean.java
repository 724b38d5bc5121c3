/*
 * Wraps a NewsNumResult payload that is reached through getResult and is null until filled.
 */
package com.ralmetro.atg.bean;

/**
 * Reply with the unread counts per category.
 */
public class NewsNumResultBean extends CommonResultBean {
    private NewsNumResult result;

    public NewsNumResult getResult() {
        return result;
    }
}
