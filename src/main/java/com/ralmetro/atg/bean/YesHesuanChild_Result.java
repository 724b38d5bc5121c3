/*
 * Wraps a YesHesuanChildlistIndo as the result; getResult returns it directly, and it is null
 * until set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply carrying one group's settled monthly wages.
 */
public class YesHesuanChild_Result extends CommonResultBean {

    private YesHesuanChildlistIndo result;

    public YesHesuanChildlistIndo getResult() {
        return result;
    }
}
