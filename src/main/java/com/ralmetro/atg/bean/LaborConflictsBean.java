/*
 * Unlike most replies here, the result is a bare list of conflicting workers, not a wrapper
 * object.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply to the group binding check: the workers that already exist elsewhere.
 */
public class LaborConflictsBean extends CommonResultBean {
    private List<LaborConflictsInfo> result;

    public List<LaborConflictsInfo> getResult() {
        return result;
    }
}
