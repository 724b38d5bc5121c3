/*
 * Carries the approval definition and instance ids and the e-mail address to send to; the address
 * is stored as given, without any format check.
 */
package com.ralmetro.atg.params;

/**
 * Request body to send an approval process for printing by e-mail.
 */
public class ExaminePrintParams {

    private String procDefId;
    private String procInstId;
    private String email;

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }

    public void setProcInstId(String procInstId) {
        this.procInstId = procInstId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
