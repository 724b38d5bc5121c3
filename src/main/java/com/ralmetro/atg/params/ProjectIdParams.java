/*
 * Carries one int project id, 0 until setProjId is called.
 */
package com.ralmetro.atg.params;

/**
 * Request body naming one project by id.
 */
public class ProjectIdParams {

    private int projId;

    public void setProjId(int projId) {
        this.projId = projId;
    }
}
