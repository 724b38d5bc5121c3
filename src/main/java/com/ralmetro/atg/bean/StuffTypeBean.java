/*
 * Wraps a StuffTypeResult as the reply result; getResult returns it directly, and it is null until
 * set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the stuff type list request.
 */
public class StuffTypeBean extends CommonResultBean {

    private StuffTypeResult result;

    public StuffTypeResult getResult() {
        return result;
    }
}
