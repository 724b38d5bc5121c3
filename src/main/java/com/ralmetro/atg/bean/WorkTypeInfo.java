/*
 * Both fields are strings with only getters, so a chosen option is passed on exactly as it
 * arrived.
 */
package com.ralmetro.atg.bean;

/**
 * One work type option: the label shown and the value sent back to the server.
 */
public class WorkTypeInfo {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
