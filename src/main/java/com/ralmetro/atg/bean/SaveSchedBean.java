/*
 * Pairs one KqSched with its list of KqSchedRules so that both travel together as a single object;
 * nothing here checks that the list is non-null or non-empty.
 */
package com.ralmetro.atg.bean;

import java.util.List;

public class SaveSchedBean {

    private KqSched kqSched;
    private List<KqSchedRules> kqSchedRules;

    public KqSched getKqSched() {
        return kqSched;
    }

    public void setKqSched(KqSched kqSched) {
        this.kqSched = kqSched;
    }

    public List<KqSchedRules> getKqSchedRules() {
        return kqSchedRules;
    }

    public void setKqSchedRules(List<KqSchedRules> kqSchedRules) {
        this.kqSchedRules = kqSchedRules;
    }

}
