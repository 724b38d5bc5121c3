/*
 * Wraps a Manager result in a common reply. A null result means the mobile was not found.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the manager lookup by mobile; the result is null when the number is not registered.
 */
public class CheckManagerResult extends CommonResultBean {

    private Manager result;

    public Manager getResult() {
        return result;
    }

    /**
     * The registered user found for the number.
     */
    public static class Manager {

        /**
         * The name is the only detail kept about the user found.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
