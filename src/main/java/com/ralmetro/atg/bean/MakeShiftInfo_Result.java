/*
 * Wraps a MakeShiftResult that pairs the total record count with the Shiftinfo rows of the current
 * page.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply with one page of temporary wage records.
 */
public class MakeShiftInfo_Result extends CommonResultBean {
    private MakeShiftResult result;

    public MakeShiftResult getResult() {
        return result;
    }

    /**
     * One page of temporary wage records and the total count.
     */
    public static class MakeShiftResult {
        /**
         * count defaults to 0 when absent and is the total over all pages, not list.size().
         */
        private int count;
        private List<Shiftinfo> list;

        public int getCount() {
            return count;
        }

        public List<Shiftinfo> getList() {
            return list;
        }
    }
}
