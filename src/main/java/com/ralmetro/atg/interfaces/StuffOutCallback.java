/*
 * Callback passing a type code, content, an out flag and an InRecordInfo record.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.InRecordInfo;

public interface StuffOutCallback {
    void stuffOut(int type, String content, boolean isout, InRecordInfo temp);
}
