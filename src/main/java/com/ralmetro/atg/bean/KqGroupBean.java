/*
 * Wraps a KqGroupInfo payload in the shared reply header. Nothing in the class assigns it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the attendance device load when adding a device: the groups to choose from.
 */
public class KqGroupBean extends CommonResultBean {
    private KqGroupInfo result;

    public KqGroupInfo getResult() {
        return result;
    }
}
