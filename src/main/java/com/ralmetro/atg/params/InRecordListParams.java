/*
 * Carries one category id string, null until setClassifyId runs.
 */
package com.ralmetro.atg.params;

/**
 * Request body for stock records of one category.
 */
public class InRecordListParams {

    private String classifyId;

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }
}
