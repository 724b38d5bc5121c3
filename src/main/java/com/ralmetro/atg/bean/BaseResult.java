/*
 * Holds just retCode and message, both strings and readable only.
 */
package com.ralmetro.atg.bean;

/**
 * Plain server reply carrying only the result code and its message.
 */
public class BaseResult {

    private String retCode;
    private String message;

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
