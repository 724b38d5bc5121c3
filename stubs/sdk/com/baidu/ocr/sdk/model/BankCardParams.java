// Stand-in for Baidu OCR's BankCardParams (not served by any registry): the photo to recognise.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class BankCardParams {
    private File imageFile;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
