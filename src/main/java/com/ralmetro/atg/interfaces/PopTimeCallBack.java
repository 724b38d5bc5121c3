/*
 * Callback passing a selected date as separate year, month and day strings.
 */
package com.ralmetro.atg.interfaces;

public interface PopTimeCallBack {
    void getSelect(String year, String month, String day);
}
