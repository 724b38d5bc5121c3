/*
 * Read-only child type with an id, a name and a unit. It is Serializable, so it can be written out
 * as one object.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * A stuff type under a parent type.
 */
public class StuffTypeChildInfo implements Serializable {

    private String id;
    private String name;
    private String unit;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }
}
