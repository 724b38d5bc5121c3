/*
 * Callback delivering a Camerainfo object to the implementer through Caremalinfo.
 */
package com.ralmetro.atg.interfaces;

import com.ralmetro.atg.cameralist.result_dro.Camerainfo;

public interface ElectronCallBack {
    void Caremalinfo(Camerainfo cameraInfo);
}
