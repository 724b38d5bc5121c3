/*
 * Holder for one String boundId, set and read through its accessor pair.
 */
package com.ralmetro.atg.params;

public class InOutBoundIdParams {
    private String boundId;

    public String getBoundId() {
        return boundId;
    }

    public void setBoundId(String boundId) {
        this.boundId = boundId;
    }
}
