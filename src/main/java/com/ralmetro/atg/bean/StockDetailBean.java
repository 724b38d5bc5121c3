/*
 * Nests a page of stock records inside a shared reply. getResult gives a StockDetailResult that
 * holds the total count and one page of StockDetailInfo.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the stock detail request.
 */
public class StockDetailBean extends CommonResultBean {

    private StockDetailResult result;

    public StockDetailResult getResult() {
        return result;
    }

    /**
     * Total number of records and the current page of them.
     */
    public static class StockDetailResult {

        /**
         * Counts every record on the server, so it can be larger than list.size() when only one
         * page is loaded.
         */
        private int count;
        private ArrayList<StockDetailInfo> list;

        public int getCount() {
            return count;
        }

        public ArrayList<StockDetailInfo> getList() {
            return list;
        }
    }
}
