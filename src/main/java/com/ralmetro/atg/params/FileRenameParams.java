/*
 * Pairs a long file id with the new name; the id reads 0 if unset.
 */
package com.ralmetro.atg.params;

/**
 * Request body to rename a file.
 */
public class FileRenameParams {

    private long id;
    private String name;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
