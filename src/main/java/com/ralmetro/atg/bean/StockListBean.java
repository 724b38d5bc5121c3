/*
 * Nests a page of stock items inside a shared reply. getResult gives a StockListResult that holds
 * the total count and one page of StockListInfo.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the stock list request.
 */
public class StockListBean extends CommonResultBean {

    private StockListResult result;

    public StockListResult getResult() {
        return result;
    }

    /**
     * Total number of stock items and the current page of them.
     */
    public static class StockListResult {

        /**
         * Counts every item on the server, so it can be larger than list.size() when only one page
         * is loaded.
         */
        private int count;
        private ArrayList<StockListInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<StockListInfo> getList() {
            return list;
        }
    }
}
