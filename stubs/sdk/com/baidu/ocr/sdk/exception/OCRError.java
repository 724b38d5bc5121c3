// Stand-in for Baidu OCR's OCRError (not served by any registry).
package com.baidu.ocr.sdk.exception;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
