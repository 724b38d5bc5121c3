/*
 * Pairs the scanned content with a deviceSn string; both stay null until set.
 */
package com.ralmetro.atg.params;

/**
 * Request body for validating a scanned QR code.
 */
public class ValidateQrCodeParams {

    private String content;
    private String deviceSn;

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
