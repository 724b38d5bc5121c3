// Stand-in for Baidu OCR's BankCardResult (not served by any registry): the fields read off a bank card.
package com.baidu.ocr.sdk.model;

import java.util.Properties;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class BankCardResult {
    private final Properties fields;

    public BankCardResult(Properties fields) {
        this.fields = fields;
    }

    public String getBankCardNumber() {
        return fields.getProperty("bankCardNumber");
    }

    public String getBankName() {
        return fields.getProperty("bankName");
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
