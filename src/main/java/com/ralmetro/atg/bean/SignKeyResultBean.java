/*
 * Nests the key one level deep: getResult gives a SignKeyResult, and getSignKey on it gives the
 * key string.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the sign key request.
 */
public class SignKeyResultBean extends CommonResultBean {

    /**
     * Null until set, so callers check it before reaching the key.
     */
    private SignKeyResult result;

    public SignKeyResult getResult() {
        return result;
    }

    /**
     * The key used to sign requests.
     */
    public static class SignKeyResult {

        private String signKey;

        public String getSignKey() {
            return signKey;
        }
    }
}
