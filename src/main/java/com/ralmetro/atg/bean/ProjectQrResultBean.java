/*
 * Unlike most replies here, it does not extend CommonResultBean, so it carries only result, whose
 * QrCode holds the image string.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the project QR code request.
 */
public class ProjectQrResultBean {

    private QrCode result;

    public QrCode getResult() {
        return result;
    }

    /**
     * The QR code image.
     */
    public static class QrCode {

        /**
         * image is one String, and nothing here decodes it.
         */
        private String image;

        public String getImage() {
            return image;
        }
    }
}
