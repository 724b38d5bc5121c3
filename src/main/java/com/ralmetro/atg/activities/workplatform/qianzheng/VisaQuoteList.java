/*
 * Holds one quote and its detail lines; VisasPriceAdapter shows createDate and joins the lines
 * into one text.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One visa quote with its creation date and its detail lines.
 */
public class VisaQuoteList implements Serializable {

    private String id;
    private String createDate;
    /**
     * Starts as an empty list, so a quote with no lines loops zero times in VisasPriceAdapter. The
     * getter returns this list itself, not a copy.
     */
    private List<VisaQuoteDtlList> visaQuoteDtlList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<VisaQuoteDtlList> getVisaQuoteDtlList() {
        return visaQuoteDtlList;
    }
}
