/*
 * Nests PurchaseListResult, which pairs the total approval count with the PurchaseListResultInfo
 * rows of the requested page.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to an approval list request.
 */
public class PurchaseListResultBean extends CommonResultBean {

    private PurchaseListResult result;

    public PurchaseListResult getResult() {
        return result;
    }

    /**
     * Total number of approvals and the current page of them.
     */
    public static class PurchaseListResult {

        /**
         * count stays 0 if absent. With count 45 and 20 rows per page, the third page holds the
         * last 5.
         */
        private int count;
        private ArrayList<PurchaseListResultInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<PurchaseListResultInfo> getList() {
            return list;
        }
    }
}
