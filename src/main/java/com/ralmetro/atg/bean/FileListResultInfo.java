/*
 * Serializable file record that is read-only except for its name. A caller can change the
 * displayed name in place while every other field keeps the value it arrived with.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * One file in the document library: id, name, suffix, size, path, creator and dates.
 */
public class FileListResultInfo implements Serializable {

    private int id;
    private String name;
    private String suffix;
    /**
     * Size is an int, so it cannot hold a value above 2,147,483,647.
     */
    private int size;
    private String path;
    /**
     * createBy and userName are separate fields, and the class does not link one to the other.
     */
    private String createBy;
    private String userName;
    /**
     * Both dates stay as text, so any comparison or formatting needs parsing first.
     */
    private String createDate;
    private String viewDate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getViewDate() {
        return viewDate;
    }
}
