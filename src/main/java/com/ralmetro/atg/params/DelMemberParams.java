/*
 * Carries all the member ids in one string, joined by the caller.
 */
package com.ralmetro.atg.params;

/**
 * Request body to remove project members.
 */
public class DelMemberParams {

    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }
}
