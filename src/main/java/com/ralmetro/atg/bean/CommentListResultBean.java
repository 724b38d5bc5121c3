/*
 * Nests a paged comment payload inside the shared reply header. The outer class carries the code
 * and message, and the inner one carries the count and the list.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to a comment list request: a total count and one page of comments.
 */
public class CommentListResultBean extends CommonResultBean {

    private CommentListResult result;

    public CommentListResult getResult() {
        return result;
    }

    /**
     * Total number of comments and the comments of the current page.
     */
    public static class CommentListResult {

        /**
         * The count is a total across pages, so it can exceed the size of list when more pages
         * remain.
         */
        private int count;
        private ArrayList<CommentListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<CommentListResultInfo> getList() {
            return list;
        }
    }
}
