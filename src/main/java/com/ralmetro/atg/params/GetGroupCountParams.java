/*
 * Carries one int type, which is 0 when setType is not called.
 */
package com.ralmetro.atg.params;

/**
 * Request body for work group counts.
 */
public class GetGroupCountParams {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
