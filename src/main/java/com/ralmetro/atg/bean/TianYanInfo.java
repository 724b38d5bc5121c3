/*
 * Read-only company hit with a string id and name. It is Serializable, so a chosen hit can be
 * written out as a whole object.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * One company hit of a Tianyancha search: its id and name.
 */
public class TianYanInfo implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
