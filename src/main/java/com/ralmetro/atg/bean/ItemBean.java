/*
 * Serializable holder of five string fields, read and written only through its getters and
 * setters, with no behaviour beyond storing the value last set.
 */
package com.ralmetro.atg.bean;

import java.io.Serializable;

public class ItemBean  implements Serializable {

    private String name;
    /**
     * Not taken by the four-argument constructor, so it stays null until setZizhi_name is called.
     */
    private String zizhi_name;
    private String distraction;
    private String fujian;
    private String fujian_path;

    /**
     * Fills four of the five fields; zizhi_name is left null.
     */
    public ItemBean(String name, String distraction, String fujian,String fujian_path) {
        this.name = name;
        this.distraction = distraction;
        this.fujian = fujian;
        this.fujian_path=fujian_path;
    }



    /**
     * Leaves every field null, so callers must fill fields through the setters before reading
     * them.
     */
    public ItemBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistraction() {
        return distraction;
    }

    public String getZizhi_name() {
        return zizhi_name;
    }

    public void setZizhi_name(String zizhi_name) {
        this.zizhi_name = zizhi_name;
    }

    public void setDistraction(String distraction) {
        this.distraction = distraction;
    }

    public String getFujian() {
        return fujian;
    }

    public void setFujian(String fujian) {
        this.fujian = fujian;
    }

    public String getFujian_path() {
        return fujian_path;
    }

    public void setFujian_path(String fujian_path) {
        this.fujian_path = fujian_path;
    }
}
