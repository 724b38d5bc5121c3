/*
 * Wraps InOutDetaiResult in the shared reply header. No method of the class sets it.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the stock-in/stock-out detail request.
 */
public class InOutDetailBean extends CommonResultBean {

    private InOutDetaiResult result;

    public InOutDetaiResult getResult() {
        return result;
    }
}
