/*
 * Nests PlanListResult, which pairs the int total count with the PlanListResultInfo rows of the
 * current page.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply with one page of plans.
 */
public class PlanListResultBean extends CommonResultBean {
    private PlanListResult result;

    public PlanListResult getResult() {
        return result;
    }

    /**
     * One page of plans and the total count.
     */
    public static class PlanListResult {
        /**
         * count is the total over all pages and stays 0 when absent, so an empty page with count 0
         * means no plans.
         */
        private int count;
        private ArrayList<PlanListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<PlanListResultInfo> getList() {
            return list;
        }
    }
}
