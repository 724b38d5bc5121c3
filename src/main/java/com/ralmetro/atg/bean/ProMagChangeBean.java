/*
 * Nests ProMagChangeResult, which carries its own code and message plus the new manager's name.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the project manager change.
 */
public class ProMagChangeBean extends CommonResultBean {
    private ProMagChangeResult result;

    public ProMagChangeResult getResult() {
        return result;
    }

    /**
     * Outcome of the change and the new manager name.
     */
    public static class ProMagChangeResult {
        /**
         * code and message belong to the nested result and are read through getResult(). They are
         * separate from any fields inherited from CommonResultBean.
         */
        private String code;
        private String message;
        private String manager;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public String getManager() {
            return manager;
        }
    }
}
