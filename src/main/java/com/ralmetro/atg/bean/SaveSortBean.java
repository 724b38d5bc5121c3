/*
 * Carries one module's name, short name and position. It has setters and no getters, so values go
 * in through the setters and nothing in this class reads them back.
 */
package com.ralmetro.atg.bean;

/**
 * One module and its position, sent when the module order is saved.
 */
public class SaveSortBean {

    private String moduleName;
    private String moduleSimpleName;
    /**
     * An int, so it is 0 until setSort is called.
     */
    private int sort;

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleSimpleName(String moduleSimpleName) {
        this.moduleSimpleName = moduleSimpleName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
