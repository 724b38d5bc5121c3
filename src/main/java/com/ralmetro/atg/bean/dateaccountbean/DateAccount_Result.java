/*
 * Wraps a DateAccount_listinfo as the result; getResult returns it directly and is null until set,
 * so callers check it first.
 */
package com.ralmetro.atg.bean.dateaccountbean;

import com.ralmetro.atg.bean.CommonResultBean;

/**
 * Reply carrying the attendance totals of a day or month and their per-group entries.
 */
public class DateAccount_Result extends CommonResultBean {

    private DateAccount_listinfo result;

    public DateAccount_listinfo getResult() {
        return result;
    }
}
