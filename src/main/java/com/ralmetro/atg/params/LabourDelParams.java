/*
 * Carries one int worker id, 0 until setId is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming one worker to delete.
 */
public class LabourDelParams {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
