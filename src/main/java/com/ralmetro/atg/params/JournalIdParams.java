/*
 * Carries one journal id as a string, null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming one journal record by id.
 */
public class JournalIdParams {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
