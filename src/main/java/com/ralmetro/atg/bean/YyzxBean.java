/*
 * Wraps a list of SortAppBean under the result property. Its only constructor takes that list, so
 * the class has no no-argument constructor.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

public class YyzxBean {
    private ArrayList<SortAppBean> result;

    public YyzxBean( ArrayList<SortAppBean> result) {
        this.result = result;
    }

    public ArrayList<SortAppBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<SortAppBean> result) {
        this.result = result;
    }
}
