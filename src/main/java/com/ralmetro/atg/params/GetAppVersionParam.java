/*
 * Carries only the client type string, null until setClientType is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for the latest app version.
 */
public class GetAppVersionParam {

    private String clientType;

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
