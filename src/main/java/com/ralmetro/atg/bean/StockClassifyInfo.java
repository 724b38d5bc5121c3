/*
 * Read-only classify record: a long id, a name and a balance.
 */
package com.ralmetro.atg.bean;

/**
 * A stock classify with its balance.
 */
public class StockClassifyInfo {

    private long id;
    private String name;
    /**
     * The balance is kept as a string under the name banlance, and its getter uses the same
     * spelling.
     */
    private String banlance;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBanlance() {
        return banlance;
    }
}
