/*
 * Carries the parsed reply for one worker's month. Result pairs the per-day entries in list with
 * the monthly totals in workerCount, and either stays null when the reply leaves it out.
 */
package com.ralmetro.atg.bean.personmonth;

import com.ralmetro.atg.bean.CommonResultBean;

import java.util.List;

/**
 * Reply carrying one worker's month: the daily clock records and the month's totals.
 */
public class PersonMonth_result extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The days of the month and the worker's monthly totals.
     */
    public static class Result {

        private List<TimeInfo> list;
        private PersonInfo workerCount;

        public List<TimeInfo> getList() {
            return list;
        }

        public PersonInfo getWorkerCount() {
            return workerCount;
        }
    }
}
