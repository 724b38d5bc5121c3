/*
 * Both strings have only getters, so an option is passed on exactly as it arrived; lookups by code
 * should match on getOrders.
 */
package com.ralmetro.atg.bean;

/**
 * One option of a unit type picker: the server code (orders) and its label (value).
 */
public class companyTypeInfo {

    private String orders;
    private String value;

    public String getOrders() {
        return orders;
    }

    public String getValue() {
        return value;
    }
}
