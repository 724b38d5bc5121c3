/*
 * Wraps the work group page as the result of a shared reply; getResult is null until result is
 * set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the work group list request.
 */
public class SelectGroupBean extends CommonResultBean {

    private SelectGroupInfos result;

    public SelectGroupInfos getResult() {
        return result;
    }
}
