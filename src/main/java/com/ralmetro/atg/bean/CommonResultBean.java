/*
 * Base reply header that every result bean here extends. Because of it, the code and message are
 * read the same way on every reply type.
 */
package com.ralmetro.atg.bean;

/**
 * Common server reply header: the result code and its message.
 */
public class CommonResultBean {

    private String retCode;
    private String message;

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
