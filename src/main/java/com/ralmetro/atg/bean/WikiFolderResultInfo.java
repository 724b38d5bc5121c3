/*
 * Read-only folder with a long id and a name. It is Serializable, so the whole object can be
 * written into an Intent.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

/**
 * One knowledge library folder; passed to the folder screen as an Intent extra.
 */
public class WikiFolderResultInfo implements Serializable {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
