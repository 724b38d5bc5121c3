/*
 * Nests the worker page inside a shared reply. getResult gives a ShiftWorkerResult, whose count
 * covers all workers and whose list holds one page.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply to the temporary worker list request.
 */
public class ShiftWorker_Result extends CommonResultBean {

    private ShiftWorkerResult result;

    public ShiftWorkerResult getResult() {
        return result;
    }

    /**
     * Total number of workers and the current page of them.
     */
    public static class ShiftWorkerResult {

        /**
         * Count across all pages, not the list size, so a caller can compare it with the rows
         * already loaded to tell whether more pages remain.
         */
        private int count;
        private List<WorkerInfo> list;

        public int getCount() {
            return count;
        }

        public List<WorkerInfo> getList() {
            return list;
        }
    }
}
