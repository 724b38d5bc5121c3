/*
 * Nests paged journal entries inside the shared reply header. The outer class holds the code and
 * message, and the inner one holds the total and the page.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the work journal list request: a total count and one page of journals.
 */
public class JournalListResultBean extends CommonResultBean {

    private JournalListResult result;

    public JournalListResult getResult() {
        return result;
    }

    /**
     * Total number of journals and the journals of the current page.
     */
    public static class JournalListResult {

        /**
         * The count is the total over all pages, so it can exceed the size of list.
         */
        private int count;
        private ArrayList<JournalListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<JournalListResultInfo> getList() {
            return list;
        }
    }
}
