/*
 * Single-method callback passing a project id, a box type, a key string and two flags.
 */
package com.ralmetro.atg.interfaces;

public interface AddSdCallBack {
    void AddSdCallBack(int projId, int boxType, String mguidKey, boolean isinside, boolean isUse);
}
