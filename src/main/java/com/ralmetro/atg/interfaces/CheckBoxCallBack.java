/*
 * Callback reporting a LabourResultInfo item together with its new checked state.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.bean.LabourResultInfo;

public interface CheckBoxCallBack {
    void check(LabourResultInfo labourResultInfo, boolean ischecked);
}
