/*
 * Callback delivering a LabourGroupInfo together with its position index.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.LabourGroupInfo;

public interface LabourGroupSelectCallBack {
    void callBack(LabourGroupInfo labourGroupInfo, int position);
}
