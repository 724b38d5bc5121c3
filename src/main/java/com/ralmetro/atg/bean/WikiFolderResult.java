/*
 * Pairs a folder page with the server total. Unlike most replies here it does not extend
 * CommonResultBean; WikiFolderResultBean wraps it.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * One page of knowledge library folders plus the server's total folder count.
 */
public class WikiFolderResult {

    private int count;
    private ArrayList<WikiFolderResultInfo> list;

    public int getCount() {
        return count;
    }

    public ArrayList<WikiFolderResultInfo> getList() {
        return list;
    }
}
