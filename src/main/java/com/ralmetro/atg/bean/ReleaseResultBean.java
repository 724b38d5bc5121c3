/*
 * Nests ReleaseResult, which holds the id of the process instance the request started.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to a save, submit or delete request.
 */
public class ReleaseResultBean extends CommonResultBean {

    private ReleaseResult result;

    public ReleaseResult getResult() {
        return result;
    }

    /**
     * The process instance started by the request.
     */
    public static class ReleaseResult {

        /**
         * procInstId is a String and is null when the reply omits it, so check it before using it
         * as an id.
         */
        private String procInstId;

        public String getProcInstId() {
            return procInstId;
        }
    }
}
