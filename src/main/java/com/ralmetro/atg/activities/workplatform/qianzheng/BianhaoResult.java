/*
 * Read-only reply holder: both fields are filled from outside and read only through the two
 * getters.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

/**
 * Server reply for one visa: result code plus the visa, its data items and its quotes.
 */
public class BianhaoResult {

    private String retCode;
    private XmInfoClass result;

    public String getRetCode() {
        return retCode;
    }

    public XmInfoClass getResult() {
        return result;
    }
}
