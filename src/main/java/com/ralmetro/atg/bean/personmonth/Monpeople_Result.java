/*
 * Nests the month's data inside a shared reply: getResult gives a Result with the row count, an
 * AccountClass of totals and a page of MonthPeopleInfo.
 */
package com.ralmetro.atg.bean.personmonth;

import com.ralmetro.atg.bean.CommonResultBean;
import com.ralmetro.atg.bean.wangri.AccountClass;

import java.util.List;

/**
 * Reply carrying one page of a month's per-worker attendance, the month's totals and the row count.
 */
public class Monpeople_Result extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * One page of workers, the server's total row count and the attendance totals.
     */
    public static class Result {

        /**
         * count is the row total across pages, while counts holds the attendance totals. The names
         * differ by one letter, so take care when choosing between them.
         */
        private int count;
        private AccountClass counts;
        private List<MonthPeopleInfo> list;

        public int getCount() {
            return count;
        }

        public AccountClass getCounts() {
            return counts;
        }

        public List<MonthPeopleInfo> getList() {
            return list;
        }
    }
}
