/*
 * All six values come in through the constructor, and only the module names and sort position can
 * be read back, so nothing outside the class changes an instance after it is built.
 */
package com.ralmetro.atg.bean;

/**
 * One module of the app center with its position.
 */
public class SortAppBean {

    private String id;
    private String projId;
    private String userId;
    private String moduleSimpleName;
    private String moduleName;
    /**
     * Position in the module order. SaveSortBean carries the same name, short name and position
     * when the order is saved.
     */
    private int sort;

    /**
     * Assigns each argument to the field of the same name without checks, so nulls and any sort
     * value pass through unchanged.
     */
    public SortAppBean(String id, String projId, String userId, String moduleSimpleName, String moduleName,
                       int sort) {
        this.id = id;
        this.projId = projId;
        this.userId = userId;
        this.moduleSimpleName = moduleSimpleName;
        this.moduleName = moduleName;
        this.sort = sort;
    }

    public String getModuleSimpleName() {
        return moduleSimpleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getSort() {
        return sort;
    }
}
