/*
 * result maps names to untyped values, so each read needs a cast, and a wrong cast throws
 * ClassCastException.
 */
package com.ralmetro.atg.bean;

import java.util.Map;

/**
 * Role data of the user, read from the cached role file.
 */
public class RoleDataBean {

    private Map<String, Object> result;

    public Map<String, Object> getResult() {
        return result;
    }
}
