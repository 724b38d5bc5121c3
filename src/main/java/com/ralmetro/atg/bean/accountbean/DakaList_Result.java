/*
 * Nests the page inside a shared reply: getResult gives a Result that holds the total count and an
 * ArrayList of Daka_Persion rows.
 */
package com.ralmetro.atg.bean.accountbean;

import com.ralmetro.atg.bean.CommonResultBean;

import java.util.ArrayList;

/**
 * Reply carrying one page of a day's clock-in records plus the total count.
 */
public class DakaList_Result extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * One page of clock-in records and the server's total count.
     */
    public static class Result {

        /**
         * Compare this with the rows already loaded to decide whether another page exists, because
         * the list holds only the current page.
         */
        private int count;
        private ArrayList<Daka_Persion> list;

        public int getCount() {
            return count;
        }

        public ArrayList<Daka_Persion> getList() {
            return list;
        }
    }
}
