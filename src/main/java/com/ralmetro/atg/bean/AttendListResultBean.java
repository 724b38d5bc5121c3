/*
 * Wraps one page of attendance results in a common reply: a total record count next to the page's
 * list of AttendListResultInfo days.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the attendance list request: a total count and one page of attendance days.
 */
public class AttendListResultBean extends CommonResultBean {

    private AttendListResult result;

    public AttendListResult getResult() {
        return result;
    }

    /**
     * Total number of records and the attendance days of the current page.
     */
    public static class AttendListResult {

        private int count;
        /**
         * getList returns this list itself, not a copy. It is null when the reply carried no list.
         */
        private ArrayList<AttendListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<AttendListResultInfo> getList() {
            return list;
        }
    }
}
