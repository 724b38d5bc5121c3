/*
 * Nests a count and a list of InRecordInfo inside the shared reply header. Neither inner field has
 * a setter, so each holds only what the reply supplied.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the stock-in record list of one material kind.
 */
public class InRecordBean extends CommonResultBean {

    private InRecordList result;

    public InRecordList getResult() {
        return result;
    }

    /**
     * Total number of records and the records returned.
     */
    public static class InRecordList {

        private int count;
        private ArrayList<InRecordInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<InRecordInfo> getList() {
            return list;
        }
    }
}
