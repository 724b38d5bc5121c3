/*
 * Adds a CurrentProSort payload to the shared reply header. The class itself never assigns it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the current project request; the result holds the project, role and attendance summary.
 */
public class CurrentProSortBean extends CommonResultBean {

    private CurrentProSort result;

    public CurrentProSort getResult() {
        return result;
    }
}
