/*
 * Wraps a WikiFolderResult as the result; getResult returns it directly, and it is null until set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to a knowledge library folder list request.
 */
public class WikiFolderResultBean extends CommonResultBean {

    private WikiFolderResult result;

    public WikiFolderResult getResult() {
        return result;
    }
}
