/*
 * There are no setters, so both getters return null unless something outside this class writes the
 * fields.
 */
package com.ralmetro.atg.params;

/**
 * Server reply to setting the default camera: result code and message.
 */
public class CamaresChangeResult {

    private String retCode;
    private String message;

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
