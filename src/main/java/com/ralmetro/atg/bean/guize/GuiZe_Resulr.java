/*
 * Nests the rules inside a shared reply: getResult gives a Result with the update time string and
 * the list of GuiZeitem rules.
 */
package com.ralmetro.atg.bean.guize;

import com.ralmetro.atg.bean.CommonResultBean;

import java.util.List;

/**
 * Reply carrying a work group's attendance rules and when they were last updated.
 */
public class GuiZe_Resulr extends CommonResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The clock-in rules and their last update time.
     */
    public static class Result {

        private String updateTime;
        /**
         * getRules returns the list itself, which is null until set, so check it before iterating.
         */
        private List<GuiZeitem> rules;

        public String getUpdateTime() {
            return updateTime;
        }

        public List<GuiZeitem> getRules() {
            return rules;
        }
    }
}
