/*
 * Wraps a UnitTypeInfo as the result; getResult returns it directly, and it is null until set.
 */
package com.ralmetro.atg.bean;

/**
 * Reply carrying the unit type, economic type and organization option lists.
 */
public class UnitTypeBean extends CommonResultBean {

    private UnitTypeInfo result;

    public UnitTypeInfo getResult() {
        return result;
    }
}
