/*
 * Plain holder for one quote line. VisasPriceAdapter reads quoteName and quoteAmount from it and
 * prints them as one "name：amount" line.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;

/**
 * One line of a visa quote: name and name code, amount and attachment.
 */
public class VisaQuoteDtlList implements Serializable {

    private String id;
    private String quoteName;
    private String quoteNameCode;
    /**
     * The amount is kept as text and printed exactly as given, with no number parsing here.
     */
    private String quoteAmount;
    private String fileName;
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuoteName() {
        return quoteName;
    }

    public void setQuoteName(String quoteName) {
        this.quoteName = quoteName;
    }

    public void setQuoteNameCode(String quoteNameCode) {
        this.quoteNameCode = quoteNameCode;
    }

    public String getQuoteAmount() {
        return quoteAmount;
    }

    public void setQuoteAmount(String quoteAmount) {
        this.quoteAmount = quoteAmount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
