/*
 * Read-only holder for a visa's main record. Every field is a String, including the amount, date
 * and file size, so values are kept as received and never parsed here. Because the class is
 * Serializable, an instance can be passed between screens as an Intent extra.
 */
package com.ralmetro.atg.activities.workplatform.qianzheng;

import java.io.Serializable;

/**
 * Main record of a visa (code, project, pattern, type, area, content, attachment, amount).
 */
public class BusinessVisa implements Serializable {

    private String visaCode;
    private String projName;
    private String finishDate;
    private String fileName;
    private String fileSize;
    /**
     * Text, not a number: a caller must parse it before doing any arithmetic with it.
     */
    private String lastApproveAmount;
    private String visaArea;
    private String visaContent;
    private String visaPattern;
    private String visaType;

    public String getVisaCode() {
        return visaCode;
    }

    public String getProjName() {
        return projName;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getLastApproveAmount() {
        return lastApproveAmount;
    }

    public String getVisaArea() {
        return visaArea;
    }

    public String getVisaContent() {
        return visaContent;
    }

    public String getVisaPattern() {
        return visaPattern;
    }

    public String getVisaType() {
        return visaType;
    }
}
