// Stand-in for Baidu OCR's IDCardResult (not served by any registry): the fields read off an ID card.
package com.baidu.ocr.sdk.model;

import java.util.Properties;

public class IDCardResult {
    private final Properties fields;

    public IDCardResult(Properties fields) {
        this.fields = fields;
    }

    /**
     * Returns a plain String; Baidu's SDK returns a Word object here and from the other field
     * getters.
     */
    public String getName() {
        return fields.getProperty("name");
    }

    public String getGender() {
        return fields.getProperty("gender");
    }

    public String getAddress() {
        return fields.getProperty("address");
    }

    public String getIdNumber() {
        return fields.getProperty("idNumber");
    }

    public String getEthnic() {
        return fields.getProperty("ethnic");
    }

    public String getBirthday() {
        return fields.getProperty("birthday");
    }

    public String getSignDate() {
        return fields.getProperty("signDate");
    }

    public String getExpiryDate() {
        return fields.getProperty("expiryDate");
    }

    public String getIssueAuthority() {
        return fields.getProperty("issueAuthority");
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
