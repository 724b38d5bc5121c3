/*
 * Carries one long id, which reads as 0 until setId is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body carrying a single file id.
 */
public class FileIdParams {

    private long id;

    public void setId(long id) {
        this.id = id;
    }
}
