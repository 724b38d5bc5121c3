/*
 * result holds the error days as strings in the order received. getResult returns that list
 * itself, not a copy.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply with the days of a month that have attendance errors.
 */
public class MonthErrorBean extends CommonResultBean {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
