/*
 * Write-only qualification entry: callers set the name and the file name, path and remarks through
 * setters, and nothing in this class reads them back.
 */
package com.ralmetro.atg.bean;

/**
 * One qualification of a worker, sent in the add and change worker requests.
 */
public class Zizhi {

    private String name;
    private String fileName;
    /**
     * Stored as given, with no check that the path and file name match or point to an existing
     * file.
     */
    private String filePath;
    private String fileRemarks;

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileRemarks(String fileRemarks) {
        this.fileRemarks = fileRemarks;
    }
}
