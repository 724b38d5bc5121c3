/*
 * Pairs a fixed unit label with a selection flag. Only the flag can change after construction, so
 * a picker can toggle entries in place.
 */
package com.ralmetro.atg.bean;

/**
 * A unit of measure offered in the unit picker, and whether it is selected.
 */
public class ChooseUnitBean {

    private String unit;
    private boolean check;

    public ChooseUnitBean(String unit, boolean check) {
        this.unit = unit;
        this.check = check;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
