/*
 * Carries one remarks string, which stays null until setRemarks is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for user feedback.
 */
public class FeedBackParams {

    private String remarks;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
