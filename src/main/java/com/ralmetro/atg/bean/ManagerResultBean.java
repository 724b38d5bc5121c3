/*
 * Carries the manager's userId in a nested ManagerResult.
 */
package com.ralmetro.atg.bean;

/**
 * Reply naming the project manager.
 */
public class ManagerResultBean extends CommonResultBean {
    private ManagerResult result;

    public ManagerResult getResult() {
        return result;
    }

    /**
     * The project manager.
     */
    public static class ManagerResult {
        /**
         * userId is a String. getResult() is null until the reply is filled, so check it before
         * reading this.
         */
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
