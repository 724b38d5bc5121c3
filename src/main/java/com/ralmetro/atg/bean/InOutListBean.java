/*
 * Nests a paged list of stock records inside the shared reply header.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the stock-in/stock-out record list request.
 */
public class InOutListBean extends CommonResultBean {

    private InOutList result;

    public InOutList getResult() {
        return result;
    }

    /**
     * Total amount, total number of records and the records of the current page.
     */
    public static class InOutList {

        /**
         * The amount is text, so combining it with other totals needs parsing. The count can be
         * larger than the size of list when more pages exist.
         */
        private String amount;
        private int count;
        private ArrayList<InOutListInfo> list;

        public String getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<InOutListInfo> getList() {
            return list;
        }
    }
}
