/*
 * Carries one string id, null until setId is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming one notice or notice comment by id.
 */
public class NoticeDetailParams {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
