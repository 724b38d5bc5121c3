// Stand-in for Baidu OCR's IDCardParams (not served by any registry): the photo and side to recognise.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Stub note: the overview on this line is omitted, as is every comment this stub file does not
 * need.
 */
public class IDCardParams {
    private File imageFile;
    private String idCardSide;
    private boolean detectDirection;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }
}
