/*
 * Holder for a single lastTime value, stored as a String.
 */
package com.ralmetro.atg.params;

public class SortMenuParams {

    private String lastTime;

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
