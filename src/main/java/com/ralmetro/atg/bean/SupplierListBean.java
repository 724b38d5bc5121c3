/*
 * Wraps the suppliers as an ArrayList result; getResult returns the list itself, which is null
 * until set.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the supplier list request.
 */
public class SupplierListBean extends CommonResultBean {

    private ArrayList<SupplierInfo> result;

    public ArrayList<SupplierInfo> getResult() {
        return result;
    }
}
