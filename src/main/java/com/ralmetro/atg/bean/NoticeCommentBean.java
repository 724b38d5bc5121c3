/*
 * Nests NoticeCommentResult, which pairs the total comment count with the NoticeCommentInfo rows
 * of the requested page.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply with one page of comments on a notice.
 */
public class NoticeCommentBean extends CommonResultBean {
    private NoticeCommentResult result;

    public NoticeCommentResult getResult() {
        return result;
    }

    /**
     * One page of notice comments and the total count.
     */
    public static class NoticeCommentResult {
        /**
         * count is the total over all pages and stays 0 if absent. With 20 rows loaded and count
         * 45, more pages remain.
         */
        private int count;
        private ArrayList<NoticeCommentInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<NoticeCommentInfo> getList() {
            return list;
        }
    }
}
