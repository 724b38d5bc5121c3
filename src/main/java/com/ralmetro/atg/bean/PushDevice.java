/*
 * Write-only holder of registrationId: it has a setter but no getter, so nothing here reads the
 * value back.
 */
package com.ralmetro.atg.bean;

/**
 * Push registration of this device, sent with the login request.
 */
public class PushDevice {

    private String registrationId;

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
