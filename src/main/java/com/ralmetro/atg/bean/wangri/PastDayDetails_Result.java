/*
 * Carries one page of a day's attendance reply. Result holds the page of workers in list, the
 * server's total row count in count, which can be larger than the page, and the day's totals in
 * counts.
 */
package com.ralmetro.atg.bean.wangri;

import com.ralmetro.atg.bean.CommonResultBean;

import java.util.List;

/**
 * Reply carrying one page of a day's per-worker attendance, the day's totals and the row count.
 */
public class PastDayDetails_Result extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * One page of workers, the server's total row count and the attendance totals.
     */
    public static class Result {

        private int count;
        private AccountClass counts;
        private List<PresionInfo> list;

        public int getCount() {
            return count;
        }

        public AccountClass getCounts() {
            return counts;
        }

        public List<PresionInfo> getList() {
            return list;
        }
    }
}
