/*
 * Wraps an AppVersionInfo in a common reply. The result and its fields have getters only, so they
 * can be read but not changed through this class.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the latest app version request.
 */
public class AppVersionBean extends CommonResultBean {
    private AppVersionInfo result;

    public AppVersionInfo getResult() {
        return result;
    }

    /**
     * The latest version on the server: its number, the name shown to the user, the address the
     * apk (zgz.apk) is downloaded from and the notes of what changed.
     */
    public static class AppVersionInfo {
        /**
         * The version number is an int and can be compared numerically. versionName is only text
         * for display.
         */
        private int versionCode;
        private String versionName;
        private String downloadUrl;
        private String description;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDescription() {
            return description;
        }
    }
}
