/*
 * getResult() leads to NoticeListResult, whose count is the total over all pages and whose list
 * holds only the current page of NoticeListResultInfo.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the notice list request: a total count and one page of notices.
 */
public class NoticeListResultBean extends CommonResultBean {

    private NoticeListResult result;

    public NoticeListResult getResult() {
        return result;
    }

    /**
     * Total number of notices and the notices of the current page.
     */
    public static class NoticeListResult {

        /**
         * count stays 0 if the reply omits it. With 10 rows per page and count 23, three pages
         * exist.
         */
        private int count;
        private ArrayList<NoticeListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<NoticeListResultInfo> getList() {
            return list;
        }
    }
}
