/*
 * Wraps the matching companies as a List result; getResult returns the field itself, which is null
 * until set.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply to a Tianyancha company name search: the matching companies.
 */
public class TianYanChaBean extends CommonResultBean {

    private List<TianYanInfo> result;

    public List<TianYanInfo> getResult() {
        return result;
    }
}
