/*
 * Describes one qualification file: the project and kqWorkerId it belongs to, the file's name,
 * path and remarks, and its id. Every field is a String and stays null until its setter runs. The
 * class is Serializable, and no method relates the fields to one another.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * 资质信息
 */

public class  ZiZhiInfo implements Serializable{

    /**
     * projId and id are Strings here, so callers holding numeric ids, such as SalaryPayInfo's Long
     * projId, must convert them.
     */
    private String projId;
    private String kqWorkerId;
    /**
     * filePath is stored as given, and nothing here checks that it points at an existing file or
     * that it matches fileName.
     */
    private String filePath;
    private String fileRemarks;
    private String fileName;
    private String id;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileRemarks() {
        return fileRemarks;
    }

    public void setFileRemarks(String fileRemarks) {
        this.fileRemarks = fileRemarks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKqWorkerId() {
        return kqWorkerId;
    }

    public void setKqWorkerId(String kqWorkerId) {
        this.kqWorkerId = kqWorkerId;
    }

    public String getProjId() {
        return projId;
    }

    public void setProjId(String projId) {
        this.projId = projId;
    }
}
