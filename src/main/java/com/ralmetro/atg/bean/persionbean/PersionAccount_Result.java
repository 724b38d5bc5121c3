/*
 * Wraps a PersionAccountinfo as the result; getResult returns it directly, and it is null until
 * set.
 */
package com.ralmetro.atg.bean.persionbean;

import com.ralmetro.atg.bean.CommonResultBean;

/**
 * Reply carrying one worker's attendance for a day.
 */
public class PersionAccount_Result extends CommonResultBean {

    private PersionAccountinfo result;

    public PersionAccountinfo getResult() {
        return result;
    }
}
