/*
 * Wraps the stock classifies as an ArrayList result; getResult returns the field itself, which is
 * null until set.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the stock classify list request.
 */
public class StockClassifyBean extends CommonResultBean {

    private ArrayList<StockClassifyInfo> result;

    public ArrayList<StockClassifyInfo> getResult() {
        return result;
    }
}
