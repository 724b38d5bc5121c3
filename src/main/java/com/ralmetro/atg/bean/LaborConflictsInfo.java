/*
 * Carries only a name string, with no id.
 */
package com.ralmetro.atg.bean;

/**
 * A worker that blocks binding a group.
 */
public class LaborConflictsInfo {
    private String name;

    public String getName() {
        return name;
    }
}
