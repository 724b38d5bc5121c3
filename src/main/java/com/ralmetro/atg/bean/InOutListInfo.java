/*
 * Carries only the record's long id and no other data.
 */
package com.ralmetro.atg.bean;

/**
 * One stock-in or stock-out record in the list, identified by its id.
 */
public class InOutListInfo {

    private long id;

    public long getId() {
        return id;
    }
}
