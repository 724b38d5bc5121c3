/*
 * Two-method callback passing group identifiers and keys back, so implementers must handle both
 * variants.
 */
package com.ralmetro.atg.interfaces;

public interface AddGroupCallBack {
    void AddGroupCallBack(int groupid, int grd, String guid, boolean isinside);
    void AddGroupGsCallBack(int groupid, int gakey, String mgKey);
}
