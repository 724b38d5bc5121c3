/*
 * Holds the video platform's access token and app key behind plain accessors that check nothing,
 * so either value may be null.
 */
package com.ralmetro.atg.cameralist.result_dro;

/**
 * Video platform access token and app key.
 */
public class TokenClass {

    private String accessToken;
    private String appKey;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
