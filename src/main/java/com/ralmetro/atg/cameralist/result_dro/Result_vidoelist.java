/*
 * Reply holding a retCode string and the camera list in result, which is null when the reply omits
 * it.
 */
package com.ralmetro.atg.cameralist.result_dro;

import java.util.List;

/**
 * Server reply carrying the camera list.
 */
public class Result_vidoelist {

    private String retCode;
    private List<Camerainfo> result;

    public String getRetCode() {
        return retCode;
    }

    public List<Camerainfo> getResult() {
        return result;
    }
}
