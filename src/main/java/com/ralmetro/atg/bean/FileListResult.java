/*
 * Plain paged payload. The count is the total across pages, while list holds only the current
 * page's files.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * A total count and one page of document library files.
 */
public class FileListResult {

    private int count;
    private ArrayList<FileListResultInfo> list;

    public int getCount() {
        return count;
    }

    public ArrayList<FileListResultInfo> getList() {
        return list;
    }
}
