/*
 * Wraps one page of workers, each a PersionInfo, in the shared reply header. Neither the outer nor
 * the inner result field has a setter, so callers can only read them.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply to the complement-card worker list request: one page of workers.
 */
public class ComplementCard_Result extends CommonResultBean {

    private ComplementCardList result;

    public ComplementCardList getResult() {
        return result;
    }

    /**
     * The workers of the current page.
     */
    public static class ComplementCardList {

        private List<PersionInfo> list;

        public List<PersionInfo> getList() {
            return list;
        }
    }
}
