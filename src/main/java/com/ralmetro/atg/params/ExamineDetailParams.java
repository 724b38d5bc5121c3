/*
 * Carries only the approval instance id, which is null until setProcInstId is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the detail of an approval process.
 */
public class ExamineDetailParams {

    private String procInstId;

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }
}
