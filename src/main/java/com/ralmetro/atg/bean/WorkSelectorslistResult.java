/*
 * Nests the options inside a shared reply: getResult gives a Result whose getList returns
 * Selectitme entries.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply carrying the project or recent filter options of the worker screens.
 */
public class WorkSelectorslistResult extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The filter options.
     */
    public static class Result {

        /**
         * The returned list is the field itself, so calling setSelect on an entry changes that
         * entry in this reply as well.
         */
        private List<Selectitme> list;

        public List<Selectitme> getList() {
            return list;
        }
    }
}
