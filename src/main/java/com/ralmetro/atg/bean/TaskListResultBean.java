/*
 * Nests the page inside a shared reply: getResult gives a Result that holds the total count and an
 * ArrayList of TaskListResultInfo rows.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to a task, quality or safety list request: one page of rows plus the total count.
 */
public class TaskListResultBean extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * One page of the list and the server's total row count.
     */
    public static class Result {

        /**
         * Total across all pages. Comparing it with the rows already loaded tells a pager whether
         * to fetch more.
         */
        private int count;
        private ArrayList<TaskListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<TaskListResultInfo> getList() {
            return list;
        }
    }
}
