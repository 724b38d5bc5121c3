/*
 * Nests NoticeReadRecordResult, which carries the read and unread totals as strings, the int count
 * of records and one page of NoticeReadRecordInfo.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply with one page of the read or unread records of a notice.
 */
public class NoticeReadRecordBean extends CommonResultBean {
    private NoticeReadRecordResult result;

    public NoticeReadRecordResult getResult() {
        return result;
    }

    /**
     * Read and unread counts and one page of records.
     */
    public static class NoticeReadRecordResult {
        /**
         * readNum and unReadNum are strings and are null if absent, unlike count, which defaults
         * to 0.
         */
        private String readNum;
        private String unReadNum;
        /**
         * count totals the records across pages, while list holds only the current page.
         */
        private int count;
        private ArrayList<NoticeReadRecordInfo> list;

        public String getReadNum() {
            return readNum;
        }

        public String getUnReadNum() {
            return unReadNum;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<NoticeReadRecordInfo> getList() {
            return list;
        }
    }
}
