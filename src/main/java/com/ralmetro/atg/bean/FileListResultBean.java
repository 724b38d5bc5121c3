/*
 * Wraps FileListResult in the shared reply header. Nothing in the class sets it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to a document library file list request.
 */
public class FileListResultBean extends CommonResultBean {

    private FileListResult result;

    public FileListResult getResult() {
        return result;
    }
}
