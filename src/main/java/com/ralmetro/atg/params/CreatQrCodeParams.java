/*
 * Carries only the project id, an int that stays 0 unless set.
 */
package com.ralmetro.atg.params;

/**
 * Request body to create a project QR code.
 */
public class CreatQrCodeParams {

    private int projId;

    public void setProjId(int projId) {
        this.projId = projId;
    }
}
